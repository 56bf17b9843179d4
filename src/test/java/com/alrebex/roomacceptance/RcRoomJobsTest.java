/*
 * Robolectric tests of the room (rc) acceptance flow on UnitInfoActivity: opening a room on its
 * plan or list, recording problems from a tap on the plan or through the part, item and
 * description pickers, marking extra points, editing and discarding, signing for keys, the owner's
 * confirmation and signature, problem detail and images, confirmation history, a signature fetched
 * again after upload, room photos, and a refused commit. Each test calls openInfo, which logs in,
 * downloads the first building, walks the units list to the room and stores the room screen's
 * controller in infoCtl; backToRoom and plan then work on that controller. Screens opened over
 * others are built from their started intents and their results handed back with returnResult,
 * innermost picker first. Outcomes are read through the manager classes by room, batch RC-BATCH1
 * and user U001.
 */
package com.alrebex.roomacceptance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.UnitInfoActivity;
import com.alrebex.roomacceptance.ui.UnitsListActivity;

import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.support.v7.widget.RecyclerView;

import com.alrebex.roomacceptance.fragment.UnitInfoImageFragment;
import com.alrebex.roomacceptance.fragment.UnitInfoQuestionsFragment;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.CheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.RoomMgr;
import com.alrebex.roomacceptance.mgr.RoomTypeFloorMgr;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomTypeFloor;
import com.alrebex.roomacceptance.mgr.BuildingMgr;
import com.alrebex.roomacceptance.mgr.ConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.RoomPhotoInfoMgr;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.model.RoomPhotoInfo;
import com.alrebex.roomacceptance.ui.AddQuestionActivity;
import com.alrebex.roomacceptance.ui.AddQuestionPointActivity;
import com.alrebex.roomacceptance.ui.AddRoomPhotoListActivity;
import com.alrebex.roomacceptance.ui.BrowseImageActivity;
import com.alrebex.roomacceptance.ui.ChangePhoneActivity;
import com.alrebex.roomacceptance.ui.FirstAcceptMakeSureMsgActivity;
import com.alrebex.roomacceptance.ui.QuestionInfoActivity;
import com.alrebex.roomacceptance.ui.QuestionMakeSureActivity;
import com.alrebex.roomacceptance.ui.RoomPhotoInfoEditActivity;
import com.alrebex.roomacceptance.ui.SelectInvalidReasonActivity;
import com.alrebex.roomacceptance.ui.SelectPartActivity;
import com.alrebex.roomacceptance.ui.SignatureActivity;
import com.alrebex.roomacceptance.ui.SelectCheckItemActivity;
import com.alrebex.roomacceptance.ui.SelectDescActivity;
import com.alrebex.roomacceptance.ui.SelectFangWeiActivity;
import com.alrebex.roomacceptance.ui.TuyaPhotoActivity;
import com.alrebex.roomacceptance.wiget.RoomImageView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode makes bitmaps really render, which the plan, the camera photos and the
 * signature pad rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RcRoomJobsTest extends AppTestBase {

    /** Logs in, downloads the first building of the rc tab and opens room roomName; returns UnitInfoActivity's intent. */
    static Intent openRoom(String roomName) throws Exception {
        // login returns the intent MainActivity expects; setup runs the activity through create,
        // start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangsan", "abc123")).setup().get();
        // The rc fragment and its view appear asynchronously, so both are awaited before the view
        // is used.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("rc") != null
                && main.getSupportFragmentManager().findFragmentByTag("rc").getView() != null);
        View rc = main.getSupportFragmentManager().findFragmentByTag("rc").getView();
        ExpandableListView lv = rc.findViewById(R.id.listview);
        // Kept in the static field so a test can later reach the building's upload button.
        buildings = lv;
        waitFor(() -> lv.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        // The adapter builds a new view for the first building (group 0, child 0); its download
        // button is clicked without the list being laid out.
        ad.getChildView(0, 0, false, null, lv).findViewById(R.id.download).performClick();
        // Goes on in the dialog the app shows before downloading, as the public tab does.
        tapInDialog("继续");
        // The flag is read on the Building object the adapter holds, so it changes once the
        // download is done.
        waitFor(() -> "1".equals(((Building) ad.getChild(0, 0)).getIsDownload()));
        SwipeRefreshLayout swipe = rc.findViewById(R.id.simu_root);
        // The tab's refresh spinner must have stopped before the list is expanded and tapped.
        waitFor(() -> !swipe.isRefreshing());
        lv.expandGroup(0);
        // With group 0 expanded, flat position 1 is its first child, the downloaded building.
        lv.performItemClick(null, 1, 0);
        UnitsListActivity list = openStarted(main, UnitsListActivity.class);
        ExpandableListView floors = list.findViewById(R.id.listview);
        waitFor(() -> floors.getExpandableListAdapter() != null && floors.getExpandableListAdapter().getGroupCount() > 0);
        View roomView = null;
        // Each floor group's first child row is searched for the room's text; the loop stops at
        // the first match.
        for (int g = 0; roomView == null && g < floors.getExpandableListAdapter().getGroupCount(); g++) {
            roomView = findText(floors.getExpandableListAdapter().getChildView(g, 0, false, null, floors), roomName);
        }
        // If no floor lists the room, roomView is still null here and the click throws a
        // NullPointerException.
        roomView.performClick();
        // The room screen is not built here; its intent is returned so openInfo can build it with
        // a controller.
        return Shadows.shadowOf(list).getNextStartedActivity();
    }

    /** Opens room roomName in UnitInfoActivity and accepts the owner/room check dialog. */
    static UnitInfoActivity openInfo(String roomName) throws Exception {
        // The controller is kept in infoCtl so backToRoom can pause and resume the same screen.
        infoCtl = Robolectric.buildActivity(UnitInfoActivity.class, openRoom(roomName)).setup();
        // Accepts the owner and room check dialog that appears when the room opens.
        tapInDialog("确定");
        // Glide's load must finish within the test: a load left pending would hold the next test's same load
        plan(infoCtl.get());
        return infoCtl.get();
    }

    static ActivityController<UnitInfoActivity> infoCtl;
    /** The rc tab's list of batches and buildings. */
    static ExpandableListView buildings;

    /** Back on the room screen once the screen on top of it has closed. */
    static void backToRoom() {
        // Pausing then resuming replays what the room screen goes through when a screen over it
        // closes; the looper then runs what resume posted.
        infoCtl.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A list item is clicked by position with no view and id 0, which is enough for the pickers
     * here.
     */
    static void pick(Activity picker, int position) {
        ((AdapterView<?>) picker.findViewById(R.id.listview)).performItemClick(null, position, 0);
    }

    /** The floor plan once its image is loaded. */
    static RoomImageView plan(Activity info) throws Exception {
        // The view exists before its image is ready; onAddDrawListener being set is taken as the
        // sign the plan is loaded.
        waitFor(() -> findView(info.getWindow().getDecorView(), RoomImageView.class) != null
                && findView(info.getWindow().getDecorView(), RoomImageView.class).onAddDrawListener != null);
        return findView(info.getWindow().getDecorView(), RoomImageView.class);
    }

    /** Taps the plan at a point of the plan's bitmap. */
    static void tapPlan(RoomImageView plan, float x, float y) {
        // bitmapToTouch converts bitmap coordinates to view coordinates, so taps are given in plan
        // pixels whatever the scale.
        PointF p = plan.bitmapToTouch(new PointF(x, y));
        plan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // Down and up at the same point, 10 ms apart, make a tap rather than a drag.
        plan.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** A phone with a camera permission granted and an SD card in. */
    static void cameraReady() throws Exception {
        grantCameraAndSdCard();
        sameSdCardAsTheApp();
        forgetFileProviderRoots();
    }

    /** Answers the camera as a camera app would: writes a small JPEG to the Uri the screen gave. */
    static void camera(Activity from) throws Exception {
        // The camera intent must be the next started activity and must be an image capture;
        // anything else fails the assertion.
        Intent cam = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // The answer is a 64 by 48 light grey image.
        answerCamera(from, cam, 64, 48, Color.LTGRAY, 80);
    }

    static List<CheckItemQuestion> questions(Activity a, String roomId) {
        Room room = new RoomMgr(a).findById(roomId);
        // A problem discarded with status "5" is left out: after discardProblemWithReason this
        // list is empty while findAllListByRoomId still finds it.
        return new CheckItemQuestionMgr(a).findDiscardListByRoom(room);
    }

    /**
     * Room 101 is used by most tests; 201 only by signatureFetchedFromOssWhenMissing.
     */
    static final String ROOM_101 = "R-BD01-U1-101";
    static final String ROOM_201 = "R-BD01-U1-201";

    @Test
    public void openRoomOnPlanAndList() throws Exception {
        UnitInfoActivity info = openInfo("101");
        // The room opens on the plan; right_text switches to the questions list, and its label
        // then reads house_image for switching back.
        assertTrue(fragmentIn(info) instanceof UnitInfoImageFragment);
        plan(info);
        RoomTypeFloor floor = new RoomTypeFloorMgr(info).queryByRoomId(ROOM_101).get(0);
        // The floor plan image was stored with the building download and is not empty.
        assertTrue(new File(floor.getDiagramImageLocalPath()).length() > 0);
        info.findViewById(R.id.right_text).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragmentIn(info) instanceof UnitInfoQuestionsFragment);
        assertEquals(info.getString(R.string.house_image), ((TextView) info.findViewById(R.id.right_text)).getText().toString());
    }

    static Fragment fragmentIn(UnitInfoActivity info) {
        return info.getSupportFragmentManager().findFragmentById(R.id.fragments);
    }

    /** Taps the living room on the plan and records 墙面开裂 facing east with a photo. */
    static AddQuestionActivity recordOnPlan(UnitInfoActivity info) throws Exception {
        // Plan point (170, 130) lies in the living room, as the part text 客厅 shows.
        tapPlan(plan(info), 170, 130);
        AddQuestionActivity add = openStarted(info, AddQuestionActivity.class);
        assertEquals("客厅", ((TextView) add.findViewById(R.id.part_text)).getText().toString());
        add.findViewById(R.id.check_item_root).performClick();
        SelectCheckItemActivity items = openStarted(add, SelectCheckItemActivity.class);
        // Check item 0, then description 1, gives CID02, shown later as 墙面开裂.
        pick(items, 0);
        SelectDescActivity descs = openStarted(items, SelectDescActivity.class);
        pick(descs, 1);
        // Results go back innermost first: descriptions to check items, then check items to the
        // add screen.
        returnResult(items, descs);
        returnResult(add, items);
        add.findViewById(R.id.root_fang_wei).performClick();
        SelectFangWeiActivity fw = openStarted(add, SelectFangWeiActivity.class);
        // Orientation 0 is stored as direction E and shown as 东.
        pick(fw, 0);
        returnResult(add, fw);
        // Camera permission, SD card and file provider roots are set up before the photo button is
        // tapped.
        cameraReady();
        add.findViewById(R.id.takephoto).performClick();
        camera(add);
        // After the photo, the drawing screen opens; btn_sure accepts the photo as taken.
        TuyaPhotoActivity tuya = openStarted(add, TuyaPhotoActivity.class);
        tuya.findViewById(R.id.btn_sure).performClick();
        returnResult(add, tuya);
        ((EditText) add.findViewById(R.id.et_ps)).setText("东墙裂缝");
        add.findViewById(R.id.commit).performClick();
        // Commit finishes the screen at once, so no wait is needed before going back to the room.
        assertTrue(add.isFinishing());
        backToRoom();
        return add;
    }

    @Test
    public void recordProblemOnPlanWithPhoto() throws Exception {
        AddQuestionActivity add = recordOnPlan(openInfo("101"));
        List<CheckItemQuestion> qs = questions(add, ROOM_101);
        assertEquals(1, qs.size());
        CheckItemQuestion q = qs.get(0);
        // A new problem is saved with status "1", not yet confirmed by the owner.
        assertEquals("1", q.getStatus());
        assertEquals("POS01", q.getPositionId());
        assertEquals("CID02", q.getCheckItemDescId());
        assertEquals("E", q.getDirection());
        assertEquals("东墙裂缝", q.getRemark());
        // The tap went from plan pixels to touch and back, so x is checked within 1 pixel of 170.
        assertEquals(170f, q.getX(), 1f);
        List<CheckProblemImage> imgs = new CheckProblemImageMgr(add).findListByAppProblemId(q.getAppId());
        assertEquals(1, imgs.size());
        assertTrue(new File(imgs.get(0).getImgPath()).length() > 0);
        // Recording a problem flags the room's delivery record for upload.
        assertTrue(new RoomDeliveriesMgr(add).findByPiciIdBuildingIdRoomId(PICI, ROOM_101).getDbNeedUpload());
    }

    /** From the list view: add_question, then part -> check item -> description in the pickers. */
    static AddQuestionActivity recordWithoutPlan(UnitInfoActivity info, String remark) throws Exception {
        // The add_question button is on the questions list, so the list is shown first.
        info.findViewById(R.id.right_text).performClick();
        ShadowLooper.idleMainLooper();
        info.findViewById(R.id.add_question).performClick();
        AddQuestionActivity add = openStarted(info, AddQuestionActivity.class);
        add.findViewById(R.id.part_root).performClick();
        SelectPartActivity parts = openStarted(add, SelectPartActivity.class);
        // Part 1 is 主卧, check item 1 is CI02, description 0 is CID03; three results then go back
        // innermost first.
        pick(parts, 1);
        SelectCheckItemActivity items = openStarted(parts, SelectCheckItemActivity.class);
        pick(items, 1);
        SelectDescActivity descs = openStarted(items, SelectDescActivity.class);
        pick(descs, 0);
        returnResult(items, descs);
        returnResult(parts, items);
        returnResult(add, parts);
        ((EditText) add.findViewById(R.id.et_ps)).setText(remark);
        add.findViewById(R.id.commit).performClick();
        assertTrue(add.isFinishing());
        backToRoom();
        return add;
    }

    @Test
    public void recordProblemWithoutPlan() throws Exception {
        AddQuestionActivity add = recordWithoutPlan(openInfo("101"), "主卧地面不平");
        CheckItemQuestion q = questions(add, ROOM_101).get(0);
        assertEquals("主卧", q.getPart());
        assertEquals("CI02", q.getCheckItemId());
        assertEquals("CID03", q.getCheckItemDescId());
        // With no plan tap, x is exactly -1.
        assertEquals(-1f, q.getX(), 0f);
        assertEquals("主卧地面不平", q.getRemark());
    }

    @Test
    public void markSeveralPointsOnThePlan() throws Exception {
        UnitInfoActivity info = openInfo("101");
        tapPlan(plan(info), 170, 130);
        AddQuestionActivity add = openStarted(info, AddQuestionActivity.class);
        // On the add screen right_text opens the point screen for marking more points.
        add.findViewById(R.id.right_text).performClick();
        AddQuestionPointActivity points = openStarted(add, AddQuestionPointActivity.class);
        RoomImageView plan = plan(points);
        // (60, 60) is accepted; (400, 100) falls outside the red frame and is refused with the
        // toast.
        tapPlan(plan, 60, 60);
        tapPlan(plan, 400, 100);
        assertEquals("请点击红框区域进行操作", toastText());
        points.findViewById(R.id.right_text).performClick();
        returnResult(add, points);
        // Once points come back, the add screen hides right_text so no more can be marked.
        assertEquals(View.GONE, add.findViewById(R.id.right_text).getVisibility());
        add.findViewById(R.id.check_item_root).performClick();
        SelectCheckItemActivity items = openStarted(add, SelectCheckItemActivity.class);
        pick(items, 0);
        SelectDescActivity descs = openStarted(items, SelectDescActivity.class);
        pick(descs, 0);
        returnResult(items, descs);
        returnResult(add, items);
        add.findViewById(R.id.commit).performClick();
        List<CheckItemQuestion> qs = questions(add, ROOM_101);
        // Commit saves one problem per point: the first tap plus the one accepted point.
        assertEquals(2, qs.size());
        float xs = qs.get(0).getX() + qs.get(1).getX();
        // The refused tap adds nothing, so the x values sum to 170 + 60 = 230, within 2.
        assertEquals(230f, xs, 2f);
    }

    @Test
    public void editProblem() throws Exception {
        UnitInfoActivity info = openInfo("101");
        recordWithoutPlan(info, "主卧地面不平");
        ListView list = info.findViewById(R.id.listview);
        // The list is the questions fragment's, shown since recordWithoutPlan switched to it.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        AddQuestionActivity edit = openStarted(info, AddQuestionActivity.class);
        assertEquals("主卧地面不平", ((EditText) edit.findViewById(R.id.et_ps)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_ps)).setText("主卧地面起砂");
        edit.findViewById(R.id.commit).performClick();
        List<CheckItemQuestion> qs = questions(edit, ROOM_101);
        assertEquals(1, qs.size());
        assertEquals("主卧地面起砂", qs.get(0).getRemark());
        // Editing the remark leaves the description id as first chosen.
        assertEquals("CID03", qs.get(0).getCheckItemDescId());
    }

    @Test
    public void discardProblemWithReason() throws Exception {
        UnitInfoActivity info = openInfo("101");
        recordWithoutPlan(info, "主卧地面不平");
        ListView list = info.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        AddQuestionActivity edit = openStarted(info, AddQuestionActivity.class);
        edit.findViewById(R.id.discard).performClick();
        SelectInvalidReasonActivity reason = openStarted(edit, SelectInvalidReasonActivity.class);
        ((RadioButton) reason.findViewById(R.id.rb_register_wrong)).setChecked(true);
        reason.findViewById(R.id.commit).performClick();
        returnResult(edit, reason);
        assertTrue(edit.isFinishing());
        // A discard removes the problem from questions() but keeps it with status "5".
        assertTrue(questions(edit, ROOM_101).isEmpty());
        CheckItemQuestion q = new CheckItemQuestionMgr(edit).findAllListByRoomId(ROOM_101).get(0);
        assertEquals("5", q.getStatus());
        assertEquals("问题登记错误", q.getInvalidRemark());
        // Discarding also flags building BD01 for upload.
        assertEquals("1", new BuildingMgr(edit).findById("BD01").getIsNeedUpload());
    }

    static final String PICI = "RC-BATCH1";

    /** Taps get_key and confirms that the owner took the keys. */
    static void signKeys(UnitInfoActivity info) {
        info.findViewById(R.id.get_key).performClick();
        // The key signing goes through only after the confirmation dialog is accepted.
        tapInDialog("确定");
    }

    @Test
    public void signForKeys() throws Exception {
        UnitInfoActivity info = openInfo("101");
        signKeys(info);
        RoomDeliveries rd = new RoomDeliveriesMgr(info).findByPiciIdBuildingIdRoomId(PICI, ROOM_101);
        // Signing keys sets acceptKey, flags the record for upload and records the logged-in user
        // U001.
        assertTrue(rd.isAcceptKey());
        assertTrue(rd.getDbNeedUpload());
        assertEquals("U001", rd.getUserId());
        assertEquals(info.getString(R.string.key_has_received), ((TextView) info.findViewById(R.id.get_key)).getText().toString());
    }

    @Test
    public void noProblemsNeedKeysBeforeConfirming() throws Exception {
        UnitInfoActivity info = openInfo("101");
        // With no problems and no keys signed, commit shows a message dialog instead of the
        // confirmation screen.
        info.findViewById(R.id.commit).performClick();
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals("在没有问题的情况下\n必须签收钥匙后才可确认问题", msg.getText().toString());
        Intent next = Shadows.shadowOf(info).peekNextStartedActivity();
        // peekNextStartedActivity leaves the intent in place; no intent at all also passes.
        assertTrue(next == null || !QuestionMakeSureActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** The owner signs in SignatureActivity; returns the confirmation screen, not yet committed. */
    static QuestionMakeSureActivity ownerSigns(UnitInfoActivity info) {
        // Commit opens the confirmation screen only after keys are signed or with a problem
        // recorded, so each caller does one of these first.
        info.findViewById(R.id.commit).performClick();
        QuestionMakeSureActivity sure = openStarted(info, QuestionMakeSureActivity.class);
        sure.findViewById(R.id.tv_sign).performClick();
        SignatureActivity sign = openStarted(sure, SignatureActivity.class);
        View pad = sign.findViewById(R.id.pv_sign);
        // Down, move and up give the pad a stroke, so there is something to save as the signature.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 120, 40, 0));
        sign.findViewById(R.id.right_text).performClick();
        // The signature comes back to the confirmation screen, which the caller commits.
        returnResult(sure, sign);
        return sure;
    }

    @Test
    public void ownerConfirmsAndSigns() throws Exception {
        UnitInfoActivity info = openInfo("101");
        signKeys(info);
        QuestionMakeSureActivity sure = ownerSigns(info);
        ((EditText) sure.findViewById(R.id.et_dian_biao)).setText("1024");
        ((RadioButton) sure.findViewById(R.id.no_owner)).setChecked(true);
        ((EditText) sure.findViewById(R.id.et_operator_name)).setText("陈小姐");
        // The phone is entered on its own screen and handed back as a result.
        sure.findViewById(R.id.et_operator_phone).performClick();
        ChangePhoneActivity phone = openStarted(sure, ChangePhoneActivity.class);
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13912345678");
        // The ok button is found by its text.
        tapText(phone.getWindow().getDecorView(), phone.getString(R.string.ok));
        returnResult(sure, phone);
        sure.findViewById(R.id.commit).performClick();
        // The confirmation's result must reach the room screen before the delivery record is read.
        returnResult(info, sure);
        RoomDeliveries rd = new RoomDeliveriesMgr(info).findByPiciIdBuildingIdRoomId(PICI, ROOM_101);
        assertTrue(rd.isConfirmProblem());
        // Confirmation sets the delivery status to "3" and stores the meter reading entered above.
        assertEquals("3", rd.getStatus());
        assertEquals("1024", rd.getDbds());
        ConfirmProblemRecord record = new ConfirmProblemRecordMgr(info).findLastConfirmByBatchRoom(PICI, ROOM_101);
        assertEquals("陈小姐", record.getOperatorName());
        assertEquals("13912345678", record.getOperatorPhone());
        // The signature file is written locally and flagged for upload.
        assertTrue(new File(record.getSignLocalPath()).length() > 0);
        assertTrue(record.isSignNeedUpload());
        // first_makesure appears once a confirmation exists; it opens the history.
        assertEquals(View.VISIBLE, info.findViewById(R.id.first_makesure).getVisibility());
    }

    @Test
    public void viewProblemDetailAndImages() throws Exception {
        UnitInfoActivity info = openInfo("101");
        // No keys are signed here; the recorded problem is what lets commit go on.
        recordOnPlan(info);
        QuestionMakeSureActivity sure = ownerSigns(info);
        sure.findViewById(R.id.commit).performClick();
        returnResult(info, sure);
        info.findViewById(R.id.right_text).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = info.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        QuestionInfoActivity detail = openStarted(info, QuestionInfoActivity.class);
        assertEquals("墙面开裂", ((TextView) detail.findViewById(R.id.desc)).getText().toString());
        // Direction E is shown as 东.
        assertEquals("东", ((TextView) detail.findViewById(R.id.tv_fw)).getText().toString());
        detail.findViewById(R.id.tv_no_imgs).performClick();
        ((AdapterView<?>) detail.findViewById(R.id.gv_imgs)).performItemClick(null, 0, 0);
        Intent browse = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(BrowseImageActivity.class.getName(), browse.getComponent().getClassName());
        // The browser receives local paths under "url"; the first names the photo taken in
        // recordOnPlan.
        String path = browse.getStringArrayListExtra("url").get(0);
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void viewConfirmationHistory() throws Exception {
        UnitInfoActivity info = openInfo("101");
        signKeys(info);
        QuestionMakeSureActivity sure = ownerSigns(info);
        sure.findViewById(R.id.commit).performClick();
        returnResult(info, sure);
        info.findViewById(R.id.first_makesure).performClick();
        FirstAcceptMakeSureMsgActivity history = openStarted(info, FirstAcceptMakeSureMsgActivity.class);
        ListView list = history.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // The history lists the one confirmation and hides tv_sign.
        assertEquals(View.GONE, history.findViewById(R.id.tv_sign).getVisibility());
    }

    @Test
    public void signatureFetchedFromOssWhenMissing() throws Exception {
        // this room goes to the stand-in server, which every later test of the class downloads again
        UnitInfoActivity info = openInfo("201");
        signKeys(info);
        QuestionMakeSureActivity sure = ownerSigns(info);
        sure.findViewById(R.id.commit).performClick();
        returnResult(info, sure);
        // The upload button is on the rc tab's building row, reached through the saved buildings
        // list.
        buildings.getExpandableListAdapter().getChildView(0, 0, false, null, buildings).findViewById(R.id.upload).performClick();
        tapInDialog("继续");
        ConfirmProblemRecordMgr records = new ConfirmProblemRecordMgr(info);
        waitFor(() -> "数据上传成功".equals(toastText()));
        ConfirmProblemRecord record = records.findLastConfirmByBatchRoom(PICI, ROOM_201);
        // After upload the record carries the bucket its signature was sent to.
        assertFalse(record.getSignBucket().isEmpty());
        File sign = new File(record.getSignLocalPath());
        // The local signature is deleted so the history screen must download it again.
        assertTrue(sign.delete());
        info.findViewById(R.id.first_makesure).performClick();
        openStarted(info, FirstAcceptMakeSureMsgActivity.class);
        // the record now names the file after its OSS key, where the download is written
        File fetched = new File(records.findLastConfirmByBatchRoom(PICI, ROOM_201).getSignLocalPath());
        // The fetched file's path ends with the record's object name.
        assertTrue(fetched.getPath().endsWith(record.getSignObjectName()));
        // The download runs asynchronously; the file is awaited until it is not empty.
        waitFor(() -> fetched.length() > 0);
    }

    @Test
    public void takeRoomPhotos() throws Exception {
        UnitInfoActivity info = openInfo("101");
        info.findViewById(R.id.take_photo).performClick();
        AddRoomPhotoListActivity photos = openStarted(info, AddRoomPhotoListActivity.class);
        RecyclerView rv = photos.findViewById(R.id.photo_list);
        cameraReady();
        // Robolectric keeps app-specific files outside its external storage folder: point that folder at them
        String image = photos.getExternalFilesDir("image").getPath();
        // Everything before /Android/ in the app's image folder becomes the external storage root;
        // without that segment, substring throws.
        ShadowEnvironment.setExternalStorageDirectory(new File(image.substring(0, image.indexOf("/Android/"))).toPath());
        // The first tile of the photo list starts the camera.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        camera(photos);
        RoomPhotoInfoEditActivity edit = openStarted(photos, RoomPhotoInfoEditActivity.class);
        edit.findViewById(R.id.tv_part).performClick();
        // Item 1 of the part dialog is 主卧.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        edit.findViewById(R.id.save).performClick();
        // Save finishes the edit screen asynchronously, so finishing is awaited before its result
        // is returned.
        waitFor(edit::isFinishing);
        returnResult(photos, edit);
        List<RoomPhotoInfo> saved = new RoomPhotoInfoMgr(photos).findRoomsByRoomIdAndUserId(ROOM_101, "U001", 0);
        assertEquals(1, saved.size());
        assertEquals("主卧", saved.get(0).getPart());
        // The saved photo has an existing local file and is not yet uploaded.
        assertEquals("0", saved.get(0).getIsUpload());
        assertTrue(new File(saved.get(0).getLocalPath()).length() > 0);
    }
    @Test
    public void commitWithoutCheckItemIsRefused() throws Exception {
        UnitInfoActivity info = openInfo("101");
        tapPlan(plan(info), 170, 130);
        AddQuestionActivity add = openStarted(info, AddQuestionActivity.class);
        add.findViewById(R.id.commit).performClick();
        // Commit without a check item shows select_check_item, keeps the screen open and saves
        // nothing.
        assertEquals(add.getString(R.string.select_check_item), toastText());
        assertFalse(add.isFinishing());
        assertTrue(questions(add, ROOM_101).isEmpty());
    }
}
