package com.alrebex.roomacceptance;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.fragment.DeliveryFragment;
import com.alrebex.roomacceptance.mgr.HHBuildingMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.HHProblemReturnRecordMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.mgr.HHRoomMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHProblemReturnRecord;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.util.http.HDRequest;
import com.alrebex.standin.StandInView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/** The hh tab (DeliveryFragment) driven as a person would: log in, open the tab, tap a building's buttons. */
public abstract class HhSupport extends AppTestBase {
    static final String BATCH = "HH-BATCH1";
    static ActivityController<MainActivity> mainScreen;

    /** Log in, open the hh tab and download building X (e.g. "1栋", id "BD01") with its row's download button. */
    static MainActivity downloadBuilding(String user, String psw, String name, String id) throws Exception {
        MainActivity main = openHh(user, psw);
        row(main, name).findViewById(R.id.download).performClick();
        waitFor(() -> "1".equals(building(id).getIsDownload()) && !refreshing(main)
                && row(main, name).findViewById(R.id.download).getVisibility() == View.GONE);
        return main;
    }

    /** Logs in, opens MainActivity and the hh tab, and waits until the batches are listed. */
    static MainActivity openHh(String user, String psw) throws Exception {
        onWifi();
        Intent next = login(user, psw);
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainScreen.get();
        ((RadioButton) main.findViewById(R.id.home_tab_2)).setChecked(true);
        waitFor(() -> hh(main) != null && hh(main).isVisible() && list(main).getExpandableListAdapter().getGroupCount() > 0
                && !refreshing(main));
        return main;
    }

    /** The device is on WiFi (on mobile data the app asks first). */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static DeliveryFragment hh(MainActivity main) {
        return (DeliveryFragment) main.getSupportFragmentManager().findFragmentByTag("hh");
    }

    static ExpandableListView list(MainActivity main) {
        return (ExpandableListView) hh(main).getView().findViewById(R.id.listview);
    }

    static boolean refreshing(MainActivity main) {
        return ((SwipeRefreshLayout) hh(main).getView().findViewById(R.id.simu_root)).isRefreshing();
    }

