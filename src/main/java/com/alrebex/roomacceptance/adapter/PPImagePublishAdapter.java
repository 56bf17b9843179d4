/*
 * Backs a photo grid for composing a problem record. It shows the images in a caller-supplied list
 * plus a trailing add tile until the list reaches eight images. Images that are missing from local
 * storage but carry an OSS bucket are downloaded asynchronously, and the new path is saved back
 * through PPCheckProblemImageMgr. Tapping a tile's delete view removes that image from the list.
 * Any removed image that was also in the old-images list is collected in delImages, which callers
 * read through getDelImages.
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
import com.alrebex.roomacceptance.mgr.PPCheckProblemImageMgr;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 带+号的图片发布
 *
 */
public class PPImagePublishAdapter extends BaseAdapter implements View.OnClickListener {

	private final int MAX_IMAGE_SIZE = 8;
	private List<PPCheckProblemImage> mDataList = new ArrayList<>();
	private Context mContext;
	private PPCheckProblemImageMgr checkProblemImageMgr;


	private List<PPCheckProblemImage> oldImages;//之前的

	private List<PPCheckProblemImage> delImages = new ArrayList<>();

	public PPImagePublishAdapter(Context context, List<PPCheckProblemImage> list) {
		mContext = context;
		mDataList = list;
		checkProblemImageMgr = new PPCheckProblemImageMgr(mContext);
	}

	@Override
	public int getCount() {
		if (mDataList == null) {
			return 1;
		}
		if (mDataList.size() == MAX_IMAGE_SIZE) {
			return MAX_IMAGE_SIZE;
		} else {
			return mDataList.size() + 1;
		}
	}


	@Override
	public Object getItem(int position) {
		if (mDataList != null && mDataList.size() == MAX_IMAGE_SIZE) {
			return mDataList.get(position);
		} else {
			if (mDataList == null) {
				return null;
			}
			int realPos = position;
			// An index equal to the size is the add tile, which has no image, so null is returned.
			if (realPos < 0 || position >= mDataList.size()) {
				return null;
			}
			return mDataList.get(realPos);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored.
		convertView = View.inflate(mContext, R.layout.item_publish, null);
		final ImageView imageIv = (ImageView) convertView.findViewById(R.id.item_grid_image);
		final View cutView = convertView.findViewById(R.id.cut);
		if (isShowAddItem(position)) {
			imageIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageIv.setImageResource(R.drawable.icon_add_camerea);
			cutView.setVisibility(View.GONE);
		} else {
			imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final PPCheckProblemImage item = mDataList.get(position);

			cutView.setTag(item);
			cutView.setOnClickListener(this);
			final String imgPath = item.getImgPath();

			// Downloads only when the local file is missing and a bucket is set; otherwise the
			// stored path is loaded as is.
			if (!FileUtils.isFileExist(imgPath) && !StringUtil.isBlank(item.getBucket())) {
				OSSAppUtil.asyncGetObject(mContext, item.getBucket(), item.getObjectName(), imgPath, new OSSAppUtil.OssCallback() {
					@Override
					public void succeed(String filePath) {
						// Writing the path back and persisting it lets later binds load the file
						// locally.
						item.setImgPath(filePath);
						checkProblemImageMgr.addOrUpdate(item);
						ImageLoader.loadImage(ToolUI.getContext(), filePath, imageIv);

					}

					@Override
					public void fialed() {

					}
				});
			} else {
				// mContext must be an Activity or this cast throws ClassCastException.
				ImageLoader.loadImage((Activity) mContext, imgPath, imageIv);
			}
		}
		return convertView;
	}

	private boolean isShowAddItem(int position) {
		int size = mDataList == null ? 0 : mDataList.size();
		// With eight images the count is eight, so no position reaches index size and the add tile
		// is not shown.
		return position == size;
	}

	/**
	 * Does not refresh the grid; call notifyDataSetChanged afterwards.
	 */
	public void setmDataList(List<PPCheckProblemImage> mDataList) {
		this.mDataList = mDataList;
	}

	@Override
	public void onClick(View v) {
		PPCheckProblemImage item = (PPCheckProblemImage) v.getTag();
		mDataList.remove(item);

		if(oldImages != null && !oldImages.isEmpty() && oldImages.contains(item)) {
			delImages.add(item);
		}

		notifyDataSetChanged();
	}

	public List<PPCheckProblemImage> getOldImages() {
		return oldImages;
	}

	public void setOldImages(List<PPCheckProblemImage> oldImages) {
		this.oldImages = oldImages;
	}

	public List<PPCheckProblemImage> getDelImages() {
		return delImages;
	}

	public void setDelImages(List<PPCheckProblemImage> delImages) {
		this.delImages = delImages;
	}
}
