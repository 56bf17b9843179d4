/*
 * Shows a searchable grid of check-item names passed in the intent and returns the chosen item to
 * the caller. The names are copied into strs in the same order as items, and strs backs the
 * adapter. Filtering changes grid positions, so a click is mapped back to an index in items by
 * matching the name. If the item has exactly one description, the result is returned at once.
 * Otherwise HHSelectDescActivity opens, and its OK result is forwarded.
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
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionDescMgr;
import com.alrebex.roomacceptance.model.HHCheckItem;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HHSelectCheckItemActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView list;

    private String partName;
    private int partPosition = 0;
    private HHRoom room;
    private ArrayList<HHCheckItem> items;
    /**
     * This list is index-aligned with items, so an index found here is also an index into items.
     */
    private ArrayList<String> strs;
    private SelectItemsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_select);
        room = (HHRoom) getIntent().getSerializableExtra(HHRoom.class.getName());
        partPosition = getIntent().getIntExtra("part", 0);
        partName = getIntent().getStringExtra("part_name");
        items = (ArrayList<HHCheckItem>) getIntent().getSerializableExtra("item");

        strs = new ArrayList<>();
        // The "item" extra must be present, because it is dereferenced without a null check.
        for (int i = 0; i < items.size(); i++) {
            strs.add(items.get(i).getItemName());
        }

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        if (room != null) {
            tvName.setText(room.getRoomName() + " " + partName);
        }

        list = (GridView) findViewById(R.id.listview);
        list.setAdapter(adapter = new SelectItemsAdapter(this, strs, R.layout.item_gridview_textview));
        list.setOnItemClickListener(this);

        initSearchView();
    }

    private void initSearchView() {
        View search = findViewById(R.id.searchView);
        final EditText query = (EditText) search.findViewById(R.id.query);
        final View clearSearch = search.findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change re-runs the filter with the current text. Clearing the field
                // through search_clear therefore refilters the grid too.
                adapter.getFilter().filter(s.toString());
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is cast to Activity, so this screen's context must be the activity
                // itself.
                ViewUtils.closeKeyboard((Activity) mContext);
                query.getText().clear();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViewUtils.closeKeyboard((Activity) mContext);
        String target = (String) parent.getItemAtPosition(position);
        // The filtered position is translated to the original index. Example: with strs ["A","B"]
        // and a search showing only "B" at position 0, this returns 1. With duplicate names, the
        // first match wins.
        int realPosition = getPosition(target);
        if (realPosition < 0) {
            System.err.println("position转换出错了");
            return;
        }
        HHCheckItemQuestionDescMgr questionDescMgr = new HHCheckItemQuestionDescMgr(getApplicationContext());
        // Descriptions are looked up by the room's project id and the chosen check item's id.
        List descs = questionDescMgr.findListByCheckItemId(room.getProjectId(), items.get(realPosition).getId());
        ArrayList desc = new ArrayList<>(descs);
        // The condition reduces to exactly one description, which is returned as desc index 0.
        // Zero or several descriptions both open the description screen with the full list.
        if (desc.size() > 0 && desc.size() == 1) {
            setResult(RESULT_OK, new Intent().putExtra("part", partPosition)
                    .putExtra("item", realPosition)
                    .putExtra("desc", 0));
            finish();
        } else {
            startActivityForResult(new Intent(HHSelectCheckItemActivity.this, HHSelectDescActivity.class)
                    .putExtra(HHRoom.class.getName(), room)
                    .putExtra("part", partPosition)
                    .putExtra("part_name", partName)
                    .putExtra("item", realPosition)
                    .putExtra("item_name", items.get(realPosition).getItemName())
                    .putExtra("desc", desc), 1);
        }
    }

    private int getPosition(String target) {
        for (int i = 0; i < strs.size(); i++) {
            if (strs.get(i).equals(target)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            new Intent().putExtra("part", partPosition);
            // The description screen's data intent is forwarded unchanged as this screen's result,
            // and the request code isn't checked. A canceled result leaves this grid open.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
