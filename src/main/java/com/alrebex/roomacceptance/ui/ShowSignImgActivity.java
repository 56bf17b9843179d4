/*
 * Shows, with no title bar, the signature image stored at the file path passed as "photoPath",
 * decoded at reduced resolution and set as the image view's background.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.util.BitmapUtil;

public class ShowSignImgActivity extends Activity {
	/** 相片路径 */
	private String photoPath;
	/** 相片视图 */
	private ImageView ivSignView;
	/** 签名图片 */
	private Bitmap singBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_sign_img);
		initData();
		initView();
	}

	private void initData() {
		photoPath = getIntent().getExtras().getString("photoPath");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 halves each dimension, so an 800×600 file decodes to 400×300, a
		// quarter of the pixels.
		options.inSampleSize = 2;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		singBitmap = BitmapFactory.decodeFile(photoPath, options);
	}

	private void initView() {
		ivSignView = (ImageView) findViewById(R.id.iv_sign_img);
		// decodeFile returns null when the file is missing or cannot be decoded, and the view is
		// then left empty.
		if (singBitmap != null) {
			Drawable drawable = BitmapUtil.bitmapToDrawble(singBitmap,this);
			if (drawable != null) {
				ivSignView.setBackgroundDrawable(drawable);
			}
		}
	}
}
