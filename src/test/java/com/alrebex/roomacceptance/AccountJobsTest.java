/*
 * Drives the account screens the way a user would: it types into LoginActivity, then follows the
 * intents the app starts, building each screen from its intent. Outcomes are read back from what
 * the app stored through UserMgr and SpMgr, from the server's recorded sessions and tables, and
 * from toasts and dialogs. Every test first gets a restarted server, a cleared toast record and an
 * emptied queue of started screens. Because of this, next() and toastText() see only that test's
 * own effects.
 */
package com.alrebex.roomacceptance;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.ui.ChangePwdActivity;
import com.alrebex.roomacceptance.ui.LoginActivity;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.PersonalMsgActivity;
import com.alrebex.roomacceptance.ui.SysSettingActivity;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.standin.StandInServer;
import com.alrebex.standin.StandInView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account jobs: login (online, captcha, offline), update check, backup, OSS keys, session expiry, password, logout. */
public class AccountJobsTest extends AppTestBase {
    /**
     * The Robolectric application, used here for string resources and for reading what UserMgr
     * stored.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A new stand-in: fresh accounts, sessions and failure counts; the sessions the app holds are unknown to it. */
    private static void restartServer() throws Exception {
        server.stop();
        // Reassigns the shared static field, so the base class's stop after the class reaches this
        // latest instance rather than the one already stopped.
        server = StandInServer.startAndPoint();
    }

    /** Each test starts on a fresh stand-in, after the answers still on their way to the last test's screens. */
    @Before
    public void freshServer() throws Exception {
        // JUnit runs the base class's freshInstall before this method, so the restart happens on
        // an already reset app.
        restartServer();
        long end = System.currentTimeMillis() + 500;
        // waitFor idles the main looper on every round, so for about 500 ms any late answers from
        // the previous test are posted and handled now. Otherwise they would arrive during this
        // test.
        waitFor(() -> System.currentTimeMillis() > end);
        // Reset only after the wait, because those late answers can still raise toasts or start
        // screens.
        ShadowToast.reset();
        while (next() != null) {
        }
    }

