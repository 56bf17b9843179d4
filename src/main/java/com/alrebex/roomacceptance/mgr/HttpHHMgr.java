/*
 * Builds the JSON request bodies for the household-acceptance sync endpoints, runs OSS image
 * uploads and downloads on pool threads, and writes a synced building's reference data into local
 * tables. Most request bodies share one shape: an "info" object from HDRequest.getInfo, a "param"
 * object that usually carries the current user id, and, for uploads, a "postData" value. Image
 * uploads first call SpMgr.putOssConfig with the household config. A worker thread then builds
 * object keys from the building's project split id and hands the list to OssImageUtils.
 * getBuildingInfo writes the response into the database through write2Db before it calls
 * onSuccess, so a caller that sees success can read the refreshed tables. Results come back
 * through HttpCallBack or OssImageUtils.OssCallback, and the class keeps no state of its own.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.callback.StringCallBack.HttpCallBack;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.model.HHBatchRoomCheckItem;
import com.alrebex.roomacceptance.model.HHBatchUpdate;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHConfirmProblemRecord;
import com.alrebex.roomacceptance.model.HHPici;
import com.alrebex.roomacceptance.model.HHProblemRectifyRecord;
import com.alrebex.roomacceptance.model.HHProblemReturnRecord;
import com.alrebex.roomacceptance.model.HHProjectSplite;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomCheckPointConnection;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.model.HHRoomTypeFloor;
import com.alrebex.roomacceptance.model.HHRoomTypePartConnection;
import com.alrebex.roomacceptance.model.OssUpRoDownInfo;
import com.alrebex.roomacceptance.model.RoomPhotoInfo;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.OssImageUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.util.http.HDRequest;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields. The Context passed to managers and HttpUtils comes from
 * the application object, either through getContext or ToolUI.getContext; only getProblems and
 * getRoomDelivery use a Context supplied by the caller.
 */
public class HttpHHMgr {

    // region ---- 图片上传下载 ----
    /********************************* 上传图片 *****************************************/

    /**
     * 上传问题图片
     *
     * @param buildId 楼栋ID
     */
    public static void uploadProblemImage(final String buildId, final OssImageUtils.OssCallback<HHCheckProblemImage> ossCallback) {
        // Passes a null roomId, which makes the other overload fall back to every not-yet-uploaded
        // image of the whole building.
        uploadProblemImage(buildId, null, ossCallback);
    }

    /**
     * 上传问题图片
     *
     * @param buildId 楼栋id
     * @param roomId  房间id
     */
    public static void uploadProblemImage(final String buildId, final String roomId, final OssImageUtils.OssCallback<HHCheckProblemImage> ossCallback) {
        // Runs on the calling thread before the task is queued, so the household OSS config is
        // already set when the upload task starts.
        SpMgr.putOssConfig(C.Oss.OSS_CONFIG_HH);
        // The method returns at once. The query, key building and upload all happen on the
        // net-status pool, and the caller learns the outcome only through ossCallback.
        ThreadPoolFactory.getNetStatusPool().execute(new Runnable() {
            @Override
            public void run() {
                List<HHCheckProblemImage> imageInfos;
                // A non-blank roomId narrows the query to that room. A null, empty or
                // whitespace-only roomId, as the single-room overload passes, selects by building
                // instead.
                if (!StringUtil.isBlank(roomId)) {
                    imageInfos = new HHCheckProblemImageMgr(getContext()).findUnuploadProblemImagesByRoom(roomId);
                } else {
                    imageInfos = new HHCheckProblemImageMgr(getContext()).findUnuploadProblemImages(buildId);
                }
                // A null or empty result calls succeed() without contacting OSS, so "nothing to
                // upload" is reported the same way as a finished upload.
                if (imageInfos != null && imageInfos.size() > 0) {
                    // The split is looked up once for the whole batch, because every image queried
                    // here belongs to buildId, and its id becomes the first folder of each object
                    // key.
                    HHProjectSplite splite = new HHProjectMgr(getContext()).findByBuildingId(buildId);
                    // 组装上传参数
                    for (HHCheckProblemImage imageInfo : imageInfos) {
                        // The key is split id, separator, then the file name of the local path.
                        // For split "p1" and a path ending in "a.jpg", the key becomes "p1/a.jpg"
                        // on Android, where the separator is "/". The key is set on the same
                        // instances that are handed to the uploader.
                        imageInfo.setObjectName(splite.getId() + File.separator + FileUtils.getFileName(imageInfo.getImgPath()));
                    }
                    // The list whose object names were just filled in is uploaded, and ossCallback
                    // receives the upload's progress and outcome.
                    new OssImageUtils<HHCheckProblemImage>().ossImageUpload(imageInfos, ossCallback);
                } else {
                    ossCallback.succeed();
                }
            }
        });
    }

