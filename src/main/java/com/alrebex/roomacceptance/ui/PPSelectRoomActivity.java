/*
 * Lists the rooms passed in the launching intent by name, with the floor unit's name as the
 * heading when a unit is given, and acts on a tapped room with no confirmation step. Each tap maps
 * the clicked name back to its index in rooms. If the isNext flag is set, the check-item screen
 * opens for that room, with the unit and profession id passed along; otherwise the room's index,
 * id and name go back to the caller under the same extra keys a part selection uses. A RESULT_OK
 * from the check-item screen is passed straight up and this screen closes.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.PPSelectItemsAdapter;
import com.alrebex.roomacceptance.mgr.PPCheckItemMgr;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.model.PPRoom;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;

/**
 * 排屏查看分检查房间的界面
 */

public class PPSelectRoomActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Floor unit shown in the heading; its project id scopes the check-item lookup.
     */
    private PPFloorUnit unit;
    /**
     * Read at launch: true opens the check items of the chosen room, false returns the chosen room
     * to the caller.
     */
    private boolean isNext;
    private ArrayList<PPRoom> rooms;
    private ListView list;
    /**
     * Room names in the same order as rooms, so indexes match between the two lists.
     */
    private ArrayList<String> strs;
    private PPSelectItemsAdapter adapter;
    private String professionId;// 专业名称id，用于跳转时传递参数。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_select);
        isNext = getIntent().getBooleanExtra("isNext", false);
        professionId = getIntent().getStringExtra("profession_id");
        unit = (PPFloorUnit) getIntent().getSerializableExtra(PPFloorUnit.class.getName());
        // Required extra, since size() is called on it right below.
        rooms = (ArrayList<PPRoom>) getIntent().getSerializableExtra("room");
        strs = new ArrayList<>();
        for (int i = 0; i < rooms.size(); i++) {
            strs.add(rooms.get(i).getRoomName());
        }
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        // With no unit, the heading is left as the layout sets it rather than hidden.
        if (unit != null) {
            tv_name.setText(unit.getSecondName());
        }
        list = (ListView) findViewById(R.id.listview);
        list.setDivider(getResources().getDrawable(R.color.gray_color));
        list.setDividerHeight(1);
        // The adapter is kept in a field so the search filter can reach it.
        list.setAdapter(adapter = new PPSelectItemsAdapter(this, strs, R.layout.item_text));
        list.setOnItemClickListener(this);

        // The shared layout's search and index panels are hidden on this screen.
        findViewById(R.id.searchView).setVisibility(View.GONE);
        findViewById(R.id.indexableView).setVisibility(View.GONE);
    }

    /**
     * Each edit of the query filters the adapter, and the clear button is visible only while there
     * is text; clearing closes the keyboard and empties the box, which also resets the filter.
     */
    private void initSearchView() {
        View searchView = findViewById(R.id.searchView);
        final EditText query = (EditText) searchView.findViewById(R.id.query);
        final View clearSearch = searchView.findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());

                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.closeKeyboard((Activity) mContext);
                query.getText().clear();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViewUtils.closeKeyboard((Activity) mContext);
        // The position may refer to a filtered list, so the name is mapped back to its index in
        // rooms; e.g. names [101, 102, 103] filtered to [103] give position 0, name 103 and index
        // 2.
        int position2 = getPosition((String) parent.getItemAtPosition(position));
        // A name that is not found is logged and the tap is ignored.
        if (position2 < 0) {
            System.err.println("position转换出错了");
            return;
        }
        if (isNext) {
            PPCheckItemMgr itemMgr = new PPCheckItemMgr(getApplicationContext());
            // Check items of this room within the unit's project are copied into an ArrayList so
            // they can be sent as a serializable extra.
            ArrayList items = new ArrayList<>(itemMgr.findListByRoomId(unit.getProjectId(), rooms.get(position2).getId()));
            // The room's index, id and name travel under the part keys, so the check-item screen
            // reads a room the same way it reads a part; the profession id is taken from this
            // screen's own intent.
            startActivityForResult(new Intent(this, PPSelectCheckItemActivity.class)
                    .putExtra(PPFloorUnit.class.getName(), unit)
                    .putExtra("item", items)
                    .putExtra("part", position2)
                    .putExtra("part_id", rooms.get(position2).getId())
                    .putExtra("part_name", rooms.get(position2).getRoomName())
                    .putExtra("profession_id", professionId), 1);
        } else {
            // The index returned is the position in the rooms list this screen received.
            Intent intent = new Intent();
            intent.putExtra("part", position2)
                    .putExtra("part_id", rooms.get(position2).getId())
                    .putExtra("part_name", rooms.get(position2).getRoomName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns the first index whose name equals str, or -1 when none does.
     */
    private int getPosition(String str) {
        for (int i = 0; i < strs.size(); i++) {
            // Rooms that share a name all map to the earliest one.
            if (str.equals(strs.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes, such as a back press on the child screen, keep this list open for
        // another choice.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
