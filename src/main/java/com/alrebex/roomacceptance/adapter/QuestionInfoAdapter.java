/*
 * Shows a grid of problem images, loading each from its local file or, when that file is missing
 * and a bucket is set, downloading it from OSS first. Each download's new path is saved through
 * CheckProblemImageMgr and then shown in the cell. onClick removes the image held in the clicked
 * view's tag from the shown list. If that image is in oldImages, it is also recorded in delImages.
 * So callers set oldImages before the user edits and read getDelImages afterwards to learn which
 * existing images were removed.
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

/**
 * 问题图片的网格适配器
 */
public class QuestionInfoAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private CheckProblemImageMgr checkProblemImageMgr;
    /**
     * Collects only images that onClick removed and that were in oldImages; it starts empty and
     * setDelImages can replace it.
     */
    private List<CheckProblemImage> delImages = new ArrayList<>();
    /**
     * Null until setOldImages is called; while null or empty, onClick records no deletions.
     */
    private List<CheckProblemImage> oldImages;
    /**
     * The constructor replaces this empty list with the caller's list reference, so removals in
     * onClick also change the caller's list object.
     */
    private List<CheckProblemImage> mDataList = new ArrayList<>();

    public QuestionInfoAdapter(Context mContext, List<CheckProblemImage> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        // Used only by the download callback to persist the new local path of an image.
        checkProblemImageMgr = new CheckProblemImageMgr(mContext);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int location) {
        return mDataList.get(location);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the row ID.
        return id;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A fresh view is inflated on every call rather than reusing the recycled one, so each
        // cell starts from the layout defaults.
        View view1 = View.inflate(mContext, R.layout.item_publish, null);
        final ImageView imageIv = (ImageView) view1.findViewById(R.id.item_grid_image);
        View view2 =  view1.findViewById(R.id.cut);
        // Hides the layout's cut view, so a cell here never shows it.
        view2.setVisibility(View.GONE);
        imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            final CheckProblemImage item=mDataList.get(i);
            String imagePath = item.getImgPath();

        //如果从oss上拉取的没有本地图片，就去oss下载
        if (!FileUtils.isFileExist(imagePath) && !StringUtil.isBlank(item.getBucket())) {
            // On success the item's path is updated and saved with addOrUpdate, so the next bind
            // finds the local file and skips the download; fialed does nothing, so the cell stays
            // empty.
            OSSAppUtil.asyncGetObject(mContext, item.getBucket(), item.getObjectName(), imagePath, new OSSAppUtil.OssCallback() {
                @Override
                public void succeed(String path) {
                    item.setImgPath(path);
                    checkProblemImageMgr.addOrUpdate(item);
                    ImageLoader.loadImage(ToolUI.getContext(), path, imageIv);
                }

                @Override
                public void fialed() {
                }
            });
        } else {
            // Reached when the local file exists or no bucket is set; the cast requires mContext
            // to be an Activity, otherwise ClassCastException is thrown here.
            ImageLoader.loadImage((Activity) mContext,imagePath, imageIv);
        }

        return view1;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to redraw.
     */
    public void setmDataList(List<CheckProblemImage> mDataList) {
        this.mDataList = mDataList;
    }

    @Override
    public void onClick(View view) {
        // Precondition: the clicked view's tag must hold a CheckProblemImage.
        CheckProblemImage item = (CheckProblemImage) view.getTag();
        // List.remove matches by equals and removes only the first match.
        mDataList.remove(item);
        // Only images that were already saved (present in oldImages) need deleting later; newly
        // added ones are just dropped from the list.
        if (null != oldImages && !oldImages.isEmpty()) {
            if (oldImages.contains(item))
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
