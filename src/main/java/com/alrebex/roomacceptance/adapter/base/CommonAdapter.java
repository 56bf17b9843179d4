/*
 * A base ListView adapter that keeps a list of items, gets a ViewHolder for each row and passes
 * each item to the subclass's convert; it can also filter the list by substring. Constructors take
 * one layout id or an array of them, plus an optional int type that subclasses can read. On first
 * use, filtering copies the full list into mOriginalValues, matches against that copy each time
 * and replaces mDatas with the result. setmDatas clears the copy, so the next filter starts from
 * the new list.
 */
package com.alrebex.roomacceptance.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.alrebex.roomacceptance.model.Direction;
import com.alrebex.roomacceptance.model.HHDirection;
import com.alrebex.roomacceptance.model.PPDirection;
import com.alrebex.roomacceptance.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter implements Filterable {

    private static final String TAG = CommonAdapter.class.getSimpleName();

    protected Context mContext;
    /**
     * The list currently shown; after filtering it holds the filtered subset, not the full list.
     */
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected int mItemLayoutId;
    /**
     * Null unless an array constructor was used; getItemViewId and getViewTypeCount check it to
     * choose between single and multi layout.
     */
    protected int[] mItemLayoutIds;
    protected int type;
    /**
     * Full list saved before the first filter; null until then and again after setmDatas.
     */
    protected List<T> mOriginalValues;


    /**
     * @param context
     * @param mDatas
     * @param itemLayoutId 单布局
     */
    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * @param context
     * @param mDatas
     * @param itemLayoutIds 多布局
     */
    public CommonAdapter(Context context, List<T> mDatas, int[] itemLayoutIds) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutIds = itemLayoutIds;
    }

    /**
     * 单布局
     *
     * @param context
     * @param mDatas
     * @param itemLayoutId
     * @param type         业务差异type
     */
    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId, int type) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
        this.type = type;
    }

    /**
     * 多布局
     *
     * @param context
     * @param mDatas
     * @param itemLayoutIdS
     * @param type          业务差异type
     */
    public CommonAdapter(Context context, List<T> mDatas, int[] itemLayoutIdS, int type) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutIds = itemLayoutIdS;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow positions when the data changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder.get receives the convertView to reuse, the layout id for this position and
        // the position.
        ViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        convert(viewHolder, getItem(position),position, mDatas);
        return viewHolder.getConvertView();

    }

    public abstract void convert(ViewHolder helper, T item,int position,List<T> datas);

    private ViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent,
                getItemViewId(position), position);
    }

    public void setmDatas(List<T> mDatas) {
        this.mDatas = mDatas;
        // Dropping the saved copy makes the next performFiltering copy the new list instead of
        // filtering the old one.
        mOriginalValues=null;
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    public int getItemViewId(int position) {

        if (mItemLayoutIds != null) {

            return mItemLayoutIds[0];

        } else {

            return mItemLayoutId;

        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        if (mItemLayoutIds != null) {

            // With a layout array, ListView is told there is one view type per layout.
            return mItemLayoutIds.length;
        } else {

            return super.getViewTypeCount();
        }
    }

    //----------------------------过滤----------------------------------
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Receives the list built in performFiltering; mDatas is replaced by it, not
                // updated in place.
                mDatas = (List<T>) results.values; // has the filtered values
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // An empty result invalidates the data set instead of only notifying a change.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) { // perform
                // the
                // filtering
                // task
                FilterResults results = new FilterResults();
                // The first filter call copies mDatas into mOriginalValues and later calls filter
                // that copy, so a narrow query followed by a wider one still finds every item.
                List<T> filterList = new ArrayList<T>(); // saves the
                // filtered data
                if (mOriginalValues == null)
                    mOriginalValues = new ArrayList<T>(mDatas); // saves the original data
                // in mOriginalValues
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    // A null or empty query returns the whole saved copy, which restores the full
                    // list.
                    results.values = mOriginalValues;
                } else { // 正式开始过滤数据啦

                    // Converting to String lets the constraint go straight to String.contains
                    // below.
                    constraint = constraint.toString();

                    for (T d : mOriginalValues) {

                        String content;
                        // Only Strings and the three direction model types have searchable text,
                        // their code item name, and matching is a case-sensitive substring test:
                        // "ab" matches "cabin" but not "CABIN".
                        if (d instanceof String) {
                            content = (String) d;
                        } else if(d instanceof Direction){
                            content =((Direction)d).getCodeItemName();

                        }else if(d instanceof  HHDirection){
                            content = ((HHDirection)d).getCodeItemName();
                        }else if(d instanceof  PPDirection){
                            content = ((PPDirection) d).getCodeItemName();
                        }else {
                            // Items of any other type are logged and left out of the result.
                            LogUtils.e(TAG,"泛型对象T不支持搜索，请先增加相应的instanceof判断。");
                            continue;
                        }

                        if (content.contains(constraint)) {
                            filterList.add(d);
                        }


                    }
                    results.count = filterList.size();
                    results.values = filterList;
                }
                return results;
            }
        };
        return filter;
    }
//----------------------------------------------------------------

}
