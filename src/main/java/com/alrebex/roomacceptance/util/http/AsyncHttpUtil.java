/*
 * Sends a JSON POST with OkHttp and blocks the calling thread until the reply arrives, then
 * reports to a BaseTask. Once the body is read, onComplete gets the raw text and then either
 * onError or onSuccess follows. A network failure in execute throws IOException to the caller with
 * no task callback.
 */
package com.alrebex.roomacceptance.util.http;

import com.alrebex.roomacceptance.base.BaseTask;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * BaseTaskPool 的网络请求：在调用线程（线程池）中同步发出 JSON POST，结果交给任务的回调。
 */
public class AsyncHttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for all calls lets OkHttp reuse its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * param 为字符串时原样发送，否则用 Gson 转成 JSON。应答为 {"success","message","data"}：
     * success 为 true 时调用 onSuccess（returnValue 为 data 对象），否则调用 onError。
     */
    public static void postJson(String url, Object param, BaseTask task) throws IOException {
        // A null param sends "{}"; a String param is sent verbatim, so it must already be JSON
        // text.
        String body = param == null ? "{}" : (param instanceof String ? (String) param : new Gson().toJson(param));
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        // execute is synchronous, so this must not run on the main thread, where Android throws
        // NetworkOnMainThreadException.
        Response response = client.newCall(request).execute();
        try {
            String result = response.body() != null ? response.body().string() : "";
            // onComplete sees the body even for HTTP errors and for replies that fail to parse.
            task.onComplete(result);
            if (!response.isSuccessful()) {
                task.onError(null, "HTTP " + response.code(), task.getId());
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(result);
            } catch (Exception e) {
                task.onError(e, "数据解析错误", task.getId());
                return;
            }
            String message = json.optString("message");
            // A missing or non-boolean success field reads as false and takes the error path; a
            // missing data object is passed as null.
            if (json.optBoolean("success")) {
                task.onSuccess(url, message, json.optJSONObject("data"), task.getId());
            } else {
                task.onError(null, message, task.getId());
            }
        } finally {
            // Closing in finally releases the connection on every path, including exceptions
            // thrown by the callbacks.
            response.close();
        }
    }
}
