/*
 * Shows plain strings as centered, numbered rows with a selector background, and colours the first
 * rows red when the adapter was built with type 0.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.List;

public class PPSelectItemsAdapter extends CommonAdapter<String> {

  public PPSelectItemsAdapter(Context mContext, List<String> mDatas, int itemLayoutId, int type) {
      super(mContext, mDatas, itemLayoutId, type);
  }

  public PPSelectItemsAdapter(Context mContext, List<String> mDatas, int itemLayoutId) {
      super(mContext, mDatas, itemLayoutId);
  }

  @Override
  public void convert(ViewHolder holder, String s, int position, List<String> mDatas) {
	  TextView tv = ((TextView) holder.getView(R.id.text));
	  tv.setText(position+1+". "+s);
	  // setPadding takes pixels, so the 30 top and bottom padding does not scale with screen
	  // density.
	  tv.setPadding(0, 30, 0, 30);
	  tv. setBackgroundResource(R.drawable.btn_selector_white_gray);
	  tv.setGravity(Gravity.CENTER);
	  // With type 0, positions 0 to 5 (rows numbered 1 to 6) get red text; every bind sets a
	  // colour, so a recycled row never keeps an old one.
	  if(type==0 && position<6){
		  tv.setTextColor(ToolUI.getColor(R.color.main_red)); 
	  }else{
		  tv.setTextColor(ToolUI.getColor(R.color.black));
	  }
	  
  }
}
