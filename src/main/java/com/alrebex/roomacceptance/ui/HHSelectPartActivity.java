/*
 * Shows the check parts of a room as a searchable grid of names. A tapped name is mapped back to
 * its part. The check items of that part are loaded for the room's project and passed to
 * HHSelectCheckItemActivity. An OK result from that screen is forwarded unchanged to this screen's
 * caller, and this screen closes. The selection chain therefore returns through every screen in
 * one step.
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
import com.alrebex.roomacceptance.mgr.HHCheckItemMgr;
import com.alrebex.roomacceptance.model.HHCheckPart;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;

/**
 *
 *      检查部位
 */
public class HHSelectPartActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ArrayList<HHCheckPart> parts;
    private GridView list;
    private SelectItemsAdapter adapter;
    private HHRoom room;
    /**
     * Part names in the same order as parts, so an index in strs is also an index in parts. The
     * adapter shows and filters these strings.
     */
    private ArrayList<String> strs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_select);

        room = (HHRoom) getIntent().getSerializableExtra(HHRoom.class.getName());
        parts = (ArrayList<HHCheckPart>) getIntent().getSerializableExtra("part");

        strs = new ArrayList<String>();
        // Requires the "part" extra, because parts is used here without a null check.
        for(int i = 0; i < parts.size(); i++) {
            strs.add(parts.get(i).getPositionName());
        }

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        if(room != null) tv_name.setText(room.getRoomName() );

        list = (GridView) findViewById(R.id.listview);

        adapter = new SelectItemsAdapter(this, strs,
                R.layout.item_gridview_textview);

        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        initSearchView();

    }

    private void initSearchView() {
        View view = findViewById(R.id.searchView);
        final EditText query = (EditText) view.findViewById(R.id.query);
        final View clearSearch = view.findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is done by the adapter, so grid positions can differ from indexes in
                // parts.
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
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        ViewUtils.closeKeyboard((Activity) mContext);

        // The tapped name is mapped back to its index in parts.
        int tmpPosition = getPosition((String) arg0.getItemAtPosition(arg2));
        if(tmpPosition < 0) {
            System.err.println("position转换出错了");
            return;
        }

        HHCheckItemMgr checkItemMgr = new HHCheckItemMgr(getApplicationContext());
        // Unlike the title above, this step reads room without a null check. The room's project id
        // and the part's id select the check items to pass on.
        ArrayList items = new ArrayList(checkItemMgr.findListByCheckPartId(room.getProjectId(), parts.get(tmpPosition).getId()));

        Intent intent = new Intent(this, HHSelectCheckItemActivity.class)
                .putExtra(HHRoom.class.getName(), room)
                .putExtra("item", items)
                .putExtra("part", tmpPosition)
                .putExtra("part_id", parts.get(tmpPosition).getId())
                .putExtra("part_name", parts.get(tmpPosition).getPositionName());

        // The next screen receives the part index, id and name, so its own result can refer to
        // this part.
        startActivityForResult(intent, 1);

    }

    /**
     * Compares names by their text; duplicate names resolve to the first part.
     */
    private int getPosition(String arg2) {
        for (int i = 0; i < strs.size(); i++) {
            if (strs.get(i).equals(arg2)) {
                return i;
            }
        }
        return - 1;
    }

    /**
     * Any RESULT_OK result, whatever its request code, is passed back unchanged and this screen
     * closes. A choice made further along therefore reaches this screen's caller, while other
     * results keep this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
