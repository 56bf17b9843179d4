/*
 * Holds the whole data set as one JSON object, with shared tables under "base" and each module's
 * tables under its own key, and answers the sync, problem, delivery, statistics and guide calls by
 * filtering those tables with where, col and find, mostly after narrowing to the batches that the
 * user's batchUsers rows name. Uploads are merged back into the same in-memory tables through
 * upsert, so later sync and statistics calls see them. Before anything is stored, upload throws
 * ApiError 200002 with the server's rows under "data" in either of two cases: a room delivery id
 * is unknown, or (outside rc) an uploaded problem that has an id carries a lower version than the
 * stored one. New problem ids are numbered from 1001 by a counter. The constructor puts a
 * generated floor-plan PNG into the OSS store for each base room-type floor that has a diagramId.
 */
package com.alrebex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static com.alrebex.standin.StandInServer.array;
import static com.alrebex.standin.StandInServer.obj;
import static com.alrebex.standin.StandInServer.str;

/**
 * Part of the backend/OSS stand-in: the backend's data side for the three modules rc (交楼验收),
 * hh (分户验收) and pp (公区承接查验). Sync answers come from data.json ("base" tables shared by
 * the modules, plus each module's own tables) and from what the app uploaded, which is kept in
 * the module's tables in memory; statistics and hot lists are counted from the same tables.
 */
final class Backend {
    private final JsonObject data;
    private int seq = 1000;

    Backend(JsonObject data, OssStore oss) {
        this.data = data;
        for (JsonElement e : array(obj(data, "base"), "roomTypeFloors")) {
            JsonObject f = e.getAsJsonObject();
            if (!str(f, "diagramId").isEmpty()) oss.put(str(f, "diagramBucket"), str(f, "diagramId"), floorPlan(str(f, "id")), "image/png");
        }
    }

    /** A module's table, else the shared one of the same name, else a new empty one in the module. */
    JsonArray table(String m, String key) {
        JsonObject mod = obj(data, m), base = obj(data, "base");
        if (mod.has(key)) return mod.getAsJsonArray(key);
        if (base.has(key)) return base.getAsJsonArray(key);
        JsonArray a = new JsonArray();
        data.getAsJsonObject(m).add(key, a);
        return a;
    }

    private Set<String> userBatches(String m, String userId) {
        return col(where(table(m, "batchUsers"), "userId", userId), "batchId");
    }

    private void checkBatch(String m, String userId, String batchId) throws StandInServer.ApiError {
        if (!userBatches(m, userId).contains(batchId)) throw new StandInServer.ApiError(200001, "您不在该批次的验收人员中，无法获取数据");
    }

    JsonElement syncBatch(String m, String userId) {
        Set<String> ids = userBatches(m, userId);
        JsonObject d = new JsonObject();
        d.add("batchs", where(table(m, "batchs"), "id", ids));
        d.add("batchUsers", where(where(table(m, "batchUsers"), "batchId", ids), "userId", userId));
        d.add("batchBuildings", where(table(m, "batchBuildings"), "batchId", ids));
        if ("hh".equals(m)) d.add("bcis", where(table(m, "bcis"), "batchId", ids));
        return d;
    }

    JsonElement syncProject(String m, String userId) {
        Set<String> ids = userBatches(m, userId);
        JsonObject d = new JsonObject();
        d.add("codes", table(m, "codes"));
        JsonArray phases;
        if ("pp".equals(m)) {
            JsonArray batchs = where(table(m, "batchs"), "id", ids);
            d.add("batchs", batchs);
            d.add("batchUsers", where(where(table(m, "batchUsers"), "batchId", ids), "userId", userId));
            JsonArray bp = where(table(m, "batchPositions"), "batchId", ids), bpub = where(table(m, "batchPubs"), "batchId", ids);
            d.add("batchPositions", bp);
            d.add("batchPubs", bpub);
            d.add("positions", where(table(m, "positions"), "id", col(bp, "positionId")));
            d.add("pubs", where(table(m, "pubs"), "id", col(bpub, "pubId")));
            phases = where(table(m, "phases"), "id", col(batchs, "projectId"));
        } else {
            JsonArray buildings = where(table(m, "buildings"), "id", col(where(table(m, "batchBuildings"), "batchId", ids), "buildingId"));
            d.add("buildings", buildings);
            phases = where(table(m, "phases"), "id", col(buildings, "phaseId"));
        }
        d.add("phases", phases);
        d.add("projects", where(table(m, "projects"), "id", col(phases, "projectId")));
        return d;
    }

