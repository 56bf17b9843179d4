/*
 * Binds a checklist in which type-0 rows are check items and type-1 rows are select-all rows. Each
 * select-all row covers every normal row above it, back to the previous select-all row. Normal
 * rows show a name, a checkbox, a red question count and a nested list of their questions. Rows
 * that are disabled or already have questions are forced checked and locked. refreshSelectAll
 * derives each select-all row's checked and enabled state at construction and after each normal
 * toggle. Toggling a select-all row pushes its state down to the editable rows of its group.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.PPItemQuestions;

import java.util.ArrayList;
import java.util.List;

public class PPItemQuestionsAdapter extends CommonAdapter<PPItemQuestions> implements
        View.OnClickListener
{
	public static final int NORMAL_ITEM_VIEW_TYPE = 0;
	public static final int SELECTALL_ITEM_VIEW_TYPE = 1;//全选

	public PPItemQuestionsAdapter(Context context, List<PPItemQuestions> datas, int[] layoutIds) {
		super(context, datas, layoutIds);
		refreshSelectAll();
	}

	@Override
	public int getItemViewId(int position) {
		if (mItemLayoutIds != null) {
			if (SELECTALL_ITEM_VIEW_TYPE == getItem(position).getType()) {
				return mItemLayoutIds[SELECTALL_ITEM_VIEW_TYPE];
			} else {
				return mItemLayoutIds[NORMAL_ITEM_VIEW_TYPE];
			}
		} else {
			return super.getItemViewId(position);
		}
	}

	@Override
	public int getItemViewType(int position) {

		if (mItemLayoutIds != null) {
			if (SELECTALL_ITEM_VIEW_TYPE == getItem(position).getType()) {
				return SELECTALL_ITEM_VIEW_TYPE;
			} else {
				return NORMAL_ITEM_VIEW_TYPE;
			}
		} else {
			return super.getItemViewType(position);
		}
	}

	public void onClick(View v) {

	}

	@Override
	public void convert(ViewHolder holder, final PPItemQuestions item, int position, final List<PPItemQuestions> mDatas) {
		if (getItemViewType(position) == SELECTALL_ITEM_VIEW_TYPE) {
			//全选
			final CheckBox cb_select_all = holder.getView(R.id.cb_select_all);

			List<Integer> indexs = getPrePosIndexs(position);
			cb_select_all.setText("全选（以上" + indexs.size() + "条）");

			cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// isPressed drops changes that did not come from a touch, such as the
					// setChecked during binding below; without it every bind would rewrite the
					// group.
					if (!buttonView.isPressed())
						return;
					item.setChecked(isChecked);
					for (Integer pos : indexs) {
						PPItemQuestions child = mDatas.get(pos);
						// Only editable rows without questions follow the select-all; the others
						// stay locked as checked.
						if (child.isEnabled() && child.getQuestions().size() == 0) {
							child.setChecked(isChecked);
						}
					}

					notifyDataSetChanged();
				}
			});
			cb_select_all.setChecked(item.isChecked());
			cb_select_all.setEnabled(item.isEnabled());

		} else {
			//赋值
			final TextView tv_name = holder.getView(R.id.tv_name);
			CheckBox cb_checked = holder.getView(R.id.cb_checked);
			TextView tv_count = holder.getView(R.id.tv_count);
			ListView listView = holder.getView(R.id.listview);

			cb_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (!buttonView.isPressed())
						return;
					item.setChecked(isChecked);
					refreshSelectAll();
					notifyDataSetChanged();
				}
			});

			tv_name.setText(item.getCheckItem().getItemName());

			if (!item.isEnabled() || item.getQuestions().size() > 0) {//已经拥有问题的不能被编辑
				item.setChecked(true);
				cb_checked.setEnabled(false);
			} else {
				cb_checked.setEnabled(true);
			}

			cb_checked.setChecked(item.isChecked());
			tv_count.setText(Html.fromHtml("<font color='#F74c31'>" + item.getQuestions().size() + "</font>条"));
			// A new child adapter is built on each bind, so the nested list always reflects the
			// current question list.
			PPItemQuestionsChildAdapter adapter = new PPItemQuestionsChildAdapter(mContext, item.getQuestions(), R.layout.item_text);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 获取之前的同一组的item的index list
	 * 全选的逻辑是：以当前位置之前的item不是全选。
	 */
	private List<Integer> getPrePosIndexs(int position) {
		List<Integer> intList = new ArrayList<>();
		// Walks upward and stops at the previous select-all row, so indices come out in descending
		// order; with types [0,0,1,0,0,0,1], position 6 gives [5,4,3] and position 2 gives [1,0].
		for (int i = position - 1; i >= 0; i--) {
			if (SELECTALL_ITEM_VIEW_TYPE == getItem(i).getType()) {
				break;
			}
			intList.add(i);
		}
		return intList;
	}

	/**
	 * 相当于粗糙的补丁代码，而且复杂度是(n^2)级别！
	 * 刷新item中的全选按钮的check和enable状态
	 */
	private void refreshSelectAll() {

		for (int position = 0; position < getCount(); position++) {
			int type = getItem(position).getType();
			if (SELECTALL_ITEM_VIEW_TYPE == type) {
				// checkedTemp is cleared by any unchecked row in the group; an empty group leaves
				// the select-all checked but disabled.
				boolean checkedTemp = true;
				boolean enableTemp = true;

				List<Integer> indexs = getPrePosIndexs(position);

				for (Integer pos : indexs) {
					PPItemQuestions item = mDatas.get(pos);
					if (!item.isEnabled() || item.getQuestions().size() > 0) {
						item.setChecked(true);
					}
					if (!item.isChecked()) {
						checkedTemp = false;
					}
					// enableTemp stays true only when no row in the group is enabled, so the
					// select-all is enabled if at least one row is.
					if (item.isEnabled()) {
						enableTemp = false;
					}
				}
				PPItemQuestions item = mDatas.get(position);
				item.setChecked(checkedTemp);
				item.setEnabled(!enableTemp);

			}
		}


	}
}
