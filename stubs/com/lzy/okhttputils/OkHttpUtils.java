package com.lzy.okhttputils;

// Stand-in for com.lzy.okhttputils.OkHttpUtils (library not served): a small client over okhttp3
// with only the members the app calls. Callbacks are delivered on the main thread.
// Address setting: when the system property "roomacceptance.server" (e.g. "http://127.0.0.1:54321")
// is set, requests to the app's three hosts go to that server instead, same path and query.

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.cookie.store.PersistentCookieStore;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final String SERVER_PROPERTY = "roomacceptance.server";
    private static final List<String> HOSTS = Arrays.asList("inspection.example", "api.example", "app.example");

    private static Application context;
    private static OkHttpUtils instance;

    private final OkHttpClient client;
    private PersistentCookieStore cookieStore;

    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(prepare(chain.request()));
                    }
                })
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        if (cookieStore != null) cookieStore.saveFromResponse(url, cookies);
                    }

                    // Cookies are put on the request by prepare(), merged with the ones added by hand.
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return Collections.emptyList();
                    }
                })
                .build();
    }

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) instance = new OkHttpUtils();
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public OkHttpUtils setCookieStore(PersistentCookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }

    /** Sends the app's hosts to the stand-in server when one is set. */
    private static HttpUrl serverUrl(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || !HOSTS.contains(url.host())) return url;
        HttpUrl to = HttpUrl.get(server);
        return url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }

    // Rewrites the address, then joins the stored cookies after those added with addCookie.
    private Request prepare(Request request) {
        HttpUrl url = serverUrl(request.url());
        Map<String, String> cookies = new LinkedHashMap<>();
        String own = request.header("Cookie");
        if (own != null) {
            for (String pair : own.split("; ")) {
                int eq = pair.indexOf('=');
                cookies.put(eq < 0 ? pair : pair.substring(0, eq), pair);
            }
        }
        if (cookieStore != null) {
            for (Cookie c : cookieStore.loadForRequest(url)) {
                if (!cookies.containsKey(c.name())) cookies.put(c.name(), c.name() + "=" + c.value());
            }
        }
        Request.Builder b = request.newBuilder().url(url);
        if (!cookies.isEmpty()) b.header("Cookie", join(cookies.values()));
        return b.build();
    }

    private static String join(Iterable<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append("; ");
            sb.append(p);
        }
        return sb.toString();
    }
}
