/*
 * Shows a read-only summary of a room's acceptance within a batch: room name, the accepting user
 * and date, question counts by status, and past confirmation records. onCreate builds the four
 * managers first, then initData loads the room by the intent's "id", the batch id and the room's
 * questions, then initView fills the views from those fields. The counts are the total, questions
 * with status "4", questions with status "5", and the total minus the status "4" count. The record
 * list shows when the batch-and-room query returns records; otherwise a no-data text shows.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.HHConfirmProblemRecordAdapter;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.HHRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.HHRoomMgr;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 初验或者复验确认页面
 */
public class HHFirstAcceptMakeSureMsgActivity extends BaseFragmentActivity {

    /**
     * May be null when no room matches the id; initView then skips the room name and delivery
     * fields.
     */
    private HHRoom room;
    private String piciId;

    private TextView tvRoomName;
    private TextView tvCheckerName;
    private TextView tvDate;

    private TextView tvQuestionCount;
    private TextView tvPassCount;
    private TextView tvDiscardCount;
    private TextView tvYJCount;

    /**
     * All questions for the room; getStatusCount and the totals read this list.
     */
    private List<HHCheckItemQuestion> questions;
    private ListView listView;

    private HHConfirmProblemRecordMgr confirmProblemRecordMgr;
    private HHRoomMgr roomMgr;
    private HHCheckItemQuestionMgr checkItemQuestionMgr;
    private HHRoomDeliveriesMgr roomDeliveriesMgr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hh_first_accept_makesure_msg);

        // Managers must exist before initData, which calls roomMgr and checkItemQuestionMgr.
        roomMgr = new HHRoomMgr(getApplicationContext());
        checkItemQuestionMgr = new HHCheckItemQuestionMgr(getApplicationContext());
        roomDeliveriesMgr = new HHRoomDeliveriesMgr(getApplicationContext());
        confirmProblemRecordMgr = new HHConfirmProblemRecordMgr(getApplicationContext());

        initData();
        initView();
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        String roomId = intent.getStringExtra("id");
        room = roomMgr.findById(roomId);
        piciId = intent.getStringExtra("piciId");
        questions = checkItemQuestionMgr.queryListByRoom(room);
    }

    @Override
    protected void initView() {
        tvRoomName = (TextView) findViewById(R.id.tv_room_name);
        tvCheckerName = (TextView) findViewById(R.id.tv_checker_name);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvQuestionCount = (TextView) findViewById(R.id.tv_question_count);
        tvPassCount = (TextView) findViewById(R.id.tv_pass_count);
        tvDiscardCount = (TextView) findViewById(R.id.tv_discard_count);
        tvYJCount = (TextView) findViewById(R.id.tv_yj_count);

        if (room != null) {

            // 闭户信息
            HHRoomDeliveries deliveries = roomDeliveriesMgr.findByPiciIdBuildingIdRoomId(piciId, room
                    .getId());

            tvRoomName.setText(room.getFullName(getApplicationContext()));

            // No delivery record leaves the checker and date views at their layout defaults.
            if (deliveries != null) {
                tvCheckerName.setText(deliveries.getAcceptUserName());
                tvDate.setText(deliveries.getAcceptDate());
            }
        }

        if (questions != null) {
            // 整改、安装或验收的问题数量
            tvQuestionCount.setText(questions.size() + "");
            // Status "4" and "5" counts come from one pass each over questions via getStatusCount.
            int passCount = getStatusCount("4");
            tvPassCount.setText(passCount + "");

            int discardCount = getStatusCount("5");
            tvDiscardCount.setText(discardCount + "");

            // Total minus the status "4" count, so status "5" questions are included here too.
            // Example: 10 questions with 6 at "4" and 1 at "5" show 4.
            tvYJCount.setText((questions.size()-passCount) + "");
        }

        listView = (ListView) findViewById(R.id.listview);
        // When room is null an empty list is used, so the no-data text shows.
        List list = room == null ? new ArrayList() : confirmProblemRecordMgr.queryByBatchRoom(piciId
                , room.getId());
        if(!list.isEmpty()){
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_no_datas).setVisibility(View.GONE);
            // The adapter gets its own copy of the records as a new ArrayList.
            listView.setAdapter(new HHConfirmProblemRecordAdapter(this, new ArrayList(list),
                    R.layout.item_hh_confirmproblemrecord));
        }else{
            listView.setVisibility(View.GONE);
            findViewById(R.id.tv_no_datas).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // No cases are handled; clicks only reach the base class handler.
        switch (view.getId()) {

        }
    }

    /**
     * Counts questions whose status equals the given string; a null status never matches, and a
     * null list gives 0.
     */
    private int getStatusCount(String status) {
        int count = 0;
        if (questions != null) {
            for (HHCheckItemQuestion ciq : questions) {
                if (status.equals(ciq.getStatus())) {
                    count++;
                }
            }
        }
        return count;
    }

}
