/*
 * Binds a numbered list of Direction items, prefixing each name with its 1-based position. The
 * divider view is hidden on odd positions. A checkbox icon is shown only when type is 1, with its
 * drawable chosen from theme attributes according to the item's checked state.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.Direction;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.List;

/**
 * 方向条目选择器
 */
public class SelectDirectionAdapter extends CommonAdapter<Direction> {
  public SelectDirectionAdapter(Context mContext, List<Direction> mDatas, int itemLayoutId, int gtype) {
    super(mContext, mDatas, itemLayoutId, gtype);
  }

  public SelectDirectionAdapter(Context mContext, List<Direction> mDatas, int itemLayoutId) {
    super(mContext, mDatas, itemLayoutId);
  }

  @Override
  public void convert(ViewHolder holder, Direction direction, int position, List<Direction> mDatas) {
    TextView textView = (TextView) holder.getView(R.id.text);
    // Evaluated left to right, so integer addition happens first: position 0 gives "1. " followed
    // by the name.
    textView.setText(position + 1 + ". " + direction.getCodeItemName());
    //奇数位置的条目隐藏分割view
    holder.getView(R.id.view).setVisibility(position % 2 == 1 ? View.GONE : View.VISIBLE);

    ImageView checked = (ImageView) holder.getView(R.id.checked);
    //判断是否有选择框
    if (type == 1) {
      checked.setVisibility(View.VISIBLE);
      // Icons resolve through theme attributes, so the active theme decides the drawable for each
      // state.
      checked.setImageResource(direction.isChecked() ?
        ToolUI.getResIdFromStyled(mContext, R.attr.drawableIconCheckboxRectSelected) : ToolUI.getResIdFromStyled(mContext, R.attr.drawableIconCheckboxRect));
    } else {
      // Any type other than 1 hides the checkbox entirely.
      checked.setVisibility(View.GONE);
    }
  }
}
