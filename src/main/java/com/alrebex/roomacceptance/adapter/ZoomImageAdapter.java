/*
 * Pages through a list of image addresses. Each time the pager asks for a page, it creates a new
 * zoomable view, adds it to the container and loads the image through ImageLoader. Removed pages
 * are simply taken out of the container.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.wiget.TouchImageView;

import java.util.List;

/**
 * One zoomable image page per address; an address is a local file path or a web url.
 */
public class ZoomImageAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> urls;

    public ZoomImageAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than failing.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view on every call, never reused, so destroyItem only has to detach it.
        TouchImageView imageView = new TouchImageView(context);
        // Added before loading starts, sized to fill the container in both directions.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.loadImage(context, urls.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
