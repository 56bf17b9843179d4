package com.alrebex.roomacceptance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import com.alrebex.roomacceptance.fragment.PublicFragment;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.PPFloorMgr;
import com.alrebex.roomacceptance.mgr.PPPiCiMgr;
import com.alrebex.roomacceptance.mgr.PPProblemRectifyRecordMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.model.PPPici;
import com.alrebex.roomacceptance.model.PPProblemRectifyRecord;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.PPUnitsListActivity;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Shared steps of the public (pp) tests: log in, open the public tab, download a batch. */
public abstract class PpSupport extends AppTestBase {

    /** The last MainActivity opened, to leave it for another screen and come back. */
    protected static ActivityController<MainActivity> mainScreen;
    private static boolean mainLeft;

    public static void leaveMain() {
        if (!mainLeft) {
            mainScreen.pause();
            mainLeft = true;
        }
    }

    /** Comes back to MainActivity from the screens opened over it. */
    public static void backToMain() {
        leaveMain();
        mainScreen.resume();
        mainLeft = false;
        ShadowLooper.idleMainLooper();
    }

    /** Logs in, opens MainActivity and its public tab, and waits until the batches are listed. */
    public static MainActivity openPublic(String user, String psw) throws Exception {
        Intent next = login(user, psw);
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        mainLeft = false;
        MainActivity main = mainScreen.get();
        ((RadioButton) main.findViewById(R.id.home_tab_3)).setChecked(true);
        waitFor(() -> publicList(main) != null && publicList(main).getExpandableListAdapter().getGroupCount() > 0);
        return main;
    }

    public static ExpandableListView publicList(MainActivity main) {
        PublicFragment f = (PublicFragment) main.getSupportFragmentManager().findFragmentByTag("public");
        return f == null || f.getView() == null ? null : (ExpandableListView) f.getView().findViewById(R.id.listview);
    }

    /** The row of the batch at group position g, as the list lays it out. */
    public static View groupRow(MainActivity main, int g) {
        return row(publicList(main), ExpandableListView.getPackedPositionForGroup(g));
    }

