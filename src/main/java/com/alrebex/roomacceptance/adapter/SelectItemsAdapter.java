/*
 * Binds a numbered list of string titles rendered as HTML, with the divider hidden on odd
 * positions. The last row and empty titles are disabled. When type is 0, the first six rows are
 * drawn red and the rest black; any other type makes every row black.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.List;

/**
 * 条目选择器
 */
public class SelectItemsAdapter extends CommonAdapter<String> {
  public SelectItemsAdapter(Context mContext, List<String> mDatas, int itemLayoutId, int gtype) {
    super(mContext, mDatas, itemLayoutId, gtype);
  }

  public SelectItemsAdapter(Context mContext, List<String> mDatas, int itemLayoutId) {
    super(mContext, mDatas, itemLayoutId);
  }


  @Override
  public void convert(ViewHolder holder, String title, int position, List<String> mDatas) {
    // With five titles, position 4 is disabled even if its text is non-empty, as is any row whose
    // title equals "".
    TextView textView = (TextView) holder.getView(R.id.text);

    //奇数位置的条目隐藏分割view
    holder.getView(R.id.view).setVisibility(position % 2 == 1 ? View.GONE : View.VISIBLE);
    //判断是否可选择
    textView.setEnabled(position != mDatas.size() - 1 && !title.equals("") );
    //type为0时前6项标红
    if (type == 0) {
      // Positions 0 to 5 are red, which are the rows displayed as 1 to 6.
      if (position < 6) {
        textView.setTextColor(ToolUI.getColor(R.color.main_red));
      } else {
        textView.setTextColor(ToolUI.getColor(R.color.black));
      }
    } else {
      textView.setTextColor(ToolUI.getColor(R.color.black));
    }
    // The text goes through Html.fromHtml, so markup inside a title is rendered rather than shown
    // literally; the number prefix is computed as an integer first.
    textView.setText(Html.fromHtml(position + 1 + ". " + title));
  }
}
