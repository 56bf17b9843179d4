/*
 * Lets the user send a checked question back with a reason and photos, then records that return
 * locally for later upload. The question comes in the launching intent. The user picks a preset
 * reason or types one, then takes photos. Each photo goes from the camera to an editing screen
 * before it joins the grid. On submit the activity saves a return record, marks the question and
 * its building for upload, and closes with RESULT_OK. The photoPath field ties one capture to its
 * two result callbacks, so each capture must finish before the next one starts.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.HHImagePublishAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.HHBuildingMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.HHProblemReturnRecordMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHProblemReturnRecord;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CheckPermissionUtils;
import com.alrebex.roomacceptance.util.CompatibleUtil;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class HHSelectRevertReasonActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Used both as the request code for the camera permission and for the camera capture intent.
     */
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    private final int REQUEST_CODE_CAPTURE_EDIT_IMAGE = 2;
    private ArrayList<HHCheckProblemImage> images;
    private GridView mGridView;
    private HHImagePublishAdapter adapter;
    private RadioGroup radioGroup;
    private EditText et_other;
    private HHCheckItemQuestion question;
    /**
     * Set by takePhoto and read when the camera and edit results come back; each new capture
     * overwrites it.
     */
    private String photoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hh_select_revert_reason);

        // The question must be present, since takePhoto and the submit handler call methods on it.
        question = (HHCheckItemQuestion) getIntent().getSerializableExtra(HHCheckItemQuestion.class.getName());

        initView();
    }

    protected void initView() {
        et_other = (EditText) findViewById(R.id.et_other);
        et_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The helper returns a flag and the cleaned text. When the flag is set, the field
                // is reset to the cleaned text with the cursor at the end. That setText call runs
                // this listener again on the cleaned text.
                CharSequence[] replace = StringUtil.replaceUnknownEncodingString(s, '*');
                if (replace[0] == "1") {
                    ToastUtils.showShort(mContext, "不支持输入非法字符。");
                    CharSequence s1 = replace[1];
                    et_other.setText(s1);
                    et_other.setSelection(s1.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The free-text field is shown only while the "other" option is checked.
                findViewById(R.id.et_other).setVisibility(checkedId == R.id.rb_other ? View.VISIBLE : View.GONE);
            }
        });

        mGridView = (GridView) findViewById(R.id.images);
        // A transparent selector keeps the grid from drawing a highlight on tapped cells.
        mGridView.setSelector(new ColorDrawable(0));
        mGridView.setOnItemClickListener(this);
        images = new ArrayList<>();
        adapter = new HHImagePublishAdapter(this, images);
        mGridView.setAdapter(adapter);
        // The adapter limits the grid to three images.
        adapter.setMaxImageSize(3);
        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell just past the last image is the add cell. With two images, tapping position 2
        // starts a capture, while positions 0 and 1 open the image viewer at that index.
        if (position == images.size()) {
            tryToTakePhoto();
        } else {
            ArrayList<String> paths = new HHCheckProblemImageMgr(mContext).getImagePaths(images);
            startActivity(new Intent(this, BrowseImageActivity.class).putExtra("url", paths).putExtra("position", position));
        }
    }

    private void tryToTakePhoto() {
        // The camera opens only if permission is already granted; otherwise permission is
        // requested.
        if (CheckPermissionUtils.getCameraPermission()) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAPTURE_CAMEIA);
        }
    }

    private void takePhoto() {
        String state = Environment.getExternalStorageState();
        // Capture needs mounted external storage; otherwise the user gets a toast and no photo is
        // taken.
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file name comes from the question's app id, placed under the cache directory.
            // Missing parent directories are created so the camera can write there.
            photoPath = C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + MyRandomUtils.getRandomImagePath(question.getAppId());

            File file = new File(photoPath);
            File filep = file.getParentFile();
            if (!filep.exists()) {
                filep.mkdirs();
            }
            // The Uri from the helper is passed as EXTRA_OUTPUT, so the camera writes the full
            // image to photoPath instead of returning a thumbnail.
            Uri imageUri=CompatibleUtil.getUriForFile(getApplicationContext(), file);
            //指定照片保存路径
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
        } else {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or edit returns here, so the image list stays unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE_CAMEIA:
                // A successful capture leads straight into the editing screen on the same file
                // path.
                Intent intent = new Intent(HHSelectRevertReasonActivity.this, TuyaPhotoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("photoPath", photoPath);
                intent.putExtras(bundle);
                startActivityForResult(intent,REQUEST_CODE_CAPTURE_EDIT_IMAGE);
                break;
            case REQUEST_CODE_CAPTURE_EDIT_IMAGE:
                // Only after editing succeeds is the image at photoPath added to the grid.
                HHCheckProblemImage problemImage=new HHCheckProblemImage(photoPath);
                images.add(problemImage);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit) {
            // If no radio button is checked, content stays empty and submission continues without
            // a reason check.
            String content = "";
            int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
            switch (checkedRadioButtonId) {
                case R.id.rb_1:
                    content = "未整改";
                    break;
                case R.id.rb_2:
                    content = "整改不合格";
                    break;
                case R.id.rb_other:
                    content = et_other.getText().toString();
                    // A blank custom reason is refused, and the field's hint is shown as the
                    // message.
                    if (StringUtil.isBlank(content)) {
                        showMessage(et_other.getHint().toString());
                        return;
                    }
                    break;
            }
            // Submission needs at least one photo, whichever reason was chosen.
            if (images.isEmpty()) {
                showMessage("请拍照");
                return;
            }

            HHProblemReturnRecordMgr returnRecordMgr = new HHProblemReturnRecordMgr(getApplicationContext());
            // Status 1 is passed to initModel along with the images, ids, reason text, current
            // time and current user.
            int items_status=1;
            HHProblemReturnRecord returnRecord = returnRecordMgr.initModel(images, question.getBatchId(), question.getBuildingId(), question.getAppId(), content, items_status, StringUtil.getCurrentDateTime(), UserMgr.getUserId(this), UserMgr.getUserName(this));
            // The record is stored flagged for upload rather than sent right away.
            returnRecord.setNeedUpload(true);
            returnRecordMgr.addOrUpdate(returnRecord);
            HHCheckItemQuestionMgr questionMgr = new HHCheckItemQuestionMgr(getApplicationContext());
            // The question is saved with status "2" and its upload flag set to "1".
            question.setStatus("2");
            question.setIsNeedUpload("1");
            questionMgr.addOrUpdate(question);
            HHBuildingMgr buildingMgr = new HHBuildingMgr(this);
            // The building is looked up by the question's building id and flagged for upload only
            // if it is found.
            HHBuilding building = buildingMgr.findById(question.getBuildingId());
            if (building!=null){
                building.setIsNeedUpload("1");
                buildingMgr.addOrUpdate(building);
            }
            // The caller receives RESULT_OK only after all three saves have run.
            setResult(RESULT_OK);
            finish();
        }
    }
}
