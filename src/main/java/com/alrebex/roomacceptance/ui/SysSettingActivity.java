/*
 * Settings screen that runs data sync, floor-plan download, local data clearing, logout,
 * database-file upload and pending room-photo upload. On create it finds the views, then counts
 * pending photo records for photo types 1 and 0 and shows the counts as badges. A photo upload has
 * two stages: images go to OSS through OssCallback, which saves the returned records and passes
 * them to uploadRoomPhotoInfoToServer. HttpCallback then marks the posted records and re-runs
 * getRoomPhotos to refresh the badges. Both callbacks hold the activity through weak references,
 * and onDestroy drops the activity's references to them.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.fragment.DeliveryFragment;
import com.alrebex.roomacceptance.fragment.PublicFragment;
import com.alrebex.roomacceptance.fragment.SimulateFragment;
import com.alrebex.roomacceptance.mgr.BuildingMgr;
import com.alrebex.roomacceptance.mgr.HHBuildingMgr;
import com.alrebex.roomacceptance.mgr.HHRoomTypeFloorMgr;
import com.alrebex.roomacceptance.mgr.HttpHHMgr;
import com.alrebex.roomacceptance.mgr.HttpMgr;
import com.alrebex.roomacceptance.mgr.PPPiCiMgr;
import com.alrebex.roomacceptance.mgr.RoomPhotoInfoMgr;
import com.alrebex.roomacceptance.mgr.RoomTypeFloorMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.SyncDataHHMgr;
import com.alrebex.roomacceptance.mgr.SyncDataMgr;
import com.alrebex.roomacceptance.mgr.SyncDataPPMgr;
import com.alrebex.roomacceptance.mgr.SyncDataRCMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.RoomPhotoInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.AppActivityManager;
import com.alrebex.roomacceptance.util.DialogUtil;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.NetWorkUtil;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.OssAbstractCallback;
import com.alrebex.roomacceptance.util.OssImageUtils;
import com.alrebex.roomacceptance.util.SdCardUtil;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/***
 * 系统设置
 */
