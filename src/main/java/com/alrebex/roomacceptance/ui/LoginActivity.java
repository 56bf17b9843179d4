/*
 * Drives sign-in: it prefills the last saved user name and password, validates the form, and sends
 * the credentials through HttpMgr.login, moving to the main or change-password screen on success.
 * Server error codes steer the flow. A captcha code reveals the captcha row and downloads a fresh
 * image, and a login-elsewhere code offers a forced retry. A version code prompts an update, and
 * any other failure, or no network at all, falls back to comparing the input with the stored
 * credentials. The "errCode" and "message" extras that started the activity can raise a re-login
 * notice at once.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.callback.StringCallBack.HttpCallBack;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.HttpMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.util.CustomDialogUtil;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.NetWorkUtil;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.version.UpdateManager;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate; the callbacks below use it to start activities, show
     * toasts and load images.
     */
    private Context mContext;
    private EditText etUserName;
    private EditText etPsw;
    private EditText etValidateCode;
    /**
     * Row holding the captcha input and image; its visibility decides whether login requires a
     * captcha.
     */
    private View ll_validateCode;

    private ImageView iv_validate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = LoginActivity.this;
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        initView();
        // A missing "errCode" extra becomes CODE_UNKNOWN, which never triggers the update check;
        // whether the notice appears depends only on the message.
        int errCode = getIntent().getIntExtra("errCode",HttpCallBack.CODE_UNKNOWN);
        String message = getIntent().getStringExtra("message");
        logoutDialog(errCode, message);
    }

    //重新登录提醒
    private void logoutDialog(final int errCode, String message) {
        // A null or blank message shows nothing, so a normal launch opens straight to the form.
        if (!StringUtil.isBlank(message)) {
            Dialog dialog = CustomDialogUtil.showDialog(mContext, "重新登录提醒!", message, "确定", (dialog1, which) -> {
                dialog1.dismiss();
                //100006，提示更新
                if (errCode == HttpCallBack.CODE_VERSION_FAILURE) {
                    versionUpdate();
                }
            });
            // Both settings keep the notice up until its button is pressed, so tapping outside or
            // pressing back cannot skip the version check.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    /**
     * 提醒更新
     *
     */
    private void versionUpdate() {
        // The activity closes only when the update manager reports that an update is needed;
        // otherwise the user stays on the login form.
        UpdateManager.getInstance().checkAppUpdate(LoginActivity.this, false, new UpdateManager.OnCheckFinished() {
            @Override
            public void onNeedToUpdate() {
                LoginActivity.this.finish();
            }
        });
    }

    protected void initView() {
        ll_validateCode = findViewById(R.id.ll_validateCode);
        etValidateCode = (EditText) findViewById(R.id.etValidateCode);
        iv_validate = (ImageView) findViewById(R.id.iv_validate);

        etUserName = (EditText) findViewById(R.id.username);
        etPsw = (EditText) findViewById(R.id.psw);
        ((TextView) findViewById(R.id.commit)).setText(R.string.login);

        //获取上次登录用户名密码
        String loginName = UserMgr.getLoginName(this.getApplicationContext());
        String psw = UserMgr.getPsw(this.getApplicationContext());
        etUserName.setText(loginName);
        etPsw.setText(psw);
        // Focus goes to the first empty field: the user name if none was saved, else the password
        // if only that is missing; with both prefilled, no field requests focus.
        if (TextUtils.isEmpty(loginName)) {
            etUserName.requestFocus();
        } else if (TextUtils.isEmpty(psw)) {
            etPsw.requestFocus();
        }

        // Registered after the prefill, so restoring the saved name does not fire it.
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the user name hides and empties the captcha, because each captcha
                // image is requested for one login name.
                ll_validateCode.setVisibility(View.GONE);
                etValidateCode.getEditableText().clear();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // commit runs a normal login with a null type; tapping the captcha image fetches a new
        // one.
        switch (v.getId()) {
            case R.id.commit:
                login(null);
                break;
            case R.id.iv_validate:
                refreshValidateCode();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新验证码
     */
    private void refreshValidateCode() {
        etValidateCode.getEditableText().clear();
        String loginName = etUserName.getText().toString();
        // The current date-time string serves twice: as the v query parameter, so each request URL
        // differs, and as the image file name.
        String v = StringUtil.getCurrentDateTime();

        String localPath = C.dir.CACHE_IMAGE_PATH + "validateCodeImages/" + v + ".png";
        String dir = FileUtils.getDir(localPath);
        // The whole captcha folder is removed before each download, so only the newest image stays
        // on disk.
        FileUtils.deleteDir(dir);

        // The login name is URL-encoded so characters such as spaces or & cannot break the query
        // string.
        HttpUtils.downloadFile(mContext, "https://api.example/roomacceptance/mobile/muser/valicode.do?loginName=" + Uri.encode(loginName) + "&v=" + v, new FileCallback(dir, FileUtils.getFileName(localPath)) {

            @Override
            public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
                // Reading the status or saving the response cookies may throw, for instance on a
                // null response; that is only logged and the image is still loaded.
                try {
                    LogUtils.e("验证码 HTTP Status " + response.code() + "\n");
                    UserMgr.saveCookies(response);
                } catch (Exception e) {
                    LogUtils.e("Cookies 保存失败！");
                }
                LogUtils.e(file.getAbsolutePath());
                ImageLoader.loadImage(mContext, localPath, iv_validate);
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                super.onError(isFromCache, call, response, e);
                // The target file is deleted before the view is reloaded from that path, and the
                // toast tells the user to tap the image to retry.
                FileUtils.deleteFile(localPath);
                ImageLoader.loadImage(mContext, localPath, iv_validate);
                ToastUtils.showShort(mContext, "验证码加载失败，请点击图片重试");
            }
        });
    }

    /**
     * 用户登录
     *
     * @param type 1:强制登录 null:正常登录
     */
    private void login(final String type) {
        final String name = etUserName.getText().toString();
        final String psw = etPsw.getText().toString();
        String validateCode = etValidateCode.getText().toString();

        // Checks run in order (name, password, then captcha), and the first failure shows its
        // toast and returns without any request.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(this.getApplicationContext(), R.string.input_name);
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            ToastUtils.showShort(this.getApplicationContext(), R.string.input_psw);
            return;
        }

        // The captcha is required only while its row is visible, that is, after the server asked
        // for one.
        if (ll_validateCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(validateCode)) {
            ToastUtils.showShort(this.getApplicationContext(), R.string.please_input_validatecode);
            return;
        }

        // Without a connection no request is sent and the input is checked against the stored
        // credentials instead.
        if (NetWorkUtil.checkConnectState(LoginActivity.this)) {
            MyDialog.showloadingProcessDialog(this, R.string.loading, true, null);
            HttpMgr.login(name, psw, validateCode, type, new StringCallBack.HttpCallBack() {
                @Override
                public void onSuccess(String response, Object data) {
                    try {
                        MyDialog.dismissDialog();
                        JSONObject jo = new JSONObject(response);
                        // getJSONObject throws when "data" is missing, which lands in the catch
                        // below and shows the interface error toast; the user then stays on this
                        // screen.
                        JSONObject joData = jo.getJSONObject("data");
                        SpMgr.putKeyValues("loginName", name);
                        UserMgr.saveUser(jo);
                        UserMgr mUserMgr = new UserMgr(getApplicationContext());
                        mUserMgr.addOrUpdate(jo, name, psw);
                        // When the server demands a password change, the typed password goes to
                        // ChangePwdActivity and is not written under "psw"; only the normal path
                        // stores it.
                        if (joData.optBoolean("needChangePswd")) {
                            startActivity(new Intent(mContext, ChangePwdActivity.class).putExtra("change", 1).putExtra("psw", psw));
                            finish();
                        } else {
                            SpMgr.putKeyValues("psw", psw);
                            startActivity(new Intent(mContext, MainActivity.class));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(mContext, "登录接口异常。");
                    }
                }

                @Override
                public void onError(String errMsg, int errCode, String dataStr) {
                    MyDialog.dismissDialog();
                    // Accepting the force-login dialog reruns login with type "1", reading the
                    // fields again, so edits made meanwhile are used.
                    if (errCode == HttpCallBack.CODE_LOGIN_OTHER_DEVICE) {
                        CustomDialogUtil.showDialog(mContext, "提示", errMsg, "强制登录", "取消",
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    login("1");
                                }, (dialog, which) -> dialog.dismiss());
                    } else if (errCode == HttpCallBack.CODE_LOGIN_FAILURE || errCode == HttpCallBack.CODE_LOGIN_ERROR || errCode == HttpCallBack.CODE_VALIDATE_MUST || errCode == HttpCallBack.CODE_VALIDATE_FAILURE) {
                        ToastUtils.showShort(mContext, errMsg);
                        // Captcha codes reveal the row and fetch a new image; plain login failures
                        // hide it again.
                        if (errCode == HttpCallBack.CODE_VALIDATE_MUST || errCode == HttpCallBack.CODE_VALIDATE_FAILURE)
                        {
                            ll_validateCode.setVisibility(View.VISIBLE);
                            refreshValidateCode();
                        }
                        else
                            ll_validateCode.setVisibility(View.GONE);
                    } else if (errCode == HttpCallBack.CODE_VERSION_FAILURE) {//需要重新登录
                        // A version failure reuses the re-login notice, whose button starts the
                        // update check.
                        logoutDialog(errCode, errMsg);
                    } else {
                        // Every other error code tries the stored credentials, with the server
                        // message as the failure text.
                        offLineLogin(name, psw, errMsg); //离线登录
                    }
                }
            }, 1);
        } else {
            offLineLogin(name, psw, "用户名或密码错误");
        }
    }

    /**
     * Accepts the login only when name and password both equal the last saved pair exactly; it
     * then stores them again and opens the main screen without contacting the server. A stored
     * null never matches, since equals returns false for null.
     */
    private void offLineLogin(String name, String psw, String errMsg) {
        //取上次保存的用户信息，对比登录
        String loginName = UserMgr.getLoginName(this.getApplicationContext());
        String psw2 = UserMgr.getPsw(this.getApplicationContext());
        if (name.equals(loginName) && psw.equals(psw2)) {
            SpMgr.putKeyValues("loginName", name);
            SpMgr.putKeyValues("psw", psw);
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        } else {
            ToastUtils.showShort(mContext, errMsg);
        }
    }
}
