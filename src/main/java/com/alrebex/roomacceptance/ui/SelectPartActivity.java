/*
 * Lists the check parts passed in the "part" extra by name in a searchable grid for the room
 * passed by class name. A tap maps the name back to its part, loads that part's check items for
 * the room's project and opens SelectCheckItemActivity with request code 1. When that screen
 * returns RESULT_OK, its result is handed straight to this screen's caller and this screen closes,
 * so the caller gets the item screen's data. strs holds the names in the same order as parts, and
 * indices are shared between them.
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
import com.alrebex.roomacceptance.mgr.CheckItemMgr;
import com.alrebex.roomacceptance.model.CheckPart;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectPartActivity extends BaseActivity implements
		AdapterView.OnItemClickListener{
	private GridView list;
	private SelectItemsAdapter adapter;
	private ArrayList<CheckPart> parts;
	private Room room;

	/**
	 * Parallel to parts: strs.get(i) is the name of parts.get(i), and that is what the adapter
	 * shows and filters.
	 */
	private ArrayList<String> strs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_select);
		room = (Room) getIntent().getSerializableExtra(Room.class.getName());
		parts = (ArrayList<CheckPart>)getIntent().getSerializableExtra("part");
		strs = new ArrayList<>();
		// parts must be present in the intent; a missing extra fails here.
		for (int i = 0; i < parts.size(); i++) {
			strs.add(parts.get(i).getPositionName());
		}
		TextView name = (TextView) findViewById(R.id.tv_name);
		if (room != null) {
			name.setText(room.getRoomName());
		}
		list = (GridView) findViewById(R.id.listview);
		adapter = new SelectItemsAdapter(this, strs,
				R.layout.item_gridview_textview);

		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		initSearchView();
	}

	private void initSearchView() {
		final View searchView = findViewById(R.id.searchView);
		final EditText query = (EditText) searchView.findViewById(R.id.query);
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

	/**
	 * Matches by the name's text. Two parts with the same name always map to the first one.
	 */
	private int getPosition(String str) {
		for (int i = 0; i < strs.size(); i++) {
			if (strs.get(i).equals(str)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ViewUtils.closeKeyboard((Activity)mContext);
		// The adapter holds names, so the tapped name is matched back to its part index; position
		// alone would be wrong once the grid is filtered.
		String s = (String) parent.getItemAtPosition(position);
		int conditionPos = getPosition(s);
		if (conditionPos < 0) {
			System.err.println("position转换出错了");
			return;
		}
		CheckItemMgr instance = new CheckItemMgr(getApplicationContext());
		// room is read here without a check, although onCreate allows it to be missing.
		List<?> data = instance.findListByCheckPartId(room.getProjectId(), parts.get(conditionPos).getId());
		// Copied into an ArrayList so the items can go into the intent as a Serializable extra.
		ArrayList<?> items = new ArrayList<>(data);
		Intent intent = new Intent(this, SelectCheckItemActivity.class)
				.putExtra(Room.class.getName(), room)
				.putExtra("item", items)
				.putExtra("part", conditionPos)
				.putExtra("part_id", parts.get(conditionPos).getId())
				.putExtra("part_name", parts.get(conditionPos).getPositionName());
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked; any result other than RESULT_OK leaves this screen open.
		if (resultCode==RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
