package com.alrebex.roomacceptance;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alrebex.roomacceptance.ui.MainActivity;

import com.alrebex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the host's part and no more. Starts the stand-in server, lets Robolectric
 * create the manifest's Application, opens the manifest's launcher activity and writes what the
 * screen shows to target/screens/. With -Dlogin=user/password it types them into the screen and
 * taps its login button as a person would, then shows MainActivity's four tabs. Not part of the
 * normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.startAndPoint();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();
        File png = screenshot(activity, launcher.getSimpleName());
        System.out.println("Stand-in server at " + server.url() + "; screen written to " + png);
        String login = System.getProperty("login");
        if (login != null) {
            ((EditText) activity.findViewById(R.id.username)).setText(login.split("/", 2)[0]);
            ((EditText) activity.findViewById(R.id.psw)).setText(login.split("/", 2)[1]);
            activity.findViewById(R.id.commit).performClick();
            AppTestBase.waitFor(activity::isFinishing);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            showTab(main, R.id.home_tab_2, "hh");
            showTab(main, R.id.home_tab_3, "public");
            showTab(main, R.id.home_tab_4, "mine");
            showTab(main, R.id.home_tab_1, "rc");
            System.out.println("MainActivity's four tabs written to target/screens/Main_*.png");
        }
        server.stop();
    }

    /** Taps a tab of MainActivity, waits until its fragment shows and writes the screen. */
    static void showTab(MainActivity main, int tabId, String tag) throws Exception {
        ((RadioButton) main.findViewById(tabId)).setChecked(true);
        AppTestBase.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
        screenshot(main, "Main_" + tag);
    }

    static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
