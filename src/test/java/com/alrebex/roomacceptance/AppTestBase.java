package com.alrebex.roomacceptance;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;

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
        // FileProvider keeps its roots for the process; a new process would read them anew.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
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
}
