package com.lzy.okhttputils.callback;

// Stand-in for com.lzy.okhttputils.callback.AbsCallback (library not served). parseNetworkResponse
// runs on the network thread; onResponse and onError run on the main thread.

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }
}
