/*
 * Lets the user tag a freshly taken photo with a functional area, stamps a text watermark onto it,
 * compresses it and returns a RoomPhotoInfo to the caller. initView reads the title, photo path,
 * type, area names and position from the launching Intent and drops a leading "全部" entry. The area
 * dialog sets mPosition, which saving requires. Saving draws the watermark on a copy of the
 * decoded photo, writes it back to mPhotoPath and hands that file to Luban. The compression
 * callback then either builds the result and finishes, or re-enables the save button on failure.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.RoomPhotoInfo;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.BitmapUtil;
import com.alrebex.roomacceptance.util.DialogUtil;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Describe:照片信息编辑，添加水印并压缩
 */
public class RoomPhotoInfoEditActivity extends BaseFragmentActivity {

    /**
     * Only 1 adds the before/after stage to the watermark and to checkStatus; 0 hides the radio
     * group in initView.
     */
    private int mPhotoType;
    private String[] mPartNames;
    private String mTitle;
    /**
     * Index into mPartNames of the chosen area; it stays -1 until the dialog is used, and saving
     * is refused while it is -1.
     */
    private int mPosition = -1;
    // 1 when the leading "全部" entry was removed from mPartNames
    private int mPartOffset;
    /**
     * Serves as both the watermark source and destination, and is also the file Luban compresses.
     */
    private String mPhotoPath;//拍照路径
    private TextView mTvTime;
    private TextView mTvPart;
    private RadioButton mRadioBefore;
    private TextView mBtnSave;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_room_photo_edit);

        initView();
        initListener();

    }

    private void initListener() {

        mTvPart.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    private void showPart() {
        if (mPartNames == null) {
            return;
        }
        DialogUtil.showMenu(mContext, mPartNames, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes mPartNames after the leading "全部" entry was removed. The returned
                // "position" adds mPartOffset back, so it indexes the caller's part list.
                mPosition = which;
                mTvPart.setText(mPartNames[mPosition]);
            }
        }, null, "选择区域");

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_part:
                //选择功能区域
                showPart();
                break;

            case R.id.save:
                if (mPosition == -1) {
                    showMessage("您还选择功能区域");
                    return;
                }
                // Stays disabled for the whole save and compression so a second tap cannot start
                // another run; only the compression error callback enables it again.
                mBtnSave.setEnabled(false);

                //保存水印
                Bitmap bitmapResult = drawWaterBitmap();

                try {
                    // The watermarked bitmap overwrites the original at mPhotoPath, and
                    // compression reads that file rather than the bitmap, which is why the bitmap
                    // can be recycled right after the write.
                    BitmapUtil.saveBitmap2file(bitmapResult, mPhotoPath);
                    compressImage();

                } finally {
                    bitmapResult.recycle();
                }
                break;
        }

    }

    //压缩图片
    private void compressImage() {
        // Output goes to the photo's own directory ("/a/b/c.jpg" gives "/a/b"), and the rename
        // listener keeps the last path segment "c.jpg", so the compressed file takes the
        // original's place.
        Luban.with(this.getApplicationContext())
                .load(mPhotoPath)
                .setTargetDir(mPhotoPath.substring(0, mPhotoPath.lastIndexOf("/")))
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        LogUtils.i("压缩--，filePath：" + filePath);
                        return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    }
                })
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {

                        RoomPhotoInfo data = new RoomPhotoInfo();
                        data.setCreateTime(mTvTime.getText().toString());

                        // Appends ".jpg" unless the compressed file name already ends with it.
                        String fileName;
                        if (file.getName().endsWith(".jpg")) {
                            fileName = file.getName();
                        } else {
                            fileName = file.getName() + ".jpg";
                        }

                        // The regex [.] splits on literal dots, and the first piece becomes the
                        // app id: "IMG_7.jpg" gives "IMG_7", and "a.b.jpg" gives "a".
                        String[] arr = fileName.split("[.]");
                        if (arr.length > 1) {
                            data.setAppId(arr[0]);
                        } else {
                            data.setAppId(fileName);
                        }
                        data.setImgName(fileName);
                        data.setBucket(SpMgr.getBucket());
                        data.setObjectName(fileName);
                        // New records start as not uploaded ("0") and carry the bucket from SpMgr,
                        // with the file name also used as the object name.
                        data.setIsUpload("0");
                        data.setLocalPath(file.getAbsolutePath());
                        data.setPart(mPartNames[mPosition]);
                        data.setUserId(UserMgr.getUserId(RoomPhotoInfoEditActivity.this));

                        // Type 1 records the stage, 1 for before and 2 for after acceptance; every
                        // other type stores -1.
                        if (mPhotoType == 1) {
                            data.setCheckStatus(mRadioBefore.isChecked() ? 1 : 2);//1->验收前;2->验收后
                        } else {
                            data.setCheckStatus(-1);
                        }

                        Intent data1 = new Intent();
                        // Adds mPartOffset back so the index matches the caller's list, which
                        // still had "全部" first; picking the second shown area (which = 1) returns
                        // 2.
                        data1.putExtra("position", mPosition + mPartOffset);
                        data1.putExtra("data", data);
                        setResult(RESULT_OK, data1);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.i("压缩失败：" + e);
                        showMessage("图片压缩失败，请重试");
                        // Re-enabling the button lets the user press save again after a failed
                        // compression.
                        mBtnSave.setEnabled(true);
                    }
                }).launch();
    }

    /**
     * 生成水印bitmap
     *
     * @return 带水印的bitmap
     */
    private Bitmap drawWaterBitmap() {
        // Decodes the photo, stamps a caption box in its lower part and returns a new bitmap; the
        // decoded source is recycled in finally whether drawing succeeds or throws.
        Bitmap src = BitmapUtil.decodeFile(this, mPhotoPath);
        try {
            // A mutable copy is needed because a Canvas can only draw into a mutable bitmap;
            // RGB_565 has no alpha channel.
            Bitmap result = src.copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(result);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);//去锯齿
            paint.setDither(true); // 获取更清晰的图像采样
            paint.setFilterBitmap(true);//过滤一些

            canvas.drawBitmap(src, 0.0F, 0.0F, paint);
            //用来存放要画的文字
            List<String> textList;
            // Type 1 captions have four lines (room, stage, area, time); all other types have
            // three (room, area, time).
            if (mPhotoType == 1) {
                textList = new ArrayList<>(4);
                textList.add("房号：" + mTitle);
                textList.add("验收阶段：" + (mRadioBefore.isChecked() ? "验收前" : "验收后"));
            } else {
                textList = new ArrayList<>(3);
                textList.add("房号：" + mTitle);
            }

            textList.add("功能区域：" + mTvPart.getText().toString());
            textList.add("拍照时间：" + mTvTime.getText().toString());
            //间距
            float padding = ToolUI.dip2Px(15);

            int width = src.getWidth();
            int height = src.getHeight();
            //字体大小
            float fontSize = ToolUI.sp2px(26);

            //计算文字高度
            Rect bounds = new Rect();
            paint.setTextSize(fontSize);
            // Line height is measured once from the bounds of the last line (the time) and used
            // for every line.
            paint.getTextBounds(textList.get(textList.size() - 1), 0, textList.get(textList.size() - 1).length(), bounds);
            int fontHeight = bounds.height();

            // n lines need n+1 paddings plus n line heights. With padding 45, fontHeight 60 and 4
            // lines, that is 5*45 + 4*60 = 465, and the box top sits at height - 45 - 465, leaving
            // one padding of margin below and at each side.
            float bottomRectHeight = padding * (textList.size() + 1) + fontHeight * textList.size();

            float bottomRectTop = height - padding - bottomRectHeight;

            paint.setColor(getResources().getColor(R.color.alpha_666));
            canvas.drawRect(padding, bottomRectTop, width - padding, bottomRectTop + bottomRectHeight, paint);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // 计算文字baseline
            float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            paint.setColor(Color.WHITE);
            for (int i = 0; i < textList.size(); i++) {
                // Line i is centred at top + padding*(i+1) + (2i+1)*fontHeight/2, the middle of
                // its slot, and then shifted by baseline. The middle term uses int division, so
                // fontHeight 61 gives 30 for i = 0. Text starts one padding inside the box.
                canvas.drawText(textList.get(i), padding * 2, bottomRectTop + (padding * (i + 1)) + (2 * i + 1) * fontHeight / 2 + baseline, paint);
            }
            return result;
        } finally {
            // result is a separate bitmap, so recycling the source does not affect the bitmap that
            // is returned.
            if (src != null && !src.isRecycled()) {
                src.recycle();
            }
        }
    }


    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        mPhotoPath = intent.getStringExtra("photoPath");
        mPhotoType = intent.getIntExtra("type", 0);
        // The array is cloned before the leading entry is removed, so the array held by the Intent
        // is not the one edited.
        mPartNames = intent.getStringArrayExtra("part_name").clone();

        // 去掉开头的“全部”选项
        if (mPartNames.length > 0 && mPartNames[0].equals("全部")) {
            int newLength1 = mPartNames.length - 1;
            String[] newAttr = new String[newLength1];
            int copyLength = mPartNames.length + 0 - 1;
            if (copyLength > 0)
                System.arraycopy(mPartNames, 1, newAttr, 0, copyLength);
            mPartNames[mPartNames.length - 1] = null;
            mPartNames = newAttr;
            mPartOffset = 1;
        }

        // Only displayed in tv_id; the position returned to the caller comes from the dialog
        // choice instead.
        int position = intent.getIntExtra("position", 0);

        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(mTitle);

        ImageView ivThumb = (ImageView) findViewById(R.id.image);
        ImageLoader.load(this, mPhotoPath, ivThumb);

        mTvTime = (TextView) findViewById(R.id.tv_create_time);
        // Captured once when the screen opens and reused both in the watermark text and as the
        // record's createTime.
        mTvTime.setText(StringUtil.getCurrentDateTime());
        TextView tvId = (TextView) findViewById(R.id.tv_id);
        tvId.setText("" + position);

        mTvPart = (TextView) findViewById(R.id.tv_part);
        mRadioBefore = (RadioButton) findViewById(R.id.rb_before);
        mBtnSave = (TextView) findViewById(R.id.save);
        // Type 0 hides the stage choice; mRadioBefore is read only when the type is 1.
        if (mPhotoType == 0) {
            findViewById(R.id.ll_rb).setVisibility(View.GONE);
        }

    }


}
