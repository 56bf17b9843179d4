/*
 * Full-screen signature pad for the owner named in the "userName" extra. The undo and clear
 * buttons act on the drawing view. The "完成" button saves the drawing with its background to the
 * "photoPath" file and returns that path to the caller. initData must run before initView, since
 * the label uses userName.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.TuyaView;

public class SignatureActivity extends BaseActivity implements
		View.OnClickListener {
	private TuyaView tuyaView;
	private Button btnUndo;
	private Button btnClear;
	private TextView btnOK;
	private String photoPath;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_signature);
		initData();
		initView();
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		photoPath = extras.getString("photoPath");
		userName = extras.getString("userName");
	}

	public void initView() {
		tuyaView = (TuyaView) findViewById(R.id.pv_sign);
		tuyaView.selectPaintColor(4);
		TextView name = (TextView) findView(R.id.tv_name);
		// The owner label goes above the name on its own line; a missing "userName" extra shows as
		// "null" through string concatenation.
		name.setText("业主：\n"+userName);
		initButtons();
	}

	public void initButtons() {
		btnUndo = (Button) findViewById(R.id.btn_undo);
		btnClear = (Button) findViewById(R.id.btn_clear);
		btnOK = (TextView) findViewById(R.id.right_text);
		btnUndo.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnOK.setText("完成");
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear:
			// The clear button is wired to the view's redo() method.
			tuyaView.redo();
			break;
		case R.id.btn_undo:
			tuyaView.undo();
			break;
		case R.id.right_text:
			// The image is saved before the result is set, so the caller can read the file as soon
			// as it receives "photoPath"; a failed save returns RESULT_CANCELED.
			boolean saved = tuyaView.saveToSDCardWithBG(photoPath);
			Intent result = new Intent();
			result.putExtra("photoPath", photoPath);
			setResult(saved ? RESULT_OK : RESULT_CANCELED,result);
			finish();
			break;
		default:
			break;
		}

	}

}
