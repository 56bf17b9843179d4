/*
 * Fills one confirmation-record row with its 1-based number, the user name, how many problem ids
 * the record lists, and the confirmation time.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.PPConfirmProblemRecord;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.List;

public class PPConfirmProblemRecordAdapter extends CommonAdapter<PPConfirmProblemRecord> implements View.OnClickListener {

    public PPConfirmProblemRecordAdapter(Context context, List<PPConfirmProblemRecord> datas, int itemLayoutId,
                                         int mMultiLayoutId) {
        super(context, datas, itemLayoutId, mMultiLayoutId);
    }

    public PPConfirmProblemRecordAdapter(Context context, List<PPConfirmProblemRecord> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, PPConfirmProblemRecord data, int position, List<PPConfirmProblemRecord> mDatas) {
        TextView tvNo = holder.getView(R.id.tv_no);
        TextView tvUser = holder.getView(R.id.tv_user);
        TextView tvCount = holder.getView(R.id.tv_count);
        TextView tvDate = holder.getView(R.id.tv_date);
        tvNo.setText(String.valueOf(position + 1));
        tvUser.setText(data.getUserName());
        int count = 0;
        // The count is the number of comma-separated ids: "a,b,c" gives 3, a blank string gives 0,
        // and since String.split drops trailing empty strings, "a,b," gives 2.
        if (!StringUtil.isBlank(data.getProblemAppIds())) {
            count = data.getProblemAppIds().split(",").length;
        }
        // Appending an empty string turns the int into text; passing the bare int would call the
        // resource-id overload of setText.
        tvCount.setText(count + "");
        tvDate.setText(data.getConfirmTime());
    }

    @Override
    public void onClick(View v) {

    }

}
