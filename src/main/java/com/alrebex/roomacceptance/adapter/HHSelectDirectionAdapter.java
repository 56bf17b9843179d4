/*
 * Lists room orientations as numbered rows. A divider view is shown on every other row, and a
 * checkbox image, whose state follows each item's checked flag, appears only when the adapter was
 * built with type 1.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.HHDirection;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.List;

/**
 * 居室朝向
 */
public class HHSelectDirectionAdapter extends CommonAdapter<HHDirection> {

    public HHSelectDirectionAdapter(Context context, List<HHDirection> data, int layout, int type) {
        super(context, data, layout, type);
    }

    public HHSelectDirectionAdapter(Context context, List<HHDirection> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public void convert(ViewHolder helper, HHDirection item, int position, List<HHDirection> payloads) {
        TextView tv = (TextView) helper.getView(R.id.text);
        // Numbering starts at 1: position 0 shows "1. " plus the item's name.
        tv.setText((position + 1) + ". " + item.getCodeItemName());
        View v = helper.getView(R.id.view);
        // Even positions (0, 2, 4…) show the divider and odd positions hide it, so it appears on
        // every second row.
        if (position % 2 == 1) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
        ImageView view = (ImageView) helper.getView(R.id.checked);
        if (type == 1) {
            view.setVisibility(View.VISIBLE);
            // Both checkbox drawables are resolved from theme attributes, so the icon follows the
            // current theme of mContext.
            view.setImageResource(item.isChecked() ? ToolUI.getResIdFromStyled(mContext, R.attr.drawableIconCheckboxRectSelected) : ToolUI.getResIdFromStyled(mContext, R.attr.drawableIconCheckboxRect));
        } else view.setVisibility(View.GONE);
    }
}
