/*
 * Lets the user pick directions from the dictionary loaded by PPDirectionMgr in a searchable grid,
 * in either single or multi mode. In single mode a tap returns at once. In multi mode taps toggle
 * a check, and the right title button confirms. The flag isMultiChoose drives the title texts, the
 * adapter type, what a tap does, and whether a trailing "空" entry is present. Results are indices
 * into directions, returned under "fw".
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
import com.alrebex.roomacceptance.adapter.PPSelectDirectionAdapter;
import com.alrebex.roomacceptance.mgr.PPDirectionMgr;
import com.alrebex.roomacceptance.model.PPDirection;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * @Description: 选择方位的页面
 */ 
public class PPSelectFangWeiActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Values passed to adapter.setType to switch how the grid renders and behaves.
	 */
	public static final int TYPE_SINGLE_CHOOSE = 0;
	public static final int TYPE_MULTI_CHOOSE = 1;

	private GridView list;
	private PPFloorUnit unit;
	private PPSelectDirectionAdapter adapter;
	private EditText query;

	private TextView topLeftText;
	private TextView topRightText;

	/**
	 * Shared between this screen and the adapter through setmDatas; the check flags toggled here
	 * are read when confirming.
	 */
	private List<PPDirection> directions;//方位字典表
	private PPDirectionMgr directionMgr;

	private boolean isMultiChoose = false;// 当前是否是多选标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_select);
		directionMgr = new PPDirectionMgr(this);
		unit = (PPFloorUnit) getIntent().getSerializableExtra(PPFloorUnit.class.getName());

		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		if (unit != null){
			tv_name.setText(unit.getSecondName());
		}

		directions = directionMgr.findListDirection();
		// The screen starts in single mode, so the "空" entry is appended here.
		addOrRemoveItemNull(isMultiChoose);

		list = (GridView)findViewById(R.id.listview);
		adapter = new  PPSelectDirectionAdapter(this, directions, R.layout.item_gridview_textview);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		initSearchView();
		initTitleView();
	}

	/**
	 * 处理“空”item，它必须在列表最后一个
	 * 多选，去掉最后一个“空”item
	 * 否则，在最后加上一个“空”item
	 */
	private void addOrRemoveItemNull(boolean isMultiChoose) {
		// Only the last element is examined, and each single-mode call appends one entry. This
		// keeps exactly one "空" only because calls alternate between single and multi mode through
		// switchChoose.
		if (isMultiChoose && directions.size() > 0) {
			PPDirection last2 = directions.get(directions.size()-1);
			if (last2.getCodeItemName().equals("空")) {
				directions.remove(last2);
			}
		} else {
            PPDirection nullDirection = new PPDirection();
			nullDirection.setCodeItemName("空");
            directions.add(nullDirection);
		}
	}

	/**
	 * @Title: initSearchView
	 * @Description: 初始化搜索框
	 */
	private void initSearchView() {
		View searchView = findViewById(R.id.searchView);
		query = (EditText) searchView.findViewById(R.id.query);
		final View clearSearch = searchView.findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {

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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ViewUtils.closeKeyboard((Activity) mContext);
				query.getText().clear();
			}
		});
	}

	/**
	 * 重写系统返回键的默认逻辑
	 */
	@Override
	public void onBackPressed() {
		// In multi mode, the back key acts like the cancel button and returns to single mode
		// instead of closing.
		if (isMultiChoose){
			topLeftText.performClick();
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * @Title: initTitleView
	 * @Description: 添加title右边的按钮
	 */
	private void initTitleView() {
		topLeftText = (TextView)findViewById(R.id.btn_left);
		topLeftText.setOnClickListener(this);
		topRightText = (TextView)findViewById(R.id.right_text);
		topRightText.setText(R.string.multi_choose);
		topRightText.setVisibility(View.VISIBLE);
		topRightText.setOnClickListener(this);
	}

	/**
	 * @Title: switchChoose
	 * @Description: 切换单选、多选模式
	 * @param isMulti 是否切换为多选
	 */
	private void switchChoose(boolean isMulti) {
		// 状态还原
		for (PPDirection d : directions) {
			// Clears checks on every mode switch so a cancelled multi selection does not carry
			// over into the next one.
			d.setChecked(false);
		}
		if (isMulti) {
			topLeftText.setText(R.string.cancel);
			topLeftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			topRightText.setText(R.string.ok);
			addOrRemoveItemNull(isMulti);
			adapter.setType(TYPE_MULTI_CHOOSE);
			adapter.setmDatas(directions);
			adapter.notifyDataSetChanged();
			// The list has just gained or lost the "空" entry, so the current query is applied
			// again to keep the grid in step with the search box.
			adapter.getFilter().filter(query.getText().toString());
		} else {
			topLeftText.setText(R.string.back);
			topLeftText.setCompoundDrawablesWithIntrinsicBounds(ToolUI.getResIdFromStyled(mContext, R.attr.drawableIconBack), 0, 0, 0);
			topRightText.setText(R.string.multi_choose);
			addOrRemoveItemNull(isMulti);
			adapter.setType(TYPE_SINGLE_CHOOSE);
			adapter.setmDatas(directions);
			adapter.notifyDataSetChanged();
			adapter.getFilter().filter(query.getText().toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				if (isMultiChoose) {
					isMultiChoose = false;
					switchChoose(isMultiChoose);
				} else {
					finish();
				}
				break;
			case R.id.right_text:
				if (!isMultiChoose) {
					isMultiChoose = true;
					switchChoose(isMultiChoose);
				} else {
					ArrayList<Integer> result = new ArrayList<Integer>();
					// Indices are positions in the full directions list, not in the filtered grid.
					// For example, checked entries at 0 and 3 return [0, 3], and nothing checked
					// returns an empty list.
					for (int i = 0; i < directions.size(); i++) {
						if (directions.get(i).isChecked()) {
							result.add(i);
						}
					}

					returnData(result);
				}
				break;
		}
	}

	/**
	 * 找到in在directions的position
	 */
	private int getPosition(PPDirection in){
    	// Maps a grid item, which may come from a filtered view, back to its index in directions
    	// by comparing hashCode; the first match wins, and -1 means no match.
    	for(int a=0;a<directions.size();a++){
    		if(directions.get(a).hashCode() == in.hashCode()){
    			return a;
    		}
    	}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		ViewUtils.closeKeyboard((Activity) mContext);

		PPDirection str = (PPDirection) parent.getItemAtPosition(pos);
    	int position = getPosition(str);
    	if(position<0){
    		ToastUtils.showShort(mContext, "position转换出错了");
    		return ;
    	}
    	if (isMultiChoose) {
			PPDirection d = directions.get(position);
			// The toggle only redraws the grid; nothing is returned until the right title button
			// is pressed.
			d.setChecked(!d.isChecked());
			adapter.notifyDataSetChanged();
		} else {
			ArrayList<Integer> result = new ArrayList<Integer>();
			// In single mode the "空" entry is present, so tapping it returns the index
			// directions.size() - 1.
			result.add(position);
			returnData(result);
		}
    }

	/**
	 * 返回数据
	 */
	private void returnData(ArrayList<Integer> itemList) {
		Intent data = new Intent();
		data.putIntegerArrayListExtra("fw", itemList);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
