/*
 * Walks the public-area jobs through the real screens: openUnit logs in, downloads the batch from
 * the public tab, syncs the units and opens one unit's screen, returning its controller so later
 * steps can pause and resume it. Helpers then record a problem through the chain of pickers and
 * the camera, open a problem from the unit's list, or run the owner's confirmation and signature.
 * Each test checks the outcome through the app's managers: a new problem has status "1", a discard
 * gives "5", a pass "4", and a send-back, a failed rectification or the owner's confirmation give
 * "2"; upload flags and records are checked alongside.
 */
package com.alrebex.roomacceptance;

import android.graphics.Color;
import android.app.Activity;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import com.alrebex.roomacceptance.fragment.PublicFragment;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.PPPiCiMgr;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.model.PPConfirmProblemRecord;
import com.alrebex.roomacceptance.mgr.PPConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.PPPiciUnitCheckItemMgr;
import com.alrebex.roomacceptance.model.PPProblemRectifyRecord;
import com.alrebex.roomacceptance.model.PPProblemReturnRecord;
import com.alrebex.roomacceptance.mgr.PPProblemRectifyRecordMgr;
import com.alrebex.roomacceptance.mgr.PPProblemReturnRecordMgr;
import com.alrebex.roomacceptance.ui.PPAddQuestionActivity;
import com.alrebex.roomacceptance.ui.PPSelectCheckItemActivity;
import com.alrebex.roomacceptance.ui.PPSelectDescActivity;
import com.alrebex.roomacceptance.ui.PPSelectFangWeiActivity;
import com.alrebex.roomacceptance.ui.PPFirstAcceptMakeSureMsgActivity;
import com.alrebex.roomacceptance.ui.PPQuestionMakeSureActivity;
import com.alrebex.roomacceptance.ui.SignatureActivity;
import com.alrebex.roomacceptance.ui.PPQuestionInfoActivity;
import com.alrebex.roomacceptance.ui.PPRectifyActivity;
import com.alrebex.roomacceptance.ui.PPSelectRevertReasonActivity;
import com.alrebex.roomacceptance.ui.PPSelectInvalidReasonActivity;
import com.alrebex.roomacceptance.ui.PPSelectPartActivity;
import com.alrebex.roomacceptance.ui.PPSelectRoomActivity;
import com.alrebex.roomacceptance.ui.TuyaPhotoActivity;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.PPUnitInfoActivity;
import com.alrebex.roomacceptance.ui.PPUnitsListActivity;
import com.alrebex.roomacceptance.util.ToolUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Public-area jobs: problems, re-inspection, rectification and the owner's confirmation. */
public class PpRoomJobsTest extends AppTestBase {
    /**
     * Every manager lookup in these tests is scoped to this batch id, which the downloaded test
     * data must contain.
     */
    static final String BATCH = "PP-BATCH1";

    /** Logs in, opens the public tab, downloads the batch, pulls the pub's units (and their problems) and opens a unit. */
    static ActivityController<PPUnitInfoActivity> openUnit(String unitName) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangsan", "abc123")).setup().get();
        ((RadioButton) main.findViewById(R.id.home_tab_3)).setChecked(true);
        // A one-element array lets the lambda keep the fragment it finds, since a lambda can't
        // assign a local variable.
        PublicFragment[] f = new PublicFragment[1];
        waitFor(() -> (f[0] = (PublicFragment) main.getSupportFragmentManager().findFragmentByTag("public")) != null
                && f[0].getView() != null && list(f[0].getView()).getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListView lv = list(f[0].getView());
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        a.getGroupView(0, false, null, lv).findViewById(R.id.download).performClick();
        tapInDialog("继续");
        // Waits on the batch's download flag in the database rather than on the screen.
        waitFor(() -> "1".equals(new PPPiCiMgr(ToolUI.getContext()).findById(BATCH).getIsDownload()));
        waitFor(() -> lv.getExpandableListAdapter().getGroupCount() > 0);
        lv.expandGroup(0);
        // After expanding group 0, flat position 1 is that group's first child; position 0 is the
        // group header itself.
        lv.performItemClick(null, 1, 0);
        PPUnitsListActivity units = openNext(main, PPUnitsListActivity.class);
        // The refresh pulls the units and their problems; the toast shows the sync has finished
        // before the list is read.
        units.onRefresh();
        waitFor(() -> "同步数据成功".equals(toastText()));
        ExpandableListView ul = list(units.getWindow().getDecorView());
        waitFor(() -> ul.getExpandableListAdapter() != null && ul.getExpandableListAdapter().getGroupCount() > 0);
        // The child view of group 0, row 0 is built directly and holds the unit tiles; the tile is
        // found by the unit's name.
        View tiles = ul.getExpandableListAdapter().getChildView(0, 0, true, null, ul);
        findText(tiles, unitName).performClick();
        Intent i = Shadows.shadowOf(units).getNextStartedActivity();
        // Robolectric records the started intent without launching it, so the unit screen is built
        // here from that intent.
        ActivityController<PPUnitInfoActivity> info = Robolectric.buildActivity(PPUnitInfoActivity.class, i).setup();
        // Answers the dialog the unit screen shows once it is set up.
        tapInDialog("确定");
        return info;
    }

