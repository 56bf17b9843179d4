/*
 * Every method has an empty body, so nothing is recorded or sent, unlike the Baidu SDK.
 */
package com.baidu.mobstat;

// Stand-in for com.baidu.mobstat.StatService (analytics SDK, not served): accepts the calls and
// records nothing.

import android.content.Context;
import android.webkit.WebView;

public class StatService {
    public static void setDebugOn(boolean on) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void start(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void bindJSInterface(Context context, WebView webView) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
