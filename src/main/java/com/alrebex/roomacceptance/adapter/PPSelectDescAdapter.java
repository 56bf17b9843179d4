/*
 * Binds a sectioned RecyclerView of question descriptions: header rows show the section title, and
 * item rows show a description's remark.
 */
package com.alrebex.roomacceptance.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.model.PPCheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.RecyclerViewSectionItem;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.List;

public class PPSelectDescAdapter extends BaseSectionQuickAdapter<RecyclerViewSectionItem, BaseViewHolder> {


	public PPSelectDescAdapter(int layoutResId, int sectionHeadResId, List<RecyclerViewSectionItem> data) {
		super(layoutResId, sectionHeadResId, data);
	}

	@Override
	protected void convertHead(BaseViewHolder helper, RecyclerViewSectionItem recyclerViewSectionItem) {
		helper.setText(R.id.title, recyclerViewSectionItem.header);
	}

	@Override
	protected void convert(BaseViewHolder helper, RecyclerViewSectionItem recyclerViewSectionItem) {
		// Each non-header item's payload must be a PPCheckItemQuestionDesc or this cast fails.
		PPCheckItemQuestionDesc desc = (PPCheckItemQuestionDesc)recyclerViewSectionItem.t;
		TextView textView = helper.getView(R.id.text);
		textView.setText(desc.getRemark());
		
		// Both branches set the color because view holders are reused; without the else branch, a
		// reused hot row would stay red.
		if (recyclerViewSectionItem.isHot){
			textView.setTextColor(ToolUI.getColor(R.color.main_red));
		}else {
			textView.setTextColor(ToolUI.getColor(R.color.black));
		}

		// The star shows only for isGreat values "01" and "03".
		helper.setVisible(R.id.star, "03".equals(desc.getIsGreat()) || "01".equals(desc.getIsGreat()));
	}

}
