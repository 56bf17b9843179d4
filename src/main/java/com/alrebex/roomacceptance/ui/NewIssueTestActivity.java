/*
 * Test screen for issue photos and signatures. The camera button builds a numbered path, has the
 * camera app write the picture there, then on success opens TuyaPhotoActivity on it, and onRestart
 * shows that file in ivImg when the user returns. The signature button opens SignatureActivity
 * with another numbered path; the returned file is shown on the button, resized through
 * BitmapUtil, saved back and uploaded through OSSUploadAsyncTask, after which a tap opens
 * ShowSignImgActivity instead. Photos and signatures draw numbers from one photoNum counter, and
 * photoPath, signPath and isSign carry state from a click to its result.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.tasks.OSSDownloadAsyncTask;
import com.alrebex.roomacceptance.tasks.OSSDownloadListener;
import com.alrebex.roomacceptance.tasks.OSSUploadAsyncTask;
import com.alrebex.roomacceptance.tasks.OSSUploadListener;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.BitmapUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NewIssueTestActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private Button btnCamera, btnCamera2, btnSignature, btnSignImg;
    private TextView btnDel;      //删除签名区域
    private ImageView ivImg;
    /**
     * Fixed sample values set in initData; they form the folder and file prefix of every generated
     * path.
     */
    private String roomCode, part;
    private File file;
    /**
     * Path of the latest camera capture, set before launching the camera and read in
     * onActivityResult and onRestart.
     */
    private String photoPath;
    /**
     * Path handed to SignatureActivity; the view action opens this same path.
     */
    private String signPath;
    /**
     * Request codes 1, 2 and 3, which onActivityResult uses to tell which activity returned.
     */
    private final static int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    private final static int REQUEST_CODE_CAPTURE_CAMEIA2 = REQUEST_CODE_CAPTURE_CAMEIA + 1;
    private final static int REQUEST_CODE_SIGNATURE = REQUEST_CODE_CAPTURE_CAMEIA2 + 1;
    /**
     * Next sequence number for makePhotoDir; it starts at 1 for each activity instance.
     */
    private int photoNum = 1;
    /**
     * True while a signature image is shown, switching the button from signing to viewing.
     */
    private boolean isSign = false;
    private String tag = "NewIssueTestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_issue_test);

        initData();
        initView();
    }

    @Override
    public void initData() {
        roomCode = "xx栋 xx房";
        part = "客厅";

    }

    @Override
    public void initView() {
        btnCamera = (Button) findViewById(R.id.btn_camera);
        btnCamera2 = (Button) findViewById(R.id.btn_camera2);
        btnSignature = (Button) findViewById(R.id.btn_signature);

        ivImg = (ImageView) findViewById(R.id.iv_img);
        btnSignImg = (Button) findViewById(R.id.btn_sign_img);      //签名图片
        btnDel = (TextView) findViewById(R.id.btn_del);      //签名删除

        btnCamera.setOnClickListener(this);
        btnCamera2.setOnClickListener(this);
        btnSignature.setOnClickListener(this);
        btnSignImg.setOnClickListener(this);
        btnDel.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //callback返回时
        Log.i(tag, "onActivityResult callback!!");
        // Cancelled or failed results only log; nothing is shown or uploaded.
        if (resultCode == RESULT_OK) {
            Log.i(tag, "onActivityResult OK!!!!");
            Intent intent = new Intent(NewIssueTestActivity.this,
                    TuyaPhotoActivity.class);
            Bundle bdl = new Bundle();
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE_CAMEIA:
                    //照相返回时
                    bdl.putString("photoPath", photoPath);
                    intent.putExtras(bdl);
                    startActivity(intent);
                    break;
                case REQUEST_CODE_CAPTURE_CAMEIA2:
                    intent = new Intent(this, TuyaPhotoActivity.class);
                    bdl.putString("photoPath", photoPath);
                    intent.putExtras(bdl);
                    startActivity(intent);
                    break;

                case REQUEST_CODE_SIGNATURE://签名返回
                    // The signature path is read back from the result data rather than from
                    // signPath.
                    String signImageUrl = data.getStringExtra("photoPath");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half width and half height, a quarter of the
                    // pixels; a 1200 by 400 signature decodes as 600 by 200.
                    options.inSampleSize = 2;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(signImageUrl, options);
                    if (bitmap != null) {
                        Drawable drawable = BitmapUtil.bitmapToDrawble(bitmap, this);
                        if (drawable != null) {
                            btnSignImg.setBackgroundDrawable(drawable);
                            btnSignImg.setText("");

                            // From now on tapping the button shows the image instead of starting a
                            // new signature.
                            isSign = true;//点击查看图片
                        }
                    }

                    //保存签名图片
                    Bitmap smallSignBitmap = BitmapUtil.bitmapResizes(bitmap, 600, 200);
                    // The resized copy overwrites the original file, so the upload below sends
                    // that version.
                    BitmapUtil.saveBitmap2file(smallSignBitmap, signImageUrl);

                    //上传签名图片
                    OSSUploadAsyncTask ossUploadAsyncTask = new OSSUploadAsyncTask(this);
                    Map<String, String> photos = new HashMap<>();
                    // The map pairs the key "signature1" with the local file; both listener
                    // callbacks only show a toast.
                    photos.put("signature1", signImageUrl);
                    ossUploadAsyncTask.execute(photos, 1, 1, 0, new OSSUploadListener() {
                        @Override
                        public void onSuccess(OSSUploadAsyncTask task, Map<String, String> successPhotos, Map<String, String> errorPhotos) {
                            Toast.makeText(NewIssueTestActivity.this, "签名上传成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(OSSUploadAsyncTask task, Map<String, String> successPhotos, Map<String, String> errorPhotos, Map<String, Exception> exceptions) {
                            Toast.makeText(NewIssueTestActivity.this, "签名上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
            }

        } else {
            Log.i(tag, "onActivityResult Fail!!!!");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds "<external storage>/photo/<roomCode>/<part>_NNN" with the counter padded to three
     * digits, then advances the counter. For photoNum 7 the tail is "客厅_007", for 42 "客厅_042";
     * from 100 on no padding is added, so 123 gives "客厅_123". The path has no file extension.
     */
    private String makePhotoDir(String roomCode, String part) {
        //photo路径规则：房间/问题部位_编号，编号用3位数
        String photoDirName = Environment.getExternalStorageDirectory()
                + "/photo/" + roomCode + "/" + part + "_";
        String xx = "";
        if (photoNum < 10) {
            xx = "00";
        } else if (photoNum < 100) {
            xx = "0";
        }
        photoDirName += xx + photoNum;
        photoNum++;
        return photoDirName;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // onRestart runs whenever the activity returns from being stopped, such as after the
        // camera or TuyaPhotoActivity, so the latest capture is redisplayed each time. When
        // nothing decodes, decodeFile returns null and ivImg keeps its background.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        newOpts.inSampleSize = 2; //inSampleSize为宽高的缩放比例（如缩小4倍，返回的Bitmap的长和宽是原来的1/4）
        newOpts.inInputShareable = true;// 设置图片可以被回收
        newOpts.inPurgeable = true;// 同时设置才会有效
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, newOpts);//为了避免内存溢出，适当加inSampleSize来优化。 每二个点取一个点
        if (bitmap != null) {
            Drawable drawble = BitmapUtil.bitmapToDrawble(bitmap, this);
            if (drawble != null) {
                ivImg.setBackgroundDrawable(drawble);
            }
        }
    }

    private void testDownloadOssFile() {
        //下载文件
        OSSDownloadAsyncTask ossDownloadAsyncTask = new OSSDownloadAsyncTask(this);

        //设置下载文件路径
        String photoPath = Environment.getExternalStorageDirectory()
                + "/photo/" + "testfile.jpg";
        // The map pairs the key "signature1" with the local file path to write, here a fixed
        // testfile.jpg.
        Map<String, String> photos = new HashMap<>();
        photos.put("signature1", photoPath);
        ossDownloadAsyncTask.execute(photos, 1, 1, 0, new OSSDownloadListener() {    //下载文件
            @Override
            public void onSuccess(OSSDownloadAsyncTask task, Map<String, String> successPhotos, Map<String, String> errorPhotos) {
                Toast.makeText(NewIssueTestActivity.this, "签名下载成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(OSSDownloadAsyncTask task, Map<String, String> successPhotos, Map<String, String> errorPhotos, Map<String, Exception> exceptions) {
                Toast.makeText(NewIssueTestActivity.this, "签名下载失败", Toast.LENGTH_SHORT).show();
            }
        });

        Log.i(tag, "photoPath=" + photoPath);
    }

    @Override
    public void onClick(View v) {
        // Storage state is read once per click, though only the camera branch checks it.
        String state = Environment.getExternalStorageState();
        switch (v.getId()) {
            case R.id.btn_camera: //拍照
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    // SD card is exist
                    Intent intent;
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    photoPath = makePhotoDir(roomCode, part);
                    Log.i(tag, "photoPath= " + photoPath);
                    // Parent folders are created first so the camera app can write the capture to
                    // this path, which is passed as EXTRA_OUTPUT.
                    file = new File(photoPath);
                    File file2 = file.getParentFile();
                    if (!file2.exists()) {
                        file2.mkdirs();
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

                    // Request code 1 makes onActivityResult open TuyaPhotoActivity on photoPath.
                    startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
                } else {
                    Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_camera2://下载
                Toast.makeText(this, "click!!!", Toast.LENGTH_LONG).show();
                testDownloadOssFile();

                break;

            case R.id.btn_del://签名删除
                // Only the button is reset; the signature file stays on disk, and with isSign
                // false the next tap starts a new signature at a new numbered path.
                btnSignImg.setBackgroundResource(R.drawable.whitbackground);
                btnSignImg.setText("签名");
                isSign = false;//无签名图片
                break;

            case R.id.btn_sign_img://跳转签名页或查看签名图片
                if (!isSign) {//点击签名

                    Intent signIntent = new Intent(this, SignatureActivity.class);

                    // Each new signature takes the next counter value, so it never reuses a
                    // photo's number within this instance.
                    signPath = makePhotoDir(roomCode, part);
                    Bundle bundle = new Bundle();
                    bundle.putString("photoPath", signPath);
                    signIntent.putExtras(bundle);
                    startActivityForResult(signIntent, REQUEST_CODE_SIGNATURE);
                } else {//点击查看
                    // Viewing opens the path kept in signPath.
                    Intent intent = new Intent(this, ShowSignImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("photoPath", signPath);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            case R.id.btn_signature:
                break;
        }
    }


}
