package com.alrebex.roomacceptance.fragment.tab;

import android.support.v4.app.FragmentTransaction;

/**
 * Tab state callbacks. Each receives the tab and a FragmentTransaction.
 */
public interface TabListener {
    /**
     * Called when a tab that is already selected is chosen again by the user.
     *
     * @param tag The tab that was reselected.
     */
    void onTabReselected(TabItem tag, FragmentTransaction ft);

    /**
     * Called when a tab enters the selected state.
     *
     * @param tag The tab that was selected
     */
    void onTabSelected(TabItem tag, FragmentTransaction ft);

    /**
     * Called when a tab exits the selected state.
     *
     * @param tag The tab that was unselected
     */
    void onTabUnselected(TabItem tag, FragmentTransaction ft);

    /**
     * Show, hide and add are notified separately from the select, unselect and reselect callbacks.
     */
    void onTabShow(TabItem tag, FragmentTransaction ft);

    void onTabHide(TabItem tag, FragmentTransaction ft);

    void onTabAdd(TabItem tag, FragmentTransaction ft);
}
