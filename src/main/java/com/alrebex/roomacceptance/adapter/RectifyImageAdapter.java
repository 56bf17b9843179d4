/*
 * Binds rectification image cells via CommonAdapter.convert, downloading images from OSS when
 * their local file is missing and a bucket name is set. mPending maps each item with a download in
 * flight to the ImageView it was most recently bound to, so repeated binds start only one request.
 * When the callback fires, the result or an error drawable goes to that latest view, and only if
 * the view's tag still points to the same item.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.OssUpRoDownInfo;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 整改图片的网格适配器
 */
public class RectifyImageAdapter extends CommonAdapter<OssUpRoDownInfo> {

  /**
   * Keyed by the item via HashMap equals/hashCode; an entry lives from the first download request
   * until its success or failure callback removes it.
   */
  private final Map<OssUpRoDownInfo, ImageView> mPending = new HashMap<>();

  public RectifyImageAdapter(Context mContext, List<OssUpRoDownInfo> mDatas, int itemLayoutId, int gtype) {
    super(mContext, mDatas, itemLayoutId, gtype);
  }

  public RectifyImageAdapter(Context mContext, List<OssUpRoDownInfo> mDatas, int itemLayoutId) {
    super(mContext, mDatas, itemLayoutId);
  }

  @Override
  public void convert(ViewHolder holder, final OssUpRoDownInfo item, int position, List<OssUpRoDownInfo> mDatas) {

    View vDel = holder.getView(R.id.cut);
    vDel.setVisibility(View.GONE);

    final ImageView image = (ImageView) holder.getView(R.id.item_grid_image);
    // The item is tagged on the view under this id, so callbacks can check the view has not been
    // rebound to another item.
    image.setTag(R.id.item_grid_image, item);

    String imagePath = item.getImagePath();

    //如果从oss上拉取的没有本地图片，就去oss下载
    if (!FileUtils.isFileExist(imagePath) && !StringUtil.isBlank(item.getBucketName())) {
      // If a download is already running, put only redirects its result to this view; for example,
      // an item bound to view A and then view B before completion makes one request and loads into
      // B.
      boolean started = mPending.containsKey(item);
      mPending.put(item, image);
      if (!started) {
        OSSAppUtil.asyncGetObject(mContext, item.getBucketName(), item.getObjectKey(), imagePath, new OSSAppUtil.OssCallback() {
          @Override
          public void succeed(String path) {
            item.setImagePath(path);
            ImageView target = mPending.remove(item);
            // Identity check on the tag: if B was meanwhile reused for a different item, the load
            // is skipped rather than showing the wrong image.
            if (target != null && target.getTag(R.id.item_grid_image) == item) {
              ImageLoader.loadImage(ToolUI.getContext(), path, target);
            }
          }

          @Override
          public void fialed() {
            // On failure the same removal and tag check apply, and the error drawable is shown
            // instead.
            ImageView target = mPending.remove(item);
            if (target != null && target.getTag(R.id.item_grid_image) == item) {
              ImageLoader.loadImage(ToolUI.getContext(), R.drawable.error_image, target);
            }
          }
        });
      }
    } else {
      // Taken when the local file exists or the bucket name is blank.
      ImageLoader.loadImage(mContext, imagePath,image);
    }

  }

}
