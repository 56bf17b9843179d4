/*
 * Builds an okhttp3 request from the chained settings, enqueues it on the shared client, and hands
 * results to the callback through the delivery handler; there is no cache mode, so every answer
 * comes from the network.
 */
package com.lzy.okhttputils.request;

// Stand-in for com.lzy.okhttputils.request.BaseRequest (library not served): request builder
// over okhttp3. execute() runs the call in the background and hands the result to the callback.

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpHeaders;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected Object tag;
    protected long connectTimeout = -1, readTimeout = -1, writeTimeout = -1;
    protected HttpHeaders headers;
    protected final StringBuilder cookies = new StringBuilder();

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R connTimeOut(long millis) {
        connectTimeout = millis;
        return self();
    }

    public R readTimeOut(long millis) {
        readTimeout = millis;
        return self();
    }

    public R writeTimeOut(long millis) {
        writeTimeout = millis;
        return self();
    }

    public R headers(HttpHeaders headers) {
        this.headers = headers;
        return self();
    }

    public R addCookie(String name, String value) {
        if (cookies.length() > 0) cookies.append("; ");
        cookies.append(name).append('=').append(value);
        return self();
    }

    /** The body to send, or null for a GET. */
    protected abstract RequestBody body();

    public <T> void execute(final AbsCallback<T> callback) {
        Request.Builder b = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.headersMap.entrySet()) b.header(h.getKey(), h.getValue());
        }
        if (cookies.length() > 0) b.header("Cookie", cookies.toString());
        RequestBody body = body();
        final Request request = body == null ? b.get().build() : b.post(body).build();

        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            OkHttpClient.Builder cb = client.newBuilder();
            if (connectTimeout > 0) cb.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            if (readTimeout > 0) cb.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            if (writeTimeout > 0) cb.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            client = cb.build();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // Statuses outside 2xx are reported as errors, like transport failures.
                if (!response.isSuccessful()) {
                    response.close();
                    fail(callback, call, response, null);
                    return;
                }
                try {
                    final T result = callback.parseNetworkResponse(response);
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            // isFromCache is always false here; the library passes true when its
                            // cache mode serves the result, and it also calls the callback's
                            // onBefore and onAfter, which this stub never does.
                            callback.onResponse(false, result, request, response);
                        }
                    });
                } catch (Exception e) {
                    fail(callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final AbsCallback<?> callback, final Call call, final Response response, final Exception e) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(false, call, response, e);
            }
        });
    }
}
