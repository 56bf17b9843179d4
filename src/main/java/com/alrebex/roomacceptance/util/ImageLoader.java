/*
 * Static helpers that start Glide image loads into an ImageView or a Bitmap target. Each public
 * method logs the source through LogUtils.e, then wraps the Glide request in a Runnable handed to
 * ToolUI.runInMainUI, so the request is built when that Runnable runs. Most URL variants show
 * empty_image while loading and error_image on failure; the file and resource variants set
 * neither, and one variant takes caller-supplied drawables. Glide.with(context) ties each request
 * to the lifecycle of the context passed in.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.Target;
import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.mgr.UserMgr;

import java.io.File;

public class ImageLoader{

    private static final String TAG = "ImageLoader";

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImage(final Context context, final String url, final ImageView imageView) {
        LogUtils.e(TAG, "加载图片：" + url);
        ToolUI.runInMainUI(new Runnable() {
            @Override
            public void run() {
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.empty_image)
                        .error(R.drawable.error_image)
                        .into(imageView);
            }
        });
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param target
     */
    public static void loadImage(final Context context, final String url, final Target<Bitmap> target) {
        LogUtils.e(TAG, "加载图片 into target：" + url);
        ToolUI.runInMainUI(new Runnable() {
            @Override
            public void run() {
                // asBitmap() follows load() in this Glide API and makes the result a Bitmap, which
                // the Target<Bitmap> receives instead of an ImageView.
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .placeholder(R.drawable.empty_image)
                        .error(R.drawable.error_image)
                        .into(target);
            }
        });
    }

    /**
     * 加载图片--带效果
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void load(final Context context, final String url, final ImageView imageView) {
        LogUtils.e(TAG, "加载图片：" + url);
        ToolUI.runInMainUI(new Runnable() {
            @Override
            public void run() {
                // Differs from loadImage(Context, String, ImageView) only by crossFade(), which
                // fades from the placeholder to the loaded image.
                Glide.with(context)
                        .load(url)
                        .crossFade()
                        .placeholder(R.drawable.empty_image)
                        .error(R.drawable.error_image)
                        .into(imageView);
            }
        });
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param placeholderResId
     * @param errorResId
     * @param imageView
     */
    public static void loadImage(final Context context, final String url,
                                 final int placeholderResId,
                                 final int errorResId,
                                 final ImageView imageView) {
        // Chosen by its five arguments, so it never clashes with loadImage(Context, int,
        // ImageView), which loads a drawable resource instead of a URL.
        LogUtils.e(TAG, "加载图片：" + url);
        ToolUI.runInMainUI(new Runnable() {
            @Override
            public void run() {
                Glide.with(context)
                        .load(url)
                        .placeholder(placeholderResId)
                        .error(errorResId)
                        .into(imageView);
            }
        });
    }

    /**
     * 加载Gif图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadGifImage(final Context context, final String url, final ImageView imageView) {
        LogUtils.e(TAG, "加载Gif图片：" + url);
        ToolUI.runInMainUI(new Runnable() {
            @Override
            public void run() {
                Glide.with(context)
                        .load(url)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.empty_image)
                        .error(R.drawable.error_image)
                        .into(imageView);
            }
        });
    }

    /**
     * 加载圆形图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadCircleImage(final Context context, final String url, final ImageView imageView) {
        LogUtils.e(TAG, "加载圆形图片：" + url);
        ToolUI.runInMainUI(new Runnable() {
            @Override
            public void run() {
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.empty_image)
                        .error(R.drawable.error_image)
                        .transform(new ImageCircleTransform(context))
                        .into(imageView);
            }
        });
    }

    /**
     * 加载圆角图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadRoundCornerImage(final Context context, final String url, final ImageView imageView) {
        LogUtils.e(TAG, "加载圆角图片：" + url);
        ToolUI.runInMainUI(new Runnable() {
            @Override
            public void run() {
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.empty_image)
                        .error(R.drawable.error_image)
                        .transform(new ImageRoundTransform(context, 10))
                        .into(imageView);
            }
        });
    }

    /**
     * 加载图片文件
     *
     * @param context
     * @param imageFile
     * @param imageView
     */
    public static void loadImage(final Context context, final File imageFile, final ImageView imageView) {
        // imageFile is dereferenced here on the calling thread, so a null file throws before
        // anything is posted.
        LogUtils.e(TAG, "加载图片文件：" + imageFile.getAbsolutePath());
        ToolUI.runInMainUI(new Runnable() {
            @Override
            public void run() {
                Glide.with(context)
                        .load(imageFile)
                        .into(imageView);
            }
        });
    }

    /**
     * 加载图片资源
     *
     * @param context
     * @param resourceId
     * @param imageView
     */
    public static void loadImage(final Context context, final int resourceId, final ImageView imageView) {
        LogUtils.e(TAG, "加载图片资源：" + resourceId);
        ToolUI.runInMainUI(new Runnable() {
            @Override
            public void run() {
                // The int goes to Glide's resource overload of load, so no network is involved and
                // no placeholder or error drawable is set.
                Glide.with(context)
                        .load(resourceId)
                        .into(imageView);
            }
        });
    }

    /**
     * 获取标准的GlideUrl
     *
     * @param context
     * @param url
     * @return
     */
    private static GlideUrl getGlideUrl(Context context, String url) {
        String cookies = UserMgr.getCookies(context);
        if (!StringUtil.isBlank(cookies)) {
            return new GlideUrl(url, new LazyHeaders.Builder().addHeader("Cookie", "JSESSIONID=" + cookies).build());
        } else {
            return new GlideUrl(url);
        }
    }

}
