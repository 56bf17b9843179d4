/*
 * Adapts the okhttputils string callback to the app's own HttpCallBack contract. A response body
 * is parsed as JSON and routed on its "success" field: to onSuccess with the raw text, to a forced
 * logout for four session-related codes, or to onError with the server's message and code.
 * Transport failures arrive in onError, where the exception type picks a localized message and the
 * HTTP status, when known, becomes the code. The progress dialog is dismissed on every path except
 * success.
 */
package com.alrebex.roomacceptance.callback;

import android.support.annotation.Nullable;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.util.AppActivityManager;
import com.alrebex.roomacceptance.util.JSONUtil;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.callback.StringCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Describe: 网络请求回调
 */
public class StringCallBack extends StringCallback {

    /**
     * Receives every outcome; each path calls it without a null check.
     */
    protected HttpCallBack callBack;
    /**
     * Stays the Integer 0 when the one-argument constructor is used, so onSuccess then receives 0
     * rather than null.
     */
    private Object request = 0;

    public StringCallBack(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    public StringCallBack(HttpCallBack callBack, Object request) {
        this.callBack = callBack;
        this.request = request;
    }

    @Override
    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
        LogUtils.e("HTTP Status " + (response != null ? "" + response.code() : "null") + "\n" + s);
        try {
            // Anything thrown while parsing the body or reading its fields goes to the catch block
            // below, which reports err_parse.
            JsonElement json = JSONUtil.getJsonElement(s);
            // 接口处理成功
            if (JSONUtil.optBoolean(json, "success")) {
                callBack.onSuccess(s, this.request);
            } else {
                String errMsg = JSONUtil.optString(json, "message");
                // The third argument is the fallback, so a body without errCode yields
                // CODE_UNKNOWN, which matches none of the logout codes and reaches onError.
                int errCode = JSONUtil.optInt(json, "errCode", HttpCallBack.CODE_UNKNOWN);

                // These four codes end the session through AppActivityManager, and the caller's
                // onError is not called; for example 100003 logs out, while 100008
                // (CODE_LOGIN_OTHER_DEVICE) is passed to onError.
                if ( errCode == HttpCallBack.CODE_TOKEN_INVALID || errCode == HttpCallBack.CODE_SESSIONID_MUST
                        || errCode == HttpCallBack.CODE_VERSION_FAILURE || errCode == HttpCallBack.CODE_OFFLINE) {
                    AppActivityManager.getInstance().logout(ToolUI.getContext(), errCode, errMsg);
                } else {
                    // 接口处理失败
                    callBack.onError(errMsg, errCode, s);
                }

                // Runs after either branch, so the logout path also closes the dialog.
                MyDialog.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the try lands here, including one thrown from onSuccess or onError.
            // The code passed is then the HTTP status, or CODE_UNKNOWN when there is no response,
            // not a server errCode.
            callBack.onError(ToolUI.getString(R.string.err_parse), (response != null) ? response.code() : HttpCallBack.CODE_UNKNOWN, s);
            MyDialog.dismissDialog();
        }
    }

    @Override
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
        super.onError(isFromCache, call, response, e);
        MyDialog.dismissDialog();

        // err_web is kept for a null exception and for any type not matched below.
        int resId = R.string.err_web; //默认错误提示-连接异常

        if (e instanceof ConnectException) {
            resId = R.string.err_web; //连接异常
        } else if (e instanceof SocketTimeoutException) {
            resId = R.string.err_timeout; //请求超时
        } else if (e instanceof UnknownHostException) {
            resId = R.string.err_unknown_host; //不能解析指定的服务器地址
        }

        // Only logging happens in this block; a failure inside it is swallowed, so the callback
        // below still runs.
        try {
            String code = "null", msg;
            msg = ToolUI.getString(resId);
            if (response != null) {
                code = "" + response.code();
            }
            LogUtils.e("HTTP Status " + code + "\n" + (e != null ? e.getMessage() : msg));
        } catch (Exception e1) {
            e.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }
        // data is null on transport failures, unlike the parse-failure path, which passes the raw
        // body.
        callBack.onError(ToolUI.getString(resId), (response != null) ? response.code() : HttpCallBack.CODE_UNKNOWN, null);
    }

    //请求回调接口
    public interface HttpCallBack {
        //未知错误代码
        public static final int CODE_UNKNOWN = -10000;
        //登录失败
        public static final int CODE_LOGIN_FAILURE = 100001;
        //登录错误
        public static final int CODE_LOGIN_ERROR = 100002;
        //token失效
        public static final int CODE_TOKEN_INVALID = 100003;
        //必须验证
        public static final int CODE_VALIDATE_MUST = 100004;
        //验证失败
        public static final int CODE_VALIDATE_FAILURE = 100005;
        //版本过低
        public static final int CODE_VERSION_FAILURE = 100006;
        //sessionId必须
        public static final int CODE_SESSIONID_MUST = 100007;
        //其它终端登录
        public static final int CODE_LOGIN_OTHER_DEVICE = 100008;
        //用户已经离线
        public static final int CODE_OFFLINE = 100009;

        /**
         * code is the server errCode, an HTTP status or CODE_UNKNOWN; data is the raw body or
         * null.
         */
        void onError(String msg, int code, String data);

        /**
         * request is the object given to the StringCallBack constructor, or 0 when none was given.
         */
        void onSuccess(String data, Object request);
    }
}
