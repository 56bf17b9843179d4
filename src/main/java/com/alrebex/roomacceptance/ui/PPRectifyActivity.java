/*
 * Records a re-inspection result for one question, in fail or pass mode chosen by the "type"
 * extra. Photos go camera first, then TuyaPhotoActivity for editing, and only then into the grid.
 * Commit updates the question, saves a rectify record with the photos, description and rectifyWay,
 * and flags the batch for upload. photoPath is shared between takePhoto and onActivityResult, so
 * only one capture is tracked at a time.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.PPImagePublishAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.PPPiCiMgr;
import com.alrebex.roomacceptance.mgr.PPProblemRectifyRecordMgr;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CheckPermissionUtils;
import com.alrebex.roomacceptance.util.CompatibleUtil;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 问题复验（通过 / 不通过）登记页面.
 */
public class PPRectifyActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private PPImagePublishAdapter adapter;
	private ArrayList<PPCheckProblemImage> images;
	private GridView mGridView;
	private RadioGroup rg_rectify;
	private EditText et_desc;

	/**
	 * Values of the "type" extra; any other value behaves like pass mode, since only TYPE_PASS_NOT
	 * is tested.
	 */
	public static final int TYPE_PASS = 1;// 复验合格
	public static final int TYPE_PASS_NOT = 0;// 复验不通过
	private int type;
	private PPCheckItemQuestion question;

	private PPCheckItemQuestionMgr checkItemQuestionMgr;
	private String photoPath;
	/**
	 * The camera code is also used as the permission request code.
	 */
	private final int REQUEST_CODE_CAPTURE_CAMEIA = 1, REQUEST_CODE_CAPTURE_EDIT_IMAGE = 2;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pp_rectify);
		checkItemQuestionMgr = new PPCheckItemQuestionMgr(getApplicationContext());
		// A missing extra selects fail mode.
		type = getIntent().getIntExtra("type", TYPE_PASS_NOT);
		// The question extra must be present; takePhoto and commit dereference it.
		question = (PPCheckItemQuestion) getIntent().getSerializableExtra(PPCheckItemQuestion.class.getName());
		initView();
	}

	protected void initView() {
		rg_rectify = (RadioGroup) findView(R.id.rg_rectify);
		rg_rectify.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
			}
		});
		TextView txt_title = (TextView) findView(R.id.title);
		// Fail mode preselects rectify_not; pass mode hides the choice, so rectifyWay stays 0
		// there.
		if (type == TYPE_PASS_NOT) {
			txt_title.setText("复验不通过");
			rg_rectify.check(R.id.rectify_not);
		} else {
			txt_title.setText("复验通过");
			((View) findView(R.id.ll_rectify)).setVisibility(View.GONE);
		}
		et_desc = findView(R.id.et_desc);
		et_desc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int start, int before, int count) {
				// Element 0 is tested for "1" and element 1 holds the text with unsupported
				// characters replaced by '*'; in that case the field is reset to it with the
				// cursor at the end.
				CharSequence[] contents = StringUtil.replaceUnknownEncodingString(arg0, '*');
				if (contents[0] == "1") {
					ToastUtils.showShort(mContext, "不支持输入非法字符。");
					CharSequence curTxt = contents[1];
					et_desc.setText(curTxt);
					et_desc.setSelection(curTxt.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		mGridView = (GridView) findViewById(R.id.images);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setOnItemClickListener(this);
		images = new ArrayList<>();
		adapter = new PPImagePublishAdapter(this, images);
		mGridView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position equal to the image count is treated as the add cell: with 2 images, tapping
		// position 2 starts a capture, while 0 or 1 open the browser at that image.
		if (position == images.size()) {
			tryToTakePhoto();
		} else {
			Intent intent = new Intent(this, BrowseImageActivity.class);
			ArrayList<String> paths = (new PPCheckProblemImageMgr(mContext)).getImagePaths(images);
			intent.putExtra("url", paths);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}
	private void tryToTakePhoto() {
		if (CheckPermissionUtils.getCameraPermission()) {
			takePhoto();
		} else {
			ActivityCompat.requestPermissions(PPRectifyActivity.this, new String[] { Manifest.permission.CAMERA }, REQUEST_CODE_CAPTURE_CAMEIA);
		}
	}

	private void takePhoto() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A random file name keyed by the question's app id, under the cache folder; parent
			// folders are created so the camera can write to it.
			photoPath = C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + MyRandomUtils.getRandomImagePath(question.getAppId());
			File path = new File(photoPath);
			File dir = path.getParentFile();
			if(!dir.exists()){
				dir.mkdirs();
			}
			// File 对象转 Uri
			intent.putExtra(MediaStore.EXTRA_OUTPUT, CompatibleUtil.getUriForFile(getApplicationContext(), path));
			startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			ToastUtils.showLong(this, "请确认已经插入SD卡");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {// 操作成功
			switch (requestCode) {
			// A successful capture goes on to editing; only after editing returns OK is the same
			// photoPath added to the grid.
			case REQUEST_CODE_CAPTURE_CAMEIA: {
				Intent intent = new Intent(this, TuyaPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("photoPath", photoPath);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE_CAPTURE_EDIT_IMAGE);
			}
			break;
			case REQUEST_CODE_CAPTURE_EDIT_IMAGE: {
				images.add(new PPCheckProblemImage(photoPath));
				adapter.notifyDataSetChanged();
			}
			break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commit) {
			int rectifyWay = 0;
			if (type == TYPE_PASS_NOT) {
				int checkedId = rg_rectify.getCheckedRadioButtonId();
				// In fail mode rectifyWay is 1 for rectify_not and 2 for the other option.
				rectifyWay = (checkedId == R.id.rectify_not ? 1 : 2);
				// 清除合格时间
				question.setPassTime("");
				question.setIsNeedUpload("1");
				checkItemQuestionMgr.addOrUpdate(question);
			} else {
				// Pass mode needs at least one photo, then sets status "4" with the current time
				// as pass time.
				if (images.isEmpty()) {
					showMessage("请拍照");
					return;
				}
				question.setStatus("4");
				question.setPassTime(StringUtil.getCurrentDateTime());
				question.setIsNeedUpload("1");
				checkItemQuestionMgr.addOrUpdate(question);
			}
			PPProblemRectifyRecordMgr problemRectifyRecordMgr = new PPProblemRectifyRecordMgr(mContext);
			problemRectifyRecordMgr.addOrUpdate(problemRectifyRecordMgr.initModel(question, images, et_desc.getText().toString(), rectifyWay));
			new PPPiCiMgr(mContext).setBatchNeedUpload(question.getBatchId(), true);
			setResult(RESULT_OK);
			// The result is set before leaving, so the caller sees RESULT_OK.
			onBackPressed();
		}
	}
}
