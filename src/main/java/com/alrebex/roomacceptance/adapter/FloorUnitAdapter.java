/*
 * Shows a building's floors as an expandable list. Each floor header sums up its rooms, and its
 * single child is a wrapping grid of room tiles. currShowTab filters both: 0 counts and shows
 * every room, while 1 to 4 keep only rooms whose status string equals that number. The header and
 * the tiles both read each Room's status and problemStates[0], its pending-confirmation count.
 * Tapping a tile reloads the room and checks its delivery record for batch piciId, then either
 * shows a toast or opens UnitInfoActivity.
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
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.RoomMgr;
import com.alrebex.roomacceptance.model.Floor;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.ui.UnitInfoActivity;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.WarpLinearLayout;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class FloorUnitAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private List<Floor> floors;
    /**
     * Tile backgrounds indexed by room status: 0 and 1 gray, 2 red, 3 blue, 4 green, matching the
     * status cases in getChildView.
     */
    public static final int[] roomTvBgResIds = new int[]{R.drawable.room_tv_gray_cricle, R.drawable.room_tv_gray_cricle, R.drawable.room_tv_red_cricle,
            R.drawable.room_tv_blue_cricle, R.drawable.room_tv_green_cricle};
    Context context;
    private String buildingName = "";
    private String piciId = "";
    private int typeOpen = 0;
    private int currShowTab = 0;
    /**
     * Pass-count text colors indexed by currShowTab, so the tab must stay within 0 to 4.
     */
    private int[] colors = new int[]{R.color.A6A6A6, R.color.A6A6A6, R.color.FF5555, R.color.c03AAF4, R.color.c7EB73D};

    private RoomDeliveriesMgr deliveriesMgr;

    public FloorUnitAdapter(Context context, List<Floor> floors, String piciId) {

        this.piciId = piciId;
        this.floors = floors;
        this.context = context;
        // One deliveries manager lasts as long as the adapter and is used on every tile click,
        // whereas a RoomMgr is created on each click.
        deliveriesMgr = new RoomDeliveriesMgr(context);
    }

    @Override
    public int getGroupCount() {
        return floors.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each floor has exactly one child, the grid that holds all its room tiles, not one child
        // per room.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return floors.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only child position 0 is ever requested, so this returns the floor's first room.
        // getChildView draws from the floor's whole room list instead.
        return floors.get(groupPosition).getRooms().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child position is always 0, so this is always 0. hasStableIds returns false, so these
        // ids are not treated as stable.
        return groupPosition * childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * One holder type serves both kinds of view: group views fill the text and arrow fields, and
     * child views fill only autoLin.
     */
    class Holder {
        TextView parentTv;
        TextView subName;
        ImageView iv;
        WarpLinearLayout autoLin;
        TextView passNums;
        TextView allNums;
        ImageView title_iv;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Floor floor = (Floor) getGroup(groupPosition);
        Holder ch = null;
        if (convertView == null) {
            ch = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_parent, null);
            TextView parentTv = (TextView) convertView.findViewById(R.id.name_parent);
            ch.subName = (TextView) convertView.findViewById(R.id.tv_sub_name);
            ch.passNums = (TextView) convertView.findViewById(R.id.tv_pass_nums);
            ch.allNums = (TextView) convertView.findViewById(R.id.tv_all_nums);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_arrow);
            ch.iv = iv;
            ch.parentTv = parentTv;
            convertView.setTag(ch);
        } else {
            ch = (Holder) convertView.getTag();
        }
        ch.parentTv.setText(floor.getFloorName());
        // 待确认问题的个数.
        int problemConfirmNum = 0;
        // Sums the pending-confirmation counts over the floor's rooms; the label stays empty when
        // the total is 0.
        for (Room room : floor.getRooms()) {
            problemConfirmNum += room.getProblemStates()[0];
        }
        ch.subName.setText(problemConfirmNum > 0 ? "待确认问题：" + problemConfirmNum + "条" : "");

        if (isExpanded) {
            ch.iv.setImageResource(R.drawable.icon_main_down);
        } else {
            ch.iv.setImageResource(R.drawable.icon_main_right);
        }
        int passNum = 0;

        // On a status tab the header shows matching rooms over the total. For example, tab 2 with
        // 3 of 10 rooms at status "2" shows "3" and "/10". Only tab 4 switches to "全通过" in green
        // when every room matches, and a floor with no rooms also counts as all matching.
        if (currShowTab != 0) {
            if (floor != null && floor.getRooms() != null) {
                for (Room room : floor.getRooms()) {
                    if (room.getStatus().equals(currShowTab + "")) {
                        ++passNum;
                    }
                }
            }
            if (currShowTab == 4 && passNum == floor.getRooms().size()) {
                ch.passNums.setText("");
                ch.allNums.setText("全通过");
                ch.allNums.setTextColor(ContextCompat.getColor(context, R.color.c7FB63E));
            } else {
                ch.passNums.setText(passNum + "");
                ch.allNums.setText("/" + floor.getRooms().size());
                ch.allNums.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            }
        } else {
            // On the all tab only status "4" counts. If every room has it, the header shows "全通过";
            // otherwise it shows just the total room count, with the pass text blank.
            if (floor != null && floor.getRooms() != null) {
                for (Room room : floor.getRooms()) {
                    if (room.getStatus().equals("4")) {
                        ++passNum;
                    }
                }
            }
            if (passNum == floor.getRooms().size()) {
                ch.passNums.setText("");
                ch.allNums.setText("全通过");
                ch.allNums.setTextColor(ContextCompat.getColor(context, R.color.c7FB63E));
            } else {
                ch.passNums.setText("");
                ch.allNums.setText(floor.getRooms().size() + "");
                ch.allNums.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            }
        }
        // The pass-count color follows the current tab through the colors table.
        ch.passNums.setTextColor(ToolUI.getColor(colors[currShowTab]));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        List<Room> rooms = ((Floor) getGroup(groupPosition)).getRooms();

        Holder ch = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.page_auto_linear, null);
            WarpLinearLayout autoLin = (WarpLinearLayout) convertView.findViewById(R.id.auto_lin);
            convertView.setBackgroundColor(ToolUI.getColor(R.color.white));
            autoLin.setVertical_Space(20);
            autoLin.setGrivate(1);
            ch = new Holder();
            ch.autoLin = autoLin;
            convertView.setTag(ch);
        } else {
            ch = (Holder) convertView.getTag();
        }
        // The grid is cleared and rebuilt on every bind, because a recycled child view may still
        // hold another floor's tiles.
        ch.autoLin.removeAllViews();
        LinearLayout view = null;

        // A room whose status is not all digits is never filtered out by the tab, and it gets no
        // background from the switch below, so it keeps the layout's default.
        for (Room room : rooms) {
            //判断这个房间是不是这个tab的 如果不是的话不加载这个view
            if (currShowTab != 0) {
                //==0   获取 所有房间的
                if (StringUtil.isDigit(room.getStatus())) {
                    if (currShowTab != Integer.parseInt(room.getStatus())) {
                        continue;
                    }
                }
            }
            view = (LinearLayout) View.inflate(context, R.layout.item_unitlist_textview, null);
            TextView nameTv = (TextView) view.findViewById(R.id.name);

            // Statuses "1" to "4" pick the matching background, and other digit strings such as
            // "0" fall back to index 0.
            if (StringUtil.isDigit(room.getStatus())) {
                switch (room.getStatus()) {
                    case "1":// 灰
                        nameTv.setBackgroundResource(roomTvBgResIds[1]);
                        break;
                    case "2":// 红
                        nameTv.setBackgroundResource(roomTvBgResIds[2]);
                        break;
                    case "3":// 蓝
                        nameTv.setBackgroundResource(roomTvBgResIds[3]);
                        break;
                    case "4":// 绿
                        nameTv.setBackgroundResource(roomTvBgResIds[4]);
                        break;
                    default:// 灰
                        nameTv.setBackgroundResource(roomTvBgResIds[0]);
                        break;
                }
            }

            nameTv.setText(room.getRoomName());
            // The Room is stored as the tag so this adapter's onClick can tell which tile was
            // tapped.
            nameTv.setTag(room);
            nameTv.setOnClickListener(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 18 above each tile and 18 to its right.
            lp.setMargins(0, 18, 18, 0);
            nameTv.setLayoutParams(lp);

            //给他右上角的小圈圈
            int problemStates[] = room.getProblemStates();
            // A purple badge showing the pending-confirmation count is attached to the tile's
            // rl_name view, only when that count is positive.
            if (problemStates[0] > 0) {
                QBadgeView badgeView = new QBadgeView(context);
                View itemView = view.findViewById(R.id.rl_name);
                Badge badge = badgeView.bindTarget(itemView);
                badge.setBadgeNumber(problemStates[0]);
                badge.setBadgeBackgroundColor(Color.parseColor("#CC66FF"));//紫色
                badge.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                    @Override
                    public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                    }
                });
            }
            ch.autoLin.addView(view);
        }

        //没有房间时隐藏autoLin
        ch.autoLin.setVisibility(ch.autoLin.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<Floor> getFloors() {
        return floors;
    }

    public void setFloors(List<Floor> floors) {
        this.floors = floors;
    }

    @Override
    public void onClick(View v) {
        // Only room-name tiles react. The tagged Room is reloaded by id, so the activity gets
        // current data rather than the copy held since bind time.
        if (v.getId() == R.id.name) {
            Room room = (Room) v.getTag();
            RoomMgr mgr = new RoomMgr(context);
            room = mgr.findById(room.getId());
            // If there is no delivery record for this batch and room, the room does not open. A
            // second query picks the message: with no records at all it asks the user to pull down
            // to sync, otherwise it reports the room as removed from the batch.
            if (deliveriesMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId()) == null) {
                if (deliveriesMgr.queryByPiciIdRoomId(piciId, room.getId()).isEmpty()) {
                    ToastUtils.showShort(context, "房间数据没有同步,请下拉同步数据");
                } else {
                    ToastUtils.showShort(context, room.getRoomName() + "已经从批次移除，不再交付使用");
                }
                return;
            }
            // UnitInfoActivity receives the room name, typeOpen, the batch id and the Room keyed
            // by its class name. Because putExtra accepts the Room, Room must be Serializable or
            // Parcelable.
            Intent intent = new Intent(context, UnitInfoActivity.class);
            intent.putExtra("title", room.getRoomName());
            intent.putExtra("type", typeOpen);
            intent.putExtra("piciId", piciId);
            intent.putExtra(Room.class.getName(), room);
            context.startActivity(intent);
        }
    }

    public void setCurrShowTab(int currShowTab) {
        this.currShowTab = currShowTab;
        // Changing the tab refreshes headers and tiles at once, but setFloors and setTypeOpen do
        // not refresh anything; typeOpen is read only when a tile is tapped.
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
