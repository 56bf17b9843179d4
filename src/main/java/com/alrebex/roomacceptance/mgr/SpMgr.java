/*
 * Stores and reads app preferences through SPUtils with the application context, covering OSS
 * upload credentials, the chosen OSS config, login fields and several boolean flags. putOss writes
 * two parallel sets of OSS keys from one server reply, and putOssConfig records which set applies.
 * getBucket, getACCESS_KEY, getACCESS_ID and getENDPOINT read OSS_CONFIG on every call and pick
 * the plain or SAP key to match. The security token has a single key that both sets share, and the
 * boolean flag getters return true when nothing has been stored.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.util.SPUtils;

import org.json.JSONObject;


public class SpMgr {
    /**
     * Takes keys and values as alternating arguments, so index 2i is a key and 2i+1 its value:
     * ("a","1","b","2") stores a=1 and b=2. The loop runs length/2 times, so with an odd count the
     * last key has no value and is skipped, and zero arguments store nothing.
     */
    public static void putKeyValues(String... kvs) {
        for(int i = 0; i < kvs.length / 2; i++) {
            Object value = kvs[2 * i + 1];
            SPUtils.put(BaseApplication.getInstance().getApplicationContext(), kvs[2 * i], value);
        }
    }

    public static void put(String key, Object o){
        SPUtils.put(BaseApplication.getInstance().getApplicationContext(), key, o);
    }

    public static Object get(String key, Object d){
        return SPUtils.get(BaseApplication.getInstance().getApplicationContext(), key, d);
    }


    /**
     * getJSONObject throws when ossInfo has no credentials object; that is caught and printed, and
     * nothing is stored. Every other field is read with optString, which stores an empty string
     * for a missing field.
     */
    public static void putOss(JSONObject ossInfo) {
        try {
            JSONObject credentials = ossInfo.getJSONObject("credentials");
            putKeyValues(
                    C.Oss.SECURITY_TOKEN, credentials.optString("securityToken"));
            putKeyValues(
                    C.Oss.ACCESS_KEY, credentials.optString("accessKeySecret"),
                    C.Oss.BUCKET, ossInfo.optString("bunket"),
                    C.Oss.ACCESS_ID, credentials.optString("accessKeyId"),
                    C.Oss.ENDPOINT, ossInfo.optString("endpoint"));
            // The SAP set reuses the secret, key id and endpoint of the plain set and differs only
            // in its bucket field.
            putKeyValues(
                    C.Oss.ACCESS_KEY_SAP, credentials.optString("accessKeySecret"),
                    C.Oss.BUCKET_SAP, ossInfo.optString("sapBunket"),
                    C.Oss.ACCESS_ID_SAP, credentials.optString("accessKeyId"),
                    C.Oss.ENDPOINT_SAP, ossInfo.optString("endpoint"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putOssConfig(String config) {
        putKeyValues(C.Oss.OSS_CONFIG, config);
    }

    /**
     * Picks the bucket by the stored OSS_CONFIG. OSS_CONFIG_HH reads BUCKET_SAP, while
     * OSS_CONFIG_RC, an unset value (read as the empty default) or any other value reads BUCKET.
     */
    public static String getBucket() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        String configOss = SPUtils.get(context, C.Oss.OSS_CONFIG, "").toString();
        String bucket;
        if (C.Oss.OSS_CONFIG_RC.equals(configOss)) {
            bucket = SPUtils.get(context, C.Oss.BUCKET, "").toString();
        } else if (C.Oss.OSS_CONFIG_HH.equals(configOss)) {
            bucket = SPUtils.get(context, C.Oss.BUCKET_SAP, "").toString();
        } else {
            bucket = SPUtils.get(context, C.Oss.BUCKET, "").toString();
        }
        return bucket;
    }

    /**
     * Not switched on OSS_CONFIG, because putOss stores one token for both sets.
     */
    public static String getSecurityToken() {
        return SPUtils.get(BaseApplication.getInstance().getApplicationContext(), C.Oss.SECURITY_TOKEN, "").toString();
    }

    /**
     * Uses the same selection as getBucket: only OSS_CONFIG_HH reads the SAP key, and every other
     * value falls back to the plain key.
     */
    public static String getACCESS_KEY() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        String configOss = SPUtils.get(context, C.Oss.OSS_CONFIG, "").toString();
        String accessKey;
        if (C.Oss.OSS_CONFIG_RC.equals(configOss)) {
            accessKey = SPUtils.get(context, C.Oss.ACCESS_KEY, "").toString();
        } else if (C.Oss.OSS_CONFIG_HH.equals(configOss)) {
            accessKey = SPUtils.get(context, C.Oss.ACCESS_KEY_SAP, "").toString();
        } else {
            accessKey = SPUtils.get(context, C.Oss.ACCESS_KEY, "").toString();
        }
        return accessKey;
    }

    public static String getACCESS_ID() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        String configOss = SPUtils.get(context, C.Oss.OSS_CONFIG, "").toString();
        String accessId;
        if (C.Oss.OSS_CONFIG_RC.equals(configOss)) {
            accessId = SPUtils.get(context, C.Oss.ACCESS_ID, "").toString();
        } else if (C.Oss.OSS_CONFIG_HH.equals(configOss)) {
            accessId = SPUtils.get(context, C.Oss.ACCESS_ID_SAP, "").toString();
        } else {
            accessId = SPUtils.get(context, C.Oss.ACCESS_ID, "").toString();
        }
        return accessId;
    }

    /**
     * After putOss both endpoint keys hold the same value, so the branch changes the result only
     * if one key is later written on its own.
     */
    public static String getENDPOINT() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        String configOss = SPUtils.get(context, C.Oss.OSS_CONFIG, "").toString();
        String endPoint;
        if (C.Oss.OSS_CONFIG_RC.equals(configOss)) {
            endPoint = SPUtils.get(context, C.Oss.ENDPOINT, "").toString();
        } else if (C.Oss.OSS_CONFIG_HH.equals(configOss)) {
            endPoint = SPUtils.get(context, C.Oss.ENDPOINT_SAP, "").toString();
        } else {
            endPoint = SPUtils.get(context, C.Oss.ENDPOINT, "").toString();
        }
        return endPoint;
    }

    /**
     * Writes empty strings to both keys rather than removing them; cleanPsw below clears only the
     * password key.
     */
    public static void cleanLoginNamePsw() {
        SPUtils.put(BaseApplication.getInstance().getApplicationContext(), "loginName", "");
        SPUtils.put(BaseApplication.getInstance().getApplicationContext(), "psw", "");
    }

    public static void cleanPsw() {
        SPUtils.put(BaseApplication.getInstance().getApplicationContext(), "psw", "");
    }


    /**
     * Returns true when the flag was never set. The cast needs a Boolean under this key; a value
     * of another type throws ClassCastException.
     */
    public static boolean getSysWiFiSetting(){
        boolean b =  (Boolean) SPUtils.get(BaseApplication.getInstance().getApplicationContext(), "sys_wifi_setting", true);
        return b;
    }

    public static void setSysWiFiSetting(Boolean value) {
        SPUtils.put(BaseApplication.getInstance().getApplicationContext(), "sys_wifi_setting", value);
    }
    /**
     * This flag and the two HH flags below default to true, so each reports that an update is
     * needed until its setter stores false.
     */
    public static boolean getRoomDeliveriesNeedUpdate(){
        boolean b =  (Boolean) SPUtils.get(BaseApplication.getInstance().getApplicationContext(), "RoomDeliveriesUpdate", true);
        return b;
    }

    public static void setRoomDeliveriesNeedUpdate(Boolean value) {
        SPUtils.put(BaseApplication.getInstance().getApplicationContext(), "RoomDeliveriesUpdate", value);
    }
    public static boolean getHHRoomDeliveriesNeedUpdate(){
        boolean b = (Boolean) SPUtils.get(BaseApplication.getInstance().getApplicationContext(), "HHRoomDeliveriesUpdate", true);
        return b;
    }

    public static void setHHRoomDeliveriesNeedUpdate(Boolean value) {
        SPUtils.put(BaseApplication.getInstance().getApplicationContext(), "HHRoomDeliveriesUpdate", value);
    }

    public static boolean getHHCheckItemQuestionDescNeedUpdate(){
        boolean b = (Boolean) SPUtils.get(BaseApplication.getInstance().getApplicationContext(), "HHCheckItemQuestionDescUpdate", true);
        return b;
    }

    public static void setHHCheckItemQuestionDescNeedUpdate(Boolean value) {
        SPUtils.put(BaseApplication.getInstance().getApplicationContext(), "HHCheckItemQuestionDescUpdate", value);
    }
}
