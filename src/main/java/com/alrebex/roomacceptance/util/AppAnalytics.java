package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;

/**
 * Thin wrapper over the Baidu mobile stats StatService, so analytics calls stay in one place.
 */
public class AppAnalytics {

    /**
     * 初始化SDK
     *
     * @param mContext
     */
    public static void init(Context mContext) {

        // 关闭调试开关
        StatService.setDebugOn(false);
        // 正式启动服务
        StatService.setAppKey("YOUR_STAT_APP_KEY");
        // The app key and debug switch are set before start, so the session starts with them.
        StatService.start(mContext);
    }

    /**
     * 通过Activity的onPause生命周期方法或者Fragment的onPause方法中加入如下代码。
     *
     * @param mContext Activity的上下文
     */
    public static void onPause(Context mContext) {
        // Activity-level tracking. BaseFragmentActivity calls onResume and onPause, while
        // fragments use onPageStart and onPageEnd instead.
        StatService.onPause(mContext);
    }

    /**
     * 通过Activity的onResume生命周期方法或者Fragment的onResume方法中加入如下代码。
     *
     * @param mContext Activity的上下文
     */
    public static void onResume(Context mContext) {
        StatService.onResume(mContext);
    }

    /**
     * 启动Activity时加入如下代码，记录归属该Activity下的页面访问开始。
     *
     * @param mContext 该页面Activity的上下文
     * @param pageName 统计时使用此页面的名称
     */
    public static void onPageStart(Context mContext, String pageName) {
        // Start and end are matched by pageName; BaseFragment passes the same TAG to both so they
        // pair.
        StatService.onPageStart(mContext, pageName);
    }

    /**
     * 在启动Activity后加入如下代码，记录归属该Activity下的页面访问结束。
     *
     * @param mContext Activity的上下文
     * @param pageName 统计时使用此页面的名称
     */
    public static void onPageEnd(Context mContext, String pageName) {
        StatService.onPageEnd(mContext, pageName);
    }

    /**
     * 绑定页面的WebView。若页面不使用WebView，可不调用此函数。
     *
     * @param mContext Activity的上下文
     * @param webView  待统计的WebView
     */
    public static void bindJSInterface(Context mContext, WebView webView) {
        StatService.bindJSInterface(mContext, webView);
    }

	/*********************************** 自定义事件统计 ***********************************/

    /**
     * @param mContext
     * @param eventId  要统计的自定义事件ID
     * @param label    属性标签
     */
    public static void onEvent(Context mContext, String eventId, String label) {
        StatService.onEvent(mContext, eventId, label);
    }

}
