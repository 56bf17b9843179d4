/*
 * Shows the remarks of the question descriptions passed as "desc" in a searchable grid and returns
 * the chosen one. A tap is mapped from its filtered position back to the unfiltered index by text.
 * The result carries that index as "desc", together with the part and item indexes received from
 * the launching screen, and then the screen finishes.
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
import com.alrebex.roomacceptance.model.CheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;

public class SelectDescActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView list;
    private SelectItemsAdapter adapter;
    /**
     * Holds remarks in the same order as items, so an index found here is also an index into the
     * received description list.
     */
    private ArrayList<String> strs;
    private Room room;
    private int partPosition = 0;
    private String partName;
    private int itemPosition = 0;
    private String itemName;

    ArrayList<CheckItemQuestionDesc> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_select);
        room = (Room) getIntent().getSerializableExtra(Room.class.getName());
        // The part and item indexes are only passed back in the result; their names are used only
        // for the title line.
        partPosition = getIntent().getIntExtra("part", 0);//部位角标
        partName = getIntent().getStringExtra("part_name");//部位名称
        itemPosition = getIntent().getIntExtra("item", 0);// 验收子项角标
        itemName = getIntent().getStringExtra("item_name");//验收子项名称
        items = (ArrayList<CheckItemQuestionDesc>) getIntent().getSerializableExtra("desc");

        strs = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            strs.add(items.get(i).getRemark());
        }

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        if (room != null) {
            // The title joins room, part and item with spaces and is set only when a Room was
            // passed.
            tv_name.setText(room.getRoomName() + " " + partName + " " + itemName);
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
                // Every keystroke refilters the grid; the clear button shows only while there is
                // text.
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
                // Clearing fires onTextChanged with empty text, which resets the filter and hides
                // the button.
                ViewUtils.closeKeyboard((Activity) mContext);
                query.getText().clear();
            }
        });
    }

    /**
     * Maps a shown remark back to its unfiltered index by its text, first match first, so
     * duplicate remarks resolve to the first.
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
        // Converts the filtered adapter position to an index in strs; the result is -1 only if no
        // remark text matched.
        int position1 = getPosition((String) parent.getItemAtPosition(position));
        if (position1 >= 0) {
            Intent intent = new Intent();
            intent.putExtra("part", partPosition);
            intent.putExtra("item", itemPosition);
            // desc is the unfiltered index, the same form SelectCheckItemActivity returns as 0
            // when there is only one description.
            intent.putExtra("desc", position1);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            System.err.println("position转换出错了");
        }
    }

}