    /** The next screen any part of the app started (activities and the application share one queue). */
    private static Intent next() {
        // Removes the intent it returns from the queue and gives null once the queue is empty,
        // which is what ends the draining loop above.
        return Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screen(Intent i) {
        // Null passes through, so asserting a screen name against null fails with a readable
        // message instead of a NullPointerException. An intent without a component would still
        // throw here.
        return i == null ? null : i.getComponent().getClassName();
    }

    private static MainActivity main(String user, String psw) throws Exception {
        Intent i = login(user, psw);
        // login only peeks at the started intent, so this removes that same entry. Without it, a
        // later next() would return the MainActivity intent again.
        next();
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the app's own dialog (not the loading one) to show. */
    private static Dialog dialog() throws Exception {
        // Keeps polling past other dialogs, such as a loading one, until the latest dialog is a
        // CustomDialog and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the mine tab. */
    private static void mine(MainActivity main) throws Exception {
        ((RadioButton) main.findViewById(R.id.home_tab_4)).setChecked(true);
        // The settings row exists only once the tab's content has been inflated, so the wait stops
        // taps from finding nothing.
        waitFor(() -> main.findViewById(R.id.sys_style) != null);
    }

    @Test
    public void loginStoresTokenUserAndCookies() throws Exception {
        assertEquals(MainActivity.class.getName(), screen(login("zhangsan", "abc123")));
        String token = UserMgr.getToken(ctx);
        assertTrue(server.hasSession(token));
        assertEquals("U001", UserMgr.getUserId(ctx));
        assertEquals("张三", UserMgr.getUserName(ctx));
        assertFalse(UserMgr.getCookies(ctx).isEmpty());
        assertEquals("abc123", UserMgr.getPsw(ctx));
        // Turning the stored user into JSON reads its fields by their serialized names, without
        // needing getters.
        JsonObject u = new Gson().toJsonTree(new UserMgr(ctx).findById("U001")).getAsJsonObject();
        assertEquals(token, u.get("token").getAsString());
        assertEquals("zhangsan", u.get("loginName").getAsString());
    }

    @Test
    public void firstLoginMustChangePassword() throws Exception {
        Intent i = login("wangwu", "init123");
        assertEquals(ChangePwdActivity.class.getName(), screen(i));
        assertEquals(ChangePwdActivity.CHANGE_MUST, i.getIntExtra("change", 0));
        // The password is not saved while a change is still required.
        assertEquals("", UserMgr.getPsw(ctx));
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, i).setup().get();
        assertEquals(View.GONE, change.findViewById(R.id.btn_left).getVisibility());
        // Back must raise the dialog and leave the screen open rather than close it.
        change.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(findText(dialog().getWindow().getDecorView(), "首次登录必须修改密码"));
        assertFalse(change.isFinishing());
    }

    @Test
    public void emptyNameOrPasswordRefused() throws Exception {
        LoginActivity a = typeLogin("", "abc123");
        // Read right after the click with no wait: an empty field is refused without any request
        // being sent, and no screen is started.
        assertEquals(ctx.getString(R.string.input_name), toastText());
        LoginActivity b = typeLogin("zhangsan", "");
        assertEquals(ctx.getString(R.string.input_psw), toastText());
        assertFalse(a.isFinishing() || b.isFinishing());
        assertNull(next());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity a = typeLogin("zhangsan", "wrong1");
        waitFor(() -> "用户名或密码错误".equals(toastText()));
        assertFalse(a.isFinishing());
        assertNull(next());
    }

    @Test
    public void offlineLoginWithSavedPassword() throws Exception {
        login("zhangsan", "abc123");
        next();
        // Binding port 0 yields a free port, and closing the socket leaves nothing listening
        // there. Pointing the app at it makes every request fail to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty(StandInServer.PROPERTY, "http://127.0.0.1:" + s.getLocalPort());
        }
        // With the network down, a password that differs from the saved one gets the network error
        // toast. The saved password from the earlier login still opens the main screen.
        LoginActivity wrong = typeLogin("zhangsan", "abc124");
        waitFor(() -> ctx.getString(R.string.err_web).equals(toastText()));
        assertFalse(wrong.isFinishing());
        assertEquals(MainActivity.class.getName(), screen(login("zhangsan", "abc123")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captchaShownAndAccepted() throws Exception {
        LoginActivity a = null;
        for (int n = 0; n < 3; n++) {
            // Reset on each round, so the wait below sees this attempt's toast and not the
            // previous one's.
            ShadowToast.reset();
            a = typeLogin("zhangsan", "wrong" + n);
            waitFor(() -> !toastText().isEmpty());
        }
        // A copy that is effectively final, so the lambdas below can use the result of the loop.
        LoginActivity login = a;
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_validateCode).getVisibility());
        ImageView image = login.findViewById(R.id.iv_validate);
        // Glide's crossfade wraps the loaded image in a TransitionDrawable whose layer 1 is the
        // new image. NATIVE graphics mode makes the decoded bitmap keep its true size of 100 by
        // 40.
        waitFor(() -> image.getDrawable() instanceof TransitionDrawable);
        Bitmap shown = ((GlideBitmapDrawable) ((TransitionDrawable) image.getDrawable()).getDrawable(1)).getBitmap();
        assertEquals(100, shown.getWidth());
        assertEquals(40, shown.getHeight());
        type(login, R.id.psw, "abc123");
        type(login, R.id.etValidateCode, server.captchaCode("zhangsan"));
        login.findViewById(R.id.commit).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), screen(next()));
    }

