/*
 * Binds a list of IndexableText entries, showing each entry's text in the row's text view.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.IndexableText;

import java.util.List;

public class HotsAdapter extends CommonAdapter<IndexableText> implements View.OnClickListener {
    public HotsAdapter(Context context, List<IndexableText> data, int layout, int type) {
        super(context, data, layout, type);
    }

    public HotsAdapter(Context context, List<IndexableText> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public void convert(ViewHolder helper, IndexableText item, int position, List<IndexableText> payloads) {
        TextView tv = (TextView) helper.getView(R.id.text);
        // Only the text is bound. The row layout and the type are passed through to the base
        // adapter.
        tv.setText(item.getText());
    }

    @Override
    public void onClick(View view) {
    }
}
