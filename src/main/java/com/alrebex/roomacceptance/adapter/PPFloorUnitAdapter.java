/*
 * Drives an expandable list whose groups are buildings and whose single child per group is a
 * wrapping grid of that building's unit tiles. currShowTab filters by unit state, with 0 showing
 * all units: group headers show per-state or pass counts and the child grid shows only matching
 * tiles. Tapping a tile reloads the unit through PPFloorUnitMgr, requires a delivery record for
 * piciId, and opens PPUnitInfoActivity with typeOpen, pubId and piciId. Each unit's
 * pending-problem count, getProblemStates()[0], is summed in the header and shown as a tile badge.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.mgr.PPFloorUnitMgr;
import com.alrebex.roomacceptance.mgr.PPRoomDeliveriesMgr;
import com.alrebex.roomacceptance.model.PPBuilding;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.ui.PPUnitInfoActivity;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.WarpLinearLayout;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class PPFloorUnitAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Passed to PPUnitInfoActivity on tile click and used with the unit id to look up the delivery
     * record that must exist before it opens.
     */
    private String piciId = "";
    private int typeOpen = 0;
    /**
     * Unit state being shown, also an index into colors; 0 shows every unit, and values outside
     * 0..4 would overrun colors when a header is bound.
     */
    private int currShowTab = 0;
    Context context;

    /**
     * Tile backgrounds indexed by unit state 1 to 4; index 0 is used for any other numeric state.
     */
    public static final int[] roomTvBgResIds = {
            R.drawable.room_tv_gray_cricle,// 默认
            R.drawable.room_tv_gray_cricle,
            R.drawable.room_tv_red_cricle,
            R.drawable.room_tv_yellow_cricle,
            R.drawable.room_tv_green_cricle};
    private int[] colors = new int[]{
            R.color.A6A6A6,// 默认
            R.color.A6A6A6,
            R.color.FF5555,
            R.color.F3B402,
            R.color.c7EB73D};
    private List<PPBuilding> floors;
    private PPRoomDeliveriesMgr deliveriesMgr;
    private String pubId;

    public PPFloorUnitAdapter(Context context, List<PPBuilding> floors, String piciId) {
        this.piciId = piciId;
        this.floors = floors;
        this.context = context;
        deliveriesMgr = new PPRoomDeliveriesMgr(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return floors.get(groupPosition).getUnits().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition * childPosition;
    }

    /**
     * Each building has exactly one child row, which holds all of its unit tiles in one wrapping
     * layout, so childPosition is always 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * Shared by group and child views: a group view fills parentTv, subName, passNums, allNums and
     * iv, while a child view fills only autoLin.
     */
    class Holder {
        TextView parentTv;
        TextView subName;
        TextView passNums;
        TextView allNums;
        ImageView iv;
        ImageView title_iv;
        WarpLinearLayout autoLin;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // 获取父选项数据
        return floors.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return floors.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // 获取父选项id
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 获取父选项View
        PPBuilding building = (PPBuilding) getGroup(groupPosition);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_parent, null);
            TextView tv = (TextView) convertView.findViewById(R.id.name_parent);
            holder.subName = (TextView) convertView.findViewById(R.id.tv_sub_name);
            holder.passNums = (TextView) convertView.findViewById(R.id.tv_pass_nums);
            holder.allNums = (TextView) convertView.findViewById(R.id.tv_all_nums);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.parentTv = tv;
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();
        holder.parentTv.setText(building.getBuildingName());
        int totalAppCount = 0;
        // Sums the first entry of each unit's problem states, the same number shown as each tile's
        // badge; the line stays empty when the sum is 0.
        for (PPFloorUnit floor : building.getUnits()) {
            int[] problemStates = floor.getProblemStates();
            totalAppCount += problemStates[0];
        }
        if (totalAppCount > 0) {
            holder.subName.setText("待确认问题：" + totalAppCount + "条");
        } else {
            holder.subName.setText("");
        }
        if (isExpanded) {
            holder.iv.setImageResource(R.drawable.icon_main_down);
        } else
            holder.iv.setImageResource(R.drawable.icon_main_right);
        // With a state tab selected, the header shows how many units are in that state over the
        // total, e.g. 3 of 8 units in state 2 gives "3" and "/8".
        if (currShowTab != 0) {
            int count = 0;
            if (building != null && building.getUnits() != null) {
                for (PPFloorUnit floor : building.getUnits()) {
                    if (floor.getState() == currShowTab) {
                        count += 1;
                    }
                }
            }
            // Only the state-4 tab collapses to the all-pass label, and only when the building has
            // units and every one is in state 4.
            if (currShowTab == 4 && count > 0 && count == building.getUnits().size()) {
                holder.passNums.setText("");
                holder.allNums.setText("全通过");
                holder.allNums.setTextColor(ContextCompat.getColor(context, R.color.c7FB63E));
            } else {
                holder.passNums.setText("" + count);
                holder.allNums.setText("/" + building.getUnits().size());
                holder.allNums.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            }
        } else {
            // With all units shown, the header gives the unit total unless every unit is in state
            // 4, in which case it shows the all-pass label instead.
            int count = 0;
            if (building != null && building.getUnits() != null) {
                for (PPFloorUnit floor : building.getUnits()) {
                    if (floor.getState() == 4) {
                        count += 1;
                    }
                }
            }
            if (count > 0 && count == building.getUnits().size()) {
                holder.passNums.setText("");
                holder.allNums.setText("全通过");
                holder.allNums.setTextColor(ContextCompat.getColor(context, R.color.c7FB63E));
            } else {
                holder.passNums.setText("");
                holder.allNums.setText("" + building.getUnits().size());
                holder.allNums.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            }
        }
        holder.passNums.setTextColor(ToolUI.getColor(colors[currShowTab]));

        return convertView;
    }

    public List<PPBuilding> getFloors() {
        return floors;
    }

    /**
     * Replaces the list without notifying the view; call notifyDataSetChanged afterwards to
     * redraw.
     */
    public void setFloors(List<PPBuilding> floors) {
        this.floors = floors;
    }

    // 设置子选项视图显示
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PPBuilding building = (PPBuilding) getGroup(groupPosition);
        List<PPFloorUnit> units = building.getUnits();
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.page_auto_linear, null);
            WarpLinearLayout autoLayout = (WarpLinearLayout) convertView.findViewById(R.id.auto_lin);
            convertView.setBackgroundColor(ToolUI.getColor(R.color.white));
            autoLayout.setVertical_Space(20);
            autoLayout.setGrivate(1);
            holder = new Holder();
            holder.autoLin = autoLayout;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The tile grid is rebuilt on every bind because the recycled layout may still hold tiles
        // of another building or another filter.
        holder.autoLin.removeAllViews();
        // Padding is set before the width below reads it, so each tile width is computed from
        // 20-pixel side padding.
        holder.autoLin.setPadding(20, 20, 20, 20);
        int index = 0;
        for (int i = 0; i < units.size(); i++) {
            final PPFloorUnit u = units.get(i);
            // Skips a unit when a tab is selected and the unit's state is numeric but differs from
            // the tab.
            if ((currShowTab != 0 && StringUtil.isDigit((u.getState() + ""))) && currShowTab != u.getState()) {
                continue;
            } else {
                LinearLayout l = (LinearLayout) View.inflate(context, R.layout.item_unitlist_textview, null);
                l.setPadding(0, 0, 0, 0);
                TextView tv = (TextView) l.findViewById(R.id.name);
                if (StringUtil.isDigit((u.getState() + ""))) {
                    switch (u.getState() + "") {
                        case "1":
                            tv.setBackgroundResource(roomTvBgResIds[1]);
                            break;
                        case "2":
                            tv.setBackgroundResource(roomTvBgResIds[2]);
                            break;
                        case "3":
                            tv.setBackgroundResource(roomTvBgResIds[3]);
                            break;
                        case "4":
                            tv.setBackgroundResource(roomTvBgResIds[4]);
                            break;
                        default:
                            tv.setBackgroundResource(roomTvBgResIds[0]);
                            break;
                    }
                }
                tv.setText(u.getUnitName());
                // The building and unit ride on the tile's tags so the shared onClick can tell
                // which tile was tapped.
                tv.setTag(R.id.tag_key_1, building);
                tv.setTag(R.id.tag_key_2, u);
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setOnClickListener(this);
                // Two tiles fit per row: each gets half of the screen width left after the side
                // paddings and one 20-pixel gap, e.g. a 1080-pixel screen gives (1080 - 20 - 20 -
                // 20) / 2 = 510.
                int width = (ToolUI.getScreenWidth(context) - holder.autoLin.getPaddingLeft() - holder.autoLin.getPaddingRight() - 20) / 2;
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                l.findViewById(R.id.rl_name).setLayoutParams(itemParams);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 18, 18, 0);
                tv.setLayoutParams(layoutParams);

                int[] problemStates = u.getProblemStates();
                // A badge with the pending-problem count is attached to the tile container only
                // when that count is positive.
                if (problemStates[0] > 0) {
                    Badge badge = new QBadgeView(context).bindTarget(l.findViewById(R.id.rl_name));
                    badge.setBadgeNumber(problemStates[0]);
                    badge.setBadgeBackgroundColor(Color.parseColor("#CC66FF"));
                    badge.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                        @Override
                        public void onDragStateChanged(int dragState,
                                                       Badge badge, View targetView) {

                        }
                    });
                }
                holder.autoLin.addView(l);
                // 每两个房间之间插入一个间隔
                View v = new View(context);
                // The spacer is 20 pixels wide after even-indexed tiles and 0 after odd ones, so
                // the gap sits between the two tiles of a row and matches the 20 subtracted in the
                // width; index counts only shown tiles, so filtered units do not shift the
                // pairing.
                v.setLayoutParams(new ViewGroup.LayoutParams(index % 2 == 0 ? 20 : 0, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.autoLin.addView(v);
                index++;
            }
        }
        // Hides the child area when the filter leaves no tile to show.
        holder.autoLin.setVisibility(holder.autoLin.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.name) {
            PPBuilding building = (PPBuilding) v.getTag(R.id.tag_key_1);
            PPFloorUnit u1 = (PPFloorUnit) v.getTag(R.id.tag_key_2);
            PPFloorUnitMgr mgr = new PPFloorUnitMgr(context);
            // The unit is reloaded by id so the unit screen receives the record as PPFloorUnitMgr
            // returns it, not the object held in the list.
            PPFloorUnit u = mgr.findById(u1.getId());
            // Without a delivery record for this piciId and unit, the user is told to pull down to
            // sync and nothing opens.
            if (deliveriesMgr.findByPiciIdUnitId(piciId, u.getId()) == null) {
                ToastUtils.showShort(context, "房间数据没有同步,请下拉同步数据");
                return;
            }
            context.startActivity(new Intent(context, PPUnitInfoActivity.class)
                    .putExtra("title", u.getUnitName())
                    .putExtra("type", typeOpen)
                    .putExtra("piciId", piciId)
                    .putExtra("pub_id", pubId)
                    .putExtra(PPFloorUnit.class.getName(), u));
        }
    }

    /**
     * Redraws so both header counts and visible tiles follow the new filter.
     */
    public void setCurrShowTab(int currShowTab) {
        this.currShowTab = currShowTab;
        notifyDataSetChanged();
    }

    public int getTypeOpen() {
        return typeOpen;
    }

    /**
     * No redraw needed: typeOpen and pubId are read only when a tile is tapped.
     */
    public void setTypeOpen(int typeOpen) {
        this.typeOpen = typeOpen;
    }

    public String getPubId() {
        return pubId;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }
}