    @Test
    public void updateOfferedOnlyForNewerVersion() throws Exception {
        // The first login runs with the server's default latest version. Waiting for the access id
        // shows that the start-up requests have been answered, so the missing CustomDialog means
        // no update was offered.
        main("zhangsan", "abc123");
        waitFor(() -> SpMgr.getACCESS_ID().length() > 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // A version number of 3607 then makes the next login show the offer with its notes;
        // choosing later closes it and keeps the main screen open.
        server.setLatestVersion(3607, "3.6.07", "G");
        MainActivity m = main("zhangsan", "abc123");
        Dialog d = dialog();
        assertNotNull(findText(d.getWindow().getDecorView(), "1. 修复已知问题\n2. 优化同步速度"));
        tapButton(d.getWindow().getDecorView(), ctx.getString(R.string.later));
        assertFalse(d.isShowing() || m.isFinishing());
    }

    @Test
    public void forcedUpdateRefusedClosesMain() throws Exception {
        // The same version with a different last argument makes the offer one that closes the main
        // screen when exit is tapped.
        server.setLatestVersion(3607, "3.6.07", "S");
        MainActivity m = main("zhangsan", "abc123");
        tapButton(dialog().getWindow().getDecorView(), ctx.getString(R.string.exit));
        assertTrue(m.isFinishing());
    }

    @Test
    public void backupSentOnMainStart() throws Exception {
        RoomDeliveries rd = new Gson().fromJson("{\"id\":\"RD-RC-R-BD01-U1-101\",\"batchId\":\"RC-BATCH1\",\"projectId\":\"P01\","
                + "\"buildingId\":\"BD01\",\"unitId\":\"BD01-U1\",\"roomId\":\"R-BD01-U1-101\",\"status\":\"3\","
                + "\"confirmTime\":\"2024-03-05 10:00:00\"}", RoomDeliveries.class);
        // A delivery is stored before the main screen starts, so the backup carries some data.
        new RoomDeliveriesMgr(ctx).addOrUpdate(rd);
        main("zhangsan", "abc123");
        // A non-empty last-update value is the sign that start-up work has finished before the
        // server's backup table is read.
        waitFor(() -> !UserMgr.getLastUpdate().isEmpty());
        assertEquals(1, StandInView.table(server, "rc", "backups").size());
        assertEquals("U001", StandInView.table(server, "rc", "backups").get(0).getAsJsonObject().get("backupUser").getAsString());
    }

    @Test
    public void ossKeysSavedOnMainStart() throws Exception {
        main("zhangsan", "abc123");
        waitFor(() -> SpMgr.getACCESS_ID().length() > 0);
        assertEquals("ra-rc-bucket", SpMgr.getBucket());
        // The endpoint is expected to equal the server's own address.
        assertEquals(server.url(), SpMgr.getENDPOINT());
        assertFalse(SpMgr.getSecurityToken().isEmpty());
    }

    @Test
    public void expiredSessionReturnsToLogin() throws Exception {
        Intent i = login("zhangsan", "abc123");
        next();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
        waitFor(() -> SpMgr.getACCESS_ID().length() > 0);
        // The new server knows none of the old sessions, so the token the app holds is now stale.
        restartServer();
        // Pausing and resuming makes the screen run its resume path again; the test relies on that
        // path sending a request that meets the unknown session.
        c.pause().resume();
        // Peek rather than take, so the intent stays queued for next() below.
        waitFor(() -> Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent back = next();
        assertEquals(LoginActivity.class.getName(), screen(back));
        assertEquals(100003, back.getIntExtra("errCode", 0));
        // LoginActivity is built from the returned intent and shows, in its dialog, the message
        // carried in that intent.
        Robolectric.buildActivity(LoginActivity.class, back).setup();
        assertNotNull(findText(dialog().getWindow().getDecorView(), back.getStringExtra("message")));
    }

    /**
     * Walks from the main screen to the mine tab, then to the personal page, then to the password
     * screen, taking each started intent off the shared queue in turn.
     */
    private ChangePwdActivity openChangePwd(String user, String psw) throws Exception {
        MainActivity m = main(user, psw);
        mine(m);
        m.findViewById(R.id.name).performClick();
        PersonalMsgActivity info = Robolectric.buildActivity(PersonalMsgActivity.class, next()).setup().get();
        info.findViewById(R.id.tv_changePwd).performClick();
        return Robolectric.buildActivity(ChangePwdActivity.class, next()).setup().get();
    }

    @Test
    public void changePasswordThenLogInWithNewOne() throws Exception {
        ChangePwdActivity change = openChangePwd("lisi", "abc123");
        type(change, R.id.et_currPwd, "abc123");
        type(change, R.id.et_newPwd, "abc456");
        type(change, R.id.et_confirmePwd, "abc456");
        change.findViewById(R.id.commit).performClick();
        waitFor(() -> Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), screen(next()));
        // After the change, the saved password is cleared, and logging in with the new one reaches
        // the main screen.
        assertEquals("", UserMgr.getPsw(ctx));
        assertEquals(MainActivity.class.getName(), screen(login("lisi", "abc456")));
    }

    @Test
    public void changePasswordWrongOldRefused() throws Exception {
        ChangePwdActivity change = openChangePwd("lisi", "abc123");
        type(change, R.id.et_currPwd, "abc999");
        type(change, R.id.et_newPwd, "abc456");
        type(change, R.id.et_confirmePwd, "abc456");
        change.findViewById(R.id.commit).performClick();
        // Checked right after the click with no wait, and no screen may start.
        assertEquals("旧密码输入错误，请重试", toastText());
        assertNull(next());
    }

    @Test
    public void logoutEndsSession() throws Exception {
        MainActivity m = main("zhangsan", "abc123");
        // Captured before logout, so the server can afterwards be asked about this exact session.
        String token = UserMgr.getToken(ctx);
        mine(m);
        m.findViewById(R.id.sys_style).performClick();
        SysSettingActivity settings = Robolectric.buildActivity(SysSettingActivity.class, next()).setup().get();
        settings.findViewById(R.id.commit).performClick();
        // Logout goes through a confirm dialog. Once it is confirmed, the server drops the session
        // and auto-login is turned off.
        tapButton(dialog().getWindow().getDecorView(), "退出登录");
        waitFor(() -> Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), screen(next()));
        assertFalse(server.hasSession(token));
        assertFalse(UserMgr.isAutoLogin());
    }
}
