/*
 * Binds each string to a centered text row and highlights the row whose position equals the stored
 * selection; the highlight is applied only while a row is bound, so a caller sets the selection
 * and then refreshes the list.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.List;

public class ItemAdapter extends CommonAdapter<String> implements View.OnClickListener {

    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selected = -1;

    public ItemAdapter(Context context, List<String> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    public ItemAdapter(Context context, List<String> datas, int itemLayoutId,
                       int mMultiLayoutId) {
        super(context, datas, itemLayoutId, mMultiLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, String data, int position, List<String> mDatas) {
        TextView textView = holder.getView(R.id.text);
        textView.setText(data);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(0, 30, 0, 30);
        // Reapplied on every bind so a recycled row loses any highlight from its previous
        // position; the color below then overrides it for the selected row.
        textView.setBackgroundResource(R.drawable.btn_selector_white_gray);
        textView.setGravity(Gravity.CENTER);
        if (selected == position) {
            textView.setBackgroundColor(ToolUI.getColor(R.color.light_gray));
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void setCurrentSelected(int selected) {
        this.selected = selected;
    }
}
