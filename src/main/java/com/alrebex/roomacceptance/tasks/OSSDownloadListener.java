/*
 * Notified once per round: onSuccess gets the success and error maps, onFailed also gets the
 * merged exceptions, and both receive the task for its counters.
 */
package com.alrebex.roomacceptance.tasks;

import java.util.Map;

public interface OSSDownloadListener {

	void onSuccess(OSSDownloadAsyncTask downloadTask,Map<String, String> successPhotos,
			Map<String, String> errorPhotos);

	void onFailed(OSSDownloadAsyncTask downloadTask, Map<String, String> successPhotos,
			Map<String, String> errorPhotos, Map<String, Exception> fault);
}