    static ExpandableListView list(View root) {
        return (ExpandableListView) root.findViewById(R.id.listview);
    }

    /** Taps row `pos` of the screen's list. */
    static void pick(Activity a, int pos) {
        AbsListView l = (AbsListView) a.findViewById(R.id.listview);
        // A freshly built row view is passed, and the position doubles as the row id.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
    }

    /** The camera: writes a small JPEG where the screen asked and answers OK; then OK on the drawing screen. */
    static void takePhoto(Activity a, Runnable tap) throws Exception {
        grantCameraAndSdCard();
        sameSdCardAsTheApp();
        tap.run();
        Intent cam = Shadows.shadowOf(a).getNextStartedActivity();
        // Fails unless the tap launched the camera intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        answerCamera(a, cam, 40, 30, Color.TRANSPARENT, 80);
        TuyaPhotoActivity tuya = openNext(a, TuyaPhotoActivity.class);
        // The drawing screen is confirmed without any stroke before its result goes back.
        tuya.findViewById(R.id.btn_sure).performClick();
        returnResult(a, tuya);
    }

    /** Back on a screen after another closed: events posted meanwhile are handled on resume. */
    static <T extends Activity> T resume(ActivityController<T> c) {
        // Idling first runs the messages posted while another screen was open, then pause and
        // resume make the screen run its resume step.
        ShadowLooper.idleMainLooper();
        return c.pause().resume().get();
    }

    static PPCheckItemQuestionMgr questions() {
        return new PPCheckItemQuestionMgr(ToolUI.getContext());
    }

    /** Unit PU01's problem with this appId, read back through the app's manager. */
    static PPCheckItemQuestion problem(String appId) {
        return problem("PU01", appId);
    }

    static PPCheckItemQuestion problem(String unitId, String appId) {
        // A linear scan of the unit's problems in the batch; no match gives null, so callers fail
        // when they read it.
        for (PPCheckItemQuestion q : questions().queryListByUnit(BATCH, unitId)) if (appId.equals(q.getAppId())) return q;
        return null;
    }

    /** Records a problem on unit PU01: 土建, 大堂, 墙面, 涂料脱落, a photo, 南 (after leaving its picker once), floor 2, a remark; returns the saved problem. */
    static PPCheckItemQuestion addProblem(PPUnitInfoActivity info) throws Exception {
        info.findViewById(R.id.add_question).performClick();
        PPAddQuestionActivity add = openNext(info, PPAddQuestionActivity.class);
        // right_text opens the part picker; its first row, confirmed with 确认, gives the profession
        // PPOS01.
        add.findViewById(R.id.right_text).performClick();
        PPSelectPartActivity part = openNext(add, PPSelectPartActivity.class);
        pick(part, 0);
        tapInDialog("确认");
        returnResult(add, part);
        add.findViewById(R.id.room_root).performClick();
        PPSelectRoomActivity room = openNext(add, PPSelectRoomActivity.class);
        // Room, check item and description pickers open one another; their results are then
        // returned in reverse (description to item, item to room, room to the add screen) so each
        // gets its child's choice before passing it on.
        pick(room, 0);
        PPSelectCheckItemActivity item = openNext(room, PPSelectCheckItemActivity.class);
        pick(item, 0);
        PPSelectDescActivity desc = openNext(item, PPSelectDescActivity.class);
        RecyclerView rv = (RecyclerView) desc.findViewById(R.id.rv_list);
        // Without a measure and layout the RecyclerView has no row views for findText to search.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        View row = findText(rv, "2. 涂料脱落");
        while (row.getParent() != rv) row = (View) row.getParent();
        row.performClick();
        returnResult(item, desc);
        returnResult(room, item);
        returnResult(add, room);
        takePhoto(add, () -> add.findViewById(R.id.takephoto).performClick());
        // The direction picker is left once without a choice, and then reopened for a real pick.
        add.findViewById(R.id.root_fang_wei).performClick();
        PPSelectFangWeiActivity left = openNext(add, PPSelectFangWeiActivity.class);
        left.onBackPressed(); // the photo stays
        returnResult(add, left);
        add.findViewById(R.id.root_fang_wei).performClick();
        PPSelectFangWeiActivity fw = openNext(add, PPSelectFangWeiActivity.class);
        // Row 1 gives direction "S", as recordProblem checks.
        pick(fw, 1);
        returnResult(add, fw);
        add.findViewById(R.id.root_identifier).performClick();
        // Item 1 of the identifier dialog gives "PF-PU01-2", i.e. floor 2.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) add.findViewById(R.id.et_ps)).setText("门厅墙面有污渍");
        add.findViewById(R.id.commit).performClick();
        assertTrue(add.isFinishing());
        List<PPCheckItemQuestion> qs = questions().findNeedUploadQuestionByBatch(BATCH);
        // The batch had nothing pending before, so the new problem is the only one to upload.
        assertEquals(1, qs.size());
        return qs.get(0);
    }

