/*
 * Hosts the four main tabs and starts the session tasks after login: it marks auto-login, checks
 * for an app update, starts the backup upload and registers a connectivity receiver. It fetches
 * the OSS configuration on every resume and repeats the update check whenever a connectivity
 * broadcast finds the network connected. Switching tabs swaps the theme and, for the first two
 * tabs, the OSS configuration stored through SpMgr. The back key needs two presses within three
 * seconds to exit.
 */
package com.alrebex.roomacceptance.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.fragment.DeliveryFragment;
import com.alrebex.roomacceptance.fragment.MeFragment;
import com.alrebex.roomacceptance.fragment.PublicFragment;
import com.alrebex.roomacceptance.fragment.SimulateFragment;
import com.alrebex.roomacceptance.fragment.tab.FragmentTab;
import com.alrebex.roomacceptance.fragment.tab.TabItemImpl;
import com.alrebex.roomacceptance.mgr.HttpMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.AppActivityManager;
import com.alrebex.roomacceptance.util.AppUtil;
import com.alrebex.roomacceptance.util.NetWorkUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.version.UpdateManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class MainActivity extends BaseFragmentActivity {
    private FragmentTab mFragmentTab;

    private Context mContext;
    /**
     * Counts back presses inside the exit window; a Timer thread resets it, hence volatile.
     */
    private volatile int keyBackClickCount = 0;
    /**
     * Kept so onDestroy can unregister the receiver registered in onCreate.
     */
    private NetworkChangedReceiver mNetworkChangedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = MainActivity.this;
        setContentView(R.layout.activity_main);
        initView();
        UserMgr.setAutoLogin(true);
        versionUpdate();//检查版本更新
        HttpMgr.backupUpload();      // 上传备份
        registerNetworkChangedReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first start, so returning to the screen fetches the
        // configuration again.
        HttpMgr.getOss();       //获取OSS配置
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy; the null check skips it when no receiver was
        // created.
        if (mNetworkChangedReceiver != null) {
            unregisterReceiver(mNetworkChangedReceiver);
        }
        UpdateManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Tabs are found by the string tags given here, which showMenu passes to selectTab.
        mFragmentTab = new FragmentTab(getSupportFragmentManager(), true);
        mFragmentTab.addTabItem(new TabItemImpl<>(mContext, "rc", SimulateFragment.class));
        mFragmentTab.addTabItem(new TabItemImpl<>(mContext, "hh", DeliveryFragment.class));
        mFragmentTab.addTabItem(new TabItemImpl<>(mContext, "public", PublicFragment.class));
        mFragmentTab.addTabItem(new TabItemImpl<>(mContext, "mine", MeFragment.class));
        // Selects the first tab directly, because the RadioGroup listener is attached only below
        // and does not fire for the initial state.
        showMenu(R.id.home_tab_1);

        RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab is switched first, so the colorPrimary read in the loop is resolved
                // after that tab's theme was applied.
                showMenu(checkedId);
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton childAt = (RadioButton) group.getChildAt(i);
                    if (childAt.getId() == checkedId) {
                        childAt.setTextColor(ToolUI.getColorFromStyled(mContext, R.attr.colorPrimary));
                    } else {
                        childAt.setTextColor(ToolUI.getColor(R.color.tab_gray));
                    }
                }
            }
        });
    }

    /**
     * Maps a radio button id to a theme and tab tag. Tabs 1 and 2 also write their own OSS
     * configuration; tabs 3 and 4 leave it unchanged, so it stays whichever of the first two was
     * last shown. An unknown id changes nothing.
     */
    private void showMenu(int checkedId) {
        switch (checkedId) {
            case R.id.home_tab_1:
                AppUtil.setTheme(this, R.style.AppTheme);
                SpMgr.putOssConfig(C.Oss.OSS_CONFIG_RC);
                mFragmentTab.selectTab("rc");
                break;
            case R.id.home_tab_2:
                AppUtil.setTheme(this, R.style.AppTheme_Yellow);
                SpMgr.putOssConfig(C.Oss.OSS_CONFIG_HH);
                mFragmentTab.selectTab("hh");
                break;
            case R.id.home_tab_3://公共
                AppUtil.setTheme(this, R.style.AppTheme_Blue);
                mFragmentTab.selectTab("public");
                break;
            case R.id.home_tab_4://我
                AppUtil.setTheme(this, R.style.AppTheme);
                mFragmentTab.selectTab("mine");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            int grant = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
        }
    }

    /**
     * 提醒更新
     */
    private void versionUpdate() {
        UpdateManager.getInstance().checkAppUpdate(MainActivity.this, false, new UpdateManager.OnCheckFinished() {
            @Override
            public void onNeedToUpdate() {
                MainActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Post-increment: the first press sees 0, shows the hint and arms a 3000 ms timer that
            // sets the count back to 0; a second press within that window sees 1 and exits the
            // app. Later presses match no case.
            switch (keyBackClickCount++) {
                case 0:
                    ToastUtils.showShort(getApplicationContext(), "再按一次退出");
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            keyBackClickCount = 0;
                            timer.cancel();
                        }
                    }, 3000);
                    break;
                case 1:
                    AppActivityManager.getInstance().exit(this);
                    break;
            }
            // Every back press is consumed, so default back handling never finishes this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 注册网络广播监听
     */
    private void registerNetworkChangedReceiver() {
        mNetworkChangedReceiver = new NetworkChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkChangedReceiver, filter);
    }

    /**
     * 网络状态切换广播接收
     */
    public class NetworkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast that finds the network connected triggers the update check; losing
            // the connection does nothing.
            if (NetWorkUtil.checkConnectState(context)) {//网络链接上了
                Log.d(TAG, "NetworkChangedReceiver-->网络链接上了。");
                versionUpdate();
            }
        }
    }
}
