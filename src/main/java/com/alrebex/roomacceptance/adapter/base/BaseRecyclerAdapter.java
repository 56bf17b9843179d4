/*
 * A generic RecyclerView adapter where subclasses pick a view type for each position, map each
 * type to a layout resource and fill each row in convert. onCreateViewHolder inflates the layout
 * for the type. onBindViewHolder stores the row's position in its view tag before calling convert
 * with the list item. A click on the row reads that tag back and reports the position to the
 * optional listener, and the holder caches child views by id.
 */
package com.alrebex.roomacceptance.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {
    protected List<T> data;
    /**
     * Null when the data-only constructor is used; rows then ignore clicks.
     */
    private final OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(List<T> data)
    {
        this.data = data;
        onItemClickListener = null;
    }

    public BaseRecyclerAdapter(List<T> data, OnItemClickListener onItemClickListener) {
        this.data = data;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false), onItemClickListener);
    }

    public abstract void convert(BaseViewHolder holder, Context context, int viewType, int position, T item);

    public abstract int getLayoutRes(int viewType);

    public abstract int getViewType(int position);

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The click handler in BaseViewHolder reads this tag, so a click reports the position from
        // the latest bind of this row.
        holder.itemView.setTag(R.id.view_tag_id, position);
        convert(holder, holder.itemView.getContext(), getViewType(position), position, data.get(position));
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Caches findViewById results by view id, so repeated binds of a recycled row skip
         * searching the view tree.
         */
        private final SparseArray<View> mViews;

        public BaseViewHolder(View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick((int) v.getTag(R.id.view_tag_id));
                    }
                }
            });
            this.mViews = new SparseArray<View>();
        }


        public <T extends View> T getView(int viewId) {
            View view = this.mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                this.mViews.put(viewId, view);
            }
            // Unchecked cast: asking for the wrong view type gives a ClassCastException where the
            // result is assigned.
            return (T) view;

        }

        public void setText(int viewId, String text) {
            // The view with this id must be a TextView.
            TextView textView = getView(viewId);
            textView.setText(text);
        }

    }


}
