/*
 * Drives the hh tab's room jobs end to end through the app's real screens under Robolectric, with
 * native graphics. Static helpers chain the screens: unitsOfBuilding1 logs in and downloads 1栋,
 * openRoom opens a room, and tapPlan, pickItem, takePhoto and confirm fill in the screens a job
 * passes through. answer hands each finished screen's result back to the screen that started it.
 * Tests then read the saved rows through fresh managers, and HhSupport.mainScreen keeps the main
 * activity's controller so a test can bring that screen back later.
 */
package com.alrebex.roomacceptance;

import android.graphics.Color;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.roomacceptance.fragment.HHUnitInfoImageFragment;
import com.alrebex.roomacceptance.mgr.HHBuildingMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.HHConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.HHProblemReturnRecordMgr;
import com.alrebex.roomacceptance.mgr.HHRoomDeliveriesMgr;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHConfirmProblemRecord;
import com.alrebex.roomacceptance.model.HHProblemReturnRecord;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.ui.HHAddQuestionActivity;
import com.alrebex.roomacceptance.ui.HHAddQuestionPointActivity;
import com.alrebex.roomacceptance.ui.HHFirstAcceptMakeSureMsgActivity;
import com.alrebex.roomacceptance.ui.HHQuestionInfoActivity;
import com.alrebex.roomacceptance.ui.HHQuestionMakeSureActivity;
import com.alrebex.roomacceptance.ui.HHSelectCheckItemActivity;
import com.alrebex.roomacceptance.ui.HHSelectDescActivity;
import com.alrebex.roomacceptance.ui.HHSelectFangWeiActivity;
import com.alrebex.roomacceptance.ui.HHSelectInvalidReasonActivity;
import com.alrebex.roomacceptance.ui.HHSelectRevertReasonActivity;
import com.alrebex.roomacceptance.ui.HHUnitInfoActivity;
import com.alrebex.roomacceptance.ui.HHUnitsListActivity;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.SignatureActivity;
import com.alrebex.roomacceptance.ui.TuyaPhotoActivity;
import com.alrebex.roomacceptance.wiget.RoomImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hh tab's room jobs: a room, its problems, the owner's confirmation. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HhRoomJobsTest extends AppTestBase {

    // ---- setup through the app's own screens ----

    /** Logs in, opens the hh tab, downloads 1栋 with its download button and opens its units list. */
    static HHUnitsListActivity unitsOfBuilding1() throws Exception {
        // The controller is kept in HhSupport.mainScreen so confirmationHistory can later cycle
        // the main screen back to the foreground.
        HhSupport.mainScreen = Robolectric.buildActivity(MainActivity.class, login("zhangsan", "abc123")).setup();
        MainActivity main = HhSupport.mainScreen.get();
        ((RadioButton) main.findViewById(R.id.home_tab_2)).setChecked(true);
        // After the tab's radio button is checked, the test waits until the fragment tagged "hh"
        // is attached and visible, because its view is read next.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("hh") != null
                && main.getSupportFragmentManager().findFragmentByTag("hh").isVisible());
        View root = main.getSupportFragmentManager().findFragmentByTag("hh").getView();
        ExpandableListView list = root.findViewById(R.id.listview);
        SwipeRefreshLayout swipe = root.findViewById(R.id.simu_root);
        // The batch list fills later, so the wait needs at least one group and the refresh spinner
        // stopped before the adapter is read.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0 && !swipe.isRefreshing());
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertEquals("1栋", ((HHBuilding) a.getChild(0, 0)).getBuildingName());
        // getChildView is called with no view to reuse, so the adapter builds a row whose download
        // button can be clicked without laying out the list.
        a.getChildView(0, 0, false, null, list).findViewById(R.id.download).performClick();
        // This path never calls HhSupport.onWifi, so the mobile-data dialog appears and has to be
        // confirmed.
        clickText(ShadowDialog.getLatestDialog(), "继续"); // 未连接WIFI网络: use mobile data
        // Polls the adapter's building object until the download has set its isDownload value to
        // "1".
        waitFor(() -> "1".equals(((HHBuilding) a.getChild(0, 0)).getIsDownload()));
        list.expandGroup(0);
        // performItemClick needs a flat list position. The packed position of group 0, child 0 is
        // converted only after expandGroup, because a child of a collapsed group has no flat
        // position.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(null, flat, 0);
        return openStarted(main, HHUnitsListActivity.class);
    }

    /** Taps the room of that name in the units list and opens it, confirming the room number. */
    static HHUnitInfoActivity openRoom(HHUnitsListActivity units, String name) throws Exception {
        ExpandableListView list = units.findViewById(R.id.listview);
        // The units list sets its adapter later, so the adapter is read only once it exists.
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Only child 0 of each group is built and searched for the room's text. The loop stops at
        // the first match, and if no group shows the name nothing is clicked.
        for (int g = 0; g < a.getGroupCount(); g++) {
            View row = a.getChildView(g, 0, true, null, list);
            View room = findText(row, name);
            if (room != null) {
                room.performClick();
                break;
            }
        }
        HHUnitInfoActivity info = openStarted(units, HHUnitInfoActivity.class);
        clickText(ShadowDialog.getLatestDialog(), "确定"); // 房号：…
        return info;
    }

    /** Hands a finished screen's result back to its caller, through a Parcel as Android does. */
    static void answer(Activity caller, Activity done) {
        // The result code and intent are read only once the screen has finished, so a screen that
        // did not call finish fails here.
        assertTrue(done.isFinishing());
        ShadowActivity d = Shadows.shadowOf(done);
        Intent data = null;
        // A screen that set no result hands back a null intent, as a canceled screen would.
        if (d.getResultIntent() != null) {
            // The result intent goes through a Parcel, as it would between real activities. An
            // extra that cannot be parcelled fails here, and the caller gets a new Intent rather
            // than the callee's own object.
            Parcel p = Parcel.obtain();
            d.getResultIntent().writeToParcel(p, 0);
            // The read position is rewound to the start; otherwise createFromParcel would begin
            // after the written data.
            p.setDataPosition(0);
            data = Intent.CREATOR.createFromParcel(p);
        }
        // The shadow is given the finished screen's starting intent, which it uses to match the
        // result to the caller's pending request.
        Shadows.shadowOf(caller).receiveResult(done.getIntent(), d.getResultCode(), data);
        // Idles the main looper so any work posted while the result is handled runs before the
        // test goes on.
        shadowIdle();
    }

    /** Camera app: a small JPEG at EXTRA_OUTPUT and RESULT_OK; then the app's own drawing screen is confirmed. */
    static void takePhoto(Activity a, Runnable trigger) throws Exception {
        // Grants the permissions before the trigger, so the click goes on to the camera intent
        // rather than stopping at a permission request.
        grantCameraAndSdCard();
        trigger.run();
        answerCamera(a, skipToStarted(a, MediaStore.ACTION_IMAGE_CAPTURE), 64, 48, Color.TRANSPARENT, 80);
        // The app opens its drawing screen only after the camera result arrives, so that screen is
        // looked up after answerCamera.
        TuyaPhotoActivity tuya = openStarted(a, TuyaPhotoActivity.class);
        // btn_sure finishes the drawing screen, and answer then passes its result back to the
        // screen that took the photo.
        tuya.findViewById(R.id.btn_sure).performClick();
        answer(a, tuya);
    }

    /** Waits for the floor plan on screen and taps it at a point given in the plan's own pixels. */
    static void tapPlan(Activity a, float x, float y) throws Exception {
        // The plan loads later. Taps wait until a bitmap 600 pixels wide is shown, and the x and y
        // arguments are pixels of that bitmap.
        waitFor(() -> plan(a) != null && plan(a).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) plan(a).getDrawable()).getBitmap().getWidth() == 600);
        RoomImageView plan = plan(a);
        // bitmapToTouch turns plan pixels into view coordinates, so a tap lands on the same spot
        // of the plan however the view scales it. For example (100, 100) lands in 客厅, as
        // recordProblemOnThePlanWithAPhoto checks.
        PointF p = plan.bitmapToTouch(new PointF(x, y));
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a tap rather than a drag.
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowIdle();
    }

    /**
     * Searches the window's whole view tree for a RoomImageView, so tapPlan serves both the room
     * screen and the multi-point screen.
     */
    static RoomImageView plan(Activity a) {
        return findView(a.getWindow().getDecorView(), RoomImageView.class);
    }

    /** Picks a check item and a description through the app's two pickers. */
    static void pickItem(HHAddQuestionActivity add, String item, String desc) throws Exception {
        // Tapping the check-item row opens the item picker over the add screen.
        add.findViewById(R.id.check_item_root).performClick();
        HHSelectCheckItemActivity items = openStarted(add, HHSelectCheckItemActivity.class);
        GridView grid = items.findViewById(R.id.listview);
        // Every cell whose item equals the name is clicked, because the loop does not stop at the
        // first match.
        for (int i = 0; i < grid.getCount(); i++) {
            if (item.equals(grid.getItemAtPosition(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        // Choosing an item opens the description picker from the item picker. The results are
        // therefore answered innermost first: descriptions back to items, then items back to the
        // add screen.
        HHSelectDescActivity descs = openStarted(items, HHSelectDescActivity.class);
        RecyclerView rows = descs.findViewById(R.id.rv_list);
        waitFor(() -> findText(rows, desc) != null);
        View row = findText(rows, desc);
        // The matched text view may sit inside a row, so the loop climbs to the RecyclerView's
        // direct child and clicks the row itself.
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.performClick();
        answer(items, descs);
        answer(add, items);
    }

    /** Records a problem on room 101's plan in the living room, without a photo. */
    static void recordProblem(HHUnitInfoActivity info) throws Exception {
        // (100, 100) is in 客厅, so the add screen opens with that part already set.
        tapPlan(info, 100, 100);
        HHAddQuestionActivity add = openStarted(info, HHAddQuestionActivity.class);
        pickItem(add, "墙面", "1. 墙面开裂");
        // Committing finishes the add screen, and the test does not hand its result back to the
        // room screen.
        add.findViewById(R.id.commit).performClick();
        assertTrue(add.isFinishing());
    }

    /** Switches the room to its problem list and taps the first problem. */
    static void tapFirstProblem(HHUnitInfoActivity info) throws Exception {
        // right_text switches the room screen from the plan to its problem list, shown in the
        // fragments container.
        info.findViewById(R.id.right_text).performClick();
        shadowIdle();
        ListView list = info.findViewById(R.id.fragments).findViewById(R.id.listview);
        // The problem list fills later, so the test waits for at least one row before clicking
        // position 0.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
    }

    /** Opens the owner's confirmation, lets the owner sign if asked, and commits it with items left unchecked. */
    static void confirm(HHUnitInfoActivity info, boolean sign) throws Exception {
        // The caller has already clicked what opens this screen, commit or firstCommit, so it is
        // only picked up here.
        HHQuestionMakeSureActivity sure = openStarted(info, HHQuestionMakeSureActivity.class);
        if (sign) {
            sure.findViewById(R.id.tv_sign).performClick();
            SignatureActivity pad = openStarted(sure, SignatureActivity.class);
            View board = pad.findViewById(R.id.pv_sign);
            long t = SystemClock.uptimeMillis();
            // Down, move and up draw one stroke from (20, 20) to (80, 60), giving the pad
            // something to save as the signature.
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 80, 60, 0));
            // right_text finishes the pad, which answer checks before passing the signature back
            // to the confirmation screen.
            pad.findViewById(R.id.right_text).performClick();
            answer(sure, pad);
        }
        sure.findViewById(R.id.commit).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确认"); // 以下检查项还没有检查，是否确认提交？
        // The confirmation screen's result goes back to the room screen, whose later assertions
        // rely on it.
        answer(info, sure);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view in the dialog that shows the text, then idles so the click's effects run
     * before the next step.
     */
    static void clickText(Dialog d, String text) {
        tapText(d.getWindow().getDecorView(), text);
        shadowIdle();
    }

    static void shadowIdle() {
        // Runs the tasks queued on the main looper, such as work posted by clicks and results.
        ShadowLooper.idleMainLooper();
    }

    // ---- jobs ----

    static final String R101 = "1栋-1单元-101", R201 = "1栋-1单元-201", R202 = "1栋-1单元-202";

    /**
     * Reads the room's problems straight from the database with a new manager, independent of what
     * any screen shows.
     */
    static List<HHCheckItemQuestion> problems(Context c, String roomId) {
        return new HHCheckItemQuestionMgr(c).queryListByRoom(roomId);
    }

    /**
     * A freshly downloaded room opens on its plan fragment with no problems awaiting check, shown
     * as (0).
     */
    @Test
    public void openRoomShowsItsPlan() throws Exception {
        HHUnitInfoActivity info = openRoom(unitsOfBuilding1(), R101);
        assertEquals(R101, text(info, R.id.title));
        assertTrue(text(info, R.id.tv_wait_check).endsWith("(0)"));
        assertTrue(info.getSupportFragmentManager().findFragmentById(R.id.fragments) instanceof HHUnitInfoImageFragment);
        assertFalse(info.isFinishing());
    }

    /**
     * Records one problem in 客厅 with a photo. The saved row must hold status "1", the position and
     * description ids, the tap's x, and one photo file with content, and building BD01 must be
     * flagged for upload.
     */
    @Test
    public void recordProblemOnThePlanWithAPhoto() throws Exception {
        HHUnitInfoActivity info = openRoom(unitsOfBuilding1(), R101);
        tapPlan(info, 100, 100); // 客厅 on A户型's plan
        HHAddQuestionActivity add = openStarted(info, HHAddQuestionActivity.class);
        assertEquals("客厅", text(add, R.id.part_text));
        pickItem(add, "墙面", "1. 墙面开裂");
        takePhoto(add, () -> add.findViewById(R.id.takephoto).performClick());
        add.findViewById(R.id.root_fang_wei).performClick();
        HHSelectFangWeiActivity fw = openStarted(add, HHSelectFangWeiActivity.class);
        // Backing out of the direction picker still finishes it, so answer hands its canceled
        // result back to the add screen.
        fw.onBackPressed(); // the photo stays
        answer(add, fw);
        add.findViewById(R.id.commit).performClick();
        assertTrue(add.isFinishing());
        List<HHCheckItemQuestion> qs = problems(add, "R-BD01-U1-101");
        assertEquals(1, qs.size());
        HHCheckItemQuestion q = qs.get(0);
        assertEquals("1", q.getStatus());
        assertEquals("POS01", q.getPositionId());
        assertEquals("CID02", q.getCheckItemDescId());
        // The tap at x = 100 plan pixels must be stored as 100 to within 0.5, so the touch point
        // is mapped back to bitmap pixels before it is saved.
        assertEquals(100f, q.getX(), 0.5f);
        List<HHCheckProblemImage> imgs = new HHCheckProblemImageMgr(add).findListByAppProblemId(q.getAppId());
        assertEquals(1, imgs.size());
        assertTrue(new File(imgs.get(0).getImgPath()).length() > 0);
        assertEquals("1", new HHBuildingMgr(add).findById("BD01").getIsNeedUpload());
    }

    /**
     * Committing before any check item is picked must show the select_check_item toast, keep the
     * add screen open and save nothing.
     */
    @Test
    public void commitWithoutCheckItemIsRefused() throws Exception {
        HHUnitInfoActivity info = openRoom(unitsOfBuilding1(), R101);
        tapPlan(info, 100, 100);
        HHAddQuestionActivity add = openStarted(info, HHAddQuestionActivity.class);
        add.findViewById(R.id.commit).performClick();
        assertEquals(add.getString(R.string.select_check_item), toastText());
        assertFalse(add.isFinishing());
        assertTrue(problems(add, "R-BD01-U1-101").isEmpty());
    }

    /**
     * The multi-point screen gets three taps. (500, 100) falls in 主卧 outside the part and is
     * refused, so the three saved problems are the first tap plus the two accepted points.
     */
    @Test
    public void multiPointMarking() throws Exception {
        HHUnitInfoActivity info = openRoom(unitsOfBuilding1(), R101);
        tapPlan(info, 100, 100);
        HHAddQuestionActivity add = openStarted(info, HHAddQuestionActivity.class);
        View multi = add.findViewById(R.id.right_text);
        assertEquals(View.VISIBLE, multi.getVisibility());
        multi.performClick();
        HHAddQuestionPointActivity points = openStarted(add, HHAddQuestionPointActivity.class);
        tapPlan(points, 200, 150);
        tapPlan(points, 250, 200);
        tapPlan(points, 500, 100); // 主卧: outside the part, refused
        points.findViewById(R.id.right_text).performClick();
        answer(add, points);
        // Once points have been added, the add screen hides its multi-point button.
        assertEquals(View.GONE, multi.getVisibility());
        pickItem(add, "地面", "1. 地面不平整");
        add.findViewById(R.id.commit).performClick();
        List<HHCheckItemQuestion> qs = problems(add, "R-BD01-U1-101");
        assertEquals(3, qs.size());
        for (HHCheckItemQuestion q : qs) {
            assertEquals("POS01", q.getPositionId());
        }
    }

    /**
     * Editing an existing problem shows the discard button. The new remark must be saved on the
     * same row with its description id unchanged, and no second problem may be added.
     */
    @Test
    public void editProblem() throws Exception {
        HHUnitInfoActivity info = openRoom(unitsOfBuilding1(), R101);
        recordProblem(info);
        tapFirstProblem(info);
        HHAddQuestionActivity edit = openStarted(info, HHAddQuestionActivity.class);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.discard).getVisibility());
        ((EditText) edit.findViewById(R.id.et_ps)).setText("靠窗一侧");
        edit.findViewById(R.id.commit).performClick();
        assertTrue(edit.isFinishing());
        List<HHCheckItemQuestion> qs = problems(edit, "R-BD01-U1-101");
        assertEquals(1, qs.size());
        assertEquals("靠窗一侧", qs.get(0).getRemark());
        assertEquals("CID02", qs.get(0).getCheckItemDescId());
    }

    /**
     * Discarding goes through the reason picker. Once its result is answered the edit screen
     * finishes, and the problem keeps its row with status "5" and the chosen reason as its invalid
     * remark.
     */
    @Test
    public void discardProblemWithReason() throws Exception {
        HHUnitInfoActivity info = openRoom(unitsOfBuilding1(), R101);
        recordProblem(info);
        tapFirstProblem(info);
        HHAddQuestionActivity edit = openStarted(info, HHAddQuestionActivity.class);
        edit.findViewById(R.id.discard).performClick();
        HHSelectInvalidReasonActivity reason = openStarted(edit, HHSelectInvalidReasonActivity.class);
        ((RadioButton) reason.findViewById(R.id.rb_register_wrong)).setChecked(true);
        reason.findViewById(R.id.commit).performClick();
        answer(edit, reason);
        assertTrue(edit.isFinishing());
        HHCheckItemQuestion q = problems(edit, "R-BD01-U1-101").get(0);
        assertEquals("5", q.getStatus());
        assertEquals("问题登记错误", q.getInvalidRemark());
    }

    /** Syncs 1栋's problems (pull to refresh) and opens the rectified problem in room 201. */
    static HHQuestionInfoActivity rectifiedProblem() throws Exception {
        HHUnitsListActivity units = unitsOfBuilding1();
        // onRefresh is called directly instead of a swipe. The wait needs room 201's problems in
        // the database and the spinner stopped.
        units.onRefresh();
        waitFor(() -> !problems(units, "R-BD01-U1-201").isEmpty()
                && !((SwipeRefreshLayout) units.findViewById(R.id.simu_root)).isRefreshing());
        HHUnitInfoActivity info = openRoom(units, R201);
        tapFirstProblem(info);
        HHQuestionInfoActivity q = openStarted(info, HHQuestionInfoActivity.class);
        // Returned only once the bottom bar is visible, which the pass and send-back tests depend
        // on.
        assertEquals(View.VISIBLE, q.findViewById(R.id.ll_bottom).getVisibility());
        return q;
    }

    /**
     * Passing the rectified problem sets status "4" and a pass time, and queues a return record of
     * type 2 for upload under batch HH-BATCH1 and building BD01.
     */
    @Test
    public void passRectifiedProblem() throws Exception {
        HHQuestionInfoActivity q = rectifiedProblem();
        q.findViewById(R.id.pass).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        assertTrue(q.isFinishing());
        HHCheckItemQuestion p = problems(q, "R-BD01-U1-201").get(0);
        assertEquals("4", p.getStatus());
        assertFalse(p.getPassTime().isEmpty());
        List<HHProblemReturnRecord> recs = new HHProblemReturnRecordMgr(q).queryNeedUpload("HH-BATCH1", "BD01");
        assertEquals("复查通过", recs.get(0).getRemark());
        assertEquals(2, recs.get(0).getType());
    }

    /**
     * Sending the problem back with reason rb_2 and one photo sets status "2". The return record
     * is looked up by the problem's app id, and its photos convert to exactly one check-problem
     * image.
     */
    @Test
    public void sendProblemBackWithReasonAndPhoto() throws Exception {
        HHQuestionInfoActivity q = rectifiedProblem();
        q.findViewById(R.id.revert).performClick();
        HHSelectRevertReasonActivity reason = openStarted(q, HHSelectRevertReasonActivity.class);
        ((RadioButton) reason.findViewById(R.id.rb_2)).setChecked(true);
        GridView grid = reason.findViewById(R.id.images);
        // Clicking position 0 of the reason screen's image grid starts the camera, and takePhoto
        // grants the permissions before that click.
        takePhoto(reason, () -> grid.performItemClick(null, 0, 0));
        reason.findViewById(R.id.commit).performClick();
        answer(q, reason);
        assertTrue(q.isFinishing());
        assertEquals("2", problems(q, "R-BD01-U1-201").get(0).getStatus());
        HHProblemReturnRecord rec = new HHProblemReturnRecordMgr(q).queryByProblemAppId("SEED-HH-0002").get(0);
        assertEquals("整改不合格", rec.getRemark());
        assertEquals(1, new HHProblemReturnRecordMgr(q).toCheckProblemImages(rec).size());
    }

    /**
     * After one problem is recorded, commit leads to the owner's confirmation. With a signature
     * the problem moves to status "2", one confirm record with a non-empty signature file is
     * stored, and the history button is shown.
     */
    @Test
    public void ownerConfirmsProblemsAndSigns() throws Exception {
        HHUnitInfoActivity info = openRoom(unitsOfBuilding1(), R101);
        recordProblem(info);
        info.findViewById(R.id.commit).performClick();
        confirm(info, true);
        assertEquals("2", problems(info, "R-BD01-U1-101").get(0).getStatus());
        List<HHConfirmProblemRecord> recs = new HHConfirmProblemRecordMgr(info).queryByBatchRoom("HH-BATCH1", "R-BD01-U1-101");
        assertEquals(1, recs.size());
        assertTrue(new File(recs.get(0).getSignLocalPath()).length() > 0);
        assertEquals(View.VISIBLE, info.findViewById(R.id.first_makesure).getVisibility());
    }

    /**
     * With no problems, commit is disabled and firstCommit is the way to confirm the room. The
     * owner does not sign, and the room's delivery row must be accepted with status "4".
     */
    @Test
    public void roomWithoutProblems() throws Exception {
        HHUnitInfoActivity info = openRoom(unitsOfBuilding1(), R101);
        assertFalse(info.findViewById(R.id.commit).isEnabled());
        info.findViewById(R.id.firstCommit).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定"); // 请确认该房间没有任何问题!
        confirm(info, false);
        HHRoomDeliveries rd = new HHRoomDeliveriesMgr(info).findByPiciIdBuildingIdRoomId("HH-BATCH1", "R-BD01-U1-101");
        assertTrue(rd.isAcceptKey());
        assertEquals("4", rd.getStatus());
        assertEquals(View.VISIBLE, info.findViewById(R.id.first_makesure).getVisibility());
    }

    /**
     * Accepts room 202, uploads 1栋 from the main screen and syncs again. The confirmation history
     * must then show one entry with no problems, the checker's name, and the accept time stored on
     * the room's delivery row.
     */
    @Test
    public void confirmationHistory() throws Exception {
        HHUnitsListActivity units = unitsOfBuilding1();
        HHUnitInfoActivity info = openRoom(units, R202);
        info.findViewById(R.id.firstCommit).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定"); // 请确认该房间没有任何问题!
        confirm(info, false); // the room is accepted: it has no problems (202: no other test here uploads it)
        // Uses the controller saved by unitsOfBuilding1. The full pause-to-resume cycle brings the
        // main screen, covered by the room screens, back to the foreground.
        MainActivity main = HhSupport.mainScreen.pause().stop().restart().start().resume().get(); // back on the hh tab
        waitFor(() -> HhSupport.row(main, "1栋").findViewById(R.id.upload).getVisibility() == View.VISIBLE);
        HhSupport.row(main, "1栋").findViewById(R.id.upload).performClick();
        // No WiFi is set in this test either, so the mobile-data dialog comes before the upload.
        clickText(ShadowDialog.getLatestDialog(), "继续"); // 未连接WIFI网络
        // Waiting for each exact toast orders the jobs, so the refresh below starts only after the
        // upload has succeeded.
        waitFor(() -> "数据上传成功".equals(toastText()));
        units.onRefresh();
        waitFor(() -> "同步数据成功".equals(toastText()));
        info.findViewById(R.id.first_makesure).performClick();
        HHFirstAcceptMakeSureMsgActivity history = openStarted(info, HHFirstAcceptMakeSureMsgActivity.class);
        assertEquals("0", text(history, R.id.tv_question_count));
        assertEquals(1, ((ListView) history.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("张三", text(history, R.id.tv_checker_name));
        // The accept time is read from the database after the sync, so the history's date must
        // match what the synced row holds.
        String accepted = new HHRoomDeliveriesMgr(info).findByPiciIdBuildingIdRoomId("HH-BATCH1", "R-BD01-U1-202").getAcceptTime();
        assertFalse(accepted.isEmpty());
        assertEquals(accepted, text(history, R.id.tv_date));
    }
}