    JsonElement syncBuilding(String m, String userId, JsonObject p) throws StandInServer.ApiError {
        String batchId = str(p, "batchId");
        checkBatch(m, userId, batchId);
        JsonObject d = new JsonObject();
        if ("pp".equals(m)) {
            Set<String> pubs = col(where(table(m, "batchPubs"), "batchId", batchId), "pubId");
            // The app replaces its whole pub-position table with this answer: the links of all the user's batches.
            Set<String> usersPubs = col(where(table(m, "batchPubs"), "batchId", userBatches(m, userId)), "pubId");
            d.add("pubPositions", where(table(m, "pubPositions"), "pubId", usersPubs));
            JsonArray buildings = where(table(m, "buildings"), "pubId", pubs);
            d.add("buildings", buildings);
            JsonArray units = where(table(m, "units"), "buildingId", col(buildings, "id"));
            d.add("units", units);
            d.add("floors", where(table(m, "floors"), "unitId", col(units, "id")));
            JsonArray pubTypes = where(table(m, "pubTypes"), "pubId", pubs);
            d.add("pubTypes", pubTypes);
            // ...and replaces each named position's room links: all of them, of every batch.
            Set<String> positions = col(where(table(m, "pubTypesPositions"), "roomId", col(pubTypes, "id")), "positionId");
            d.add("pubTypesPositions", where(table(m, "pubTypesPositions"), "positionId", positions));
            JsonArray bci = where(table(m, "batchCheckItems"), "batchId", batchId);
            JsonArray items = where(table(m, "checkItems"), "id", col(bci, "checkItemId"));
            d.add("checkItems", items);
            d.add("pubTypesCheckItems", where(table(m, "pubTypesCheckItems"), "roomId", col(pubTypes, "id")));
            d.add("batchCheckItems", bci);
            d.add("checkItemDescs", where(table(m, "checkItemDescs"), "checkItemId", col(items, "id")));
            d.add("roomDeliveries", where(table(m, "roomDeliveries"), "batchId", batchId));
            return d;
        }
        String buildingId = str(p, "buildingId");
        d.add("units", where(table(m, "units"), "buildingId", buildingId));
        JsonArray rooms = where(table(m, "rooms"), "buildingId", buildingId);
        d.add("rooms", rooms);
        JsonArray rrt = where(table(m, "roomRoomTypes"), "roomId", col(rooms, "id"));
        d.add("roomRoomTypes", rrt);
        Set<String> types = col(rrt, "roomtypeId");
        d.add("roomTypes", where(table(m, "roomTypes"), "id", types));
        d.add("roomTypeFloors", where(table(m, "roomTypeFloors"), "roomtypeId", types));
        JsonArray rtp = where(table(m, "roomTypePositions"), "roomtypeId", types);
        d.add("roomTypePositions", rtp);
        d.add("positions", table(m, "positions"));
        d.add("checkItems", table(m, "checkItems"));
        d.add("checkItemDescs", table(m, "checkItemDescs"));
        d.add("positionCheckItems", table(m, "positionCheckItems"));
        d.add("diagramPartitions", where(table(m, "diagramPartitions"), "roomtypeId", types));
        d.add("contractors", table(m, "contractors"));
        d.add("constructionRanges", table(m, "constructionRanges"));
        d.add("roomDeliveries", where(where(table(m, "roomDeliveries"), "batchId", batchId), "buildingId", buildingId));
        return d;
    }

