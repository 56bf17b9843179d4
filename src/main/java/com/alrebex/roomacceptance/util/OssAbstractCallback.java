/*
 * Makes OssCallback abstract and adds an empty onProgress hook that asyncPutObject calls with
 * transferred and total byte counts.
 */
package com.alrebex.roomacceptance.util;

public abstract class OssAbstractCallback implements OSSAppUtil.OssCallback{
	@Override
    public abstract void succeed(String filename);
	@Override
    public abstract void fialed();
	
	/**
	 * 上传/下载进度的更新
	 *
	 * @param currentSize
	 * @param totalSize
	 */
	public void onProgress(long currentSize, long totalSize) {
	}
}
