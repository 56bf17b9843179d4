/*
 * Renders each question of a check item as one numbered HTML line in a TextView.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.List;

public class PPItemQuestionsChildAdapter extends CommonAdapter<PPCheckItemQuestion> implements
        View.OnClickListener
{

	public PPItemQuestionsChildAdapter(Context context, List<PPCheckItemQuestion> datas, int layoutId, int selectType) {
		super(context, datas, layoutId, selectType);
	}

	public PPItemQuestionsChildAdapter(Context context, List<PPCheckItemQuestion> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final PPCheckItemQuestion item, int position, final List<PPCheckItemQuestion> mDatas) {

		TextView textView = holder.getView(R.id.text);

		// Numbering is one-based: position 0 shows 1、.
		String desc = "<font color='#000000'>" + (position + 1) + "、" + "</font>";

		// Emergency degree "01" adds a red major marker before the text.
		if ("01".equals(item.getEmergencyDegree()))
			desc += "<font color='#F74c31'>(重大)</font>";
		// Parts are joined as part-itemName-desc, and a non-blank remark is appended the same way;
		// part P, item I, desc D and remark R yield P-I-D-R.
		desc += " <font color='#000000'>"

				+ item.getPart() + "-"
				+ item.getItemName() + "-" + item.getDesc();

		if (!StringUtil.isBlank(item.getRemark())) {
			desc += "-" + item.getRemark();
		}

		desc += "</font>";

		textView.setText(Html.fromHtml(desc));
	}

	@Override
	public void onClick(View v) {

	}

}
