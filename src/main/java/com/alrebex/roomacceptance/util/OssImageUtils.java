/*
 * Runs batches of OSS uploads or downloads for several model types on a thread pool and reports
 * the combined outcome through OssCallback. Each list method creates a pool sized by network type,
 * submits one OSSUploadRunnable per item, and sleeps one second. It then blocks in paserTaskIsOk
 * until the pool terminates, so the calling thread is held for the whole batch. Each task resolves
 * the item's local path, bucket and key from its runtime type, then calls the blocking OSSAppUtil
 * put or get. It writes the resulting bucket and key back into the item and records the item in
 * successPhotoInfos or errorPhotos, with any exception in faultExceptions. These lists, the
 * counters and the task queue belong to the instance, so every batch run on it shares them.
 */
package com.alrebex.roomacceptance.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHConfirmProblemRecord;
import com.alrebex.roomacceptance.model.HHRoomTypeFloor;
import com.alrebex.roomacceptance.model.OssUpRoDownInfo;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.model.PPConfirmProblemRecord;
import com.alrebex.roomacceptance.model.RoomPhotoInfo;
import com.alrebex.roomacceptance.model.RoomTypeFloor;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Description ：OSS操作封装
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class OssImageUtils<T> {
    /**
     * Batch callback: onProgress receives status text on each polling pass, then
     * succeedOssImageInfoList receives the success list, followed by exactly one of succeed or
     * fialed.
     */
    public interface OssCallback<T> {
        void succeed();

        void fialed();

        void succeedOssImageInfoList(List<T> successPhotoInfos);

        void onProgress(String info);
    }

    /**
     * 超时时间（毫秒）
     */
    private int timeout = 1000 * 60 * 10; // 10分钟超时

    /**
     * Milliseconds spent polling in paserTaskIsOk, raised by 500 per pass and compared with
     * timeout (600000 ms); nothing here resets it, so a later batch on the same instance keeps
     * counting from where the previous one stopped.
     */
    private int currentTime = 0;
    private int lastSuccessTaskCount;
    private int currentRetryTime;
    /**
     * Size of the current batch, set when paserTaskIsOk starts and shown as the denominator of the
     * progress text.
     */
    private int totalTask;
    /**
     * Thread counts used by getPoolExecutor: 3 when the network type code is 4, otherwise 1.
     */
    private int wifiThreadPoolSize = 3;
    private int normalThreadPoolSize = 1;
    /**
     * 成功图片
     */
    private List<T> successPhotoInfos = Collections.synchronizedList(new ArrayList<T>());

    /**
     * 失败图片
     */
    private List<T> errorPhotos = Collections.synchronizedList(new ArrayList<T>());

    /**
     * 错误Map key为图片名称 value为异常
     */
    private Map<String, Exception> faultExceptions = new ConcurrentHashMap<>();

    /**
     * Replaced by a new pool at the start of each list method; the single-item submit helpers use
     * whatever pool is stored here, so they only work after a list method has set it.
     */
    private ThreadPoolExecutor executor;

    /**
     * Work queue given to every pool this instance creates; it is unbounded, so items beyond the
     * thread count wait here, and the timeout path clears it to drop items that have not started.
     */
    private LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
    /**
     * 图片采用多线程单独上传
     *
     * @param item 需要上传的图片实体类
     * @return
     */
    @SuppressLint("NewApi")
    private Future<T> ossImageUpload(T item) {
        // The returned Future yields the same item whether the transfer succeeded or not, because
        // call catches every Exception.
        return executor.submit(new OSSUploadRunnable(item, false));
    }


    /**
     * 上传图片采用多线程
     *
     * @param itemList 需要上传的图片实体类
     */

    public void ossImageUpload(List<T> itemList, @NonNull OssCallback<T> callback) {
        // A new pool is needed for each batch because paserTaskIsOk shuts the previous one down.
        executor = getPoolExecutor();

        List<Future<T>> ossRoDownResultList = new ArrayList<>();

        // Submits every item before any waiting starts; with an empty list no task runs, and on a
        // fresh instance the batch ends in succeed once the idle pool terminates.
        for (int i = 0; i < itemList.size(); i++) {
            final Future<T> ossRoDownResult = ossImageUpload(itemList.get(i));
            ossRoDownResultList.add(ossRoDownResult);
        }

        try {
            // An interrupt during this pause is only printed, and polling still begins.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Returns only after every queued task has finished or the timeout path has drained the
        // queue.
        paserTaskIsOk(itemList, ossRoDownResultList, callback);
    }

    /**
     * 图片采用多线程单独下载
     *
     * @param item 需要下载的图片实体类
     * @return
     */
    @SuppressLint("NewApi")
    private Future<T> ossImageDownload(T item) {
        // Same task type as uploads, with isDownLoad set so call takes the download branch.
        return executor.submit(new OSSUploadRunnable(item, true));
    }

    /**
     * 下载图片采用多线程
     *
     * @param itemList 需要下载的图片实体类
     */
    public void ossImageDownload(List<T> itemList, @NonNull OssCallback<T> callback) {
        // Same flow as the upload batch, with each task created in download mode.
        executor = getPoolExecutor();
        List<Future<T>> ossImageInfoResultlList = new ArrayList<>();

        for (int i = 0; i < itemList.size(); i++) {
            final Future<T> ossImageResult = ossImageDownload(itemList.get(i));
            ossImageInfoResultlList.add(ossImageResult);
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        paserTaskIsOk(itemList, ossImageInfoResultlList, callback);
    }

    //Oss 上传下载
    class OSSUploadRunnable implements Callable<T> {
        T item;
        /**
         * Selects which item fields call reads, and whether it puts the local file or gets the
         * remote object.
         */
        boolean isDownLoad;

        public OSSUploadRunnable(T item, boolean isDownLoad) {
            this.item = item;
            this.isDownLoad = isDownLoad;
        }

        /**
         * Returns the item it was given in every case; success or failure is recorded in the outer
         * instance's lists, not in the return value.
         */
        @Override
        public T call() throws Exception {
            // These empty defaults remain for any item type that is not matched below.
            String bucketName = "";
            String objectName = "";
            String imagePath = "";

            // Uploads read only the local path and object key, because the bucket always comes
            // from SpMgr.getBucket().
            if (!isDownLoad) {//上传
                if (item instanceof OssUpRoDownInfo) {  //拼单附件
                    final OssUpRoDownInfo ossUpRoDownInfo = (OssUpRoDownInfo) item;
                    imagePath = ossUpRoDownInfo.getImagePath();
                    objectName = ossUpRoDownInfo.getObjectKey();
                } else if (item instanceof CheckProblemImage) { //一级问题图片
                    CheckProblemImage problemImage = (CheckProblemImage) item;
                    imagePath = problemImage.getImgPath();
                    objectName = problemImage.getObjectName();
                } else if (item instanceof HHCheckProblemImage) { //HH现场图片
                    HHCheckProblemImage problemImage = (HHCheckProblemImage) item;
                    imagePath = problemImage.getImgPath();
                    objectName = problemImage.getObjectName();
                } else if (item instanceof PPCheckProblemImage) { //PP现场图片
                    PPCheckProblemImage problemImage = (PPCheckProblemImage) item;
                    imagePath = problemImage.getImgPath();
                    objectName = problemImage.getObjectName();
                } else if (item instanceof ConfirmProblemRecord) { //一级问题签名
                    ConfirmProblemRecord confirmProblemRecord = (ConfirmProblemRecord) item;
                    imagePath = confirmProblemRecord.getSignLocalPath();
                    objectName = confirmProblemRecord.getSignObjectName();
                } else if (item instanceof HHConfirmProblemRecord) {//HH签名
                    HHConfirmProblemRecord confirmProblemRecord = (HHConfirmProblemRecord) item;
                    imagePath = confirmProblemRecord.getSignLocalPath();
                    objectName = confirmProblemRecord.getSignObjectName();
                } else if (item instanceof PPConfirmProblemRecord) {//PP签名
                    PPConfirmProblemRecord confirmProblemRecord = (PPConfirmProblemRecord) item;
                    imagePath = confirmProblemRecord.getSignLocalPath();
                    objectName = confirmProblemRecord.getSignObjectName();
                } else if (item instanceof RoomPhotoInfo) { //抽检图片
                    RoomPhotoInfo roomPhotoInfo = (RoomPhotoInfo) item;
                    imagePath = roomPhotoInfo.getLocalPath();
                    objectName = roomPhotoInfo.getObjectName();
                }
            } else {//下载
                // Downloads also need the bucket, which the item carries; this branch matches only
                // OssUpRoDownInfo, RoomTypeFloor and HHRoomTypeFloor.
                if (item instanceof OssUpRoDownInfo) { //拼单
                    final OssUpRoDownInfo ossUpRoDownInfo = (OssUpRoDownInfo) item;
                    imagePath = ossUpRoDownInfo.getImagePath();
                    bucketName = ossUpRoDownInfo.getBucketName();
                    objectName = ossUpRoDownInfo.getObjectKey();
                } else if (item instanceof RoomTypeFloor) {//一级户型图
                    RoomTypeFloor roomTypeFloor = (RoomTypeFloor) item;
                    imagePath = roomTypeFloor.getDiagramImageLocalPath();
                    bucketName = roomTypeFloor.getDiagramBucket();
                    objectName = roomTypeFloor.getDiagramId();
                } else if (item instanceof HHRoomTypeFloor) {//HH户型图
                    HHRoomTypeFloor roomTypeFloor = (HHRoomTypeFloor) item;
                    imagePath = roomTypeFloor.getDiagramImageLocalPath();
                    bucketName = roomTypeFloor.getDiagramBucket();
                    objectName = roomTypeFloor.getDiagramId();
                }
            }

            try {
                if (!isDownLoad) {// 上传
                    // Checks the file before any network call, so a missing file is added to
                    // errorPhotos without an entry in faultExceptions; it still counts toward the
                    // completed total in paserTaskIsOk.
                    if (!FileUtils.isFileExist(imagePath)) {
                        throw new FileNotFoundException("文件[" + imagePath + "]不存在！");
                    }

                    // Blocking call on a pool thread that rebuilds OSSAppUtil's shared static
                    // client; any exception skips both the success entry and the write-back.
                    PutObjectRequest putRequest = OSSAppUtil.putObjectFromLocalFile(ToolUI.getContext(),
                            SpMgr.getBucket(), objectName, imagePath);
                    // Recorded as a success only when putObjectFromLocalFile returned without
                    // throwing.
                    OssImageUtils.this.successPhotoInfos.add(item);

                    if (putRequest != null) {

                        // Writes the bucket and key that were used back into the item; problem and
                        // room images get setIsUpload("1"), and signature records get
                        // setSignNeedUpload(false).
                        if (item instanceof OssUpRoDownInfo) {  //拼单附件

                            OssUpRoDownInfo ossUpRoDownInfo = (OssUpRoDownInfo) item;
                            ossUpRoDownInfo.setBucketName(putRequest.getBucketName());
                            ossUpRoDownInfo.setObjectKey(putRequest.getObjectKey());
                            ossUpRoDownInfo.setImagePath(imagePath);

                        } else if (item instanceof CheckProblemImage) { //一级问题图片
                            CheckProblemImage problemImage = (CheckProblemImage) item;
                            problemImage.setBucket(putRequest.getBucketName());
                            problemImage.setObjectName(putRequest.getObjectKey());
                            problemImage.setIsUpload("1");
                        } else if (item instanceof HHCheckProblemImage) { //HH现场图片
                            HHCheckProblemImage problemImage = (HHCheckProblemImage) item;
                            problemImage.setBucket(putRequest.getBucketName());
                            problemImage.setObjectName(putRequest.getObjectKey());
                            problemImage.setIsUpload("1");
                        } else if (item instanceof PPCheckProblemImage) { //PP现场图片
                            PPCheckProblemImage problemImage = (PPCheckProblemImage) item;
                            problemImage.setBucket(putRequest.getBucketName());
                            problemImage.setObjectName(putRequest.getObjectKey());
                            problemImage.setIsUpload("1");
                        } else if (item instanceof ConfirmProblemRecord) { //一级问题签名
                            ConfirmProblemRecord confirmProblemRecord = (ConfirmProblemRecord) item;
                            confirmProblemRecord.setSignBucket(putRequest.getBucketName());
                            confirmProblemRecord.setSignObjectName(putRequest.getObjectKey());
                            confirmProblemRecord.setSignNeedUpload(false);
                        } else if (item instanceof HHConfirmProblemRecord) { //HH签名
                            HHConfirmProblemRecord confirmProblemRecord = (HHConfirmProblemRecord) item;
                            confirmProblemRecord.setSignBucket(putRequest.getBucketName());
                            confirmProblemRecord.setSignObjectName(putRequest.getObjectKey());
                            confirmProblemRecord.setSignNeedUpload(false);
                        } else if (item instanceof PPConfirmProblemRecord) { //PP签名
                            PPConfirmProblemRecord confirmProblemRecord = (PPConfirmProblemRecord) item;
                            confirmProblemRecord.setSignBucket(putRequest.getBucketName());
                            confirmProblemRecord.setSignObjectName(putRequest.getObjectKey());
                            confirmProblemRecord.setSignNeedUpload(false);
                        } else if (item instanceof RoomPhotoInfo) { //抽检图片
                            RoomPhotoInfo roomPhotoInfo = (RoomPhotoInfo) item;
                            roomPhotoInfo.setBucket(putRequest.getBucketName());
                            roomPhotoInfo.setObjectName(putRequest.getObjectKey());
                            roomPhotoInfo.setIsUpload("1");
                        }
                    }
                } else { // 下载
                    // Downloads to imagePath with the item's bucket and key; getObject has written
                    // the file by the time it returns.
                    GetObjectRequest getRequest = OSSAppUtil.getObject(ToolUI.getContext(), bucketName, objectName, imagePath);
                    OssImageUtils.this.successPhotoInfos.add(item);

                    if (getRequest != null) {
                        // Stores the bucket, key and local path back into the item, so the caller
                        // can record where the file now lives.
                        if (item instanceof OssUpRoDownInfo) {  //拼单附件
                            OssUpRoDownInfo ossUpRoDownInfo = (OssUpRoDownInfo) item;
                            ossUpRoDownInfo.setBucketName(getRequest.getBucketName());
                            ossUpRoDownInfo.setObjectKey(getRequest.getObjectKey());
                            ossUpRoDownInfo.setImagePath(imagePath);

                        } else if (item instanceof CheckProblemImage) { //一级问题图片
                            CheckProblemImage problemImage = (CheckProblemImage) item;
                            problemImage.setBucket(getRequest.getBucketName());
                            problemImage.setObjectName(getRequest.getObjectKey());
                            problemImage.setImgPath(imagePath);
                        } else if (item instanceof HHCheckProblemImage) { //HH现场图片
                            HHCheckProblemImage problemImage = (HHCheckProblemImage) item;
                            problemImage.setBucket(getRequest.getBucketName());
                            problemImage.setObjectName(getRequest.getObjectKey());
                            problemImage.setImgPath(imagePath);
                        } else if (item instanceof PPCheckProblemImage) { //PP现场图片
                            PPCheckProblemImage problemImage = (PPCheckProblemImage) item;
                            problemImage.setBucket(getRequest.getBucketName());
                            problemImage.setObjectName(getRequest.getObjectKey());
                            problemImage.setImgPath(imagePath);
                        } else if (item instanceof ConfirmProblemRecord) { //一级问题签名
                            ConfirmProblemRecord confirmProblemRecord = (ConfirmProblemRecord) item;
                            confirmProblemRecord.setSignBucket(getRequest.getBucketName());
                            confirmProblemRecord.setSignObjectName(getRequest.getObjectKey());
                            confirmProblemRecord.setSignLocalPath(imagePath);
                        } else if (item instanceof HHConfirmProblemRecord) { //HH签名
                            HHConfirmProblemRecord confirmProblemRecord = (HHConfirmProblemRecord) item;
                            confirmProblemRecord.setSignBucket(getRequest.getBucketName());
                            confirmProblemRecord.setSignObjectName(getRequest.getObjectKey());
                            confirmProblemRecord.setSignLocalPath(imagePath);
                        } else if (item instanceof PPConfirmProblemRecord) { //PP签名
                            PPConfirmProblemRecord confirmProblemRecord = (PPConfirmProblemRecord) item;
                            confirmProblemRecord.setSignBucket(getRequest.getBucketName());
                            confirmProblemRecord.setSignObjectName(getRequest.getObjectKey());
                            confirmProblemRecord.setSignLocalPath(imagePath);
                        } else if (item instanceof RoomTypeFloor) { //户型图
                            RoomTypeFloor roomTypeFloor = (RoomTypeFloor) item;
                            roomTypeFloor.setDiagramBucket(getRequest.getBucketName());
                            roomTypeFloor.setDiagramId(getRequest.getObjectKey());
                            roomTypeFloor.setDiagramLocalpath(imagePath);
                        } else if (item instanceof HHRoomTypeFloor) { //HH户型图
                            HHRoomTypeFloor roomTypeFloor = (HHRoomTypeFloor) item;
                            roomTypeFloor.setDiagramBucket(getRequest.getBucketName());
                            roomTypeFloor.setDiagramId(getRequest.getObjectKey());
                            roomTypeFloor.setDiagramLocalpath(imagePath);
                        }
                    }
                }

                // Logged only when no exception left the transfer.
                LogUtils.d("【OSS请求】：" + objectName + "，状态：OK");
            } catch (FileNotFoundException e) {
                OssImageUtils.this.errorPhotos.add(item);
                LogUtils.e("【OSS请求】：" + objectName + "，状态：FileNotFoundException");
            } catch (ClientException e) {
                // For client, service and any other exception, the item goes to errorPhotos and
                // the exception is stored under objectName, so items sharing a key keep only the
                // last exception.
                e.printStackTrace();
                OssImageUtils.this.errorPhotos.add(item);
                OssImageUtils.this.faultExceptions.put(objectName, e);
                LogUtils.e("【OSS请求】：" + objectName + "，状态：ClientException");
                e.printStackTrace();
            } catch (ServiceException e) {
                OssImageUtils.this.errorPhotos.add(item);
                OssImageUtils.this.faultExceptions.put(objectName, e);
                LogUtils.e("【OSS请求】：" + objectName + "，状态：ServiceException");
                e.printStackTrace();
            } catch (Exception e) {
                OssImageUtils.this.errorPhotos.add(item);
                OssImageUtils.this.faultExceptions.put(objectName, e);
                LogUtils.e("【OSS请求】：" + objectName + "，状态：Exception");
                e.printStackTrace();
            }

            return item;
        }
    }


    /**
     * 获取线程池
     *
     * @return
     */
    private ThreadPoolExecutor getPoolExecutor() {
        // Core and maximum sizes are equal, so the pool never grows past the chosen count; the
        // 20-minute keep-alive does not stop core threads, which do not time out by default.
        if (NetWorkUtil.getNetWorkType(ToolUI.getContext()) == 4) {
            return new ThreadPoolExecutor(wifiThreadPoolSize, wifiThreadPoolSize, 20, TimeUnit.MINUTES, tasks);
        } else {
            return new ThreadPoolExecutor(normalThreadPoolSize, normalThreadPoolSize, 20, TimeUnit.MINUTES, tasks);
        }
    }


    /**
     * Shuts the executor down, so it runs what is queued and takes nothing new, then polls every
     * 500 ms until it has terminated, reporting progress on each pass, and reports the outcome.
     */
    private void paserTaskIsOk(List<T> itemList, List<Future<T>> ossImageInfoResultlList, OssCallback<T> callback) {
        // Polls the pool instead of waiting on each Future, so progress text can be sent on every
        // pass.
        this.totalTask = itemList.size();
        // shutdown lets queued tasks run but refuses new ones; isTerminated becomes true only
        // after the last task returns.
        executor.shutdown();

        while (!executor.isTerminated()) {
            // After the timeout, the queue is cleared so tasks that have not started never run.
            // faultExceptions is replaced by one TimeoutException, so the batch ends in fialed.
            // The loop then repeats without sleeping until the running tasks finish.
            if (currentTime > timeout) { // 超时
                tasks.clear();
                executor.shutdown();
                callback.onProgress(String.format("第%1$d次图片上传/下载任务超时", currentRetryTime));
                faultExceptions.clear();
                faultExceptions.put("", new TimeoutException("上传/下载图片超时，请检查网络。"));
                continue;
            }
            // Counted again on each pass; a finished Future always yields its non-null item, so
            // this is the number of tasks done, whether they succeeded or not.
            int successTaskCount = 0;

            for (Future<T> future : ossImageInfoResultlList) {

                if (future.isDone()) {
                    try {
                        T itemImageInfo = future.get();
                        if (itemImageInfo != null) {
                            successTaskCount++;
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }

            // With 4 of 10 tasks done, the text shows 4/10, plus lastSuccessTaskCount in the
            // numerator.
            callback.onProgress(String.format("检查照片第%1$d次上传/下载中....    %2$d/%3$d",
                    currentRetryTime, lastSuccessTaskCount + successTaskCount, this.totalTask));

            try {
                // Each pass adds 500 ms, so a currentTime starting at 0 exceeds the 600000 ms
                // timeout after 1201 passes (600500 ms).
                Thread.sleep(500);
                currentTime += 500;
                // 0.5秒
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Sends the synchronized success list held by this instance, after all tasks have stopped
        // adding to it.
        callback.succeedOssImageInfoList(successPhotoInfos);

        // succeed needs every item to land in one of the two lists and no stored exception. For
        // example, 5 items with 4 successes and 1 missing file give 4 + 1 == 5 with an empty map,
        // so succeed is called. A single ClientException adds a map entry and leads to fialed.
        if (successPhotoInfos.size() + errorPhotos.size() == itemList.size() && faultExceptions.size() <= 0) {
            callback.succeed();
        } else {
            callback.fialed();
        }
    }

}