    /**
     * Uploads the caller-built infoList. The caller must already have set each entry's image path,
     * because only the object key is filled in here.
     */
    public static void uploadReturnRecordImage(final String buildId, List<HHProblemReturnRecord> unUploadedReturnRecords, final List<OssUpRoDownInfo> infoList, final OssImageUtils.OssCallback<OssUpRoDownInfo> ossCallback) {
        SpMgr.putOssConfig(C.Oss.OSS_CONFIG_HH);
        ThreadPoolFactory.getNetStatusPool().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty infoList calls succeed() directly, matching uploadProblemImage.
                if (infoList != null && infoList.size() > 0) {
                    HHProjectSplite splite = new HHProjectMgr(getContext()).findByBuildingId(buildId);
                    // 组装上传参数
                    for (OssUpRoDownInfo imageInfo : infoList) {
                        // Return-record images go into a "returnImages" folder under the split id.
                        // For split "p1" and file "r.jpg", the key is "p1/returnImages/r.jpg".
                        imageInfo.setObjectKey(splite.getId() + File.separator + "returnImages" + File.separator + FileUtils.getFileName(imageInfo.getImagePath()));
                    }
                    new OssImageUtils<OssUpRoDownInfo>().ossImageUpload(infoList, ossCallback);
                } else {
                    ossCallback.succeed();
                }
            }
        });
    }

    /********************************** 上传 ******************************************/
    /**
     * 上传问题数据（存在就更新）
     */
    public static void uploadQuestion(List<HHCheckItemQuestion> unUploadQuestions, List<HHProblemReturnRecord> unUploadedReturnRecord, List<HHConfirmProblemRecord> unUploadedConfirmRecord, List<HHRoomDeliveries> unUploadedRoomDelivery, List<HHBatchRoomCheckItem> unUploadedBatchRoomCheckItem, HttpCallBack callBack) {
        // One request carries six arrays built from the five list arguments plus the images of
        // each problem. Every list is iterated without a null check, so callers pass empty lists
        // for categories that have nothing pending.
        try {
            // object is the envelope, pObject becomes "param", and postDataObject becomes
            // "postData". The six arrays are attached to postDataObject only after all loops
            // finish.
            JSONObject object = new JSONObject();
            JSONObject pObject = new JSONObject();
            JSONObject postDataObject = new JSONObject();
            JSONArray checkProblems = new JSONArray();
            JSONArray checkProblemImgs = new JSONArray();
            JSONArray prrsArray = new JSONArray();
            JSONArray cprsArray = new JSONArray();
            JSONArray rdsArray = new JSONArray();
            JSONArray rrciArray = new JSONArray();
            for (HHCheckItemQuestion q : unUploadQuestions) {
                JSONObject socketObj = new JSONObject();
                // org.json drops a key whose value is null. A problem that has no server id yet is
                // therefore sent with "id" set to "" rather than with no id key at all.
                socketObj.put("id", StringUtil.isEmpty(q.getId()) ? "" : q.getId());
                socketObj.put("appId", q.getAppId());
                socketObj.put("projectId", q.getProjectId());
                socketObj.put("phaseId", q.getPhaseId());
                socketObj.put("batchId", q.getBatchId());
                socketObj.put("buildingId", q.getBuildingId());
                socketObj.put("unitId", q.getUnitId());
                socketObj.put("roomId", q.getRoomId());

                socketObj.put("userId", q.getUserId());
                socketObj.put("userName", q.getUserName());
                socketObj.put("status", q.getStatus());

                socketObj.put("x", q.getX());
                socketObj.put("y", q.getY());
                socketObj.put("remark", q.getRemark());

                socketObj.put("invalidRemark", q.getInvalidRemark());
                socketObj.put("positionId", q.getPositionId());
                // Several local getters map to server keys with different names: getPart becomes
                // positionName, getItemName becomes checkItemName, getDesc becomes
                // checkItemDescRemarks and getFw becomes directionName. The key names are what the
                // server reads.
                socketObj.put("positionName", q.getPart());
                socketObj.put("checkItemId", q.getCheckItemId());
                socketObj.put("checkItemName", q.getItemName());
                socketObj.put("checkItemDescId", q.getCheckItemDescId());
                socketObj.put("checkItemDescRemarks", q.getDesc());
                socketObj.put("direction", q.getDirection());
                socketObj.put("directionName", q.getFw());

                socketObj.put("emergencyDegree", q.getEmergencyDegree());
                socketObj.put("contractorId", q.getContractorId());
                socketObj.put("registerDate", q.getRegisterDate());
                socketObj.put("confirmTime", q.getConfirmTime());

                socketObj.put("passTime", q.getPassTime());
                socketObj.put("roomTypeFloorId", q.getRoomTypeFloorId());
                socketObj.put("professionId", q.getProfessionId());
                socketObj.put("professionName", q.getProfessionName());

                socketObj.put("version", q.getVersion());

                // Runs one database query per problem. The images are matched on the problem's
                // local appId, and size() is read without a null check, so the manager must return
                // a list.
                List<HHCheckProblemImage> images = new HHCheckProblemImageMgr(ToolUI.getContext()).findListByAppProblemId(q.getAppId());
                if (images.size() > 0) {
                    // Images are flattened into the single checkProblemImgs array rather than
                    // nested under their problem. The server links them back through appProblemId
                    // and problemId.
                    for (HHCheckProblemImage image : images) {
                        JSONObject problemImg = new JSONObject();
                        problemImg.put("appId", image.getAppId());
                        problemImg.put("imgDesc", image.getImgDesc());
                        problemImg.put("problemId", image.getProblemId());
                        problemImg.put("appProblemId", image.getAppProblemId());
                        problemImg.put("imgPath", image.getImgPath());
                        problemImg.put("bucket", image.getBucket());
                        problemImg.put("objectName", image.getObjectName());
                        problemImg.put("imgName", image.getImgName());
                        checkProblemImgs.put(problemImg);
                    }
                }

                // Problems and images keep the order of unUploadQuestions, with each problem's
                // images added before the problem itself.
                checkProblems.put(socketObj);
            }

            //封装上传的返回记录
            for (HHProblemReturnRecord r : unUploadedReturnRecord) {
                JSONObject rrObj = new JSONObject();
                // Return records go into "prrs". Each record refers to its problem by
                // problemAppId, the same local id the problems above carry as appId.
                rrObj.put("id", r.getId());
                rrObj.put("problemAppId", r.getProblemAppId());
                rrObj.put("userId", r.getUserId());
                rrObj.put("userName", r.getUserName());
                rrObj.put("type", r.getType());
                rrObj.put("returnTime", r.getReturnTime());
                rrObj.put("remark", r.getRemark());
                // The images value is passed through exactly as stored on the record. When it is
                // null, org.json leaves the "images" key out of that object.
                rrObj.put("images", r.getImages());
                prrsArray.put(rrObj);
            }

            //封装户型确认集合
            for (HHConfirmProblemRecord r : unUploadedConfirmRecord) {
                JSONObject cprsObj = new JSONObject();
                cprsObj.put("id", r.getId());
                cprsObj.put("batchId", r.getBatchId());
                cprsObj.put("confirmTime", r.getConfirmTime());
                // null2Empty keeps these keys present with "" where the record has no value,
                // because a plain put of null would remove the key.
                cprsObj.put("problemAppIds", null2Empty(r.getProblemAppIds()));
                cprsObj.put("checkItemIds", null2Empty(r.getCheckItemIds()));
                cprsObj.put("checkItemNames", null2Empty(r.getCheckItemNames()));
                cprsObj.put("noCheckItemNames", null2Empty(r.getNoCheckItemNames()));
                cprsObj.put("roomId", r.getRoomId());
                cprsObj.put("signBucket", null2Empty(r.getSignBucket()));
                // signId carries the sign object name that uploadSignImage builds. A record whose
                // object name is still null is sent with signId "".
                cprsObj.put("signId", null2Empty(r.getSignObjectName()));
                cprsObj.put("userId", r.getUserId());
                cprsObj.put("userName", r.getUserName());
                cprsArray.put(cprsObj);
            }

            // Room delivery states go into "rds", one object per record.
            for (HHRoomDeliveries d : unUploadedRoomDelivery) {
                JSONObject rdsObj = new JSONObject();
                rdsObj.put("id", d.getId());
                // A null status is sent as "" so that the key stays in the object.
                rdsObj.put("status", d.getStatus() == null ? "" : d.getStatus());
                rdsObj.put("situation", d.getSituation());
                rdsObj.put("roomId", d.getRoomId());
                rdsObj.put("batchId", d.getBatchId());
                // The boolean is encoded as the integer 1 or 0, not as a JSON boolean.
                rdsObj.put("acceptKey", d.isAcceptKey() ? 1 : 0);
                rdsObj.put("acceptTime", d.getAcceptTime());
                rdsObj.put("userId", d.getUserId());
                rdsObj.put("engineerName", d.getEngineerName());
                rdsArray.put(rdsObj);
            }

            // Batch-room-check-item links go into "batchRoomCheckItems" with only their four id
            // fields.
            for (HHBatchRoomCheckItem b : unUploadedBatchRoomCheckItem) {
                JSONObject rrciObj = new JSONObject();
                rrciObj.put("id", b.getId());
                rrciObj.put("roomId", b.getRoomId());
                rrciObj.put("batchId", b.getBatchId());
                rrciObj.put("checkItemId", b.getCheckItemId());
                rrciArray.put(rrciObj);
            }

            // All six arrays are attached even when they are empty, so the server always receives
            // every key.
            postDataObject.put("checkProblems", checkProblems);
            postDataObject.put("checkProblemImgs", checkProblemImgs);
            postDataObject.put("prrs", prrsArray);
            postDataObject.put("cprs", cprsArray);
            postDataObject.put("rds", rdsArray);
            postDataObject.put("batchRoomCheckItems", rrciArray);
            // The param object carries only the user id. Batch, building and room ids travel
            // inside each record.
            pObject.put("userId", UserMgr.getUserId(getContext()));

            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);
            object.put("postData", postDataObject);
            // The timeout is C.TIME_OUT_120S, which is 2 minutes. That is twice the 60 s used for the
            // building and batch sync.
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/household/mobile/syncdata/hhuploaddata.do", object.toString(), C.TIME_OUT_120S, callBack);
        } catch (Exception e) {
            // A failure while building the body is only printed, whether it comes from JSON or
            // from the image query. In that case callBack is not invoked and no request is sent.
            e.printStackTrace();
        } catch (Error e) {
            // Error subclasses thrown while building the body are caught and printed in the same
            // way as exceptions.
            e.printStackTrace();
        }
    }

    /**
     * 上传户型确认签字
     *
     * @param batchId 批次id
     */
    public static void uploadSignImage(final String batchId, final String buildId, final OssImageUtils.OssCallback<HHConfirmProblemRecord> ossCallback) {
        SpMgr.putOssConfig(C.Oss.OSS_CONFIG_HH);
        // Same pattern as the other uploads, but the task runs on the normal pool instead of the
        // net-status pool.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                // Selects the confirm records of this batch and building whose signature images
                // still need uploading.
                List<HHConfirmProblemRecord> list = new HHConfirmProblemRecordMgr(getContext()).querySignNeedUpload(batchId, buildId);
                if (list != null && list.size() > 0) {
                    HHProjectSplite splite = new HHProjectMgr(getContext()).findByBuildingId(buildId);
                    // 组装上传参数
                    for (HHConfirmProblemRecord confirmProblemRecord : list) {
                        // Signatures go into a "sign" folder under the split id. For split "p1"
                        // and a signature file "s.png", the key is "p1/sign/s.png".
                        confirmProblemRecord.setSignObjectName(splite.getId() + File.separator + "sign" + File.separator + FileUtils.getFileName(confirmProblemRecord.getSignLocalPath()));
                    }
                    new OssImageUtils<HHConfirmProblemRecord>().ossImageUpload(list, ossCallback);
                } else {
                    ossCallback.succeed();
                }
            }
        });
    }


    /**
     * 上传户型确认集合
     */
    public static void uploadConfirmProblemRecord(List<HHConfirmProblemRecord> list, HttpCallBack stringCallBack) {
        // Sends a smaller confirm-record body than uploadQuestion does. There is no "param"
        // object, and checkItemNames and noCheckItemNames are left out.
        JSONObject object = new JSONObject();
        JSONArray cprsArray = new JSONArray();
        try {
            object.put("info", HDRequest.getInfo(getContext()));
            for (HHConfirmProblemRecord r : list) {
                // Null entries in the list are skipped rather than sent as empty objects.
                if (r == null) {
                    continue;
                }
                JSONObject cprsObj = new JSONObject();
                cprsObj.put("id", r.getId());
                cprsObj.put("batchId", r.getBatchId());
                cprsObj.put("confirmTime", r.getConfirmTime());
                cprsObj.put("problemAppIds", null2Empty(r.getProblemAppIds()));
                cprsObj.put("checkItemIds", null2Empty(r.getCheckItemIds()));
                cprsObj.put("roomId", r.getRoomId());
                cprsObj.put("signBucket", null2Empty(r.getSignBucket()));
                cprsObj.put("signId", null2Empty(r.getSignObjectName()));
                cprsObj.put("userId", r.getUserId());
                cprsObj.put("userName", r.getUserName());
                cprsArray.put(cprsObj);

            }
            // Here postData is the bare array, not an object that wraps arrays as in
            // uploadQuestion.
            object.put("postData", cprsArray);
            HttpUtils.httpBuild(ToolUI.getContext(), "https://inspection.example/roomacceptance/household/mobile/mroom/uploadcprs.do", object.toString(), stringCallBack);
        } catch (Exception e) {
            // A failure while building the body is reported to stringCallBack as err_parse, so the
            // caller always gets an answer.
            e.printStackTrace();
            // CODE_UNKNOWN is the code this class uses for a request it could not build.
            stringCallBack.onError(ToolUI.getString(R.string.err_parse), HttpCallBack.CODE_UNKNOWN, null);
        }
    }

    /**
     * 获取发现的问题
     *
     * @param context  上下文
     * @param buildId  楼id
     * @param callBack 回调
     */
    public static void getProblems(final Context context, final String buildId, final String piciId, final HttpCallBack callBack, final Object tag) {
        // Uses the caller's context for both the user id and the request, and forwards tag so the
        // response can be matched to the request.
        try {
            JSONObject object = new JSONObject();
            JSONObject pObject = new JSONObject();
            pObject.put("userId", UserMgr.getUserId(context));
            pObject.put("buildingId", buildId);
            pObject.put("batchId", piciId);
            object.put("info", HDRequest.getInfo(context));
            object.put("param", pObject);

            HttpUtils.httpBuild(context, "https://inspection.example/roomacceptance/household/mobile/checkproblem/getproblems.do", object.toString(), callBack, tag);
        } catch (Exception e) {
            // A failure while building the body is only printed, and callBack is not invoked.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取房间交付状态信息
     *
     * @param context  上下文
     * @param buildId  楼id
     * @param piciId   批次id
     * @param callBack 回调
     */
    public static void getRoomDelivery(final Context context, final String buildId, final String piciId, final HttpCallBack callBack, final Object tag) {
        // Same body as getProblems (user, building and batch ids), sent to the room-deliveries
        // endpoint.
        try {
            JSONObject object = new JSONObject();
            JSONObject pObject = new JSONObject();
            pObject.put("userId", UserMgr.getUserId(context));
            pObject.put("buildingId", buildId);
            pObject.put("batchId", piciId);
            object.put("info", HDRequest.getInfo(context));
            object.put("param", pObject);

            HttpUtils.httpBuild(context, "https://inspection.example/roomacceptance/household/mobile/checkproblem/getroomdeliverys.do", object.toString(), callBack, tag);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    // endregion

    /***********************************获取数据************************************/
    private static Context getContext() {
        // Returns the application context, so the managers built from it do not depend on any
        // Activity's lifetime and can be used from pool threads.
        return BaseApplication.getInstance().getApplicationContext();
    }


    /**
     * 下载当前用户的项目信息
     */
    public static void getProject(HttpCallBack callBack) {
        // Delegates with Integer.MIN_VALUE as the tag.
        getProject(callBack, Integer.MIN_VALUE);
    }

    /**
     * 下载当前用户的项目信息
     */
    public static void getProject(HttpCallBack callBack, int tag) {
        // The body carries only the user id, and the tag is passed through to HttpUtils.
        try {
            JSONObject object = new JSONObject();
            JSONObject pObject = new JSONObject();
            pObject.put("userId", UserMgr.getUserId(getContext()));

            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);

            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/household/mobile/syncdata/syncproject.do", object.toString(), callBack, tag);

        } catch (Exception e) {
            // A failure to build the request is reported to callBack as err_parse with CODE_UNKNOWN.
            callBack.onError(ToolUI.getString(R.string.err_parse), HttpCallBack.CODE_UNKNOWN, null);
            e.printStackTrace();
        }
    }

    /**
     * 查询楼栋信息并写入数据库
     */
    public static void getBuildingInfo(String piciId, String buildingId, final HttpCallBack httpCallBack) {
        // object is final because the runnable below reads it. The body is built on the calling
        // thread, and only the network call moves to the download pool.
        final JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        try {
            pObject.put("userId", UserMgr.getUserId(getContext()));
            pObject.put("buildingId", buildingId);
            pObject.put("batchId", piciId);
            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);

            // The request itself is started from a download-pool thread.
            ThreadPoolFactory.getDownLoadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Uses the 60-second timeout overload. The anonymous callback sits between the
                    // response and httpCallBack so that the database write can come first.
                    HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/household/mobile/syncdata/syncbuilding.do", object.toString(), C.TIME_OUT_60S, new HttpCallBack() {
                        @Override
                        public void onError(String errMsg, int statusCode, String json) {
                            // Network errors are forwarded unchanged and nothing is written to the
                            // database.
                            httpCallBack.onError(errMsg, statusCode, json);
                        }

                        @Override
                        public void onSuccess(final String httpSuccessMsg, final Object tag) {
                            // The database write is moved onto the normal pool instead of running
                            // in the thread that delivered the response.
                            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // write2Db must finish before onSuccess, so a caller that
                                        // refreshes its screens on success reads the new rows. A
                                        // JSONException stops before onSuccess and is reported as
                                        // err_parse.
                                        write2Db(httpSuccessMsg);
                                        httpCallBack.onSuccess(httpSuccessMsg, tag);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        httpCallBack.onError(ToolUI.getString(R.string.err_parse), HttpCallBack.CODE_UNKNOWN, null);
                                    }
                                }
                            });
                        }

                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将楼栋、房间、户型图、构件等信息写入数据库
     *
     * @param result 返回json
     */
    private static void write2Db(String result) throws JSONException {
        Context context = ToolUI.getContext();
        // Every table below is parsed from the single "data" object. If "data" is missing,
        // getJSONObject throws JSONException, which getBuildingInfo turns into err_parse.
        JSONObject jsonObject = new JSONObject(result);
        jsonObject = jsonObject.getJSONObject("data");

        //同步楼栋和单元信息
        HHFloorUnitMgr floorUnitMgr = new HHFloorUnitMgr(context);
        // Each manager's getList reads its own section out of the shared data object. addOrUpdate
        // then inserts new rows and updates existing ones.
        floorUnitMgr.addOrUpdate(floorUnitMgr.getList(jsonObject));

        //同步房间信息
        HHRoomMgr roomMgr = new HHRoomMgr(context);
        // The room list is kept because the room/room-type step below uses it to know which rooms
        // to clear.
        List<HHRoom> roomList = roomMgr.getList(jsonObject);
        roomMgr.addOrUpdate(roomList);

        //房间类型关系同步
        HHRoomRoomTypeMgr roomRoomTypeMgr = new HHRoomRoomTypeMgr(context);
        // The old room-type links of every synced room are deleted before the new links are
        // written. A link that the server no longer returns therefore disappears locally, which
        // addOrUpdate alone would not do.
        roomRoomTypeMgr.deleteRoomTypesByRooms(roomList);
        roomRoomTypeMgr.addOrUpdate(roomRoomTypeMgr.getList(jsonObject));

        //房间类型同步
        HHRoomTypeMgr roomTypeMgr = new HHRoomTypeMgr(context);
        roomTypeMgr.addOrUpdate(roomTypeMgr.getList(jsonObject));

        //户型图同步：根据同步过来的户型，清空原来该户型对应的图纸，再写入新的
        HHRoomTypeFloorMgr roomTypeFloorMgr = new HHRoomTypeFloorMgr(context);
        List<HHRoomTypeFloor> roomTypeFloorList = roomTypeFloorMgr.getList(jsonObject);
        // All deletes run before any insert. If floors A1 and A2 both belong to room type R, R is
        // cleared twice and then both are inserted. Interleaving a delete with each insert would
        // wipe A1 when A2's delete ran.
        for (HHRoomTypeFloor floor : roomTypeFloorList) {
            roomTypeFloorMgr.deleteByRoomTypeId(floor.getRoomtypeId());
        }
        roomTypeFloorMgr.addOrUpdate(roomTypeFloorList);

        //同步户型与问题部位防区的对应关系，先清空原来的对应关系，再用新的同步过来的替换
        HHRoomCheckPointMgr roomCheckPointMgr = new HHRoomCheckPointMgr(context);
        List<HHRoomCheckPointConnection> roomCheckPointConnectionList = roomCheckPointMgr.getList(jsonObject);
        for (HHRoomCheckPointConnection connection : roomCheckPointConnectionList) {
            // Same clear-then-insert rule as the floor plans, applied per room type to the
            // room/check-point links.
            roomCheckPointMgr.deleteByRoomTypeId(connection.getRoomtypeId());
        }
        roomCheckPointMgr.addOrUpdate(roomCheckPointConnectionList);

        //防区部位同步
        HHCheckPartMgr checkPartMgr = new HHCheckPartMgr(context);
        // Check parts, check items, item descriptions and their part links are only added or
        // updated. Rows that the server no longer returns stay in the local tables.
        checkPartMgr.addOrUpdate(checkPartMgr.getList(jsonObject));

        //问题分类同步
        HHCheckItemMgr checkItemMgr = new HHCheckItemMgr(context);
        checkItemMgr.addOrUpdate(checkItemMgr.getList(jsonObject));

        //问题构件码同步
        HHCheckItemQuestionDescMgr checkItemQuestionDescMgr = new HHCheckItemQuestionDescMgr(context);
        checkItemQuestionDescMgr.addOrUpdate(checkItemQuestionDescMgr.getList(jsonObject));

        //问题构件码与部位对应关系同步
        HHCheckItemPartConnectionMgr checkItemPartConnectionMgr = new HHCheckItemPartConnectionMgr(context);
        checkItemPartConnectionMgr.addOrUpdate(checkItemPartConnectionMgr.getList(jsonObject));

        //户型与防区部位对应关系同步
        //同步前删除原有的对应关系
        HHRoomTypePartConnectionMgr roomTypePartConnectionMgr = new HHRoomTypePartConnectionMgr(context);
        List<HHRoomTypePartConnection> roomTypePartConnectionList = roomTypePartConnectionMgr.getList(jsonObject);
        for (HHRoomTypePartConnection connection : roomTypePartConnectionList) {
            // Clears the room-type/part links of every room type in the response first, for the
            // same reason as the floor plans above.
            roomTypePartConnectionMgr.deleteByRoomTypeId(connection.getRoomtypeId());
        }
        roomTypePartConnectionMgr.addOrUpdate(roomTypePartConnectionList);

        //同步施工单位
        HHConstructionUnitMgr constructionUnitMgr = new HHConstructionUnitMgr(context);
        // Construction units and construction ranges are also add-or-update only.
        constructionUnitMgr.addOrUpdate(constructionUnitMgr.getList(jsonObject));

        //同步施工范围
        HHConstructionRangeMgr constructionRangeMgr = new HHConstructionRangeMgr(context);
        constructionRangeMgr.addOrUpdate(constructionRangeMgr.getList(jsonObject));

        //同步房间交付状态信息
        HHRoomDeliveriesMgr roomDeliveriesMgr = new HHRoomDeliveriesMgr(context);
        // Delivery states are written last. Each step stores its rows on its own, so if a later
        // getList throws a JSONException, the tables written earlier keep their new rows.
        roomDeliveriesMgr.addOrUpdate(roomDeliveriesMgr.getList(jsonObject));
    }

    /**
     * 获取批次
     */
    public static void getPici(final HttpCallBack callBack, final int tag) {
        // The body carries only the user id.
        JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        try {
            pObject.put("userId", UserMgr.getUserId(getContext()));
            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);

            // This 60-second timeout overload of httpBuild is called without a tag, so the wrapper
            // below supplies the caller's tag on success.
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/household/mobile/syncdata/syncbatch.do", object.toString(), C.TIME_OUT_60S, new HttpCallBack() {
                @Override
                public void onError(String errMsg, int statusCode, String json) {
                    callBack.onError(errMsg, statusCode, json);
                }

                @Override
                public void onSuccess(String httpSuccessMsg, Object ignored) {
                    // The tag delivered with the response is ignored and replaced by the int tag
                    // the caller passed in.
                    callBack.onSuccess(httpSuccessMsg, tag);
                }
            });

        } catch (Exception e) {
            // A failure while building the body is only printed, and callBack is not invoked.
            e.printStackTrace();
        }
    }

    /**
     * 注意多用户登录，批次用户
     *
     * @param tag
     */
    public static void getPiciUser(final HttpCallBack callBack, final int tag) {
        // Same body as getPici but a different endpoint, outside the household path, and it uses
        // the default timeout with the tag passed straight to HttpUtils.
        JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        try {
            pObject.put("userId", UserMgr.getUserId(getContext()));
            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);

            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/syncbatch.do", object.toString(), callBack, tag);
        } catch (Exception e) {
            // A failure while building the body is reported as err_parse with CODE_UNKNOWN.
            callBack.onError(ToolUI.getString(R.string.err_parse), HttpCallBack.CODE_UNKNOWN, null);
            e.printStackTrace();
        }
    }

    /**
     * 获取oss配置
     */
    public static void getOss(final HttpCallBack callBack) {
        // This untagged form reports a failure while building the body to callBack as err_parse.
        JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        try {
            pObject.put("userId", UserMgr.getUserId(getContext()));
            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);

            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/config/ossconfig.do", object.toString(), callBack);
        } catch (Exception e) {
            callBack.onError(ToolUI.getString(R.string.err_parse), HttpCallBack.CODE_UNKNOWN, null);
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取oss配置
     */
    public static void getOss(HttpCallBack callBack, int tag) {
        // The tagged form only prints a failure while building the body and does not call
        // callBack, unlike the untagged form above.
        JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        try {
            pObject.put("userId", UserMgr.getUserId(getContext()));
            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);

            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/config/ossconfig.do", object.toString(), callBack, tag);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /***
     * 问题分析数据接口
     *
     * @param batchId
     * @param type    查询类型
     * @param callBack
     */
    public static void getAnalysisProblem(String batchId, String type, String checkItemId, final HttpCallBack callBack, int tag) {
        JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        try {
            // batchId, type and checkItemId are passed through unchecked. Any of them that is null
            // is left out of param, because org.json removes null values.
            pObject.put("userId", UserMgr.getUserId(getContext()));
            // 所选批次id
            pObject.put("batchId", batchId);
            // 查询类型
            pObject.put("type", type);
            //构件id
            pObject.put("checkItemId", checkItemId);

            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);

            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/analysisProblem/data.do", object.toString(), callBack, tag);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /***
     * 接房交钥匙检查率
     *
     * @param batchId 批次id
     * @param callBack
     */
    public static void getRoomAcceptKeyStat(String batchId, final HttpCallBack callBack, int tag) {
        // The body is the user id plus batchId. The next two statistics requests build the same
        // body for their own endpoints.
        JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        try {
            pObject.put("userId", UserMgr.getUserId(getContext()));
            pObject.put("batchId", batchId);

            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);

            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/getRoomAcceptKeyStat.do", object.toString(), callBack, tag);
        } catch (Exception e) {
            // A failure while building the body is only printed, and callBack is not invoked.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /***
     * 构件问题检查达标率
     *
     * @param batchId
     * @param callBack
     */
    public static void getCheckItemProblemStat(String batchId, final HttpCallBack callBack, int tag) {
        // Same body as getRoomAcceptKeyStat, sent to the check-item statistics endpoint.
        JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        try {
            pObject.put("userId", UserMgr.getUserId(getContext()));
            pObject.put("batchId", batchId);

            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);

            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/getCheckItemProblemStat.do", object.toString(), callBack, tag);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /***
     * 获取楼栋房间状态匹配统计
     *
     * @param batchId
     * @param callBack
     * @param tag
     */
    public static void getRoomStatusStat(String batchId, final HttpCallBack callBack, int tag) {
        // Same body again, sent to the room-status statistics endpoint.
        JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        try {
            pObject.put("userId", UserMgr.getUserId(getContext()));
            pObject.put("batchId", batchId);

            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);

            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/getRoomStatusStat.do", object.toString(), callBack, tag);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户批次
     */
    public static void getUserBatchs(final HttpCallBack callBack, int tag) {
        // The body carries only the user id, and the tag is passed through.
        JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        try {
            pObject.put("userId", UserMgr.getUserId(getContext()));
            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);

            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/getUserBatchs.do", object.toString(), callBack, tag);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取户型图纸数据
     */
    public static void updateDiagramFile(String json) throws JSONException {
        // Parses the same "data" object that write2Db uses but reads only the floor-plan section.
        // A missing "data" key throws JSONException to the caller.
        JSONObject jsonObject = new JSONObject(json);
        jsonObject = jsonObject.getJSONObject("data");

        //下载户型图
        HHRoomTypeFloorMgr roomTypeFloorMgr = new HHRoomTypeFloorMgr(BaseApplication.getInstance().getApplicationContext());
        List<HHRoomTypeFloor> roomTypeFloorList = roomTypeFloorMgr.getList(jsonObject);
        // A null callBack means the download result is only logged.
        updateDiagramFile(roomTypeFloorList, null);
    }

    public static void updateDiagramFile(final List<HHRoomTypeFloor> roomTypeFloors, final HttpCallBack callBack) {
        // Sets the household OSS config on the calling thread before any download is queued.
        SpMgr.putOssConfig(C.Oss.OSS_CONFIG_HH);
        final List<HHRoomTypeFloor> roomTypeFloorList = new ArrayList<>();
        // Keeps only non-null floors whose local file is absent and whose diagramId is non-empty.
        // For example, 5 floors with 2 already on disk and 1 without a diagramId leave 2 to
        // download.
        for (HHRoomTypeFloor floor : roomTypeFloors) {
            if (floor != null) {
                if (!FileUtils.isFileExist(floor.getDiagramImageLocalPath()) && !StringUtil.isEmpty(floor.getDiagramId())) {
                    roomTypeFloorList.add(floor);
                }
            }
        }

        // The list passed to the task is the filtered copy, so roomTypeFloors itself is not handed
        // to OssImageUtils.
        if (roomTypeFloorList.size() > 0) {
            LogUtils.d("下载户型图总计：" + roomTypeFloorList.size() + "张");
            // The download runs on the download pool, and this method returns before it starts.
            ThreadPoolFactory.getDownLoadPool().execute(new Runnable() {
                @Override
                public void run() {
                    new OssImageUtils<HHRoomTypeFloor>().ossImageDownload(roomTypeFloorList, new OssImageUtils.OssCallback<HHRoomTypeFloor>() {
                        @Override
                        public void onProgress(String progress) {
                            LogUtils.e("process " + progress);
                        }

                        @Override
                        public void succeedOssImageInfoList(List<HHRoomTypeFloor> list) {
                            LogUtils.d("下载户型图成功：" + list.size() + "张");
                            if (callBack != null) {
                                // The failure count is the number requested minus the number in
                                // the success list. Requesting 2 and getting 1 back reports 1
                                // succeeded and 1 failed.
                                callBack.onSuccess("下载完成。\n成功 " + list.size() + " 张\n失败 " + (roomTypeFloorList.size() - list.size()) + " 张", null);
                            }
                        }

                        @Override
                        public void succeed() {
                            // succeed only logs. The caller hears about results through
                            // succeedOssImageInfoList.
                            LogUtils.d("下载成功");
                        }

                        @Override
                        public void fialed() {
                            // A failed download is only logged, so callBack is not invoked on this
                            // path.
                            LogUtils.e("网络不给力，下载户型图失败！！！");
                        }
                    });
                }
            });
        } else {
            if (callBack != null) {
                // When nothing is left to fetch, callBack gets "已全部下载" at once on the calling
                // thread, without any pool task.
                callBack.onSuccess("已全部下载", null);
            }
        }
    }

    /**
     * 下载图片
     */
    public static void downloadProblemImage(final String buildingId, final HttpCallBack callBack) {
        // All work, including the database queries, runs on the download pool. callBack must be
        // non-null, because both outcomes call it without a check.
        ThreadPoolFactory.getDownLoadPool().execute(new Runnable() {
            @Override
            public void run() {
                HHCheckItemQuestionMgr mgr = new HHCheckItemQuestionMgr(getContext());
                // ids holds server problem ids and appIds holds local ids, in the same order as
                // the questions of the building.
                List<HHCheckItemQuestion> list = mgr.queryListByKeyValues("buildingId", buildingId);
                List<String> ids = new ArrayList<>();
                List<String> appIds = new ArrayList<>();
                for (HHCheckItemQuestion item : list) {
                    ids.add(item.getId());
                    appIds.add(item.getAppId());
                }

                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                // Problem images are matched on appProblemId against the local app ids collected
                // above.
                map.put("in_appProblemId", appIds);
                //根据问题appId获取其图片集合
                HHCheckProblemImageMgr mgr2 = new HHCheckProblemImageMgr(getContext());
                List<HHCheckProblemImage> images = mgr2.queryList(map);

                //根据problemId获取整改记录
                HHProblemRectifyRecordMgr mgr3 = new HHProblemRectifyRecordMgr(getContext());
                LinkedHashMap<String, Object> map2 = new LinkedHashMap<>();
                // Rectify records are matched on problemId against the server ids instead.
                map2.put("in_problemId", ids);
                List<HHProblemRectifyRecord> list2 = mgr3.queryList(map2);


                final List<OssUpRoDownInfo> downInfoList = new ArrayList<>();
                // Both sources are merged into one download list. Each helper has already dropped
                // entries whose file is present or whose object key is empty.
                downInfoList.addAll(getImagesByP(images));
                downInfoList.addAll(getImagesByR(list2));

                if (downInfoList.size() > 0) {
                    LogUtils.d("下载图片总计：" + downInfoList.size() + "张");
                    new OssImageUtils<OssUpRoDownInfo>().ossImageDownload(downInfoList, new OssImageUtils.OssCallback<OssUpRoDownInfo>() {
                        @Override
                        public void onProgress(String progress) {
                            LogUtils.e("process " + progress);
                        }

                        @Override
                        public void succeedOssImageInfoList(List<OssUpRoDownInfo> list) {
                            LogUtils.d("下载图片成功：" + list.size() + "张");
                            // The failure count is the merged list size minus the success list
                            // size. For example, 10 requested with 8 returned reports 8 succeeded
                            // and 2 failed.
                            callBack.onSuccess("下载完成。\n成功 " + list.size() + " 张\n失败 " + (downInfoList.size() - list.size()) + " 张", null);
                        }

                        @Override
                        public void succeed() {
                            LogUtils.d("下载成功");
                        }

                        @Override
                        public void fialed() {
                            // A failed download is only logged, and callBack is not called on this
                            // path.
                            LogUtils.e("网络不给力，下载图片失败！！！");
                        }
                    });
                } else {
                    // With nothing to download, callBack receives "已全部下载" from the pool thread.
                    callBack.onSuccess("已全部下载", null);
                }
            }
        });

    }

    /**
     * 获取CheckProblemImage需要下载的图片
     *
     * @param ciq
     * @return
     */
    private static List<OssUpRoDownInfo> getImagesByP(List<HHCheckProblemImage> ciq) {
        // Each image's bucket and object name become one download entry. An entry is kept only
        // when its local image path does not exist yet and its object key is non-empty.
        List<OssUpRoDownInfo> infoList = new ArrayList<>();
        for (HHCheckProblemImage imag : ciq) {
            OssUpRoDownInfo ossInfo = new OssUpRoDownInfo();
            ossInfo.setBucketName(imag.getBucket());
            ossInfo.setObjectKey(imag.getObjectName());
            if (!FileUtils.isFileExist(ossInfo.getImagePath()) && !StringUtil.isEmpty(ossInfo.getObjectKey())) {
                infoList.add(ossInfo);
            }
        }
        return infoList;
    }

    /**
     * 获取PROBLEM_RECTIFY_RECORD需要下载的图片
     *
     * @param list
     * @return
     */
    private static List<OssUpRoDownInfo> getImagesByR(List<HHProblemRectifyRecord> list) {
        List<OssUpRoDownInfo> infoList = new ArrayList<>();
        for (HHProblemRectifyRecord record : list) {
            // Records with null images are skipped.
            if (record.getImages() != null) {
                try {
                    // 格式：bucket,objectKey;bucket,objectKey
                    String[] imgs = record.getImages().split(";");
                    for (String s : imgs) {
                        // Entries must have exactly two comma-separated parts. "b1,k1;b2,k2"
                        // yields two downloads. "b1,k1,x" is skipped, and so is "b1,", because
                        // String.split drops the trailing empty string and leaves one part.
                        String[] ss = s.split(",");
                        if (ss.length == 2) {
                            OssUpRoDownInfo ossInfo = new OssUpRoDownInfo();
                            ossInfo.setBucketName(ss[0]);
                            ossInfo.setObjectKey(ss[1]);
                            if (!FileUtils.isFileExist(ossInfo.getImagePath()) && !StringUtil.isEmpty(ossInfo.getObjectKey())) {
                                infoList.add(ossInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception is printed and stops only the current record. Entries already
                    // added from earlier records stay in the list.
                    e.printStackTrace();
                }
            }
        }
        return infoList;
    }

    /**
     * 获取构件热词
     */
    public static void getCheckItemHot(HttpCallBack callBack) {
        // The body carries only the user id. A failure while building it is only printed, and
        // callBack is not invoked.
        JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        try {
            pObject.put("userId", UserMgr.getUserId(getContext()));
            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);

            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/household/mobile/checkitemdesc/getCheckItemDescHots.do", object.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据本地构件码id获取构件码专业信息
     */
    public static void getCheckItemDesc(HttpCallBack callBack) {
        JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        try {
            // Joins the ids of every local check-item description with commas. Ids 3, 7 and 9 give
            // "3,7,9", and an empty table sends "".
            List<HHCheckItemQuestionDesc> list = new HHCheckItemQuestionDescMgr(getContext()).findAll();
            String str = "";
            for (HHCheckItemQuestionDesc d : list) {
                // No comma is added while str is still blank, so the string never starts with a
                // comma.
                if (!StringUtil.isBlank(str)) {
                    str += ",";
                }
                str += d.getId();
            }
            pObject.put("checkItemDescs", str);
            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);

            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/household/mobile/checkitemdesc/getCheckItemDescProfession.do", object.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取楼栋更新数据（判断)
     */
    public static void getBatchUpdate(List<HHPici> list, HttpCallBack callBack) {
        JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        JSONArray paramsArray = new JSONArray();
        JSONObject postData = new JSONObject();

        try {
            // The body is built from every batch, but only downloaded buildings become entries in
            // checkDataParam.
            pObject.put("userId", UserMgr.getUserId(getContext()));
            HHBatchUpdateMgr hhBatchUpdateMgr = new HHBatchUpdateMgr(getContext());

            for (int i = 0; i < list.size(); i++) {
                HHPici hhPici = list.get(i);
                // Batches whose building list is null contribute nothing.
                if (hhPici.getBuildings() != null) {
                    for (HHBuilding hhBuilding : hhPici.getBuildings()) {
                        //判断是否为下载楼栋
                        if (("1").equals(hhBuilding.getIsDownload())){
                            JSONObject bObject = new JSONObject();
                            bObject.put("batchId", hhPici.getId());
                            bObject.put("buildingId", hhBuilding.getId());

                            HHBatchUpdate hhBatchUpdate = hhBatchUpdateMgr.findByBatchBuilding(hhPici.getId(), hhBuilding.getId());
                            // Sends the local update time of this batch and building. When there
                            // is no record, or its date is blank, "1970-01-01 00:00:00" is sent
                            // instead.
                            bObject.put("createDate", hhBatchUpdate == null || StringUtil.isBlank(hhBatchUpdate.getLocalUpdateDate()) ? "1970-01-01 00:00:00" : hhBatchUpdate.getLocalUpdateDate());
                            paramsArray.put(bObject);
                        }
                    }
                }
            }
            // The request is only sent when at least one downloaded building was found.
            if (paramsArray.length() > 0) {
                postData.put("checkDataParam", paramsArray);

                object.put("info", HDRequest.getInfo(getContext()));
                object.put("param", pObject);
                object.put("postData", postData);

                HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/household/mobile/syncdata/checkData.do", object.toString(), callBack);
            } else {
                // No request is sent when no downloaded building exists. callBack gets an error
                // with CODE_UNKNOWN instead.
                callBack.onError("无楼栋需要检测", HttpCallBack.CODE_UNKNOWN, null);
            }
        } catch (Exception e) {
            // A failure while building the body is only printed, and callBack is not invoked.
            e.printStackTrace();
        }
    }

    /**
     * 上传图片描述信息
     *
     * @param ossImageInfoList
     */
    public static void uploadImageData(List<RoomPhotoInfo> ossImageInfoList, HttpCallBack callBack) {
        JSONObject object = new JSONObject();
        JSONObject pObject = new JSONObject();
        JSONObject postDataObject = new JSONObject();
        try {
            // The user id is read through ToolUI's context, while the info block uses getContext.
            pObject.put("userId", UserMgr.getUserId(ToolUI.getContext()));
            object.put("info", HDRequest.getInfo(getContext()));
            object.put("param", pObject);
            // postDataObject is attached before it is filled. org.json keeps the object itself, so
            // the array added below still appears in the request.
            object.put("postData", postDataObject);

            // With a null or empty list, the request is still sent, but postData is an empty
            // object.
            if (ossImageInfoList != null && ossImageInfoList.size() > 0) {
                JSONArray infoArray = new JSONArray();
                for (RoomPhotoInfo info : ossImageInfoList) {
                    JSONObject o = new JSONObject();
                    o.put("appId", info.getAppId());
                    // imgDesc and imgName are both filled from getImgName.
                    o.put("imgDesc", info.getImgName());            //描述
                    o.put("roomId", info.getRoomId());
                    o.put("positionId", info.getPartId());
                    o.put("positionName", info.getPart());
                    o.put("imgPath", info.getLocalPath());
                    o.put("bucket", info.getBucket());
                    o.put("objectName", info.getObjectName());
                    o.put("imgName", info.getImgName());
                    // The photo's check status is sent as acceptancePhase.
                    o.put("acceptancePhase", info.getCheckStatus());
                    infoArray.put(o);
                }
                // The array key must match the name the server reads.
                postDataObject.put("householdAacceptanceImgs", infoArray);
            }
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/household/mobile/hhimg/uploaddata.do", object.toString(), callBack);
        } catch (Exception e) {
            // A failure while building the body is only printed, and callBack is not invoked.
            e.printStackTrace();
        }
    }

    /***************************************************************************/
    private static String null2Empty(String str) {
        // Maps null to "" so the value can be put without org.json dropping the key. Non-null
        // strings, including "", are returned unchanged.
        return str == null ? "" : str;
    }
}