    /** Rows only for the batch+building pairs whose base data is newer than the app's copy. */
    JsonElement checkData(String m, JsonObject body) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(obj(body, "postData"), "checkDataParam")) {
            JsonObject q = e.getAsJsonObject();
            String batchId = str(q, "batchId"), buildingId = str(q, "buildingId");
            JsonObject bb = find(where(table(m, "batchBuildings"), "batchId", batchId), "buildingId", buildingId);
            if (bb == null || str(bb, "updateDate").compareTo(str(q, "createDate")) <= 0) continue;
            JsonObject r = new JsonObject();
            r.addProperty("id", batchId + "_" + buildingId);
            r.addProperty("batchId", batchId);
            r.addProperty("buildingId", buildingId);
            r.addProperty("createDate", str(bb, "updateDate"));
            out.add(r);
        }
        return out;
    }

    /** How often each check item (type 1) and description (type 2) was used, per project. */
    JsonElement hots(String m) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : table(m, "checkProblems")) {
            JsonObject q = e.getAsJsonObject();
            counts.merge("1\t" + str(q, "projectId") + "\t" + str(q, "checkItemId"), 1, Integer::sum);
            counts.merge("2\t" + str(q, "projectId") + "\t" + str(q, "checkItemDescId"), 1, Integer::sum);
        }
        JsonArray out = new JsonArray();
        String now = format(new Date());
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            String[] k = c.getKey().split("\t", -1);
            JsonObject r = new JsonObject();
            r.addProperty("type", Integer.parseInt(k[0]));
            r.addProperty("projectId", k[1]);
            r.addProperty("itemId", k[2]);
            r.addProperty("total", c.getValue());
            r.addProperty("updateDate", now);
            out.add(r);
        }
        return out;
    }

    JsonElement problems(String m, JsonObject p) {
        JsonArray list = where(table(m, "checkProblems"), "batchId", str(p, "batchId"));
        String narrow = "pp".equals(m) ? "pubId" : "buildingId";
        if (!str(p, narrow).isEmpty()) list = where(list, narrow, str(p, narrow));
        Set<String> appIds = col(list, "appId"), ids = col(list, "id");
        JsonObject d = new JsonObject();
        d.add("checkProblems", list);
        d.add("checkProblemImgs", where(table(m, "checkProblemImgs"), "appProblemId", appIds));
        if (!"rc".equals(m)) {
            d.add("prrs", where(table(m, "prrs"), "problemAppId", appIds));
            d.add("problemRectifyRecords", where(table(m, "problemRectifyRecords"), "problemId", ids));
        }
        if ("hh".equals(m)) d.add("checkProblemBacks", where(table(m, "checkProblemBacks"), "problemId", ids));
        return d;
    }

    JsonElement deliveries(String m, JsonObject p) {
        String batchId = str(p, "batchId");
        JsonArray rds = where(table(m, "roomDeliveries"), "batchId", batchId);
        JsonObject d = new JsonObject();
        if ("pp".equals(m)) {
            d.add("batchRoomCheckItems", where(table(m, "batchRoomCheckItems"), "batchId", batchId));
            d.add("cprs", where(table(m, "cprs"), "batchId", batchId));
        } else {
            rds = where(rds, "buildingId", str(p, "buildingId"));
            Set<String> rooms = col(rds, "roomId");
            d.add("cprs", where(where(table(m, "cprs"), "batchId", batchId), "roomId", rooms));
            if ("hh".equals(m))
                d.add("batchRoomCheckItems", where(where(table(m, "batchRoomCheckItems"), "batchId", batchId), "roomId", rooms));
        }
        d.add("roomDeliveries", rds);
        return d;
    }

    /**
     * Stores an upload. Refused as a whole, with the server's rows under "data", when it holds a
     * room delivery the server does not know, or (hh, pp) a problem edited from an older version
     * than the stored one.
     */
    JsonElement upload(String m, JsonObject pd) throws StandInServer.ApiError {
        boolean rc = "rc".equals(m);
        JsonObject rd = rc ? obj(pd, "roomDeliver") : pd;
        JsonArray problems = array(pd, "checkProblems"), rds = array(rd, "rds");
        JsonArray stored = table(m, "checkProblems"), deliveries = table(m, "roomDeliveries");
        JsonArray badRds = new JsonArray(), stale = new JsonArray();
        for (JsonElement e : rds)
            if (find(deliveries, "id", str(e.getAsJsonObject(), "id")) == null) badRds.add(e);
        if (!rc) for (JsonElement e : problems) {
            JsonObject q = e.getAsJsonObject(), old = find(stored, "appId", str(q, "appId"));
            if (old != null && !str(q, "id").isEmpty() && old.has("version") && q.has("version")
                    && q.get("version").getAsInt() < old.get("version").getAsInt()) stale.add(old);
        }
        if (badRds.size() > 0 || stale.size() > 0) {
            JsonObject d = new JsonObject();
            for (JsonElement e : stale) {
                JsonObject old = e.getAsJsonObject();
                for (JsonElement r : where(where(deliveries, "batchId", str(old, "batchId")), "roomId", str(old, "roomId"))) badRds.add(r);
            }
            d.add("rds", badRds);
            d.add("checkProblems", stale);
            if ("hh".equals(m)) d.add("prrs", where(table(m, "prrs"), "problemAppId", col(stale, "appId")));
            if ("pp".equals(m)) d.add("problemRectifyRecords", where(table(m, "problemRectifyRecords"), "problemId", col(stale, "id")));
            throw new StandInServer.ApiError(200002, stale.size() > 0 ? "问题已被他人修改，请清除本地数据后重新同步"
                    : "房间交付数据已变更，请清除本地数据后重新同步", d);
        }
        String now = format(new Date());
        JsonArray saved = new JsonArray();
        for (JsonElement e : problems) {
            JsonObject q = e.getAsJsonObject().deepCopy(), old = find(stored, "appId", str(q, "appId"));
            if (str(q, "id").isEmpty()) q.addProperty("id", old != null ? str(old, "id") : m.toUpperCase() + "P-" + (++seq));
            if (!rc) q.addProperty("version", old != null && old.has("version") ? old.get("version").getAsInt() + 1 : 1);
            if (!"pp".equals(m) && q.has("directionName")) q.add("fw", q.get("directionName"));
            q.remove("appUploadBatchId");
            q.addProperty("updateDate", now);
            saved.add(upsert(stored, "appId", q));
        }
        for (JsonElement e : array(pd, "checkProblemImgs")) {
            JsonObject img = e.getAsJsonObject().deepCopy(), q = find(stored, "appId", str(img, "appProblemId"));
            if (q != null) {
                img.addProperty("problemId", str(q, "id"));
                img.addProperty("buildingId", str(q, "buildingId"));
                img.addProperty("batchId", str(q, "batchId"));
            }
            img.addProperty("isUpload", "1");
            upsert(table(m, "checkProblemImgs"), "appId", img);
        }
        for (JsonElement e : rds) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            if (r.has("acceptKey") && r.get("acceptKey").isJsonPrimitive() && r.getAsJsonPrimitive("acceptKey").isNumber())
                r.addProperty("acceptKey", r.get("acceptKey").getAsInt() != 0);
            if ("hh".equals(m) && r.has("acceptKey") && r.get("acceptKey").getAsBoolean()) { // who accepted the room, and when
                r.addProperty("acceptUserName", str(r, "engineerName"));
                r.addProperty("acceptDate", str(r, "acceptTime"));
            }
            r.addProperty("updateDate", now);
            upsert(deliveries, "id", r);
        }
        for (JsonElement e : array(rd, "cprs")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            JsonObject room = find(table(m, "rooms"), "id", str(c, "roomId"));
            if (!c.has("buildingId") && room != null) c.addProperty("buildingId", str(room, "buildingId"));
            if (c.has("isOwner") && c.getAsJsonPrimitive("isOwner").isBoolean())
                c.addProperty("isOwner", c.get("isOwner").getAsBoolean() ? 1 : 0);
            upsert(table(m, "cprs"), "id", c);
        }
        for (JsonElement e : array(pd, "prrs")) {
            JsonObject r = e.getAsJsonObject().deepCopy(), q = find(stored, "appId", str(r, "problemAppId"));
            if (q != null) {
                r.addProperty("batchId", str(q, "batchId"));
                r.addProperty("buildingId", str(q, "buildingId"));
            }
            upsert(table(m, "prrs"), "id", r);
        }
        for (JsonElement e : array(pd, "problemRectifyRecords")) {
            JsonObject r = e.getAsJsonObject().deepCopy(), q = find(stored, "id", str(r, "problemId"));
            if (q != null) r.addProperty("batchId", str(q, "batchId"));
            upsert(table(m, "problemRectifyRecords"), "id", r);
        }
        for (JsonElement e : array(pd, "batchRoomCheckItems")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            if ("pp".equals(m)) r.add("unitId", r.get("roomId"));
            upsert(table(m, "batchRoomCheckItems"), "id", r);
        }
        JsonObject d = new JsonObject();
        d.add("checkProblems", saved);
        return d;
    }

    JsonElement roomImages(String m, JsonObject body, String key) {
        for (JsonElement e : array(obj(body, "postData"), key)) upsert(table(m, "roomImgs"), "appId", e.getAsJsonObject().deepCopy());
        return null;
    }

    JsonElement backup(JsonObject body, String userId) {
        JsonElement pd = body.get("postData");
        if (pd != null && pd.isJsonArray()) for (JsonElement e : pd.getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("backupUser", userId);
            r.addProperty("backupTime", format(new Date()));
            upsert(table("rc", "backups"), "id", r);
        }
        return null;
    }

    JsonElement feedback(JsonObject body, String userId) {
        JsonObject f = obj(body, "postData").deepCopy();
        f.addProperty("userId", userId);
        f.addProperty("receivedAt", format(new Date()));
        table("rc", "feedbacks").add(f);
        return null;
    }

    /** RC statistics of the user's batches (or the one asked for): kind status, acceptKey or checkItem. */
    JsonElement stat(String kind, String userId, JsonObject p) {
        Set<String> batches = str(p, "batchId").isEmpty() ? userBatches("rc", userId) : Collections.singleton(str(p, "batchId"));
        boolean problems = "checkItem".equals(kind);
        JsonArray rows = where(table("rc", problems ? "checkProblems" : "roomDeliveries"), "batchId", batches);
        Map<String, Integer> counts = new LinkedHashMap<>();
        if ("status".equals(kind)) for (String s : Arrays.asList("1", "2", "3")) counts.put(s, 0);
        if ("acceptKey".equals(kind)) for (String s : Arrays.asList("0", "1")) counts.put(s, 0);
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            String k = problems ? str(r, "checkItemName") : "status".equals(kind) ? str(r, "status")
                    : r.has("acceptKey") && r.get("acceptKey").getAsBoolean() ? "1" : "0";
            counts.merge(k, 1, Integer::sum);
        }
        JsonArray result = new JsonArray();
        String name = problems ? "itemName" : "status".equals(kind) ? "status" : "acceytKey";
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            if (c.getValue() == 0) continue;
            JsonObject r = new JsonObject();
            r.addProperty(name, c.getKey());
            r.addProperty("count", c.getValue());
            result.add(r);
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", rows.size());
        d.add("result", result);
        return d;
    }

    /** The check guide page the app shows in a WebView: check items with their descriptions. */
    String checkGuide() {
        StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>验收标准</title></head><body><h2>验收标准</h2>");
        for (JsonElement e : table("rc", "checkItems")) {
            JsonObject item = e.getAsJsonObject();
            s.append("<h3>").append(str(item, "itemName")).append("</h3><ul>");
            for (JsonElement x : where(table("rc", "checkItemDescs"), "checkItemId", str(item, "id"))) {
                JsonObject desc = x.getAsJsonObject();
                s.append("<li>").append(str(desc, "remark")).append("（整改期限 ").append(str(desc, "checkdays")).append(" 天）</li>");
            }
            s.append("</ul>");
        }
        return s.append("</body></html>").toString();
    }

    /** A 600x400 plan of a room-type floor: one outlined box per partition in diagramPartitions. */
    private byte[] floorPlan(String roomTypeFloorId) {
        Png p = new Png(600, 400, 250);
        for (JsonElement e : where(obj(data, "base").getAsJsonArray("diagramPartitions"), "roomTypeFloorId", roomTypeFloorId)) {
            JsonObject r = e.getAsJsonObject();
            int x = (int) Float.parseFloat(str(r, "x")), y = (int) Float.parseFloat(str(r, "y"));
            int w = (int) Float.parseFloat(str(r, "width")), h = (int) Float.parseFloat(str(r, "height"));
            p.fill(x, y, w, h, 225);
            p.frame(x, y, w, h, 4, 70);
        }
        p.frame(0, 0, 600, 400, 8, 30);
        return p.encode();
    }

    // ---- table helpers ----

    static JsonArray where(JsonArray a, String field, String value) {
        return where(a, field, Collections.singleton(value));
    }

    static JsonArray where(JsonArray a, String field, Collection<String> values) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) if (values.contains(str(e.getAsJsonObject(), field))) out.add(e);
        return out;
    }

    static Set<String> col(JsonArray a, String field) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement e : a) out.add(str(e.getAsJsonObject(), field));
        return out;
    }

    static JsonObject find(JsonArray a, String field, String value) {
        for (JsonElement e : a) if (value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        return null;
    }

    /** Merges row into the row with the same key (its fields win), or appends it; returns the stored row. */
    static JsonObject upsert(JsonArray a, String key, JsonObject row) {
        JsonObject old = find(a, key, str(row, key));
        if (old == null) {
            a.add(row);
            return row;
        }
        for (Map.Entry<String, JsonElement> e : row.entrySet()) old.add(e.getKey(), e.getValue());
        return old;
    }

    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }
}
