/*
 * Shows the questions recorded for one room as a list, with a checkbox that narrows it to
 * questions whose emergency degree is "01", and an add button that is hidden once the room's
 * delivery record is accepted. onCreate reads the room, room type, floor list and floor index from
 * the arguments and looks up the delivery record. onCreateView builds the list and sets the
 * button, and eventHandleMethod reloads both. flashAdapter queries the question manager and hands
 * the result to refresh, which filters it in place, so the field checkItemQuestions matches the
 * rows on screen and onItemClick can index it by position.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.HHUnitInfoQuestionAdapter;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.HHRoomTypeFloorMgr;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.model.HHRoomType;
import com.alrebex.roomacceptance.model.HHRoomTypeFloor;
import com.alrebex.roomacceptance.ui.HHAddQuestionActivity;
import com.alrebex.roomacceptance.ui.HHQuestionInfoActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HHUnitInfoQuestionsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View root;

    private String piciId;

    private String buildString;
    private HHRoom room;
    private HHRoomType roomType;

    private HHUnitInfoQuestionAdapter adapter;
    /**
     * Kept in the same order as the adapter's rows and replaced on every refresh.
     */
    private List<HHCheckItemQuestion> checkItemQuestions = new ArrayList<>();
    private HHRoomDeliveries deliveries;
    private HHRoomDeliveriesMgr rdMgr;
    private View addProblem;
    private HHCheckItemQuestionMgr checkItemQuestionMgr;
    private List<HHRoomTypeFloor> roomTypeFloorList;
    /**
     * Index into roomTypeFloorList, 0 when the argument is absent; onItemClick turns it into the
     * floor object it forwards.
     */
    private int currRoomTypeFloor;
    private HHRoomTypeFloorMgr roomTypeFloorMgr;
    private boolean onlyShowGreatProblem;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rdMgr = new HHRoomDeliveriesMgr(mActivity);
        checkItemQuestionMgr = new HHCheckItemQuestionMgr(mActivity);
        roomTypeFloorMgr = new HHRoomTypeFloorMgr(getContext());

        // The arguments must be set and must hold a room, because room.getId() is called below; a
        // missing bundle or room throws NullPointerException here.
        Bundle bundle = getArguments();
        buildString = bundle.getString("title");
        piciId = bundle.getString("piciId");
        room = (HHRoom) bundle.getSerializable(HHRoom.class.getName());
        roomType = (HHRoomType)bundle.getSerializable(HHRoomType.class.getName());
        roomTypeFloorList = (ArrayList<HHRoomTypeFloor>)bundle.getSerializable("roomTypeFloorList");
        currRoomTypeFloor = bundle.getInt("currRoomTypeFloor", 0);
        deliveries = rdMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId());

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
        // The adapter starts empty and flashAdapter fills it just below; refresh then gives the
        // adapter its own copy of the list.
        adapter = new HHUnitInfoQuestionAdapter(mActivity, new ArrayList<HHCheckItemQuestion>(), R.layout.item_unit_info_question);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        flashAdapter();

        CheckBox checkBox = root.findViewById(R.id.cb_great);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onlyShowGreatProblem = isChecked;
                // Queries again rather than filtering the current list, because refresh removes
                // non-matching rows in place and unchecking must bring them back.
                flashAdapter();
            }
        });
    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();

        // Reloaded so that an acceptance stored since onCreate hides the add button.
        deliveries = rdMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId());
        flashAdapter();

        checkAddProblem();
    }

    public void checkAddProblem(){
        // If deliveries is null, or this runs before the view is inflated, the exception is
        // printed and the button keeps its current visibility.
        try {
            if (deliveries.isAccept()) {
                addProblem.setVisibility(View.GONE);
            } else {
                addProblem.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void flashAdapter() {
        // currState, currPartId and currCheckItemId are read here but never set in this class.
        List<HHCheckItemQuestion> checkItemQuestions = checkItemQuestionMgr.findListByRoomIdStatusPartDesc(room.getId(),
                currState, currPartId, currCheckItemId);
        refresh(currRoomTypeFloor, checkItemQuestions);
    }

    public void refresh(int currRoomTypeFloor, List<HHCheckItemQuestion> checkItemQuestions) {
        this.currRoomTypeFloor = currRoomTypeFloor;
        this.checkItemQuestions = checkItemQuestions;
        // Example: with degrees "01", "02", "01" and the box checked, two rows remain, and tapping
        // row 1 opens the third question from the query.
        if (onlyShowGreatProblem) {
            List<HHCheckItemQuestion> newList = new ArrayList<>();
            for (HHCheckItemQuestion cicq : checkItemQuestions) {
                if ("01".equals(cicq.getEmergencyDegree())) {
                    newList.add(cicq);
                }
            }
            // The filter rewrites the list it was given, which is also the field, so positions in
            // onItemClick line up with the filtered rows.
            checkItemQuestions.clear();
            checkItemQuestions.addAll(newList);
        }
        adapter.setmDatas(new ArrayList(checkItemQuestions));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HHCheckItemQuestion icq = checkItemQuestions.get(position);

        Intent intent;
        // A status of 1 opens the add screen and any other number opens the info screen; a
        // non-numeric status throws NumberFormatException.
        if (Integer.parseInt(icq.getStatus()) == 1) {
            intent = new Intent(mActivity, HHAddQuestionActivity.class);
        } else {
            intent = new Intent(mActivity, HHQuestionInfoActivity.class);
        }

        intent.putExtra("title", buildString);
        intent.putExtra("piciId", piciId);
        intent.putExtra("part", icq.getPart());

        intent.putExtra(HHRoom.class.getName(), room);
        intent.putExtra(HHRoomType.class.getName(), roomType);
        // Resolves the stored index against the argument list, so the next screen receives the
        // floor object rather than the index.
        HHRoomTypeFloor rtf = roomTypeFloorMgr.getCurrRoomTypeFloor(roomTypeFloorList, currRoomTypeFloor);
        intent.putExtra(HHRoomTypeFloor.class.getName(), rtf);
        intent.putExtra(HHCheckItemQuestion.class.getName(), icq);

        startActivity(intent);
    }

}
