/*
 * Expandable list of batches (Pici), where each batch has exactly one child row that lists all of
 * its room deliveries. The group view shows the batch name and an arrow reflecting the expansion
 * state. The child view rebuilds one inflated row per room on every bind: room name colored by
 * status, key-received flag, problem and waiting counts, and an upload cell. It then writes the
 * summed counts into the header texts. Clicking a room name opens UnitInfoActivity when RoomMgr
 * finds the room. Clicks on upload cells go to the hosting context, which must be a
 * TheRoomDataStatisticsActivity.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.HDBaseExpandableAdapter;
import com.alrebex.roomacceptance.mgr.RoomMgr;
import com.alrebex.roomacceptance.model.Pici;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.ui.TheRoomDataStatisticsActivity;
import com.alrebex.roomacceptance.ui.UnitInfoActivity;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.List;

/**
 * 当日房间统计
 * 分组:批次
 * 子项:该批次的房间列表
 */

public class TheDayTRoomDateStatistiAdapter extends HDBaseExpandableAdapter<Pici> {
  public TheDayTRoomDateStatistiAdapter(Context context, List<Pici> list) {
    super(context, list);
  }

  @Override
  public List<RoomDeliveries> getChild(int groupPoistion, int childPostion) {
    // Returns the whole delivery list of the batch regardless of childPosition, which only matters
    // because getChildrenCount returns 1.
    return list.get(groupPoistion).getRoomDeliveries();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // A single child per batch holds every room, laid out inside autoLin.
    return 1;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // The child row itself is not selectable; clicks are handled by the room and upload views
    // inside it.
    return false;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded,
                           View convertView, ViewGroup parent) {
    Holder holder = null;
    if (convertView == null) {
      holder = new Holder();
      // Inflated once per new view; the Holder is cached in the tag so recycled views skip the
      // lookups.
      convertView = LayoutInflater.from(context).inflate(R.layout.item_main_parent, null);
      convertView.setBackgroundColor(ToolUI.getColor(R.color.white));
      // These two count labels of the shared parent layout are not used on this screen.
      convertView.findViewById(R.id.tv_pass_nums).setVisibility(View.GONE);
      convertView.findViewById(R.id.tv_all_nums).setVisibility(View.GONE);
      holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
      holder.parentTv = (TextView) convertView.findViewById(R.id.name_parent);
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }
    Pici title = getGroup(groupPosition);
    // A collapsed title stays on one line, while an expanded one may wrap.
    holder.parentTv.setSingleLine(!isExpanded);
    holder.parentTv.setText(title.getBatchName());
    if (isExpanded) {
      holder.iv_arrow.setImageResource(R.drawable.icon_main_down);
    } else {
      holder.iv_arrow.setImageResource(R.drawable.icon_main_right);
    }
    return convertView;
  }

