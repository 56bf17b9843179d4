package com.alrebex.roomacceptance.util.http;

import android.app.Application;
import android.content.Context;

import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.util.LogUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.cookie.store.PersistentCookieStore;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

public class HttpUtils
{
    //初始化 全局 OKhttpUtils
    public static void init(Application application)
    {
        try
        {
            // Any failure here is logged and swallowed, so the app keeps starting and later
            // requests may still fail.
            OkHttpUtils.init(application);
            OkHttpUtils.getInstance()
                    .setCookieStore(new PersistentCookieStore());// cookie的使用
            "https://houseinspection.example".startsWith("https");
        } catch (Exception e)
        {
            LogUtils.e("【错误】OkHttpUtils初始化出错了。");
            e.printStackTrace();
        }
    }

    /**
     * 发起POST请求
     *
     * @param mContext 上下文
     * @param url      请求URL
     * @param params   参数
     * @param callBack 回调
     */
    public static void httpBuild(Context mContext, String url, String params, long timeOut, StringCallBack.HttpCallBack callBack)
    {
        // The full body is written at error level on every call.
        LogUtils.e(url + "  " + params);

        // The same timeout in milliseconds is used for connect, write and read.
        PostRequest request = OkHttpUtils.post(url).connTimeOut(timeOut)
                .writeTimeOut(timeOut).readTimeOut(timeOut)
                .tag(mContext)
                .postJson(params)
                .addCookie("JSESSIONID", UserMgr.getCookies(mContext));
        request.execute(new StringCallBack(callBack));
    }

    /**
     * 发起POST请求
     *
     * @param mContext 上下文
     * @param url      请求URL
     * @param params   参数
     * @param callBack 回调
     */
    public static void httpBuild(Context mContext, String url, String params, StringCallBack.HttpCallBack callBack)
    {
        LogUtils.e(url + "  " + params);
        // Fixed C.TIME_OUT, i.e. 30 seconds for each phase.
        PostRequest request = OkHttpUtils.post(url).connTimeOut(C.TIME_OUT)
                .writeTimeOut(C.TIME_OUT).readTimeOut(C.TIME_OUT)
                .tag(mContext)
                .postJson(params)
                .addCookie("JSESSIONID", UserMgr.getCookies(mContext));
        request.execute(new StringCallBack(callBack));
    }

    /**
     * 发起POST请求
     *
     * @param mContext 上下文
     * @param url      请求URL
     * @param params   参数
     * @param callBack 回调
     * @param flag     请求标志位
     */
    public static void httpBuild(Context mContext, String url, String params, StringCallBack.HttpCallBack callBack, Object flag)
    {
        LogUtils.e(url + "  " + params);
        PostRequest request = OkHttpUtils.post(url).connTimeOut(C.TIME_OUT)
                .writeTimeOut(C.TIME_OUT).readTimeOut(C.TIME_OUT)
                .tag(mContext)
                .postJson(params)
                .addCookie("JSESSIONID", UserMgr.getCookies(mContext));
        // flag is handed to StringCallBack, which can tell the response apart from others using
        // the same HttpCallBack.
        request.execute(new StringCallBack(callBack, flag));
    }

    /**
     * 发起POST请求
     *
     * @param mContext 上下文
     * @param url      请求URL
     * @param params   参数
     * @param callBack 回调
     * @param flag     请求标志位
     */
    public static void httpBuild(Context mContext, String url, String params, StringCallBack callBack, Object flag)
    {
        LogUtils.e(url + "  " + params);
        PostRequest request = OkHttpUtils.post(url).connTimeOut(C.TIME_OUT)
                .writeTimeOut(C.TIME_OUT).readTimeOut(C.TIME_OUT)
                .tag(mContext)
                .postJson(params)
                .addCookie("JSESSIONID", UserMgr.getCookies(mContext));
        // The caller's StringCallBack is used as given, not wrapped around a HttpCallBack as in
        // the other overloads.
        request.execute(callBack);
    }

    /**
     * 发起带请求头的POST请求
     *
     * @param mContext 上下文
     * @param url      请求URL
     * @param headers  请求头
     * @param params   参数
     * @param callBack 回调
     */
    public static void httpBuild(Context mContext, String url, HttpHeaders headers, String params, StringCallBack.HttpCallBack callBack)
    {
        // headers must not be null: this log line dereferences it before the request is built.
        LogUtils.e(url + "  " + params + "   " + headers.toJSONString());
        PostRequest request = OkHttpUtils.post(url).connTimeOut(C.TIME_OUT)
                .writeTimeOut(C.TIME_OUT).readTimeOut(C.TIME_OUT)
                .tag(mContext)
                .headers(headers)
                .postJson(params)
                .addCookie("JSESSIONID", UserMgr.getCookies(mContext));
        request.execute(new StringCallBack(callBack));
    }

    /**
     * 下载文件--带进度条
     *
     * @param mContext 上下文
     * @param url      请求URL
     * @param callback 回调
     */
    public static void downloadFile(Context mContext, String url, FileCallback callback)
    {
        // Downloads get no timeouts or session cookie from here, only the context tag.
        GetRequest request = OkHttpUtils.get(url);
        request.tag(mContext).execute(callback);
    }
}
