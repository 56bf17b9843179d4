/*
 * Keeps an ordered list of tabs and the selected one. Selecting by tag becomes a series of calls
 * on the tabs' listeners, all inside one fragment transaction. The listeners record their fragment
 * changes on that transaction, and this class commits it at the end.
 */
package com.alrebex.roomacceptance.fragment.tab;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches between tabs by tag. Each selection runs in one fragment transaction: the old tab is
 * hidden (keepState) or detached, the new one is added the first time and shown after that.
 */
public class FragmentTab {

    private final FragmentManager mFragmentManager;
    private final boolean mKeepState;
    private final List<TabItem> mTabs = new ArrayList<TabItem>();
    /**
     * Null until the first selectTab that finds its tag.
     */
    private TabItem mCurrentTab;

    public FragmentTab(FragmentManager fragmentManager, boolean keepState) {
        mFragmentManager = fragmentManager;
        mKeepState = keepState;
    }

    public void addTabItem(TabItem item) {
        mTabs.add(item);
    }

    /**
     * An unknown tag changes nothing.
     */
    public void selectTab(String tag) {
        TabItem item = null;
        // Linear search; if two tabs share a tag, the first one added wins.
        for (TabItem t : mTabs) {
            if (t.getTag().equals(tag)) {
                item = t;
                break;
            }
        }
        if (item == null) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Reselecting only notifies the listener; the transaction is still committed, even though
        // it is empty.
        if (item == mCurrentTab) {
            item.getTabListener().onTabReselected(item, ft);
        } else {
            // The old tab is hidden or detached only if its fragment was ever created.
            if (mCurrentTab != null && mCurrentTab.getFragment() != null) {
                if (mKeepState) {
                    mCurrentTab.getTabListener().onTabHide(mCurrentTab, ft);
                } else {
                    ft.detach(mCurrentTab.getFragment());
                }
                mCurrentTab.getTabListener().onTabUnselected(mCurrentTab, ft);
            }
            // A tab whose fragment does not exist yet gets onTabAdd, which creates it; every later
            // selection goes through onTabShow.
            if (item.getFragment() == null) {
                item.getTabListener().onTabAdd(item, ft);
            } else {
                item.getTabListener().onTabShow(item, ft);
            }
            item.getTabListener().onTabSelected(item, ft);
            // Changed only on a real switch, never on reselect or an unknown tag.
            mCurrentTab = item;
        }
        // commitAllowingStateLoss lets a switch happen after the activity state is saved, at the
        // cost of the change being dropped if that state is restored.
        ft.commitAllowingStateLoss();
    }
}
