/*
 * Binds a sectioned list of component descriptions. Header rows show their header text. Item rows
 * show a description's remark, in red for hot items and black otherwise, with a star for two of
 * the isGreat codes.
 */
package com.alrebex.roomacceptance.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.model.HHCheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.RecyclerViewSectionItem;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.List;

/**
 * 部品描述 选择适配器(分组)
 */

public class HHSelectDescAdapter extends BaseSectionQuickAdapter<RecyclerViewSectionItem,BaseViewHolder>{
    /**
     * @param layoutResId      The layout resource id of each item.
     * @param sectionHeadResId The section head layout id for each item
     * @param data             The section items to show
     */
    public HHSelectDescAdapter(int layoutResId, int sectionHeadResId, List<RecyclerViewSectionItem> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, RecyclerViewSectionItem item) {
        helper.setText(R.id.title,item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecyclerViewSectionItem item) {
        // Every non-header item must carry an HHCheckItemQuestionDesc in t, or this cast throws.
        HHCheckItemQuestionDesc d = (HHCheckItemQuestionDesc) item.t;
        TextView tv = (TextView) helper.getView(R.id.text);
        tv.setText(d.getRemark());
        if (item.isHot) {
            tv.setTextColor(ToolUI.getColor(R.color.main_red));
        } else {
            tv.setTextColor(ToolUI.getColor(R.color.black));
        }
        // The star shows only for the codes "03" and "01". Comparing from the constant side means
        // a null isGreat just hides the star.
        helper.setVisible(R.id.star, "03".equals(d.getIsGreat()) || "01".equals(d.getIsGreat()));
    }
}
