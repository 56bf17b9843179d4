package com.alrebex.roomacceptance;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.roomacceptance.fragment.MeFragment;
import com.alrebex.roomacceptance.ui.CheckGuidActivity;
import com.alrebex.roomacceptance.ui.FeedbackActivity;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.PersonalMsgActivity;
import com.alrebex.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The jobs of the "mine" tab (MeFragment) and the screens it opens. */
public class MineJobsTest extends AppTestBase {
    private MainActivity main;

    /** Logs in and opens the mine tab; returns its fragment's view. */
    private View openMine(String user) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, login(user, "abc123")).setup().get();
        main.findViewById(R.id.home_tab_4).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("mine") != null);
        return main.getSupportFragmentManager().findFragmentByTag("mine").getView();
    }

    /** Taps a row of the mine tab and opens the screen it starts. */
    private <T extends android.app.Activity> T tap(View mine, int id, Class<T> screen) {
        mine.findViewById(id).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** A table of the stand-in's data, as it holds it now. */
    static JsonArray serverTable(String module, String name) throws Exception {
        Field f = StandInServer.class.getDeclaredField("data");
        f.setAccessible(true);
        JsonObject m = ((JsonObject) f.get(server)).getAsJsonObject(module);
        return m.has(name) ? m.getAsJsonArray(name) : new JsonArray();
    }

    @Test
    public void permissionShowsStatistics() throws Exception {
        View mine = openMine("zhangsan");
        waitFor(() -> mine.findViewById(R.id.analysis).getVisibility() == View.VISIBLE);
    }

    @Test
    public void permissionHidesStatistics() throws Exception {
        View mine = openMine("lisi");
        assertEquals(View.GONE, mine.findViewById(R.id.analysis).getVisibility());
        waitFor(() -> "[{\"code\":\"Btn_0001\",\"enable\":false}]".equals(
                com.alrebex.roomacceptance.mgr.SpMgr.get("ResourcePermission", "")));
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
        JsonArray stored = serverTable("rc", "feedbacks");
        assertEquals(1, stored.size());
        assertEquals("楼道灯不亮", stored.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("U001", stored.get(0).getAsJsonObject().get("userId").getAsString());
    }

    @Test
    public void emptyFeedbackRefused() throws Exception {
        FeedbackActivity a = tap(openMine("zhangsan"), R.id.feedback, FeedbackActivity.class);
        a.findViewById(R.id.feedback_commit_bt).performClick();
        assertEquals("请输入数据", toastText());
        assertEquals(0, serverTable("rc", "feedbacks").size());
    }
}