    /** Lays the list out as on a phone screen and returns the row at the packed position. */
    public static View row(ExpandableListView list, long packed) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    /** Taps a row of the list as a finger would (a group row expands or collapses). */
    public static void tapRow(ExpandableListView list, long packed) {
        View v = row(list, packed);
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(v, flat, list.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the download button of the batch and waits until the app marks it downloaded. */
    public static void downloadBatch(MainActivity main, String batchId) throws Exception {
        ExpandableListView list = publicList(main);
        int g = 0;
        while (!batchId.equals(((PPPici) list.getExpandableListAdapter().getGroup(g)).getId())) {
            g++;
        }
        groupRow(main, g).findViewById(R.id.download).performClick();
        // The emulated network is mobile data: the app asks before using it.
        tapInDialog("继续");
        waitFor(() -> {
            PPPici p = new PPPiCiMgr(main).findById(batchId);
            return p != null && "1".equals(p.getIsDownload());
        });
        ShadowLooper.idleMainLooper();
    }

    /** Logs in as user, opens the public tab and downloads the batch. */
    public static MainActivity openPublicAndDownload(String user, String psw, String batchId) throws Exception {
        MainActivity main = openPublic(user, psw);
        downloadBatch(main, batchId);
        return main;
    }

    /** Opens the units list of a public position of a downloaded batch (group g, child c). */
    public static PPUnitsListActivity openUnits(MainActivity main, int g, int c) throws Exception {
        ExpandableListView list = publicList(main);
        if (!list.isGroupExpanded(g)) {
            tapRow(list, ExpandableListView.getPackedPositionForGroup(g));
        }
        tapRow(list, ExpandableListView.getPackedPositionForChild(g, c));
        Intent units = Shadows.shadowOf(main).getNextStartedActivity();
        leaveMain();
        PPUnitsListActivity a = Robolectric.buildActivity(PPUnitsListActivity.class, units).setup().get();
        waitFor(() -> ((ExpandableListView) a.findViewById(R.id.listview)).getExpandableListAdapter() != null);
        return a;
    }

    /** Pulls the units list down and waits for the sync to end. */
    public static void pullToRefresh(PPUnitsListActivity a) throws Exception {
        a.onRefresh();
        waitFor(() -> "同步数据成功".equals(toastText()));
    }

    /** Writes a photo as the camera would, at the path the app names for the unit. */
    public static String photo(PPFloorUnit unit) throws Exception {
        String path = unit.generateProblemLocalPath();
        new File(path).getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    /** Saves a problem with one photo the way PPAddQuestionActivity saves one (a point, no direction). */
    public static PPCheckItemQuestion addProblem(Context ctx, String batchId, PPFloorUnit unit, String status) throws Exception {
        PPCheckItemQuestion q = new PPCheckItemQuestionMgr(ctx).initModel(new PPCheckItemQuestion(), unit, "PR02", "PCI02",
                null, "PCID03", "1", "电梯厅", "地面", "地坪开裂", "", "", batchId, 0.5f, 0.5f);
        q.setPubId(unit.getPub().getId());
        q.setPubName(unit.getPub().getName());
        q.setProfessionId("PPOS01");
        q.setPositionId("PPOS01");
        q.setProfessionName("土建");
        q.setFw("");
        q.setDirection("");
        q.setIdentifier(new PPFloorMgr(ctx).queryListByUnitId(unit.getId()).get(0).getId());
        q.setIdentifierCode("1");
        q.setStatus(status);
        q.setEmergencyDegree("02");
        q.setIsNeedUpload("1");
        String path = photo(unit);
        PPCheckProblemImage img = new PPCheckProblemImage(path);
        String name = new File(path).getName().replaceAll("\\.[^.]*$", "");
        img.setAppId(MyRandomUtils.getJavaId());
        img.setIsUpload("0");
        img.setObjectName("");
        img.setAppProblemId(q.getAppId());
        img.setBucket(SpMgr.getBucket());
        img.setImgName(name);
        img.setProblemId(name);
        img.setBuildingId(unit.getBuildingId());
        img.setBatchId(batchId);
        new PPCheckProblemImageMgr(ctx).addOrUpdate(Collections.singletonList(img));
        new PPCheckItemQuestionMgr(ctx).addOrUpdate(Collections.singletonList(q));
        new PPPiCiMgr(ctx).setBatchNeedUpload(batchId, true);
        EventUtils.postMainMethod(PublicFragment.class.getName());
        return q;
    }

    /** Records a rectification with a photo the way PPRectifyActivity does for a pass. */
    public static PPProblemRectifyRecord rectify(Context ctx, PPCheckItemQuestion q, PPFloorUnit unit) throws Exception {
        q.setStatus("4");
        q.setPassTime(StringUtil.getCurrentDateTime());
        q.setIsNeedUpload("1");
        new PPCheckItemQuestionMgr(ctx).addOrUpdate(q);
        PPProblemRectifyRecordMgr mgr = new PPProblemRectifyRecordMgr(ctx);
        PPProblemRectifyRecord r = mgr.initModel(q, Collections.singletonList(new PPCheckProblemImage(photo(unit))), "已整改", 0);
        mgr.addOrUpdate(r);
        new PPPiCiMgr(ctx).setBatchNeedUpload(q.getBatchId(), true);
        return r;
    }

    /** Taps the upload button of batch row g and goes on over mobile data. */
    public static void tapUpload(MainActivity main, int g) throws Exception {
        backToMain();
        waitFor(() -> groupRow(main, g).findViewById(R.id.upload).getVisibility() == View.VISIBLE);
        groupRow(main, g).findViewById(R.id.upload).performClick();
        tapInDialog("继续");
    }
}
