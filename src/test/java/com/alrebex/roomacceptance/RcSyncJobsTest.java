package com.alrebex.roomacceptance;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.alrebex.roomacceptance.mgr.BuildingMgr;
import com.alrebex.roomacceptance.mgr.CheckItemHotMgr;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.CheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.ConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.FloorUnitMgr;
import com.alrebex.roomacceptance.mgr.PhasesMgr;
import com.alrebex.roomacceptance.mgr.ProjectMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.RoomMgr;
import com.alrebex.roomacceptance.mgr.RoomTypeFloorMgr;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.TheRoomDataStatisticsActivity;
import com.alrebex.roomacceptance.ui.UnitsListActivity;
import com.alrebex.standin.StandInView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rc tab's list, download, upload and log jobs (SimulateFragment and its screens). */
public class RcSyncJobsTest extends AppTestBase {
    private static final String BATCH = "RC-BATCH1";

    /**
     * The toast check itself is done by RcSupport.toastShown; this only keeps the tests short.
     */
    private static void toastIs(String text) throws Exception {
        RcSupport.toastShown(text);
    }

    private static CheckItemQuestion question(Context ctx, String appId) {
        // Reads the first local problem row with this appId; if no row matches, get(0) throws and
        // the test fails here.
        return new CheckItemQuestionMgr(ctx).queryListByKeyValues("appId", appId).get(0);
    }

    /** The stand-in's base data of a building changes after the app downloaded it. */
    private static void serverChangesBuilding(String buildingId) throws Exception {
        // The backend reports a batch and building only when its updateDate string sorts strictly
        // after the createDate the app sends. The format has one-second resolution, so a stamp
        // taken in the same second as the download (both 10:00:05, say) would compare equal and
        // nothing would be flagged. Waiting over a second avoids that.
        Thread.sleep(1100);
        String later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The rows are edited in place, and only the one whose buildingId matches changes, so the
        // next check-data request sees the newer date for that building alone.
        for (JsonElement e : StandInView.table(server, "rc", "batchBuildings"))
            if (buildingId.equals(e.getAsJsonObject().get("buildingId").getAsString()))
                e.getAsJsonObject().addProperty("updateDate", later);
    }

    @Test
    public void refreshListsBatchesAndFlagsChangedBuilding() throws Exception {
        MainActivity main = RcSupport.openRcWithBuilding("1栋");
        ExpandableListView lv = RcSupport.list(main);
        // A null convertView makes the adapter build a fresh view of group 0, so the title is read
        // from what the adapter binds now.
        View group = lv.getExpandableListAdapter().getGroupView(0, false, null, lv);
        assertEquals("滨江花园一期(2024年第一批交付)", RcSupport.text(group, R.id.name_parent));
        // Both buildings of the batch are listed as children even though only one has been
        // downloaded.
        assertEquals(2, lv.getExpandableListAdapter().getChildrenCount(0));
        // Project, phase, hot items and the undownloaded building BD02 must already be stored, so
        // the list sync has run as well as the building download.
        assertNotNull(new ProjectMgr(main).findById("P01"));
        assertNotNull(new PhasesMgr(main).findById("PH01"));
        assertFalse(new CheckItemHotMgr(main).findAll().isEmpty());
        assertNotNull(new BuildingMgr(main).findById("BD02"));
        // Right after its download the building's data is current, so no update marker shows yet.
        assertFalse(RcSupport.shows(RcSupport.row(main, "1栋"), R.id.update));

        serverChangesBuilding("BD01");
        // The refresh result arrives asynchronously, which is why the marker is awaited rather
        // than asserted.
        RcSupport.rcTab(main).onRefresh();
        waitFor(() -> RcSupport.shows(RcSupport.row(main, "1栋"), R.id.update));
        // Only BD01's updateDate was moved, so 2栋 stays unflagged.
        assertFalse(RcSupport.shows(RcSupport.row(main, "2栋"), R.id.update));

        // Clears the toasts recorded so far, so the download toast from opening the tab cannot
        // satisfy the check after the update.
        ShadowToast.reset();
        RcSupport.row(main, "1栋").findViewById(R.id.update).performClick();
        tapInDialog("继续");
        // An update downloads the building again, so it reports the same 2 units and 8 rooms as
        // the first download.
        toastIs("已下载2个单元(共8个房间数据)");
        RcSupport.waitForList(main);
        waitFor(() -> !RcSupport.shows(RcSupport.row(main, "1栋"), R.id.update)); // the list reloads on a pool thread
    }