    /** The list row of the named building (every batch expanded and laid out). */
    static View row(MainActivity main, String buildingName) {
        ExpandableListView lv = expandAll(list(main));
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView name = (TextView) lv.getChildAt(i).findViewById(R.id.name_child);
            if (name != null && buildingName.equals(name.getText().toString())) return lv.getChildAt(i);
        }
        throw new AssertionError("no row for " + buildingName);
    }

    static ExpandableListView expandAll(ExpandableListView lv) {
        for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) lv.expandGroup(g);
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 4000);
        return lv;
    }

    /** Taps the building's row; returns the screen it opened (or null). */
    static Intent openBuilding(MainActivity main, String buildingName) {
        View row = row(main, buildingName);
        ExpandableListView lv = list(main);
        int pos = lv.getFirstVisiblePosition() + lv.indexOfChild(row);
        lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    static HHBuilding building(String id) {
        return new HHBuildingMgr(ToolUI.getContext()).findById(id);
    }

    /**
     * Records a problem with one photo in a room the way HHAddQuestionActivity saves one (status 1,
     * waiting for upload, building flagged); confirmed=true then marks it confirmed by the owner
     * as HHQuestionMakeSureActivity does (status 2). MainActivity was covered by those screens and
     * comes back to the front.
     */
    static HHCheckItemQuestion recordProblem(String roomId, boolean confirmed) throws Exception {
        Context ctx = ToolUI.getContext();
        HHRoom room = new HHRoomMgr(ctx).findById(roomId);
        HHCheckItemQuestionMgr questions = new HHCheckItemQuestionMgr(ctx);
        HHCheckItemQuestion q = questions.initModel(new HHCheckItemQuestion(), room, "CI01", "POS01", "CID01", "1",
                "客厅", "墙面", "墙面空鼓", "", "北墙", BATCH, 120f, 80f);
        q.setPart("客厅");
        q.setItemName("墙面");
        q.setDesc("墙面空鼓");
        q.setRemark("北墙");
        q.setStatus("1");
        q.setEmergencyDegree("02");
        q.setIsNeedUpload("1");
        String path = photo(room);
        HHCheckProblemImage image = new HHCheckProblemImage(path);
        String name = new File(path).getName().replaceAll("\\.[^.]*$", "");
        image.setAppId(MyRandomUtils.getJavaId());
        image.setIsUpload("0");
        image.setObjectName("");
        image.setAppProblemId(q.getAppId());
        image.setBucket(SpMgr.getBucket());
        image.setImgDesc(q.getRemark());
        image.setImgName(name);
        image.setProblemId(name);
        image.setBuildingId(room.getBuildingId());
        new HHCheckProblemImageMgr(ctx).addOrUpdate(image);
        if (confirmed) {
            q.setStatus("2");
            q.setConfirmTime(now());
        }
        questions.addOrUpdate(q);
        new HHBuildingMgr(ctx).setBuildNeedUpload(room.getBuildingId(), true);
        EventUtils.postMainMethod(DeliveryFragment.class.getName());
        ShadowLooper.idleMainLooper();
        mainScreen.pause().stop().restart().start().resume();
        return q;
    }

    /** A photo the camera took in the room. */
    static String photo(HHRoom room) throws Exception {
        String path = room.generateProblemLocalPath();
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        return path;
    }

    /** Sends a problem back with a photo, the way HHSelectRevertReasonActivity saves it. */
    static void recordReturn(HHCheckItemQuestion q) throws Exception {
        Context ctx = ToolUI.getContext();
        HHProblemReturnRecordMgr records = new HHProblemReturnRecordMgr(ctx);
        HHCheckProblemImage image = new HHCheckProblemImage(photo(new HHRoomMgr(ctx).findById(q.getRoomId())));
        HHProblemReturnRecord r = records.initModel(Collections.singletonList(image), q.getBatchId(), q.getBuildingId(), q.getAppId(),
                "整改不到位", 1, now(), UserMgr.getUserId(ctx), UserMgr.getUserName(ctx));
        r.setNeedUpload(true);
        records.addOrUpdate(r);
    }

    /** The first row of a synced table whose field has this value. */
    static JSONObject find(JSONArray rows, String field, String value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).optString(field))) return rows.getJSONObject(i);
        }
        throw new AssertionError("no " + field + "=" + value + " in " + rows);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A later sync: the stand-in's answer to an hh endpoint for this session, e.g. checkproblem/getproblems.do. */
    static JSONObject sync(String path, String buildingId) throws Exception {
        JSONObject body = new JSONObject().put("info", HDRequest.getInfo(ToolUI.getContext()))
                .put("param", new JSONObject().put("batchId", BATCH).put("buildingId", buildingId));
        return new JSONObject(new String(http("POST", "/roomacceptance/household/mobile/" + path, body.toString()), StandardCharsets.UTF_8))
                .getJSONObject("data");
    }

    /** What the stand-in's OSS holds under bucket/key, or null. */
    static byte[] ossObject(String bucket, String key) throws Exception {
        return http("GET", "/roomacceptance/files/" + bucket + "/" + key, null);
    }

    private static byte[] http(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) return null;
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Someone edits the building's base data on the backend (its batch-building row gets a new update date). */
    static void backendEditsBuilding(String buildingId) throws Exception {
        StandInView.table(server, "hh", "batchBuildings").forEach(e -> {
            if (buildingId.equals(e.getAsJsonObject().get("buildingId").getAsString()))
                e.getAsJsonObject().addProperty("updateDate", now());
        });
    }

    /**
     * On the backend a photo is added to a problem and a contractor's rectification with a photo
     * is recorded; both photos are put in the OSS bucket. Returns the two object keys.
     */
    static String[] backendAddsPhotos(String problemAppId, String problemId) throws Exception {
        String bucket = "ra-hh-bucket", image = "P01/" + problemAppId + ".jpg", rectify = "P01/rectify/" + problemId + ".jpg";
        StandInView.putOss(server, bucket, image, new byte[]{(byte) 0xFF, (byte) 0xD8, 7, (byte) 0xFF, (byte) 0xD9}, "image/jpeg");
        StandInView.putOss(server, bucket, rectify, new byte[]{(byte) 0xFF, (byte) 0xD8, 8, (byte) 0xFF, (byte) 0xD9}, "image/jpeg");
        JsonObject img = new JsonObject(), rec = new JsonObject();
        img.addProperty("appId", "IMG-" + problemAppId);
        img.addProperty("appProblemId", problemAppId);
        img.addProperty("problemId", problemId);
        img.addProperty("bucket", bucket);
        img.addProperty("objectName", image);
        img.addProperty("isUpload", "1");
        StandInView.table(server, "hh", "checkProblemImgs").add(img);
        rec.addProperty("id", "PRR-" + problemId);
        rec.addProperty("problemId", problemId);
        rec.addProperty("images", bucket + "," + rectify);
        rec.addProperty("type", 1);
        rec.addProperty("rectifyTime", now());
        StandInView.table(server, "hh", "problemRectifyRecords").add(rec);
        return new String[]{image, rectify};
    }

    static File cacheFile(String key) {
        return new File(C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + key);
    }
}
