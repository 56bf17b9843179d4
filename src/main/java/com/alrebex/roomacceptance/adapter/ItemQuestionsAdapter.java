/*
 * Shows a checklist of items in groups, where each run of ordinary rows is closed by a select-all
 * row placed after it, and the item's type picks both the layout and the binding branch. Checking
 * a select-all row cascades to the rows above it up to the previous select-all row. Checking an
 * ordinary row recomputes every select-all row through refreshSelectAll. Both then call
 * notifyDataSetChanged so every row rebinds from the model. Rows that are disabled or already hold
 * questions are forced checked and cannot be toggled.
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
import com.alrebex.roomacceptance.model.ItemQuestions;

import java.util.ArrayList;
import java.util.List;

public class ItemQuestionsAdapter extends CommonAdapter<ItemQuestions> implements View.OnClickListener {

    /**
     * Row types, also used as indexes into mItemLayoutIds, so the array needs a layout at index 1
     * whenever select-all rows occur.
     */
    public final static int NORMAL_ITEM_VIEW_TYPE = 0;
    public final static int SELECTALL_ITEM_VIEW_TYPE = 1;

    public ItemQuestionsAdapter(Context context, List<ItemQuestions> datas,
                                int[] mItemLayoutIds) {
        super(context, datas, mItemLayoutIds);
        // Derives the initial checked and enabled state of every select-all row from the data
        // before any row is bound.
        refreshSelectAll();
    }

    @Override
    public int getItemViewId(int pos) {
        if (this.mItemLayoutIds != null) {
            if (SELECTALL_ITEM_VIEW_TYPE == getItem(pos).getType()) {
                return this.mItemLayoutIds[SELECTALL_ITEM_VIEW_TYPE];
            }
            return this.mItemLayoutIds[NORMAL_ITEM_VIEW_TYPE];
        }
        return super.getItemViewId(pos);
    }

    @Override
    public int getItemViewType(int position) {
        if (this.mItemLayoutIds != null) {
            if (SELECTALL_ITEM_VIEW_TYPE == getItem(position).getType()) {
                return SELECTALL_ITEM_VIEW_TYPE;
            }
            return NORMAL_ITEM_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void convert(ViewHolder holder, final ItemQuestions item, int position, final List<ItemQuestions> mDatas) {
        if (getItemViewType(position) == SELECTALL_ITEM_VIEW_TYPE) {
            final CheckBox cbSelectAll = holder.getView(R.id.cb_select_all);
            // Computed at bind time and captured by the listener, so a toggle affects exactly the
            // rows that were above this header when it was bound.
            final List<Integer> indexs = getPrePosIndexs(position);
            cbSelectAll.setText("全选（以上" + indexs.size() + "条）");
            cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ignores changes that do not come from a touch, such as the setChecked call
                    // below during binding or rebinding a recycled view, which would otherwise
                    // cascade to the rows above.
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    item.setChecked(isChecked);
                    for (int index : indexs) {
                        ItemQuestions child = mDatas.get(index);
                        // Rows that are disabled or carry questions keep their forced checked
                        // state and are left alone.
                        if (child.isEnabled() && child.getQuestions().size() == 0) {
                            child.setChecked(isChecked);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            cbSelectAll.setChecked(item.isChecked());
            cbSelectAll.setEnabled(item.isEnabled());
        } else {
            TextView tvName = holder.getView(R.id.tv_name);
            CheckBox cbChecked = holder.getView(R.id.cb_checked);
            TextView tvCount = holder.getView(R.id.tv_count);
            ListView listview = holder.getView(R.id.listview);

            cbChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    item.setChecked(isChecked);
                    refreshSelectAll();
                    notifyDataSetChanged();
                }
            });
            tvName.setText(item.getCheckItem().getItemName());
            // A disabled row or one with questions is stored as checked and its box locked, which
            // also lets its select-all row count it as checked.
            if (!item.isEnabled() || item.getQuestions().size() > 0) {
                item.setChecked(true);
                cbChecked.setEnabled(false);
            } else {
                cbChecked.setEnabled(true);
            }
            cbChecked.setChecked(item.isChecked());
            tvCount.setText(Html.fromHtml("<font color='#F74c31'>" + item.getQuestions().size() + "</font>条"));
            listview.setAdapter(new ItemQuestionsChildAdapter(mContext, item.getQuestions(), R.layout.item_text));
        }
    }

    /**
     * Walks backward from the row just before position until it reaches another select-all row or
     * the start, so indexes come in descending order; with types [0,0,1,0,1], position 4 yields
     * [3] and position 2 yields [1,0].
     */
    private List<Integer> getPrePosIndexs(final int position) {
        List<Integer> indexs = new ArrayList<>();
        for (int pos = position - 1; pos >= 0 && SELECTALL_ITEM_VIEW_TYPE != getItem(pos).getType(); pos--) {
            indexs.add(pos);
        }
        return indexs;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * For each select-all row, forces checked on disabled rows or rows with questions in its
     * group, then marks the header checked only if all of them are checked, and enabled if at
     * least one is enabled; an empty group leaves the header checked and disabled.
     */
    private void refreshSelectAll() {
        for (int position = 0; position < this.getCount(); position++) {
            int type = getItem(position).getType();
            if (SELECTALL_ITEM_VIEW_TYPE == type) {
                boolean isAllChecked = true;
                boolean isAllUnable = true;
                List<Integer> indexs = getPrePosIndexs(position);
                for (int index : indexs) {
                    ItemQuestions item = mDatas.get(index);
                    if (!item.isEnabled() || item.getQuestions().size() > 0) {
                        item.setChecked(true);
                    }
                    if (!item.isChecked()) {
                        isAllChecked = false;
                    }
                    if (item.isEnabled()) {
                        isAllUnable = false;
                    }
                }
                ItemQuestions item = mDatas.get(position);
                item.setChecked(isAllChecked);
                item.setEnabled(!isAllUnable);
            }
        }
    }
}
