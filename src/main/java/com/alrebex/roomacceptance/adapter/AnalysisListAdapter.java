/*
 * Fills each analysis row with a left name and count. When the entry is a check item it also shows
 * a right name and count; otherwise the right pair is hidden.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.Analysis;

import java.util.List;

public class AnalysisListAdapter extends CommonAdapter<Analysis>{

	
	/**
	 * Both constructors pass straight through to CommonAdapter, and this one also forwards
	 * itemCount.
	 */
	public AnalysisListAdapter(Context context, List<Analysis> datas, int layoutId, int itemCount) {
		super(context, datas, layoutId, itemCount);
	
	}
	public AnalysisListAdapter(Context context, List<Analysis> datas, int layoutId) {
		super(context, datas, layoutId);
	
	}
	@Override
	public void convert(ViewHolder holder, Analysis l, int position, List<Analysis> lasdDatas) {

		TextView tvLeft = holder.getView(R.id.tvLeft);
		TextView tvLeftCount = holder.getView(R.id.tvLeftCount);
		TextView tvRight = holder.getView(R.id.tvRight);
		TextView tvRightCount = holder.getView(R.id.tvRightCount);
		
		// The right pair is made visible again here because a recycled row may have had it hidden
		// by the else branch.
		if (l.isCheckItem){
			tvRight.setVisibility(View.VISIBLE);
			tvRightCount.setVisibility(View.VISIBLE);
			tvLeft.setText(l.nameL);
			tvLeftCount.setText(l.countL);
			
			tvRight.setText(l.nameR);
			tvRightCount.setText(l.countR);
		}else{
			
			tvLeft.setText(l.nameL);
			tvLeftCount.setText(l.countL);
			tvRight.setVisibility(View.GONE);
			tvRightCount.setVisibility(View.GONE);
		}
		
	}

	

}
