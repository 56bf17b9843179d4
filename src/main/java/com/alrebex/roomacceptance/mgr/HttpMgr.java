/*
 * Wraps the app's calls to its server: each public method builds a JSON body and hands it to
 * HttpUtils, or in one case to OkHttpUtils directly, and results come back through HttpCallBack
 * onSuccess or onError. Bodies share one shape: an "info" object from HDRequest.getInfo, plus
 * "param" for queries or "postData" for submitted data, sometimes both. Some methods also move
 * data between the server and local storage: write2Db stores a building sync into the manager
 * classes, uploadSignImage and updateDiagramFile move images through OssImageUtils after setting
 * the OSS config in SpMgr, and backupUpload posts local delivery records. State shared between
 * calls lives outside this class: cookies saved by login, and the last-backup time that
 * backupUpload both reads and writes through UserMgr.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.callback.StringCallBack.HttpCallBack;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.model.BatchUpdate;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.model.Pici;
import com.alrebex.roomacceptance.model.ProjectSplite;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomCheckPointConnection;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.model.RoomPhotoInfo;
import com.alrebex.roomacceptance.model.RoomType;
import com.alrebex.roomacceptance.model.RoomTypeFloor;
import com.alrebex.roomacceptance.model.RoomTypePartConnection;
import com.alrebex.roomacceptance.model.SignImage;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.OssImageUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.util.date.DateStyle;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.util.http.HDRequest;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so every call builds its request body from scratch and
 * keeps nothing between calls.
 */
public class HttpMgr {


