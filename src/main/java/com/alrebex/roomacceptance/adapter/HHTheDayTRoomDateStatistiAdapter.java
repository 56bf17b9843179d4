/*
 * Expandable summary of room handovers, one group per batch (HHPici). Each group has exactly one
 * child, and getChild hands that child the batch's whole list of HHRoomDeliveries. getChildView
 * then draws one row per delivery into a LinearLayout and adds up the key, problem and
 * waiting-check totals shown at the bottom. Tapping a room name opens HHUnitInfoActivity for that
 * room when it exists in the local store. For deliveries that still need upload, the upload cell's
 * click goes to the hosting HHTheRoomDataStatisticsActivity.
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
import com.alrebex.roomacceptance.mgr.HHRoomMgr;
import com.alrebex.roomacceptance.model.HHPici;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.ui.HHTheRoomDataStatisticsActivity;
import com.alrebex.roomacceptance.ui.HHUnitInfoActivity;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.List;

/**
 *
 * 为你统计当日交房数量
 */


public class HHTheDayTRoomDateStatistiAdapter extends HDBaseExpandableAdapter<HHPici> {

    // room name background, indexed by status ("1", "2", "3", anything else -> 4)
    public static final int[] roomTvBgResIds = new int[]{R.drawable.room_tv_gray_cricle, R.drawable.room_tv_gray_cricle, R.drawable.room_tv_red_cricle, R.drawable.room_tv_blue_cricle, R.drawable.room_tv_green_cricle};

    public HHTheDayTRoomDateStatistiAdapter(Context context,
                                            List<HHPici> list) {
        super(context, list);
    }