    @Test
    public void downloadBuildingThenAll() throws Exception {
        MainActivity main = RcSupport.openRcWithBuilding("1栋");
        // This toast is the one left by the download that openRcWithBuilding started.
        toastIs("已下载2个单元(共8个房间数据)");
        assertEquals(2, new FloorUnitMgr(main).getNumsByBuildingId("BD01"));
        assertEquals(8, new RoomMgr(main).getNumsByBuildingId("BD01"));
        assertEquals(8, new RoomDeliveriesMgr(main).getNumsByBatchBuilding(BATCH, "BD01"));
        File plan = new File(new RoomTypeFloorMgr(main).findById("RTF01").getDiagramImageLocalPath());
        waitFor(plan::exists);
        // The download button disappears once the building is stored locally.
        assertFalse(RcSupport.shows(RcSupport.row(main, "1栋"), R.id.download));

        RcSupport.rcTab(main).getView().findViewById(R.id.btn_downAll).performClick();
        tapInDialog("继续");
        // Only BD02 was still missing, hence exactly one building in the toast.
        toastIs("成功下载1个楼栋");
        assertEquals("1", new BuildingMgr(main).findById("BD02").getIsDownload());
        assertEquals(2, new RoomMgr(main).getNumsByBuildingId("BD02"));
    }

    @Test
    public void updateRefusedWhileDataWaitsToUpload() throws Exception {
        MainActivity main = RcSupport.openRcWithBuilding("1栋");
        // Leaves a confirmed problem waiting for upload, which is what blocks the update below.
        RcSupport.recordConfirmedProblem(main, BATCH, "R-BD01-U1-101");
        serverChangesBuilding("BD01");
        RcSupport.rcTab(main).onRefresh();
        waitFor(() -> RcSupport.shows(RcSupport.row(main, "1栋"), R.id.update));
        RcSupport.row(main, "1栋").findViewById(R.id.update).performClick();
        tapInDialog("继续");
        // The update is refused before any download, so the local problem is not overwritten.
        toastIs("请先上传数据再进行更新");
    }

    @Test
    public void uploadBuilding() throws Exception {
        MainActivity main = RcSupport.openRcWithBuilding("1栋");
        String appId = RcSupport.recordConfirmedProblem(main, BATCH, "R-BD01-U1-101");
        // Returning to the main screen lets the list reload and show the upload marker for the
        // building that now holds pending data.
        RcSupport.backToMain();
        waitFor(() -> RcSupport.shows(RcSupport.row(main, "1栋"), R.id.upload));
        RcSupport.row(main, "1栋").findViewById(R.id.upload).performClick();
        tapInDialog("继续");
        toastIs("数据上传成功");

        CheckItemQuestion q = question(main, appId);
        assertEquals("0", q.getIsNeedUpload());
        // The backend gives a new problem an id of the module prefix plus a counter starting after
        // 1000, e.g. "RCP-1001" for the first rc problem.
        assertNotNull(q.getId());
        CheckProblemImage img = new CheckProblemImageMgr(main).queryListByKeyValues("appProblemId", appId).get(0);
        assertEquals("1", img.getIsUpload());
        assertTrue(RcSupport.inOss(img.getBucket(), img.getObjectName()));
        ConfirmProblemRecord r = new ConfirmProblemRecordMgr(main).queryListByKeyValues("roomId", "R-BD01-U1-101").get(0);
        assertFalse(r.isNeedUpload());
        // The confirmation record's signature image goes to OSS the same way.
        assertTrue(RcSupport.inOss(r.getSignBucket(), r.getSignObjectName()));
        assertFalse(new RoomDeliveriesMgr(main).findByPiciIdBuildingIdRoomId(BATCH, "R-BD01-U1-101").getDbNeedUpload());
        // After the upload every pending flag, down to the building's, is cleared.
        assertEquals("0", new BuildingMgr(main).findById("BD01").getIsNeedUpload());

        JSONObject sync = RcSupport.ask(main, "mobile/checkproblem/getproblems.do",
                new JSONObject().put("batchId", BATCH).put("buildingId", "BD01"));
        assertTrue(sync.toString().contains(appId));
        // Backups arrive separately and later. The backups table starts out empty, so waiting for
        // a first row shows the backup call happened.
        waitFor(() -> StandInView.table(server, "rc", "backups").size() > 0);
    }

