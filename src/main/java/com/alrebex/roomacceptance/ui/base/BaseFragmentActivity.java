/*
 * Base activity that hides the title bar, applies the app theme, records itself with
 * AppActivityManager and offers progress, toast and deferred-refresh helpers like the fragment
 * base. requestWindowFeature is called before super.onCreate because a window feature must be
 * requested before any content is added. A String event equal to the subclass's fully qualified
 * class name sets isEventHandl, and the next onResume calls eventHandleMethod, which overrides
 * should end by calling super so the flag is cleared.
 */
package com.alrebex.roomacceptance.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.model.EventBusEvent;
import com.alrebex.roomacceptance.util.AppActivityManager;
import com.alrebex.roomacceptance.util.AppAnalytics;
import com.alrebex.roomacceptance.util.AppUtil;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;

@SuppressLint("NewApi")
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener, StringCallBack.HttpCallBack{

    /**
     * Shared by all activities and bound to the looper of the thread that first loads this class;
     * the toast helpers post to it, so messages show after the current code returns.
     */
    public static final Handler handler = new Handler();
    protected String TAG = getClass().getSimpleName();
    public Context mContext;
    protected boolean isEventHandl = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        // The posted toast runnables read mContext when they run, so it must be set before any
        // helper is called.
        mContext = this;
        AppActivityManager.getInstance().addActivity(this);

        EventUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventUtils.unregister(this);
    }

    /**
     * Each call starts a new transaction; the caller adds its operations and must commit it.
     */
    protected FragmentTransaction getTransaction(){
        return getSupportFragmentManager().beginTransaction();
    }

    protected void initView() {

    };

    protected void initData() {

    };

    @Override
    public void onSuccess(String data, Object request) {
        LogUtils.e(""+request);
    }

    @Override
    public void onError(String msg, int code, String data) {

    }

    @Override
    public void onClick(View v) {

    }

    public void onEvent(EventBusEvent event) {
    }

    /**
     * Every event is printed to standard output; only the exact fully qualified class name of the
     * running subclass sets the flag.
     */
    public void onEvent(String event) {
        System.out.println("receive event " + event);
        if (getClass().getName().equals(event)){
            isEventHandl = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isEventHandl){
            eventHandleMethod();
        }
        AppAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppAnalytics.onPause(this);
    }

    protected void eventHandleMethod() {
        isEventHandl = false;
    }

    public void showProgress(String msg) {
        showProgress(msg, false);
    }

    public void showProgress(String msg, boolean showProgress) {
        MyDialog.showloadingProcessDialog(this, msg, showProgress, null);
    }

    public void disShowProgress() {
        MyDialog.dismissDialog();
    }

    public void showMessage(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(mContext, msg);
            }
        });
    }

    public void showMsgAndDisProgress(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(mContext, msg);
                disShowProgress();
            }
        });
    }
}
