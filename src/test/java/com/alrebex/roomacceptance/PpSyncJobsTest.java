/*
 * Robolectric tests of the public-area (pp) flow: listing batches, downloading one or all of them,
 * opening a public position's units, pulling to refresh problems and deliveries, and uploading
 * from a batch row or from today's check log. Every test starts with openPublic or
 * openPublicAndDownload, so login and the batch list come before anything else. Problems and
 * rectifications are written straight through the manager classes by the PpSupport helpers rather
 * than typed into screens. Results are read back through the managers or from toast texts, and
 * each asynchronous step is awaited with waitFor before the next one. The ids asserted here
 * (PP-BATCH1, PUB01, PU01, PPP-0001) are the data this account receives.
 */
package com.alrebex.roomacceptance;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.roomacceptance.mgr.PPCheckItemHotMgr;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.PPFloorUnitMgr;
import com.alrebex.roomacceptance.mgr.PPPiCiMgr;
import com.alrebex.roomacceptance.mgr.PPProblemRectifyRecordMgr;
import com.alrebex.roomacceptance.mgr.PPRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.PPRoomMgr;
import com.alrebex.roomacceptance.model.PPBuilding;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.model.PPPici;
import com.alrebex.roomacceptance.model.PPProblemRectifyRecord;
import com.alrebex.roomacceptance.model.PPPub;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.PPTheRoomDataStatisticsActivity;
import com.alrebex.roomacceptance.ui.PPUnitInfoActivity;
import com.alrebex.roomacceptance.ui.PPUnitsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shared steps (login, tab switch, download, row taps, problem and rectification writers) come
 * from PpSupport.
 */
public class PpSyncJobsTest extends PpSupport {
    @Test
    public void refreshListsBatchesAndPublicPositions() throws Exception {
        // openPublic has already waited for at least one group, so getGroup(0) below cannot be out
        // of range.
        MainActivity main = openPublic("zhangsan", "abc123");
        ExpandableListView list = publicList(main);
        PPPici batch = (PPPici) list.getExpandableListAdapter().getGroup(0);
        assertEquals("PP-BATCH1", batch.getId());
        assertEquals("楼宇公区", ((PPPub) list.getExpandableListAdapter().getChild(0, 0)).getName());
        // The group row's title ends with the batch name in parentheses; only the ending is
        // checked.
        assertTrue(((TextView) groupRow(main, 0).findViewById(R.id.name_parent)).getText().toString().endsWith("(公区承接查验第一批)"));
        // Hot check items arrive after the batch list is shown, so they are polled for rather than
        // read at once.
        waitFor(() -> !new PPCheckItemHotMgr(main).findAll().isEmpty());
    }

    @Test
    public void downloadOneBatch() throws Exception {
        MainActivity main = openPublicAndDownload("zhangsan", "abc123", "PP-BATCH1");
        // downloadBatch returned only after the batch was marked downloaded, so all three floor
        // units are stored by now.
        assertEquals(3, new PPFloorUnitMgr(main).findAll().size());
        // The success toast may come after the downloaded flag is set, hence the extra wait.
        waitFor(() -> "下载成功！".equals(toastText()));
        // The row is laid out again by groupRow, so the hidden download button reflects the new
        // state.
        assertEquals(View.GONE, groupRow(main, 0).findViewById(R.id.download).getVisibility());
    }

    @Test
    public void downloadAllBatches() throws Exception {
        MainActivity main = openPublic("zhangsan", "abc123");
        // The download-all button sits on the public fragment's view; like a single download it
        // asks before using mobile data.
        main.getSupportFragmentManager().findFragmentByTag("public").getView().findViewById(R.id.btn_downAll).performClick();
        tapInDialog("继续");
        // The toast counts the downloaded batches: one, since PP-BATCH1 is the only batch listed.
        waitFor(() -> "成功下载1个批次".equals(toastText()));
        assertEquals("1", new PPPiCiMgr(main).findById("PP-BATCH1").getIsDownload());
        assertEquals(5, new PPRoomMgr(main).findAll().size());
    }

