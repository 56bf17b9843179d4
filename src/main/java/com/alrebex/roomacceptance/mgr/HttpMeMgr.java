/*
 * Sends account requests for a user. Each method builds a JSON body with device info under "info"
 * and the user id under "param", and adds any form fields under "postData". It posts the body
 * through HttpUtils.httpBuild, whose callback receives the result.
 */
package com.alrebex.roomacceptance.mgr;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.util.http.HDRequest;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpMeMgr {

    public static void getResourcePermission(String userId, StringCallBack.HttpCallBack httpCallBack) {
        JSONObject jsInfo = new JSONObject();
        JSONObject jsParam = new JSONObject();
        try {
            // If any put throws a JSONException, the request is not sent and the callback is not
            // called; the error is only printed.
            jsInfo.put("info", HDRequest.getInfo(ToolUI.getContext()));
            jsParam.put("userId", userId);
            jsInfo.put("param", jsParam);
            String url = "https://app.example/roomacceptance/mobile/mresource/list.do";
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(),
                    url,
                    jsInfo.toString(),
                    httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //修改密码接口
    public static void changePwd(String userId, String oldPswd, String newPswd,
                                 String rePswd, StringCallBack.HttpCallBack httpCallBack) {
        // The body holds info, param with userId, and postData with oldPassword, newPassword and
        // repeatPassword, all sent as given with no checks here.
        JSONObject jsInfo = new JSONObject();
        JSONObject jsParam = new JSONObject();
        JSONObject jsPostData = new JSONObject();
        try {
            jsInfo.put("info", HDRequest.getInfo(ToolUI.getContext()));
            jsParam.put("userId", userId);
            jsInfo.put("param", jsParam);
            jsPostData.put("oldPassword",oldPswd);
            jsPostData.put("newPassword",newPswd);
            jsPostData.put("repeatPassword",rePswd);
            jsInfo.put("postData",jsPostData);

            String url = "https://app.example/roomacceptance/mobile/muser/changepswd.do";
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(),
                    url,
                    jsInfo.toString(),
                    httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
   }
}
