/*
 * Tests the entries of the "mine" tab and the screens they open: personal info, guide, feedback,
 * statistics, system settings, about and the floor-plan demo, plus the permission that shows or
 * hides the statistics entry. A test logs in with startMain, which keeps the MainActivity in main,
 * then reaches a screen with tab and tap; tap clicks a row and builds the started screen with
 * openNext. Settings tests first fill the local database by running downloadAll on the rc, hh and
 * public tabs, then change data on the server and check that one settings menu item moves just its
 * module's data. Results are read from toasts, the local Mgr classes, SpMgr preferences and the
 * server's tables and object storage through StandInView.
 */
package com.alrebex.roomacceptance;

import android.graphics.Color;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.BuildingMgr;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHRoomMgr;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPFloorUnitMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.RoomMgr;
import com.alrebex.roomacceptance.mgr.RoomPhotoInfoMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.model.Analysis;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomPhotoInfo;
import com.alrebex.roomacceptance.ui.AboutUsActivity;
import com.alrebex.roomacceptance.ui.AddRoomPhotoListActivity;
import com.alrebex.roomacceptance.ui.CheckGuidActivity;
import com.alrebex.roomacceptance.ui.FeedbackActivity;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.NewIssueTestActivity;
import com.alrebex.roomacceptance.ui.PersonalMsgActivity;
import com.alrebex.roomacceptance.ui.QuestionAnalysisActivity;
import com.alrebex.roomacceptance.ui.RoomImageActivity;
import com.alrebex.roomacceptance.ui.RoomPhotoInfoEditActivity;
import com.alrebex.roomacceptance.ui.ShowSignImgActivity;
import com.alrebex.roomacceptance.ui.SysSettingActivity;
import com.alrebex.roomacceptance.ui.UnitInfoActivity;
import com.alrebex.roomacceptance.wiget.RoomImageView;
import com.alrebex.roomacceptance.wiget.chart.GraphicalView;
import com.alrebex.standin.StandInView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The jobs of the "mine" tab (MeFragment) and the screens it opens. */
public class MineJobsTest extends AppTestBase {
    /**
     * The activity of the current test; tab, the tap overload taking a view id, and settings all
     * use it, so startMain must run first.
     */
    private MainActivity main;

