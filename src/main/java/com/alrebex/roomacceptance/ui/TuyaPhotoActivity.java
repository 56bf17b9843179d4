/*
 * Lets the user draw over a photo whose path arrives in the "photoPath" extra, and saves the
 * drawing back over the same file. initData decodes the file, rotates it by the degree that
 * BitmapUtil reads from the path, and hands the bitmap to the TuyaView. A blank path or a null
 * bitmap ends the activity with RESULT_CANCELED. A radio group picks the paint colour, and the
 * buttons call undo and redo on the view or save and return.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.util.BitmapUtil;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.TuyaView;

/** 涂鸦-照片 */
public class TuyaPhotoActivity extends Activity implements View.OnClickListener {

    private RadioGroup rgColor;
    private TextView btnUndo, btnClear, btnOK;
    private TuyaView tuyaView;
    private Bitmap bitmap;

    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tuya_photo);
        // The starting intent must carry extras; without them, getExtras() returns null and this
        // line throws.
        photoPath = getIntent().getExtras().getString("photoPath");

        // initView must come first, because initData hands the bitmap to tuyaView.
        initView();
        initData();
    }

    private void initData() {
        if (StringUtil.isBlank(photoPath)) {
            ToastUtils.showShort(getApplicationContext(), "参数[photoPath]不能为空。");
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
            // finish() does not stop this method, so the return keeps a blank path from reaching
            // decodeFile.
            return;
        }

        bitmap = BitmapUtil.decodeFile(this, photoPath);
        int degree = BitmapUtil.readPictureDegree(photoPath);
        bitmap = BitmapUtil.rotaingBitmap(degree, bitmap);
        // A null bitmap after decoding and rotation is reported as a low-memory capture failure,
        // and the activity ends with RESULT_CANCELED.
        if (bitmap != null) {
            tuyaView.setmBitmap(bitmap);
        } else {
            ToastUtils.showShort(getApplicationContext(), "手机内存不足，拍照失败。");
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
        }
    }

    public void initView() {
        tuyaView = (TuyaView) findViewById(R.id.pv_edit_photo);
        initButtons();
    }

    public void initButtons() {
        btnUndo = (TextView) findViewById(R.id.btn_undo);
        btnClear = (TextView) findViewById(R.id.btn_clear);
        btnOK = (TextView) findViewById(R.id.btn_sure);
        rgColor = (RadioGroup) findViewById(R.id.rg_color);
        btnUndo.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        rgColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The red button selects paint colour index 0 and the blue button index 1; any
                // other id leaves the colour unchanged.
                switch (checkedId) {
                    case R.id.rb_red:
                        tuyaView.selectPaintColor(0);
                        break;
                    case R.id.rb_blue:
                        tuyaView.selectPaintColor(1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_undo:
                //撤销
                tuyaView.undo();
                break;
            case R.id.btn_clear:
                //清屏
                tuyaView.redo();
                break;
            case R.id.btn_sure:
                // The edited image overwrites photoPath, so on RESULT_OK the caller reads the
                // result from the same path; a failed save returns RESULT_CANCELED.
                boolean saved = tuyaView.saveToSDCard(photoPath);

                this.setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                this.finish();
                break;
            default:
                break;
        }
    }

}
