/*
 * Shows the room's directions from DirectionMgr in a searchable grid and returns the chosen ones
 * to the caller as an integer list "fw" of indices into the full directions list. In single-choice
 * mode a tap returns one index at once. The title's right button switches to multi-choice mode,
 * where taps toggle checked flags and the same button confirms them. The isMultiChoose flag
 * decides the title texts, the adapter type and whether the list ends with an extra "空" entry.
 * Tapped items are mapped from the filtered grid back to the full list before any index is used.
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
import com.alrebex.roomacceptance.adapter.SelectDirectionAdapter;
import com.alrebex.roomacceptance.mgr.DirectionMgr;
import com.alrebex.roomacceptance.model.Direction;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题描述中，对问题的方位可以单选和多选。
 * 
 */
public class SelectFangWeiActivity extends
		BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	public static final int TYPE_SINGLE_CHOOSE = 0;
	public static final int TYPE_MULTI_CHOOSE = 1;
	/**
	 * Starts false, so the screen always opens in single-choice mode; only onClick changes it, and
	 * each change is followed by switchChoose.
	 */
	private boolean isMultiChoose;

	private GridView list;
	/**
	 * The same list object is handed to the adapter, so entries added or removed here and checked
	 * flags set here are what the grid shows after notifyDataSetChanged.
	 */
	private List<Direction> directions;
	private SelectDirectionAdapter adapter;
	private EditText query;
	private TextView topRightText;
	private TextView topLeftText;

	private Room room;

	private DirectionMgr directionMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_select);
		directionMgr = new DirectionMgr(this);
		room = (Room) getIntent().getSerializableExtra(Room.class.getName());
		TextView name = (TextView) findViewById(R.id.tv_name);
		if (room != null) {
			name.setText(room.getRoomName());
		}
		directions = directionMgr.findListDirection();
		// isMultiChoose is still false here, so this appends the "空" entry for single-choice mode.
		addOrRemoveItemNull(isMultiChoose);
		list = (GridView) findViewById(R.id.listview);
		adapter = new SelectDirectionAdapter(this, directions,
				R.layout.item_gridview_textview);

		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		initSearchView();
		initTitleView();
	}

	/**
	 * Entering multi-choice mode with a non-empty list removes the last entry if it is named "空";
	 * every other call appends a new "空" entry, so switching back to single choice puts it back at
	 * the end.
	 */
	private void addOrRemoveItemNull(boolean isMultiChoose) {
		if (isMultiChoose && directions.size()>0) {
			Direction direction = directions.get(directions.size()-1);
			if (direction.getCodeItemName().equals("空")) {
				directions.remove(direction);
			}
		}else {
			Direction direction = new Direction();
			direction.setCodeItemName("空");
			directions.add(direction);
		}
	}

	private void initSearchView() {
		View searchView = findViewById(R.id.searchView);
		query = (EditText) searchView.findViewById(R.id.query);
		final View clearSearch = searchView.findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 对数据进行过滤
				adapter.getFilter().filter(s.toString());
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}
		});

		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.closeKeyboard((Activity) mContext);

				query.getText().clear();//清除掉过滤框中得内容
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
		// Clears every checked flag so no selection carries over from one mode or from an earlier
		// multi-choice round.
		for (Direction direction : directions) {
			direction.setChecked(false);
		}
		if (isMultiChoose) {
			topLeftText.setText(R.string.cancel);
			topLeftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			topRightText.setText(R.string.ok);
			addOrRemoveItemNull(isMultiChoose);
			adapter.setType(TYPE_MULTI_CHOOSE);
			adapter.setmDatas(directions);
			adapter.notifyDataSetChanged();
			// Re-applies the current search text, so the grid stays filtered after its data and
			// type change.
			adapter.getFilter().filter(query.getText().toString());
		} else {
			topLeftText.setText(R.string.back);
			topLeftText.setCompoundDrawablesWithIntrinsicBounds(
					ToolUI.getResIdFromStyled(mContext, R.attr.drawableIconBack), 0, 0, 0);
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
		// In multi-choice mode Back acts like the left (cancel) button and returns to single
		// choice instead of closing the screen.
		if (isMultiChoose) {
			topLeftText.performClick();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// The left button cancels multi-choice mode, or closes the screen with no result in
		// single-choice mode.
		if (i == R.id.btn_left) {
			if (isMultiChoose) {
				isMultiChoose = false;
				switchChoose(isMultiChoose);
			} else {
				finish();
			}
		} else if (i == R.id.right_text) {
			if (!isMultiChoose) {
				isMultiChoose = true;
				switchChoose(isMultiChoose);
			} else {
				// Collects indices in full-list order, e.g. checked entries at 0 and 2 give [0,
				// 2]; with nothing checked an empty list is still returned.
				ArrayList<Integer> fw = new ArrayList<>();
				for (int i1 = 0; i1 < directions.size(); i1++) {
					if (directions.get(i1).isChecked()) {
						fw.add(i1);
					}
				}
				returnData(fw);
			}
		}
	}

	/**
	 * Finds the full-list index of a tapped item by comparing hashCode values, returning the first
	 * match or -1 if none matches.
	 */
	private int getPosition(Direction direction) {
		for (int i = 0; i < directions.size(); i++) {
			if (directions.get(i).hashCode() == direction.hashCode()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ViewUtils.closeKeyboard((Activity)mContext);
		Object itemAtPosition = parent.getItemAtPosition(position);
		// position counts only the filtered items, so it is converted to the full-list index that
		// the result and the checked flags use.
		int conditionPos = getPosition((Direction) itemAtPosition);
		if (conditionPos < 0) {
			ToastUtils.showShort(mContext, "position转换出错了");
			return;
		}
		if (isMultiChoose) {
			Direction d = directions.get(conditionPos);
			d.setChecked(!d.isChecked());
			adapter.notifyDataSetChanged();
		}else {
			ArrayList<Integer> positions = new ArrayList<>();
			positions.add(conditionPos);
			returnData(positions);
		}
	}

	/**
	 * Sends the indices back under "fw" with RESULT_OK and closes the screen.
	 */
	private void returnData(ArrayList<Integer> fw) {
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("fw", fw);
		setResult(RESULT_OK, intent);
		finish();
	}

}
