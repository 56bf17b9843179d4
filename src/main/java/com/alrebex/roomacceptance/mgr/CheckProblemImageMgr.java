/*
 * Manages the images attached to questions, linked through appProblemId, which holds the
 * question's appId. Pending images are those with isUpload "0". They are found either by building
 * and a list of question ids through CheckProblemImageDao, or by room through the appIds of every
 * question in that room. uploadProblemImage picks one of these paths on a background pool thread.
 * It names each image under its project id and hands the batch to OssImageUtils, or reports
 * success at once when nothing is pending.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CheckProblemImageDao;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.model.ProjectSplite;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.OssImageUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CheckProblemImageMgr extends BaseMgr<CheckProblemImage> {

	public CheckProblemImageMgr(Context context) {
		super(context);
		jsonKey = "checkProblemImgs";
		dao = new CheckProblemImageDao(context);
	}

	//获取问题的图片
	public List<CheckProblemImage> findListByAppProblemId(String appProblemId) {
		return dao.findListByKeyValues("appProblemId", appProblemId);
	}

	//删除问题的图片
	public void del(List<CheckProblemImage> problemImages) {
		// An empty list returns before the DAO is called.
		if (problemImages.isEmpty()) {
			return;
		}
		dao.delete(problemImages);
	}

	/**
	 * 获取未同步完成的问题图片
	 */
	public List<CheckProblemImage> findUnuploadProblemImages(String buildingId) {
		// An isUpload of "0" marks an image that has not been synced.
		return dao.findListByKeyValues("buildingId", buildingId, "isUpload", "0");//未同步的房间图片
	}

   /**
    * appIds come from every question in the room, status "5" rows included, and are combined with
    * the isUpload "0" filter in one query.
    */
   public List<CheckProblemImage> findUnuploadProblemImagesByRoom(String roomId) {
	   CheckItemQuestionMgr checkItemQuestionMgr = new CheckItemQuestionMgr(context);
	   List<CheckItemQuestion> questions = checkItemQuestionMgr.findAllListByRoomId(roomId);
	   LinkedHashMap<String, Object> queryMap = new LinkedHashMap<>();

	   List<String> appIds = new ArrayList<String>();
	   for(CheckItemQuestion question : questions) {
		   appIds.add(question.getAppId());
	   }
	   queryMap.put("in_appProblemId",appIds);
	   queryMap.put("eq_isUpload", "0");
	   List<CheckProblemImage> images = super.queryList(queryMap);
	   return images;
   }

	/**
	 * 上传问题的图片
	 *
	 * @param buildingId
	 * @param needUploadQuestionIds
	 * @param callback
	 */
	public void uploadProblemImage(final String buildingId, final List<String> needUploadQuestionIds, final OssImageUtils.OssCallback<CheckProblemImage> callback) {
		uploadProblemImage(buildingId, null, needUploadQuestionIds, callback);
	}

	/**
	 * @param buildingId
	 * @param roomId     上传单个房间的图片，不传则上传整栋楼的
	 * @param callback
	 */
	public void uploadProblemImage(final String buildingId, final String roomId, final List<String> needUploadQuestionIds, final OssImageUtils.OssCallback<CheckProblemImage> callback) {
		// The OSS config is written on the calling thread before the task is queued.
		SpMgr.putOssConfig(C.Oss.OSS_CONFIG_RC);
		// The work, and so any callback, runs on a pool thread rather than the caller's thread.
		ThreadPoolFactory.getNetStatusPool().execute(new Runnable() {
			@Override
			public void run() {
				List<CheckProblemImage> images = null;
				// A blank roomId uploads by building and question ids; the room branch does not
				// use needUploadQuestionIds.
				if(StringUtil.isBlank(roomId)) {
					images = findUnuploadProblemImages(buildingId, needUploadQuestionIds);
				} else {
					images = findUnuploadProblemImagesByRoom(roomId);
				}

				if (images != null && images.size() > 0) {
					ProjectMgr projectMgr = new ProjectMgr(context);
					ProjectSplite project = projectMgr.findByBuildingId(buildingId);
					for (CheckProblemImage image : images) {
						// The object name is the project id, the platform separator and the file
						// name, so project p1 and /x/a.jpg give p1/a.jpg on a '/' system.
						image.setObjectName(project.getId() + File.separator + FileUtils.getFileName(image.getImgPath()));
					}
					OssImageUtils<CheckProblemImage> ossImageUtils = new OssImageUtils<>();
					ossImageUtils.ossImageUpload(images, callback);
				} else {
					// With nothing pending the callback still receives succeed, so the caller's
					// upload flow can continue.
					callback.succeed();
				}
			}
		});
	}

	/**
	 * 获取所有图片的路径
	 *
	 * @param datas
	 */
	public ArrayList<String> getImagePaths(List<CheckProblemImage> datas) {
		// Paths are returned in the same order as the images.
		ArrayList<String> images = new ArrayList<>();
		for (CheckProblemImage image : datas) {
			images.add(image.getImgPath());
		}
		return images;
	}

	/**
	 * 获取未同步完成的问题图片
	 */

	public List<CheckProblemImage> findUnuploadProblemImages(String buildingId, List<String> needUploadQuestionIds) {
		// A null or empty id list returns a new empty list without a DAO query.
		if(needUploadQuestionIds == null || needUploadQuestionIds.size() <= 0) {
			return new ArrayList<>();
		}
		return ((CheckProblemImageDao)dao).findUnuploadProblemImages(buildingId, needUploadQuestionIds);
	}

}