    /**
     * 登录接口
     *
     * @param loginName      用户名
     * @param password       密码
     * @param validCode      验证码
     * @param forceLoginFlag 是否强制登陆
     * @param back           回调接口
     * @param tag            该接口的tag,不可为空
     */
    public static void login(String loginName, String password, String validCode, String forceLoginFlag,
                             HttpCallBack back, int tag) {
        // The body is {info, postData:{loginName, password, forceLoginFlag?, validCode?}}; the two
        // optional keys appear only when their arguments are not blank.
        try {
            JSONObject obj = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("loginName", loginName);
            param.put("password", password);
            if (!StringUtil.isBlank(forceLoginFlag)) {
                param.put("forceLoginFlag", forceLoginFlag);
            }
            if (!StringUtil.isBlank(validCode)) {
                param.put("validCode", validCode);
            }

            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("postData", param);
            // A StringCallBack subclass is passed here rather than back itself, because login must
            // read the raw response to save cookies before the caller sees the result.
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/muser/login.do", obj.toString(), new StringCallBack(back, tag) {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    try {
                        // A null response makes response.code() throw here, so the catch below
                        // handles it and reports CODE_UNKNOWN as the error code.
                        LogUtils.e("HTTP Status " + response.code() + "\n" + s);
                        // Cookies are saved before the body is parsed, so they are stored whether
                        // the success flag is true or false.
                        UserMgr.saveCookies(response);

                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        // On a logical failure, the server "message" goes to onError with its
                        // "errCode", or CODE_UNKNOWN when there is none.
                        if (success) {
                            // The caller gets the raw body string, with 0 as the request argument
                            // instead of a request object.
                            callBack.onSuccess(s, 0);
                        } else {
                            //返回失败，这是逻辑错误
                            callBack.onError(jsonObject.getString("message"), jsonObject.optInt("errCode", HttpCallBack.CODE_UNKNOWN), s);
                        }

                    } catch (Exception e) {
                        // For a parse failure, the error code is the HTTP status code, or
                        // CODE_UNKNOWN when there is no response.
                        callBack.onError(ToolUI.getString(R.string.err_parse), (response != null) ? response.code() : HttpCallBack.CODE_UNKNOWN, s);
                    }
                }
            }, tag);
        } catch (Exception e) {
            // If building the body fails, the exception is only printed and the caller's callback
            // is never called.
            e.printStackTrace();
        } catch (Error e) {
            // Errors are caught as well as Exceptions, so a failure while building the request
            // does not reach the caller.
            e.printStackTrace();
        }
    }

    /**
     * 注销登录
     *
     * @param back
     */
    public static void logout(HttpCallBack back) {
        // Sends only the info block with an empty postData object; back is passed straight through
        // and no tag is set.
        try {
            JSONObject obj = new JSONObject();
            JSONObject param = new JSONObject();
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("postData", param);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/muser/logout.do", obj.toString(), back);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传户
     *
     * @param list
     * @param callBack
     */
    public static void uploadRoom(List<RoomDeliveries> list, List<ConfirmProblemRecord> confirmProblemRecordList, HttpCallBack callBack) {
        // The body is {info, postData:{rds:[...], cprs:[...]}}, built from the two lists in the
        // order given.
        JSONObject obj = new JSONObject();
        JSONObject postData = new JSONObject();
        JSONArray rds = new JSONArray();
        JSONArray cprs = new JSONArray();
        try {
            obj.put("info", HDRequest.getInfo(getContext()));
            // Null entries in the delivery list are skipped, so rds can be shorter than list.
            for (RoomDeliveries roomDeliveries : list) {
                JSONObject item = new JSONObject();
                if (roomDeliveries == null) {
                    continue;
                }
                item.put("id", roomDeliveries.getId());
                // cstPhone is left out when blank, while the string fields below are always sent,
                // using "" when null.
                if (!StringUtil.isBlank(roomDeliveries.getCstPhone())) {
                    item.put("cstPhone", roomDeliveries.getCstPhone());
                }
                // org.json drops a key whose value is put as null, so nulls are swapped for ""
                // where the key must stay; fields such as confirmTime and acceptTime are put as
                // they are and vanish from the body when null.
                item.put("status", roomDeliveries.getStatus() == null ? "" : roomDeliveries.getStatus());
                item.put("acceptKey", roomDeliveries.isAcceptKey());
                item.put("proxyKey", roomDeliveries.isProxyKey());
                item.put("confirmProblem", roomDeliveries.isConfirmProblem());
                item.put("confirmTime", roomDeliveries.getConfirmTime());
                item.put("yslyqk", roomDeliveries.getYslyqk() == null ? "" : roomDeliveries.getYslyqk());
                item.put("sbds", roomDeliveries.getSbds() == null ? "" : roomDeliveries.getSbds());
                item.put("dbds", roomDeliveries.getDbds() == null ? "" : roomDeliveries.getDbds());
                item.put("qbds", roomDeliveries.getQbds() == null ? "" : roomDeliveries.getQbds());
                item.put("acceptTime", roomDeliveries.getAcceptTime());
                item.put("signImgBucket", roomDeliveries.getSignImgBucket() == null ? "" : roomDeliveries.getSignImgBucket());
                item.put("signImgObjectName", roomDeliveries.getSignImgObjectName() == null ? "" : roomDeliveries.getSignImgObjectName());
                item.put("situation", roomDeliveries.getSituation());
                item.put("userId", roomDeliveries.getUserId());
                item.put("engineerName", roomDeliveries.getEngineerName());
                rds.put(item);
            }

            // Each confirm record becomes one cprs entry; its string fields go through null2Empty
            // so the keys are kept even when unset.
            for (ConfirmProblemRecord record : confirmProblemRecordList){
                JSONObject object = new JSONObject();
                object.put("id", record.getId());
                object.put("batchId", record.getBatchId());
                object.put("confirmTime", record.getConfirmTime());
                object.put("problemAppIds", null2Empty(record.getProblemAppIds()));
                object.put("roomId", record.getRoomId());
                object.put("signBucket", null2Empty(record.getSignBucket()));
                // signId carries the sign image's object name, the value uploadSignImage sets on
                // these records before upload.
                object.put("signId", null2Empty(record.getSignObjectName()));
                object.put("userId", record.getUserId());
                object.put("userName", record.getUserName());
                object.put("isOwner", record.isOwner());
                object.put("operatorName", null2Empty(record.getOperatorName()));
                object.put("operatorPhone", null2Empty(record.getOperatorPhone()));
                object.put("operatorRelation", null2Empty(record.getOperatorRelation()));
                object.put("createDate", record.getCreatedate());
                object.put("createUser", record.getCreateuser());
                object.put("updateDate", record.getUpdatedate());
                object.put("updateUser", record.getUpdateuser());
                cprs.put(object);
            }

            // Both arrays are always present, even when empty.
            postData.put("rds", rds);
            postData.put("cprs", cprs);

            obj.put("postData", postData);
            // C.TIME_OUT_120S (two minutes) timeout for this batch upload.
            HttpUtils.httpBuild(ToolUI.getContext(), "https://inspection.example/roomacceptance/mobile/mroom/updatedeliverys.do", obj.toString(), C.TIME_OUT_120S, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike most request builders here, a build failure is reported to the callback with
            // CODE_UNKNOWN and null data.
            callBack.onError(ToolUI.getString(R.string.err_parse), HttpCallBack.CODE_UNKNOWN, null);
        }
    }

    /**
     * 上传签名图片
     *
     * @param currntPiciId
     * @param currntBuildingId
     * @param unUploadRoomIdList
     * @param ossCallback
     */
    public static void uploadSignImage(String currntPiciId, String currntBuildingId, List<String> unUploadRoomIdList, OssImageUtils.OssCallback<ConfirmProblemRecord> ossCallback) {
        // Passes a null room id, so the overload below takes the batch and building query instead
        // of the single-room one.
        uploadSignImage(currntPiciId, currntBuildingId, null, unUploadRoomIdList, ossCallback);
    }

    public static void uploadSignImage(final String currntPiciId, final String currntBuildingId, final String currntRoomId, final List<String> unUploadRoomIdList, final OssImageUtils.OssCallback<ConfirmProblemRecord> ossCallback) {
        //设置OssConfig
        SpMgr.putOssConfig(C.Oss.OSS_CONFIG_RC);
        // The database reads and the upload run on the normal pool, so ossCallback is called from
        // a worker thread, not from the caller's thread.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                ConfirmProblemRecordMgr rcprMgr = new ConfirmProblemRecordMgr(getContext());
                List<ConfirmProblemRecord> rcprList = new ArrayList<>();
                // A non-blank room id limits the query to that room in the batch; otherwise
                // records come from the batch and building, with unUploadRoomIdList passed to the
                // query.
                if (!StringUtil.isBlank(currntRoomId)) {
                    rcprList.addAll(rcprMgr.queryByBatchRoom(currntPiciId, currntRoomId));
                } else {
                    rcprList.addAll(rcprMgr.querySignNeedUpload(currntPiciId, currntBuildingId, unUploadRoomIdList));
                }
                List<ConfirmProblemRecord> needUploadRcprList = new ArrayList<>();
                //检验所有需要上传的签名
                for (ConfirmProblemRecord record : rcprList) {
                    // Only records whose isSignNeedUpload is true are kept; the rest are ignored.
                    if (record.isSignNeedUpload()) {
                        needUploadRcprList.add(record);
                    }
                }
                if (needUploadRcprList.size() > 0) {
                    //设置objectName
                    ProjectMgr mgr = new ProjectMgr(getContext());
                    // The project is found from the building id, and its id becomes the first part
                    // of every object name in this upload.
                    ProjectSplite splite = mgr.findByBuildingId(currntBuildingId);
                    // For a project id p1 and a local path ending in a.png, the name becomes
                    // p1/sign/a.png where File.separator is a slash.
                    for (ConfirmProblemRecord confirmProblemRecord : needUploadRcprList) {
                        // The object name joins the id of the building's project, then "sign",
                        // then the file name taken from the local path, using File.separator.
                        confirmProblemRecord.setSignObjectName(splite.getId() + File.separator + "sign" + File.separator + FileUtils.getFileName(confirmProblemRecord.getSignLocalPath()));
                    }
                    //上传签名图片
                    new OssImageUtils<ConfirmProblemRecord>().ossImageUpload(needUploadRcprList, ossCallback);
                } else {
                    // With nothing to upload, succeed() is called at once, so callers can take the
                    // same next step whether or not any upload happened.
                    ossCallback.succeed();
                }
            }
        });
    }

    /**
     * Keeps a key in the JSON body with an empty value, since a null put into an org.json object
     * would remove the key.
     */
    private static String null2Empty(String value) {
        return value == null ? "" : value;
    }

    /**
     * 获取问题列表
     *
     * @param context
     * @param buildingId
     * @param callBack
     */
    public static void getProblems(Context context, String buildingId, String batchId, HttpCallBack callBack, Object tag) {
        // Sends {info, param:{userId, buildingId, batchId}}; the caller's context is used for the
        // user id, for info and for the request, and tag is handed to HttpUtils.
        try {
            JSONObject obj = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("userId", UserMgr.getUserId(context));
            param.put("buildingId", buildingId);
            param.put("batchId", batchId);
            obj.put("info", HDRequest.getInfo(context));
            obj.put("param", param);
            HttpUtils.httpBuild(context, "https://inspection.example/roomacceptance/mobile/checkproblem/getproblems.do", obj.toString(), callBack, tag);
        } catch (Exception e) {
            // A failure while building the body is only printed; callBack is not told.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取户列表
     *
     * @param buildingId
     * @param callBack
     */
    public static void getRoomDelivery(Context context, String buildingId, String batchId, HttpCallBack callBack, Object tag) {
        // Builds the same param block as getProblems and differs from it only in the endpoint it
        // posts to.
        try {
            JSONObject obj = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("userId", UserMgr.getUserId(context));
            param.put("buildingId", buildingId);
            param.put("batchId", batchId);
            obj.put("info", HDRequest.getInfo(context));
            obj.put("param", param);
            HttpUtils.httpBuild(context, "https://inspection.example/roomacceptance/mobile/checkproblem/getroomdeliverys.do", obj.toString(), callBack, tag);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传问题
     *
     * @param addList
     * @param roomDeliveryList
     * @param callBack
     */
    public static void addQuestion(List<CheckItemQuestion> addList, List<RoomDeliveries> roomDeliveryList, List<ConfirmProblemRecord> confirmProblemRecordList, HttpCallBack callBack) {
        // Sends new problems, their images, delivery records and confirm records in one request,
        // so the server gets them all together.
        try {
            JSONObject obj = new JSONObject();
            JSONObject param = new JSONObject();
            JSONObject postData = new JSONObject();
            JSONArray checkProblems = new JSONArray();
            JSONArray checkProblemImgs = new JSONArray();
            JSONObject roomDelivery = new JSONObject();
            JSONArray rds = new JSONArray();
            JSONArray cprs = new JSONArray();
            // One id is made per call and written into every problem, linking all problems sent in
            // this upload.
            String appUploadBatchId = MyRandomUtils.getUniqueId64();
            for (CheckItemQuestion que : addList) {
                JSONObject object = new JSONObject();
                object.put("appUploadBatchId", appUploadBatchId);
                // A problem with an empty id is sent with "" as its id, while appId always carries
                // the local id.
                object.put("id", StringUtil.isEmpty(que.getId()) ? "" : que.getId());
                object.put("appId", que.getAppId());
                object.put("projectId", que.getProjectId());
                object.put("phaseId", que.getPhaseId());
                object.put("batchId", que.getBatchId());
                object.put("buildingId", que.getBuildingId());
                object.put("unitId", que.getUnitId());
                object.put("roomId", que.getRoomId());
                object.put("userId", que.getUserId());
                object.put("userName", que.getUserName());
                object.put("status", que.getStatus());
                object.put("x", que.getX());
                object.put("y", que.getY());
                object.put("remark", que.getRemark());
                object.put("invalidRemark", que.getInvalidRemark());
                object.put("positionId", que.getPositionId());
                // Local fields map to different server keys here: part to positionName, itemName
                // to checkItemName, desc to checkItemDescRemarks and fw to directionName.
                object.put("positionName", que.getPart());
                object.put("checkItemId", que.getCheckItemId());
                object.put("checkItemName", que.getItemName());
                object.put("checkItemDescId", que.getCheckItemDescId());
                object.put("checkItemDescRemarks", que.getDesc());
                object.put("direction", que.getDirection());
                object.put("directionName", que.getFw());
                object.put("emergencyDegree", que.getEmergencyDegree());
                object.put("contractorId", que.getContractorId());
                object.put("registerDate", que.getRegisterDate());
                object.put("confirmTime", que.getConfirmTime());
                object.put("roomTypeFloorId", que.getRoomTypeFloorId());

                //查询数据库
                CheckProblemImageMgr cmi = new CheckProblemImageMgr(ToolUI.getContext());
                // Each problem's images are read from the local database by its appId, with a new
                // manager created for each problem.
                List<CheckProblemImage> checkProblemImageList = cmi.findListByAppProblemId(que.getAppId());
                // Images from all problems go into one flat checkProblemImgs array; each keeps its
                // appProblemId so it can be matched to its problem.
                for (CheckProblemImage image : checkProblemImageList) {
                    JSONObject object1 = new JSONObject();
                    object1.put("appId", image.getAppId());
                    object1.put("imgDesc", image.getImgDesc());
                    object1.put("problemId", image.getProblemId());
                    object1.put("appProblemId", image.getAppProblemId());
                    object1.put("imgPath", image.getImgPath());
                    object1.put("bucket", image.getBucket());
                    object1.put("objectName", image.getObjectName());
                    object1.put("imgName", image.getImgName());
                    checkProblemImgs.put(object1);
                }
                checkProblems.put(object);
            }

            // Builds the same entry as uploadRoom and adds batchId, buildingId and roomId; null
            // entries are skipped here too.
            for (RoomDeliveries roomDeliveries : roomDeliveryList) {
                JSONObject item = new JSONObject();
                if (roomDeliveries == null) {
                    continue;
                }
                item.put("id", roomDeliveries.getId());
                if (!StringUtil.isBlank(roomDeliveries.getCstPhone())) {
                    item.put("cstPhone", roomDeliveries.getCstPhone());
                }
                item.put("status", roomDeliveries.getStatus() == null ? "" : roomDeliveries.getStatus());
                item.put("acceptKey", roomDeliveries.isAcceptKey());
                item.put("proxyKey", roomDeliveries.isProxyKey());
                item.put("confirmProblem", roomDeliveries.isConfirmProblem());
                item.put("confirmTime", roomDeliveries.getConfirmTime());
                item.put("yslyqk", roomDeliveries.getYslyqk() == null ? "" : roomDeliveries.getYslyqk());
                item.put("sbds", roomDeliveries.getSbds() == null ? "" : roomDeliveries.getSbds());
                item.put("dbds", roomDeliveries.getDbds() == null ? "" : roomDeliveries.getDbds());
                item.put("qbds", roomDeliveries.getQbds() == null ? "" : roomDeliveries.getQbds());
                item.put("acceptTime", roomDeliveries.getAcceptTime());
                item.put("signImgBucket", roomDeliveries.getSignImgBucket() == null ? "" : roomDeliveries.getSignImgBucket());
                item.put("signImgObjectName", roomDeliveries.getSignImgObjectName() == null ? "" : roomDeliveries.getSignImgObjectName());
                item.put("situation", roomDeliveries.getSituation());
                item.put("userId", roomDeliveries.getUserId());
                item.put("engineerName", roomDeliveries.getEngineerName());
                item.put("batchId", roomDeliveries.getBatchId());
                item.put("buildingId", roomDeliveries.getBuildingId());
                item.put("roomId", roomDeliveries.getRoomId());
                rds.put(item);
            }
            // Confirm records are serialized exactly as in uploadRoom.
            for (ConfirmProblemRecord record : confirmProblemRecordList){
                JSONObject object = new JSONObject();
                object.put("id", record.getId());
                object.put("batchId", record.getBatchId());
                object.put("confirmTime", record.getConfirmTime());
                object.put("problemAppIds", null2Empty(record.getProblemAppIds()));
                object.put("roomId", record.getRoomId());
                object.put("signBucket", null2Empty(record.getSignBucket()));
                object.put("signId", null2Empty(record.getSignObjectName()));
                object.put("userId", record.getUserId());
                object.put("userName", record.getUserName());
                object.put("isOwner", record.isOwner());
                object.put("operatorName", null2Empty(record.getOperatorName()));
                object.put("operatorPhone", null2Empty(record.getOperatorPhone()));
                object.put("operatorRelation", null2Empty(record.getOperatorRelation()));
                object.put("createDate", record.getCreatedate());
                object.put("createUser", record.getCreateuser());
                object.put("updateDate", record.getUpdatedate());
                object.put("updateUser", record.getUpdateuser());
                cprs.put(object);
            }
            // Deliveries and confirm records are nested under the "roomDeliver" key, not placed
            // directly in postData as uploadRoom does.
            roomDelivery.put("rds", rds);
            roomDelivery.put("cprs", cprs);
            postData.put("checkProblems", checkProblems);
            postData.put("checkProblemImgs", checkProblemImgs);
            postData.put("roomDeliver", roomDelivery);

            // Only userId travels in param; all uploaded data is in postData.
            param.put("userId", UserMgr.getUserId(getContext()));
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("param", param);
            obj.put("postData", postData);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/uploaddata.do", obj.toString(), C.TIME_OUT_120S, callBack);
        } catch (Exception e) {
            // A failure while building this body is only printed, and callBack is never called.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the application context, so requests made here are not tied to any activity.
     */
    private static Context getContext() {
        return BaseApplication.getInstance().getApplicationContext();
    }

    /**
     * 获取项目
     *
     * @param back
     */
    public static void getProject(final HttpCallBack back) {
        // Integer.MIN_VALUE is the tag used when the caller gives none.
        getProject(back, Integer.MIN_VALUE);
    }

    /**
     * Sends {info, param:{userId}}; unlike most query methods here, a build failure is passed to
     * back.onError.
     */
    public static void getProject(final HttpCallBack back, int tag) {
        try {
            JSONObject obj = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("userId", UserMgr.getUserId(getContext()));
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("param", param);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/syncproject.do", obj.toString(), back, tag);
        } catch (Exception e) {
            // A build failure is reported with CODE_UNKNOWN and null data.
            back.onError(ToolUI.getString(R.string.err_parse), HttpCallBack.CODE_UNKNOWN, null);
            e.printStackTrace();
        }
    }

    /**
     * 从网络获取楼栋数据
     *
     * @param buildingId
     * @param httpCallBack
     */
    public static void getBuildingInfo(final String batchId, final String buildingId, final HttpCallBack httpCallBack) {
        // obj is final because the runnable below reads it after this method returns.
        final JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userId", UserMgr.getUserId(getContext()));
            param.put("buildingId", buildingId);
            param.put("batchId", batchId);
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("param", param);
            // The request is started from the download pool, not from the caller's thread.
            ThreadPoolFactory.getDownLoadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The C.TIME_OUT_60S (one minute) timeout applies to the building sync request only.
                    HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/syncbuilding.do", obj.toString(), C.TIME_OUT_60S, new HttpCallBack() {
                        // Network and server errors go to the caller's callback unchanged.
                        @Override
                        public void onError(String errMsg, int errCode, String errData) {
                            httpCallBack.onError(errMsg, errCode, errData);
                        }

                        @Override
                        public void onSuccess(final String result, final Object request) {
                            // The result is handed to the normal pool, so the database writes run
                            // on a worker thread whichever thread delivered the response.
                            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // write2Db runs before onSuccess, so by the time the
                                        // caller hears of success, the building data is already
                                        // stored.
                                        write2Db(result);
                                        httpCallBack.onSuccess(result, request);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Only a JSONException from write2Db becomes an onError
                                        // here; any other exception thrown by the write is not
                                        // caught in this runnable.
                                        httpCallBack.onError(ToolUI.getString(R.string.err_parse), HttpCallBack.CODE_UNKNOWN, null);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        } catch (Exception e) {
            // A failure while building the body is only printed; httpCallBack is not called.
            e.printStackTrace();
        }
    }

    /**
     * Reads the "data" object of a building sync and saves each kind of record through its
     * manager, one after another; a missing "data" key throws JSONException before anything is
     * written.
     */
    public static void write2Db(String result) throws JSONException {
        Context context = ToolUI.getContext();
        JSONObject root = new JSONObject(result);
        JSONObject data = root.getJSONObject("data");
        FloorUnitMgr floorUnitMgr = new FloorUnitMgr(context);
        // Floor units are upserted with no delete first, so rows that are not in this payload stay
        // in the database.
        floorUnitMgr.addOrUpdate(floorUnitMgr.getList(data));
        RoomMgr roomMgr = new RoomMgr(context);
        List<Room> roomList = roomMgr.getList(data);
        // Rooms are saved first, and the same list is then used to clear their room-type links.
        roomMgr.addOrUpdate(roomList);
        RoomRoomTypeMgr roomRoomTypeMgr = new RoomRoomTypeMgr(context);
        // Old room-type links for these rooms are deleted before the new ones are added, so links
        // the server dropped do not remain; addOrUpdate alone would keep them.
        roomRoomTypeMgr.deleteRoomTypesByRooms(roomList);
        roomRoomTypeMgr.addOrUpdate(roomRoomTypeMgr.getList(data));
        RoomTypeMgr roomTypeMgr = new RoomTypeMgr(context);
        List<RoomType> roomTypeList = roomTypeMgr.getList(data);
        roomTypeMgr.addOrUpdate(roomTypeList);
        RoomTypeFloorMgr roomTypeFloorMgr = new RoomTypeFloorMgr(context);
        List<RoomTypeFloor> floorList = roomTypeFloorMgr.getList(data);
        // Every floor of each room type in the payload is deleted before the new floors are added,
        // which replaces that type's floors entirely.
        for (RoomType roomType : roomTypeList) {
            roomTypeFloorMgr.deleteByRoomTypeId(roomType.getId());
        }
        roomTypeFloorMgr.addOrUpdate(floorList);
        RoomCheckPointMgr roomCheckPointMgr = new RoomCheckPointMgr(context);
        List<RoomCheckPointConnection> roomCheckPointConnectionList = roomCheckPointMgr.getList(data);
        // Deletes run once per connection, so a room type with several connections is cleared more
        // than once; all deletes finish before the insert, so no new row is removed.
        for (RoomCheckPointConnection roomCheckPointConnection : roomCheckPointConnectionList) {
            roomCheckPointMgr.deleteByRoomTypeId(roomCheckPointConnection.getRoomtypeId());
        }
        // The insert comes after the deletes, so each room type ends up with exactly the
        // connections in this payload.
        roomCheckPointMgr.addOrUpdate(roomCheckPointConnectionList);

        CheckPartMgr checkPartMgr = new CheckPartMgr(context);
        // Check parts, items, descriptions and item-part links are upserted with no delete first.
        checkPartMgr.addOrUpdate(checkPartMgr.getList(data));
        CheckItemMgr checkItemMgr = new CheckItemMgr(context);
        checkItemMgr.addOrUpdate(checkItemMgr.getList(data));
        CheckItemQuestionDescMgr checkItemQuestionDescMgr = new CheckItemQuestionDescMgr(context);
        checkItemQuestionDescMgr.addOrUpdate(checkItemQuestionDescMgr.getList(data));
        CheckItemPartConnectionMgr checkItemPartConnectionMgr = new CheckItemPartConnectionMgr(context);
        checkItemPartConnectionMgr.addOrUpdate(checkItemPartConnectionMgr.getList(data));
        RoomTypePartConnectionMgr roomTypePartConnectionMgr = new RoomTypePartConnectionMgr(context);
        List<RoomTypePartConnection> roomTypePartConnectionList = roomTypePartConnectionMgr.getList(data);
        // Uses the same delete-then-insert per room type as the floors and check points above.
        for (RoomTypePartConnection conn : roomTypePartConnectionList) {
            roomTypePartConnectionMgr.deleteByRoomTypeId(conn.getRoomtypeId());
        }
        roomTypePartConnectionMgr.addOrUpdate(roomTypePartConnectionList);
        ConstructionUnitMgr constructionUnitMgr = new ConstructionUnitMgr(context);
        constructionUnitMgr.addOrUpdate(constructionUnitMgr.getList(data));
        ConstructionRangeMgr constructionRangeMgr = new ConstructionRangeMgr(context);
        constructionRangeMgr.addOrUpdate(constructionRangeMgr.getList(data));
        RoomDeliveriesMgr deliveriesMgr = new RoomDeliveriesMgr(context);
        // Deliveries are written last, after all the structure they refer to has been stored.
        deliveriesMgr.addOrUpdate(deliveriesMgr.getList(data));
    }

    /**
     * 获取批次
     */
    public static void getPici(HttpCallBack httpCallBack, int tag) {
        // Builds the same body and posts to the same endpoint as getPiciUser; the only difference
        // is that a build failure here is printed and not reported.
        JSONObject obj = new JSONObject();
        JSONObject userId = new JSONObject();
        try {
            userId.put("userId", UserMgr.getUserId(getContext()));
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("param", userId);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/syncbatch.do", obj.toString(), httpCallBack, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户批次
     *
     * @param httpCallBack
     */
    public static void getPiciUser(HttpCallBack httpCallBack, int tag) {
        // Sends {info, param:{userId}} and reports a build failure to httpCallBack with
        // CODE_UNKNOWN.
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userId", UserMgr.getUserId(getContext()));
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("param", param);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/syncbatch.do", obj.toString(), httpCallBack, tag);
        } catch (Exception e) {
            // A build failure is reported with CODE_UNKNOWN and null data.
            httpCallBack.onError(ToolUI.getString(R.string.err_parse), HttpCallBack.CODE_UNKNOWN, null);
            e.printStackTrace();
        }
    }

    /**
     * 获取oss密码并且保存
     */
    public static void getOss() {
        // Gets an STS token and saves its "data" object through SpMgr; on error the message is
        // only shown as a short toast.
        getOssStsToken(new HttpCallBack() {
            @Override
            public void onError(String errMsg, int errCode, String errData) {
                ToastUtils.showShort(getContext(), errMsg);
            }

            @Override
            public void onSuccess(String result, Object request) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject data = obj.getJSONObject("data");
                    // The whole "data" object is passed to SpMgr; if it is missing or the body
                    // cannot be parsed, nothing is saved and the exception is printed.
                    SpMgr.putOss(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取oss配置
     *
     * @param callback
     */
    public static void getOss(HttpCallBack callback) {
        // Sends {info, param:{userId}} with no tag.
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userId", UserMgr.getUserId(getContext()));
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("param", param);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/config/ossconfig.do", obj.toString(), callback);
        } catch (Exception e) {
            // A build failure here is reported with CODE_UNKNOWN. An Error is only logged.
            callback.onError(ToolUI.getString(R.string.err_parse), HttpCallBack.CODE_UNKNOWN, null);
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取阿里云stsToken
     *
     * @param httpCallBack
     */
    public static void getOssStsToken(HttpCallBack httpCallBack) {
        // The body holds only the info block, with neither param nor postData.
        JSONObject object = new JSONObject();
        try {
            object.put("info", HDRequest.getInfo(getContext()));
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/oss/getStsToken.do", object.toString(), httpCallBack);
        } catch (Exception e) {
            // A build failure is reported with CODE_UNKNOWN and null data; an Error is only
            // printed.
            httpCallBack.onError(ToolUI.getString(R.string.err_parse), HttpCallBack.CODE_UNKNOWN, null);
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /*
    * 获取分析问题
    *
    * */
    public static void getAnalysisProblem(String batchId, String type, String checkItemId, HttpCallBack callback, int tag) {
        // Sends userId, batchId, type and checkItemId in param; a build failure is only printed
        // and callback is not called.
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userId", UserMgr.getUserId(getContext()));
            param.put("batchId", batchId);
            param.put("type", type);
            param.put("checkItemId", checkItemId);
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("param", param);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/analysisProblem/data.do", obj.toString(), callback, tag);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * 查看版本
     *
     * @param apkcode
     * @param apkname
     * @param callback
     * @param tag
     */
    public static void getVersion(int apkcode, String apkname, HttpCallBack callback, int tag) {
        // Sends apkcode and apkname in postData, with apktype always set to "Android".
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("apkcode", apkcode);
            param.put("apkname", apkname);
            param.put("apktype", "Android");
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("postData", param);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/appUpdate/checkUpdate.do", obj.toString(), callback);
        } catch (Exception e) {
            // A build failure is reported with CODE_UNKNOWN and null data.
            callback.onError(ToolUI.getString(R.string.err_parse), HttpCallBack.CODE_UNKNOWN, null);
            e.printStackTrace();
        }
    }

    /**
     * Sends {info, param:{userId, batchId}}, passes the tag on, and only prints a build failure.
     */
    public static void getRoomAcceptKeyStat(String batchId, HttpCallBack callBack, int tag) {
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userId", UserMgr.getUserId(getContext()));
            param.put("batchId", batchId);
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("param", param);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/getRoomAcceptKeyStat.do", obj.toString(), callBack, tag);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same body as getRoomAcceptKeyStat; only the endpoint differs.
     */
    public static void getCheckItemProblemStat(String batchId, HttpCallBack callBack, int tag) {
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userId", UserMgr.getUserId(getContext()));
            param.put("batchId", batchId);
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("param", param);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/getCheckItemProblemStat.do", obj.toString(), callBack, tag);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same body as getRoomAcceptKeyStat; only the endpoint differs.
     */
    public static void getRoomStatusStat(String batchId, HttpCallBack callBack, int tag) {
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userId", UserMgr.getUserId(getContext()));
            param.put("batchId", batchId);
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("param", param);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/getRoomStatusStat.do", obj.toString(), callBack, tag);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {info, param:{userId}} with the tag, and only prints a build failure.
     */
    public static void getUserBatchs(HttpCallBack callBack, int tag) {
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userId", UserMgr.getUserId(getContext()));
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("param", param);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/getUserBatchs.do", obj.toString(), callBack, tag);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新户型图
     */
    public static void updateDiagramFile(String buildingInfo) throws JSONException {
        // Parses a building sync result and passes its floors on to the overload below with a null
        // callback, so results are only logged.
        JSONObject root = new JSONObject(buildingInfo);
        JSONObject data = root.getJSONObject("data");
        RoomTypeFloorMgr roomTypeFloorMgr = new RoomTypeFloorMgr(BaseApplication.getInstance().getApplicationContext());
        List<RoomTypeFloor> roomTypeFloors = roomTypeFloorMgr.getList(data);
        updateDiagramFile(roomTypeFloors, null);
    }

    /**
     * Starts a download of diagram images that are missing on disk; the callback, if given, gets a
     * summary string instead of data.
     */
    public static void updateDiagramFile(final List<RoomTypeFloor> roomTypeFloors, final HttpCallBack callback) {
        //设置OssConfig
        SpMgr.putOssConfig(C.Oss.OSS_CONFIG_RC);
        // images is final because the download callback reads its size when it counts failures.
        final List<RoomTypeFloor> images = new ArrayList<>();
        for (RoomTypeFloor floor : roomTypeFloors) {
            // A floor is queued only if it is not null, its local diagram file is missing and it
            // has a diagram id; with five floors, two already on disk and one with no id, two are
            // queued.
            if (floor != null && !FileUtils.isFileExist(floor.getDiagramImageLocalPath()) && !StringUtil.isEmpty(floor.getDiagramId()))
                images.add(floor);
        }
        if (images.size() > 0) {
            LogUtils.d("下载户型图总计：" + images.size() + "张");
            // The download runs on the download pool, so the callbacks below are not called on the
            // caller's thread.
            ThreadPoolFactory.getDownLoadPool().execute(new Runnable() {
                @Override
                public void run() {
                    new OssImageUtils<RoomTypeFloor>().ossImageDownload(images, new OssImageUtils.OssCallback<RoomTypeFloor>() {
                        @Override
                        public void onProgress(String progress) {
                            LogUtils.e("process " + progress);
                        }

                        @Override
                        public void succeedOssImageInfoList(final List<RoomTypeFloor> succeedOssImageInfoList) {
                            LogUtils.d("下载图片成功：" + succeedOssImageInfoList.size() + "张");
                            // The failed count is the number queued minus the number that
                            // succeeded: with 4 queued and 3 done, the message reports 3 succeeded
                            // and 1 failed.
                            if (callback != null)
                                callback.onSuccess("下载完成。\n成功 " + succeedOssImageInfoList.size() + " 张\n失败 " + (images.size() - succeedOssImageInfoList.size()) + " 张", null);
                        }

                        @Override
                        public void succeed() {
                            // succeed() only writes a log line; the caller hears of results only
                            // through succeedOssImageInfoList.
                            LogUtils.d("下载成功");
                        }

                        @Override
                        public void fialed() {
                            // An overall failure is only logged, and callback is not told.
                            LogUtils.e("网络不给力，下载图片失败！！！");
                        }
                    });
                }
            });
        } else {
            // With nothing to download, onSuccess is called at once on the caller's thread.
            if (callback != null) callback.onSuccess("已全部下载", null);
        }
    }

    /**
     * 备份数据
     */
    public static void backupUpload() {
        // Runs on the normal pool and posts the delivery records confirmed since the last
        // successful backup; nothing is returned to the caller.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                // Sign images and deliveries are loaded in full once, before the loop, and
                // filtered in memory.
                List<SignImage> signImageList = new SignImageMgr(getContext()).findAll();
                List<RoomDeliveries> roomDeliveriesList = new RoomDeliveriesMgr(getContext()).findAll();
                RoomMgr roomMgr = new RoomMgr(getContext());
                JSONArray array = new JSONArray();
                try {
                    JSONObject param = new JSONObject();
                    JSONObject userId = new JSONObject();
                    userId.put("userId", UserMgr.getUserId(getContext()));
                    param.put("info", HDRequest.getInfo(getContext()));
                    param.put("param", userId);
                    // An empty lastUpdate means no backup has succeeded yet, so every delivery
                    // record is included.
                    String lastUpdate = UserMgr.getLastUpdate();
                    for (RoomDeliveries dly : roomDeliveriesList) {
                        //只备份上次备份之后确认的记录
                        if (!StringUtil.isEmpty(lastUpdate)) {
                            String confirmTime = dly.getConfirmTime();
                            // Once a backup has succeeded, a record with no confirm time is never
                            // sent.
                            if (StringUtil.isEmpty(confirmTime)) {
                                continue;
                            }
                            //confirmTime<lastUpdate
                            if (DateUtils.compareDate(lastUpdate, confirmTime) > 0) {
                                // A positive result from compareDate(lastUpdate, confirmTime)
                                // skips the record, so only records confirmed since the last
                                // backup stay.
                                continue;
                            }
                        }
                        JSONObject o = new JSONObject();
                        String rd_PhotoPath = "";
                        for (SignImage signImage : signImageList) {
                            if (StringUtil.isEmpty(signImage.getPiciId())) {
                                if (dly.getRoomId().equals(signImage.getId())) {
                                    rd_PhotoPath = signImage.getPathLocal();
                                }
                            } else if (dly.getBatchId().equals(signImage.getPiciId())
                                    && dly.getBuildingId().equals(signImage.getBuildingId())) { //批次和楼栋相同
                                if (dly.getRoomId().equals(signImage.getId())) {
                                    rd_PhotoPath = signImage.getPathLocal();
                                }
                            }
                        }
                        // deviceType is always "0" for records sent from here.
                        o.put("deviceType", "0");
                        o.put("id", dly.getId());
                        o.put("batchId", dly.getBatchId());
                        o.put("projectId", dly.getProjectId());
                        o.put("phaseId", dly.getPhaseId());
                        o.put("buildingId", dly.getBuildingId());
                        o.put("unitId", dly.getUnitId());
                        o.put("roomId", dly.getRoomId());
                        o.put("status", dly.getStatus());
                        Room r = roomMgr.findById(dly.getRoomId());
                        // downloadStatus is "1" when the room is stored locally and "0" when
                        // findById returns null.
                        o.put("downloadStatus", r == null ? "0" : "1");
                        o.put("engineerName", dly.getEngineerName());
                        o.put("time", dly.getTime());
                        o.put("userId", dly.getUserId());
                        o.put("cstPhone", dly.getCstPhone());
                        int score = 0;
                        // A score that is not a digit string is sent as 0; for "85" it is sent as
                        // the number 85.
                        if (StringUtil.isDigit(dly.getScore())) {
                            score = Integer.parseInt(dly.getScore());
                        }
                        o.put("score", score);
                        o.put("remark", "");
                        o.put("acceptKey", dly.isAcceptKey());
                        String acceptTime = dly.getAcceptTime();
                        if (StringUtil.isEmpty(acceptTime)) {
                            // An empty accept time is made null, and org.json then drops the
                            // acceptTime key, so the server sees no value at all.
                            acceptTime = null;
                        }
                        o.put("acceptTime", acceptTime);
                        o.put("proxyKey", dly.isProxyKey());
                        o.put("confirmProblem", dly.isConfirmProblem());
                        o.put("confirmTime", dly.getConfirmTime());

                        o.put("dbbh", dly.getDbbh());
                        o.put("sbbh", dly.getSbbh());
                        o.put("qbbh", dly.getQbbh());
                        o.put("dbds", dly.getDbds());
                        o.put("sbds", dly.getSbds());
                        o.put("qbds", dly.getQbds());
                        o.put("situation", dly.getSituation());
                        o.put("yslyqk", dly.getYslyqk());
                        o.put("signImgBucket", dly.getSignImgBucket());
                        o.put("signImgObjectName", dly.getSignImgObjectName());
                        array.put(o);
                    }
                    // Deliveries travel as a bare array in postData, with userId kept in param.
                    param.put("postData", array);
                    // Posting depends on the loaded delivery list not being empty; the filtered
                    // array itself can still be empty.
                    if (roomDeliveriesList != null && roomDeliveriesList.size() > 0) {
                        LogUtils.e("https://inspection.example/roomacceptance/mobile/roomDelivery/bak.do" + "  " + param.toString());
                        // Posted straight through OkHttpUtils with C.TIME_OUT as the connect,
                        // write and read timeout and the application context as the tag, rather
                        // than through HttpUtils.
                        OkHttpUtils.post("https://inspection.example/roomacceptance/mobile/roomDelivery/bak.do")
                                .connTimeOut(C.TIME_OUT)
                                .writeTimeOut(C.TIME_OUT)
                                .readTimeOut(C.TIME_OUT)
                                .tag(BaseApplication.getInstance().getApplicationContext())
                                .postJson(param.toString())
                                .execute(new StringCallBack(new HttpCallBack() {
                                    // The wrapped HttpCallBack does nothing, because onResponse
                                    // and onError below are overridden and handle the result
                                    // themselves.
                                    @Override
                                    public void onError(String errMsg, int errCode, String errData) {
                                    }

                                    @Override
                                    public void onSuccess(String result, Object request) {

                                    }
                                }, 1) {
                                    @Override
                                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                                        // Only a reply with success true moves lastUpdate forward;
                                        // any other reply keeps it, so the same records are sent
                                        // again on the next run.
                                        try {
                                            JSONObject obj = new JSONObject(s);
                                            boolean success = obj.getBoolean("success");
                                            if (success) {
                                                // The time saved is the current time in
                                                // DateStyle.YYYY_MM_DD_HH_MM_SS format, the value
                                                // the next backup compares against.
                                                UserMgr.saveLastUpdate(DateUtils.longToDate(DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(), System.currentTimeMillis()));
                                                LogUtils.e("-----------------  update time");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } catch (Error e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Network errors are ignored, and since lastUpdate is
                                    // unchanged, the next backup covers the same records again.
                                    @Override
                                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {

                                    }
                                });
                    } else {
                        // Logged when the delivery table is empty, in which case no request is
                        // made.
                        LogUtils.e("**************** 没有未备份数据 ***************");
                    }
                } catch (Exception e) {
                    // Any failure while building or posting is printed, with nothing saved and no
                    // retry.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取热点数据
     */
    public static void getCheckItemHot(HttpCallBack callBack) {
        // Sends {info, param:{userId}} with no tag, and only prints a build failure.
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userId", UserMgr.getUserId(getContext()));
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("param", param);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/checkitemdesc/getCheckItemDescHots.do", obj.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取更新批次
     */
    public static void getBatchUpdate(List<Pici> batchList, HttpCallBack callback) {
        // Builds one check entry for each downloaded building in each batch, so the server can
        // answer which of them have newer data.
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        JSONArray list = new JSONArray();
        JSONObject postData = new JSONObject();
        try {
            param.put("userId", UserMgr.getUserId(getContext()));
            //批次
            BatchUpdateMgr batchUpdateMgr = new BatchUpdateMgr(getContext());
            // Batches are walked in list order; each batch's downloaded buildings add one item
            // apiece.
            for (int j = 0; j < batchList.size(); j++) {
                Pici c = batchList.get(j);
                //楼栋
                List<Building> buildings = c.getBuildings();
                // A batch whose building list is null adds nothing.
                if (buildings != null) {
                    for (int i = 0; i < buildings.size(); i++) {
                        Building building = buildings.get(i);
                        // Only buildings whose isDownload is exactly "1" are checked, since they
                        // are the ones with data stored locally.
                        if ("1".equals(building.getIsDownload())) {
                            JSONObject item = new JSONObject();
                            item.put("batchId", c.getId());
                            item.put("buildingId", building.getId());
                            BatchUpdate batchUpdate = batchUpdateMgr.findByBatchBuilding(c.getId(), building.getId());
                            // With no stored update record, or a blank local date, createDate is
                            // "1970-01-01 00:00:00", which makes every server change look newer.
                            item.put("createDate", batchUpdate == null || StringUtil.isBlank(batchUpdate.getLocalUpdateDate()) ? "1970-01-01 00:00:00" : batchUpdate.getLocalUpdateDate());
                            list.put(item);
                        }
                    }
                }
            }
            // With no downloaded building, no request is made, and the callback gets onError with
            // CODE_UNKNOWN and null data.
            if (list.length() > 0) {
                postData.put("checkDataParam", list);
                obj.put("info", HDRequest.getInfo(getContext()));
                obj.put("param", param);
                obj.put("postData", postData);
                HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/syncdata/checkData.do", obj.toString(), callback);
            } else {
                callback.onError("无楼栋需要检测", HttpCallBack.CODE_UNKNOWN, null);
            }
        } catch (Exception e) {
            // An exception here, such as a null batchList, is only printed and callback is not
            // called.
            e.printStackTrace();
        }
    }

    /**
     * Sends the image records in postData.roomAcceptanceImgs, with userId in param.
     */
    public static void uploadImageData(List<RoomPhotoInfo> imglist, HttpCallBack callback) {
        JSONObject obj = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            param.put("userId", UserMgr.getUserId(ToolUI.getContext()));
            obj.put("info", HDRequest.getInfo(getContext()));
            obj.put("param", param);
            // postData is added before it is filled; org.json keeps a reference to it, so the
            // array added below still shows up when obj is turned into a string.
            obj.put("postData", postData);
            // With a null or empty list, postData stays {} and the request is still sent.
            if (imglist != null && imglist.size() > 0) {
                JSONArray roomAcceptanceImgs = new JSONArray();
                for (RoomPhotoInfo img : imglist) {
                    JSONObject room = new JSONObject();
                    room.put("appId", img.getAppId());
                    // imgDesc and imgName both carry the image name, and imgPath carries the local
                    // file path.
                    room.put("imgDesc", img.getImgName());
                    room.put("roomId", img.getRoomId());
                    room.put("positionId", img.getPartId());
                    room.put("positionName", img.getPart());
                    room.put("imgPath", img.getLocalPath());
                    room.put("bucket", img.getBucket());
                    room.put("objectName", img.getObjectName());
                    room.put("imgName", img.getImgName());
                    roomAcceptanceImgs.put(room);
                }
                postData.put("roomAcceptanceImgs", roomAcceptanceImgs);
            }
            // No tag is set, and a build failure is only printed without calling callback.
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/mobile/raimg/uploaddata.do", obj.toString(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
