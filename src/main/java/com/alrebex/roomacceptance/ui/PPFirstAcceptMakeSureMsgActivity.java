/*
 * Shows an acceptance summary for one floor unit within one batch: the unit's full name, how many
 * check-item questions it has, and how many of them carry status "4" and status "5". It also lists
 * the unit's confirm-problem records, or shows an empty-state view when there are none. onCreate
 * builds the three managers, then initData loads the unit, the batch id and the questions from the
 * Intent extras. initView then renders those fields, so it must run after initData.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.PPConfirmProblemRecordAdapter;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.PPFloorUnitMgr;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PPFirstAcceptMakeSureMsgActivity extends BaseFragmentActivity {
    /**
     * Null when no unit matches the "id" extra; initView checks for this before reading it.
     */
    private PPFloorUnit unit;
    private PPFloorUnitMgr unitMgr;
    private TextView tvRoomName;
    private TextView tvQuestionCount;
    private TextView tvPassCount;
    private TextView tvDiscardCount;
    private String piciId;

    private PPCheckItemQuestionMgr checkItemQuestionMgr;
    private List<PPCheckItemQuestion> questions;

    private PPConfirmProblemRecordMgr confirmProblemRecordMgr;
    private ListView listView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pp_first_accept_makesure_msg);
        unitMgr = new PPFloorUnitMgr(getApplicationContext());
        checkItemQuestionMgr = new PPCheckItemQuestionMgr(getApplicationContext());
        confirmProblemRecordMgr = new PPConfirmProblemRecordMgr(getApplicationContext());
        // The managers must exist before initData queries them, and initView reads the fields that
        // initData fills.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String unitid = intent.getStringExtra("id");
        unit = unitMgr.findById(unitid);
        piciId = intent.getStringExtra("piciId");
        questions = checkItemQuestionMgr.queryListByUnit(piciId, unit);
    }

    @Override
    protected void initView() {
        tvRoomName = (TextView) findViewById(R.id.tv_room_name);
        tvQuestionCount = (TextView) findViewById(R.id.tv_question_count);
        tvPassCount = (TextView) findViewById(R.id.tv_pass_count);
        tvDiscardCount = (TextView) findViewById(R.id.tv_discard_count);

        if (unit != null) {
            tvRoomName.setText(unit.getFullName(mContext));
        }

        // If the query returned null, the three count views keep whatever text the layout gives
        // them.
        if (questions != null) {
            tvQuestionCount.setText(questions.size() + "");
            // Status "4" is the value PPQuestionInfoActivity writes when a question is passed, so
            // this counts passed questions.
            int passCount = getStatusCount("4");
            tvPassCount.setText(passCount + "");
            int discardCount = getStatusCount("5");
            tvDiscardCount.setText(discardCount + "");
        }

        listView = (ListView) findViewById(R.id.listview);
        // Without a unit there is nothing to query, so an empty list is used and the empty-state
        // view is shown.
        List records_all = unit != null
                ? confirmProblemRecordMgr.queryByBatchUnit(piciId, unit.getId())
                : new ArrayList();
        if (!records_all.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_no_datas).setVisibility(View.GONE);
            ArrayList records_temp = new ArrayList(records_all);
            listView.setAdapter(new PPConfirmProblemRecordAdapter(this, records_temp, R.layout.item_hh_confirmproblemrecord));
        } else {
            listView.setVisibility(View.GONE);
            findViewById(R.id.tv_no_datas).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    /**
     * Counts questions whose status equals the argument by scanning the whole list. Calling equals
     * on the argument means a question with a null status is not counted and does not throw.
     * Example: statuses "4","5","4" with "4" gives 2; a null list gives 0.
     */
    private int getStatusCount(String status) {
        int count = 0;
        if (questions != null) {
            for (PPCheckItemQuestion q : questions) {
                if (status.equals(q.getStatus())) {
                    count++;
                }
            }
        }
        return count;
    }

}
