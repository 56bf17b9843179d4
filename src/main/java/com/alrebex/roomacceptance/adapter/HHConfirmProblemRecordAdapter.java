/*
 * Lists problem confirmation records, each with a serial number starting at 1, the confirming
 * user, how many problem ids the record holds, and the confirm time.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.HHConfirmProblemRecord;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.List;

public class HHConfirmProblemRecordAdapter extends CommonAdapter<HHConfirmProblemRecord> implements View.OnClickListener {

    public HHConfirmProblemRecordAdapter(Context context, List<HHConfirmProblemRecord> datas, int layoutId, int itemCount) {
        super(context, datas, layoutId, itemCount);
    }

    public HHConfirmProblemRecordAdapter(Context context, List<HHConfirmProblemRecord> datas, int layoutId) {
        super(context, datas, layoutId);

    }

    @Override
    public void convert(ViewHolder holder, HHConfirmProblemRecord l, int position, List<HHConfirmProblemRecord> lasdDatas) {

        TextView tvNo = holder.getView(R.id.tv_no);
        TextView tvUser = holder.getView(R.id.tv_user);
        TextView tvCount = holder.getView(R.id.tv_count);
        TextView tvDate = holder.getView(R.id.tv_date);

        // The serial number is the list position plus one, so rows renumber with the list instead
        // of taking a number from the record.
        tvNo.setText(String.valueOf(position + 1));
        tvUser.setText(l.getUserName());

        int count = 0;
        // The count is the number of comma-separated ids. String.split drops trailing empty
        // pieces, so "a,b,c" gives 3 and "a,b," gives 2, while a blank string gives 0.
        if (!StringUtil.isBlank(l.getProblemAppIds())) {
            String[] split = l.getProblemAppIds().split(",");
            count = split.length;
        }
        tvCount.setText(count + "");
        tvDate.setText(l.getConfirmTime());
    }

    @Override
    public void onClick(View v) {


    }
}