    /**
     * Logs in as user with the password every test uses and builds MainActivity from the Intent
     * the login started.
     */
    private void startMain(String user) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, login(user, "abc123")).setup().get();
    }

    /** Shows a tab of MainActivity and returns its fragment's view. */
    private View tab(int id, String tag) throws Exception {
        // Clicking the tab button makes the fragment in a later step, so the wait covers both the
        // fragment and its view.
        main.findViewById(id).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private View openMine(String user) throws Exception {
        startMain(user);
        return tab(R.id.home_tab_4, "mine");
    }

    /** Taps a row and opens the screen it starts. */
    private <T extends Activity> T tap(Activity from, View row, Class<T> screen) {
        // The next activity is built from the Intent the click started; if the click starts none,
        // openNext has nothing to build.
        row.performClick();
        return openNext(from, screen);
    }

    /**
     * Taps a row of the mine tab's view, always starting from main.
     */
    private <T extends Activity> T tap(View mine, int id, Class<T> screen) {
        return tap(main, mine.findViewById(id), screen);
    }

    /**
     * Opens system settings fresh from the mine tab; called again, it builds a new screen that
     * reads the stored settings anew.
     */
    private SysSettingActivity settings() throws Exception {
        return tap(tab(R.id.home_tab_4, "mine"), R.id.sys_style, SysSettingActivity.class);
    }

    /** "全部下载" in a module tab, going on over mobile data in the Wi-Fi dialog. */
    private void downloadAll(int tabId, String tag) throws Exception {
        View v = tab(tabId, tag);
        ExpandableListView list = v.findViewById(R.id.listview);
        // The download button is only tapped once the list has groups, so there is something to
        // download.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        v.findViewById(R.id.btn_downAll).performClick();
        // The Wi-Fi-only setting is on by default, so download all first asks in a dialog;
        // wifiOnlySwitchIsSavedAndRead shows the other path.
        tapButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续");
        waitFor(() -> toastText().startsWith("成功下载"));
    }

    /** Picks an item of the last menu (DialogUtil.showMenu). */
    private static void menu(int which) {
        // Item 0, 1 and 2 of the settings menus pick the rc, hh and public module in the tests
        // below.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    @Test
    public void permissionShowsStatistics() throws Exception {
        View mine = openMine("zhangsan");
        // The statistics entry shows once zhangsan's permissions have been loaded.
        waitFor(() -> mine.findViewById(R.id.analysis).getVisibility() == View.VISIBLE);
    }

    @Test
    public void permissionHidesStatistics() throws Exception {
        View mine = openMine("lisi");
        // Waits until lisi's permissions are stored, so the hidden entry checked next is the state
        // after loading rather than the state before it.
        waitFor(() -> ((String) SpMgr.get("ResourcePermission", "")).contains("Btn_0001"));
        assertEquals(View.GONE, mine.findViewById(R.id.analysis).getVisibility());
    }

    @Test
    public void personalInfoShowsUser() throws Exception {
        PersonalMsgActivity a = tap(openMine("zhangsan"), R.id.name, PersonalMsgActivity.class);
        assertEquals("张三", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void guideLoadsFromGuideUrl() throws Exception {
        CheckGuidActivity a = tap(openMine("zhangsan"), R.id.check_guid, CheckGuidActivity.class);
        WebView web = a.findViewById(R.id.web);
        assertEquals("https://inspection.example/roomacceptance/mobile/checkitem/list.do",
                Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsStored() throws Exception {
        FeedbackActivity a = tap(openMine("zhangsan"), R.id.feedback, FeedbackActivity.class);
        ((EditText) a.findViewById(R.id.feedback_et)).setText("楼道灯不亮");
        a.findViewById(R.id.feedback_commit_bt).performClick();
        waitFor(a::isFinishing);
        // The server keeps one row in its rc feedbacks table with the text and the user id U001 of
        // zhangsan.
        JsonArray stored = StandInView.table(server, "rc", "feedbacks");
        assertEquals(1, stored.size());
        assertEquals("楼道灯不亮", stored.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("U001", stored.get(0).getAsJsonObject().get("userId").getAsString());
    }

    @Test
    public void emptyFeedbackRefused() throws Exception {
        FeedbackActivity a = tap(openMine("zhangsan"), R.id.feedback, FeedbackActivity.class);
        a.findViewById(R.id.feedback_commit_bt).performClick();
        // Empty input is refused at once with a toast, and the screen stays open.
        assertEquals("请输入数据", toastText());
        assertFalse(a.isFinishing());
        assertEquals(0, StandInView.table(server, "rc", "feedbacks").size());
    }

    @Test
    public void feedbackStopsAtTwoHundredCharacters() throws Exception {
        FeedbackActivity a = tap(openMine("zhangsan"), R.id.feedback, FeedbackActivity.class);
        EditText text = a.findViewById(R.id.feedback_et);
        // Fills the box with exactly 200 copies of one character, the limit, and puts the cursor
        // after the last one.
        text.setText(new String(new char[200]).replace('\0', '灯'));
        text.setSelection(200);
        // Typing one more character through an input connection, as a keyboard does, goes through
        // the box's limit; the text stays at 200 and the cursor stays at its end.
        text.onCreateInputConnection(new EditorInfo()).commitText("暗", 1);
        assertEquals("你输入的字数已经超过了限制", toastText());
        assertEquals(200, text.length());
        assertEquals(200, text.getSelectionStart());
    }

    @Test
    public void statisticsDrawThreePies() throws Exception {
        View mine = openMine("zhangsan");
        waitFor(() -> mine.findViewById(R.id.analysis).getVisibility() == View.VISIBLE);
        QuestionAnalysisActivity a = tap(mine, R.id.analysis, QuestionAnalysisActivity.class);
        ViewGroup pie = a.findViewById(R.id.pieChartHolder);
        ListView list = a.findViewById(R.id.listview);
        int[] tabs = {R.id.btRoomStatus, R.id.btRoomAcceptKey, R.id.btCheckItemProblem};
        String[] first = {"待交付", "未收", "墙面"};
        // The first row of each breakdown: for example, the first pie's top row is 待交付 with 10
        // units.
        String[] counts = {"10 套", "10 套", "1 条"};
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // Clearing the holder before switching lets the wait below see the new chart, not
                // the one drawn for the previous breakdown.
                pie.removeAllViews();
                a.findViewById(tabs[i]).performClick();
            }
            waitFor(() -> pie.getChildCount() == 1);
            assertTrue(pie.getChildAt(0) instanceof GraphicalView);
            // The first row of the legend list belongs to the chart just drawn and is checked by
            // name and count.
            Analysis row = (Analysis) list.getAdapter().getItem(0);
            assertEquals(first[i], row.nameL);
            assertEquals(counts[i], row.countL);
        }
    }

    @Test
    public void settingsSyncBaseData() throws Exception {
        startMain("zhangsan");
        downloadAll(R.id.home_tab_1, "rc");
        downloadAll(R.id.home_tab_2, "hh");
        downloadAll(R.id.home_tab_3, "public");
        // The backend changes a room's owner and a public unit's name after the download.
        StandInView.row(server, "base", "rooms", "R-BD01-U1-101").addProperty("cstName", "周女士");
        StandInView.row(server, "pp", "units", "PU01").addProperty("unitName", "一单元");
        SysSettingActivity s = settings();
        s.findViewById(R.id.tv_sync_data).performClick();
        menu(0);
        // Syncing base data for rc updates only the rc copy of the room; the hh copy still has its
        // old owner until menu item 1 syncs it.
        waitFor(() -> "周女士".equals(new RoomMgr(s).findById("R-BD01-U1-101").getCstName()));
        assertEquals("陈先生", new HHRoomMgr(s).findById("R-BD01-U1-101").getCstName());
        s.findViewById(R.id.tv_sync_data).performClick();
        menu(1);
        waitFor(() -> "周女士".equals(new HHRoomMgr(s).findById("R-BD01-U1-101").getCstName()));
        s.findViewById(R.id.tv_sync_data).performClick();
        menu(2);
        waitFor(() -> "一单元".equals(new PPFloorUnitMgr(s).findById("PU01").getUnitName()));
    }

    @Test
    public void settingsSyncProblemData() throws Exception {
        startMain("zhangsan");
        downloadAll(R.id.home_tab_1, "rc");
        downloadAll(R.id.home_tab_2, "hh");
        downloadAll(R.id.home_tab_3, "public");
        SysSettingActivity s = settings();
        // No rc problems exist locally after the downloads; the sync for rc pulls exactly one,
        // RCP-0001.
        assertEquals(0, new CheckItemQuestionMgr(s).findAll().size());
        s.findViewById(R.id.tv_sync_busi_data).performClick();
        menu(0);
        waitFor(() -> new CheckItemQuestionMgr(s).findAll().size() == 1);
        assertEquals("RCP-0001", new CheckItemQuestionMgr(s).findAll().get(0).getId());
        s.findViewById(R.id.tv_sync_busi_data).performClick();
        menu(1);
        // The hh and public syncs each pull their own seeded problem by its server id.
        waitFor(() -> new HHCheckItemQuestionMgr(s).findById("HHP-0001") != null);
        s.findViewById(R.id.tv_sync_busi_data).performClick();
        menu(2);
        waitFor(() -> new PPCheckItemQuestionMgr(s).findById("PPP-0001") != null);
    }

    @Test
    public void settingsDownloadFloorPlansAgain() throws Exception {
        startMain("zhangsan");
        downloadAll(R.id.home_tab_1, "rc");
        // The rc download stores the plan for room type RT01 under the diagram cache path; the
        // test deletes it so the sync has to fetch it again.
        File plan = new File(C.dir.CACHE_DIAGRAM_IMAGE_PATH + "P01/diagram/RT01-1.png");
        waitFor(plan::exists);
        assertTrue(plan.delete());
        SysSettingActivity s = settings();
        s.findViewById(R.id.tv_sync_diagram).performClick();
        menu(0);
        waitFor(plan::exists);
        waitFor(() -> toastText().startsWith("下载完成"));
        // The file fetched again matches the object in the rc bucket byte for byte.
        assertArrayEquals(StandInView.ossObject(server, "ra-rc-bucket", "P01/diagram/RT01-1.png"),
                Files.readAllBytes(plan.toPath()));
    }

    @Test
    public void settingsUploadRoomPhotos() throws Exception {
        startMain("zhangsan");
        downloadAll(R.id.home_tab_1, "rc");
        // A room photo taken on the room's plan: UnitInfoActivity as its room tile opens it.
        Room room = new RoomMgr(main).findById("R-BD01-U1-101");
        // The extras are the ones the room tile passes: title, type 0, the batch id RC-BATCH1 and
        // the Room itself.
        UnitInfoActivity unit = Robolectric.buildActivity(UnitInfoActivity.class, new Intent()
                .putExtra("title", room.getRoomName()).putExtra("type", 0).putExtra("piciId", "RC-BATCH1")
                .putExtra(Room.class.getName(), room)).setup().get();
        waitFor(() -> unit.findViewById(R.id.take_photo) != null);
        AddRoomPhotoListActivity photos = tap(unit, unit.findViewById(R.id.take_photo), AddRoomPhotoListActivity.class);
        grantCameraAndSdCard();
        RecyclerView list = photos.findViewById(R.id.photo_list);
        // The first item of the photo list starts the camera; a tap through the view holder needs
        // no layout step here.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent camera = Shadows.shadowOf(photos).getNextStartedActivity();
        answerCamera(photos, camera, 640, 480, Color.TRANSPARENT, 90);
        Intent editing = Shadows.shadowOf(photos).getNextStartedActivity();
        RoomPhotoInfoEditActivity edit = Robolectric.buildActivity(RoomPhotoInfoEditActivity.class, editing).setup().get();
        edit.findViewById(R.id.tv_part).performClick();
        menu(0);
        edit.findViewById(R.id.save).performClick();
        waitFor(edit::isFinishing);
        Shadows.shadowOf(photos).receiveResult(editing, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
        RoomPhotoInfoMgr infos = new RoomPhotoInfoMgr(main);
        // The new photo waits for upload with isUpload "0".
        assertEquals("0", infos.findAll().get(0).getIsUpload());

        SysSettingActivity s = settings();
        // The red dot on the rc upload row counts one photo waiting.
        assertEquals("1", ((TextView) s.findViewById(R.id.tv_rc_red_dot)).getText().toString());
        s.findViewById(R.id.ll_upload_rc_pic).performClick();
        // After the upload the photo's isUpload becomes "2", the server has its record under the
        // same appId, and its bytes are in object storage under its bucket and key.
        waitFor(() -> "2".equals(infos.findAll().get(0).getIsUpload()));
        RoomPhotoInfo info = infos.findAll().get(0);
        assertEquals(info.getAppId(), StandInView.table(server, "rc", "roomImgs").get(0).getAsJsonObject().get("appId").getAsString());
        assertArrayEquals(Files.readAllBytes(new File(info.getLocalPath()).toPath()),
                StandInView.ossObject(server, info.getBucket(), info.getObjectName()));
        // With no photo left waiting, the red dot is hidden.
        assertEquals(View.GONE, s.findViewById(R.id.tv_rc_red_dot).getVisibility());
    }

    @Test
    public void settingsCleanKeepsUserData() throws Exception {
        startMain("zhangsan");
        downloadAll(R.id.home_tab_1, "rc");
        SysSettingActivity s = settings();
        // Room deliveries stored by the download are counted first, since cleaning must leave them
        // as they were.
        long deliveries = new RoomDeliveriesMgr(s).findAll().size();
        assertTrue(deliveries > 0);
        s.findViewById(R.id.tv_clean_data).performClick();
        tapButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续");
        waitFor(() -> "数据已清除".equals(toastText()));
        // Buildings and rooms are emptied while the delivery rows keep their count.
        assertEquals(0, new BuildingMgr(s).findAll().size());
        assertEquals(0, new RoomMgr(s).findAll().size());
        assertEquals(deliveries, new RoomDeliveriesMgr(s).findAll().size());
    }

    @Test
    public void wifiOnlySwitchIsSavedAndRead() throws Exception {
        startMain("zhangsan");
        SysSettingActivity s = settings();
        CheckBox box = s.findViewById(R.id.cb_wifi_download);
        // The Wi-Fi-only switch starts checked; one tap saves false in SpMgr, and a newly built
        // settings screen reads it back unchecked.
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(SpMgr.getSysWiFiSetting());
        assertFalse(((CheckBox) settings().findViewById(R.id.cb_wifi_download)).isChecked());
        View rc = tab(R.id.home_tab_1, "rc");
        ExpandableListView list = rc.findViewById(R.id.listview);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        rc.findViewById(R.id.btn_downAll).performClick();
        // With the switch off, download all starts at once with a 正在下载 toast instead of the dialog
        // that downloadAll answers.
        assertEquals("正在下载...", toastText());
        waitFor(() -> toastText().startsWith("成功下载"));
    }

    @Test
    public void settingsUploadDatabase() throws Exception {
        startMain("zhangsan");
        SysSettingActivity s = settings();
        s.findViewById(R.id.uploadDb).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "上传成功！".equals(toastText()));
        String key = null;
        // Of all keys under the user's DB/Android/zhangsan/ prefix, the loop keeps the last one
        // found; the assert message shows the key if it fails.
        for (String k : StandInView.ossKeys(server, "ra-rc-bucket")) {
            if (k.startsWith("DB/Android/zhangsan/")) key = k;
        }
        assertTrue(key, key.endsWith("/roomacceptance.db"));
        // ISO-8859-1 turns each byte into one character, so the start of the uploaded file can be
        // compared with the SQLite file header text.
        assertTrue(new String(StandInView.ossObject(server, "ra-rc-bucket", key), "ISO-8859-1").startsWith("SQLite format 3"));
    }

    @Test
    public void floorPlanDemoOpens() throws Exception {
        RoomImageActivity plan = tap(openMine("zhangsan"), R.id.test, RoomImageActivity.class);
        RoomImageView image = plan.findViewById(R.id.img);
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888))); // the rectangle over the plan
        // Maps the point (275, 400) of the plan bitmap to view coordinates; a down and an up 50 ms
        // later at that point act as a tap on the rectangle.
        PointF p = image.bitmapToTouch(new PointF(275, 400));
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        NewIssueTestActivity issue = openNext(plan, NewIssueTestActivity.class);
        issue.findViewById(R.id.btn_camera2).performClick(); // 下载 with nothing uploaded yet
        // Before any signature is uploaded, downloading it fails with a toast.
        waitFor(() -> "签名下载失败".equals(ShadowToast.getTextOfLatestToast()));
        issue.findViewById(R.id.btn_sign_img).performClick();
        Intent signing = Shadows.shadowOf(issue).getNextStartedActivity();
        // The signature screen is answered with an image made by MineSharedScreensTest.sign and
        // returned with RESULT_OK.
        Intent signed = MineSharedScreensTest.sign(signing);
        Shadows.shadowOf(issue).receiveResult(signing, Activity.RESULT_OK, signed);
        waitFor(() -> "签名上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The uploaded signature is the file the signing screen was told to write, stored under
        // the key signature1.
        assertArrayEquals(Files.readAllBytes(new File(signing.getStringExtra("photoPath")).toPath()), StandInView.ossObject(server, "ra-rc-bucket", "signature1"));
        issue.findViewById(R.id.btn_camera2).performClick();
        waitFor(() -> "签名下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // Downloading again now succeeds and writes the same bytes to photo/testfile.jpg on
        // external storage.
        assertArrayEquals(StandInView.ossObject(server, "ra-rc-bucket", "signature1"), Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "photo/testfile.jpg").toPath()));
        while (Shadows.shadowOf(issue).getNextStartedActivity() != null) ; // screens opened so far
        // Storage is marked as mounted before the camera button is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        issue.findViewById(R.id.btn_camera).performClick(); // a photo taken after signing
        answerCamera(issue, Shadows.shadowOf(issue).getNextStartedActivity(), 40, 30, Color.GRAY, 90);
        Shadows.shadowOf(issue).getNextStartedActivity(); // the drawing screen for the photo
        // With a signature taken, the sign button opens ShowSignImgActivity on the same file
        // instead of the signing screen.
        issue.findViewById(R.id.btn_sign_img).performClick();
        Intent show = Shadows.shadowOf(issue).getNextStartedActivity();
        assertEquals(ShowSignImgActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(signing.getStringExtra("photoPath"), show.getStringExtra("photoPath"));
        ShowSignImgActivity a = Robolectric.buildActivity(ShowSignImgActivity.class, show).setup().get();
        // The shown signature is set as the image view's background.
        assertTrue(a.findViewById(R.id.iv_sign_img).getBackground() != null);
    }

    @Test
    public void aboutShowsVersionAndQr() throws Exception {
        AboutUsActivity a = tap(openMine("zhangsan"), R.id.about_us, AboutUsActivity.class);
        // The version label is 版本： followed by the build's version name.
        assertEquals("版本：" + BuildConfig.VERSION_NAME, ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        // Opening the screen writes a QR code image into the cache directory.
        assertTrue(new File(C.dir.CACHE_PATH, "qrcode.jpg").length() > 0);
    }
}
