/*
 * Only a JSON body can be set here; the library also posts form params and files.
 */
package com.lzy.okhttputils.request;

// Stand-in for com.lzy.okhttputils.request.PostRequest (library not served): a POST with a JSON body.

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest postJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected RequestBody body() {
        return json != null ? RequestBody.create(JSON, json) : RequestBody.create(null, new byte[0]);
    }
}
