package com.lzy.okhttputils.request;

// Stand-in for com.lzy.okhttputils.request.GetRequest (library not served): a plain GET.

import okhttp3.RequestBody;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody body() {
        return null;
    }
}
