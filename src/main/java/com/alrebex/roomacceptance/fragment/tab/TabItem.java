package com.alrebex.roomacceptance.fragment.tab;

import android.support.v4.app.Fragment;

/**
 * One tab of a FragmentTab: its tag, its fragment (null until first added) and the listener
 * that does the fragment work when the tab changes state.
 */
public interface TabItem {

    String getTag();

    Fragment getFragment();

    TabListener getTabListener();
}
