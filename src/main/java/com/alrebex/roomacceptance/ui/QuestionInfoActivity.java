/*
 * Shows the details of one inspection problem record handed over through the launching Intent.
 * onCreate runs initData, which reads the serialized question and the "piciId" extra and looks up
 * its Room, and then initView, which fills every label from that question, works out a deadline
 * and loads the problem's images. Tapping the "查看" link swaps it for an image grid. Tapping a grid
 * cell opens BrowseImageActivity at that image.
 */
package com.alrebex.roomacceptance.ui;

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
import com.alrebex.roomacceptance.adapter.QuestionInfoAdapter;
import com.alrebex.roomacceptance.mgr.CheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.DirectionMgr;
import com.alrebex.roomacceptance.mgr.RoomMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.CheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.model.Direction;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.ArrayList;

/**
 * 问题整改详情
 */
public class QuestionInfoActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * The record being shown. It is read from the Intent in initData and then used by nearly every
     * view in initView, so it must be set first.
     */
    private CheckItemQuestion question;

    private TextView tvPart;  //部位
    private TextView tv_fw;   //方位
    private TextView tvRemark;  // 备注
    private TextView tvCheckItem;   // 检查项
    private TextView tvDesc;        //检查内容
    private TextView tvLogTime;   //登记时间
    private TextView tvDeadTime;   //规定完成时间
    private TextView rectifyTime;  //记录整改时间
    private TextView passTime;  //通过时间
    private TextView notePerson;  //记录人
    private TextView tvState;

    private GridViewChild gvImgs;
    /**
     * Loaded once in initView. The grid adapter and onItemClick both use this same list, so a grid
     * position indexes the matching image.
     */
    private ArrayList<CheckProblemImage> imgs = new ArrayList<>();
    private View ivStatus;
    private Room room;
    /**
     * A placeholder view that becomes the clickable "查看" link only when the problem has images. It
     * is cast to TextView there.
     */
    private View tvNoImgs;

    private ImageView ivBeforeChange;
    private ImageView ivAfterChange;

    private String piciId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_info);
        // initData must come first because initView dereferences question straight away.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra key is the fully qualified class name. The extra must be present, since the
        // next line dereferences question.
        question = (CheckItemQuestion) getIntent().getSerializableExtra(CheckItemQuestion.class.getName());
        piciId = getIntent().getStringExtra("piciId");
        room = new RoomMgr(getApplicationContext()).findById(question.getRoomId());
    }

    @Override
    protected void initView() {
        super.initView();
        gvImgs = (GridViewChild) findViewById(R.id.gv_imgs);
        tvNoImgs =  findViewById(R.id.tv_no_imgs);
        tvState = (TextView) findViewById(R.id.tv_status);
        ivStatus = findViewById(R.id.iv_status);

        tvPart = (TextView) findViewById(R.id.tv_part);
        tv_fw = (TextView) findViewById(R.id.tv_fw);
        tvCheckItem = (TextView) findViewById(R.id.check_item);
        tvDesc = (TextView) findViewById(R.id.desc);
        tvRemark=(TextView) findViewById(R.id.remark);
        ivBeforeChange = (ImageView) findViewById(R.id.iv_before_change);
        ivAfterChange = (ImageView) findViewById(R.id.iv_after_change);
        tvLogTime = (TextView) findViewById(R.id.log_time);
        tvDeadTime = (TextView) findViewById(R.id.dead_time);
        rectifyTime = (TextView) findViewById(R.id.rectify_time);
        passTime = (TextView) findViewById(R.id.pass_time);
        notePerson = (TextView) findViewById(R.id.note_person);

        // The status string must be numeric, or parseInt throws NumberFormatException. Statuses
        // outside 1 to 4 keep the gray default. For example, "3" gives colour c03A9F5 and the
        // label array_question[2].
        int status = Integer.parseInt(question.getStatus());
        int color = Color.GRAY;
        switch (status){
            case 1:
                color = ContextCompat.getColor(this, R.color.D35DFF);
                break;
            case 2:
                color = ContextCompat.getColor(this, R.color.FF5555);
                break;
            case 3:
                color = ContextCompat.getColor(this, R.color.c03A9F5);
                break;
            case 4:
                color = ContextCompat.getColor(this, R.color.c7FB63E);
                break;

        }
        String[] array = getResources().getStringArray(R.array.array_question);
        // Status 1 maps to index 0 of array_question. A status of 0 or one beyond the array length
        // shows no label, as the colour switch tolerates it.
        tvState.setText(status >= 1 && status <= array.length ? array[status - 1] : "");
        ivStatus.setBackgroundColor(color);

        String part = question.getPart();
        if(part != null){
            tvPart.setText(part);
        }
        // A stored fw text takes priority. When it is empty, the direction code is resolved
        // through DirectionMgr, and "无" is shown when no direction matches.
        if(StringUtil.isEmpty(question.getFw())) {
            Direction direction = new DirectionMgr(getApplicationContext()).findDirectionByValue(question.getDirection());
            if(direction == null){
                tv_fw.setText("无");
            }else{
                tv_fw.setText(direction.getCodeItemName());
            }
        } else {
            tv_fw.setText(question.getFw());
        }
        tvRemark.setText(question.getRemark());
        String itemName = question.getItemName();
        if(itemName != null){
            tvCheckItem.setText(itemName);
        }
        CheckItemQuestionDesc checkItemDesc = question.getCheckItemDesc();
        String desc = question.getDesc();
        if (desc != null){
            tvDesc.setText(desc);
        }
        String registerDate = question.getRegisterDate();
        tvLogTime.setText(StringDateTool.strFormatToyyMMdd(registerDate));

        // "0" is the fallback when the check item has no checkdays, and that string goes to the
        // formatter as is. Otherwise registerDate and the parsed day count, such as 7, are passed
        // to DateUtils.addDay.
        String deadDate = "0";

        if(checkItemDesc!=null&&!StringUtil.isEmpty(checkItemDesc.getCheckdays())){
            // A checkdays value that is not numeric makes parseInt throw here.
            deadDate = DateUtils.addDay(registerDate, Integer.parseInt(checkItemDesc.getCheckdays()));
        }

        tvDeadTime.setText(StringDateTool.strFormatToyyMMdd(deadDate));
        // The rectify and pass rows are shown only when their time is neither null nor the empty
        // string. Otherwise the whole row is hidden.
        if (question.getRectifyTime() != null && !question.getRectifyTime().equals("")) {
            findViewById(R.id.ll_rectify_time).setVisibility(View.VISIBLE);
            rectifyTime.setText(StringDateTool.strFormatToyyMMdd(question.getRectifyTime()));
        } else {
            findViewById(R.id.ll_rectify_time).setVisibility(View.GONE);
        }
        if (question.getPassTime() != null && !question.getPassTime().equals("")) {
            findViewById(R.id.ll_pass_time).setVisibility(View.VISIBLE);
            passTime.setText(StringDateTool.strFormatToyyMMdd(question.getPassTime()));
        } else {
            findViewById(R.id.ll_pass_time).setVisibility(View.GONE);
        }

        // The name stored on the record is preferred. If it is blank and the record's user id
        // equals the logged-in user's, the current user name is shown. getUserId is dereferenced
        // here, so it must be non-null whenever the name is blank.
        if(!StringUtil.isBlank(question.getUserName())){
            notePerson.setText(question.getUserName());
        } else if (question.getUserId().equals(UserMgr.getUserId(this))) {
            notePerson.setText(UserMgr.getUserName(this));
        } else {
            notePerson.setText("");
        }
        // Images are matched by the question's app id and appended to the list, so the list relies
        // on initView running once per activity instance.
        imgs.addAll(new CheckProblemImageMgr(getApplicationContext()).findListByAppProblemId(question.getAppId()));
        if (imgs != null && !imgs.isEmpty()) {
            TextView tvNoImgs = (TextView) this.tvNoImgs;
            tvNoImgs.setText("查看");
            tvNoImgs.setTextColor(ToolUI.getColor(R.color.blue));
            ViewUtils.setBottomLine(tvNoImgs);
            // The activity's own onClick handles the tap. It is registered only when images exist,
            // so the grid is only ever built from a non-empty list.
            this.tvNoImgs.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, and only the placeholder's id is acted on here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_no_imgs:
                // The grid and its adapter are created on first tap, and the placeholder is
                // hidden, so the link cannot be tapped twice.
                this.tvNoImgs.setVisibility(View.GONE);
                this.gvImgs.setVisibility(View.VISIBLE);
                this.gvImgs.setAdapter(new QuestionInfoAdapter(this, imgs));
                this.gvImgs.setOnItemClickListener(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // All image paths are passed along with the tapped index, so the browser can page through
        // every image starting at the chosen one.
        startActivity(new Intent(this, BrowseImageActivity.class)
                .putExtra("url", new CheckProblemImageMgr(getApplicationContext()).getImagePaths(imgs))
                .putExtra("position", position));
    }
}