    @Test
    public void openPublicPositionListsUnits() throws Exception {
        MainActivity main = openPublicAndDownload("zhangsan", "abc123", "PP-BATCH1");
        // Group 0 child 0 is the first public position of the first batch, which the title
        // confirms is 楼宇公区.
        PPUnitsListActivity units = openUnits(main, 0, 0);
        assertEquals("楼宇公区", ((TextView) units.findViewById(R.id.title)).getText().toString());
        ExpandableListView list = units.findViewById(R.id.listview);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, ((PPBuilding) list.getExpandableListAdapter().getGroup(0)).getUnits().size());
        // Before any problem exists, tab 2 yields nothing and tab 1 yields both units of the
        // single building, in this order.
        assertEquals(Collections.emptyList(), tilesUnderTab(units, 2));
        assertEquals(Arrays.asList("1栋-1单元", "1栋-2单元"), tilesUnderTab(units, 1));

        // 待整改 goes before 待复验 when a unit has both.
        PPFloorUnit unit = new PPFloorUnitMgr(main).getFloorListByBatch("PP-BATCH1", "PUB01").get(0).getUnits().get(0);
        // Both problems go to the same first unit; their statuses are "2" and "3".
        addProblem(main, "PP-BATCH1", unit, "2");
        addProblem(main, "PP-BATCH1", unit, "3");
        // The unit's state is read again from the manager, so it reflects both saved problems: 2,
        // not 3.
        assertEquals(2, new PPFloorUnitMgr(main).getFloorListByBatch("PP-BATCH1", "PUB01").get(0).getUnits().get(0).getState());
    }

    @Test
    public void pullToRefreshBringsProblemsAndDeliveries() throws Exception {
        MainActivity main = openPublicAndDownload("zhangsan", "abc123", "PP-BATCH1");
        PPUnitsListActivity units = openUnits(main, 0, 0);
        // The refresh is done only after the units screen exists, because onRefresh belongs to
        // PPUnitsListActivity.
        pullToRefresh(units);
        PPCheckItemQuestion q = new PPCheckItemQuestionMgr(main).findById("PPP-0001");
        assertEquals("墙面污染", q.getDesc());
        assertEquals("1", new PPRoomDeliveriesMgr(main).findByPiciIdUnitId("PP-BATCH1", "PU01").getStatus());
    }

    @Test
    public void openUnitShowsItsProblems() throws Exception {
        MainActivity main = openPublicAndDownload("zhangsan", "abc123", "PP-BATCH1");
        PPUnitsListActivity units = openUnits(main, 0, 0);
        pullToRefresh(units);
        ExpandableListView list = units.findViewById(R.id.listview);
        tapRow(list, ExpandableListView.getPackedPositionForGroup(0));
        // The child row holds the unit tiles, so the tap is aimed at the tile's text inside that
        // row.
        tapText(row(list, ExpandableListView.getPackedPositionForChild(0, 0)), "1栋-1单元");
        Intent open = Shadows.shadowOf(units).getNextStartedActivity();
        PPUnitInfoActivity info = Robolectric.buildActivity(PPUnitInfoActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        // The unit handed to PPUnitInfoActivity is the one tapped: PU01.
        assertEquals("PU01", ((PPFloorUnit) open.getSerializableExtra(PPFloorUnit.class.getName())).getId());
        ListView questions = info.findViewById(R.id.fragments).findViewById(R.id.listview);
        // The question list fills asynchronously after setup, so its count is awaited before it is
        // read.
        waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getCount() > 0);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < questions.getAdapter().getCount(); i++) {
            ids.add(((PPCheckItemQuestion) questions.getAdapter().getItem(i)).getId());
        }
        assertTrue(ids.contains("PPP-0001"));
    }

    @Test
    public void uploadBatchSendsProblemsRectificationsAndImages() throws Exception {
        MainActivity main = openPublicAndDownload("zhangsan", "abc123", "PP-BATCH1");
        PPUnitsListActivity units = openUnits(main, 0, 0);
        pullToRefresh(units);
        PPFloorUnit unit = new PPFloorUnitMgr(main).getFloorListByBatch("PP-BATCH1", "PUB01").get(0).getUnits().get(0);
        // One new local problem (status "2") plus a pass on the server's PPP-0001 gives the upload
        // both a new problem and a rectification to send.
        PPCheckItemQuestion added = addProblem(main, "PP-BATCH1", unit, "2");
        PPProblemRectifyRecord rec = rectify(main, new PPCheckItemQuestionMgr(main).findById("PPP-0001"), unit);
        tapUpload(main, 0);
        waitFor(() -> "数据上传成功".equals(toastText()));
        // After upload the batch's need-upload flag drops from "1" (set by addProblem and rectify)
        // to "0".
        assertEquals("0", new PPPiCiMgr(main).findById("PP-BATCH1").getIsNeedUpload());
        // The rectification's stored image list now contains an object key under
        // pubposition/P01/rectifyImages/, preceded by a comma.
        assertTrue(new PPProblemRectifyRecordMgr(main).findById(rec.getId()).getImages().contains(",pubposition/P01/rectifyImages/"));

        pullToRefresh(units);
        // The uploaded problem is found by its appId, since the id it carries after the refresh is
        // not known to the test.
        PPCheckItemQuestion sent = new PPCheckItemQuestionMgr(main).queryListByKeyValues("appId", added.getAppId()).get(0);
        assertEquals("地坪开裂", sent.getDesc());
        PPCheckProblemImage img = new PPCheckProblemImageMgr(main).findListByAppProblemId(added.getAppId()).get(0);
        // addProblem set the image's problemId to the photo's file name; after upload and refresh
        // it equals the problem's id.
        assertEquals(sent.getId(), img.getProblemId());
        // objectName was empty when saved and now holds the uploaded key.
        assertTrue(img.getObjectName().startsWith("pubposition/P01/"));
        // Status "4", set by rectify, survives the refresh.
        assertEquals("4", new PPCheckItemQuestionMgr(main).findById("PPP-0001").getStatus());
    }

    @Test
    public void uploadRefusedWhileProblemsUnchecked() throws Exception {
        MainActivity main = openPublicAndDownload("zhangsan", "abc123", "PP-BATCH1");
        PPFloorUnit unit = new PPFloorUnitMgr(main).getFloorListByBatch("PP-BATCH1", "PUB01").get(0).getUnits().get(0);
        // Status "1" is a problem the owner has not confirmed, which is what blocks this upload.
        addProblem(main, "PP-BATCH1", unit, "1");
        tapUpload(main, 0);
        waitFor(() -> "还有未确认的问题，请先让业主确认".equals(toastText()));
        // The refused upload leaves the flag at "1", as addProblem set it.
        assertEquals("1", new PPPiCiMgr(main).findById("PP-BATCH1").getIsNeedUpload());
    }

    @Test
    public void todaysLogListsUnitsAndUploadsOne() throws Exception {
        MainActivity main = openPublicAndDownload("zhangsan", "abc123", "PP-BATCH1");
        PPFloorUnit unit = new PPFloorUnitMgr(main).getFloorListByBatch("PP-BATCH1", "PUB01").get(0).getUnits().get(0);
        // The problem is saved directly, without a units screen or refresh, so the log must pick
        // it up from the managers alone.
        PPCheckItemQuestion added = addProblem(main, "PP-BATCH1", unit, "2");
        ((RadioButton) main.findViewById(R.id.home_tab_4)).setChecked(true);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("mine") != null);
        // checklog_public on the mine tab opens the statistics screen, caught here as the next
        // started activity.
        main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.checklog_public).performClick();
        PPTheRoomDataStatisticsActivity log = Robolectric.buildActivity(PPTheRoomDataStatisticsActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ExpandableListView list = log.findViewById(R.id.listview);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        if (!list.isGroupExpanded(0)) {
            tapRow(list, ExpandableListView.getPackedPositionForGroup(0));
        }
        View day = row(list, ExpandableListView.getPackedPositionForChild(0, 0));
        // The day row names the unit as public position and unit joined by a dash.
        assertTrue(findText(day, "楼宇公区-1栋-1单元") != null);
        // tv_theday_5 on the day row uploads that unit's data alone.
        day.findViewById(R.id.tv_theday_5).performClick();
        waitFor(() -> "数据上传成功".equals(toastText()));
        PPCheckItemQuestion sent = new PPCheckItemQuestionMgr(main).queryListByKeyValues("appId", added.getAppId()).get(0);
        assertEquals("0", sent.getIsNeedUpload());
        // The server assigns the uploaded problem an id with the same PPP- prefix as PPP-0001.
        assertTrue(sent.getId().startsWith("PPP-"));
        assertEquals("0", new PPPiCiMgr(main).findById("PP-BATCH1").getIsNeedUpload());
    }
}
