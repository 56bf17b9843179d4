package com.alrebex.roomacceptance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.ui.HHUnitInfoActivity;
import com.alrebex.roomacceptance.ui.HHUnitsListActivity;
import com.alrebex.roomacceptance.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs H8-H15 of the hh tab: a room, its problems, the owner's confirmation. */
public class HhRoomJobsTest extends AppTestBase {

    // ---- setup through the app's own screens ----

    /** Logs in, opens the hh tab, downloads 1栋 with its download button and opens its units list. */
    static HHUnitsListActivity unitsOfBuilding1() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangsan", "abc123")).setup().get();
        ((RadioButton) main.findViewById(R.id.home_tab_2)).setChecked(true);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("hh") != null
                && main.getSupportFragmentManager().findFragmentByTag("hh").isVisible());
        View root = main.getSupportFragmentManager().findFragmentByTag("hh").getView();
        ExpandableListView list = root.findViewById(R.id.listview);
        SwipeRefreshLayout swipe = root.findViewById(R.id.simu_root);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0 && !swipe.isRefreshing());
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertEquals("1栋", ((HHBuilding) a.getChild(0, 0)).getBuildingName());
        a.getChildView(0, 0, false, null, list).findViewById(R.id.download).performClick();
        clickText(ShadowDialog.getLatestDialog(), "继续"); // 未连接WIFI网络: use mobile data
        waitFor(() -> "1".equals(((HHBuilding) a.getChild(0, 0)).getIsDownload()));
        list.expandGroup(0);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(null, flat, 0);
        return Robolectric.buildActivity(HHUnitsListActivity.class, next(main, HHUnitsListActivity.class)).setup().get();
    }

    /** Taps the room of that name in the units list and opens it, confirming the room number. */
    static HHUnitInfoActivity openRoom(HHUnitsListActivity units, String name) throws Exception {
        ExpandableListView list = units.findViewById(R.id.listview);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            View row = a.getChildView(g, 0, true, null, list);
            View room = findText(row, name);
            if (room != null) {
                room.performClick();
                break;
            }
        }
        HHUnitInfoActivity info = Robolectric.buildActivity(HHUnitInfoActivity.class, next(units, HHUnitInfoActivity.class)).setup().get();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        return info;
    }

    /** The latest screen of that class started (the started list is shared by all activities). */
    static Intent next(Activity a, Class<?> cls) {
        Intent i;
        do {
            i = Shadows.shadowOf(a).getNextStartedActivity();
            assertNotNull(i);
        } while (!cls.getName().equals(i.getComponent().getClassName()));
        return i;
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

    static String dump(View v) {
        String r = v.getClass().getSimpleName() + (v instanceof TextView ? "'" + ((TextView) v).getText() + "'" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r += "[" + dump(((ViewGroup) v).getChildAt(i)) + "]";
        return r;
    }

    static void clickText(Dialog d, String text) {
        findText(d.getWindow().getDecorView(), text).performClick();
        shadowIdle();
    }

    static void shadowIdle() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    // ---- jobs ----

    @Test
    public void h8OpenRoom() throws Exception {
        HHUnitInfoActivity info = openRoom(unitsOfBuilding1(), "1栋-1单元-101");
        assertEquals("1栋-1单元-101", ((TextView) info.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.tv_wait_check)).getText().toString().endsWith("(0)"));
        assertTrue(info.getSupportFragmentManager().findFragmentById(R.id.fragments).isVisible());
        assertTrue(!info.isFinishing());
    }
}
