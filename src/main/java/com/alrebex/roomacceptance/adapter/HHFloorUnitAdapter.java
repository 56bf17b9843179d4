/*
 * Backs an expandable list in which each group row is a floor and its single child row lays out
 * all of that floor's rooms as wrapping buttons. Group rows show the number of problems waiting
 * for confirmation, summed from problemStates[0] of each room, plus a tally of rooms in the
 * selected status. The child row hides rooms whose status differs from the selected tab.
 * currShowTab, set through setCurrShowTab, is read by both views and indexes the colors array, so
 * it must stay within 0 to 4. Tapping a room reloads it through HHRoomMgr, checks that delivery
 * data exists for the batch, and then opens HHUnitInfoActivity.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.mgr.HHRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.HHRoomMgr;
import com.alrebex.roomacceptance.model.HHFloor;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.ui.HHUnitInfoActivity;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.WarpLinearLayout;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 单元-楼层-房间适配器
 */

public class HHFloorUnitAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * 房间按钮背景, 按房间状态取值
     */
    public static final int[] roomTvBgResIds = new int[]{R.drawable.room_tv_gray_cricle, R.drawable.room_tv_gray_cricle, R.drawable.room_tv_red_cricle, R.drawable.room_tv_yellow_cricle, R.drawable.room_tv_green_cricle};
    private List<HHFloor> floors; //楼层列表

    private String buildingName = "";//楼栋名称



    Context context;
    private String piciId = "";//批次ID
    private HHRoomDeliveriesMgr deliveriesMgr;
    /**
     * Passed to the room detail screen as the "type" extra and read at click time, so a change
     * affects the next room opened.
     */
    private int typeOpen = 0;
    /**
     * 0 shows every room; 1 to 4 selects one room status. It is also the index into colors, so
     * values outside 0 to 4 would throw in getGroupView.
     */
    private int currShowTab = 0;

    /**
     * Text colour for the pass tally, one entry per tab 0 to 4, parallel to roomTvBgResIds.
     */
    private int[] colors = { R.color.A6A6A6, R.color.A6A6A6, R.color.FF5555, R.color.F3B402, R.color.c7EB73D};

    public HHFloorUnitAdapter(Context context, List<HHFloor> floors, String piciId) {
        this.piciId = piciId;
        this.floors = floors;
        this.context = context;
        // Created once and queried on every room click to check that the room has delivery data
        // for piciId.
        deliveriesMgr = new HHRoomDeliveriesMgr(context);
    }

    @Override
    public int getGroupCount() {
        return floors.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every floor has exactly one child row, and that row holds all of the floor's rooms in
        // one wrapping layout.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return floors.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return floors.get(i).getRooms().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i * i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Holder holder;
        View view;
        HHFloor floorMap = (HHFloor) getGroup(groupPosition);
        // Rows are inflated and their views looked up only when none is recycled; a recycled row
        // reuses the Holder stored in its tag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_main_parent, null);
            holder = new Holder();
            TextView textView = (TextView) view.findViewById(R.id.name_parent);

            holder.subName = (TextView) view.findViewById(R.id.tv_sub_name);
            holder.passNums = (TextView) view.findViewById(R.id.tv_pass_nums);
            holder.allNums = (TextView) view.findViewById(R.id.tv_all_nums);
            holder.iv = (ImageView) view.findViewById(R.id.iv_arrow);
            holder.parentTv = textView;
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (Holder) convertView.getTag();
        }
        holder.parentTv.setText(floorMap.getFloorName());
        // Example: rooms whose problemStates[0] are 2, 0 and 3 give "待确认问题：5条"; a total of 0
        // leaves the sub-title empty.
        int count = 0;
        //楼层的问题总数
        for (HHRoom room : floorMap.getRooms()) {
            count += room.getProblemStates()[0];
        }

        String problemStr = "";
        if (count > 0) {
            problemStr = "待确认问题：" + count + "条";
        }

        holder.subName.setText(problemStr);

        if (isExpanded) {
            holder.iv.setImageResource(R.drawable.icon_main_down);
        } else {
            holder.iv.setImageResource(R.drawable.icon_main_right);
        }
        int passRoomNum = 0;//当前状态的房间数
        // With a tab selected, the code counts rooms whose status string equals the tab number.
        // For example, tab 2 with statuses "2", "4" and "2" shows "2" and "/3".
        if (currShowTab != 0) {
            if (floorMap != null && floorMap.getRooms() != null) {
                for (HHRoom room : floorMap.getRooms()) {
                    if (room.getStatus().equals(currShowTab+""))
                        passRoomNum++;
                }
            }
            // On tab 4, when every room matches, the tally is replaced by the green all-passed
            // label. A floor with no rooms also meets this, since 0 equals 0.
            if (currShowTab == 4 && passRoomNum == floorMap.getRooms().size()) {
                holder.passNums.setText("");
                holder.allNums.setText("全通过");
                holder.allNums.setTextColor(ContextCompat.getColor(context, R.color.c7FB63E));
            } else {
                holder.passNums.setText(passRoomNum + "");
                holder.allNums.setText("/" + floorMap.getRooms().size());
                holder.allNums.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            }
        } else {
            // On the all-rooms tab only status "4" counts as complete. If all rooms are complete,
            // or the floor has none, the all-passed label shows; otherwise only the total room
            // count shows.
            int complete = 0;//完成
            if (floorMap != null && floorMap.getRooms() != null) {
                for (HHRoom room : floorMap.getRooms()) {
                    if (room.getStatus().equals(4+""))
                        complete++;
                }
            }
            if (complete==floorMap.getRooms().size()){
                holder.passNums.setText("");
                holder.allNums.setText("全通过");
                holder.allNums.setTextColor(ContextCompat.getColor(context, R.color.c7FB63E));
            }else{
                holder.passNums.setText("");
                holder.allNums.setText("" + floorMap.getRooms().size());
                holder.allNums.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            }
        }
        // Applied in every branch, and it relies on currShowTab being a valid index into colors.
        holder.passNums.setTextColor(ToolUI.getColor(colors[currShowTab]));


        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child view draws from the group's full room list and ignores childPosition.
        List<HHRoom> rooms = ((HHFloor) getGroup(groupPosition)).getRooms();

        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.page_auto_linear, null);

            WarpLinearLayout autolin = (WarpLinearLayout) convertView.findViewById(R.id.auto_lin);
            convertView.setBackgroundColor(ToolUI.getColor(R.color.white));

            // Spacing and gravity are set only once, when the layout is created, because recycled
            // rows keep them.
            autolin.setVertical_Space(20);
            autolin.setGrivate(1);
            holder = new Holder();
            holder.autoLin = autolin;
            convertView.setTag(holder);

        } else {

            holder = (Holder) convertView.getTag();
        }

        // A recycled row still holds the previous floor's buttons, so they must be cleared before
        // new ones are added.
        holder.autoLin.removeAllViews();//添加子条目之前先移除
        for (HHRoom room : rooms) {
            // A room is skipped only when a tab is selected, its status is all digits, and that
            // status differs from the tab. For example, tab 3 skips status "2". A status that is
            // not digits is never filtered out.
            if (currShowTab != 0 && StringUtil.isDigit(room.getStatus()) && currShowTab != Integer.parseInt(room.getStatus()))
                continue;

            LinearLayout tvLayout = (LinearLayout) View.inflate(context, R.layout.item_unitlist_textview, null);
            TextView tv = (TextView) tvLayout.findViewById(R.id.name);
            //房间按钮背景, 按房间状态取值
            if (StringUtil.isDigit(room.getStatus())) {
                switch (room.getStatus()) {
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
            tv.setText(room.getRoomName());
            // The room carried in the tag is what onClick uses to find the record to open.
            tv.setTag(room);
            tv.setOnClickListener(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 18 above and 18 to the right of each button.
            params.setMargins(0, 18, 18, 0);
            tv.setLayoutParams(params);
            int[] problemStates = room.getProblemStates();
            // A badge with the pending count is added only when the room has pending problems. It
            // is bound to the freshly inflated rl_name container, so badges never carry over
            // between bindings. The drag listener does nothing.
            if (problemStates[0] > 0) {
                Badge badge = new QBadgeView(context).bindTarget(tvLayout.findViewById(R.id.rl_name));
                badge.setBadgeNumber(problemStates[0]);
                badge.setBadgeBackgroundColor(Color.parseColor("#CC66FF"));
                badge.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                    @Override
                    public void onDragStateChanged(int dragState, Badge badge, View targetView) {

                    }
                });

            }
            holder.autoLin.addView(tvLayout);
        }
        // When the filter leaves no rooms, the layout is hidden, so the expanded floor shows no
        // child content.
        if (holder.autoLin.getChildCount() == 0) {
            holder.autoLin.setVisibility(View.GONE);
        } else {
            holder.autoLin.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }


    public List<HHFloor> getFloors() {
        return floors;
    }

    public void setFloors(List<HHFloor> floors) {
        // Replaces the list without redrawing; notifyDataSetChanged must be called afterwards for
        // the change to appear.
        this.floors = floors;
    }

    @Override
    public void onClick(View view) {
        // Only room buttons, which carry the name id and a room tag, react to clicks.
        if (view.getId() == R.id.name) {
            HHRoom r = (HHRoom) view.getTag();
            // The room is looked up again by id, so the activity receives the record returned by
            // HHRoomMgr rather than the tagged instance.
            HHRoom roomPublic = new HHRoomMgr(context).findById(r.getId());

            //先判断是否有数据
            if (deliveriesMgr.findByPiciIdBuildingIdRoomId(piciId, roomPublic.getId()) == null) {
                ToastUtils.showShort(context, "房间数据没有同步,请下拉同步数据");
                return;
            }
            // The detail screen gets the room name as title, typeOpen as type, the batch id, and
            // the room keyed by the HHRoom class name.
            Intent intent = new Intent(context, HHUnitInfoActivity.class).putExtra("title", roomPublic.getRoomName())
                .putExtra("type", typeOpen)
                .putExtra("piciId", piciId)
                .putExtra(HHRoom.class.getName(), roomPublic);

            context.startActivity(intent);
        }
    }

    /**
     * Shared by both row kinds: group rows fill the text and arrow fields, and child rows fill
     * only autoLin.
     */
    class Holder {
        TextView parentTv;//父类
        TextView subName;//子类文字
        ImageView title_iv;
        ImageView iv;
        TextView passNums;
        TextView allNums;
        WarpLinearLayout autoLin;

    }

    /**
     * Redraws all rows at once, because both the group tallies and the child filter depend on the
     * tab.
     */
    public void setCurrShowTab(int currShowTab) {
        this.currShowTab = currShowTab;
        notifyDataSetChanged();
    }

    public int getTypeOpen() {
        return typeOpen;
    }

    public void setTypeOpen(int typeOpen) {
        this.typeOpen = typeOpen;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }
}
