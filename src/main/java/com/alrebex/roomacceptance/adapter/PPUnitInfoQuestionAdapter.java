/*
 * Binds PPCheckItemQuestion entries into rows showing a coloured status dot, a location line, the
 * description and a marker for attached images. The image marker comes from a lookup through
 * PPCheckItemQuestionMgr made on every bind.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.List;

public class PPUnitInfoQuestionAdapter extends CommonAdapter<PPCheckItemQuestion> {
	
	/**
	 * Manager used in convert to check whether a question has stored images.
	 */
	private PPCheckItemQuestionMgr checkItemQuestionMgr = new PPCheckItemQuestionMgr(mContext);

  public PPUnitInfoQuestionAdapter(Context mContext, List<PPCheckItemQuestion> mDatas, int itemLayoutId) {
      super(mContext, mDatas, itemLayoutId);
  }

  public PPUnitInfoQuestionAdapter(Context mContext, List<PPCheckItemQuestion> mDatas, int itemLayoutId, int type) {
      super(mContext, mDatas, itemLayoutId, type);
  }

	@Override
	public void convert(ViewHolder holder, PPCheckItemQuestion q, int position, List<PPCheckItemQuestion> mDatas) {	
		ImageView image = (ImageView) holder.getView(R.id.image);
        image.setVisibility(View.VISIBLE);
		// The status string is parsed as an integer, so a non-numeric status makes parseInt throw
		// NumberFormatException; 1 to 4 map to purple, red, yellow and green dots, and any other
		// number hides the dot while keeping its space.
		switch (Integer.parseInt(q.getStatus())) {

        case 1:
            image.setImageResource(R.drawable.point_purple);
            break;
        case 2:
            image.setImageResource(R.drawable.point_red);
            break;
        case 3:
            image.setImageResource(R.drawable.point_yellow);
            break;
        case 4:
            image.setImageResource(R.drawable.point_green);
            break;
        default:
            image.setVisibility(View.INVISIBLE);
            break;
        }
        
        String a = !StringUtil.isBlank(q.getPart()) ? q.getPart() : "未知区域";
        String b = "(" + (!StringUtil.isBlank(q.getItemName()) ? q.getItemName() : "未知部位") + ")";
        String a1 = a+" "+b;
        // A non-blank identifier name goes in front followed by a fixed suffix, so identifier 5,
        // part A and item B read 5层  A (B).
        if(!StringUtil.isBlank(q.getIdentifierName())){
        	a1 = q.getIdentifierName()+"层  "+a1;
        }
        
		((TextView) holder.getView(R.id.position)).setText(a1);
		
		String desc = q.getDesc();
		// A blank description shows placeholder text; otherwise the description is shown as it is.
		if (StringUtil.isBlank(desc)) {
            desc = "暂无描述";
            ((TextView) holder.getView(R.id.info)).setText(desc);
        } else {
        	if(StringUtil.isBlank(q.getRemark())){
                ((TextView) holder.getView(R.id.info)).setText(desc);
        	}else{
            ((TextView) holder.getView(R.id.info)).setText(desc );
        	}
        }
        
        // Images are checked by question id together with app id on every bind.
        boolean hasImages = checkItemQuestionMgr.hasImages(q.getId(), q.getAppId());
        holder.getView(R.id.iv_hasImages).setVisibility(hasImages?View.VISIBLE:View.GONE);
	}
}
