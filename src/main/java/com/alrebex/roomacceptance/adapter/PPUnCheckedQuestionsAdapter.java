/*
 * Renders PPCheckItemQuestion entries as numbered rows giving the question's area, its part in
 * brackets and its description, with placeholder text for blank fields.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.List;

/**
 * 问题列表适配器
 */
public class PPUnCheckedQuestionsAdapter extends CommonAdapter<PPCheckItemQuestion> implements View.OnClickListener {

    public PPUnCheckedQuestionsAdapter(Context mContext, List<PPCheckItemQuestion> mDatas, int itemLayoutId, int type) {
        super(mContext, mDatas, itemLayoutId, type);

    }

    public PPUnCheckedQuestionsAdapter(Context m, List<PPCheckItemQuestion> mDatas, int itemLayoutId) {
        super(m, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, PPCheckItemQuestion question, int position, List<PPCheckItemQuestion> mDatas) {
        
        TextView tv_part = (TextView) holder.getView(R.id.tv_part);// 具体位置
        TextView tv_ps = (TextView) holder.getView(R.id.tv_ps);// 说明

        // A blank part or item name falls back to fixed placeholder text; at position 2 with part
        // A and item B the row reads 3. A(B).
        String a = !StringUtil.isBlank(question.getPart()) ? question.getPart() : "未知区域";
        String b = "(" + (!StringUtil.isBlank(question.getItemName()) ? question.getItemName() : "未知部位") + ")";
        tv_part.setText(position + 1 + ". " + a + b);
        String desc = !StringUtil.isBlank(question.getDesc()) ? question.getDesc() : "暂无描述";
        // A remark is appended after a comma when it is non-null and non-empty; this check is not
        // isBlank, so a remark of only spaces is still appended.
        if(question.getRemark()!=null&&!question.getRemark().isEmpty()) desc = desc+","+question.getRemark();
        tv_ps.setText(desc);
    }

    @Override
    public void onClick(View v) {
    }

}
