/*
 * Builds the JSON info object sent with requests, holding the user's token, the Android release,
 * the app version name and a device identifier. The key names PARAM, INFO and DATA are kept as
 * constants.
 */
package com.alrebex.roomacceptance.util.http;

import android.content.Context;
import android.os.Build;

import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.util.AppUtil;
import com.alrebex.roomacceptance.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求
 */
public class HDRequest
{

    public final static String PARAM = "param";

    public final static String INFO = "info";

    public final static String DATA = "postData";

    /**
     * Cached version name, filled on the first call to getAppVersion and reused after that.
     */
    public static String appVersion = null;

    /**
     * 获取APP版本号
     *
     * @return
     */
    private static String getAppVersion(Context mContext){
        if (appVersion == null){
            appVersion = AppUtil.getVersionName(mContext);
        }
        return appVersion;
    }

    /**
     * 组合一个请求中的简单认证参数
     *
     * @return
     * @throws JSONException
     */
    public static JSONObject getInfo(Context mContext) throws JSONException{
        //将token封装进入info中
        JSONObject obj = new JSONObject();
        obj.put("token", UserMgr.getToken(mContext));
        // Android 13, for example, yields "Android13", with no space.
        obj.put("sysVersion", "Android" + Build.VERSION.RELEASE); // 安卓系统版本号
        obj.put("appVersion", getAppVersion(mContext)); // APP版本号
        obj.put("imei", StringUtil.getPhoneUnique(mContext)); // 手机的唯一标识
        return obj;
    }

}
