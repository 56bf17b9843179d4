package com.alrebex.roomacceptance;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.ui.LoginActivity;
import com.alrebex.standin.StandInServer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.alrebex.common.database.util.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lzy.okhttputils.OkHttpUtils;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Runs the stand-in server for a test class and drives the app's screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test starts as a fresh install: Robolectric gives it new data folders, so what the app
     * and its libraries keep for the process (the database helper, FileProvider's roots, Glide) is dropped.
     */
    @Before
    public void freshInstall() throws Exception {
        Field helper = DatabaseHelper.class.getDeclaredField("dataHelper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
            helper.set(null, null);
        }
        Field managed = OpenHelperManager.class.getDeclaredField("helper");
        managed.setAccessible(true);
        managed.set(null, null);
        forgetFileProviderRoots();
        // Glide's loads still waiting on the last test's main looper would hold up the same loads.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field appManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        appManager.setAccessible(true);
        appManager.set(RequestManagerRetriever.get(), null);
    }

    /**
     * Waits for the app's requests still on their way, so that their answers are posted (and
     * dropped with the test's main looper) before the next test starts, not during it.
     */
    @After
    public void letRequestsEnd() throws Exception {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** FileProvider keeps its roots for the process; a new process would read them anew. */
    protected static void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The next activity a screen started, or null. */
    protected static Intent nextStarted(Activity from) {
        return Shadows.shadowOf(from).peekNextStartedActivity();
    }

    /** Builds the screen the app started last from `from`, which must be of this class. */
    protected static <T extends Activity> T openNext(Activity from, Class<T> cls) {
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The next started screen of that class (or intent action), skipping others; the started list is shared by all screens. */
    protected static Intent skipToStarted(Activity from, Object classOrAction) {
        String name = classOrAction instanceof Class ? ((Class<?>) classOrAction).getName() : (String) classOrAction;
        Intent i;
        do {
            i = Shadows.shadowOf(from).getNextStartedActivity();
            assertNotNull(name, i);
        } while (!name.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction()));
        return i;
    }

    /** Builds the screen of this class that the app started (skipping others still queued). */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, skipToStarted(from, cls)).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that opened it. */
    protected static void returnResult(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        ShadowActivity d = Shadows.shadowOf(done);
        Shadows.shadowOf(caller).receiveResult(done.getIntent(), d.getResultCode(), d.getResultIntent());
    }

    /** The camera is allowed and the SD card is in. */
    protected static void grantCameraAndSdCard() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The same SD card for every test: the app keeps the folder it found first (C.dir). */
    protected static void sameSdCardAsTheApp() {
        ShadowEnvironment.setExternalStorageDirectory(new File(C.dir.CACHE_PATH).getParentFile().toPath());
    }

    /** The camera app: writes a JPEG of this size and colour to the Uri the capture intent gave and answers RESULT_OK. */
    protected static void answerCamera(Activity screen, Intent capture, int width, int height, int color, int quality) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (OutputStream os = screen.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        Shadows.shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Opens LoginActivity, types the user and password and taps the login button. */
    protected static LoginActivity typeLogin(String user, String psw) {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.psw)).setText(psw);
        login.findViewById(R.id.commit).performClick();
        return login;
    }

    /** Logs in and returns the intent of the screen that login opened. */
    protected static Intent login(String user, String psw) throws Exception {
        LoginActivity login = typeLogin(user, psw);
        waitFor(() -> login.isFinishing());
        return nextStarted(login);
    }

    /** The text of the app's latest toast (its own layout, text in R.id.message), or "" if none was shown. */
    protected static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
    }

    /** The first view under root (depth first) showing this text, or null. */
    protected static View findText(View root, String text) {
        return findText(root, text, false);
    }

    /** The first view under root showing this text, only one with a click listener if clickable; or null. */
    protected static View findText(View root, String text, boolean clickable) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && (!clickable || root.hasOnClickListeners())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text, clickable);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps status tab i of a unit list (R.id.unit_ll) and returns the names on the tiles it then shows. */
    protected static List<String> tilesUnderTab(Activity units, int i) {
        ((ViewGroup) units.findViewById(R.id.unit_ll)).getChildAt(i).performClick();
        ExpandableListView list = units.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            ViewGroup tiles = list.getExpandableListAdapter().getChildView(g, 0, true, null, list).findViewById(R.id.auto_lin);
            for (int t = 0; t < tiles.getChildCount(); t++) {
                TextView name = tiles.getChildAt(t).findViewById(R.id.name); // null on a spacer between tiles
                if (name != null) names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Taps the first view under root showing this text. */
    protected static void tapText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view showing " + text, v);
        v.performClick();
    }

    /** Taps the first view under root showing this text that has a click listener (a button). */
    protected static void tapButton(View root, String text) {
        View v = findText(root, text, true);
        assertNotNull("no button " + text, v);
        v.performClick();
    }

    /** Taps the view showing this text in the latest dialog. */
    protected static void tapInDialog(String text) {
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The first view under root (depth first) of this class, or null. */
    protected static <T extends View> T findView(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }
}
