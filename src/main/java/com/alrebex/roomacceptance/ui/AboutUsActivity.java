/*
 * Shows an about screen with a generated QR code image, the app version and a contact row. The QR
 * code is written to the cache directory with the launcher icon embedded, then decoded back into
 * the image view. Tapping the contact row asks for confirmation before placing a call to the
 * number displayed.
 */
package com.alrebex.roomacceptance.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.AppUtil;
import com.alrebex.roomacceptance.util.DisplayUtil;
import com.alrebex.roomacceptance.util.QRCodeUtil;
import com.alrebex.roomacceptance.wiget.MyAlertDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;

import java.io.File;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private String fileName = "qrcode.jpg";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);

        initView();
    }

    protected void initView() {
        findViewById(R.id.rl_contract_phone).setOnClickListener(this);

        ImageView iv_qrcode = (ImageView) findView(R.id.iv_qrcode);

        // The launcher icon is passed to the QR generator as the embedded logo.
        Bitmap QRLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        String filePath = C.dir.CACHE_PATH + File.separator + fileName;
        // 300dp is converted to pixels so the code keeps the same physical size across screen
        // densities.
        int qrcode_size = DisplayUtil.dip2px(mContext, 300);
        // The image is set only when generation reports success; otherwise the view keeps whatever
        // the layout gives it.
        if (QRCodeUtil.createQRImage("http://app.example/download", qrcode_size, qrcode_size, QRLogo, filePath))
            iv_qrcode.setImageBitmap(BitmapFactory.decodeFile(filePath));

        TextView tv_version = (TextView) findView(R.id.tv_version);
        tv_version.setText("版本：" + getVersionName());
    }

    /**
     * Returns an empty string if the package lookup fails, so the label then shows only its
     * prefix.
     */
    private String getVersionName() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_contract_phone) {
            // Declared final so the dialog callback can read it; the number is taken from the view
            // at confirmation time, not at click time.
            final TextView tv_contract_phone = (TextView) findView(R.id.tv_contract_phone);
            MyDialog.getSureDialog(mContext, new MyAlertDialog.MyAlerOperates() {
                @Override
                public void makeSure(Object o) {
                    // Dialing happens only in makeSure(Object); the no-argument makeSure and
                    // cancle do nothing.
                    AppUtil.telephone(mContext, tv_contract_phone.getText().toString());
                }

                @Override
                public void makeSure() {

                }

                @Override
                public void cancle() {

                }
            }, "拨打客服电话？", 0).show();
        }
    }
}
