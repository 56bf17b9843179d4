/*
 * Stores the logged-in user in two places: as a User row through the DAO-backed base manager, and
 * as single values in shared preferences that the static getters read back. Both writers expect a
 * login response shaped like {"data":{"token":..., "user":{...}}}, with the token beside the user
 * object and not inside it. The cookie helpers keep the value of the first Set-Cookie header for
 * later requests. Write errors are printed and swallowed, so callers get no signal that saving
 * failed.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.UserDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.User;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.SPUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class UserMgr extends BaseMgr<User> {
    public UserMgr(Context context) {
        super(context);
        jsonKey = "user";
        // jsonKey and dao are set here because the base class methods, such as addOrUpdate, use
        // them.
        dao = new UserDao(context);
    }

    public User initModel(String id, String token, String name, String phone, String mobile, int flag, String loginName, String password) {
        User user = new User();
        user.setId(id);
        user.setToken(token);
        user.setName(name);
        user.setPhone(phone);
        user.setMobile(mobile);
        user.setFlag(flag);
        user.setLoginName(loginName);
        user.setPassword(password);
        // The login time is stamped when the model is built, so each addOrUpdate call refreshes
        // it.
        user.setLoginTime(StringUtil.getCurrentDateTime());
        return user;
    }


    public void addOrUpdate(JSONObject jsonObject, String loginName, String password) {
        try {
            // The parameter is reassigned to the inner "data" object, and "user" is read from it.
            // The token comes from "data" itself. Missing keys in "user" become empty strings or 0
            // through optString and optInt.
            jsonObject = jsonObject.getJSONObject("data");
            JSONObject obj = jsonObject.getJSONObject("user");
            super.addOrUpdate(initModel(obj.optString("id"), jsonObject.optString("token"), obj.optString("name"), obj.optString("phone"), obj.optString("mobile"), obj.optInt("flag"), loginName, password));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAutoLogin() {
        // The flag is read through SpMgr, while the other getters here use SPUtils.
        return (boolean) SpMgr.get("is_auto_login", false);
    }

    public static void setAutoLogin(boolean autoLogin) {
        SpMgr.put("is_auto_login", autoLogin);
    }

    public static String getUserId(Context mContext) {
        return SPUtils.get(mContext, "user_id", "").toString();
    }

    public static String getToken(Context mContext) {
        return SPUtils.get(mContext, "token", "").toString();
    }

    public static String getUserName(Context mContext) {
        return SPUtils.get(mContext, "userName", "").toString();
    }

    public static int getUserType(Context mContext) {
        // The cast relies on the stored value being an Integer, which saveUser writes from the
        // user's "flag".
        return (int) SPUtils.get(mContext, "userType", 0);
    }

    public static String getLoginName(Context mContext) {
        return SPUtils.get(mContext, "loginName", "").toString();
    }

    public static String getPsw(Context mContext) {
        return SPUtils.get(mContext, "psw", "").toString();
    }

    public static String getPhone(Context mContext) {
        return SPUtils.get(mContext, "phone", "").toString();
    }

    public static void saveUser(JSONObject jsonObject) {
        try {
            jsonObject = jsonObject.getJSONObject("data");
            Context mContext = BaseApplication.getInstance().getApplicationContext();
            // The token, id and name use getString, so a missing one throws and skips every later
            // put. Values already put stay saved.
            SPUtils.put(mContext, "token", jsonObject.getString("token"));
            JSONObject user = jsonObject.getJSONObject("user");
            SPUtils.put(mContext, "user_id", user.getString("id"));
            SPUtils.put(mContext, "userName", user.getString("name"));
            // Both the "phone" and "mobile" keys receive the user's "mobile" field, so getPhone
            // returns the mobile number.
            SPUtils.put(mContext, "phone", user.optString("mobile"));
            SPUtils.put(mContext, "mobile", user.optString("mobile"));
            SPUtils.put(mContext, "userType", user.optInt("flag"));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public static void saveCookies(Context mContext, Map<String, List<String>> responseHeaders) {
        try {
            List<String> cookies = responseHeaders.get("Set-Cookie");
            // Only the first Set-Cookie value is kept. If the headers have no such entry, the
            // resulting NullPointerException is caught and nothing is saved.
            String cookie = cookies.get(0);
            // Everything after the first "=" is stored. For example, "SID=abc; Path=/" gives "abc;
            // Path=/". With no "=", indexOf returns -1, so the whole string is kept.
            SPUtils.put(mContext, "cookies", cookie.substring(cookie.indexOf("=") + 1, cookie.length()));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public static void saveCookies(Response response) {
        // toMultimap turns the OkHttp headers into the map form used by the overload above. It
        // always uses the application context, whatever context the caller holds.
        Map<String, List<String>> responseHeaders = response.headers().toMultimap();
        saveCookies(BaseApplication.getInstance().getApplicationContext(), responseHeaders);
        LogUtils.e("==============cookies saved==================");
    }

    public static String getCookies(Context mContext) {
        return SPUtils.get(mContext, "cookies", "").toString();
    }

    public static String getLastUpdate() {
        // Returns an empty string until saveLastUpdate has stored a value.
        return SPUtils.get(BaseApplication.getInstance().getApplicationContext(), "lastUpdate", "").toString();
    }

    public static void saveLastUpdate(String lastUpdate) {
        SPUtils.put(BaseApplication.getInstance().getApplicationContext(), "lastUpdate", lastUpdate);
    }
}
