/*
 * Callback for OSSUploadAsyncTask: onPostExecute calls exactly one method per run with the result
 * maps.
 */
package com.alrebex.roomacceptance.tasks;

import java.util.Map;

public interface OSSUploadListener {
	public void onSuccess(OSSUploadAsyncTask task,Map<String,String> successPhotos,Map<String,String> errorPhotos);
	public void onFailed(OSSUploadAsyncTask task, Map<String,String> successPhotos, Map<String,String> errorPhotos, Map<String,Exception> exceptions);
}
