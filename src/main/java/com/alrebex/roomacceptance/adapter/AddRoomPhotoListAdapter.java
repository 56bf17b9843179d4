/*
 * Binds room photo records to a RecyclerView, where a null entry in the data list stands for an
 * "add photo" tile. getViewType picks the tile kind from the entry, and getLayoutRes maps that
 * kind to a layout. convert then fills each photo tile with an upload marker, the image, a serial
 * number starting at 1, the part, the time and the check stage. Images load from the local path
 * with memory and disk caching turned off, so each bind reads the file again.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.RoomPhotoInfo;

import java.util.List;

public class AddRoomPhotoListAdapter extends BaseRecyclerAdapter<RoomPhotoInfo> {


    private static final int VIEW_TYPE_NORMAL = 0; // 正常视图
    private static final int VIEW_TYPE_ADD = 1; // 添加视图

    public AddRoomPhotoListAdapter(List<RoomPhotoInfo> data, OnItemClickListener itemClickListener) {
        super(data, itemClickListener);
    }

    @Override
    public int getViewType(int position) {
        // A null entry is the add tile, so putting null into the data list is how that tile
        // appears.
        RoomPhotoInfo roomPhotoInfo = data.get(position);
        if (roomPhotoInfo == null) {
            return VIEW_TYPE_ADD;
        }

        return VIEW_TYPE_NORMAL;
    }

    @Override
    public int getLayoutRes(int ViewType) {

        switch (ViewType) {
            case VIEW_TYPE_NORMAL:
                return R.layout.item_photo_info;
            case VIEW_TYPE_ADD:
                return R.layout.item_photo_add;

        }

        // Unknown view types fall back to the photo layout.
        return R.layout.item_photo_info;
    }

    @Override
    public void convert(BaseViewHolder holder, Context mContext, int viewType, int position, RoomPhotoInfo item) {

        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                // An isUpload value of "2" shows the upload marker, and any other value hides it;
                // setting it both ways also resets recycled holders.
                if (item.getIsUpload().equals("2")) {
                    holder.getView(R.id.tv_is_upload).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_is_upload).setVisibility(View.GONE);
                }

                //照片
                Glide.with(mContext)
                        .load(item.getLocalPath())
                        .crossFade()
                        .placeholder(R.drawable.empty_image)//设置占位图
                        .skipMemoryCache(true)//跳过内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.error_image)
                        .into((ImageView) holder.getView(R.id.iv_photo));

                //设置其他值
                holder.setText(R.id.tv_id, (position + 1) + "");//序号
                holder.setText(R.id.tv_part, item.getPart());//位置
                holder.setText(R.id.tv_create_time, item.getCreateTime());
                // Check status -1 hides both stage views. Status 1 shows "验收前", and any other
                // value shows "验收后". Both branches set visibility because holders are reused.
                if (item.getCheckStatus() == -1) {
                    //隐藏验收状态
                    holder.getView(R.id.tv_check_stage).setVisibility(View.GONE);
                    holder.getView(R.id.tv_check_stage_name).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_check_stage).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_check_stage_name).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_check_stage, item.getCheckStatus() == 1 ? "验收前" : "验收后");
                }
                break;
            case VIEW_TYPE_ADD:
                break;
            default:
                break;
        }
    }
}
