package com.alrebex.roomacceptance;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.RadioButton;

import com.alrebex.roomacceptance.fragment.PublicFragment;
import com.alrebex.roomacceptance.mgr.PPPiCiMgr;
import com.alrebex.roomacceptance.model.PPPici;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.PPUnitsListActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Shared steps of the public (pp) tests: log in, open the public tab, download a batch. */
public abstract class PpSupport extends AppTestBase {

    /** Logs in, opens MainActivity and its public tab, and waits until the batches are listed. */
    public static MainActivity openPublic(String user, String psw) throws Exception {
        Intent next = login(user, psw);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((RadioButton) main.findViewById(R.id.home_tab_3)).setChecked(true);
        waitFor(() -> publicList(main) != null && publicList(main).getExpandableListAdapter().getGroupCount() > 0);
        return main;
    }

    public static ExpandableListView publicList(MainActivity main) {
        PublicFragment f = (PublicFragment) main.getSupportFragmentManager().findFragmentByTag("public");
        return f == null || f.getView() == null ? null : (ExpandableListView) f.getView().findViewById(R.id.listview);
    }

    /** The row of the batch at group position g, as the list lays it out. */
    public static View groupRow(MainActivity main, int g) {
        return row(publicList(main), ExpandableListView.getPackedPositionForGroup(g));
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
    }

    /** The first view under root that shows text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void tapText(View root, String text) {
        findText(root, text).performClick();
    }

    /** Lays the list out as on a phone screen and returns the row at the packed position. */
    public static View row(ExpandableListView list, long packed) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    /** Taps a row of the list as a finger would (a group row expands or collapses). */
    public static void tapRow(ExpandableListView list, long packed) {
        View v = row(list, packed);
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(v, flat, list.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the download button of the batch and waits until the app marks it downloaded. */
    public static void downloadBatch(MainActivity main, String batchId) throws Exception {
        ExpandableListView list = publicList(main);
        int g = 0;
        while (!batchId.equals(((PPPici) list.getExpandableListAdapter().getGroup(g)).getId())) {
            g++;
        }
        groupRow(main, g).findViewById(R.id.download).performClick();
        // The emulated network is mobile data: the app asks before using it.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续");
        waitFor(() -> {
            PPPici p = new PPPiCiMgr(main).findById(batchId);
            return p != null && "1".equals(p.getIsDownload());
        });
        ShadowLooper.idleMainLooper();
    }

    /** Opens the units list of a public position of a downloaded batch (group g, child c). */
    public static PPUnitsListActivity openUnits(MainActivity main, int g, int c) throws Exception {
        ExpandableListView list = publicList(main);
        if (!list.isGroupExpanded(g)) {
            tapRow(list, ExpandableListView.getPackedPositionForGroup(g));
        }
        tapRow(list, ExpandableListView.getPackedPositionForChild(g, c));
        Intent units = Shadows.shadowOf(main).getNextStartedActivity();
        PPUnitsListActivity a = Robolectric.buildActivity(PPUnitsListActivity.class, units).setup().get();
        waitFor(() -> ((ExpandableListView) a.findViewById(R.id.listview)).getExpandableListAdapter() != null);
        return a;
    }

    /** Pulls the units list down and waits for the sync to end. */
    public static void pullToRefresh(PPUnitsListActivity a) throws Exception {
        a.onRefresh();
        waitFor(() -> "同步数据成功".equals(toast()));
    }
}
