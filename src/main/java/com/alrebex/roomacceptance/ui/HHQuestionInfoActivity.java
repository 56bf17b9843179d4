/*
 * Shows one inspection problem passed in through the Intent, and lets the user pass it or send it
 * back. onCreate runs initData before initView, because initView reads the question and room that
 * initData loads. The view fills a status label and colour, location, check item, description,
 * dates, recorder, severity, photos and feedback from the question and from local manager lookups.
 * Tapping a "查看" link swaps in a photo grid, and tapping a grid item opens BrowseImageActivity at
 * that position. Passing saves a return record, marks the question status "4", flags the question
 * and its building for upload, posts refresh events and finishes; reverting does the same refresh
 * and finish once the reason screen returns RESULT_OK.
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
import com.alrebex.roomacceptance.adapter.HHQuestionInfoAdapter;
import com.alrebex.roomacceptance.adapter.RectifyImageAdapter;
import com.alrebex.roomacceptance.fragment.DeliveryFragment;
import com.alrebex.roomacceptance.fragment.HHUnitInfoImageFragment;
import com.alrebex.roomacceptance.fragment.HHUnitInfoQuestionsFragment;
import com.alrebex.roomacceptance.mgr.HHBuildingMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHCheckProblemBackMgr;
import com.alrebex.roomacceptance.mgr.HHCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.HHDirectionMgr;
import com.alrebex.roomacceptance.mgr.HHProblemRectifyRecordMgr;
import com.alrebex.roomacceptance.mgr.HHProblemReturnRecordMgr;
import com.alrebex.roomacceptance.mgr.HHRoomMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.HHCheckProblemBack;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHDirection;
import com.alrebex.roomacceptance.model.HHProblemRectifyRecord;
import com.alrebex.roomacceptance.model.HHProblemReturnRecord;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.OssUpRoDownInfo;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.ArrayList;
import java.util.List;

public class HHQuestionInfoActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code sent with startActivityForResult for the revert reason screen; onActivityResult
     * matches on it before refreshing and closing.
     */
    private final int REQUEST_CODE_REVERT = 1;
    private TextView tvState;
    private ImageView ivBeforeChange, ivAfterChange;
    private View ivStatus;
    private TextView tvPart, tvDeadTime;
    private TextView tv_fw;
    private TextView tvCheckItem;
    private TextView tvDesc;
    private TextView tvRemark;
    private TextView tvLogTime;
    private GridViewChild gvBeforeImgs, gvAfterImgs;
    private View tvNoImgs, tvAfterNoImgs;
    /**
     * Filled once in initView from the image manager; the before-image grid adapter and the image
     * browser both read this same list, so grid positions and browser positions line up.
     */
    private ArrayList<HHCheckProblemImage> imgs = new ArrayList<HHCheckProblemImage>();
    /**
     * Filled only when the status is above 2 and a rectify record exists, by parsing that record's
     * image string through getImages.
     */
    private ArrayList<OssUpRoDownInfo> after_imgs = new ArrayList<OssUpRoDownInfo>();

    private TextView passTime, notePerson, rectifyTime;
    private TextView tv_problem_degree, tv_back_time, tv_back_content;// 问题严重程度

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hh_question_info);
        // The order matters: initView dereferences question and room right away, so calling it
        // before initData would throw a NullPointerException.
        initData();
        initView();
    }

    private String piciId;

    @Override
    protected void initData() {
        super.initData();
        // The question is read as a Serializable extra keyed by its class name; if the extra is
        // absent, question is null and the next lines throw on getRoomId.
        question = (HHCheckItemQuestion) getIntent().getSerializableExtra(HHCheckItemQuestion.class.getName());
        piciId = getIntent().getStringExtra("piciId");
        // room is used only later, when passing, to reach the building that must be flagged for
        // upload.
        room = new HHRoomMgr(getApplicationContext()).findById(question.getRoomId());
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
        tv_back_content = (TextView) findViewById(R.id.tv_back_content);
        tv_back_time = (TextView) findViewById(R.id.tv_back_time);


        // Status codes 1, 2, 3, 4 and 7 each get their own colour; any other code keeps
        // Color.GRAY. Code 3 also reveals the ll_bottom area, and code 7 reveals the two feedback
        // rows filled at the end of this method.
        int statusInt = StringUtil.getInt(question.getStatus(), 1);
        int color = Color.GRAY;
        switch (statusInt) {
            case 1:
                color = ContextCompat.getColor(this, R.color.D35DFF);
                break;
            case 2:
                color = ContextCompat.getColor(this, R.color.FF5555);
                break;
            case 3:
                color = ContextCompat.getColor(this, R.color.F3B402);
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                break;
            case 4:
                color = ContextCompat.getColor(this, R.color.c7FB63E);
                break;
            case 7:
                color = ContextCompat.getColor(this, R.color.c03A9F5);
                findViewById(R.id.ll_back_content).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_back_time).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        String[] status = getResources().getStringArray(R.array.array_question_hh);
        // Status code n shows entry n-1 of array_question_hh, so the array order must follow the
        // codes (1 for the first entry, 7 for the seventh). A code of 0 or one above the array
        // length shows no label.
        tvState.setText(statusInt >= 1 && statusInt <= status.length ? status[statusInt - 1] : "");
        ivStatus.setBackgroundColor(color);
        String part = question.getPart();
        if (part != null)
            tvPart.setText(part);
        // A stored fw text takes priority; otherwise the direction code is resolved through
        // HHDirectionMgr, and "无" is shown when no direction matches.
        if (StringUtil.isEmpty(question.getFw())) {
            HHDirection direction = new HHDirectionMgr(getApplicationContext()).findDirectionByValue(question.getDirection());
            if (direction == null) {
                tv_fw.setText("无");
            } else {
                tv_fw.setText(direction.getCodeItemName());
            }
        } else {
            tv_fw.setText(question.getFw());
        }
        tvRemark.setText(question.getRemark());
        String name = question.getItemName();
        if (name != null)
            tvCheckItem.setText(name);
        // The check item description supplies the number of days allowed for rectification, which
        // feeds the deadline below.
        HHCheckItemQuestionDesc desc = question.getCheckItemDesc();
        String descStr = question.getDesc();
        if (descStr != null)
            tvDesc.setText(descStr);
        tvLogTime.setText(StringDateTool.strFormatToyyMMdd(question.getRegisterDate()));// 登记日期
        // The deadline is the register date plus checkdays; for example, checkdays "7" gives
        // registerDate + 7 days. With no description or an empty checkdays, the string "0" is
        // formatted instead. checkdays must hold an integer, because Integer.parseInt throws
        // otherwise.
        String endTime = desc == null || StringUtil.isEmpty(desc.getCheckdays()) ? "0"
                : DateUtils.addDay(question.getRegisterDate(), Integer.parseInt(desc.getCheckdays()));
        // An explicit checkDate on the question overrides the computed deadline.
        tvDeadTime.setText(!StringUtil.isBlank(question.getCheckDate()) ? question.getCheckDate() : StringDateTool.strFormatToyyMMdd(endTime));// 限整改日期

        //显示通过时间
        if (question.getPassTime() != null && !question.getPassTime().equals("")) {
            findViewById(R.id.ll_pass_time).setVisibility(View.VISIBLE);
            passTime.setText(StringDateTool.strFormatToyyMMdd(question.getPassTime()));
        } else {
            findViewById(R.id.ll_pass_time).setVisibility(View.GONE);
        }

        // The stored userName wins. Otherwise the logged-in user's name is shown only when the
        // question's userId equals the logged-in id, and the row is blank for anyone else.
        if (!StringUtil.isBlank(question.getUserName())) {
            notePerson.setText(question.getUserName());
        } else {
            String userId = question.getUserId();
            if (UserMgr.getUserId(this).equals(userId)) {
                notePerson.setText(UserMgr.getUserName(this));
            } else {
                notePerson.setText("");
            }
        }
        //问题严重程度
        tv_problem_degree.setText("01".equals(question.getEmergencyDegree()) ? "重大" : "一般");

        //整改前图片
        imgs.addAll(new HHCheckProblemImageMgr(getApplicationContext()).findListByAppProblemIdForShow(question.getAppId()));
        // Only when images exist does the "no images" label turn into a blue underlined "查看" link
        // with a click listener. With no images it keeps its layout text and is not clickable.
        if (imgs != null && !imgs.isEmpty()) {
            ((TextView) tvNoImgs).setText("查看");
            ((TextView) tvNoImgs).setTextColor(ToolUI.getColor(R.color.blue));
            ViewUtils.setBottomLine(((TextView) tvNoImgs));
            tvNoImgs.setOnClickListener(this);
        }

        //整改后图片

        List<HHProblemRectifyRecord> records = new HHProblemRectifyRecordMgr(getApplicationContext()).queryByProblemId(question.getId());

        //只有问题状态大于2时才显示整改后图片和整改时间
        int state = StringUtil.getInt(question.getStatus(), 0);
        // Codes 3 and above (3, 4 and 7) count as review states. Only then are the after-rectify
        // photos and the rectify time shown. Unlike the colour switch above, this parse passes 0
        // rather than 1 as the second argument.
        boolean isReviewState = state > 2 ? true : false;

        // Only the first rectify record returned by the query supplies the after-images; further
        // records are ignored.
        if (records.size() > 0 && isReviewState) {
            after_imgs.addAll(getImages(records.get(0)));
            if (after_imgs != null && !after_imgs.isEmpty()) {
                ((TextView) tvAfterNoImgs).setText("查看");
                ((TextView) tvAfterNoImgs).setTextColor(ToolUI.getColor(R.color.blue));
                ViewUtils.setBottomLine(((TextView) tvAfterNoImgs));

                tvAfterNoImgs.setOnClickListener(this);
            }
        }

        // The rectify time comes from the question itself first, then from the first rectify
        // record, and the row is hidden when neither applies or the status is not a review state.
        if (question.getRectifyTime() != null && !question.getRectifyTime().equals("") && isReviewState) {
            findViewById(R.id.ll_rectify_time).setVisibility(View.VISIBLE);
            rectifyTime.setText(StringDateTool.strFormatToyyMMdd(question.getRectifyTime()));
        } else if (records.size() > 0 && isReviewState) {
            findViewById(R.id.ll_rectify_time).setVisibility(View.VISIBLE);
            rectifyTime.setText(StringDateTool.strFormatToyyMMdd(records.get(0).getRectifyTime()));
        } else {
            findViewById(R.id.ll_rectify_time).setVisibility(View.GONE);
        }

        //反馈
        List<HHCheckProblemBack> bs = new HHCheckProblemBackMgr(getApplicationContext()).queryListByProblemId(question.getId());
        // Only the first feedback entry is shown; these rows are visible only for status 7.
        if (bs.size() > 0) {
            tv_back_content.setText(bs.get(0).getFeedBackContent());
            tv_back_time.setText(StringDateTool.strFormatToyyMMdd(bs.get(0).getFeedBackTime()));
        }
    }

    /**
     * 解析整改图片
     */
    private List<OssUpRoDownInfo> getImages(HHProblemRectifyRecord rd) {
        // The images string is expected as "bucket,key;bucket,key". Each segment must split into
        // exactly two parts or it is skipped; for example, "b1,k1;bad;b2,k2" yields two entries. A
        // null string gives an empty list, and an exception shows a toast and returns whatever was
        // parsed before it.
        List<OssUpRoDownInfo> list = new ArrayList<>();
        try {
            if (rd.getImages() != null) {
                String[] objArr = rd.getImages().split(";");
                for (String str : objArr) {
                    String[] cObj = str.split(",");
                    if (cObj.length == 2) {
                        OssUpRoDownInfo objkey = new OssUpRoDownInfo();
                        objkey.setBucketName(cObj[0]);
                        objkey.setObjectKey(cObj[1]);
                        list.add(objkey);
                    }
                }
            }
        } catch (Exception e) {
            ToastUtils.showShort(this, "抱歉，整改图片解析错误！");
        }
        return list;
    }


    /**
     * 获取文件路径
     */
    private ArrayList<String> getImagePaths(List<OssUpRoDownInfo> list) {
        // Paths are added in list order, so index pos in the after-image grid maps to the same
        // index in the browser.
        ArrayList<String> list1 = new ArrayList<String>();
        for (OssUpRoDownInfo pro : list) {
            list1.add(pro.getImagePath());
        }
        return list1;
    }

    public void onClick(View v) {
        // The base class handles its own clicks first; the switch then handles this screen's views
        // by id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_no_imgs:
                // The grid and its adapter are created only on the first tap, and the link is
                // hidden so it can't be tapped again.
                tvNoImgs.setVisibility(View.GONE);
                gvBeforeImgs.setVisibility(View.VISIBLE);
                gvBeforeImgs.setAdapter(new HHQuestionInfoAdapter(this, imgs));
                gvBeforeImgs.setOnItemClickListener(this);
                break;
            case R.id.tv_no_after_image:
                tvAfterNoImgs.setVisibility(View.GONE);
                gvAfterImgs.setVisibility(View.VISIBLE);
                gvAfterImgs.setAdapter(new RectifyImageAdapter(this, after_imgs, R.layout.item_publish));
                gvAfterImgs.setOnItemClickListener(this);
                break;
            case R.id.pass:
                // The negative button only dismisses; every change happens in the positive
                // handler.
                CustomDialog.Builder b = new CustomDialog.Builder(this);
                b.setTitle("提示").setMessage("您确认该问题已通过了吗？");
                b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        // One timestamp is shared by the return record and the question's
                        // passTime, so both show the same moment.
                        String time = StringUtil.getCurrentDateTime();

                        HHProblemReturnRecordMgr mgr = new HHProblemReturnRecordMgr(getApplicationContext());
                        // The return record stores the text "复查通过" with type 2 and the current
                        // user's id and name, and is marked needUpload so it is queued for sync.
                        HHProblemReturnRecord rec = mgr.initModel(null, question.getBatchId(), question.getBuildingId(), question.getAppId(), "复查通过", 2, time,
                                UserMgr.getUserId(getApplicationContext()), UserMgr.getUserName(getApplicationContext()));
                        rec.setNeedUpload(true);
                        mgr.addOrUpdate(rec);

                        HHCheckItemQuestionMgr m = new HHCheckItemQuestionMgr(getApplicationContext());
                        // Status "4" is the code that initView shows with the green colour.
                        // setIsNeedUpload("1") queues the changed question for sync.
                        question.setStatus("4");
                        question.setPassTime(time);
                        question.setIsNeedUpload("1");
                        m.addOrUpdate(question);

                        HHBuildingMgr bm = new HHBuildingMgr(getApplicationContext());
                        // The building is looked up through the room's buildingId and flagged for
                        // upload only if it exists locally.
                        HHBuilding building = bm.findById(room.getBuildingId());
                        if (building != null) {
                            building.setIsNeedUpload("1");
                            bm.addOrUpdate(building);
                        }

                        // Refresh events are posted before finish so the list screens reload with
                        // the new status.
                        refreshComponents();
                        finish();
                    }
                });
                b.create().show();
                break;
            case R.id.revert:
                // The question travels under the same class-name key that initData reads, so the
                // reason screen can deserialize it the same way.
                Intent i = new Intent(this, HHSelectRevertReasonActivity.class).putExtra(HHCheckItemQuestion.class.getName(), question);
                startActivityForResult(i, REQUEST_CODE_REVERT);
                break;
            default:
                break;
        }
    }

    private HHCheckItemQuestion question;
    private HHRoom room;

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
        // The grid id picks the path source: before-images go through the image manager's
        // getImagePaths, after-images through the local getImagePaths. The tapped position is
        // passed so the browser opens on that image.
        if (arg0.getId() == R.id.gv_imgs) {
            startActivity(new Intent(this, BrowseImageActivity.class).putExtra("url", new HHCheckProblemImageMgr(getApplicationContext()).getImagePaths(imgs)).putExtra("position", pos));
        } else if (arg0.getId() == R.id.gv_after_imgs) {
            startActivity(new Intent(this, BrowseImageActivity.class).putExtra("url", getImagePaths(after_imgs)).putExtra("position", pos));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the revert screen refreshes and closes this screen; a cancel
        // leaves it open and unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REVERT:
                    refreshComponents();
                    finish();
                    break;
            }
        }
    }

    public void refreshComponents() {
        // Posts one event for each of four screens, named by its class name, so each listening
        // screen reloads its problem data.
        EventUtils.postMainMethod(DeliveryFragment.class.getName());
        EventUtils.postMainMethod(HHUnitInfoActivity.class.getName());
        EventUtils.postMainMethod(HHUnitInfoImageFragment.class.getName());
        EventUtils.postMainMethod(HHUnitInfoQuestionsFragment.class.getName());
    }
}
