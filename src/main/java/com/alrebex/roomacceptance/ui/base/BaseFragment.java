/*
 * Base fragment that gives subclasses a cached host activity, progress-dialog and toast helpers,
 * analytics page tracking and a deferred refresh hook. It registers with EventUtils in onCreate
 * and unregisters in onDestroy; while registered, a String event equal to the subclass's fully
 * qualified class name sets isEventHandl, and the next onResume calls eventHandleMethod. The three
 * curr* fields are plain holders that other code reads and writes through the getters and setters;
 * this class never reads them itself.
 */
package com.alrebex.roomacceptance.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.util.AppAnalytics;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;

public class BaseFragment extends Fragment implements View.OnClickListener, StringCallBack.HttpCallBack {

    /**
     * TAG is the runtime subclass's simple name, so each subclass reports its own page name to
     * analytics in onResume and onPause.
     */
    protected String TAG = getClass().getSimpleName();
    protected Activity mActivity;
    protected String currState = "0";       //并发模式下表示当前执行的状态
    protected String currPartId = "0";      //并发模式下表示当前执行的部位ID
    protected String currCheckItemId = "0"; //并发模式下表示当前执行的验收点ID

    public View fragment;
    protected boolean isEventHandl = false;

    /**
     * Created when the class is initialised, so it is bound to the looper of the thread that first
     * loads BaseFragment and is shared by every instance; the show* helpers post to it, so a toast
     * appears after the current code returns, not during the call.
     */
    public static final Handler handler = new Handler();

    public String getCurrState() {
        return currState;
    }

    public void setCurrState(String currState) {
        this.currState = currState;
    }

    public String getCurrPartId() {
        return currPartId;
    }

    public void setCurrPartId(String currPartId) {
        this.currPartId = currPartId;
    }

    public String getCurrCheckItemId() {
        return currCheckItemId;
    }

    public void setCurrCheckItemId(String currCheckItemId) {
        this.currCheckItemId = currCheckItemId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A null context keeps the previous mActivity; a non-null context must be an Activity or
        // the cast below throws ClassCastException.
        if (context == null) {
            context = mActivity;
        }
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventUtils.register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findView reads from this field, so calling it before onViewCreated fails with a
        // NullPointerException.
        fragment = getView();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventUtils.unregister(this);
    }

    public void showProgress(String msg) {
        showProgress(msg, false);
    }

    public void showProgress(String msg, boolean showProgress) {
        MyDialog.showloadingProcessDialog(mActivity, msg, showProgress, null);
    }

    public void disShowProgress() {
        MyDialog.dismissDialog();
    }

    public void showMessage(final int msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(mActivity, msg);
            }
        });
    }

    public void showMessage(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(mActivity, msg);
            }
        });
    }

    public void showMsgAndDisProgress(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(mActivity, msg);
                disShowProgress();
            }
        });
    }

    public <T> T findView(int viewId) {
        return (T)fragment.findViewById(viewId);
    }

    @Override
    public void onSuccess(String data, Object request) {

    }

    @Override
    public void onError(String msg, int code, String data) {
        // Unlike showMessage, this toasts at once on the calling thread instead of posting to the
        // shared handler.
        ToastUtils.showShort(mActivity, msg);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The deferred work runs once per matching event only while overrides call super to clear
        // the flag; an override that skips super leaves it true, and the hook then runs on every
        // resume.
        if(isEventHandl){
            eventHandleMethod();
        }

        AppAnalytics.onPageStart(mActivity, TAG);
    }

    protected void eventHandleMethod() {
        isEventHandl = false;
    }

    public void onEventMainThread(String event) {
        LogUtils.e(getClass().getName()+"  --  "+event);
        // Compares with getClass().getName(), so a subclass com.x.FooFragment reacts only to the
        // exact string "com.x.FooFragment"; every event is logged first, matched or not.
        if (getClass().getName().equals(event)){
            isEventHandl = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        AppAnalytics.onPageEnd(mActivity, TAG);
    }
}
