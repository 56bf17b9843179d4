/*
 * Shows one confirmation record per row: the operator name, the phone number formatted by
 * StringUtil.setPhoneStyle, and the confirm time.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.ui.FirstAcceptMakeSureMsgActivity;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.List;

public class ConfirmProblemRecordAdapter extends CommonAdapter<ConfirmProblemRecord> implements View.OnClickListener {

    public ConfirmProblemRecordAdapter(Context context, List<ConfirmProblemRecord> datas, int layoutId, int itemCount) {
        super(context, datas, layoutId, itemCount);

    }

    public ConfirmProblemRecordAdapter(Context context, List<ConfirmProblemRecord> datas, int layoutId) {
        super(context, datas, layoutId);

    }

    @Override
    public void convert(ViewHolder holder, ConfirmProblemRecord l, int position, List<ConfirmProblemRecord> lasdDatas) {

        TextView tvUser = holder.getView(R.id.tv_user);
        TextView tvPhone = holder.getView(R.id.tv_phone);
        TextView tvDate = holder.getView(R.id.tv_date);

        tvUser.setText(l.getOperatorName());
        tvPhone.setText(StringUtil.setPhoneStyle(l.getOperatorPhone()));
        // Phone taps go to the adapter's context cast to FirstAcceptMakeSureMsgActivity. The
        // adapter must therefore be built with that activity as its context, or binding throws
        // ClassCastException. The listener registered here is the activity, not this class's own
        // onClick.
        tvPhone.setOnClickListener((FirstAcceptMakeSureMsgActivity) mContext);
        tvDate.setText(l.getConfirmTime());
    }

    @Override
    public void onClick(View v) {


    }
}
