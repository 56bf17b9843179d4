/*
 * Renders each question as one HTML-formatted line: its 1-based number, a colored marker when the
 * emergency degree is "01", then part, item name and description joined by hyphens, with the
 * remark appended only when it is not blank.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.List;

public class ItemQuestionsChildAdapter extends CommonAdapter<HHCheckItemQuestion> implements View.OnClickListener {

    public ItemQuestionsChildAdapter(Context context, List<HHCheckItemQuestion> datas, int itemLayoutId,
                                     int mMultiLayoutId) {
        super(context, datas, itemLayoutId, mMultiLayoutId);
    }

    public ItemQuestionsChildAdapter(Context context, List<HHCheckItemQuestion> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, HHCheckItemQuestion data, int position, List<HHCheckItemQuestion> mDatas) {
        TextView textView = (TextView) holder.getView(R.id.text);
        String text = "<font color='#000000'>" + (position + 1) + "、</font>";
        if ("01".equals(data.getEmergencyDegree())) {
            text += "<font color='#F74c31'>(重大)</font>";
        }
        // Example: the first row with degree "01", part A, name B, description C and a blank
        // remark reads "1、" then the marker then " A-B-C".
        text += " <font color='#000000'>" + data.getPart() + "-" + data.getItemName() + "-" + data.getDesc();
        if (!StringUtil.isBlank(data.getRemark())) {
            text += "-" + data.getRemark();
        }
        text += "</font>";
        textView.setText(Html.fromHtml(text));
    }

    @Override
    public void onClick(View v) {

    }
}
