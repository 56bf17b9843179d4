/*
 * Shows the photos of one problem in a grid, read-only, since each cell hides its delete button.
 * getView fills every cell from a list of HHCheckProblemImage: a photo whose local file is missing
 * but which has a storage bucket is first downloaded through OSSAppUtil, and any other photo is
 * loaded from its local path. onClick removes the image tagged on the clicked view and, if that
 * image was one of oldImages, adds it to delImages for the caller to read through getDelImages.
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

/**
 * 问题详情的GridView adapter
 *
 */

public class HHQuestionInfoAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<HHCheckProblemImage> delImages = new ArrayList<>();
    private List<HHCheckProblemImage> oldImages;
    private HHCheckProblemImageMgr checkProblemImageMgr;

    private List<HHCheckProblemImage> mDataList = new ArrayList<>();

    public HHQuestionInfoAdapter(Context context, List<HHCheckProblemImage> checkProblemImages) {
        this.mContext = context;
        // The caller's list is kept by reference, not copied, so a removal in onClick also changes
        // the caller's list.
        this.mDataList = checkProblemImages;
        checkProblemImageMgr = new HHCheckProblemImageMgr(mContext);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new cell is inflated on every call and convertView is ignored, so no recycled cell can
        // carry another photo's state.
        View view = View.inflate(mContext, R.layout.item_publish, null);
        convertView = view;
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
        View deleteIv = convertView.findViewById(R.id.cut);
        deleteIv.setVisibility(View.GONE);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final HHCheckProblemImage item = mDataList.get(position);
        final String imgPath = item.getImgPath();
        // A download happens only when both hold: the local file is missing and a bucket name is
        // set. Otherwise the local path is loaded even if the file is absent.
        if (!FileUtils.isFileExist(imgPath) && !StringUtil.isBlank(item.getBucket())) {
            OSSAppUtil.asyncGetObject(mContext, item.getBucket(), item.getObjectName(), imgPath, new OSSAppUtil.OssCallback() {
                @Override
                public void succeed(String localPath) {
                    // The downloaded path is written to the item and stored through the manager
                    // only when the item has an app id. The picture is shown in either case.
                    if (!StringUtil.isBlank(item.getAppId())) {
                        item.setImgPath(localPath);
                        checkProblemImageMgr.addOrUpdate(item);
                    }
                    ImageLoader.loadImage(ToolUI.getContext(), localPath, imageView);
                }

                @Override
                public void fialed() {

                }
            });
        } else {
            // The context is cast to Activity here, so the adapter must be built with an Activity
            // whenever a photo is loaded from its local path.
            ImageLoader.loadImage(((Activity) mContext), imgPath, imageView);
        }
        return view;

    }

    public void setmDataList(List<HHCheckProblemImage> mDataList) {
        this.mDataList = mDataList;
    }

    @Override
    public void onClick(View view) {
        HHCheckProblemImage item = (HHCheckProblemImage) view.getTag();
        mDataList.remove(item);
        // Only images that were in oldImages go into delImages. Removing any other image only
        // drops it from the grid.
        if (oldImages != null && !oldImages.isEmpty() && oldImages.contains(item)) {
            delImages.add(item);
        }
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
