/*
 * Uploads a map of object key to local file path to object storage in the background and reports
 * the outcome to an OSSUploadListener. doInBackground submits one OSSUploadCallable per entry to a
 * thread pool sized by network type, then polls once a second to publish progress text until the
 * pool terminates or the timeout passes. Each upload callable records its outcome in shared
 * concurrent maps: successes, per-key client or service errors, and faults that abort the run.
 * onPostExecute merges these maps into a success or failure callback, treating more than 20%
 * failed photos as a failure.
 */
package com.alrebex.roomacceptance.tasks;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.NetWorkUtil;
import com.alrebex.roomacceptance.util.OSSAppUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class OSSUploadAsyncTask extends AsyncTask<Object, String, String>{

    //wifi阻塞队列线程池大小
    private int wifiThreadPoolSize=2;
    //数据阻塞队列线程池大小
    private int normalThreadPoolSize=1;
    //超时时间（单位：毫秒）
    private int timeout=10*60*1000;
    //整个任务已过时间
    private int currentTime;
    private BaseFragmentActivity mContext;
    private Dialog dialog;
    private TextView textView;
    private View view;
    private OSSUploadListener listener;
    /**
     * Keyed by object key and written from pool threads while the polling loop runs, so concurrent
     * maps are used; onPostExecute reads them on the UI thread after the pool has finished.
     */
    private Map<String,String> successPhotos=new ConcurrentHashMap<>();
    private Map<String,String> errorPhotos=new ConcurrentHashMap<>();
    /**
     * Errors that abort the run: a missing file, an unexpected exception, or the timeout stored
     * under the empty key. Any entry makes doInBackground return REQUEST_FAILED.
     */
    private Map<String,Exception> faultExceptions=new ConcurrentHashMap<>();
    /**
     * Client and service errors per key. These photos still count as handled, but they raise the
     * error rate.
     */
    private Map<String,Exception> ossExceptionS=new ConcurrentHashMap<>();
    /**
     * Unbounded work queue for the executor, so extra submissions wait here rather than being
     * rejected; it is cleared on timeout to drop uploads not yet started.
     */
    private LinkedBlockingQueue<Runnable> tasks=new LinkedBlockingQueue<>();
    private ThreadPoolExecutor executor;
    private int totalTask;
    private int currentRetryTime;
    /**
     * Only feeds the progress text, with totalTask. For example, 3 photos done in earlier attempts
     * plus 2 now, out of 10, shows 5/10.
     */
    private int lastSuccessTaskCount;
    public OSSUploadAsyncTask(BaseFragmentActivity mContext){
        this.mContext=mContext;
    }

    @Override
    @SuppressLint("NewApi")
    protected String doInBackground(Object... params) {
        // Callers must pass exactly this order: photos map, retry number, total count, earlier
        // success count, listener.
        Map<String,String> photos= (Map<String, String>) params[0];
        currentRetryTime= (int) params[1];
        totalTask= (int) params[2];
        lastSuccessTaskCount= (int) params[3];
        listener= (OSSUploadListener) params[4];
        //根据网络类型选择使用多少线程上传照片（网络类型 4 为 WiFi）
        int size=NetWorkUtil.getNetWorkType(mContext);
        int threadPoolSize=size==4?wifiThreadPoolSize:normalThreadPoolSize;
        //启动线程池上传图片
        List<Future<Boolean>> futures=new ArrayList<>();
        executor = new ThreadPoolExecutor(threadPoolSize,threadPoolSize,20, TimeUnit.MINUTES,tasks);
        Set<String> keySet=photos.keySet();
        for (String keyTemp : keySet) {
            String filenameTemp=photos.get(keyTemp);
            // The future yields true only when the upload succeeded; every failure path inside
            // call() returns false.
            Future<Boolean> future= executor.submit(new OSSUploadRunnable(mContext,keyTemp, filenameTemp));
            futures.add(future);
        }
        // No more uploads are submitted; queued ones still run before the pool terminates.
        executor.shutdown();
        //这里睡眠一秒，防止线程池一开启，就关闭任务
        try {
            Thread.sleep(1*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The wait ends once the pool has terminated; currentTime only grows by the one-second sleeps,
        // so 600 polls reach the ten-minute timeout.
        while (!executor.isTerminated()) {
            // Past the timeout, queued uploads are dropped and a single TimeoutException replaces
            // earlier faults, forcing REQUEST_FAILED. The loop still waits for running uploads to
            // finish.
            if(currentTime>timeout){
                tasks.clear();
                executor.shutdown();
                publishProgress(String.format("第%1$d次图片上传任务超时",currentRetryTime));
                faultExceptions.clear();
                faultExceptions.put("",new TimeoutException("上传图片超时，请检查网络。"));
                continue;
            }
            // Recounted from scratch on each poll. get() is only reached after isDone(), so it
            // never blocks the loop.
            int taskCount=0;
            for (Future<Boolean> future : futures) {
                try {
                    if(future.isDone()&&future.get()){
                        taskCount++;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
            publishProgress(String.format("检查照片第%1$d次上传中....    %2$d/%3$d",
                    currentRetryTime,lastSuccessTaskCount+taskCount,totalTask));
            try {
                Thread.sleep(1*1000);
                currentTime+=1*1000;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(!executor.isShutdown()){
            executor.shutdown();
        }
        // Success needs every photo to land in the success or error map with no fault. For
        // example, 8 successes plus 2 errors of 10 passes, while a missing file lands in neither
        // map and fails.
        if(successPhotos.size()+errorPhotos.size()==photos.size()
                &&faultExceptions.size()<=0){
            return C.Cfg.REQUEST_SUCCESS;
        }
        return C.Cfg.REQUEST_FAILED;
    }

    @Override
    protected void onPreExecute() {
        textView = new TextView(mContext);
        // Built on the UI thread but not shown until the first progress update arrives.
        dialog = new Dialog(mContext);
        dialog.setContentView(textView);
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        dialog.dismiss();
        if(result.equals(C.Cfg.REQUEST_SUCCESS)){
            int successCount=successPhotos.size();
            int errorCount=errorPhotos.size();
            // For example, 2 errors of 10 gives 0.2, which is not above the limit, so onSuccess is
            // called. 3 of 10 gives 0.3 and calls onFailed. An empty photo map gives 0/0 = NaN,
            // which compares false and ends in onSuccess.
            float errorRate= (float)errorCount/(successCount+errorCount);
            if(errorRate>0.2){
                //网络状况不佳
                faultExceptions.clear();
                // Any earlier fault is replaced by one generic message under the empty key, then
                // merged with the per-key OSS exceptions for the listener.
                faultExceptions.put("",new RuntimeException("网络状况不佳，图片上传失败。"));

                Map<String,Exception> allExceptions=new HashMap<>();
                allExceptions.putAll(faultExceptions);
                allExceptions.putAll(ossExceptionS);

                listener.onFailed(this,successPhotos,errorPhotos,allExceptions);
            }else{
                listener.onSuccess(this,successPhotos,errorPhotos);
            }
        }else{
            Map<String,Exception> allExceptions=new HashMap<>();
            allExceptions.putAll(faultExceptions);
            allExceptions.putAll(ossExceptionS);

            listener.onFailed(this,successPhotos,errorPhotos,allExceptions);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Each update shows the dialog and replaces its single line of text.
        dialog.show();
        textView.setText(values[0]);
        super.onProgressUpdate(values);
    }

    /**
     * Runs on a pool thread and writes straight into the enclosing task's maps and executor.
     */
    class OSSUploadRunnable implements Callable<Boolean>{
        private String key;
        private String filename;
        private Context mContext;
        public OSSUploadRunnable(Context mContext,String key, String filename) {
            this.mContext=mContext;
            this.key = key;
            this.filename = filename;
        }

        @Override
        public Boolean call() throws Exception {
            try{
                OSSAppUtil.putObjectFromLocalFile(mContext,SpMgr.getBucket(), key, filename);
                successPhotos.put(key,filename);
                return true;
            } catch (FileNotFoundException e) {
                // Stops the pool from taking new submissions. Already queued uploads still run,
                // and this photo goes into neither result map.
                executor.shutdown();
                faultExceptions.put(key,e);
            } catch (ClientException e) {
                // 请求异常
                e.printStackTrace();
                // Request-level failure: the photo is marked failed but the run continues.
                errorPhotos.put(key,filename);
                ossExceptionS.put(key,e);
            } catch (ServiceException e) {
                // 服务异常
                Log.e("RequestId", e.getRequestId());
                Log.e("ErrorCode", e.getErrorCode());
                Log.e("HostId", e.getHostId());
                Log.e("RawMessage", e.getRawMessage());
                errorPhotos.put(key,filename);
                ossExceptionS.put(key,e);
            } catch (Exception e) {
                // 其他异常
                executor.shutdown();
                faultExceptions.put(key,e);
            }
            return false;
        }

    }
    /**
     * These accessors expose the counters passed to doInBackground, so a listener can read them
     * from the task it receives.
     */
    public int getCurrentRetryTime() {
        return currentRetryTime;
    }
    public int getTotalTask() {
        return totalTask;
    }
    public void setTotalTask(int totalTask) {
        this.totalTask = totalTask;
    }
    public int getLastSuccessTaskCount() {
        return lastSuccessTaskCount;
    }
    public void setLastSuccessTaskCount(int lastSuccessTaskCount) {
        this.lastSuccessTaskCount = lastSuccessTaskCount;
    }
    public void setCurrentRetryTime(int currentRetryTime) {
        this.currentRetryTime = currentRetryTime;
    }
}
