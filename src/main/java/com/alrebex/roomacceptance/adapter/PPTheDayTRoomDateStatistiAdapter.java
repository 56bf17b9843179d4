/*
 * Shows each PPPici batch as an expandable group whose single child row lists all of that batch's
 * room deliveries and sums their counts. getGroupView and getChildView both reuse convertView
 * through a Holder stored as the view tag. Tapping a delivery's name opens PPUnitInfoActivity, and
 * deliveries still needing upload forward taps on their upload label to the hosting
 * PPTheRoomDataStatisticsActivity.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.HDBaseExpandableAdapter;
import com.alrebex.roomacceptance.mgr.PPFloorUnitMgr;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.model.PPPici;
import com.alrebex.roomacceptance.model.PPRoomDeliveries;
import com.alrebex.roomacceptance.ui.PPTheRoomDataStatisticsActivity;
import com.alrebex.roomacceptance.ui.PPUnitInfoActivity;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.List;

public class PPTheDayTRoomDateStatistiAdapter extends HDBaseExpandableAdapter<PPPici> {

  public PPTheDayTRoomDateStatistiAdapter(Context context, List<PPPici> data) {
      super(context, data);
  }

  @Override
  public int getChildrenCount(int groupPosition) {
      return 1;
  }

  @Override
  public List<PPRoomDeliveries> getChild(int groupPosition, int childPosition) {
      return list.get(groupPosition).getRoomDeliveries();
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
      return false;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      Holder holder = null;
      if (convertView == null) {
          holder = new Holder();
          convertView = LayoutInflater.from(context).inflate(R.layout.item_main_parent, null);
          convertView.setBackgroundColor(ToolUI.getColor(R.color.white));
          
          convertView.findViewById(R.id.tv_pass_nums).setVisibility(View.GONE);
          convertView.findViewById(R.id.tv_all_nums).setVisibility(View.GONE);
          
          holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
          holder.parentTv = (TextView) convertView.findViewById(R.id.name_parent);
          convertView.setTag(holder);
      } else {
          holder = (Holder) convertView.getTag();
      }
      PPPici pici = getGroup(groupPosition);
      
          // A collapsed group keeps its batch name on one line; expanding lets it wrap.
          holder.parentTv.setSingleLine(!isExpanded);
          holder.parentTv.setText(pici.getBatchName());
          if (isExpanded) {
              holder.iv_arrow.setImageResource(R.drawable.icon_main_down);
          } else {
              holder.iv_arrow.setImageResource(R.drawable.icon_main_right);
          }
      
      return convertView;
  }

  /**
   * Background drawables indexed by delivery status; getChildView picks entries 1 to 4 from this
   * array.
   */
  public static final int roomTvBgResIds[] = {R.drawable.room_tv_gray_cricle, R.drawable.room_tv_gray_cricle, R.drawable.room_tv_red_cricle, R.drawable.room_tv_blue_cricle, R.drawable.room_tv_green_cricle};

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      Holder holder = null;
      if (convertView == null) {
          holder = new Holder();
          convertView = LayoutInflater.from(context).inflate(R.layout.item_pp_theday_room_child, null);
          convertView.setBackgroundColor(ToolUI.getColor(R.color.white));
          holder.autoLin = (LinearLayout) convertView.findViewById(R.id.auto_lin);
          holder.tv_count_1 = (TextView) convertView.findViewById(R.id.tv_count_1);
          holder.tv_count_3 = (TextView) convertView.findViewById(R.id.tv_count_3);
          holder.tv_count_4 = (TextView) convertView.findViewById(R.id.tv_count_4);
          holder.tv_count_5 = (TextView) convertView.findViewById(R.id.tv_count_5);
          convertView.setTag(holder);
      } else {
          holder = (Holder) convertView.getTag();
      }
      // The child view may be recycled from another batch, so the previous delivery rows are
      // cleared before new ones are added.
      holder.autoLin.removeAllViews();

      List<PPRoomDeliveries> temps = getChild(groupPosition, childPosition);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.topMargin = ToolUI.dip2Px(5);
      params.bottomMargin = ToolUI.dip2Px(5);

      // Totals across the batch, written to the row's header counters once the loop ends.
      int passNums = 0, waitConfirmNums = 0;
      for (final PPRoomDeliveries temp : temps) {

          // Each delivery gets a freshly inflated row, so its listeners and styling never carry
          // over from another delivery.
          LinearLayout child = (LinearLayout) View.inflate(context, R.layout.item_pp_theday_room_warp_child, null);
          TextView tvName = (TextView) child.findViewById(R.id.tv_theday_1);
          TextView tvCount3 = (TextView) child.findViewById(R.id.tv_theday_3);
          TextView tvCount4 = (TextView) child.findViewById(R.id.tv_theday_4);
          TextView tvUpload = (TextView) child.findViewById(R.id.tv_theday_5);
          
          tvName.setText(temp.getBuildUnitRoomName());

          // Status "1" gives the gray circle, "2" red, "3" blue, and any other value green.
          switch (temp.getStatus()) {
          case "1":
        	  tvName.setBackgroundResource(roomTvBgResIds[1]);
              break;
          case "2":
        	  tvName.setBackgroundResource(roomTvBgResIds[2]);
              break;
          case "3":
        	  tvName.setBackgroundResource(roomTvBgResIds[3]);
              break;

          default:
        	  tvName.setBackgroundResource(roomTvBgResIds[4]);
              break;
          }
          
          tvName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The unit is looked up when tapped rather than when bound; if no unit matches the
				// delivery's unit id, the tap does nothing.
				PPFloorUnit unit = new PPFloorUnitMgr(context).findById(temp.getUnitId());
				if(unit!=null){
				    context.startActivity(new Intent(context, PPUnitInfoActivity.class).putExtra("title", temp.getBuildUnitRoomName()).putExtra("piciId", temp.getBatchId()).putExtra(PPFloorUnit.class.getName(), unit));
				}
			}
		});
          // Passed is problems minus those still waiting for check: 5 problems with 2 waiting
          // shows 3 passed and 2 waiting, adding 3 and 2 to the batch totals.
          int pass = temp.getProblemCount()-temp.getWaitCheckCount();
          tvCount3.setText(pass+"");
          passNums+=pass;
          int waitConfirm = temp.getWaitCheckCount();
          tvCount4.setText(waitConfirm+"");
          waitConfirmNums+=waitConfirm;
          
          // Deliveries still needing upload carry themselves in the label's tag and send clicks to
          // the hosting activity, so the context must be a PPTheRoomDataStatisticsActivity or the
          // cast throws ClassCastException; uploaded ones lose the button look and show fixed
          // yellow text instead.
          if(temp.getDbNeedUpload()){
              tvUpload.setTag(temp);
              tvUpload.setOnClickListener((PPTheRoomDataStatisticsActivity)context);
          }else{
              tvUpload.setBackgroundResource(android.R.color.transparent);
              tvUpload.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
              tvUpload.setTextColor(ToolUI.getColor(R.color.yellow));
              tvUpload.setText("已上传");
          }
          holder.autoLin.addView(child, params);
      }

      // An empty delivery list hides the container entirely, and both totals then show 0.
      holder.autoLin.setVisibility(holder.autoLin.getChildCount() == 0 ? View.GONE : View.VISIBLE);

      holder.tv_count_3.setText(passNums + "");
      holder.tv_count_4.setText(waitConfirmNums + "");

      return convertView;
  }

  /**
   * Cached view references shared by group and child layouts; each layout fills only the fields it
   * contains.
   */
  class Holder {
      ImageView iv_arrow, iv_line;
      TextView parentTv, tv_count_1, tv_count_2, tv_count_3, tv_count_4, tv_count_5;

      LinearLayout autoLin;
  }
}
