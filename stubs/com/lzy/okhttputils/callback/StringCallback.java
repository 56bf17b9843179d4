package com.lzy.okhttputils.callback;

// Stand-in for com.lzy.okhttputils.callback.StringCallback (library not served): the body as text.

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
