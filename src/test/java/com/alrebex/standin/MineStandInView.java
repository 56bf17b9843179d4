package com.alrebex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Set;

/** Lets the Mine* tests read (and, to play a change on the backend, edit) what the stand-in holds. */
public final class MineStandInView {
    private MineStandInView() {
    }

    /** A table of a module ("rc", "hh", "pp") or of the shared "base" data. */
    public static JsonArray table(StandInServer s, String part, String name) {
        JsonObject m = s.data.getAsJsonObject(part);
        return m.has(name) ? m.getAsJsonArray(name) : new JsonArray();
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
}
