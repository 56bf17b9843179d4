/*
 * Binds inspection questions to rows. The numeric status picks a colored dot: 1 purple, 2 red, 3
 * blue, 4 green, and any other value makes the dot invisible. The location reads "part (item)" and
 * the description gets the remark appended, with placeholder texts for blank fields. The image
 * indicator comes from a CheckItemQuestionMgr query made on every bind.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.List;

/**
 * 根据问题状态适配item的点的样式
 */
public class UnitInfoQuestionAdapter extends CommonAdapter<CheckItemQuestion> {
  /**
   * Field initialisers run after the superclass constructor, so this reads mContext as the
   * superclass left it.
   */
  private CheckItemQuestionMgr checkItemQuestionMgr = new CheckItemQuestionMgr(mContext);

  public UnitInfoQuestionAdapter(Context mContext, List<CheckItemQuestion> mDatas, int itemLayoutId, int gtype) {
    super(mContext, mDatas, itemLayoutId, gtype);

  }

  public UnitInfoQuestionAdapter(Context mContext, List<CheckItemQuestion> mDatas, int itemLayoutId) {

    super(mContext, mDatas, itemLayoutId);
  }


  @Override
  public void convert(ViewHolder holder, CheckItemQuestion itemQuestion, int position, List<CheckItemQuestion> mDatas) {
    ImageView image = (ImageView) holder.getView(R.id.image);
    image.setVisibility(View.VISIBLE);
    // Status must be a decimal integer string; Integer.parseInt throws NumberFormatException
    // otherwise.
    int typeImage = Integer.parseInt(itemQuestion.getStatus());
    switch (typeImage) {
      case 1:
        image.setImageResource(R.drawable.point_purple);
        break;
      case 2:
        image.setImageResource(R.drawable.point_red);
        break;
      case 3:
        image.setImageResource(R.drawable.point_blue);
        break;
      case 4:
        image.setImageResource(R.drawable.point_green);
        break;
      default:
        // INVISIBLE, unlike GONE, keeps the dot's space, so texts stay aligned across rows.
        image.setVisibility(View.INVISIBLE);
        break;
    }

    // For a blank part and item name "门", the row reads "未知区域 (门)".
    String part = (!StringUtil.isBlank(itemQuestion.getPart()) ? itemQuestion.getPart() : "未知区域");
    String name = part + " (" + (!StringUtil.isBlank(itemQuestion.getItemName()) ? itemQuestion.getItemName() : "未知部位") + ")";
    ((TextView) holder.getView(R.id.position)).setText(name);

    String desc0 = !StringUtil.isBlank(itemQuestion.getDesc()) ? itemQuestion.getDesc() : "暂无描述";
    // A remark is joined with a full-width comma: description "裂缝" plus remark "轻微" shows "裂缝，轻微".
    if (StringUtil.isBlank(itemQuestion.getRemark())) {
      ((TextView) holder.getView(R.id.info)).setText(desc0);
    } else {
      String desc1 = desc0 + "，" + itemQuestion.getRemark();
      ((TextView) holder.getView(R.id.info)).setText(desc1);
    }

    //是否有图片
    boolean hasImages = checkItemQuestionMgr.hasImages(itemQuestion.getId(), itemQuestion.getAppId());
    // Shows the indicator when hasImages, queried by question id and app id, returns true.
    holder.getView(R.id.iv_hasImages).setVisibility(hasImages ? View.VISIBLE : View.GONE);
  }

}
