package com.lzy.okhttputils.model;

// Stand-in for com.lzy.okhttputils.model.HttpHeaders (library not served): request headers.

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public String toJSONString() {
        return new JSONObject((Map) headersMap).toString();
    }
}
