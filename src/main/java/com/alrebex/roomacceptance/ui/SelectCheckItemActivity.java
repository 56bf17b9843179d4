/*
 * Lets the user pick one check item for a room part from a searchable grid, then settle its
 * question description. The names of the CheckItems passed as "item" fill the grid. A tap is
 * mapped back to the unfiltered index by name, and the item's descriptions are loaded for the
 * room's project. With exactly one description, the part, the item and description index 0 are
 * returned at once. Otherwise SelectDescActivity is opened with request code 1, and the result
 * Intent it returns is passed back unchanged.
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
import android.widget.GridView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.SelectItemsAdapter;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionDescMgr;
import com.alrebex.roomacceptance.model.CheckItem;
import com.alrebex.roomacceptance.model.CheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCheckItemActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView list;
    private SelectItemsAdapter adapter;
    /**
     * Holds display names in the same order as items, so an index into strs is also an index into
     * items.
     */
    private ArrayList<String> strs;
    private Room room;
    private int partPosition = 0;
    private String partName;

    private ArrayList<CheckItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_select);
        room = (Room) getIntent().getSerializableExtra(Room.class.getName());
        // The part index and name are not used for selection here; they are carried into the
        // result and into SelectDescActivity's title.
        partPosition = getIntent().getIntExtra("part", 0);//部位角标
        partName = getIntent().getStringExtra("part_name");//部位名称
        items = (ArrayList<CheckItem>) getIntent().getSerializableExtra("item");

        strs = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            strs.add(items.get(i).getItemName());
        }

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        if (room != null) {
            tv_name.setText(room.getRoomName() + " " + partName);
        }
        list = (GridView) findViewById(R.id.listview);
        adapter = new SelectItemsAdapter(this, strs, R.layout.item_gridview_textview);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        initSearchView();
    }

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
                // Refilters on every keystroke; the clear button is shown only while the query is
                // non-empty.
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
                // Clearing the text fires onTextChanged with an empty string, which resets the
                // filter and hides this button.
                ViewUtils.closeKeyboard((Activity) mContext);
                query.getText().clear();
            }
        });
    }

    /**
     * Maps a shown name back to its index in the unfiltered list, because adapter positions change
     * when a filter is active. Names match when their texts are equal, and the first match
     * wins, so duplicate names resolve to the first one.
     */
    private int getPosition(String name) {
        for (int i = 0; i < strs.size(); i++) {
            if (strs.get(i).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViewUtils.closeKeyboard((Activity) mContext);
        // The tapped name is looked up in strs because the adapter position indexes only the
        // filtered list; -1 means no name matched.
        int position1 = getPosition((String) parent.getItemAtPosition(position));
        if (position1 >= 0) {

            CheckItemQuestionDescMgr mHelper = new CheckItemQuestionDescMgr(getApplicationContext());
            // Descriptions are looked up by the room's project id together with the chosen item's
            // id.
            List<CheckItemQuestionDesc> list = mHelper.findListByCheckItemId(room.getProjectId(), items.get(position1).getId());

            ArrayList<CheckItemQuestionDesc> descs = new ArrayList<>();
            descs.addAll(list);
            // Only exactly one description skips the second screen; zero or several descriptions
            // both open SelectDescActivity with whatever list was found.
            if (descs.size() == 1) {//如果只有1个，直接返回结果
                Intent intent = new Intent();
                intent.putExtra("part", partPosition);
                intent.putExtra("item", position1);
                // desc is index 0 into that single-element list, the same form of index that
                // SelectDescActivity returns.
                intent.putExtra("desc", 0);
                setResult(RESULT_OK, intent);
                finish();
            } else {//否则，进入问题描述选择
                Intent intent = new Intent(SelectCheckItemActivity.this, SelectDescActivity.class);
                intent.putExtra(Room.class.getName(), room);
                intent.putExtra("part", partPosition);
                intent.putExtra("part_name", partName);
                intent.putExtra("item", position1);
                intent.putExtra("item_name", items.get(position1).getItemName());
                intent.putExtra("desc", descs);
                startActivityForResult(intent, 1);
            }
        } else {
            System.err.println("position转换出错了");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result from SelectDescActivity is passed on as this screen's result, so the
        // caller receives its part, item and desc extras; any other result code leaves this screen
        // open.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("part", partPosition);
            setResult(RESULT_OK, data);
            finish();
        }
    }


}
