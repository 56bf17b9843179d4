/*
 * Drives the household-acceptance ("hh") tab of MainActivity under Robolectric: refreshing the
 * batch and building list, downloading one or all buildings, flagging and re-downloading buildings
 * changed on the backend, and uploading recorded problems with their images. Each test logs in,
 * usually downloads building 1栋 (BD01) through downloadBuilding, and builds on that state. Results
 * are checked in three places: toasts, the local database through the Mgr classes, and the backend
 * read back with sync and ossObject. Downloads, uploads and list reloads finish off the test
 * thread, so checks of their results sit inside waitFor. The order of steps matters: a building is
 * downloaded before problems are recorded in its rooms, and problems are recorded before its
 * upload button shows.
 */
package com.alrebex.roomacceptance;

import android.graphics.Color;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHCheckPartMgr;
import com.alrebex.roomacceptance.mgr.HHRoomMgr;
import com.alrebex.roomacceptance.mgr.RoomPhotoInfoMgr;
import com.alrebex.roomacceptance.mgr.HHRoomTypeFloorMgr;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.RoomPhotoInfo;
import com.alrebex.roomacceptance.ui.AddRoomPhotoListActivity;
import com.alrebex.roomacceptance.ui.HHUnitInfoActivity;
import com.alrebex.roomacceptance.ui.RoomPhotoInfoEditActivity;
import com.alrebex.roomacceptance.ui.HHTheRoomDataStatisticsActivity;
import com.alrebex.roomacceptance.ui.HHUnitsListActivity;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.util.ToolUI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Helpers such as openHh, row, building, recordProblem, sync and find come from HhSupport; the
 * tests here keep no fields of their own.
 */
public class HhSyncJobsTest extends HhSupport {
    @Test
    public void refreshListsBatchesAndBuildings() throws Exception {
        MainActivity main = openHh("zhangsan", "abc123");
        ExpandableListView lv = expandAll(list(main));
        // With every group expanded, child 0 of the list view is the first batch header, and its
        // name_parent text is the batch label.
        assertEquals("滨江花园一期(1栋分户验收)", ((TextView) lv.getChildAt(0).findViewById(R.id.name_parent)).getText().toString());
        // Nothing has been downloaded after a fresh login, so the 2栋 row still offers its download
        // button.
        assertEquals(View.VISIBLE, row(main, "2栋").findViewById(R.id.download).getVisibility());
        // The refresh also stored the buildings locally, so BD02 can be read back by id with its
        // name.
        assertEquals("2栋", building("BD02").getBuildingName());
    }

    @Test
    public void downloadBuildingWithFloorPlans() throws Exception {
        downloadBuilding("zhangsan", "abc123", "1栋", "BD01");
        // The toast reports the counts of the download: 2 units holding 8 rooms, matched against
        // the database on the next line.
        waitFor(() -> "已下载2个单元(共8个房间数据)".equals(toastText()));
        assertEquals(8, new HHRoomMgr(ToolUI.getContext()).getNumsByBuildingId("BD01"));
        // The floor-plan image for room type floor RTF01 is written after the toast, so the test
        // waits until its local file has content.
        waitFor(() -> new File(new HHRoomTypeFloorMgr(ToolUI.getContext()).findById("RTF01").getDiagramImageLocalPath()).length() > 0);
    }

    @Test
    public void downloadAllBuildings() throws Exception {
        MainActivity main = openHh("zhangsan", "abc123");
        hh(main).getView().findViewById(R.id.btn_downAll).performClick();
        // This toast is a custom one, so it is matched through its R.id.message view rather than
        // through toastText.
        waitFor(() -> ShadowToast.showedCustomToast("成功下载2个楼栋", R.id.message));
        // isDownload is kept as the string "1" for a downloaded building, here for both of them.
        assertEquals("1", building("BD01").getIsDownload());
        assertEquals("1", building("BD02").getIsDownload());
    }

    @Test
    public void newerBuildingDataIsFlaggedAndUpdated() throws Exception {
        MainActivity main = flagNewerData();
        row(main, "1栋").findViewById(R.id.update).performClick();
        // Tapping update downloads the building again; once it finishes, the toast starts with 已下载
        // and the update button is gone again.
        waitFor(() -> toastText().startsWith("已下载") && row(main, "1栋").findViewById(R.id.update).getVisibility() == View.GONE);
    }

