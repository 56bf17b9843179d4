/*
 * Shows a TouchImageView from its layout for gesture zooming and panning, and registers a move
 * listener that reads the view's scroll position, zoomed area, zoom level and zoom state.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.os.Bundle;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.wiget.TouchImageView;

/** 图片手势放大缩小类 */
public class TouchImageActivity extends Activity {

    private TouchImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_image);

        image = (TouchImageView) findViewById(R.id.img);

        image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                image.getScrollPosition();
                image.getZoomedRect();
                image.getCurrentZoom();
                image.isZoomed();
            }
        });
    }
}
