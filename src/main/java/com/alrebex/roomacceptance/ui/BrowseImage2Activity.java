/*
 * Shows one image, taken from the "url" extra and loaded with Glide, under the title given in the
 * "title" extra.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;

public class BrowseImage2Activity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_image2);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        TextView title= (TextView) findViewById(R.id.title);
        ImageView iv= (ImageView) findViewById(R.id.iv);
        String url = getIntent().getStringExtra("url");
        title.setText(getIntent().getStringExtra("title"));

        // Both the memory cache and the disk cache are skipped, so every open reloads from the
        // source. An empty placeholder shows while the image loads, and the error drawable shows
        // if loading fails.
        Glide.with(this)
                .load(url)//图片地址
                .crossFade()
                .placeholder(R.drawable.empty_image)//占位图
                .skipMemoryCache(true)//跳过内存缓存,不保存内存
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.error_image)//错误时显示的图片
                .into(iv);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
