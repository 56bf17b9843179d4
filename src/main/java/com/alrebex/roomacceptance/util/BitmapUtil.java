/*
 * Decodes photos with a sample size fitted to the screen, reads EXIF rotation, rotates and scales
 * bitmaps, and writes them to files. A typical path is decodeFile, then readPictureDegree and
 * rotaingBitmap on the same path, then saveBitmap2file. Out-of-memory errors during decoding or
 * rotation are caught and reported through the return value.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的读取、缩放、旋转与保存。
 */
public class BitmapUtil {

    /**
     * A null bitmap gives null rather than an empty drawable.
     */
    public static Drawable bitmapToDrawble(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 按屏幕尺寸取样读取图片，避免大图占满内存；读取失败返回 null。
     */
    public static Bitmap decodeFile(Context context, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the dimensions into options and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The target is the longer screen side, so a portrait photo on a landscape screen is
            // sampled the same way.
            int maxSide = Math.max(dm.widthPixels, dm.heightPixels);
            int sample = 1;
            // Doubles the sample while the halved image still covers the screen. Example: a
            // 4000x3000 photo on a 1920 px screen gives 4000/2 = 2000 ≥ 1920, so the sample
            // becomes 2; 4000/4 = 1000 stops the loop, and the photo decodes at 2000x1500. If the
            // bounds pass failed, outWidth is -1 and the sample stays 1.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // The second pass decodes the pixels and gives null when the file cannot be decoded.
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取照片 EXIF 中的旋转角度（0、90、180、270）。
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag is read as NORMAL and yields 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and undefined orientations are treated as 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 按角度旋转图片；角度为 0 或图片为空时原样返回。
     */
    public static Bitmap rotaingBitmap(int degree, Bitmap bitmap) {
        // Any multiple of 360, negative ones included, counts as no rotation.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the same instance, so the source is recycled only when a new
            // bitmap was made; callers must stop using the argument after this call.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On OOM the original, unrotated bitmap is returned and is still usable.
            return bitmap;
        }
    }

    /**
     * 缩放到指定宽高。
     */
    public static Bitmap bitmapResizes(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // Aspect ratio is not kept; width and height are used exactly as given.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 以 JPEG 保存到 path（覆盖原文件），成功返回 true。
     */
    public static boolean saveBitmap2file(Bitmap bitmap, String path) {
        return saveBitmap2file(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * 按给定格式和质量保存到 path（覆盖原文件），成功返回 true。
     */
    public static boolean saveBitmap2file(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        // Missing parent directories are created first; if that fails, the stream constructor's
        // exception makes the method return false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Opening the stream creates the file or truncates an existing one.
            out = new FileOutputStream(file);
            // The result is compress's own answer about whether the encoder wrote the data.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    // A close failure is ignored because the result is already decided.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
