package com.alrebex.roomacceptance.base;

import org.json.JSONObject;

/**
 * 描述: 网络请求回调
 */
public interface BaseTaskCallback {
    /**
     * 请求之前调用，可以在本方法里设置进度条
     */
    public void onStart();

    /**
     * 请求结束调用，可以关闭进度条
     */
    public void onStop();

    /**
     * 任务完成,处理任务结果
     * @param result 任务执行的结果
     */
    public void onComplete(String result);

    /**
     * This is the result-less variant of onComplete; implementers must provide both. BaseTaskPool
     * reports an exception thrown while issuing a network request through onError, with requestId
     * -1.
     */
    public void onComplete();

    /**
     * 任务被取消时调用
     */
    public void onCancel();

    /**
     * 请求成功的回调
     * @param url 请求的url
     * @param message 返回信息
     * @param returnValue 返回的数据
     * @param requestId 请求id
     */
    public void onSuccess(String url,String message,JSONObject returnValue,int requestId);

    /**
     * 请求失败的回调
     * @param ex 异常信息
     * @param errorMessage 返回信息
     * @param requestId 请求id
     */
    public void onError(Object ex,String errorMessage,int requestId);
}
