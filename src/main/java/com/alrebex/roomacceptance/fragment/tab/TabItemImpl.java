/*
 * Acts as both the tab and its own listener. The first add creates its fragment by class name;
 * after that the same instance is shown, hidden or re-attached. The selected, unselected and
 * reselected callbacks do nothing.
 */
package com.alrebex.roomacceptance.fragment.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.alrebex.roomacceptance.R;

/**
 * A tab showing one fragment of class clz, created on first selection and placed in the
 * R.id.fragments container under the tab's tag.
 */
public class TabItemImpl<T extends Fragment> implements TabItem, TabListener {

    private final Context mContext;
    private final String mTag;
    private final Class<T> mClass;
    /**
     * Null until onTabAdd runs; FragmentTab checks this null to choose between onTabAdd and
     * onTabShow.
     */
    private Fragment mFragment;

    public TabItemImpl(Context context, String tag, Class<T> clz) {
        mContext = context;
        mTag = tag;
        mClass = clz;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    @Override
    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    public TabListener getTabListener() {
        return this;
    }

    @Override
    public void onTabAdd(TabItem tag, FragmentTransaction ft) {
        // Fragment.instantiate builds the fragment through a public no-argument constructor, so
        // the class must have one.
        mFragment = Fragment.instantiate(mContext, mClass.getName());
        // Registered under the tab's tag, so the fragment manager can find it by that tag.
        ft.add(R.id.fragments, mFragment, mTag);
    }

    @Override
    public void onTabShow(TabItem tag, FragmentTransaction ft) {
        // A fragment detached by FragmentTab when keepState is off has no view, so it has to be
        // attached again; show alone does not rebuild it.
        if (mFragment.isDetached()) {
            ft.attach(mFragment);
        }
        ft.show(mFragment);
    }

    @Override
    public void onTabHide(TabItem tag, FragmentTransaction ft) {
        ft.hide(mFragment);
    }

    @Override
    public void onTabSelected(TabItem tag, FragmentTransaction ft) {
    }

    @Override
    public void onTabUnselected(TabItem tag, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(TabItem tag, FragmentTransaction ft) {
    }
}
