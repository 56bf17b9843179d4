/*
 * Shows the full detail of one check-item question received as a serialized Intent extra: its
 * status label and colour, location fields, dates, recorder, severity, and its before and after
 * rectification images. From here the user can pass the question, which writes a return record,
 * marks the question and its batch for upload and closes the screen. The user can also revert it
 * through PPSelectRevertReasonActivity, or record a rectification result through
 * PPRectifyActivity. When either sub-screen returns RESULT_OK, refreshComponents posts events to
 * the other screens. A revert then closes this screen, while a rectification reloads the question
 * and runs initView again. Because of that rerun, initView resets the shared fields question, imgs
 * and after_imgs each time it runs.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.PPQuestionInfoAdapter;
import com.alrebex.roomacceptance.adapter.RectifyImageAdapter;
import com.alrebex.roomacceptance.fragment.PPUnitInfoQuestionsFragment;
import com.alrebex.roomacceptance.fragment.PublicFragment;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.PPDirectionMgr;
import com.alrebex.roomacceptance.mgr.PPFloorMgr;
import com.alrebex.roomacceptance.mgr.PPPiCiMgr;
import com.alrebex.roomacceptance.mgr.PPProblemRectifyRecordMgr;
import com.alrebex.roomacceptance.mgr.PPProblemReturnRecordMgr;
import com.alrebex.roomacceptance.mgr.PPRoomMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.OssUpRoDownInfo;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPCheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.model.PPDirection;
import com.alrebex.roomacceptance.model.PPFloor;
import com.alrebex.roomacceptance.model.PPProblemRectifyRecord;
import com.alrebex.roomacceptance.model.PPProblemReturnRecord;
import com.alrebex.roomacceptance.model.PPRoom;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.ArrayList;
import java.util.List;

public class PPQuestionInfoActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * Read from the Intent in initData. After a successful rectification it is replaced with the
     * copy stored under the same id.
     */
    private PPCheckItemQuestion question;
    private String piciId;     //批次ID

    private TextView tvRemark;

    private GridViewChild gvBeforeImgs, gvAfterImgs;
    private TextView tvState, tvPart, tv_fw, tv_identifier, tv_identifierCode, tvCheckItem, tvDesc;
    private TextView rectifyTime, notePerson, tvLogTime, tvDeadTime, passTime;

    private View tvNoImgs, tvAfterNoImgs;

    private View ivStatus;

    private ImageView ivBeforeChange, ivAfterChange;

    private PPRoom room;

    private TextView tv_problem_degree;

    /**
     * The two request codes let onActivityResult tell a revert result from a rectification result.
     */
    private final int REQUEST_CODE_REVERT = 1;

    private final int REQUEST_CODE_RECTIFY = 2;

    /**
     * Before-rectification images. initView fills this list, and the grid adapter and the image
     * browser read it. The same instance is cleared and refilled on each initView.
     */
    private ArrayList<PPCheckProblemImage> imgs = new ArrayList<>();

    /**
     * Images parsed from the first rectification record returned for this question, filled in
     * initView.
     */
    private ArrayList<OssUpRoDownInfo> after_imgs = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pp_question_info);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();

        question = (PPCheckItemQuestion) getIntent().getSerializableExtra(PPCheckItemQuestion.class.getName());
        piciId = getIntent().getStringExtra("piciId");
        // Requires the question extra to be present, because its room id is read immediately.
        room = new PPRoomMgr(getApplicationContext()).findById(question.getRoomId());
    }

    @Override
    protected void initView() {
        super.initView();

        gvBeforeImgs = (GridViewChild) findViewById(R.id.gv_imgs);
        gvAfterImgs = (GridViewChild) findViewById(R.id.gv_after_imgs);
        tvNoImgs = findViewById(R.id.tv_no_imgs);
        tvAfterNoImgs = findViewById(R.id.tv_no_after_image);
        tvState = (TextView) findViewById(R.id.tv_status);
        ivStatus = findViewById(R.id.iv_status);
        tvPart = (TextView) findViewById(R.id.tv_part);
        tv_fw = (TextView) findViewById(R.id.tv_fw);
        tv_identifier = (TextView) findViewById(R.id.tv_identifier);
        tv_identifierCode = (TextView) findViewById(R.id.tv_identifierCode);
        tvCheckItem = (TextView) findViewById(R.id.check_item);
        tvDesc = (TextView) findViewById(R.id.desc);
        tvRemark = (TextView) findViewById(R.id.remark);

        ivBeforeChange = (ImageView) findViewById(R.id.iv_before_change);
        ivAfterChange = (ImageView) findViewById(R.id.iv_after_change);

        tvLogTime = (TextView) findViewById(R.id.log_time);
        tvDeadTime = (TextView) findViewById(R.id.dead_time);
        rectifyTime = (TextView) findViewById(R.id.rectify_time);
        passTime = (TextView) findViewById(R.id.pass_time);
        notePerson = (TextView) findViewById(R.id.note_person);

        tv_problem_degree = (TextView) findViewById(R.id.tv_problem_degree);
        View bottomDzg = findViewById(R.id.ll_bottom_dzg);
        // Hidden by default so that a rerun of initView after rectification hides the bar again
        // unless the status is still 2.
        bottomDzg.setVisibility(View.GONE);
        // Picks the header colour and which bottom bar to show. Any status outside 1 to 4 keeps
        // the gray colour and shows no bar.
        int statusInt = StringUtil.getInt(question.getStatus(), 1);
        int backgroundColor = Color.GRAY;
        switch (statusInt) {
            case 1:
                backgroundColor = ContextCompat.getColor(this, R.color.D35DFF);
                break;
            case 2:
                backgroundColor = ContextCompat.getColor(this, R.color.FF5555);
                bottomDzg.setVisibility(View.VISIBLE);
                refreshDzg();
                break;
            case 3:
                backgroundColor = ContextCompat.getColor(this, R.color.F3B402);
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                break;
            case 4:
                backgroundColor = ContextCompat.getColor(this, R.color.c7FB63E);
                break;
        }
        String[] array = getResources().getStringArray(R.array.array_question_hh);
        // The label is taken from a string array by status minus one, so status 3 shows array[2].
        // A status outside the array's range shows an empty label.
        tvState.setText(statusInt >= 1 && statusInt <= array.length ? array[statusInt - 1] : "");
        ivStatus.setBackgroundColor(backgroundColor);
        String part = question.getPart();
        if (part != null) {
            tvPart.setText(part);
        }
        // Stored fw text wins. Otherwise the direction code is looked up, and "无" is shown when no
        // direction matches.
        if (StringUtil.isEmpty(question.getFw())) {
            PPDirection direction = new PPDirectionMgr(getApplicationContext()).findDirectionByValue(question.getDirection());
            if (direction == null) {
                tv_fw.setText("无");
            } else {
                tv_fw.setText(direction.getCodeItemName());
            }
        } else {
            tv_fw.setText(question.getFw());
        }

        //标识编码，即楼层
        PPFloor floor = new PPFloorMgr(mContext).findById(question.getIdentifier());
        // Shows the floor's pubNum, or "无" when the identifier matches no floor.
        tv_identifier.setText(floor != null ? floor.getPubNum() : "无");
        tv_identifierCode.setText(question.getIdentifierCode());
        tvRemark.setText(question.getRemark());

        String itemName = question.getItemName();
        if (itemName != null) {
            tvCheckItem.setText(itemName);
        }
        PPCheckItemQuestionDesc desc_model = question.getCheckItemDesc();
        String desc = question.getDesc();
        if (desc != null) {
            tvDesc.setText(desc);
        }

        tvLogTime.setText(StringDateTool.strFormatToyyMMdd(question.getRegisterDate()));

        // Deadline rule: use the check date if set. Otherwise add the description's checkdays to
        // the sync date, or to the register date when there is no sync date. It stays empty when
        // no description model exists. Example: sync date plus checkdays "7" gives a date seven
        // days later.
        String dateTemp = "";
        if (!StringUtil.isBlank(question.getCheckDate())) {
            dateTemp = StringDateTool.strFormatToyyMMdd(question.getCheckDate());
        } else if (desc_model != null && !StringUtil.isBlank(question.getSynDate())) {
            int day = StringUtil.getInt(desc_model.getCheckdays(), 0);
            dateTemp = DateUtils.addDay(question.getSynDate(), day);
            dateTemp = StringDateTool.strFormatToyyMMdd(dateTemp);
        } else if (desc_model != null) {
            String date = DateUtils.addDay(question.getRegisterDate(),
                    StringUtil.getInt(desc_model.getCheckdays(), 0));
            dateTemp = StringDateTool.strFormatToyyMMdd(date);
        }
        tvDeadTime.setText(dateTemp);


        // The pass-time row appears only when a non-empty pass time exists.
        if (question.getPassTime() != null && !question.getPassTime().equals("")) {
            findViewById(R.id.ll_pass_time).setVisibility(View.VISIBLE);
            passTime.setText(StringDateTool.strFormatToyyMMdd(question.getPassTime()));
        } else {
            findViewById(R.id.ll_pass_time).setVisibility(View.GONE);
        }

        // Prefers the stored user name. When there is none and the question was recorded by the
        // logged-in user, it falls back to the current user's name.
        if (!StringUtil.isBlank(question.getUserName())) {
            notePerson.setText(question.getUserName());
        } else if (question.getUserId().equals(UserMgr.getUserId(this))) {
            notePerson.setText(UserMgr.getUserName(this));
        } else {
            notePerson.setText("");
        }

        tv_problem_degree.setText(question.getEmergencyDegreeName());

        // The list is cleared before refilling because initView runs again after a rectification
        // result; otherwise images would be duplicated.
        imgs.clear();
        imgs.addAll(new PPCheckProblemImageMgr(getApplicationContext()).findListByAppProblemId(question.getAppId()));

        // When images exist, the placeholder becomes a blue "查看" link that reveals the grid on
        // tap. With no images it keeps its layout text and gets no click listener.
        if (imgs != null && !imgs.isEmpty()) {
            ((TextView) tvNoImgs).setText("查看");
            ((TextView) tvNoImgs).setTextColor(ToolUI.getColor(R.color.blue));
            tvNoImgs.setOnClickListener(this);
        }

        List<PPProblemRectifyRecord> rectifyRecords = new PPProblemRectifyRecordMgr(getApplicationContext()).queryByProblemId(question.getId());

        // Only the first record in the returned list supplies the after-images.
        if (rectifyRecords.size() > 0) {
            after_imgs.clear();
            after_imgs.addAll(getImages(rectifyRecords.get(0)));
            if (!after_imgs.isEmpty()) {
                ((TextView) tvAfterNoImgs).setText("查看");
                ((TextView) tvAfterNoImgs).setTextColor(ToolUI.getColor(R.color.blue));
                tvAfterNoImgs.setOnClickListener(this);
                // If the grid was already revealed before this rerun, it is given a new adapter so
                // it shows the refreshed list.
                if (gvAfterImgs.getVisibility() == View.VISIBLE) {
                    gvAfterImgs.setAdapter(new RectifyImageAdapter(this, after_imgs, R.layout.item_publish));
                }
            } else {
                gvAfterImgs.setVisibility(View.GONE);
                tvAfterNoImgs.setVisibility(View.VISIBLE);
                ((TextView) tvAfterNoImgs).setText("无");
                ((TextView) tvAfterNoImgs).setTextColor(ToolUI.getColor(R.color.black));
                tvAfterNoImgs.setOnClickListener(null);
            }
        }

        // Rectification time comes from the question when set, otherwise from the first
        // rectification record. The row is hidden when neither exists.
        if (question.getRectifyTime() != null && !question.getRectifyTime().equals("")) {
            findViewById(R.id.ll_rectify_time).setVisibility(View.VISIBLE);
            rectifyTime.setText(StringDateTool.strFormatToyyMMdd(question.getRectifyTime()));
        } else if (rectifyRecords.size() > 0) {
            findViewById(R.id.ll_rectify_time).setVisibility(View.VISIBLE);
            rectifyTime.setText(StringDateTool.strFormatToyyMMdd(rectifyRecords.get(0).getRectifyTime()));
        } else {
            findViewById(R.id.ll_rectify_time).setVisibility(View.GONE);
        }
    }

    //获取图片列表
    private List<OssUpRoDownInfo> getImages(PPProblemRectifyRecord record) {
        List<OssUpRoDownInfo> temps = new ArrayList<>();
        if (!StringUtil.isBlank(record.getImages())) {
            try {
                String[] imagesTemp = record.getImages().split(";");
                for (int i = 0; i < imagesTemp.length; i++) {
                    OssUpRoDownInfo model = new OssUpRoDownInfo();
                    String item = imagesTemp[i];
                    String[] bucketTemp = item.split(",");
                    if (bucketTemp.length == 2) {
                        String bucketName = bucketTemp[0];
                        String objectKey = bucketTemp[1];
                        model.setBucketName(bucketName);
                        model.setObjectKey(objectKey);
                    } else {
                        model.setImagePath(item);
                    }
                    temps.add(model);
                }
            } catch (Exception e) {
                ToastUtils.showShort(this, "抱歉，整改图片解析错误！");
            }
        }
        return temps;
    }

    //从model中获取图片路径
    private ArrayList<String> getImagePaths(List<OssUpRoDownInfo> list) {
        ArrayList<String> paths = new ArrayList<String>();
        for (OssUpRoDownInfo model : list) {
            paths.add(model.getImagePath());
        }
        return paths;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Passing asks for confirmation first; all writes happen only in the positive-button
            // handler.
            case R.id.pass:
                //问题通过
                final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("提示").setMessage("您确认该问题已通过了吗？");

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // One timestamp is shared by the return record and the question's pass
                        // time, so both show the same moment.
                        String date = StringUtil.getCurrentDateTime();
                        PPProblemReturnRecordMgr recordMgr = new PPProblemReturnRecordMgr(getApplicationContext());
                        PPProblemReturnRecord record = recordMgr.initModel(question.getBatchId(), question.getBuildingId(), question.getAppId(), "复查通过", 2, date, UserMgr.getUserId(getApplicationContext()), UserMgr.getUserName(getApplicationContext()));
                        record.setNeedUpload(true);
                        recordMgr.addOrUpdate(record);

                        PPCheckItemQuestionMgr questionMgr = new PPCheckItemQuestionMgr(getApplicationContext());
                        // Status "4" is the value the first-accept summary screen counts as
                        // passed.
                        question.setStatus("4");//已通过
                        question.setPassTime(date);
                        question.setIsNeedUpload("1");//需要上传
                        questionMgr.addOrUpdate(question);
                        // The batch is flagged too, so an upload of the batch includes this
                        // change.
                        new PPPiCiMgr(mContext).setBatchNeedUpload(question.getBatchId(), true);

                        // Other screens are told to refresh before this one closes, so they show
                        // the new status.
                        refreshComponents();

                        finish();
                    }
                });
                builder.create().show();
                break;

            // The revert result is handled in onActivityResult under REQUEST_CODE_REVERT.
            case R.id.revert:
                //问题打回
                Intent revert = new Intent(this, PPSelectRevertReasonActivity.class).putExtra(PPCheckItemQuestion.class.getName(), question);
                startActivityForResult(revert, REQUEST_CODE_REVERT);
                break;

            // The before-image grid is built only when the user taps the link, replacing the
            // placeholder.
            case R.id.tv_no_imgs:
                //没有图片点击
                tvNoImgs.setVisibility(View.GONE);
                gvBeforeImgs.setVisibility(View.VISIBLE);

                gvBeforeImgs.setAdapter(new PPQuestionInfoAdapter(this, imgs));
                gvBeforeImgs.setOnItemClickListener(this);
                break;
            case R.id.tv_no_after_image:
                //整改图片
                tvAfterNoImgs.setVisibility(View.GONE);
                gvAfterImgs.setVisibility(View.VISIBLE);
                gvAfterImgs.setAdapter(new RectifyImageAdapter(this, after_imgs, R.layout.item_publish));
                gvAfterImgs.setOnItemClickListener(this);
                break;
            case R.id.pass_dzg:
                // A question without an id cannot be rectified; the user gets a message instead
                // and no screen opens.
                if (StringUtil.isBlank(question.getId())) {
                    showMessage("请上传此问题");
                    return;
                }
                // Both rectify buttons open the same screen; only the "type" extra differs
                // (TYPE_PASS here, TYPE_PASS_NOT for pass_not_dzg).
                startActivityForResult(new Intent(this, PPRectifyActivity.class).putExtra(PPCheckItemQuestion.class.getName(), question).putExtra("type", PPRectifyActivity.TYPE_PASS), REQUEST_CODE_RECTIFY);
                break;
            case R.id.pass_not_dzg:
                if (StringUtil.isBlank(question.getId())) {
                    showMessage("请上传此问题");
                    return;
                }
                startActivityForResult(new Intent(this, PPRectifyActivity.class).putExtra(PPCheckItemQuestion.class.getName(), question).putExtra("type", PPRectifyActivity.TYPE_PASS_NOT), REQUEST_CODE_RECTIFY);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in;
        switch (parent.getId()) {
            case R.id.gv_imgs:
                //点击图片，浏览
                in = new Intent(this, BrowseImageActivity.class);
                in.putExtra("url", new PPCheckProblemImageMgr(getApplicationContext()).getImagePaths(imgs));
                in.putExtra("position", position);
                startActivity(in);
                break;
            case R.id.gv_after_imgs:
                //点击图片，浏览
                in = new Intent(this, BrowseImageActivity.class);
                in.putExtra("url", getImagePaths(after_imgs));
                in.putExtra("position", position);
                startActivity(in);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-screens leave this screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REVERT:
                    refreshComponents();
                    finish();
                    break;
                case REQUEST_CODE_RECTIFY:
                    refreshComponents();
                    refreshDzg();
                    //刷新问题状态
                    question = new PPCheckItemQuestionMgr(getApplicationContext()).findById(question.getId());
                    initView();
                    break;
            }
        }
    }

    /**
     * Shows the rectify time of the last record that findLastByProblemId returns, or a "not
     * started" text when there is none.
     */
    private void refreshDzg() {
        PPProblemRectifyRecordMgr recordMgr = new PPProblemRectifyRecordMgr(mContext);
        PPProblemRectifyRecord rectifyRecord = recordMgr.findLastByProblemId(question.getId());
        TextView tvLastRectifyTime = (TextView) findViewById(R.id.tv_last_rectify_time);
        if (rectifyRecord != null) {
            tvLastRectifyTime.setText("上次查验时间：" + rectifyRecord.getRectifyTime());
        } else {
            tvLastRectifyTime.setText("上次查验时间：未开始复验");
        }
    }

    /**
     * Posts one event for each of three screens, keyed by class name, so each of them can reload
     * its data.
     */
    public void refreshComponents() {
        EventUtils.postMainMethod(PublicFragment.class.getName());
        EventUtils.postMainMethod(PPUnitInfoActivity.class.getName());
        EventUtils.postMainMethod(PPUnitInfoQuestionsFragment.class.getName());
    }
}
