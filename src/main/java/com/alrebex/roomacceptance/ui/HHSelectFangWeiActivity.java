/*
 * Lets the user pick one or several directions from a grid, and returns their indexes in the full
 * direction list. Directions are loaded through HHDirectionMgr. In single-choose mode a "空"
 * placeholder is appended, and a tap returns that one index at once. The right title button
 * switches to multi-choose mode: the placeholder is removed, taps toggle checks, and a second
 * press returns every checked index. The left button or Back leaves multi mode. Search text is
 * applied through the adapter's filter, so a tapped item is mapped back to its index in directions
 * with getPosition.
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
import com.alrebex.roomacceptance.adapter.HHSelectDirectionAdapter;
import com.alrebex.roomacceptance.mgr.HHDirectionMgr;
import com.alrebex.roomacceptance.model.HHDirection;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HHSelectFangWeiActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Directions loaded from the database, plus the "空" placeholder in single mode. Result indexes
     * refer to this list, while the grid may show a filtered subset of it.
     */
    private List<HHDirection> directions;
    private HHDirectionMgr directionMgr;
    private HHRoom room;
    private GridView list;
    private HHSelectDirectionAdapter adapter;

    private TextView topLeftText;
    private TextView topRightText;
    private EditText query;
    /**
     * Starts false, so the screen opens in single-choose mode. onClick flips it before it calls
     * switchChoose.
     */
    private boolean isMultiChoose;

    /**
     * Passed to adapter.setType to tell the adapter which mode to draw.
     */
    public static final int TYPE_SINGLE_CHOOSE = 0;
    public static final int TYPE_MULTI_CHOOSE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_select);

        directionMgr = new HHDirectionMgr(this);
        room = (HHRoom) getIntent().getSerializableExtra(HHRoom.class.getName());
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        if(room != null) tv_name.setText(room.getRoomName());

        directions = directionMgr.findListDirection();

        // 增加一个"空"
        addOrRemoveItemNull(isMultiChoose);

        list = (GridView) findViewById(R.id.listview);

        adapter = new HHSelectDirectionAdapter(this, directions,
                R.layout.item_gridview_textview);

        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        initSearchView();
        initTitleView();
    }

    /**
     * In multi mode this removes the "空" placeholder, but only when it is the last element. In
     * single mode it always appends a new one. Each mode switch calls the other branch, so 5
     * loaded directions give 6 entries in single mode and 5 in multi mode.
     */
    private void addOrRemoveItemNull(boolean isMultiChoose) {
        if(isMultiChoose && directions.size() > 0) {
            HHDirection item = directions.get(directions.size() - 1);
            if(item.getCodeItemName().equals("空")) {
                directions.remove(item);
            }
        } else {
            HHDirection item = new HHDirection();
            item.setCodeItemName("空");
            directions.add(item);
        }
    }

    private void initSearchView() {
        View view = findViewById(R.id.searchView);
        query = (EditText) view.findViewById(R.id.query);
        final View clearSearch = view.findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is left to the adapter's Filter, so the grid may show a subset and tap
                // positions must be mapped back through getPosition.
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

    private void initTitleView() {
        topLeftText = (TextView) findViewById(R.id.btn_left);
        topLeftText.setOnClickListener(this);

        topRightText = (TextView) findViewById(R.id.right_text);
        topRightText.setText(R.string.multi_choose);
        topRightText.setVisibility(View.VISIBLE);
        topRightText.setOnClickListener(this);
    }

    private void switchChoose(boolean isMultiChoose) {

        // Every check is cleared, so switching modes in either direction discards a partly made
        // multiple selection.
        for(HHDirection item : directions) {
            item.setChecked(false);
        }

        if(isMultiChoose) {
            topLeftText.setText(R.string.cancel);
            topLeftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            topRightText.setText(R.string.ok);
            // The placeholder is dropped before the adapter receives the list, so "空" cannot be
            // ticked in multi mode.
            addOrRemoveItemNull(isMultiChoose);

            adapter.setType(TYPE_MULTI_CHOOSE);
            adapter.setmDatas(directions);
            adapter.notifyDataSetChanged();

            // Reapplying the current search text keeps the grid filtered the same way after the
            // data set is replaced. The single-mode branch below does the same.
            adapter.getFilter().filter(query.getText().toString());
        } else {
            topLeftText.setText(R.string.back);
            topLeftText.setCompoundDrawablesWithIntrinsicBounds(ToolUI.getResIdFromStyled(mContext, R.attr.drawableIconBack), 0, 0, 0);

            topRightText.setText(R.string.multi_choose);
            addOrRemoveItemNull(isMultiChoose);

            adapter.setType(TYPE_SINGLE_CHOOSE);
            adapter.setmDatas(directions);
            adapter.notifyDataSetChanged();

            adapter.getFilter().filter(query.getText().toString());
        }
    }

    @Override
    public void onBackPressed() {
        // In multi mode, Back acts like the left Cancel button and returns to single mode instead
        // of closing.
        if(isMultiChoose) {
            topLeftText.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                if(isMultiChoose) {
                    isMultiChoose = false;
                    switchChoose(isMultiChoose);
                } else {
                    finish();
                }
                break;
            case R.id.right_text:
                // 单选多选切换
                if(!isMultiChoose) {
                    isMultiChoose = true;
                    switchChoose(isMultiChoose);
                } else {
                    // Confirming multi mode returns the indexes of all checked directions in list
                    // order. With none checked, an empty list is still returned with RESULT_OK.
                    ArrayList<Integer> fw = new ArrayList<Integer>();
                    for(int item = 0; item < directions.size(); item++) {
                        if(directions.get(item).isChecked()) {
                            fw.add(item);
                        }
                    }

                    returnData(fw);
                }
                break;
        }
    }

    /**
     *
     *      通过方位,得到在directions中的位置
     */
    private int getPosition(HHDirection model) {
        // Returns the first element whose hashCode equals that of the tapped item, or -1 when none
        // matches.
        for (int i = 0; i < directions.size(); i++) {
            if (directions.get(i).hashCode() == model.hashCode()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        ViewUtils.closeKeyboard((Activity) mContext);

        // 得到没有过滤前的位置
        int position = getPosition((HHDirection) arg0.getItemAtPosition(arg2));
        // -1 means the tapped item was not matched in directions. A toast is shown and nothing
        // else changes.
        if (position < 0) {
            ToastUtils.showShort(mContext, "position转换出错了");
            return;
        }

        // Multi mode only toggles the tick. Single mode returns at once with one index, which may
        // be the last index, the one held by the placeholder.
        if(isMultiChoose) {
            HHDirection item = directions.get(position);
            item.setChecked(!item.isChecked());
            adapter.notifyDataSetChanged();
        } else {
            ArrayList<Integer> fw = new ArrayList<Integer>();
            fw.add(position);

            returnData(fw);
        }

    }

    /**
     * The caller receives "fw", a list of indexes into directions, as the result.
     */
    private void returnData(ArrayList<Integer> fw) {
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("fw", fw);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
