/*
 * Pages through the list of image URLs passed in the "url" extra, starting at the "position"
 * extra. The title always shows "current/total". totalImgs is set before the first flashTitle
 * call, and each page selection updates the counter.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.ZoomImageAdapter;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 浏览图片
 */
public class BrowseImageActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    private int totalImgs = 0;
    private TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_image);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        title = (TextView) findViewById(R.id.title);
        // The extra is expected to be an ArrayList of strings; its size becomes the total shown in
        // the counter.
        ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra("url");
        totalImgs = urls.size();
        int position = getIntent().getIntExtra("position", 0);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Sets the counter for the starting page at once, because setCurrentItem alone may not
        // raise onPageSelected.
        flashTitle(position);
        ZoomImageAdapter adapter = new ZoomImageAdapter(this, urls);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        //设置滑动监听
        viewPager.addOnPageChangeListener(this);
    }

    public void flashTitle(int position) {
        // Converts the zero-based position to a one-based count, so position 0 of 5 images shows
        // "1/5".
        title.setText((position + 1) + "/" + totalImgs);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the counter in step with swipes.
        flashTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