    /** Taps the problem in the unit's list: status 1 opens the edit screen, others the detail screen. */
    static <T extends Activity> T openProblem(ActivityController<PPUnitInfoActivity> c, String appId, Class<T> screen) {
        PPUnitInfoActivity info = resume(c);
        ListView l = (ListView) info.findViewById(R.id.listview);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Each list item is a PPCheckItemQuestion; the row with the given appId is clicked,
            // and the caller must name the screen that the problem's status opens.
            if (appId.equals(((PPCheckItemQuestion) l.getAdapter().getItem(i)).getAppId())) l.performItemClick(null, i, i);
        }
        return openNext(info, screen);
    }

    @Test
    public void recordProblem() throws Exception {
        PPCheckItemQuestion q = addProblem(openUnit("1栋-1单元").get());
        // Each id comes from the row picked above; PCID02 matches the second description, "2.
        // 涂料脱落".
        assertEquals("PR01", q.getRoomId());
        assertEquals("PCI01", q.getCheckItemId());
        assertEquals("PCID02", q.getCheckItemDescId());
        assertEquals("PPOS01", q.getProfessionId());
        assertEquals("S", q.getDirection());
        assertEquals("PF-PU01-2", q.getIdentifier());
        assertEquals("门厅墙面有污渍", q.getRemark());
        assertEquals("1", q.getStatus());
        List<PPCheckProblemImage> imgs = new PPCheckProblemImageMgr(ToolUI.getContext()).findListByAppProblemId(q.getAppId());
        assertEquals(1, imgs.size());
        assertTrue(new File(imgs.get(0).getImgPath()).length() > 0);
        // Recording a problem flags the whole batch as needing upload.
        assertEquals("1", new PPPiCiMgr(ToolUI.getContext()).findById(BATCH).getIsNeedUpload());
    }

    /** Room, check item and description are picked together; the first one missing is named. */
    @Test
    public void commitWithoutCheckItemIsRefused() throws Exception {
        PPUnitInfoActivity info = openUnit("1栋-1单元").get();
        info.findViewById(R.id.add_question).performClick();
        PPAddQuestionActivity add = openNext(info, PPAddQuestionActivity.class);
        add.findViewById(R.id.commit).performClick();
        // Nothing was picked, so the toast names the room (空间), the first of the three picks
        // checked.
        assertEquals("请选择空间", toastText());
        assertFalse(add.isFinishing());
        assertTrue(questions().findNeedUploadQuestionByBatch(BATCH).isEmpty());
    }

    @Test
    public void editProblem() throws Exception {
        ActivityController<PPUnitInfoActivity> c = openUnit("1栋-1单元");
        PPCheckItemQuestion q = addProblem(c.get());
        PPAddQuestionActivity edit = openProblem(c, q.getAppId(), PPAddQuestionActivity.class);
        assertEquals("涂料脱落", ((TextView) edit.findViewById(R.id.desc)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_ps)).setText("污渍已扩大");
        edit.findViewById(R.id.commit).performClick();
        assertTrue(edit.isFinishing());
        PPCheckItemQuestion e = problem(q.getAppId());
        assertEquals(q.getAppId(), e.getAppId());
        assertEquals("污渍已扩大", e.getRemark());
        // The edit rewrites the same problem: its appId is unchanged and the batch still has only
        // one to upload.
        assertEquals(1, questions().findNeedUploadQuestionByBatch(BATCH).size());
    }

    @Test
    public void discardProblemWithReason() throws Exception {
        ActivityController<PPUnitInfoActivity> c = openUnit("1栋-1单元");
        PPCheckItemQuestion q = addProblem(c.get());
        PPAddQuestionActivity edit = openProblem(c, q.getAppId(), PPAddQuestionActivity.class);
        edit.findViewById(R.id.discard).performClick();
        PPSelectInvalidReasonActivity reason = openNext(edit, PPSelectInvalidReasonActivity.class);
        ((RadioButton) reason.findViewById(R.id.rb_register_wrong)).setChecked(true);
        reason.findViewById(R.id.commit).performClick();
        // The reason screen's result goes back to the edit screen, which then closes.
        returnResult(edit, reason);
        assertTrue(edit.isFinishing());
        PPCheckItemQuestion d = problem(q.getAppId());
        // A discard gives status "5" and stores the chosen reason's text as the invalid remark.
        assertEquals("5", d.getStatus());
        assertEquals("问题登记错误", d.getInvalidRemark());
    }

    @Test
    public void reinspectAndPass() throws Exception {
        // The seeded problem on unit 1栋-2单元 has a status that opens the detail screen, not the
        // edit screen.
        PPQuestionInfoActivity qi = openProblem(openUnit("1栋-2单元"), "SEED-PP-0002", PPQuestionInfoActivity.class);
        qi.findViewById(R.id.pass).performClick();
        tapInDialog("确定");
        assertTrue(qi.isFinishing());
        // A pass gives status "4" and one return record to upload with the remark 复查通过.
        assertEquals("4", problem("PU02", "SEED-PP-0002").getStatus());
        List<PPProblemReturnRecord> rs = new PPProblemReturnRecordMgr(ToolUI.getContext()).queryNeedUpload(BATCH);
        assertEquals(1, rs.size());
        assertEquals("复查通过", rs.get(0).getRemark());
        assertEquals("1", new PPPiCiMgr(ToolUI.getContext()).findById(BATCH).getIsNeedUpload());
    }

    @Test
    public void sendBackWithReason() throws Exception {
        PPQuestionInfoActivity qi = openProblem(openUnit("1栋-2单元"), "SEED-PP-0002", PPQuestionInfoActivity.class);
        qi.findViewById(R.id.revert).performClick();
        PPSelectRevertReasonActivity reason = openNext(qi, PPSelectRevertReasonActivity.class);
        ((RadioButton) reason.findViewById(R.id.rb_2)).setChecked(true);
        reason.findViewById(R.id.commit).performClick();
        returnResult(qi, reason);
        assertTrue(qi.isFinishing());
        assertEquals("2", problem("PU02", "SEED-PP-0002").getStatus());
        List<PPProblemReturnRecord> rs = new PPProblemReturnRecordMgr(ToolUI.getContext()).queryNeedUpload(BATCH);
        assertEquals("整改不合格", rs.get(0).getRemark());
    }

    /** Rectification of the seeded problem awaiting rectification (PPP-0001, unit PU01). */
    static PPQuestionInfoActivity awaitingRectification() throws Exception {
        return openProblem(openUnit("1栋-1单元"), "SEED-PP-0001", PPQuestionInfoActivity.class);
    }

    static String lastRectify(PPQuestionInfoActivity qi) {
        return ((TextView) qi.findViewById(R.id.tv_last_rectify_time)).getText().toString();
    }

    @Test
    public void rectificationPassedWithPhoto() throws Exception {
        PPQuestionInfoActivity qi = awaitingRectification();
        qi.findViewById(R.id.pass_dzg).performClick();
        PPRectifyActivity r = openNext(qi, PPRectifyActivity.class);
        GridView g = (GridView) r.findViewById(R.id.images);
        // Tapping the grid's first cell starts the camera.
        takePhoto(r, () -> g.performItemClick(null, 0, 0));
        ((EditText) r.findViewById(R.id.et_desc)).setText("已重新粉刷");
        r.findViewById(R.id.commit).performClick();
        returnResult(qi, r);
        // The rectify record is keyed by the problem id PPP-0001, not by the SEED appId used to
        // find the problem.
        assertEquals("4", problem("PU01", "SEED-PP-0001").getStatus());
        List<PPProblemRectifyRecord> rs = new PPProblemRectifyRecordMgr(ToolUI.getContext()).queryByProblemId("PPP-0001");
        assertEquals(1, rs.size());
        assertEquals("已重新粉刷", rs.get(0).getRectifyDesc());
        assertTrue(new File(rs.get(0).getImages()).length() > 0);
        assertTrue(rs.get(0).isNeedUpload());
        // Once a record exists, the last-rectify-time row is no longer hidden.
        assertFalse(qi.findViewById(R.id.ll_rectify_time).getVisibility() == View.GONE);
    }

    @Test
    public void rectificationNotPassed() throws Exception {
        PPQuestionInfoActivity qi = awaitingRectification();
        // Before any rectify record the label reads 未开始复验.
        assertEquals("上次查验时间：未开始复验", lastRectify(qi));
        qi.findViewById(R.id.pass_not_dzg).performClick();
        PPRectifyActivity r = openNext(qi, PPRectifyActivity.class);
        // Committed with no description or photo, and a record is saved all the same.
        r.findViewById(R.id.commit).performClick();
        returnResult(qi, r);
        assertEquals("2", problem("PU01", "SEED-PP-0001").getStatus());
        List<PPProblemRectifyRecord> rs = new PPProblemRectifyRecordMgr(ToolUI.getContext()).queryByProblemId("PPP-0001");
        assertEquals(1, rs.get(0).getRejectDesc());
        // After the record, the label shows that record's rectify time.
        assertEquals("上次查验时间：" + rs.get(0).getRectifyTime(), lastRectify(qi));
    }

    /** A new problem on PU01, then the owner ticks every check item as inspected, signs and confirms. */
    static PPCheckItemQuestion confirmAndSign(ActivityController<PPUnitInfoActivity> c) throws Exception {
        PPCheckItemQuestion q = addProblem(c.get());
        PPUnitInfoActivity info = resume(c);
        info.findViewById(R.id.commit).performClick();
        PPQuestionMakeSureActivity sure = openNext(info, PPQuestionMakeSureActivity.class);
        ListView l = (ListView) sure.findViewById(R.id.listview);
        // The select-all box lives in the list's last row, built here directly through the
        // adapter.
        CheckBox all = (CheckBox) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).findViewById(R.id.cb_select_all);
        // The box is marked pressed before the click, as a finger's tap would leave it.
        all.setPressed(true);
        all.performClick();
        sure.findViewById(R.id.tv_sign).performClick();
        SignatureActivity sign = openNext(sure, SignatureActivity.class);
        View pad = sign.findViewById(R.id.pv_sign);
        // Hand-made events draw one short line from (10,10) to (80,40), so the pad holds a
        // signature to save.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 40, 0));
        sign.findViewById(R.id.right_text).performClick();
        // Results travel back in order: signature to confirmation screen, then confirmation screen
        // to unit screen.
        returnResult(sure, sign);
        sure.findViewById(R.id.commit).performClick();
        returnResult(info, sure);
        return q;
    }

    @Test
    public void ownerConfirmsAndSigns() throws Exception {
        ActivityController<PPUnitInfoActivity> c = openUnit("1栋-1单元");
        PPCheckItemQuestion q = confirmAndSign(c);
        // The owner's confirmation moves the new problem to status "2".
        assertEquals("2", problem(q.getAppId()).getStatus());
        List<PPConfirmProblemRecord> rs = new PPConfirmProblemRecordMgr(ToolUI.getContext()).queryNeedUpload(BATCH, "PU01");
        assertEquals(1, rs.size());
        assertEquals(q.getAppId(), rs.get(0).getProblemAppIds());
        assertTrue(new File(rs.get(0).getSignLocalPath()).length() > 0);
        // Select-all left four of the unit's check items needing upload.
        assertEquals(4, new PPPiciUnitCheckItemMgr(ToolUI.getContext()).queryNeedUploadByBatchUnit(BATCH, "PU01").size());
        // The controller's unit screen now shows its confirmation entry.
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.confirm_info).getVisibility());
    }

    @Test
    public void confirmationSummary() throws Exception {
        ActivityController<PPUnitInfoActivity> c = openUnit("1栋-1单元");
        confirmAndSign(c);
        c.get().findViewById(R.id.confirm_info).performClick();
        PPFirstAcceptMakeSureMsgActivity msg = openNext(c.get(), PPFirstAcceptMakeSureMsgActivity.class);
        // The summary reports "2" problems and a single list row whose count is "1".
        assertEquals("2", ((TextView) msg.findViewById(R.id.tv_question_count)).getText().toString());
        ListView l = (ListView) msg.findViewById(R.id.listview);
        assertEquals(1, l.getAdapter().getCount());
        View row = l.getAdapter().getView(0, null, l);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
    }
}
