/*
 * Checks that each of the four bottom tabs of MainActivity shows its own fragment class under its
 * own tag. It runs in Robolectric's native graphics mode, logs in, and waits for the first tab's
 * "rc" fragment before switching. The tab ids, fragment classes and tags are kept in three arrays
 * whose index i describes the same tab.
 */
package com.alrebex.roomacceptance;

import android.content.Intent;

import com.alrebex.roomacceptance.fragment.DeliveryFragment;
import com.alrebex.roomacceptance.fragment.MeFragment;
import com.alrebex.roomacceptance.fragment.PublicFragment;
import com.alrebex.roomacceptance.fragment.SimulateFragment;
import com.alrebex.roomacceptance.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest extends AppTestBase {
    @Test
    public void fourTabsShowTheirFragments() throws Exception {
        Intent next = login("zhangsan", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("rc") != null);
        int[] tabs = {R.id.home_tab_1, R.id.home_tab_2, R.id.home_tab_3, R.id.home_tab_4};
        Class<?>[] fragments = {SimulateFragment.class, DeliveryFragment.class, PublicFragment.class, MeFragment.class};
        String[] tags = {"rc", "hh", "public", "mine"};
        // Goes from the last tab back to the first, so every switch leaves the tab shown at that
        // moment, and "rc", shown at start, is reached last after having been hidden.
        for (int i = tabs.length - 1; i >= 0; i--) {
            StartApp.showTab(main, tabs[i], tags[i]);
            assertTrue(fragments[i].isInstance(main.getSupportFragmentManager().findFragmentByTag(tags[i])));
        }
    }
}
