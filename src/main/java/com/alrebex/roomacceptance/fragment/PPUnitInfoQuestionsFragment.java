/*
 * Shows the questions recorded for one floor unit in the batch given by piciId. They are loaded
 * through PPCheckItemQuestionMgr with the inherited state, part and check-item filters and a fixed
 * "0" argument. onCreate reads the title, piciId and unit from the arguments. onCreateView builds
 * the list and shows the add button, and eventHandleMethod reloads the list. Tapping a row opens
 * the add screen for status 1 and the info screen otherwise, passing along the unit and the
 * question.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.PPUnitInfoQuestionAdapter;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPRoomDeliveriesMgr;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.model.PPRoomDeliveries;
import com.alrebex.roomacceptance.ui.PPAddQuestionActivity;
import com.alrebex.roomacceptance.ui.PPQuestionInfoActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PPUnitInfoQuestionsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View root;

    private String piciId;

    private String buildString;
    private PPFloorUnit unit;

    private PPUnitInfoQuestionAdapter adapter;
    /**
     * The adapter holds this same list object, so a tapped position indexes the row that is shown.
     */
    private List<PPCheckItemQuestion> checkItemQuestions = new ArrayList<>();
    private PPRoomDeliveries deliveries;
    private PPRoomDeliveriesMgr rdMgr;
    private View addProblem;
    private PPCheckItemQuestionMgr checkItemQuestionMgr;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rdMgr = new PPRoomDeliveriesMgr(mActivity);
        checkItemQuestionMgr = new PPCheckItemQuestionMgr(mActivity);

        Bundle bundle = getArguments();
        buildString = bundle.getString("title");
        piciId = bundle.getString("piciId");
        // A missing bundle or unit throws NullPointerException, because unit.getId() is used right
        // away.
        unit = (PPFloorUnit) bundle.getSerializable(PPFloorUnit.class.getName());

        deliveries = rdMgr.findByPiciIdUnitId(piciId, unit.getId());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_unit_info_questions, container, false);
        initView();
        checkAddProblem();
        return root;
    }

    private void initView() {
        addProblem = root.findViewById(R.id.add_question);

        ListView listView = root.findViewById(R.id.listview);
        // Given the field itself rather than a copy; refresh keeps handing the adapter the same
        // list it stores.
        adapter = new PPUnitInfoQuestionAdapter(mActivity, checkItemQuestions, R.layout.item_unit_info_question);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        flashAdapter();
    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();

        flashAdapter();

        checkAddProblem();
    }

    public void checkAddProblem(){
        try {

            // Always shown; the catch covers a call made before the view exists, when addProblem
            // is still null.
            addProblem.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void flashAdapter() {
        List<PPCheckItemQuestion> checkItemQuestions = checkItemQuestionMgr.findListByRoomIdStatusPartDesc(piciId, unit.getId(),
                currState, currPartId, currCheckItemId, "0");
        refresh(checkItemQuestions);
    }

    public void refresh(List<PPCheckItemQuestion> checkItemQuestions) {
        this.checkItemQuestions = checkItemQuestions;
        // refresh is public and may run before onCreateView creates the adapter; then only the
        // field is updated, and initView loads a fresh list anyway.
        if(adapter != null) {
            adapter.setmDatas(this.checkItemQuestions);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PPCheckItemQuestion icq = checkItemQuestions.get(position);

        Intent intent;
        // The status must be numeric; a non-numeric value throws NumberFormatException before any
        // screen opens.
        if (Integer.parseInt(icq.getStatus()) == 1) {
            intent = new Intent(mActivity, PPAddQuestionActivity.class);
        } else {
            intent = new Intent(mActivity, PPQuestionInfoActivity.class);
        }

        intent.putExtra("title", buildString);
        intent.putExtra("piciId", piciId);
        // The question's position id is sent under the key part_id.
        intent.putExtra("part_id", icq.getPositionId());

        intent.putExtra(PPFloorUnit.class.getName(), unit);
        intent.putExtra(PPCheckItemQuestion.class.getName(), icq);

        startActivity(intent);

    }

}
