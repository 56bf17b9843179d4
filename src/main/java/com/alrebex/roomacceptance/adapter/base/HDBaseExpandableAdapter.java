/*
 * Base for expandable list adapters. Group count and group lookup come from the shared list, and
 * ids are plain positions. Subclasses add the child data and the views.
 */
package com.alrebex.roomacceptance.adapter.base;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * Expandable adapter whose groups are the items of list; subclasses supply the children and the
 * views.
 */
public abstract class HDBaseExpandableAdapter<T> extends BaseExpandableListAdapter {

    protected Context context;
    protected List<T> list;

    public HDBaseExpandableAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so an id follows the slot, not the item,
        // when the list is reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
