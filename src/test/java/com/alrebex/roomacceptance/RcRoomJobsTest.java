package com.alrebex.roomacceptance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alrebex.roomacceptance.fragment.SimulateFragment;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.UnitInfoActivity;
import com.alrebex.roomacceptance.ui.UnitsListActivity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alrebex.roomacceptance.constants.C;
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
import com.alrebex.roomacceptance.ui.AddQuestionActivity;
import com.alrebex.roomacceptance.ui.SelectCheckItemActivity;
import com.alrebex.roomacceptance.ui.SelectDescActivity;
import com.alrebex.roomacceptance.ui.SelectFangWeiActivity;
import com.alrebex.roomacceptance.ui.TuyaPhotoActivity;
import com.alrebex.roomacceptance.wiget.RoomImageView;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RcRoomJobsTest extends AppTestBase {

    /** Logs in, downloads the first building of the rc tab and opens room roomName; returns UnitInfoActivity's intent. */
    static Intent openRoom(String roomName) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangsan", "abc123")).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("rc") != null
                && main.getSupportFragmentManager().findFragmentByTag("rc").getView() != null);
        View rc = main.getSupportFragmentManager().findFragmentByTag("rc").getView();
        ExpandableListView lv = rc.findViewById(R.id.listview);
        waitFor(() -> lv.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        ad.getChildView(0, 0, false, null, lv).findViewById(R.id.download).performClick();
        tapDialog("继续");
        waitFor(() -> "1".equals(((Building) ad.getChild(0, 0)).getIsDownload()));
        SwipeRefreshLayout swipe = rc.findViewById(R.id.simu_root);
        waitFor(() -> !swipe.isRefreshing());
        lv.expandGroup(0);
        lv.performItemClick(null, 1, 0);
        UnitsListActivity list = started(main, UnitsListActivity.class);
        ExpandableListView floors = list.findViewById(R.id.listview);
        waitFor(() -> floors.getExpandableListAdapter() != null && floors.getExpandableListAdapter().getGroupCount() > 0);
        View roomView = null;
        for (int g = 0; roomView == null && g < floors.getExpandableListAdapter().getGroupCount(); g++) {
            roomView = findText(floors.getExpandableListAdapter().getChildView(g, 0, false, null, floors), roomName);
        }
        roomView.performClick();
        return Shadows.shadowOf(list).getNextStartedActivity();
    }

    /** Taps the button with this text in the dialog on top. */
    static void tapDialog(String text) {
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens room roomName in UnitInfoActivity and accepts the owner/room check dialog. */
    static UnitInfoActivity openInfo(String roomName) throws Exception {
        UnitInfoActivity info = Robolectric.buildActivity(UnitInfoActivity.class, openRoom(roomName)).setup().get();
        tapDialog("确定");
        return info;
    }

    /** Starts the screen the activity started last, checking its class. */
    static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        while (i != null && !cls.getName().equals(i.getComponent().getClassName())) {
            i = Shadows.shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(cls.getName(), i);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Hands the finished picker's own result back to the screen that started it. */
    static void answer(Activity from, Activity picker) {
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(from).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
    }

    static void pick(Activity picker, int position) {
        ((AdapterView<?>) picker.findViewById(R.id.listview)).performItemClick(null, position, 0);
    }

    /** The floor plan once its image is loaded. */
    static RoomImageView plan(UnitInfoActivity info) throws Exception {
        waitFor(() -> findPlan(info.getWindow().getDecorView()) != null
                && findPlan(info.getWindow().getDecorView()).onAddDrawListener != null);
        return findPlan(info.getWindow().getDecorView());
    }

    static RoomImageView findPlan(View v) {
        if (v instanceof RoomImageView) {
            return (RoomImageView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RoomImageView found = findPlan(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the plan at a point of the plan's bitmap. */
    static void tapPlan(RoomImageView plan, float x, float y) {
        PointF p = plan.bitmapToTouch(new PointF(x, y));
        plan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** A phone with a camera permission granted and an SD card in. */
    static void cameraReady(Activity a) {
        Shadows.shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // C.dir keeps the storage folder of the first test in this sandbox
        ShadowEnvironment.setExternalStorageDirectory(new File(C.dir.CACHE_PATH).getParentFile().toPath());
    }

    /** Answers the camera as a camera app would: writes a small JPEG to the Uri the screen gave. */
    static void camera(Activity from) throws Exception {
        Intent cam = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.LTGRAY);
        try (OutputStream os = from.getContentResolver().openOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, os);
        }
        Shadows.shadowOf(from).receiveResult(cam, Activity.RESULT_OK, null);
    }

    /** The text of the app's custom toast. */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    static List<CheckItemQuestion> questions(Activity a, String roomId) {
        Room room = new RoomMgr(a).findById(roomId);
        return new CheckItemQuestionMgr(a).findDiscardListByRoom(room);
    }

    static final String ROOM_101 = "R-BD01-U1-101";

    @Test
    public void openRoomOnPlanAndList() throws Exception {
        UnitInfoActivity info = openInfo("101");
        assertTrue(fragmentIn(info) instanceof UnitInfoImageFragment);
        plan(info);
        RoomTypeFloor floor = new RoomTypeFloorMgr(info).queryByRoomId(ROOM_101).get(0);
        assertTrue(new File(floor.getDiagramImageLocalPath()).length() > 0);
        info.findViewById(R.id.right_text).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragmentIn(info) instanceof UnitInfoQuestionsFragment);
        assertEquals(info.getString(R.string.house_image), ((TextView) info.findViewById(R.id.right_text)).getText().toString());
    }

    static Fragment fragmentIn(UnitInfoActivity info) {
        return info.getSupportFragmentManager().findFragmentById(R.id.fragments);
    }

    @Test
    public void recordProblemOnPlanWithPhoto() throws Exception {
        UnitInfoActivity info = openInfo("101");
        tapPlan(plan(info), 170, 130);
        AddQuestionActivity add = started(info, AddQuestionActivity.class);
        assertEquals("客厅", ((TextView) add.findViewById(R.id.part_text)).getText().toString());
        add.findViewById(R.id.check_item_root).performClick();
        SelectCheckItemActivity items = started(add, SelectCheckItemActivity.class);
        pick(items, 0);
        SelectDescActivity descs = started(items, SelectDescActivity.class);
        pick(descs, 1);
        answer(items, descs);
        answer(add, items);
        add.findViewById(R.id.root_fang_wei).performClick();
        SelectFangWeiActivity fw = started(add, SelectFangWeiActivity.class);
        pick(fw, 0);
        answer(add, fw);
        cameraReady(add);
        add.findViewById(R.id.takephoto).performClick();
        camera(add);
        TuyaPhotoActivity tuya = started(add, TuyaPhotoActivity.class);
        tuya.findViewById(R.id.btn_sure).performClick();
        answer(add, tuya);
        ((EditText) add.findViewById(R.id.et_ps)).setText("东墙裂缝");
        add.findViewById(R.id.commit).performClick();
        assertTrue(add.isFinishing());
        List<CheckItemQuestion> qs = questions(add, ROOM_101);
        assertEquals(1, qs.size());
        CheckItemQuestion q = qs.get(0);
        assertEquals("1", q.getStatus());
        assertEquals("POS01", q.getPositionId());
        assertEquals("CID02", q.getCheckItemDescId());
        assertEquals("E", q.getDirection());
        assertEquals("东墙裂缝", q.getRemark());
        assertEquals(170f, q.getX(), 1f);
        List<CheckProblemImage> imgs = new CheckProblemImageMgr(add).findListByAppProblemId(q.getAppId());
        assertEquals(1, imgs.size());
        assertTrue(new File(imgs.get(0).getImgPath()).length() > 0);
    }

    @Test
    public void commitWithoutCheckItemIsRefused() throws Exception {
        UnitInfoActivity info = openInfo("101");
        tapPlan(plan(info), 170, 130);
        AddQuestionActivity add = started(info, AddQuestionActivity.class);
        add.findViewById(R.id.commit).performClick();
        assertEquals(add.getString(R.string.select_check_item), toast());
        assertFalse(add.isFinishing());
        assertTrue(questions(add, ROOM_101).isEmpty());
    }
}