public class SysSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created lazily in initData; both static callbacks reach it through their activity reference.
     */
    private RoomPhotoInfoMgr mRoomPhotoInfoMgr;
    private String mUserId;

    private List<RoomPhotoInfo> mHHNoUpload;//分户验收未上传的数据
    /**
     * Filled only when mHHNoUpload is empty; these are the records that
     * uploadRoomPhotoInfoToServer posts directly for photo type 1.
     */
    private List<RoomPhotoInfo> mHHNoUploadToServer;
    /**
     * Records for photo type 0 still waiting for the OSS stage; this list pairs with the
     * ll_upload_rc_pic click.
     */
    private List<RoomPhotoInfo> mRCNoUpload;
    private List<RoomPhotoInfo> mRCNoUploadToServer;

    /**
     * Count badges for photo types 1 and 0; getRoomPhotos and resetPhotos set their text and
     * visibility.
     */
    private TextView mTvHHRedDot;
    private TextView mTvRcRedDot;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_setting);

        // initView must run first because getRoomPhotos, reached from initData, writes to the
        // badge views that initView looks up; in the reverse order those fields would still be
        // null.
        initView();

        initData();
    }

    private void initData() {
        if(mRoomPhotoInfoMgr == null) {
            mRoomPhotoInfoMgr = new RoomPhotoInfoMgr(this);
        }

        // Every pending-photo query is scoped to this user id.
        mUserId = UserMgr.getUserId(this);

        getRoomPhotos();
    }

    /**
     * Empties the lists in place rather than nulling them, so the size checks in onClick then fall
     * through to "无数据需要上传". HttpCallback keeps its own copy of its list, so clearing here does not
     * change what a pending response marks.
     */
    private void clearData(){
        if(mHHNoUpload != null) {
            mHHNoUpload.clear();
        }
        if(mHHNoUploadToServer != null) {
            mHHNoUploadToServer.clear();
        }
        if(mRCNoUpload != null) {
            mRCNoUpload.clear();
        }
        if(mRCNoUploadToServer != null) {
            mRCNoUploadToServer.clear();
        }
    }

    /**
     * Used after the database is wiped: it hides both badges directly instead of re-querying.
     */
    private void resetPhotos(){
        clearData();

        //设置红点
        mTvHHRedDot.setVisibility(View.GONE);
        mTvRcRedDot.setVisibility(View.GONE);
    }

    /**
     * For each type it first asks for records not yet sent to OSS, and only if there are none does
     * it ask for records waiting for the server post. The badge shows whichever stage list is
     * non-empty, so 3 OSS-stage and 5 server-stage records show "3". When the first list has
     * entries, the server-stage field is not reassigned, but onClick checks the first list before
     * it anyway.
     */
    private void getRoomPhotos(){
        // Type 1 matches the ll_upload_hh_pic button and the HttpHHMgr endpoint; type 0 matches
        // ll_upload_rc_pic and HttpMgr.
        int photoType = 1;
        mHHNoUpload = mRoomPhotoInfoMgr.findRoomsByPhotoTypeNoUpload(photoType, mUserId);
        int hhNum = 0;
        if(null != mHHNoUpload && mHHNoUpload.size() != 0) {
            hhNum = mHHNoUpload.size();

        }else {
            mHHNoUploadToServer = mRoomPhotoInfoMgr.findRoomsByPhotoTypeNoUploadToServer(photoType, mUserId);
            if(null != mHHNoUploadToServer) {
                hhNum = mHHNoUploadToServer.size();
            }
        }


        photoType = 0;
        mRCNoUpload = mRoomPhotoInfoMgr.findRoomsByPhotoTypeNoUpload(photoType, mUserId);
        int rcNum = 0;
        if(null != mRCNoUpload && mRCNoUpload.size() != 0) {
            rcNum = mRCNoUpload.size();

        }else {
            mRCNoUploadToServer = mRoomPhotoInfoMgr.findRoomsByPhotoTypeNoUploadToServer(photoType, mUserId);
            if(null != mRCNoUploadToServer) {
                rcNum = mRCNoUploadToServer.size();
            }
        }

        //设置红点
        if(hhNum > 0) {
            mTvHHRedDot.setVisibility(View.VISIBLE);
            String str = hhNum > 99 ? "99+" : ""+hhNum;
            mTvHHRedDot.setText(str);
        }else {
            mTvHHRedDot.setVisibility(View.GONE);
        }

        if(rcNum > 0) {
            mTvRcRedDot.setVisibility(View.VISIBLE);
            String str = rcNum > 99 ? "99+" : ""+rcNum;
            mTvRcRedDot.setText(str);
        }else {
            mTvRcRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this activity as the click handler for every action, and wires the WiFi-only
     * checkbox separately.
     */
    protected void initView() {
        findViewById(R.id.tv_sync_data).setOnClickListener(this);
        findViewById(R.id.tv_sync_busi_data).setOnClickListener(this);

        //wifi同步图片设置
        boolean isOnlyWiFiSync = SpMgr.getSysWiFiSetting();
        CheckBox cbWiFi = (CheckBox) findView(R.id.cb_wifi_download);
        cbWiFi.setChecked(isOnlyWiFiSync);
        // Each toggle is written straight to SpMgr with no confirmation; the checkbox starts from
        // the stored value.
        cbWiFi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpMgr.setSysWiFiSetting(isChecked);
            }
        });

        findViewById(R.id.tv_clean_data).setOnClickListener(this);
        findViewById(R.id.tv_sync_diagram).setOnClickListener(this);

        // The shared commit button is relabelled and used as the logout trigger handled in
        // onClick.
        TextView commit = (TextView) findViewById(R.id.commit);
        commit.setText(R.string.logout);
        commit.setOnClickListener(this);

        mTvHHRedDot = (TextView) findViewById(R.id.tv_hh_red_dot);
        mTvRcRedDot = (TextView) findViewById(R.id.tv_rc_red_dot);
        findViewById(R.id.ll_upload_hh_pic).setOnClickListener(this);
        findViewById(R.id.ll_upload_rc_pic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sync_data://数据同步
                syncBaseData();
                break;
            case R.id.tv_sync_busi_data://问题数据同步
                syncBusinessData();
                break;
            case R.id.tv_clean_data://数据清除
                // Clearing is refused while any of the three managers reports records still
                // waiting for upload. These checks run before the confirmation dialog is shown.
                boolean hasNeedUploadBuilding = new BuildingMgr(mContext).isHasNeedUploadBuilding();
                boolean hasNeedUploadHHBuilding = new HHBuildingMgr(mContext).isHasNeedUploadBuilding();

                boolean hasNeedUploadBatchs = new PPPiCiMgr(mContext).isHasNeedUploadBatchs();


                if (hasNeedUploadHHBuilding || hasNeedUploadBuilding || hasNeedUploadBatchs) {
                    ToastUtils.showShort(this, "检测到有未上传数据，请上传后再清除数据");
                    return;
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(R.string.clean_data).setMessage("清除数据即清除您全部已下载的楼栋，批次，项目和房间数据")
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.continues, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The wipe runs on the click thread. The fragment notifications and the
                        // badge reset follow it so that no screen keeps showing counts or lists
                        // for deleted data.
                        DatabaseHelper.getHelper(getApplicationContext()).cleanDatas();
                        showMessage(getString(R.string.clean_complete));

                        //通知
                        EventUtils.postMainMethod(SimulateFragment.class.getName());
                        EventUtils.postMainMethod(DeliveryFragment.class.getName());
                        EventUtils.postMainMethod(PublicFragment.class.getName());

                        resetPhotos();
                    }
                });
                CustomDialog alertDialog = builder.create();
                ((LinearLayout)alertDialog.findViewById(R.id.ll_title)).setGravity(Gravity.LEFT);
                TextView tvTitle = (TextView) alertDialog.findViewById(R.id.tv_title);
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_clean, 0, 0, 0);
                alertDialog.show();
                break;
            //退出登录
            case R.id.commit:
                // Logout asks for confirmation first; the network call happens only from the
                // positive button.
                CustomDialog.Builder logoutBuilder = new CustomDialog.Builder(this);
                logoutBuilder.setTitle("退出登录").setMessage("退出后不会删除任何历史数据下次登录依然可以使用本帐号")
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //注销
                        logout();
                    }
                });
                CustomDialog csLogoutDialog = logoutBuilder.create();
                ((LinearLayout)csLogoutDialog.findViewById(R.id.ll_title)).setGravity(Gravity.LEFT);
                TextView tvLogoutTitle = (TextView) csLogoutDialog.findViewById(R.id.tv_title);
                tvLogoutTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_logout, 0, 0, 0);
                csLogoutDialog.show();
                break;
            case R.id.tv_sync_diagram://同步户型图
                downloadImage();
                break;
            //上传数据库
            case R.id.uploadDb:
                // The object key combines the login name, the current date-time and the database
                // file name, so each upload is stored under its own path.
                final String fileAbsolutePath = SdCardUtil.getDatabasePath(BaseApplication.getConfig().getDatabaseName());
                final String objectKey = "DB/Android/"+UserMgr.getLoginName(mContext) +"/"+ StringUtil.getCurrentDateTime()+"/"+ FileUtils.getFileName(fileAbsolutePath);

                // The file size is read up front so the confirmation text can include it.
                String fileSizeString = FileUtils.getFileSizeString(fileAbsolutePath);

                DialogUtil.showAlert(mContext, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The OSS config is stored before SpMgr.getBucket() is read in the next
                        // call, so the bucket comes from that config.
                        SpMgr.putOssConfig(C.Oss.OSS_CONFIG_RC);

                        showProgress("数据上传中...");
                        OSSAppUtil.asyncPutObject(mContext, SpMgr.getBucket(), objectKey, fileAbsolutePath, new OssAbstractCallback() {
                            @Override
                            public void succeed(String putUrl) {
                                showMsgAndDisProgress("上传成功！");
                            }

                            @Override
                            public void fialed() {
                                showMsgAndDisProgress("抱歉，上传失败了，请重试！");
                            }
                        });
                    }
                }, "上传系统数据包？", "文件大小"+fileSizeString+"，建议在WiFi环境下操作。");
                break;
            case R.id.ll_upload_hh_pic://分户验收数据上传
                // The OSS stage takes priority: when images are pending, only they are sent, and
                // the server post follows from OssCallback. Otherwise any server-stage records are
                // posted directly. Each path returns right after starting so the fallback message
                // is not shown.
                if(mHHNoUpload != null && mHHNoUpload.size() > 0) {
                    showProgress("数据上传中...");
                    // One OssCallback instance is reused across clicks. setPhotoType overwrites
                    // its type, so the instance always carries the type of the latest click.
                    if(callback == null) {
                        callback = new OssCallback(this);
                    }
                    callback.setPhotoType(1);
                    mRoomPhotoInfoMgr.uploadRoomPhotoImage(mHHNoUpload, 1, callback);
                    return;
                }
                if(mHHNoUploadToServer != null && mHHNoUploadToServer.size() > 0) {
                    showProgress("数据上传中...");
                    uploadRoomPhotoInfoToServer(1, mHHNoUploadToServer);
                    return;
                }
                showMessage("无数据需要上传");
                break;
            case R.id.ll_upload_rc_pic://模拟交楼验收数据上传
                // Same two-stage choice as above, for photo type 0.
                if(mRCNoUpload != null && mRCNoUpload.size() > 0) {
                    showProgress("数据上传中...");
                    if(callback == null) {
                        callback = new OssCallback(this);
                    }
                    callback.setPhotoType(0);
                    mRoomPhotoInfoMgr.uploadRoomPhotoImage(mRCNoUpload, 0, callback);
                    return;
                }
                if(mRCNoUploadToServer != null && mRCNoUploadToServer.size() > 0) {
                    showProgress("数据上传中...");
                    uploadRoomPhotoInfoToServer(0, mRCNoUploadToServer);
                    return;
                }
                showMessage("无数据需要上传");
                break;

                default:
                    break;
        }
    }

    private OssCallback callback;
    private HttpCallback mHttpCallback;

    /**
     * Weakly references the activity so an OSS upload in flight does not keep a destroyed screen
     * alive. On a list result it saves the records, re-reads the server-stage records for the same
     * type, and starts the server post. succeed and onProgress do nothing, and a failure shows a
     * message and closes the progress.
     */
    private static class OssCallback implements OssImageUtils.OssCallback{
        private WeakReference<SysSettingActivity> activity;
        private int photoType;

        public void setPhotoType(int photoType) {
            this.photoType = photoType;
        }

        public OssCallback(SysSettingActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void succeedOssImageInfoList(List list) {
            if(activity.get() == null) {
                return;
            }
            activity.get().mRoomPhotoInfoMgr.addOrUpdate(list);
            // The query runs after addOrUpdate so that the records just saved are part of the
            // server post.
            List<RoomPhotoInfo> listRoomPhotoInfo = activity.get().mRoomPhotoInfoMgr.findRoomsByPhotoTypeNoUploadToServer(photoType, activity.get().mUserId);
            activity.get().uploadRoomPhotoInfoToServer(photoType, listRoomPhotoInfo);
        }

        @Override
        public void succeed() {

        }

        @Override
        public void fialed() {
            if(activity.get() == null) {
                return;
            }
            activity.get().showMsgAndDisProgress("抱歉，上传失败了，请重试！");
        }

        @Override
        public void onProgress(String progress) {

        }
    }

    /**
     * Marks the posted records as uploaded ("2") and then refreshes the badges. It holds only a
     * copy of the list given by the most recent setList, so one instance serves both photo types.
     */
    private static class HttpCallback implements StringCallBack.HttpCallBack{
        private List<RoomPhotoInfo> list;
        private WeakReference<SysSettingActivity> reference;

        public HttpCallback(SysSettingActivity activity) {
            reference = new WeakReference<>(activity);
        }

        public void setList(List<RoomPhotoInfo> list) {
            // Copies the list so later clearing of the activity's lists cannot empty it; a null
            // argument stays null.
            this.list = list == null ? null : new ArrayList<>(list);
        }

        @Override
        public void onSuccess(String responseInfo, Object pojo) {
            if(reference.get() == null) {
                return;
            }
            // Each posted record is set to "2" and the whole list is written back in one
            // addOrUpdate call before the success message.
            for(RoomPhotoInfo roomPhotoInfo : list) {
                roomPhotoInfo.setIsUpload("2");
            }

            reference.get().mRoomPhotoInfoMgr.addOrUpdate(list);

            reference.get().showMsgAndDisProgress("上传成功");

            // Re-runs both queries so the lists and badges reflect the updated records.
            reference.get().getRoomPhotos();
        }

        @Override
        public void onError(String msg, int errorNo, String strMsg) {
            if(reference.get() == null) {
                return;
            }
            // Shows the server's message when there is one, otherwise a generic retry message;
            // either way the progress is closed.
            if(!TextUtils.isEmpty(msg)) {
                reference.get().showMsgAndDisProgress(msg);
            }else {
                reference.get().showMsgAndDisProgress("抱歉，上传失败了，请重试！");
            }
        }
    }

    /**
     * The two branches differ only in endpoint: type 1 goes to HttpHHMgr, and any other type goes
     * to HttpMgr. Both reuse one lazily created HttpCallback whose list is replaced on each call.
     */
    private void uploadRoomPhotoInfoToServer(int photoType, List<RoomPhotoInfo> listRoomPhotoInfo) {
        if (photoType == 1) {
            if(mHttpCallback == null) {
                mHttpCallback = new HttpCallback(this);
            }
            mHttpCallback.setList(listRoomPhotoInfo);
            HttpHHMgr.uploadImageData(listRoomPhotoInfo, mHttpCallback);
        }else {
            if(mHttpCallback == null) {
                mHttpCallback = new HttpCallback(this);
            }
            mHttpCallback.setList(listRoomPhotoInfo);
            HttpMgr.uploadImageData(listRoomPhotoInfo, mHttpCallback);
        }
    }

    /**
     * Local logout happens only after the server call succeeds. It turns auto-login off and then
     * hands over to AppActivityManager. On error only the message is shown and the user stays
     * logged in.
     */
    private void logout() {
        showProgress("正在退出...");
        HttpMgr.logout(new StringCallBack.HttpCallBack() {
            @Override
            public void onSuccess(String responseInfo, Object pojo) {
                disShowProgress();
                //退出登录时,设置为非自动登录模式
                UserMgr.setAutoLogin(false);
                AppActivityManager.getInstance().logout(mContext);

            }
            @Override
            public void onError(String msg, int errorNo, String strMsg) {
                showMsgAndDisProgress(msg);
            }
        });
    }

    /**
     * 同步基础数据
     */
    private void syncBaseData() {
        LogUtils.i(TAG, "同步基础数据");
        // Without a connection no menu is shown.
        if (NetWorkUtil.checkConnectState(mContext)) {
            String[] types = new String[]{"交楼验收", "分户验收", "承接查验"};
            DialogUtil.showMenu(mContext, types, -1, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choice 0 uses SyncDataRCMgr and notifies SimulateFragment, and choice 1 uses
                    // SyncDataHHMgr and notifies DeliveryFragment. Choice 2 uses SyncDataPPMgr
                    // with no notification. The notifications are posted before the sync starts,
                    // not after it finishes, and any other index leaves the manager null.
                    SyncDataMgr syncDataMgr = null;
                    if(which == 0) {
                        syncDataMgr = new SyncDataRCMgr(mContext);
                        EventUtils.postMainMethod(SimulateFragment.class.getName());
                    }else if(which == 1) {
                        syncDataMgr = new SyncDataHHMgr(mContext);
                        EventUtils.postMainMethod(DeliveryFragment.class.getName());
                    }else {
                        if(which == 2) {
                            syncDataMgr = new SyncDataPPMgr(mContext);
                        }
                    }
                    syncBaseData(syncDataMgr);
                }
            }, null, "更新基础数据");
        } else {
            showMessage("您还没联网，同步数据需要连接网络。");
        }
    }

    /**
     * A null manager does nothing. When isAllow returns false it returns before any progress is
     * shown, so nothing needs closing. Otherwise the progress opened here is closed by either
     * callback, which shows the returned text.
     */
    private void syncBaseData(SyncDataMgr syncDataMgr) {
        if (syncDataMgr != null) {
            if (!syncDataMgr.isAllow()) {
                return;
            }
            showProgress("数据同步中...");

            syncDataMgr.syncBaseData(new SyncDataMgr.Callback() {
                @Override
                public void onSuccess(String responseInfo, Object pojo) {
                    showMsgAndDisProgress(responseInfo);
                }

                @Override
                public void onError(String msg, int errorNo, String strMsg) {
                    showMsgAndDisProgress(msg);
                }

                @Override
                public void onProgress(long count, long current) {
                }
            });
        }
    }

    /**
     * 同步业务数据
     */
    private void syncBusinessData() {
        LogUtils.i(TAG, "同步问题数据");
        if (NetWorkUtil.checkConnectState(mContext)) {
            String[] types = new String[]{"交楼验收", "分户验收", "承接查验"};
            DialogUtil.showMenu(mContext, types, -1, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Same mapping of menu index to manager as the base-data sync, but no fragment
                    // is notified.
                    SyncDataMgr syncDataMgr = null;
                    if(which == 0) {
                        syncDataMgr = new SyncDataRCMgr(mContext);
                    }else if(which == 1) {
                        syncDataMgr = new SyncDataHHMgr(mContext);
                    }else {
                        if(which == 2) {
                            syncDataMgr = new SyncDataPPMgr(mContext);
                        }
                    }
                    syncBusinessData(syncDataMgr);
                }
            }, null, "同步问题数据");
        } else {
            showMessage("您还没联网，同步数据需要连接网络。");
        }
    }

    /**
     * Same gating and progress handling as the base-data overload, but it calls syncBusinessData
     * on the manager.
     */
    private void syncBusinessData(SyncDataMgr syncDataMgr) {
        if (syncDataMgr != null) {
            if (!syncDataMgr.isAllow()) {
                return;
            }
            showProgress("数据同步中...");

            syncDataMgr.syncBusinessData(new SyncDataMgr.Callback() {
                @Override
                public void onSuccess(String responseInfo, Object pojo) {
                    showMsgAndDisProgress(responseInfo);
                }

                @Override
                public void onError(String msg, int errorNo, String strMsg) {
                    showMsgAndDisProgress(msg);
                }

                @Override
                public void onProgress(long count, long current) {
                }
            });
        }
    }

    /**
     * 同步户型图
     */
    private void downloadImage() {
        // Only two choices are offered here; any other index does nothing.
        String[] strings = new String[]{"交楼验收", "分户验收"};
        DialogUtil.showMenu(mContext, strings, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0) {
                    downloadJLImage();
                }else if(which == 1) {
                    downloadFHImage();
                }
            }
        }, null, "同步户型图");
    }

    private void downloadJLImage() {
        // The progress is opened on the calling thread before the work is queued. Either HTTP
        // callback closes it.
        showProgress("正在同步(交楼验收)户型图...", false);
        ThreadPoolFactory.getDownLoadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The floor query and the request start run on a download-pool thread, not the
                // main thread.
                RoomTypeFloorMgr roomTypeFloorMgr = new RoomTypeFloorMgr(getApplicationContext());
                HttpMgr.updateDiagramFile(roomTypeFloorMgr.findAll(), new StringCallBack.HttpCallBack() {

                    @Override
                    public void onSuccess(String responseInfo, Object pojo) {
                        showMsgAndDisProgress(responseInfo);
                    }

                    @Override
                    public void onError(String msg, int errorNo, String strMsg) {
                        showMsgAndDisProgress(msg);
                    }
                });

            }
        });

    }

    private void downloadFHImage() {
        showProgress("正在同步(分户验收)户型图...", false);
        ThreadPoolFactory.getDownLoadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Same flow as downloadJLImage, using the HH floor manager and HttpHHMgr.
                HHRoomTypeFloorMgr roomTypeFloorMgr = new HHRoomTypeFloorMgr(getApplicationContext());
                HttpHHMgr.updateDiagramFile(roomTypeFloorMgr.findAll(), new StringCallBack.HttpCallBack() {

                    @Override
                    public void onSuccess(String responseInfo, Object pojo) {
                        showMsgAndDisProgress(responseInfo);
                    }

                    @Override
                    public void onError(String msg, int errorNo, String strMsg) {
                        showMsgAndDisProgress(msg);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the lists and closes any open progress. Callbacks still in flight keep only weak
        // references, and they skip their work once the activity has been collected.
        clearData();

        disShowProgress();
        callback = null;
        mHttpCallback = null;
    }
}