    /**
     * childPosition is ignored: the single child of a group stands for the batch's entire delivery
     * list, matching getChildrenCount returning 1.
     */
    @Override
    public List<HHRoomDeliveries> getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getRoomDeliveries();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_parent, null);
            convertView.setBackgroundColor(ToolUI.getColor(R.color.white));
            // Group headers here hide the pass and total counters that the shared parent layout
            // provides.
            convertView.findViewById(R.id.tv_pass_nums).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_all_nums).setVisibility(View.GONE);
            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.parentTv = (TextView) convertView.findViewById(R.id.name_parent);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        HHPici pici = getGroup(groupPosition);

        // A collapsed header keeps the batch name on one line; an expanded header lets it wrap.
        holder.parentTv.setSingleLine(!isExpanded);
        holder.parentTv.setText(pici.getBatchName());

        if (isExpanded) {
            holder.iv_arrow.setImageResource(R.drawable.icon_main_down);
        } else {
            holder.iv_arrow.setImageResource(R.drawable.icon_main_right);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each batch always has exactly one child row, which holds all of its deliveries.
        return 1;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hh_theday_room_child, null);
            convertView.setBackgroundColor(ToolUI.getColor(R.color.white));
            holder = new Holder();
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

        // The child view may be recycled from another group, so earlier delivery rows are cleared
        // first; without this, rows would pile up across binds.
        holder.autoLin.removeAllViews();

        final List<HHRoomDeliveries> datas = getChild(groupPosition, childPosition);

        // The totals are built while the rows are added. yesCount counts accepted keys, znumCount
        // adds problems minus waiting checks, and whatchCount adds waiting checks.
        int yesCount = 0, whatchCount = 0, znumCount = 0;

        // One LayoutParams object gives every delivery row a 5dp top and bottom margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ToolUI.dip2Px(5);
        lp.bottomMargin = ToolUI.dip2Px(5);
        for (int i = 0; i < datas.size(); i++) {
            final HHRoomDeliveries temp = datas.get(i);
            LinearLayout data_view = (LinearLayout) View.inflate(context, R.layout.item_hh_theday_room_warp_child, null);
            TextView tv_theday_1 = (TextView) data_view.findViewById(R.id.tv_theday_1);
            TextView tv_theday_2 = (TextView) data_view.findViewById(R.id.tv_theday_2);
            TextView tv_theday_3 = (TextView) data_view.findViewById(R.id.tv_theday_3);
            TextView tv_theday_4 = (TextView) data_view.findViewById(R.id.tv_theday_4);
            TextView tv_theday_5 = (TextView) data_view.findViewById(R.id.tv_theday_5);
            tv_theday_1.setText(temp.getBuildUnitRoomName());
            // The status must not be null, as a switch on a null String throws. Status "1" uses
            // index 1, "2" uses index 2, "3" uses index 3, and any other value uses index 4, so
            // index 0 is never chosen here.
            switch (temp.getStatus()) {
                case "1":
                    tv_theday_1.setBackgroundResource(roomTvBgResIds[1]);
                    break;
                case "2":
                    tv_theday_1.setBackgroundResource(roomTvBgResIds[2]);
                    break;
                case "3":
                    tv_theday_1.setBackgroundResource(roomTvBgResIds[3]);
                    break;
                default:
                    tv_theday_1.setBackgroundResource(roomTvBgResIds[4]);
                    break;
            }
            tv_theday_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The room is looked up only when the name is tapped. If no room has that id,
                    // the tap does nothing.
                    HHRoomMgr rm = new HHRoomMgr(context);
                    final HHRoom room = rm.findById(temp.getRoomId());
                    if (room != null) {
                        context.startActivity(new Intent(context, HHUnitInfoActivity.class)
                                .putExtra("title", temp.getBuildUnitRoomName())
                                .putExtra("type", 0)
                                .putExtra("piciId", temp.getBatchId())
                                .putExtra(HHRoom.class.getName(), room));
                    }
                }
            });
            if (temp.isAcceptKey()) {
                yesCount++;
                tv_theday_2.setText("是");
                tv_theday_2.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            } else {
                tv_theday_2.setText("否");
                tv_theday_2.setTextColor(ContextCompat.getColor(context, R.color.main_red));
            }
            // For example, problemCount 5 and waitCheckCount 2 show 3 in column three and 2 in
            // column four, adding 3 to znumCount and 2 to whatchCount.
            int t=temp.getProblemCount() - temp.getWaitCheckCount();
            tv_theday_3.setText(t + "");
            znumCount += t;
            int t2= temp.getWaitCheckCount();
            tv_theday_4.setText(t2 + "");
            whatchCount += t2;
            // A delivery that needs no upload shows plain "已上传" text with no background or icon.
            if (!temp.getDbNeedUpload()) {
                tv_theday_5.setBackgroundResource(android.R.color.transparent);
                tv_theday_5.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_theday_5.setTextColor(ToolUI.getColor(R.color.yellow));
                tv_theday_5.setText("已上传");
            }else {
                // Otherwise the delivery is tagged on the cell and the context is cast to
                // HHTheRoomDataStatisticsActivity to act as its click listener. Any other context
                // type throws here.
                tv_theday_5.setTag(temp);
                tv_theday_5.setOnClickListener((HHTheRoomDataStatisticsActivity) context);
            }
            holder.autoLin.addView(data_view, lp);
        }
        // A batch with no deliveries hides the row container entirely.
        holder.autoLin.setVisibility(holder.autoLin.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        // Only counters 2 to 4 are filled: accepted keys, open problems and waiting checks.
        holder.tv_count_2.setText(yesCount + "");
        holder.tv_count_3.setText(znumCount + "");
        holder.tv_count_4.setText(whatchCount + "");

        return convertView;
    }

    /**
     * Group and child views share this holder type, and each fills only the fields it uses.
     */
    class Holder {
        TextView parentTv;
        ImageView iv_arrow;
        ImageView iv_line;
        LinearLayout autoLin;
        TextView tv_count_1;
        TextView tv_count_2;
        TextView tv_count_3;
        TextView tv_count_4;
        TextView tv_count_5;
    }

}
