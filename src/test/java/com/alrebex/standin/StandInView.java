package com.alrebex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Set;

/** Lets the tests read (and, to play a change on the backend, edit) what the stand-in holds. */
public final class StandInView {
    private StandInView() {
    }

    /** A table of a module ("rc", "hh", "pp") or of the shared "base" data, as the stand-in's backend finds it. */
    public static JsonArray table(StandInServer s, String part, String name) {
        synchronized (s) {
            return s.backend.table(part, name);
        }
    }

    public static JsonObject row(StandInServer s, String part, String name, String id) {
        return Backend.find(table(s, part, name), "id", id);
    }

    public static Set<String> ossKeys(StandInServer s, String bucket) {
        return s.oss.buckets.containsKey(bucket) ? s.oss.buckets.get(bucket).keySet() : Collections.emptySet();
    }

    public static byte[] ossObject(StandInServer s, String bucket, String key) {
        OssStore.Obj o = s.oss.get(bucket, key);
        return o == null ? null : o.data;
    }

    /** Puts an object in the stand-in's OSS bucket, as the backend would. */
    public static void putOss(StandInServer s, String bucket, String key, byte[] data, String contentType) {
        s.oss.put(bucket, key, data, contentType);
    }
}
