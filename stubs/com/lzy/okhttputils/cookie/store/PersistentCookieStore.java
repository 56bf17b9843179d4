/*
 * Unexpired cookies are kept in one list, and a new cookie replaces any with the same name, domain
 * and path; each save rewrites them all to SharedPreferences, and without a context from
 * OkHttpUtils.init they stay only in memory.
 */
package com.lzy.okhttputils.cookie.store;

// Stand-in for com.lzy.okhttputils.cookie.store.PersistentCookieStore (library not served):
// keeps the cookies servers set and saves them in SharedPreferences (when OkHttpUtils.init
// gave a context), one "url<TAB>Set-Cookie" line each.

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okhttputils.OkHttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore {
    private static final String PREFS = "okhttputils_cookies";
    private final List<Cookie> cookies = new ArrayList<>();
    private final SharedPreferences prefs;

    public PersistentCookieStore() {
        Context context = OkHttpUtils.getContext();
        prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs == null) return;
        for (String line : prefs.getString("cookies", "").split("\n")) {
            int tab = line.indexOf('\t');
            if (tab < 0) continue;
            HttpUrl url = HttpUrl.parse(line.substring(0, tab));
            Cookie c = url == null ? null : Cookie.parse(url, line.substring(tab + 1));
            if (c != null && c.expiresAt() > System.currentTimeMillis()) cookies.add(c);
        }
    }

    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> fresh) {
        for (Cookie c : fresh) {
            for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
                    it.remove();
                }
            }
            if (c.expiresAt() > System.currentTimeMillis()) cookies.add(c);
        }
        if (prefs == null) return;
        StringBuilder sb = new StringBuilder();
        for (Cookie c : cookies) {
            sb.append(c.secure() ? "https://" : "http://").append(c.domain()).append(c.path())
                    .append('\t').append(c.toString()).append('\n');
        }
        prefs.edit().putString("cookies", sb.toString()).apply();
    }

    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
            Cookie c = it.next();
            if (c.expiresAt() <= System.currentTimeMillis()) it.remove();
            else if (c.matches(url)) result.add(c);
        }
        return result;
    }
}
