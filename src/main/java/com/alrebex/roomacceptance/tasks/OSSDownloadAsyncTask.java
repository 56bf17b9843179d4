/*
 * Runs one round of downloads. doInBackground submits a Callable per key to a thread pool, polls
 * the futures once a second to publish a progress line, and gives up after a ten-minute budget.
 * Each Callable files its key into successPhotos, errorPhotos or the two exception maps.
 * doInBackground and onPostExecute then read these maps to choose between the listener's onSuccess
 * and onFailed. Progress shows earlier successes plus this round's out of the total passed in, and
 * the getters expose those counters.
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
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Downloads each OSS object from the configured bucket (SpMgr.getBucket()) to its local file on a fixed pool. It shows progress
 * in a dialog and reports the round's result to an OSSDownloadListener.
 */
public class OSSDownloadAsyncTask extends
		AsyncTask<Object, String, String> {

	/**
	 * The pool size is picked in doInBackground: 2 threads when NetWorkUtil reports network type
	 * 4, otherwise 1.
	 */
	private int wifiThreadPoolSize = 2;
	private int normalThreadPoolSize = 1;

	/**
	 * Ten minutes in milliseconds. currentTime counts up 1000 per one-second poll, so the budget
	 * is about 600 polls after the initial one-second wait.
	 */
	private int timeout = 10 * 60 * 1000;
	private int currentTime;
	private int currentRetryTime;
	private int totalTask;
	private int lastSuccessTaskCount;
	private BaseFragmentActivity mContext;
	private OSSDownloadListener listener;
	private Dialog dialog;

	private TextView textView;

	private View view;



	/**
	 * Written by pool threads and read by the background and UI threads, hence concurrent maps;
	 * both photo maps map key to local file name.
	 */
	private Map<String, String> successPhotos = new ConcurrentHashMap<String, String>();
	/**
	 * Holds keys whose download hit an OSS client or service error; these still count as finished
	 * and feed the 20 percent failure ratio.
	 */
	private Map<String, String> errorPhotos = new ConcurrentHashMap<String, String>();
	private Map<String, Exception> faultExceptions = new ConcurrentHashMap<String, Exception>();// 异常
	private Map<String, Exception> ossExceptionS = new ConcurrentHashMap<String, Exception>();// 失败的异常统计
	private ThreadPoolExecutor executor;
	/**
	 * Unbounded queue behind a pool whose core and maximum sizes are equal, so every submission
	 * beyond the thread count waits here; it is cleared when time runs out.
	 */
	private LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

	public OSSDownloadAsyncTask(BaseFragmentActivity context) {
		mContext = context;
	}

	/**
	 * 
	 * @param params
	 *            params[0]:照片列表 <key-文件名>
	 *            params[1]:当前第n次重试
	 *            params[2]:总任务数
	 *            params[3]:已经完成并成功的任务数
	 *            params[4]:监听器
	 */
	@SuppressLint("NewApi")
	@Override
	protected String doInBackground(Object... params) {

		Map<String, String> photos = (Map<String, String>) params[0];
		
		currentRetryTime = (Integer) params[1];

		totalTask = (Integer) params[2];

		lastSuccessTaskCount = (Integer) params[3];

		listener = (OSSDownloadListener) params[4];

		// 网络类型为4时使用wifi线程数
		int threadPoolSize = NetWorkUtil.getNetWorkType(mContext)==4?wifiThreadPoolSize:normalThreadPoolSize;
		List<Future<Boolean>> results = new ArrayList<Future<Boolean>>();
		executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 20,
				TimeUnit.MINUTES, tasks);
		for (String key : photos.keySet()) {
			
			Future<Boolean> future = (Future<Boolean>)executor
					.submit(new OSSUploadRunnable(mContext, key, photos.get(key)));
			results.add(future);
		}
		// No more downloads are submitted; queued ones still run before the pool terminates.
		executor.shutdown();

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		while (!executor.isTerminated()) {
			if (currentTime <= timeout) {
				int temp = 0;
				for (Future<Boolean> result : results) {
					try {
						// Checking isDone first keeps get() from blocking, so each poll counts
						// only finished downloads that returned true.
						boolean flag = result.isDone() && result.get();
						if (flag) {
							temp++;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}

				// Example: round 2, with 5 successes from earlier rounds, 3 finished now and 20 in
				// total, shows 8/20.
				publishProgress(String.format("检查照片第%1$d次上传中....    %2$d/%3$d",
						currentRetryTime,lastSuccessTaskCount+temp,totalTask));

				try {
					Thread.sleep(1 * 1000);
					currentTime += 1000;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}

			// 超时
			tasks.clear();
			executor.shutdown();
			publishProgress(String.format("第%1$d次图片上传任务超时",
					currentRetryTime));
			// Time is up and queued downloads have been dropped; the fault map is reduced to one
			// timeout entry, which forces REQUEST_FAILED.
			faultExceptions.clear();
			faultExceptions.put("",new TimeoutException("上传图片超时，请检查网络。"));
		}
		
		if (!executor.isShutdown()) {
			executor.shutdown();
		}
		// Success needs every key to have ended in successPhotos or errorPhotos with no fault
		// recorded, e.g. 10 keys with 8 successes and 2 errors.
		if ((successPhotos.size() + errorPhotos.size()) == photos.size()&&faultExceptions.size()<=0) {
			return C.Cfg.REQUEST_SUCCESS;
		} else {
			return C.Cfg.REQUEST_FAILED;
		}
	}

	@Override
	protected void onPreExecute() {
		// The dialog and its TextView are built on the UI thread here but shown only at the first
		// progress update.
		textView = new TextView(mContext);
		dialog = new Dialog(mContext);
		dialog.setContentView(textView);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
			
		dialog.dismiss();
		
		if (result.equals(C.Cfg.REQUEST_SUCCESS)) {
			//判断失败的图片占全部图片的比例是否超过百分之20
			int successSize = successPhotos.size();
			int failSize = errorPhotos.size();
			// Example: 8 successes and 2 errors give 0.2, which is not above the limit, so
			// onSuccess runs; 7 and 3 give 0.3, so onFailed runs. With no keys at all the ratio is
			// 0/0, NaN, which compares false and leads to onSuccess.
			float result2 = ((float)failSize)/((float)(successSize+failSize));

			if(result2>0.2){
				faultExceptions.clear();
				
				faultExceptions.put("", new RuntimeException("网络状况不佳，图片上传失败。"));
				
				Map<String, Exception> exceptions = new HashMap<String, Exception>();
				
				// Fault exceptions go in first, so an OSS exception under the same key replaces
				// them in the merged map.
				exceptions.putAll(faultExceptions);
				
				exceptions.putAll(this.ossExceptionS);
				
				listener.onFailed(this, successPhotos, errorPhotos, exceptions);
			}else{ 
			listener.onSuccess(this, successPhotos, errorPhotos);
			}
		} else {
			Map<String, Exception> exceptions = new HashMap<String, Exception>();
			
			exceptions.putAll(faultExceptions);
			
			exceptions.putAll(this.ossExceptionS);
			listener.onFailed(this, successPhotos, errorPhotos, exceptions);
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		
		dialog.show();
		textView.setText(values[0]);
		
		super.onProgressUpdate(values);
	}

	class OSSUploadRunnable implements Callable<Boolean>  {
		private String key;
		private Context mContext;
		private String filename;

		public OSSUploadRunnable(Context context, String key,
				String filename) {
			mContext = context;
			this.key = key;
			this.filename = filename;
		}

		@Override
		public Boolean call() throws Exception {

			try {
				
				// Downloads object key from the configured bucket into filename; only a normal
				// return marks the key as a success.
				OSSAppUtil.getObject(mContext, SpMgr.getBucket(), key, filename);
				
				successPhotos.put(key, filename);
				return true;
			} catch (FileNotFoundException e) {
				// A missing local file or any unexpected exception stops new submissions, though
				// already queued downloads still run. It also records a fault, which alone makes
				// the round REQUEST_FAILED.
				executor.shutdown();
				faultExceptions.put(key, e);

			} catch (ClientException e) {
				// 本地异常如网络异常等
				e.printStackTrace();
				// 请求异常
				errorPhotos.put(key, filename);
				// OSS client and service errors count as finished failures rather than faults, so
				// the round can still succeed if they stay within 20 percent.
				ossExceptionS.put(key, e);
				
			}

			catch (ServiceException e) {
				// 服务异常
				Log.e("RequestId", e.getRequestId());
				Log.e("ErrorCode", e.getErrorCode());
				Log.e("HostId", e.getHostId());
				Log.e("RawMessage", e.getRawMessage());
				// 请求异常
				errorPhotos.put(key, filename);
				ossExceptionS.put(key, e);
			}

			catch (Exception e) {
				executor.shutdown();
				faultExceptions.put(key, e);
			}
			return false;
		}
	}

	/**
	 * The round counters can be read from the task handed to the listener.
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

	// 初始化重试的次数
	public void setCurrentRetryTime(int currentRetryTime) {
		this.currentRetryTime = currentRetryTime;
	}

	
}
