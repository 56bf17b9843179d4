/*
 * Shows the check parts passed in the launching intent as a list of names, with the room name as
 * the heading when a room is given, and lets the user pick one after a confirmation dialog. A tap
 * maps the clicked name back to its index in the parts list. If the isNext flag is set, that index
 * opens the check-item screen for the part; otherwise the part's index, id and name go back to the
 * caller. When the check-item screen returns RESULT_OK, that result is passed up unchanged and
 * this screen closes too, so a chain of selection screens unwinds at once.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.alrebex.roomacceptance.model.PPCheckPart;
import com.alrebex.roomacceptance.model.PPRoom;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogUtil;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;

/**
 * 排屏查看分检查部位的界面
 */
public class PPSelectPartActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Room shown in the heading, whose project id scopes the check-item lookup; it may be null, in
     * which case the heading is hidden.
     */
    private PPRoom room;
    /**
     * Read at launch: true opens the check items of the chosen part, false returns the chosen part
     * to the caller.
     */
    private boolean isNext;
    private ArrayList<PPCheckPart> parts;
    private ListView list;
    /**
     * Position names in the same order as parts, so an index into strs is also an index into
     * parts.
     */
    private ArrayList<String> strs;
    private PPSelectItemsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_select);
        isNext = getIntent().getBooleanExtra("isNext", false);
        room = (PPRoom) getIntent().getSerializableExtra(PPRoom.class.getName());
        // The part list must be present in the intent, since size() is called on it right below.
        parts = (ArrayList<PPCheckPart>) getIntent().getSerializableExtra("part");
        strs = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            strs.add(parts.get(i).getPositionName());
        }
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        if (room != null) {
            tv_name.setText(room.getRoomName());
        } else {
            tv_name.setVisibility(View.GONE);
        }
        list = (ListView) findViewById(R.id.listview);
        list.setDivider(getResources().getDrawable(R.color.gray_color));
        list.setDividerHeight(1);
        // The adapter is kept in a field so the search filter can reach it.
        list.setAdapter(adapter = new PPSelectItemsAdapter(this, strs, R.layout.item_text, 1));
        list.setOnItemClickListener(this);

        // The shared layout's search and index panels are hidden on this screen.
        findViewById(R.id.searchView).setVisibility(View.GONE);
        findViewById(R.id.indexableView).setVisibility(View.GONE);
    }

    /**
     * Each edit of the query filters the adapter, and the clear button is visible only while there
     * is text; clearing closes the keyboard and empties the box, which in turn resets the filter.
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
        // The adapter position may refer to a filtered list, so the clicked name is looked up in
        // strs to recover the index into parts; e.g. with names [A, B, C] filtered to [C],
        // position 0 gives name C and index 2.
        final int position2 = getPosition((String) parent.getItemAtPosition(position));
        // A negative index means the name was not found; the click is logged and ignored.
        if (position2 < 0) {
            System.err.println("position转换出错了");
            return;
        }
        // Only the confirm button goes on to next; cancel just dismisses the dialog.
        CustomDialogUtil.showDialog(this, "提示", "请确认是否切换专业入口", "确认", "取消"
                , new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        next(position2);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
    }

    private void next(int position2) {
        if (isNext) {
            PPCheckItemMgr itemMgr = new PPCheckItemMgr(getApplicationContext());
            // Check items of this part within the room's project are copied into an ArrayList so
            // they can travel as a serializable extra.
            ArrayList items = new ArrayList<>(itemMgr.findListByCheckPartId(room.getProjectId(), parts.get(position2).getId()));
            // Request code 1 is not checked in onActivityResult.
            startActivityForResult(new Intent(this, PPSelectCheckItemActivity.class)
                    .putExtra(PPRoom.class.getName(), room)
                    .putExtra("item", items)
                    .putExtra("part", position2)
                    .putExtra("part_id", parts.get(position2).getId())
                    .putExtra("part_name", parts.get(position2).getPositionName()), 1);
        } else {
            // The index returned is the position in the parts list this screen received.
            Intent intent = new Intent();
            intent.putExtra("part", position2)
                    .putExtra("part_id", parts.get(position2).getId())
                    .putExtra("part_name", parts.get(position2).getPositionName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns the first index whose name equals str, or -1 when none does.
     */
    private int getPosition(String str) {
        for (int i = 0; i < strs.size(); i++) {
            // Parts that share a name all map to the earliest one.
            if (strs.get(i).equals(str)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a back press on the child screen, leaves this screen open
        // so another part can be picked.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
