/*
 * Static helpers for the PP module that talk to the server and to OSS. The upload methods first
 * store the PP OSS configuration through SpMgr, then work on a thread pool: they load records
 * still waiting for upload, derive each object key from the project split found for the batch, and
 * hand the list to OssImageUtils. The request methods build a JSON body with an "info" object from
 * HDRequest, a "param" object carrying the user id and, for uploads, a "postData" part, then post
 * it with HttpUtils.httpBuild. getBuildingInfo downloads building data and writes it to the local
 * tables through write2Db before reporting success. downloadProblemImage fetches only the problem
 * and rectify images that are missing on the device.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.model.OssUpRoDownInfo;
import com.alrebex.roomacceptance.model.PPBatchUnitCheckItem;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.model.PPConfirmProblemRecord;
import com.alrebex.roomacceptance.model.PPProblemRectifyRecord;
import com.alrebex.roomacceptance.model.PPProblemReturnRecord;
import com.alrebex.roomacceptance.model.PPProjectSplite;
import com.alrebex.roomacceptance.model.PPRoomCheckPointConnection;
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

public class HttpPPMgr {
    /**
     * Passes null for unitId; the other overload tests unitId with StringUtil.isBlank to choose
     * between the per-unit query and the whole-batch query.
     */
    public static void uploadProblemImage(final String buildId, OssImageUtils.OssCallback<PPCheckProblemImage> callBackI){
        uploadProblemImage(buildId,null,callBackI);
    }
    /**
     * 获取问题图片上传
     * @param buildId     batchId
     * @param unitId     unitId
     * @param callBackI
     */
    public static void uploadProblemImage(final String buildId,final String unitId, OssImageUtils.OssCallback<PPCheckProblemImage> callBackI){
        // The PP OSS configuration key is stored before the work is queued; every upload method in
        // this class does this first.
        SpMgr.putOssConfig(C.Oss.OSS_CONFIG_PP);
        // The body runs on the net-status pool, so this method returns at once and callBackI is
        // invoked from a pool thread, not from the caller's thread.
        ThreadPoolFactory.getNetStatusPool().execute(new Runnable() {
            @Override
            public void run() {
                List<PPCheckProblemImage> unFinished=null;
                // With a non-blank unitId, only that unit's unuploaded images in batch buildId are
                // sent; otherwise every unuploaded image of the batch is sent.
                if (!StringUtil.isBlank(unitId)){
                    unFinished = new PPCheckProblemImageMgr(getContext()).findUnuploadProblemImagesByUnit(buildId,unitId);
                }else{
                    unFinished = new PPCheckProblemImageMgr(getContext()).findUnuploadProblemImages(buildId);
                }

                // A null or empty list means there is nothing to send, so callBackI.succeed() is
                // called without contacting OSS.
                if (unFinished != null && unFinished.size() > 0) {

                    // 获取图片文件在OSS上的路径
                    PPProjectSplite projectSplite = new PPProjectMgr(getContext()).findByBatchId(buildId);
                    for (PPCheckProblemImage image: unFinished){
                        // Object key example: project split id "p1" and image path
                        // ".../photos/a.jpg" give OSS_PP_BASE_DIR/p1/a.jpg, with File.separator as
                        // the separator. The key is set on the same objects that are passed to the
                        // upload.
                        image.setObjectName(C.Oss.OSS_PP_BASE_DIR + File.separator + projectSplite.getId()
                                + File.separator + FileUtils.getFileName(image.getImgPath()));
                    }

                    OssImageUtils<PPCheckProblemImage> ossImageUtils = new OssImageUtils<>();
                    ossImageUtils.ossImageUpload(unFinished, callBackI);
                } else {
                    callBackI.succeed();
                }
            }
        });
    }

    public static void uploadRectifyRecordImage(final String batchId,final List<PPProblemRectifyRecord> res,final List<OssUpRoDownInfo> upLoadUnFinisheds,OssImageUtils.OssCallback<OssUpRoDownInfo> callBackI){
        SpMgr.putOssConfig(C.Oss.OSS_CONFIG_PP);
        ThreadPoolFactory.getNetStatusPool().execute(new Runnable() {
            @Override
            public void run() {
                if (upLoadUnFinisheds != null && upLoadUnFinisheds.size() > 0) {

                    // 获取图片文件在OSS上的路径
                    PPProjectSplite projectSplite = new PPProjectMgr(getContext()).findByBatchId(batchId);
                    for (OssUpRoDownInfo re : upLoadUnFinisheds){
                        // Same key layout as problem images, but with a "rectifyImages" folder
                        // after the project id, e.g. OSS_PP_BASE_DIR/p1/rectifyImages/r.jpg. The
                        // caller chooses the list here; nothing is read from the database except
                        // the project split.
                        re.setObjectKey(C.Oss.OSS_PP_BASE_DIR + File.separator + projectSplite.getId()
                                + File.separator +"rectifyImages" + File.separator + FileUtils.getFileName(re.getImagePath()));
                    }

                    OssImageUtils<OssUpRoDownInfo> ossImageUtils = new OssImageUtils<>();
                    ossImageUtils.ossImageUpload(upLoadUnFinisheds, callBackI);
                } else {
                    callBackI.succeed();
                }
            }
        });
    }

    public static void uploadSignImage(final String buildId, final String roomId, OssImageUtils.OssCallback<PPConfirmProblemRecord> callBackI){
        SpMgr.putOssConfig(C.Oss.OSS_CONFIG_PP);
        // Signature uploads run on the normal pool rather than the net-status pool used by the
        // other two upload methods.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                // Loads the confirm records of this batch and room whose signature image still
                // needs uploading.
                List<PPConfirmProblemRecord> unFinished = new PPConfirmProblemRecordMgr(getContext()).querySignNeedUpload(buildId,roomId);
                if (unFinished != null && unFinished.size() > 0) {

                    // 获取图片文件在OSS上的路径
                    PPProjectSplite projectSplite = new PPProjectMgr(getContext()).findByBatchId(buildId);
                    for (PPConfirmProblemRecord record: unFinished){
                        // Signature keys go under a "sign" folder, e.g.
                        // OSS_PP_BASE_DIR/p1/sign/s.png, and are taken from the local signature
                        // path's file name.
                        record.setSignObjectName(C.Oss.OSS_PP_BASE_DIR + File.separator + projectSplite.getId()
                                + File.separator +"sign" + File.separator + FileUtils.getFileName(record.getSignLocalPath()));
                    }

                    OssImageUtils<PPConfirmProblemRecord> ossImageUtils = new OssImageUtils<>();
                    ossImageUtils.ossImageUpload(unFinished, callBackI);
                } else {
                    callBackI.succeed();
                }
            }
        });
    }

    public static void uploadQuestion(List<PPCheckItemQuestion> questions, List<PPProblemReturnRecord> returnRecords, List<PPProblemRectifyRecord> rectifyRecords,List<PPConfirmProblemRecord>cprs, List<PPBatchUnitCheckItem> unitCheckItems, StringCallBack.HttpCallBack httpCallBack) {
        // Builds the whole sync body on the calling thread, including one image-table query per
        // question, then posts it to the ppuploaddata endpoint.
        try{
            JSONObject rootJson = new JSONObject();
            JSONObject paramJson = new JSONObject();
            JSONObject postData = new JSONObject();

            JSONArray postQArray = new JSONArray();
            JSONArray postPicArray = new JSONArray();
            JSONArray postReArray = new JSONArray();
            JSONArray postRectArray = new JSONArray();
            JSONArray postCprs = new JSONArray();
            JSONArray postUnitCheckItems = new JSONArray();
            for (PPCheckItemQuestion pp : questions) {
                JSONObject temp = new JSONObject();
                // "id" is always present. It stays "" unless the question has a non-empty server
                // id.
                temp.put("id", "");
                if (!StringUtil.isEmpty(pp.getId())){
                    temp.put("id", pp.getId());
                }

                temp.put("appId", pp.getAppId());
                temp.put("projectId", pp.getProjectId());
                temp.put("phaseId", pp.getPhaseId());
                temp.put("batchId", pp.getBatchId());
                temp.put("buildingId", pp.getBuildingId());
                temp.put("unitId", pp.getUnitId());
                temp.put("roomId", pp.getRoomId());
                // Several JSON keys differ from the getter names: pubtypeName comes from getPart,
                // checkItemName from getItemName, checkItemDescRemarks from getDesc and
                // directionName from getFw.
                temp.put("pubtypeName", pp.getPart());
                temp.put("userId", pp.getUserId());
                temp.put("userName", pp.getUserName());

                temp.put("status", pp.getStatus());
                temp.put("x", pp.getX());
                temp.put("y", pp.getY());
                temp.put("remark", pp.getRemark());
                temp.put("invalidRemark", pp.getInvalidRemark());
                temp.put("positionId", pp.getPositionId());
                temp.put("checkItemId", pp.getCheckItemId());
                temp.put("checkItemName", pp.getItemName());
                temp.put("checkItemDescId", pp.getCheckItemDescId());
                temp.put("checkItemDescRemarks", pp.getDesc());
                temp.put("direction", pp.getDirection());
                temp.put("directionName", pp.getFw());
                temp.put("emergencyDegree", pp.getEmergencyDegree());
                temp.put("contractorId", pp.getContractorId());
                temp.put("registerDate", pp.getRegisterDate());
                temp.put("confirmTime", pp.getConfirmTime());
                temp.put("passTime", pp.getPassTime());
                temp.put("identifier", pp.getIdentifier());
                temp.put("identifierCode", pp.getIdentifierCode());
                temp.put("professionId", pp.getProfessionId());
                temp.put("professionName", pp.getProfessionName());
                temp.put("pubId", pp.getPubId());
                temp.put("pubName", pp.getPubName());
                temp.put("version", pp.getVersion());


                // Images are looked up by the question's appId, not its server id. All images of
                // all questions go into one flat checkProblemImgs array and are linked back
                // through appProblemId.
                List<PPCheckProblemImage> pics = new PPCheckProblemImageMgr(ToolUI.getContext()).findListByAppProblemId(pp.getAppId());
                for (PPCheckProblemImage ppc : pics) {
                    JSONObject t = new JSONObject();
                    t.put("appId", ppc.getAppId());
                    t.put("imgDesc", ppc.getImgDesc());
                    t.put("problemId", ppc.getProblemId());
                    t.put("appProblemId", ppc.getAppProblemId());
                    t.put("imgPath", ppc.getImgPath());

                    t.put("bucket", ppc.getBucket());
                    t.put("objectName", ppc.getObjectName());
                    t.put("imgName", ppc.getImgName());

                    postPicArray.put(t);
                }
                postQArray.put(temp);
            }
            for(PPProblemReturnRecord prr : returnRecords){
                JSONObject temp = new JSONObject();
                temp.put("id", prr.getId());
                temp.put("problemAppId", prr.getProblemAppId());
                temp.put("userId", prr.getUserId());
                temp.put("userName", prr.getUserName());
                temp.put("type", prr.getType());
                temp.put("returnTime", prr.getReturnTime());
                temp.put("remark", prr.getRemark());
                postReArray.put(temp);
            }
            for(PPProblemRectifyRecord prt : rectifyRecords){
                JSONObject temp = new JSONObject();
                temp.put("id", prt.getId());
                temp.put("problemId", prt.getProblemId());
                temp.put("userId", prt.getUserId());
                temp.put("userName", prt.getUserName());
                // images is sent as the stored string, the same field that getImagesByR splits
                // into bucket,key pairs.
                temp.put("images", prt.getImages());
                temp.put("rectifyTime", prt.getRectifyTime());
                temp.put("rectifyDesc", prt.getRectifyDesc());
                temp.put("rejectDesc", prt.getRejectDesc());
                temp.put("type", prt.getType());
                postRectArray.put(temp);
            }
            for(PPConfirmProblemRecord cpr : cprs){
                JSONObject temp = new JSONObject();
                temp.put("id", cpr.getId());
                temp.put("batchId", cpr.getBatchId());
                temp.put("confirmTime", cpr.getConfirmTime());
                // null2Empty keeps these keys in the JSON, because org.json's JSONObject.put with
                // a null value removes the key instead of storing it.
                temp.put("problemAppIds", null2Empty(cpr.getProblemAppIds()));
                temp.put("checkItemIds", null2Empty(cpr.getCheckItemIds()));
                temp.put("checkItemNames", null2Empty(cpr.getCheckItemNames()));
                temp.put("noCheckItemNames", null2Empty(cpr.getNoCheckItemNames()));
                temp.put("roomId", cpr.getRoomId());
                temp.put("unitId", cpr.getUnitId());
                temp.put("positionId", cpr.getPositionId());
                temp.put("signBucket",null2Empty(cpr.getSignBucket()));
                temp.put("signId", null2Empty(cpr.getSignObjectName()));
                temp.put("userId", cpr.getUserId());
                temp.put("userName", cpr.getUserName());
                postCprs.put(temp);
            }

            for(PPBatchUnitCheckItem unitCheckItem : unitCheckItems){
                JSONObject obj = new JSONObject();
                obj.put("id",unitCheckItem.getId());
                // The server's "roomId" key is filled from the item's unit id.
                obj.put("roomId",unitCheckItem.getUnitId());
                obj.put("batchId",unitCheckItem.getBatchId());
                obj.put("checkItemId",unitCheckItem.getCheckItemId());
                postUnitCheckItems.put(obj);
            }
            // Each of the six input lists becomes one array under postData. An empty list still
            // sends an empty array, and a null list throws in its loop before anything is posted.
            postData.put("checkProblems", postQArray);
            postData.put("checkProblemImgs",postPicArray);
            postData.put("prrs",postReArray);
            postData.put("problemRectifyRecords",postRectArray);
            postData.put("cprs",postCprs);
            postData.put("batchRoomCheckItems",postUnitCheckItems);

            // Only userId goes into param; the records themselves travel in postData.
            paramJson.put("userId", UserMgr.getUserId(getContext()));
            rootJson.put("info", HDRequest.getInfo(getContext()));
            rootJson.put("param", paramJson);
            rootJson.put("postData", postData);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/pubposition/mobile/syncdata/ppuploaddata.do", rootJson.toString(), httpCallBack);
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error error){
            error.printStackTrace();
        }
    }


    //上传签字记录
    public static void uploadConfirmProblemRecord(List<PPConfirmProblemRecord> cpr, StringCallBack.HttpCallBack httpCallBack){
        JSONObject rootJson = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            rootJson.put("info", HDRequest.getInfo(getContext()));
            for (PPConfirmProblemRecord r : cpr){
                // Null entries in the list are skipped rather than sent.
                if (r == null) continue;
                JSONObject cprJson = new JSONObject();
                // Sends a smaller field set than the cprs array in uploadQuestion. The array
                // itself is the postData value, and no param object is added.
                cprJson.put("id",r.getId());
                cprJson.put("batchId",r.getBatchId());
                cprJson.put("confirmTime",r.getConfirmTime());
                cprJson.put("problemAppIds",null2Empty(r.getProblemAppIds()));
                cprJson.put("roomId",r.getRoomId());
                cprJson.put("signBucket",null2Empty(r.getSignBucket()));
                cprJson.put("signId", null2Empty(r.getSignObjectName()));
                cprJson.put("userId",r.getUserId());
                cprJson.put("userName",r.getUserName());
                array.put(cprJson);
            }

            rootJson.put("postData",array);
            HttpUtils.httpBuild(ToolUI.getContext(), "https://inspection.example/roomacceptance/pubposition/mobile/mroom/uploadcprs.do", rootJson.toString(), httpCallBack);
        }catch(Exception e){
            e.printStackTrace();
            // CODE_UNKNOWN is the code this class reports for a failure while building a request or
            // parsing a reply.
            httpCallBack.onError(ToolUI.getString(R.string.err_parse), StringCallBack.HttpCallBack.CODE_UNKNOWN, null);
        }

    }

    /**
     * 获取问题列表
     * @param context
     * @param pubId
     * @param batchId
     * @param httpCallBack
     * @param obj
     */
    public static void getProblems(Context context,String pubId,String batchId,StringCallBack.HttpCallBack httpCallBack, Object obj){
        // Asks for the problems of one public area and batch. obj is passed to HttpUtils.httpBuild
        // unchanged.
        try {
            JSONObject rootJson = new JSONObject();
            JSONObject paramJson = new JSONObject();
            paramJson.put("userId", UserMgr.getUserId(context));
            paramJson.put("pubId",pubId);
            paramJson.put("batchId",batchId);
            rootJson.put("info", HDRequest.getInfo(context));
            rootJson.put("param", paramJson);
            HttpUtils.httpBuild(context, "https://inspection.example/roomacceptance/pubposition/mobile/checkproblem/getproblems.do", rootJson.toString(), httpCallBack, obj);
        } catch (Exception e) {
            // As in uploadQuestion, a build failure is only printed and the callback is not told.
            e.printStackTrace();
        }catch (Error e) {
            e.printStackTrace();
        }
    }

    public static void getRoomDelivery(Context context,String batchId,StringCallBack.HttpCallBack httpCallBack, Object obj){
        // Same request shape as getProblems, but keyed only by batchId and aimed at the
        // room-delivery endpoint.
        try {
            JSONObject rootJson = new JSONObject();
            JSONObject paramJson = new JSONObject();
            paramJson.put("userId", UserMgr.getUserId(context));
            paramJson.put("batchId",batchId);
            rootJson.put("info", HDRequest.getInfo(context));
            rootJson.put("param", paramJson);
            HttpUtils.httpBuild(context, "https://inspection.example/roomacceptance/pubposition/mobile/checkproblem/getroomdeliverys.do", rootJson.toString(), httpCallBack, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error e) {
            e.printStackTrace();
        }
    }

    private static Context getContext() {
        // The application context is used so that these static helpers hold no Activity context.
        return BaseApplication.getInstance().getApplicationContext();
    }

    public static void getProject(StringCallBack.HttpCallBack httpCallBack) {
        // When the caller gives no httpcode, Integer.MIN_VALUE is passed as that argument.
        getProject(httpCallBack, Integer.MIN_VALUE);
    }

    public static void getProject(StringCallBack.HttpCallBack httpCallBack, int httpcode) {
        try {
            JSONObject rootJson = new JSONObject();
            JSONObject paramJson = new JSONObject();
            paramJson.put("userId", UserMgr.getUserId(getContext()));
            rootJson.put("info", HDRequest.getInfo(getContext()));
            rootJson.put("param", paramJson);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/pubposition/mobile/syncdata/syncproject.do", rootJson.toString(), httpCallBack, httpcode);
        } catch (Exception e) {
            // Unlike getProblems and getRoomDelivery, a build failure here is reported to the
            // callback as err_parse with CODE_UNKNOWN.
            httpCallBack.onError(ToolUI.getString(R.string.err_parse), StringCallBack.HttpCallBack.CODE_UNKNOWN, null);
            e.printStackTrace();
        }
    }
    /*请求核心数据*/
    public static void getBuildingInfo(final String batchId, final String buildId, final StringCallBack.HttpCallBack httpCallBack) {
        // The body is built on the calling thread; only the network call and the database writes
        // move to pool threads.
        JSONObject rootJson = new JSONObject();
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("userId", UserMgr.getUserId(getContext()));
            paramJson.put("buildingId", buildId);
            paramJson.put("batchId", batchId);
            rootJson.put("info", HDRequest.getInfo(getContext()));
            rootJson.put("param", paramJson);
            ThreadPoolFactory.getDownLoadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The request runs on the download pool with the 60-second timeout
                    // C.TIME_OUT_60S, so this method returns before any reply arrives.
                    HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/pubposition/mobile/syncdata/syncbuilding.do", rootJson.toString(), C.TIME_OUT_60S, new StringCallBack.HttpCallBack() {
                        @Override
                        public void onError(final String errorMsg, final int errorCode, final String errorData) {
                            // Network errors are passed to the caller unchanged; nothing is
                            // written to the database.
                            httpCallBack.onError(errorMsg, errorCode, errorData);
                        }

                        @Override
                        public void onSuccess(final String result, final Object requestCode) {
                            // The reply is handed to the normal pool, and write2Db finishes before
                            // onSuccess fires, so a caller reacting to success finds the data
                            // already stored.
                            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        write2Db(result);
                                        httpCallBack.onSuccess(result, requestCode);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A JSONException from parsing or writing becomes
                                        // err_parse with CODE_UNKNOWN and onSuccess is skipped.
                                        // Tables written before the failure keep their new rows.
                                        httpCallBack.onError(ToolUI.getString(R.string.err_parse), StringCallBack.HttpCallBack.CODE_UNKNOWN, null);
                                        return;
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
     * Parses the reply and passes its "data" object to one manager per table in a fixed order. If
     * "data" is missing, getJSONObject throws a JSONException and nothing is written.
     */
    private static void write2Db(String result) throws JSONException {
        Context context = ToolUI.getContext();
        JSONObject json = new JSONObject(result);
        JSONObject data = json.getJSONObject("data");
        //写入数据到数据库中
        new PPPubPositionMgr(context).sync(data);
        new PPBuildingMgr(context).addOrUpdate(data);
        new PPFloorUnitMgr(context).addOrUpdate(data);
        new PPFloorMgr(context).addOrUpdate(data);
        new PPRoomMgr(context).addOrUpdate(data);
        PPRoomCheckPointMgr roomCheckPointMgr = new PPRoomCheckPointMgr(context);
        List<PPRoomCheckPointConnection> connList = roomCheckPointMgr.getList(data); //需要先删除之前的, 根据positionId
        for (PPRoomCheckPointConnection item : connList) {
            // Every positionId in the reply has its old connections deleted before addOrUpdate, so
            // connections missing from the new reply do not stay for those positions. A positionId
            // that appears twice is just deleted twice.
            roomCheckPointMgr.deleteByPositionId(item.getPositionId());
        }
        roomCheckPointMgr.addOrUpdate(data);
        new PPCheckItemMgr(context).addOrUpdate(data);
        new PPRoomCheckItemMgr(context).addOrUpdate(data);
        new PPPiciCheckItemMgr(context).addOrUpdate(data);
        new PPCheckItemQuestionDescMgr(context).addOrUpdate(data);
        PPRoomDeliveriesMgr roomDeliveriesMgr = new PPRoomDeliveriesMgr(context);
        // Room deliveries are first turned into a list by getList, then stored.
        roomDeliveriesMgr.addOrUpdate(roomDeliveriesMgr.getList(data));
    }

    /**
     * 下载图片
     * @param buildingId 楼栋ID
     */
    public static void downloadProblemImage(final String buildingId, final StringCallBack.HttpCallBack httpCallBack) {
        ThreadPoolFactory.getDownLoadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the download pool. It gathers both ids and appIds of the building's
                // questions, because problem images are keyed by the question's appId while
                // rectify records are keyed by its server id.
                List<PPCheckItemQuestion> questions = new PPCheckItemQuestionMgr(getContext()).queryListByKeyValues("buildingId", buildingId);
                List<String> ids = new ArrayList<>();
                List<String> appIds = new ArrayList<>();
                for (PPCheckItemQuestion loopQuestion : questions) {
                    ids.add(loopQuestion.getId());
                    appIds.add(loopQuestion.getAppId());
                }
                // 查询问题图片表
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("in_appProblemId", appIds); // 使用appId
                List<PPCheckProblemImage> cpis = new PPCheckProblemImageMgr(getContext()).queryList(params);

                // 查询整改记录表
                LinkedHashMap<String, Object> params1 = new LinkedHashMap<>();
                params1.put("in_problemId", ids); // 使用id
                List<PPProblemRectifyRecord> prrs = new PPProblemRectifyRecordMgr(getContext()).queryList(params1);

                List<OssUpRoDownInfo> downInfo = new ArrayList<>();
                // Only images with no local file and a non-empty object key end up in downInfo.
                downInfo.addAll(getImagesByP(cpis));
                downInfo.addAll(getImagesByR(prrs));

                if (downInfo.size() > 0) {
                    LogUtils.d("下载图片总计：" + downInfo.size() + "张");
                    OssImageUtils<OssUpRoDownInfo> ossImageUtils = new OssImageUtils<>();
                    // httpCallBack is called only from succeedOssImageInfoList; succeed and fialed
                    // only log.
                    ossImageUtils.ossImageDownload(downInfo, new OssImageUtils.OssCallback<OssUpRoDownInfo>() {
                        @Override
                        public void onProgress(String process) {
                            LogUtils.e("process " + process);
                        }

                        @Override
                        public void succeed() {
                            LogUtils.d("下载成功");
                        }

                        @Override
                        public void fialed() {
                            LogUtils.e("网络不给力，下载图片失败！！！");
                        }

                        @Override
                        public void succeedOssImageInfoList(List<OssUpRoDownInfo> succeededInfo) {
                            LogUtils.d("下载图片成功：" + succeededInfo.size() + "张");
                            // Example: 10 images queued and 7 reported as succeeded give "成功 7 张"
                            // and "失败 3 张" (10 - 7).
                            httpCallBack.onSuccess("下载完成。\n成功 " + succeededInfo.size() + " 张\n失败 "
                                    + (downInfo.size() - succeededInfo.size()) + " 张", null);
                        }
                    });

                } else {
                    // When nothing is missing, onSuccess is called at once with "已全部下载" and no
                    // download starts.
                    httpCallBack.onSuccess("已全部下载", null);
                }
            }
        });
    }

    /**
     * Turns problem image rows into download entries using their bucket and object name. An entry
     * is kept only if no file exists at its getImagePath and its object key is non-empty.
     */
    private static List<OssUpRoDownInfo> getImagesByP(List<PPCheckProblemImage> cpis) {
        List<OssUpRoDownInfo> result = new ArrayList<>();
        for (PPCheckProblemImage loopImage : cpis) {
            OssUpRoDownInfo downImage = new OssUpRoDownInfo();
            downImage.setBucketName(loopImage.getBucket());
            downImage.setObjectKey(loopImage.getObjectName());
            // 本地文件不存在，加入下载列表
            if (!FileUtils.isFileExist(downImage.getImagePath()) && !StringUtil.isEmpty(downImage.getObjectKey())) {
                result.add(downImage);
            }
        }
        return result;
    }

    /**
     * Parses each record's images string as "bucket,key" pairs separated by ";". For example,
     * "b1,k1.jpg;b2,k2.jpg" gives two entries, while a part such as "k3.jpg" or "a,b,c", which
     * does not split into exactly two pieces, is skipped.
     */
    private static List<OssUpRoDownInfo> getImagesByR(List<PPProblemRectifyRecord> prrs) {
        List<OssUpRoDownInfo> result = new ArrayList<>();
        for (PPProblemRectifyRecord loopRecord : prrs) {
            if (loopRecord.getImages() != null) {
                try {
                    String[] images = loopRecord.getImages().split(";");
                    for (String loopImage : images) {
                        String[] detail = loopImage.split(",");
                        if (detail.length == 2) {
                            OssUpRoDownInfo downInfo = new OssUpRoDownInfo();
                            downInfo.setBucketName(detail[0]);
                            downInfo.setObjectKey(detail[1]);
                            // 本地文件不存在，加入下载列表
                            if (!FileUtils.isFileExist(downInfo.getImagePath()) && !StringUtil.isEmpty(downInfo.getObjectKey())) {
                                result.add(downInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static void getCheckItemHot(StringCallBack.HttpCallBack httpCallBack) {
        // Requests the frequently used check-item descriptions for the user. A build failure is
        // only printed, and the callback is not told.
        JSONObject rootJson = new JSONObject();
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("userId", UserMgr.getUserId(getContext()));
            rootJson.put("info", HDRequest.getInfo(getContext()));
            rootJson.put("param", paramJson);
            HttpUtils.httpBuild(BaseApplication.getInstance().getApplicationContext(), "https://inspection.example/roomacceptance/pubposition/mobile/checkitemdesc/getCheckItemDescHots.do", rootJson.toString(), httpCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String null2Empty(String value) {
        // Used so that string fields are sent as "" instead of dropping the key from the JSON
        // object.
        return value == null ? "" : value;
    }
}