    @Test
    public void uploadConflictClearsTheRoom() throws Exception {
        MainActivity main = RcSupport.openRcWithBuilding("2栋");
        RcSupport.recordConfirmedProblem(main, BATCH, "R-BD02-U1-101");
        // Removing this room delivery from the backend makes the upload hold a delivery id the
        // server does not know, so the whole upload is refused as a conflict.
        JsonArray rds = StandInView.table(server, "rc", "roomDeliveries");
        JsonElement gone = null;
        for (JsonElement e : rds)
            if ("RD-RC-R-BD02-U1-101".equals(e.getAsJsonObject().get("id").getAsString())) gone = e;
        rds.remove(gone);
        // The table is changed in place, so the row is put back in finally even if a step fails.
        try {
            RcSupport.backToMain();
            waitFor(() -> RcSupport.shows(RcSupport.row(main, "2栋"), R.id.upload));
            RcSupport.row(main, "2栋").findViewById(R.id.upload).performClick();
            tapInDialog("继续");
            // The conflict dialog shows after the refused request returns, so the test waits until
            // the newest dialog carries this title.
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null
                    && RcSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title).equals("点击确认清除数据"));
            tapInDialog("确认");
            toastIs("冲突数据已清除");
            // Confirming deletes every local row of the conflicting room: its delivery and its
            // problems.
            assertTrue(new RoomDeliveriesMgr(main).queryByPiciIdRoomId(BATCH, "R-BD02-U1-101").isEmpty());
            assertTrue(new CheckItemQuestionMgr(main).queryListByKeyValues("roomId", "R-BD02-U1-101").isEmpty());
        } finally {
            rds.add(gone);
        }
    }

    @Test
    public void openBuildingAndPullProblems() throws Exception {
        MainActivity main = RcSupport.openRcWithBuilding("1栋");
        ExpandableListView lv = RcSupport.list(main);
        int[] p = RcSupport.position(main, "1栋");
        // A child row has a flat list position only while its group is expanded.
        lv.expandGroup(p[0]);
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(p[0], p[1]));
        lv.performItemClick(RcSupport.row(main, "1栋"), flat, 0);
        Intent next = nextStarted(main);
        assertEquals(UnitsListActivity.class.getName(), next.getComponent().getClassName());

        // The unit picker is a popup window, read below as the application's latest popup, and it
        // is shown only once the window reports focus.
        UnitsListActivity units = Robolectric.buildActivity(UnitsListActivity.class, next).setup().windowFocusChanged(true).get();
        View picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ArrayList<View> unit2 = new ArrayList<>();
        picker.findViewsWithText(unit2, "1栋-2单元", View.FIND_VIEWS_WITH_TEXT);
        unit2.get(0).performClick();
        assertEquals("1栋-2单元", RcSupport.text(units.getWindow().getDecorView(), R.id.title));
        ExpandableListView floors = (ExpandableListView) units.findViewById(R.id.listview);
        waitFor(() -> floors.getExpandableListAdapter() != null && floors.getExpandableListAdapter().getGroupCount() == 2);

        // The backend marks room 102 of unit 2 with status 3, which the refresh must carry into
        // the local delivery row.
        for (JsonElement e : StandInView.table(server, "rc", "roomDeliveries"))
            if ("RD-RC-R-BD01-U2-102".equals(e.getAsJsonObject().get("id").getAsString()))
                e.getAsJsonObject().addProperty("status", "3");
        units.onRefresh();
        toastIs("同步数据成功");
        assertEquals("2", question(main, "SEED-RC-0001").getStatus());
        assertEquals("3", new RoomDeliveriesMgr(main).findByPiciIdBuildingIdRoomId(BATCH, "R-BD01-U2-102").getStatus());
        LinearLayout tabs = (LinearLayout) units.findViewById(R.id.unit_ll);
        // The tab captions are recounted after the refresh, so the first one is awaited before the
        // rest is read.
        waitFor(() -> RcSupport.text(tabs.getChildAt(0), R.id.text).equals("全部\n(4)"));
        assertEquals("待检查\n(4)", RcSupport.text(tabs.getChildAt(1), R.id.text));
        assertEquals(Collections.emptyList(), tilesUnderTab(units, 2));
        assertEquals(4, tilesUnderTab(units, 1).size());
    }

    @Test
    public void todayLogUploadsOneRoom() throws Exception {
        MainActivity main = RcSupport.openRcWithBuilding("1栋");
        String appId = RcSupport.recordConfirmedProblem(main, BATCH, "R-BD01-U1-101");
        ((RadioButton) main.findViewById(R.id.home_tab_4)).setChecked(true);
        waitFor(() -> main.findViewById(R.id.checklog) != null && main.findViewById(R.id.checklog).isShown());
        main.findViewById(R.id.checklog).performClick();
        Intent next = nextStarted(main);
        TheRoomDataStatisticsActivity log = Robolectric.buildActivity(TheRoomDataStatisticsActivity.class, next).setup().get();
        ExpandableListView lv = (ExpandableListView) log.findViewById(R.id.listview);
        // The log groups the day's work. Only one confirmed problem was recorded today, so there
        // is one group.
        waitFor(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == 1);
        View rooms = lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv);
        assertEquals("101", RcSupport.text(rooms, R.id.tv_theday_1));
        // The fifth cell of the room row uploads just that room's data.
        rooms.findViewById(R.id.tv_theday_5).performClick();
        toastIs("数据上传成功");

        // The upload clears the pending flag, and the backend's problem sync now returns the
        // problem.
        assertEquals("0", question(main, appId).getIsNeedUpload());
        JSONObject sync = RcSupport.ask(main, "mobile/checkproblem/getproblems.do",
                new JSONObject().put("batchId", BATCH).put("buildingId", "BD01"));
        assertTrue(sync.toString().contains(appId));
    }
}
