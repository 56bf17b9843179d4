/*
 * Binds PPDirection items into numbered rows for the CommonAdapter base, which calls convert for
 * each row; the type given at construction decides whether a checkbox icon is shown.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.PPDirection;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.List;

public class PPSelectDirectionAdapter extends CommonAdapter<PPDirection> {

	public PPSelectDirectionAdapter(Context mContext, List<PPDirection> mDatas,
			int itemLayoutId, int type) {
		super(mContext, mDatas, itemLayoutId, type);
		
	}

	public PPSelectDirectionAdapter(Context mContext, List<PPDirection> mDatas,
			int itemLayoutId) {
		super(mContext, mDatas, itemLayoutId);
		
	}

	@Override
	public void convert(ViewHolder holder, PPDirection d, int position,
			List<PPDirection> mDatas) {
		((TextView) holder.getView(R.id.text)).setText(position+1+". "+d.getCodeItemName());
		// The view with id view is shown on even positions (0, 2, 4...) and hidden on odd ones.
		holder.getView(R.id.view).setVisibility(position%2==1?View.GONE:View.VISIBLE);
		
		ImageView ck = (ImageView) holder.getView(R.id.checked);
		// Only type 1 shows the checkbox, and its drawable comes from a theme attribute chosen by
		// isChecked, so changing the model and refreshing updates it.
		if(type==1){
			ck.setVisibility(View.VISIBLE);
			ck.setImageResource(d.isChecked()?ToolUI.getResIdFromStyled(mContext, R.attr.drawableIconCheckboxRectSelected):ToolUI.getResIdFromStyled(mContext, R.attr.drawableIconCheckboxRect));
		}else{
			ck.setVisibility(View.GONE);
		}
	}


}
