/*
 * Base FragmentActivity that sets up every screen the same way in onCreate and keeps an event bus
 * registration for the activity's lifetime. It reports resume and pause to analytics and offers
 * helpers for dialogs, toasts, view lookup and navigation. An event carrying the subclass's full
 * class name sets a flag, and the next onResume runs eventHandleMethod, so refresh work waits
 * until the screen is visible.
 */
package com.alrebex.roomacceptance.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.alrebex.roomacceptance.util.AppActivityManager;
import com.alrebex.roomacceptance.util.AppAnalytics;
import com.alrebex.roomacceptance.util.AppUtil;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;

/**
 * 普通界面的基类，做法同 BaseFragmentActivity：无标题栏、当前主题、登记到 AppActivityManager、
 * 注册事件、统计，并提供进度框、提示、按 id 取控件和打开界面的方法。
 * 子类自带 initView/initData，这里不声明这两个方法。
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Static and bound to the main looper, so all instances share it and posted work runs on the
     * UI thread whichever thread posts it.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    protected String TAG = getClass().getSimpleName();
    public Context mContext;
    protected boolean isEventHandl = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is added to the window, which is why
        // it precedes super.onCreate and any setContentView in subclasses.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtil.setTheme(this);
        super.onCreate(savedInstanceState);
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
     * 事件为本类的类名时，在下次 onResume 调用 eventHandleMethod。
     */
    public void onEvent(String event) {
        // Compared with getName, the fully qualified name, not the simple name in TAG; an event
        // carrying only the simple name never matches.
        if (getClass().getName().equals(event)) {
            isEventHandl = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the event arrives while this screen is already resumed, nothing runs until the next
        // pause and resume.
        if (isEventHandl) {
            eventHandleMethod();
        }
        AppAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppAnalytics.onPause(this);
    }

    /**
     * 子类覆盖时须调用 super 或自行清除 isEventHandl。
     */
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

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    public void showMessage(final String msg) {
        // Posting lets this be called from background threads; the toast appears later, not before
        // this method returns.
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

    /**
     * 按 id 取控件，返回类型由调用处推断。
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // The cast is unchecked: assigning the result to the wrong view type compiles but throws
        // ClassCastException at the call site, and an id that is not found yields null.
        return (T) findViewById(viewId);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
