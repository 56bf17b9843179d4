/*
 * Shows a read-only grid of a problem's images, using the publish item layout with its delete view
 * hidden and no add tile. Each image loads from its local path. When that file is missing and an
 * OSS bucket is set, the image is downloaded asynchronously, and the resulting path is written
 * back to the item and saved through PPCheckProblemImageMgr.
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
 * 问题详情图片
 *
 */
public class PPQuestionInfoAdapter extends BaseAdapter implements View.OnClickListener {

	private List<PPCheckProblemImage> mDataList = new ArrayList<>();
	private Context mContext;
	private PPCheckProblemImageMgr checkProblemImageMgr;


	private List<PPCheckProblemImage> oldImages;//之前的

	private List<PPCheckProblemImage> delImages = new ArrayList<>();

	public PPQuestionInfoAdapter(Context context, List<PPCheckProblemImage> list) {
		mContext = context;
		mDataList = list;
		checkProblemImageMgr = new PPCheckProblemImageMgr(mContext);
	}

	@Override
	public int getCount() {
		// The list must be non-null: there is no null case and no extra tile.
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
		// A fresh view is inflated on each call, ignoring convertView.
		convertView = View.inflate(mContext, R.layout.item_publish, null);
		final ImageView imageIv = (ImageView) convertView.findViewById(R.id.item_grid_image);
		final View cutView = convertView.findViewById(R.id.cut);
		// The delete control is hidden and gets no tag or listener here.
		cutView.setVisibility(View.GONE);
		imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final PPCheckProblemImage item = mDataList.get(position);
		final String imgPath = item.getImgPath();

		if (!FileUtils.isFileExist(imgPath) && !StringUtil.isBlank(item.getBucket())) {
			OSSAppUtil.asyncGetObject(mContext, item.getBucket(), item.getObjectName(), imgPath, new OSSAppUtil.OssCallback() {
				@Override
				public void succeed(String filePath) {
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
		return convertView;
	}

	/**
	 * Swaps the list without refreshing; call notifyDataSetChanged afterwards.
	 */
	public void setmDataList(List<PPCheckProblemImage> mDataList) {
		this.mDataList = mDataList;
	}

	@Override
	public void onClick(View v) {
		// Expects a view tagged with a PPCheckProblemImage. Removal goes by equality, and an image
		// that is also in oldImages is recorded in delImages.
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