    @Test
    public void updateRefusedWhileDataWaitsForUpload() throws Exception {
        MainActivity main = flagNewerData();
        // A problem recorded in a room of 1栋 marks the building for upload, which shows its upload
        // button.
        recordProblem("R-BD01-U1-101", true);
        waitFor(() -> row(main, "1栋").findViewById(R.id.upload).getVisibility() == View.VISIBLE);
        row(main, "1栋").findViewById(R.id.update).performClick();
        // With local data still waiting for upload, update is refused with a toast asking to
        // upload first, so the data is not overwritten.
        waitFor(() -> "请先上传数据再进行更新".equals(toastText()));
    }

    /**
     * Downloads 1栋, has the backend edit BD01, then refreshes until the 1栋 row shows its update
     * button; returns the MainActivity with that state.
     */
    private MainActivity flagNewerData() throws Exception {
        MainActivity main = downloadBuilding("zhangsan", "abc123", "1栋", "BD01");
        // Lets a little over one second pass between the download and the backend edit, so the
        // edit falls at a later second than the download.
        Thread.sleep(1100);
        backendEditsBuilding("BD01");
        hh(main).onRefresh();
        // Waits for both the end of the refresh and the update button, so the row is checked after
        // the refreshed list has been bound.
        waitFor(() -> !refreshing(main) && row(main, "1栋").findViewById(R.id.update).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void uploadBuilding() throws Exception {
        MainActivity main = downloadBuilding("zhangsan", "abc123", "1栋", "BD01");
        // Passing true here records a problem that can be uploaded;
        // uploadRefusedWhileProblemsUnconfirmed passes false and is refused.
        HHCheckItemQuestion q = recordProblem("R-BD01-U1-101", true);
        recordReturn(q);
        upload(main);
        // The local question is found again by its appId, the id made on the device, since its
        // server id is only known after the upload.
        HHCheckItemQuestion stored = new HHCheckItemQuestionMgr(ToolUI.getContext()).queryListByKeyValues("appId", q.getAppId()).get(0);
        // After the upload, both the question and its building have isNeedUpload set back to "0".
        assertEquals("0", stored.getIsNeedUpload());
        assertEquals("0", building("BD01").getIsNeedUpload());
        JSONObject later = sync("checkproblem/getproblems.do", "BD01");
        // The server's id for the problem has been written back to the local row, so the two ids
        // match.
        assertEquals(stored.getId(), find(later.getJSONArray("checkProblems"), "appId", q.getAppId()).getString("id"));
        JSONObject img = find(later.getJSONArray("checkProblemImgs"), "appProblemId", q.getAppId());
        assertNotNull(ossObject(img.getString("bucket"), img.getString("objectName")));
        // The images field of a return record is split at commas into a bucket and an object name:
        // "b,p/1.jpg" gives bucket "b" and key "p/1.jpg", which must exist in object storage.
        String[] returnImage = find(later.getJSONArray("prrs"), "problemAppId", q.getAppId()).getString("images").split(",");
        assertNotNull(ossObject(returnImage[0], returnImage[1]));
    }

    /**
     * Waits for the 1栋 upload button, taps it and waits for the success toast; the caller must
     * have recorded data that needs uploading first.
     */
    private void upload(MainActivity main) throws Exception {
        waitFor(() -> row(main, "1栋").findViewById(R.id.upload).getVisibility() == View.VISIBLE);
        row(main, "1栋").findViewById(R.id.upload).performClick();
        waitFor(() -> "数据上传成功".equals(toastText()));
    }

    @Test
    public void uploadRefusedWhileProblemsUnconfirmed() throws Exception {
        MainActivity main = downloadBuilding("zhangsan", "abc123", "1栋", "BD01");
        HHCheckItemQuestion q = recordProblem("R-BD01-U1-102", false);
        waitFor(() -> row(main, "1栋").findViewById(R.id.upload).getVisibility() == View.VISIBLE);
        row(main, "1栋").findViewById(R.id.upload).performClick();
        // The toast asks for the owner to confirm the remaining problems, and nothing reaches the
        // server.
        waitFor(() -> "还有未确认的问题，请先让业主确认".equals(toastText()));
        assertFalse(sync("checkproblem/getproblems.do", "BD01").toString().contains(q.getAppId()));
    }

    @Test
    public void openBuildingAndPullProblems() throws Exception {
        MainActivity main = downloadBuilding("zhangsan", "abc123", "1栋", "BD01");
        // openBuilding taps the 1栋 row and returns the Intent it started, which builds the units
        // screen.
        HHUnitsListActivity units = Robolectric.buildActivity(HHUnitsListActivity.class, openBuilding(main, "1栋")).setup().get();
        assertEquals("1栋-1单元", ((TextView) units.findViewById(R.id.title)).getText().toString());
        waitFor(() -> ((ExpandableListView) units.findViewById(R.id.listview)).getExpandableListAdapter() != null);
        assertEquals(2, ((ExpandableListView) units.findViewById(R.id.listview)).getExpandableListAdapter().getGroupCount());
        // Pulling to refresh on the units screen syncs problems from the server.
        units.onRefresh();
        waitFor(() -> "同步数据成功".equals(toastText()));
        // The seeded problem with appId SEED-HH-0001 now exists locally under its server id
        // HHP-0001.
        assertEquals("HHP-0001", new HHCheckItemQuestionMgr(ToolUI.getContext()).queryListByKeyValues("appId", "SEED-HH-0001").get(0).getId());
        waitFor(() -> tilesUnderTab(units, 2).contains("1栋-1单元-102")); // the list reloads on a pool thread after the toast
        List<String> awaitingRectification = tilesUnderTab(units, 2); // other tests of this class may add rooms with problems
        assertTrue(awaitingRectification.contains("1栋-1单元-102"));
        // Room 202 has no pulled problem, so it stays out of tab 2.
        assertFalse(awaitingRectification.contains("1栋-1单元-202"));
    }

    @Test
    public void downloadProblemAndRectificationImages() throws Exception {
        MainActivity main = downloadBuilding("zhangsan", "abc123", "1栋", "BD01");
        // The backend attaches a problem photo and a rectification photo to the seeded problem;
        // their object keys come back in that order.
        String[] keys = backendAddsPhotos("SEED-HH-0001", "HHP-0001");
        HHUnitsListActivity units = Robolectric.buildActivity(HHUnitsListActivity.class, openBuilding(main, "1栋")).setup().get();
        units.onRefresh();
        waitFor(() -> "同步数据成功".equals(toastText()));
        // The right_text button downloads the images of the building's problems; the final toast
        // gives the result and must report 0 failed.
        units.findViewById(R.id.right_text).performClick();
        waitFor(() -> toastText().startsWith("下载完成"));
        assertTrue(toastText().endsWith("失败 0 张"));
        // Each downloaded image lands in the cache file for its key and has content.
        assertTrue(cacheFile(keys[0]).length() > 0);
        assertTrue(cacheFile(keys[1]).length() > 0);
    }

    @Test
    public void todaysLogUploadsARoom() throws Exception {
        MainActivity main = downloadBuilding("zhangsan", "abc123", "1栋", "BD01");
        // The problem is recorded in room 201, the room the daily log is expected to list below.
        HHCheckItemQuestion q = recordProblem("R-BD01-U1-201", true);
        ((RadioButton) main.findViewById(R.id.home_tab_4)).setChecked(true);
        // The tab switch is async, so the test waits until the mine fragment exists and is visible
        // before reaching into its view.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("mine") != null
                && main.getSupportFragmentManager().findFragmentByTag("mine").isVisible());
        main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.checklog_delivery).performClick();
        Intent next = nextStarted(main);
        assertEquals(HHTheRoomDataStatisticsActivity.class.getName(), next.getComponent().getClassName());
        HHTheRoomDataStatisticsActivity log = Robolectric.buildActivity(HHTheRoomDataStatisticsActivity.class, next).setup().get();
        ExpandableListView lv = (ExpandableListView) log.findViewById(R.id.listview);
        waitFor(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 0);
        // Expanding every group binds the rows; tv_theday_5 of the first row is its upload button
        // and tv_theday_1 its room number.
        View upload = expandAll(lv).findViewById(R.id.tv_theday_5);
        assertEquals("201", ((TextView) expandAll(lv).findViewById(R.id.tv_theday_1)).getText().toString());
        upload.performClick();
        waitFor(() -> "数据上传成功".equals(toastText()));
        // The problem recorded above is now on the server for BD01.
        assertTrue(sync("checkproblem/getproblems.do", "BD01").toString().contains(q.getAppId()));
    }

