package com.alrebex.roomacceptance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.roomacceptance.fragment.SimulateFragment;
import com.alrebex.roomacceptance.mgr.BuildingMgr;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.CheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.ConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.RoomMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.ui.MainActivity;

import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.http.HDRequest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Steps of the rc tab that several rc tests share: log in, open the tab, download a building. */
final class RcSupport {
    private RcSupport() {
    }

    /** The MainActivity that openRcTab opened. */
    static ActivityController<MainActivity> mainScreen;

    /** Logs in as zhangsan and waits until the rc tab has synced and lists its batches. */
    static MainActivity openRcTab() throws Exception {
        Intent next = AppTestBase.login("zhangsan", "abc123");
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainScreen.get();
        AppTestBase.waitFor(() -> rcTab(main) != null && rcTab(main).getView() != null);
        waitForList(main);
        return main;
    }

    static SimulateFragment rcTab(MainActivity main) {
        return (SimulateFragment) main.getSupportFragmentManager().findFragmentByTag("rc");
    }

    static ExpandableListView list(MainActivity main) {
        return (ExpandableListView) rcTab(main).getView().findViewById(R.id.listview);
    }

    /** Waits until the pull-to-refresh spinner is off and the list holds the batches. */
    static void waitForList(MainActivity main) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) rcTab(main).getView().findViewById(R.id.simu_root);
        AppTestBase.waitFor(() -> !swipe.isRefreshing() && list(main).getExpandableListAdapter().getGroupCount() > 0);
    }

    /** {group, child} of a building in the rc list. */
    static int[] position(MainActivity main, String buildingName) {
        ExpandableListAdapter a = list(main).getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++)
                if (buildingName.equals(((Building) a.getChild(g, c)).getBuildingName())) return new int[]{g, c};
        throw new AssertionError("no building " + buildingName + " in the rc list");
    }

    /** The list row the adapter draws for a building, with its buttons' listeners. */
    static View row(MainActivity main, String buildingName) {
        int[] p = position(main, buildingName);
        ExpandableListView lv = list(main);
        return lv.getExpandableListAdapter().getChildView(p[0], p[1], false, null, lv);
    }

    static Building building(MainActivity main, String buildingName) {
        int[] p = position(main, buildingName);
        return (Building) list(main).getExpandableListAdapter().getChild(p[0], p[1]);
    }

    /** MainActivity comes back to the front (as after a screen opened over it closes) and reloads. */
    static void backToMain() throws Exception {
        ShadowLooper.idleMainLooper();
        mainScreen.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a building's download button and waits until the app marks it downloaded. */
    static void download(MainActivity main, String buildingName) throws Exception {
        row(main, buildingName).findViewById(R.id.download).performClick();
        // On mobile data (Robolectric's network) the app asks first: "当前正使用流量网络 是否继续".
        AppTestBase.tapInDialog("继续");
        AppTestBase.waitFor(() -> "1".equals(building(main, buildingName).getIsDownload()));
    }

    /** Logs in, opens the rc tab and downloads the building. */
    static MainActivity openRcWithBuilding(String buildingName) throws Exception {
        MainActivity main = openRcTab();
        download(main, buildingName);
        return main;
    }

    /** Waits for the app's toast (its own layout, text in R.id.message) with the text. */
    static void toastShown(String text) throws Exception {
        try {
            AppTestBase.waitFor(() -> ShadowToast.showedCustomToast(text, R.id.message));
        } catch (AssertionError e) {
            List<String> shown = new ArrayList<>();
            for (Toast t : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
                shown.add(((TextView) t.getView().findViewById(R.id.message)).getText().toString());
            throw new AssertionError("no toast " + text + "; shown: " + shown);
        }
    }

    /**
     * Records a problem with a photo in a room and has the owner confirm it with a signature,
     * through the managers the way AddQuestionActivity.addQuestion and
     * QuestionMakeSureActivity.doCommit save them. Returns the problem's app id.
     */
    static String recordConfirmedProblem(Context ctx, String piciId, String roomId) throws Exception {
        Room room = new RoomMgr(ctx).findById(roomId);
        CheckItemQuestionMgr questions = new CheckItemQuestionMgr(ctx);
        CheckItemQuestion q = questions.initModel(new CheckItemQuestion(), room, "CI01", "POS01", "CID01", "1",
                "客厅", "墙面", "墙面空鼓", "", "客厅墙面空鼓", piciId, 100f, 80f);
        q.setStatus("1");
        q.setIsNeedUpload("1");
        q.setRoomTypeFloorId("RTF01");
        CheckProblemImage img = new CheckProblemImage(png(room.generateProblemLocalPath()));
        String name = img.getImgPath().substring(img.getImgPath().lastIndexOf('/') + 1).replace(".png", "");
        img.setAppId(MyRandomUtils.getJavaId());
        img.setIsUpload("0");
        img.setAppProblemId(q.getAppId());
        img.setBucket(SpMgr.getBucket());
        img.setImgName(name);
        img.setProblemId(name);
        img.setBuildingId(room.getBuildingId());
        new CheckProblemImageMgr(ctx).addOrUpdate(img);
        questions.addOrUpdate(q);

        String time = StringDateTool.getFullStrFromNetDate2();
        q.setStatus("2");
        q.setConfirmTime(time);
        questions.addOrUpdate(q);
        ConfirmProblemRecordMgr records = new ConfirmProblemRecordMgr(ctx);
        ConfirmProblemRecord r = records.initModel(Collections.singletonList(q), piciId, room.getBuildingId(), roomId,
                UserMgr.getUserId(ctx), UserMgr.getUserName(ctx), time, png(room.generateSignLocalPath()));
        r.setIsOwner(1);
        r.setSignNeedUpload(true);
        r.setNeedUpload(true);
        records.addOrUpdate(r);
        RoomDeliveriesMgr deliveries = new RoomDeliveriesMgr(ctx);
        RoomDeliveries rd = deliveries.findByPiciIdBuildingIdRoomId(piciId, roomId);
        rd.setStatus("2");
        rd.setConfirmProblem(true);
        rd.setConfirmTime(time);
        rd.setUserId(UserMgr.getUserId(ctx));
        rd.setEngineerName(UserMgr.getUserName(ctx));
        rd.setDbNeedUpload(true);
        deliveries.addOrUpdate(rd);
        new BuildingMgr(ctx).setBuildNeedUpdate(room.getBuildingId(), true);
        EventUtils.postMainMethod(SimulateFragment.class.getName());
        return q.getAppId();
    }

    private static String png(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    /** Asks the stand-in as the logged-in app would (its token), e.g. mobile/checkproblem/getproblems.do. */
    static JSONObject ask(Context ctx, String path, JSONObject param) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestBase.server.url() + "/roomacceptance/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("info", HDRequest.getInfo(ctx)).put("param", param)
                .toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(read(c.getInputStream()));
    }

    /** Whether the stand-in's OSS bucket holds the object. */
    static boolean inOss(String bucket, String key) throws Exception {
        return ((HttpURLConnection) new URL(AppTestBase.server.url() + "/roomacceptance/files/" + bucket + "/" + key)
                .openConnection()).getResponseCode() == 200;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toString("UTF-8");
    }

    static boolean shows(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
