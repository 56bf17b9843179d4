/*
 * Checks a server for a newer build of the app, asks the user about it, downloads the APK to a
 * temporary file on external storage, checks that its signing certificates match the running app,
 * and hands it to the system installer. checkAppUpdate reads the installed version and calls
 * checkVersion, whose reply arrives on a Handler that picks the notice or the result dialog.
 * Confirming the notice opens the download dialog, which starts a thread running mdownApkRunnable.
 * The download callbacks post codes to mHandler, which updates the progress bar or installs. All
 * state lives in fields of one shared instance, so mUpdate, apkUrl and isNeedUpdate must be set by
 * a check before the download path runs.
 */
package com.alrebex.roomacceptance.version;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.HttpMgr;
import com.alrebex.roomacceptance.util.CompatibleUtil;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.JSONUtil;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
    private static final String TAG = "UpdateManager";
    /**
     * Created lazily by getInstance; its fields carry state from a version check to a later
     * download and install.
     */
    private static UpdateManager updateManager = null;

    /**
     * Codes that the download code posts to mHandler.
     */
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAILED = 3;

    /**
     * Values for the flag argument of showLatestOrFailDialog.
     */
    private static final int DIALOG_TYPE_LATEST = 0;
    private static final int DIALOG_TYPE_FAIL = 1;

    /**
     * Last parsed server reply; the download runnable and installApk read the name, version and
     * delete-database flag from it.
     */
    private Update mUpdate;
    private String updateMsg = "";
    private String apkUrl = "";
    private String savePath = ""; //apk保存到sd卡的路径
    /**
     * Final APK location; the download is written to tmpFilePath first and renamed here only when
     * it completes, so a partial file never carries the .apk name.
     */
    private String apkFilePath = "";
    private String tmpFilePath = "";
    /**
     * Sizes as text such as "12.34MB", written by downloadProgress and read by mHandler.
     */
    private String apkFileSize;
    private String tmpFileSize;
    /**
     * "1" for an "S" update, which is forced; "0" for a "G" update, which is optional.
     */
    private String isNeedUpdate;

    private Dialog noticeDialog;
    private Dialog downloadDialog;
    private Dialog latestOrFailDialog;

    private ProgressDialog mProDialog;
    private ProgressBar mProgress;
    private TextView mProgressText;
    /**
     * Percent of the download done, 0 to 100 for normal sizes.
     */
    private int progress;
    private Thread downLoadThread;

    private Context mContext;
    private OnCheckFinished callBack;
    private int curVersionCode;
    private String curVersionName = "";

    public UpdateManager() {

    }

    /**
     * Each call clears interceptFlag, so a cancel from an earlier download does not suppress
     * installing in a new one.
     */
    public static UpdateManager getInstance() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        updateManager.interceptFlag = false;
        return updateManager;
    }

    /**
     * Set by the download dialog's cancel button; onResponse reads it to skip installing a
     * download that finishes after cancel.
     */
    private boolean interceptFlag;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this instance, so work
     * posted here from the download thread runs on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // progress and the size strings were set by downloadProgress just before this
                    // message was sent.
                    mProgress.setProgress(progress);
                    mProgressText.setText(tmpFileSize + "/" + apkFileSize);
                    break;
                case DOWN_OVER:
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    installApk();
                    break;
                case DOWN_NOSDCARD:
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    showToast(R.string.download_failed_no_sd_card);
                    break;
                case DOWN_FAILED:
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    showToast(R.string.version_download_failed);
                    break;
                default:
                    break;
            }
        }
    };

    private void showToast(final int msgId) {
        // Posting through mHandler lets this be called from the download thread as well as from
        // the thread owning mHandler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLong(mContext, msgId);
            }
        });
    }

    /**
     * 版本更新入口
     *
     * @param context
     */
    public void checkAppUpdate(Context context, final boolean isShowMsg, OnCheckFinished callBackFun) {
        mContext = context;
        this.callBack = callBackFun;
        getCurrentVersion();
        // The checking dialog is cancelable, so one that is no longer showing was closed by the
        // user and is discarded so a new one can be made.
        if (mProDialog != null && !mProDialog.isShowing()) {
            mProDialog = null;
        }
        if (isShowMsg) {
            if (mProDialog == null) {
                String msg = mContext.getResources().getString(R.string.version_checking);
                mProDialog = ProgressDialog.show(mContext, null, msg, true, true);
            } else if (mProDialog.isShowing() || (latestOrFailDialog != null && latestOrFailDialog.isShowing())) {
                return;
            }
        }
        checkVersion(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A checking dialog that exists but was cancelled by the user means the result is
                // dropped, even a forced update.
                if (mProDialog != null && !mProDialog.isShowing()) {
                    return;
                }
                //进度条对话框不显示 - 检测结果也不显示
                if (isShowMsg && mProDialog != null) {
                    mProDialog.dismiss();
                    mProDialog = null;
                }
                // checkVersion sends what == 1 on success and 0 on failure. A null Update, meaning empty or
                // unparsable data, shows nothing at all.
                if (msg.what == 1) {
                    mUpdate = (Update) msg.obj;
                    if (mUpdate != null) {
                        String updateType = mUpdate.getUpdateType();
                        // Only these two types lead to the notice; any other type counts as up to
                        // date. For example "S" sets isNeedUpdate to "1", which turns the notice's
                        // second button into exit.
                        if ("S".equals(updateType) || "G".equals(updateType)) {
                            apkUrl = mUpdate.getApkDownLoad();
                            isNeedUpdate = "S".equals(updateType) ? "1" : "0";
                            updateMsg = mUpdate.getApkDesc();
                            showNoticeDialog();
                        } else {
                            if (isShowMsg) {
                                showLatestOrFailDialog(DIALOG_TYPE_LATEST);
                            }
                        }
                    }
                } else {
                    if (isShowMsg) {
                        showLatestOrFailDialog(DIALOG_TYPE_FAIL);
                    }
                }
            }
        });
    }

    /**
     * Sends the installed version code and name through HttpMgr, and parses the reply's "data"
     * field with Gson into an Update; a JSON error or a request error sends what == 0.
     */
    private void checkVersion(final Handler handler) {
        HttpMgr.getVersion(curVersionCode, curVersionName, new StringCallBack.HttpCallBack() {
            @Override
            public void onSuccess(String result, Object o) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // optString returns an empty string when the key is missing, and that is
                    // passed on to the Gson parse.
                    String data = jsonObject.optString("data");
                    Update update = JSONUtil.fromGsonString(data, Update.class);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = update;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(String errorMsg, int errorNo, String strMsg) {
                LogUtils.e(TAG, errorMsg);
                handler.sendEmptyMessage(0);
            }
        }, 0);
    }

    /**
     * 最新or获取失败对话框
     */
    private void showLatestOrFailDialog(int flag) {
        // Dismisses any earlier result dialog so only one is on screen.
        if (latestOrFailDialog != null) {
            latestOrFailDialog.dismiss();
            latestOrFailDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.tips);
        if (flag == DIALOG_TYPE_LATEST) {
            builder.setMessage(R.string.version_newest);
        } else if (flag == DIALOG_TYPE_FAIL) {
            builder.setMessage(R.string.version_get_failed);
        }
        // A null listener makes the button just close the dialog.
        builder.setPositiveButton(R.string.ok, null);
        latestOrFailDialog = builder.create();
        latestOrFailDialog.show();
    }

    /**
     * 获取当前客户端版本信息
     */
    private void getCurrentVersion() {
        // If the package lookup fails, the earlier values stay: "" and 0 before any successful
        // read.
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            curVersionName = info.versionName;
            curVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * 显示版本更新通知对话框
     */
    private void showNoticeDialog() {
        // Returns while a notice is already visible, so repeated checks do not stack notices.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.version_tips);
        builder.setMessage(updateMsg);
        builder.setPositiveButton(R.string.version_update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        // For a forced update the button reads exit and reports onNeedToUpdate to the caller; for
        // an optional one it only closes.
        builder.setNegativeButton("1".equals(isNeedUpdate) ? R.string.exit : R.string.later, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ("1".equals(isNeedUpdate) && callBack != null) {
                    callBack.onNeedToUpdate();
                }
            }
        });
        noticeDialog = builder.create();
        // Not cancelable, so the back key cannot close it; the user must press one of the two
        // buttons.
        noticeDialog.setCancelable(false);
        noticeDialog.show();
    }

    /**
     * 显示下载进度条对话框
     */
    private void showDownloadDialog() {
        // While the download dialog is showing, no second dialog or download thread is started.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.version_downloading);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
        builder.setContentView(v);
        // Cancel does not end the transfer; it sets interceptFlag so a finished download is not
        // installed, and for a forced update it reports onNeedToUpdate.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                interceptFlag = true;
                if ("1".equals(isNeedUpdate) && callBack != null) {
                    callBack.onNeedToUpdate();
                }
            }
        });
        downloadDialog = builder.create();
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
        // Starts after the views are inflated, so mProgress and mProgressText exist before the
        // first DOWN_UPDATE arrives.
        downloadApk();
    }

    /**
     * Runs on downLoadThread; mUpdate and apkUrl must already be set by the version check.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Example: apk name "ra" and version "1.2" give "roomacceptance_ra_1.2.apk" here
                // and "roomacceptance_ra_1.2.tmp" below.
                String apkName = "roomacceptance" + "_" + mUpdate.getApkName() + "_" + mUpdate.getApkVersion();
                if (!apkName.endsWith(".apk")) {
                    apkName += ".apk";
                }

                String tmpName = "roomacceptance" + "_" + mUpdate.getApkName() + "_" + mUpdate.getApkVersion() + ".tmp";//temp

                // 判断SD卡是否存在
                boolean sdcardExist = Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED);
                // Paths are assigned only when external storage is mounted; otherwise the fields
                // keep their earlier values, "" before any download.
                if (sdcardExist) {
                    savePath = C.dir.CACHE_APK_VERSION_PATH;
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    apkFilePath = savePath + apkName;
                    tmpFilePath = savePath + tmpName;
                }
                // 没有挂载SD卡，无法下载文件
                if (apkFilePath == null || apkFilePath == "") {
                    mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                    return;
                }
                final File apkfile = new File(apkFilePath);
                // An APK already saved under this name is reused if its signing certificates match
                // the app; otherwise it is deleted and downloaded again.
                if (apkfile.exists()) {
                    if (isSignedLikeThisApp(apkfile)) {
                        //如果已存在则直接安装
                        downloadDialog.dismiss();
                        installApk();
                        return;
                    }
                    apkfile.delete();
                }
                // FileCallback writes the response body into the temp file's directory under the
                // temp file's name.
                HttpUtils.downloadFile(mContext, apkUrl, new FileCallback(FileUtils.getDir(tmpFilePath), FileUtils.getFileName(tmpFilePath)) {
                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progressVal, long networkSpeed) {
                        super.downloadProgress(currentSize, totalSize, progressVal, networkSpeed);
                        LogUtils.d(TAG, "已下载文件大小：" + currentSize + "，总文件大小：" + totalSize + "，进度：" + progressVal + "，网速：" + networkSpeed);

                        DecimalFormat df = new DecimalFormat("0.00");
                        // Example: 5242880 of 10485760 bytes gives "5.00MB", "10.00MB" and
                        // progress 50. If totalSize is 0, float division gives NaN or infinity,
                        // which the int cast turns into 0 or Integer.MAX_VALUE.
                        apkFileSize = df.format((float) totalSize / 1024 / 1024) + "MB";
                        tmpFileSize = df.format((float) currentSize / 1024 / 1024) + "MB";
                        progress = (int) ((float) currentSize / totalSize * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, File file, Request request, Response response) {
                        // If renameTo fails, no message is sent and the download dialog stays
                        // open.
                        if (file.renameTo(apkfile)) {//下载完成后->重命名
                            if (!interceptFlag) {
                                // 下载完毕后，下载对话框消失，安装apk
                                mHandler.sendEmptyMessage(DOWN_OVER);
                            }
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        mHandler.sendEmptyMessage(DOWN_FAILED);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAILED);
            }
        }
    };

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        // Each call starts a new thread running the same runnable.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 安装apk文件
     */
    private void installApk() {
        // Reached from DOWN_OVER and from the runnable when a matching APK already exists; the
        // signatures are checked again before installing.
        File apkfile = new File(apkFilePath);
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(apkfile)) {
            apkfile.delete();
            showToast(R.string.version_download_failed);
            return;
        }
        // When the server's reply asks for it, local database data is cleared before the installer
        // is launched.
        boolean isDeleteDb = mUpdate.isDeleteDb();
        if (isDeleteDb) {
            DatabaseHelper.getHelper(mContext).cleanDatas();
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a Context that is not
        // an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CompatibleUtil.setIntentDataAndType(mContext, i,
                "application/vnd.android.package-archive", apkfile, true);
        mContext.startActivity(i);
    }

    /**
     * 校验apk签名与当前应用签名一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        // Returns false if the file cannot be parsed as a package or has no signatures.
        // Arrays.equals compares the two arrays element by element, so the count and the order of
        // certificates must both match.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            Signature[] own = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return own != null && Arrays.equals(own, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Closes and drops the notice and download dialogs; the checking and result dialogs are not
     * touched here.
     */
    public void onDestroy() {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    /**
     * checkAppUpdate also replaces this callback with the one it is given.
     */
    public void setCallBack(OnCheckFinished callBack) {
        this.callBack = callBack;
    }

    public interface OnCheckFinished {
        /**
         * Called when the user closes or cancels a forced ("S") update.
         */
        void onNeedToUpdate();
    }
}