  @Override
  public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                           View convertView, ViewGroup parent) {
    Holder holder = null;
    if (convertView == null) {
      holder = new Holder();
      convertView = LayoutInflater.from(context).inflate(R.layout.item_theday_room_child, null);
      convertView.setBackgroundColor(ToolUI.getColor(R.color.white));
      holder.autoLin = (LinearLayout) convertView.findViewById(R.id.auto_lin);
      holder.tv_count_1 = (TextView) convertView.findViewById(R.id.tv_count_1);
      holder.tv_count_2 = (TextView) convertView.findViewById(R.id.tv_count_2);
      holder.tv_count_3 = (TextView) convertView.findViewById(R.id.tv_count_3);
      holder.tv_count_4 = (TextView) convertView.findViewById(R.id.tv_count_4);
      holder.tv_count_5 = (TextView) convertView.findViewById(R.id.tv_count_5);
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }

    // Recycled child views still contain rows from a previously bound batch, so they are cleared
    // before rows are added again; otherwise rows would pile up.
    holder.autoLin.removeAllViews();
    final List<RoomDeliveries> list = getChild(groupPosition, childPosition);
    //已收钥匙的房间数
    int yy = 0;
    // yz sums problemCount minus waitCheckCount per room, and dz sums waitCheckCount; rooms with
    // counts (5,2) and (3,3) give yz=3 and dz=5.
    int yz = 0;
    int dz = 0;

    // One params object with 5dp top and bottom margins is shared by every room row added below.
    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.
      LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    imageParams.topMargin = ToolUI.dip2Px(5);
    imageParams.bottomMargin = ToolUI.dip2Px(5);
    for (final RoomDeliveries temp : list) {
      LinearLayout warp = (LinearLayout) View.inflate(context, R.layout.item_theday_room_warp_child, null);
      TextView tv1 = (TextView) warp.findViewById(R.id.tv_theday_1);
      TextView tv2 = (TextView) warp.findViewById(R.id.tv_theday_2);
      TextView tv3 = (TextView) warp.findViewById(R.id.tv_theday_3);
      TextView tv4 = (TextView) warp.findViewById(R.id.tv_theday_4);
      TextView tv5 = (TextView) warp.findViewById(R.id.tv_theday_5);
      tv1.setText(temp.getBuildUnitRoomName());
      // Status "1" maps to gray, "2" to red, "3" to blue, and any other value to green (index 4).
      switch (temp.getStatus()) {
        case "1":
          tv1.setBackgroundResource(roomTvBgResIds[1]);
          break;
        case "2":
          tv1.setBackgroundResource(roomTvBgResIds[2]);
          break;
        case "3":
          tv1.setBackgroundResource(roomTvBgResIds[3]);
          break;
        default:
          tv1.setBackgroundResource(roomTvBgResIds[4]);
          break;
      }

      tv1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The room is looked up on each click; if it is not found, the click does nothing.
          Room room = new RoomMgr(context).findById(temp.getRoomId());
          if (room != null) {
            // Passes the room name as the title, type 0, the batch id as piciId, and the Room
            // under its class name as the key.
            context.startActivity(new Intent(context, UnitInfoActivity.class).putExtra("title", temp.getBuildUnitRoomName()).putExtra("type", 0).putExtra("piciId", temp.getBatchId()).putExtra(Room.class.getName(), room));
          }
        }
      });

      // yy counts rooms whose key was accepted: "是" in yellow when true, "否" in red otherwise.
      if (temp.isAcceptKey()) {
        yy++;
        tv2.setText("是");
        tv2.setTextColor(ContextCompat.getColor(context, R.color.yellow));
      } else {
        tv2.setText("否");
        tv2.setTextColor(ContextCompat.getColor(context, R.color.main_red));
      }

      //问题数减去待整改数
      int yz1 = temp.getProblemCount() - temp.getWaitCheckCount();
      tv3.setText(yz1 + "");
      yz += yz1;
      int dz1 = temp.getWaitCheckCount();
      tv4.setText(dz1 + "");
      dz += dz1;

      //需要上传时可点击上传，否则显示已上传
      if (temp.getDbNeedUpload()) {
        // The tag carries the RoomDeliveries, so the activity's onClick can tell which room to
        // upload; the cast throws ClassCastException if context is another class.
        tv5.setTag(temp);
        tv5.setOnClickListener((TheRoomDataStatisticsActivity) context);
      } else {
        // Already uploaded: the button look is removed and the text reads "已上传" in yellow.
        tv5.setBackgroundResource(android.R.color.transparent);
        tv5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tv5.setTextColor(ToolUI.getColor(R.color.yellow));
        tv5.setText("已上传");
      }

      holder.autoLin.addView(warp, imageParams);
    }

    // A batch with no rooms hides the container instead of leaving an empty block.
    holder.autoLin.setVisibility(holder.autoLin.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    //已收钥匙
    holder.tv_count_2.setText(yy + "");

    //问题数减去待整改数的合计
    holder.tv_count_3.setText(yz + "");

    //待整改
    holder.tv_count_4.setText(dz + "");
    return convertView;
  }

  /**
   * Indexed by room status in getChildView; indexes 0 and 1 hold the same gray drawable.
   */
  public static final int[] roomTvBgResIds = new int[]{
    R.drawable.room_tv_gray_cricle,
    R.drawable.room_tv_gray_cricle,
    R.drawable.room_tv_red_cricle,
    R.drawable.room_tv_blue_cricle,
    R.drawable.room_tv_green_cricle,
  };

  /**
   * One holder type serves both view kinds: group views fill parentTv and iv_arrow, and child
   * views fill autoLin and the count texts.
   */
  class Holder {
    TextView parentTv;
    ImageView iv_arrow;
    LinearLayout autoLin;

    ImageView iv_line;
    TextView tv_count_1;
    TextView tv_count_2;
    TextView tv_count_3;
    TextView tv_count_4;
    TextView tv_count_5;
  }
}
