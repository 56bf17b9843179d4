/*
 * Wraps the OSS SDK for single-file uploads and downloads, both blocking and callback-based. Every
 * public method first calls initOSSService, which rebuilds the STS credential provider and client
 * configuration from the values SpMgr currently holds. It then builds a new OSSClient on the
 * endpoint from SpMgr and stores it in the static oss field, so each call uses the latest
 * credentials. The blocking put and get let SDK exceptions reach the caller and return the request
 * they sent. The async variants report through OssCallback, OssAbstractCallback or a raw
 * OSSCompletedCallback.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alrebex.roomacceptance.mgr.SpMgr;

import java.io.InputStream;

public class OSSAppUtil {
	private static final String TAG = OSSAppUtil.class.getSimpleName();

	/**
	 * These three static fields are shared by every caller; each public method overwrites oss with
	 * a new client before using it.
	 */
	private static OSSCredentialProvider credentialProvider;
	private static ClientConfiguration conf;
	private static OSS oss;

	static {
		// Builds credentials and configuration once at class load, though every public method
		// rebuilds them again before creating its client.
		initOSSService(SpMgr.getENDPOINT());
	}

	/**
	 * Result callback for one async download: succeed receives the local path that was passed in,
	 * and fialed runs after the failure details have been logged.
	 */
	public interface OssCallback {

		void succeed(String filename);

		void fialed();
	}

	/**
	 * Builds an STS token credential provider from the access id, key and security token held by
	 * SpMgr, and a configuration with a 30 s connect timeout, a 45 s socket timeout, up to 8
	 * concurrent requests and 3 retries.
	 */
	private static void initOSSService(String endpoint) {
		credentialProvider = new OSSStsTokenCredentialProvider(SpMgr.getACCESS_ID(), SpMgr.getACCESS_KEY(), SpMgr.getSecurityToken());
		conf = new ClientConfiguration();
		conf.setConnectionTimeout(30 * 1000); // 连接超时
		conf.setSocketTimeout(45 * 1000); // socket超时
		conf.setMaxConcurrentRequest(8); // 最大并发请求数
		conf.setMaxErrorRetry(3); // 失败后最大重试次数
		OSSLog.enableLog();
	}

	/**
	 * 上传手机里的图片 filename为图片路径
	 * 
	 * @param activity
	 * @param objectKey
	 * @param filename
	 * @throws Exception 
	 */
	public static PutObjectRequest putObjectFromLocalFile(Context activity,
														  String bucketName, String objectKey, String filename) throws Exception {

		// Refreshes the credentials first, so an STS token updated in SpMgr since class load is
		// used for this upload.
		initOSSService(SpMgr.getENDPOINT());

		oss = new OSSClient(activity, SpMgr.getENDPOINT(), credentialProvider, conf);

		// 构造上传请求
		PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filename);

		//同步上传
		PutObjectResult result = oss.putObject(put);
		// Reached only when putObject returned; a ClientException or ServiceException from it
		// propagates out of this method.
		Log.d(TAG, "Upload Success");
		Log.d(TAG, "ETag：" + result.getETag());
		Log.d(TAG, "RequestId：" + result.getRequestId());
		
		// Returns the request rather than the result, so callers can read back the bucket and
		// object key that were used.
		return put;
	}

	/**
	 * 上传手机里的图片 filename为图片路径
	 * 
	 * @param activity
	 */
	public static void asyncPutObject(Context activity,
			String bucketName, String objectKey, final String filename,
			final OssAbstractCallback callBack) {

		initOSSService(SpMgr.getENDPOINT());

		// Creates the client before attaching callbacks; this method returns as soon as the
		// request is queued.
		oss = new OSSClient(activity, SpMgr.getENDPOINT(), credentialProvider, conf);

		// 构造上传请求
		PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filename);
		// 异步上传时可以设置进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize,
					long totalSize) {
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
				// Forwards the byte counts to the caller; OssAbstractCallback's default onProgress
				// does nothing, so callers see progress only if they override it.
				callBack.onProgress(currentSize, totalSize);
			}
		});
		oss.asyncPutObject(put,
				new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

					@Override
					public void onSuccess(PutObjectRequest request,
										  PutObjectResult result) {
						Log.d(TAG, "Upload Success");
						Log.d(TAG, "ETag：" + result.getETag());
						Log.d(TAG, "RequestId：" + result.getRequestId());
						// Passes back the local path that was uploaded, not the object key.
						callBack.succeed(filename);
					}

					@Override
					public void onFailure(PutObjectRequest request,
										  ClientException clientExcepion,
										  ServiceException serviceException) {
						// 请求异常
						if (clientExcepion != null) {
							// 本地异常如网络异常等
							clientExcepion.printStackTrace();
						}
						// Either exception argument may be null, so each is checked before use: a
						// client-side error is only printed, while a service error is logged field
						// by field.
						if (serviceException != null) {
							// 服务异常
							Log.e("ErrorCode", serviceException.getErrorCode());
							Log.e("RequestId", serviceException.getRequestId());
							Log.e("HostId", serviceException.getHostId());
							Log.e("RawMessage",
									serviceException.getRawMessage());
						}
						// Called on every failure, whichever exception was set.
						callBack.fialed();
					}
				});
	}

	/**
	 * 下载OSS的图片 objectKey为OSS中的文件名 filename为下载到本地的路径
	 * 
	 * @param activity
	 * @param objectKey  (例如：a/b/picture.jpg)
	 * @param filename(例如：mnt/sdcard/picture.jpg)
	 * @throws Exception 
	 */
	public static GetObjectRequest getObject(Context activity,
			String bucketName, String objectKey, final String filename) throws Exception {

		initOSSService(SpMgr.getENDPOINT());

		// Blocks the calling thread until the object has been fetched; SDK exceptions propagate to
		// the caller.
		oss = new OSSClient(activity, SpMgr.getENDPOINT(), credentialProvider, conf);
		// 构造下载文件请求
		GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);

		//同步下载
		GetObjectResult result = oss.getObject(get);
		Log.d(TAG, "Content-Length：" + result.getContentLength());
		// Streams the object body to filename through FileUtils, so the local file is written
		// before this method returns.
		InputStream inputStream = result.getObjectContent();
		FileUtils.write2SDFromInput(filename, inputStream);
		Log.d(TAG, "Download Success");
		Log.d(TAG, "filename=" + filename);
		return get;
	}
	
	/**
	 * Callback variant of getObject: onSuccess writes the body to filename and then reports that
	 * path, and failures are logged as in asyncPutObject before fialed.
	 */
	public static void asyncGetObject(Context activity,
			String bucketName, String objectKey, final String filename,
			final OssCallback callBack) {

		initOSSService(SpMgr.getENDPOINT());

		oss = new OSSClient(activity, SpMgr.getENDPOINT(), credentialProvider, conf);
		// 构造下载文件请求
		GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);

		oss.asyncGetObject(get,
				new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
					@Override
					public void onSuccess(GetObjectRequest request,
										  GetObjectResult result) {
						// 请求成功
						InputStream inputStream = result.getObjectContent();

						// The file is written before succeed runs, so the callback can open
						// filename right away.
						FileUtils.write2SDFromInput(filename, inputStream);
						callBack.succeed(filename);
					}

					@Override
					public void onFailure(GetObjectRequest request,

										  ClientException clientExcepion,
										  ServiceException serviceException) {
						// 请求异常
						if (clientExcepion != null) {
							// 本地异常如网络异常等
							clientExcepion.printStackTrace();
						}
						if (serviceException != null) {
							// 服务异常
							Log.e("ErrorCode", serviceException.getErrorCode());
							Log.e("RequestId", serviceException.getRequestId());
							Log.e("HostId", serviceException.getHostId());
							Log.e("RawMessage",
									serviceException.getRawMessage());
						}
						callBack.fialed();
					}
				});
	}
	
	/**
	 * Overload that passes the raw SDK callback straight through, so the caller must read and
	 * store the object content itself.
	 */
	public static void asyncGetObject(Context activity,
			String bucketName, String objectKey, final String filename,
			final OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {

		initOSSService(SpMgr.getENDPOINT());

		oss = new OSSClient(activity, SpMgr.getENDPOINT(), credentialProvider, conf);
		// 构造下载文件请求
		GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);

		oss.asyncGetObject(get, callback);
	}

}