    @Test
    public void acceptancePhotoStoredForUpload() throws Exception {
        MainActivity main = downloadBuilding("zhangsan", "abc123", "1栋", "BD01");
        HHUnitsListActivity units = Robolectric.buildActivity(HHUnitsListActivity.class, openBuilding(main, "1栋")).setup().get();
        ExpandableListView floors = (ExpandableListView) units.findViewById(R.id.listview);
        waitFor(() -> floors.getExpandableListAdapter() != null);
        ArrayList<View> rooms = new ArrayList<>();
        // Finds the room tile for 101 by its text among the expanded floors.
        expandAll(floors).findViewsWithText(rooms, "101", View.FIND_VIEWS_WITH_TEXT);
        rooms.get(0).performClick();
        // Robolectric does not start the next activity itself, so each screen is built from the
        // Intent its predecessor started.
        HHUnitInfoActivity info = Robolectric.buildActivity(HHUnitInfoActivity.class, Shadows.shadowOf(units).getNextStartedActivity()).setup().get();
        waitFor(() -> info.findViewById(R.id.take_photo) != null);
        info.findViewById(R.id.take_photo).performClick();
        grantCameraAndSdCard();
        AddRoomPhotoListActivity photos = Robolectric.buildActivity(AddRoomPhotoListActivity.class, Shadows.shadowOf(info).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) photos.findViewById(R.id.photo_list);
        // A RecyclerView makes no child views until it is measured and laid out; without this step
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        while (Shadows.shadowOf(photos).getNextStartedActivityForResult() != null) ; // screens started so far
        // The first tile of the photo list starts the camera for a result.
        list.getChildAt(0).performClick();
        // the camera app writes its picture where the app asked and reports OK
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(photos).getNextStartedActivityForResult();
        // Answering the camera request makes the list screen start the editing screen for the new
        // photo, read back on the next line.
        answerCamera(photos, camera.intent, 64, 48, Color.TRANSPARENT, 90);
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(photos).getNextStartedActivityForResult();
        RoomPhotoInfoEditActivity editor = Robolectric.buildActivity(RoomPhotoInfoEditActivity.class, edit.intent).setup().get();
        editor.findViewById(R.id.tv_part).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first part from the part menu; its label is read back to compare with the
        // stored photo.
        Shadows.shadowOf(menu.getListView()).performItemClick(0);
        String part = menu.getListView().getAdapter().getItem(0).toString();
        editor.findViewById(R.id.save).performClick();
        // Saving finishes the editor asynchronously, so its result is only read once it is
        // finishing.
        waitFor(editor::isFinishing);
        // The editor and the list were built separately, so the editor's result is handed to the
        // list by hand, as the system would do.
        Shadows.shadowOf(photos).receiveResult(edit.intent, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());
        // The photo is stored for room R-BD01-U1-101 and user U001, the id the backend gives
        // zhangsan.
        RoomPhotoInfo stored = new RoomPhotoInfoMgr(ToolUI.getContext()).findRoomsByRoomIdAndUserId("R-BD01-U1-101", "U001", 1).get(0);
        assertEquals(1, stored.getCheckStatus());
        // isUpload "0" marks the photo as still waiting for upload.
        assertEquals("0", stored.getIsUpload());
        assertEquals(part, stored.getPart());
        // The part's id is stored too, and it matches the check part with the chosen name.
        assertEquals(new HHCheckPartMgr(ToolUI.getContext()).queryListByKeyValues("positionName", part).get(0).getId(), stored.getPartId());
        assertTrue(new File(stored.getLocalPath()).length() > 0);
    }
}
