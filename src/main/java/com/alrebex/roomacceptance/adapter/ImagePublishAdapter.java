/*
 * Grid for picking problem photos. Every stored CheckProblemImage gets a cell with a delete
 * button, and an add-photo cell follows the images until the list reaches the cap. getCount and
 * isShowAddItem agree that the add cell sits at position size. Missing local files with a bucket
 * are downloaded through OSSAppUtil and their new path is saved. Removing a photo through its
 * delete button drops it from the list, records it in delImages when it was one of oldImages, and
 * refreshes the grid so the add cell can come back.
 */
package com.alrebex.roomacceptance.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.mgr.CheckProblemImageMgr;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter extends BaseAdapter implements View.OnClickListener {
    private List<CheckProblemImage> mDataList = new ArrayList<CheckProblemImage>();
    private List<CheckProblemImage> delImages = new ArrayList<>();
    private CheckProblemImageMgr checkProblemImageMgr;
    private List<CheckProblemImage> oldImages;
    // 最多8张图片，满8张时不再显示添加按钮
    private final int MAX_IMAGE_SIZE = 8;
    private Context mContext;

    public ImagePublishAdapter(Context context, List<CheckProblemImage> checkProblemImages) {
        this.mContext = context;
        this.mDataList = checkProblemImages;
        checkProblemImageMgr = new CheckProblemImageMgr(mContext);
    }

    @Override
    public int getCount() {
        // With no list, the grid shows only the add cell.
        if (mDataList == null) {
            return 1;
        }
        // Only an exact size of 8 drops the add cell. For example, 3 images give 4 cells (the add
        // cell at position 3), 8 images give 8 cells, and a list longer than 8 still gets an extra
        // cell.
        return mDataList.size() == MAX_IMAGE_SIZE ? mDataList.size() : mDataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // At the cap a position maps straight to the list; otherwise position p returns element
        // p, and the add cell or an out-of-range position returns null.
        if (mDataList != null && mDataList.size() == MAX_IMAGE_SIZE) {
            return mDataList.get(position);
        }

        if (mDataList != null && position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each cell is inflated fresh and convertView is not reused, so the add cell and the image
        // cells never swap leftover state.
        View view = View.inflate(mContext, R.layout.item_publish, null);
        convertView = view;
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
        final View deleteIv = convertView.findViewById(R.id.cut);
        // The add cell shows the camera icon, centred without cropping, and has no delete button.
        // The host handles what happens when it is tapped.
        if (isShowAddItem(position)) {
            // 添加图片处理

            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.icon_add_camerea);
            deleteIv.setVisibility(View.GONE);
        } else {

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            final CheckProblemImage item = mDataList.get(position);
            // The delete button carries its image as a tag, and onClick uses that tag to know
            // which image to remove.
            deleteIv.setTag(item);
            deleteIv.setOnClickListener(this);

            final String imgPath = item.getImgPath();
            // A download happens only when the local file is missing and a bucket name is set.
            // After it succeeds, the new local path is always written to the item and stored.
            if (!FileUtils.isFileExist(imgPath) && !StringUtil.isBlank(item.getBucket())) {
                OSSAppUtil.asyncGetObject(mContext, item.getBucket(), item.getObjectName(), imgPath, new OSSAppUtil.OssCallback() {
                    @Override
                    public void succeed(String localPath) {
                        item.setImgPath(localPath);
                        checkProblemImageMgr.addOrUpdate(item);
                        ImageLoader.loadImage(ToolUI.getContext(), localPath, imageView);
                    }

                    @Override
                    public void fialed() {

                    }
                });
            } else {
                // The context is cast to Activity, so this adapter must be built with an Activity
                // whenever a local image is shown.
                ImageLoader.loadImage(((Activity) mContext), imgPath, imageView);
            }
        }
        return view;
    }

    /**
     * 是否显示添加按钮
     *
     * @param position used to judge if the position equals
     *                 the size of data list
     */
    private boolean isShowAddItem(int position) {
        // A null list counts as size 0, so position 0 becomes the add cell, matching getCount
        // returning 1.
        int size = mDataList == null ? 0 : mDataList.size();
        return position == size;
    }


    public void setmDataList(List<CheckProblemImage> mDataList) {
        this.mDataList = mDataList;
    }

    @Override
    public void onClick(View view) {
        CheckProblemImage item = (CheckProblemImage) view.getTag();
        // Removal goes by equality with the tagged item. Since the list is shared with the caller,
        // the caller's list shrinks too.
        mDataList.remove(item);
        // Images not in oldImages were never stored before, so removing them only drops them from
        // the grid.
        if (oldImages != null && !oldImages.isEmpty() && oldImages.contains(item)) {
            delImages.add(item);
        }
        notifyDataSetChanged();
    }

    public List<CheckProblemImage> getOldImages() {
        return oldImages;
    }

    public void setOldImages(List<CheckProblemImage> oldImages) {
        this.oldImages = oldImages;
    }

    public List<CheckProblemImage> getDelImages() {
        return delImages;
    }

    public void setDelImages(List<CheckProblemImage> delImages) {
        this.delImages = delImages;
    }


}
