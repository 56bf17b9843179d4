/*
 * Shows the check-item questions of one room in a list and opens a question screen when a row is
 * tapped. onCreate reads the room, room type, floor list and current floor index from the fragment
 * arguments and loads the room's delivery record. onCreateView inflates the layout, wires up the
 * list and fills it. refresh replaces both the list used for click lookups and the adapter data,
 * and eventHandleMethod re-runs the add-button check and the list reload. The add button is hidden
 * only when isAcceptKey and isConfirmProblem are both true on the delivery record.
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
import com.alrebex.roomacceptance.adapter.UnitInfoQuestionAdapter;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.RoomTypeFloorMgr;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.model.RoomType;
import com.alrebex.roomacceptance.model.RoomTypeFloor;
import com.alrebex.roomacceptance.ui.AddQuestionActivity;
import com.alrebex.roomacceptance.ui.QuestionInfoActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class UnitInfoQuestionsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private CheckItemQuestionMgr checkItemQuestionMgr;
    private UnitInfoQuestionAdapter adapter;
    private View root;
    private View addProblem;

    private String buildString;
    private String piciId;
    private Room room;
    private RoomType roomType;
    private List<RoomTypeFloor> roomTypeFloorList;
    private RoomDeliveries deliveries;

    private RoomDeliveriesMgr rdMgr;

    private RoomTypeFloorMgr roomTypeFloorMgr;

    /**
     * 当前部位
     */
    private int currRoomTypeFloor;
    /**
     * Kept in the same order as the adapter rows so onItemClick can index it by list position;
     * refresh replaces it.
     */
    private List<CheckItemQuestion> checkItemQuestions = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rdMgr = new RoomDeliveriesMgr(mActivity);
        checkItemQuestionMgr = new CheckItemQuestionMgr(mActivity);
        roomTypeFloorMgr = new RoomTypeFloorMgr(getContext());

        // getArguments must be non-null and carry a Room, since room.getId() is used below;
        // currRoomTypeFloor falls back to index 0 when absent.
        Bundle args = getArguments();
        buildString = args.getString("title");
        piciId = args.getString("piciId");
        room = (Room) args.getSerializable(Room.class.getName());
        roomType = (RoomType) args.getSerializable(RoomType.class.getName());
        roomTypeFloorList = (ArrayList<RoomTypeFloor>) args.getSerializable("roomTypeFloorList");
        currRoomTypeFloor = args.getInt("currRoomTypeFloor", 0);

        // Loaded once per fragment instance; every later checkAddProblem call reads this same
        // object.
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
        ListView listView = (ListView) root.findViewById(R.id.listview);
        // The adapter starts with an empty list and is filled by flashAdapter a few lines below.
        listView.setAdapter(adapter = new UnitInfoQuestionAdapter(mActivity, new ArrayList(), R.layout.item_unit_info_question));
        listView.setOnItemClickListener(this);
        flashAdapter();

    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
        checkAddProblem();
        flashAdapter();
    }

    /**
     * Any exception, for instance from a null deliveries, is printed and leaves the button's
     * visibility as it was.
     */
    public void checkAddProblem() {
        try {
            if (deliveries.isAcceptKey() && deliveries.isConfirmProblem()) {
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
        // Reloads the room's questions from the database, filtered by currState, currPartId and
        // currCheckItemId, then passes them to refresh with the floor index unchanged.
        List<CheckItemQuestion> checkItemQuestionList = checkItemQuestionMgr.findListByRoomIdStatusPartDesc(room.getId(), currState, currPartId, currCheckItemId);

        refresh(currRoomTypeFloor, checkItemQuestionList);
    }

    /**
     * Public so a caller can push a new floor index and list. The adapter gets its own copy, while
     * the field keeps the caller's list for position lookups in onItemClick.
     */
    public void refresh(int currRoomTypeFloor, List<CheckItemQuestion> checkItemQuestions) {
        this.currRoomTypeFloor = currRoomTypeFloor;
        this.checkItemQuestions = checkItemQuestions;

        adapter.setmDatas(new ArrayList<>(checkItemQuestions));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        CheckItemQuestion checkItemQuestion = checkItemQuestions.get(position);

        Intent intent;

        // A status that parses to 1 opens AddQuestionActivity and any other value opens
        // QuestionInfoActivity; the status must be a numeric string or parseInt throws.
        if (Integer.parseInt(checkItemQuestion.getStatus()) == 1) {
            intent = new Intent(mActivity, AddQuestionActivity.class);
        } else {
            intent = new Intent(mActivity, QuestionInfoActivity.class);
        }

        intent.putExtra("title", buildString);
        intent.putExtra("piciId", piciId);
        intent.putExtra("part", checkItemQuestion.getPart());
        intent.putExtra(Room.class.getName(), room);
        intent.putExtra(RoomType.class.getName(), roomType);

        // Resolves the floor object from the list given at creation and the index set at creation
        // or by the last refresh.
        RoomTypeFloor roomTypeFloor = roomTypeFloorMgr.getCurrRoomTypeFloor(roomTypeFloorList, currRoomTypeFloor);
        intent.putExtra(RoomTypeFloor.class.getName(), roomTypeFloor);
        intent.putExtra(CheckItemQuestion.class.getName(), checkItemQuestion);

        startActivity(intent);
    }
}
