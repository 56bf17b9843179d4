/*
 * A Glide transformation that paints the source at its own size as a rounded rectangle. The corner
 * radius is converted from dp to pixels once, in the constructor. The output bitmap comes from
 * Glide's pool when one of the same size is free.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：把图片画成圆角矩形，圆角半径以 dp 给出。
 */
public class ImageRoundTransform extends BitmapTransformation {

    private final float radius;

    public ImageRoundTransform(Context context, int radiusDp) {
        super(context);
        // Example: 8 dp at density 3.0 gives a radius of 24 px.
        this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // Shader and rectangle share the source size, so the image maps one to one and only the
        // corners are cut away.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the cache key, so images with different radii are cached
        // separately, e.g. the class name followed by "24.0".
        return getClass().getName() + radius;
    }
}
