/*
 * Feeds a grid of problem photos, followed by an add-photo cell while the list is below its cap.
 * getCount adds one trailing slot, and isShowAddItem recognises it because its position equals the
 * list size; once the list reaches MAX_IMAGE_SIZE the slot is dropped. A photo that is missing on
 * disk but has a bucket is fetched with OSSAppUtil, saved through HHCheckProblemImageMgr and then
 * shown. Tapping a photo's cut view removes it from the list, and photos that are also in
 * oldImages are collected in delImages for the caller to read.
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
import com.alrebex.roomacceptance.mgr.HHCheckProblemImageMgr;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.ArrayList;
import java.util.List;

public class HHImagePublishAdapter extends BaseAdapter implements View.OnClickListener {
    
    /**
     * Receives only removed photos that also appear in oldImages; photos added during this edit
     * are just dropped.
     */
    private List<HHCheckProblemImage> delImages = new ArrayList<>();

    /**
     * The cap defaults to 8 and can be changed through setMaxImageSize.
     */
    private int MAX_IMAGE_SIZE = 8;

    private List<HHCheckProblemImage> mDataList = new ArrayList<>();
    private Context mContext;
    /**
     * Set by the caller. While it is null or empty, no removal is recorded in delImages.
     */
    private List<HHCheckProblemImage> oldImages;

    private HHCheckProblemImageMgr checkProblemImageMgr;

    public HHImagePublishAdapter(Context mContext, List<HHCheckProblemImage> list) {
        this.mContext = mContext;
        // The list is held by reference, so removals made in onClick change the caller's list too.
        this.mDataList = list;
        checkProblemImageMgr = new HHCheckProblemImageMgr(mContext);
    }

    /**
     * 设置最大存储的照片数，超过了就不能加号没有了
     *
     * @param mAX_IMAGE_SIZE
     */
    public void setMaxImageSize(int mAX_IMAGE_SIZE) {
        MAX_IMAGE_SIZE = mAX_IMAGE_SIZE;
    }

    @Override
    public int getCount() {
        // Example with a cap of 8: a null list gives 1 cell (the add cell alone), 3 photos give 4
        // cells, and 8 photos give 8 cells with no add cell.
        if (mDataList == null) {
            return 1;
        } else if ((mDataList.size() == MAX_IMAGE_SIZE)) {
            return MAX_IMAGE_SIZE;
        } else {
            return mDataList.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        //达到上限时没有添加项
        if (mDataList != null && mDataList.size() == MAX_IMAGE_SIZE) {
            return mDataList.get(position);
        } else if (mDataList != null && position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call; convertView is never reused.
        View view = View.inflate(mContext, R.layout.item_publish, null);

        final ImageView imageIv = (ImageView) view.findViewById(R.id.item_grid_image);
        View cut = view.findViewById(R.id.cut);

        HHCheckProblemImage image = null;
        //判断是否显示添加的图片
        if (isShowAddItem(position)) {
            imageIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            /*设置添加图片的样式*/
            imageIv.setImageResource(R.drawable.icon_add_camerea);
            cut.setVisibility(View.GONE);
        } else {
            imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image = mDataList.get(position);

            cut.setTag(image);
            cut.setOnClickListener(this);

            final String imgPath = image.getImgPath();
            // The photo is downloaded only when its file is absent and a bucket is set. On success
            // the new path is stored and the image is loaded; on failure the cell stays blank.
            if (!FileUtils.isFileExist(imgPath) && !StringUtil.isBlank(image.getBucket())) {//图片不存在则同步
                final HHCheckProblemImage finalImage = image;
                OSSAppUtil.asyncGetObject(mContext, image.getBucket(), image.getObjectName(), imgPath, new OSSAppUtil.OssCallback() {
                    @Override
                    public void succeed(String dst) {
                        finalImage.setImgPath(dst);
                        checkProblemImageMgr.addOrUpdate(finalImage);
                        ImageLoader.loadImage(ToolUI.getContext(), dst, imageIv);
                    }

                    @Override
                    public void fialed() {

                    }
                });

            } else {
                // The cast requires the adapter to be built with an Activity context.
                ImageLoader.loadImage((Activity) mContext, imgPath, imageIv);
            }

        }
        return view;

    }

    /**
     * 判断当前索引是否是最后一项
     *
     * @param position
     * @return
     */
    private boolean isShowAddItem(int position) {
        int size = mDataList == null ? 0 : mDataList.size();
        // At the cap, getCount equals the list size, so no position reaches size and no add cell
        // is drawn.
        return position == size;
    }

    /**
     * 设置图片列表
     *
     * @param mDataList
     */

    public void setmDataList(List<HHCheckProblemImage> mDataList) {

        this.mDataList = mDataList;

    }

    @Override
    public void onClick(View v) {
        HHCheckProblemImage image = (HHCheckProblemImage) v.getTag();
        // List.remove and contains compare by equals, so removal and the oldImages check depend on
        // how HHCheckProblemImage defines equality.
        mDataList.remove(image);
        if (oldImages!=null&&!oldImages.isEmpty()) {
            if (oldImages.contains(image)) {//只有原有图片才加入删除列表
                delImages.add(image);
            }
        }
        // Redraws the grid, so the add cell returns once the list drops below the cap.
        notifyDataSetChanged();
    }

    public List<HHCheckProblemImage> getOldImages() {
        return oldImages;
    }

    public void setOldImages(List<HHCheckProblemImage> oldImages) {
        this.oldImages = oldImages;
    }

    public List<HHCheckProblemImage> getDelImages() {
        return delImages;
    }

    public void setDelImages(List<HHCheckProblemImage> delImages) {
        this.delImages = delImages;
    }
}
