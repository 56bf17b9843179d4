/*
 * Binds problem records into list rows. Each row gets a coloured status dot, an "area (part)"
 * label with fallback text for blank values, the description or a placeholder, and a marker that
 * shows only when the manager reports images for that problem.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.List;

public class HHUnitInfoQuestionAdapter extends CommonAdapter<HHCheckItemQuestion> {

    /**
     * Field initializers run after the super constructor returns, so the manager is built with
     * mContext as it stands once the base constructor has run.
     */
    private HHCheckItemQuestionMgr checkItemQuestionMgr = new HHCheckItemQuestionMgr(mContext);

    public HHUnitInfoQuestionAdapter(Context context, List<HHCheckItemQuestion> data, int layoutId) {
        super(context, data, layoutId);
    }

    public HHUnitInfoQuestionAdapter(Context context, List<HHCheckItemQuestion> data, int layoutId, int type) {
        super(context, data, layoutId, type);
    }

    @Override
    public void convert(ViewHolder helper, HHCheckItemQuestion item, int position, List<HHCheckItemQuestion> payloads) {
        // set image resource
        ImageView imageView = (ImageView) helper.getView(R.id.image);
        imageView.setVisibility(View.VISIBLE);

        // The status must be a decimal number; null or non-numeric text makes parseInt throw.
        // Codes 1, 2, 3, 4 and 7 each get a coloured dot.
        int s = Integer.parseInt(item.getStatus());
        switch (s) {
            case 1:
                imageView.setImageResource(R.drawable.point_purple);
                break;
            case 2:
                imageView.setImageResource(R.drawable.point_red);
                break;
            case 3:
                imageView.setImageResource(R.drawable.point_yellow);
                break;
            case 4:
                imageView.setImageResource(R.drawable.point_green);
                break;
            case 7:
                imageView.setImageResource(R.drawable.point_blue);
                break;
            default:
                // INVISIBLE keeps the dot's space, so rows with an unknown status stay aligned
                // with the others.
                imageView.setVisibility(View.INVISIBLE);
                break;
        }

        // content holds the part and part holds the item name, each with its own fallback. A blank
        // part with item name "Door" gives the unknown-area text followed by " (Door)".
        String content = StringUtil.isBlank(item.getPart()) ? "未知区域" : item.getPart();
        String part = StringUtil.isBlank(item.getItemName()) ? "未知部位" : item.getItemName();
        final String pos = content + " (" + part + ")";

        TextView tv = (TextView) helper.getView(R.id.position);
        tv.setText(pos);

        String desc = "";
        if (!StringUtil.isBlank(item.getDesc())) {
            desc = item.getDesc();
        } else desc = "暂无描述";

        // Both branches put the same text into the info view, so a remark does not change what is
        // shown.
        if (!StringUtil.isBlank(item.getRemark())) {
            tv = (TextView) helper.getView(R.id.info);
            tv.setText(desc);

        } else {
            tv = (TextView) helper.getView(R.id.info);
            tv.setText(desc);
        }

        // The manager is asked about images each time a row is bound.
        boolean hasImages = checkItemQuestionMgr.hasImages(item);
        View iv = helper.getView(R.id.iv_hasImages);
        iv.setVisibility(hasImages ? View.VISIBLE : View.GONE);
    }
}
