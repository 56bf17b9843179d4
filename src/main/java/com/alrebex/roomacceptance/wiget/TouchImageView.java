package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose image is fitted into the view and can be zoomed by pinch or double tap and
 * moved by dragging. Zoom 1 is the fitted size. Bitmap coordinates are those of the drawable's
 * intrinsic size.
 */
public class TouchImageView extends ImageView {

    public interface OnTouchImageViewListener {
        /** Called after the image was zoomed or moved. */
        void onMove();
    }

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private Matrix mMatrix;
    private final float[] mValues = new float[9];
    private float mZoom = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnTouchImageViewListener mListener;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy((isZoomed() ? MIN_ZOOM : DOUBLE_TAP_ZOOM) / mZoom, e.getX(), e.getY());
                return true;
            }
        });
        fitImage();
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** Lets a surrounding pager page only once the zoomed image has reached its edge. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null) {
            return false;
        }
        mMatrix.getValues(mValues);
        float transX = mValues[Matrix.MTRANS_X];
        float imageWidth = getDrawable().getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
        if (imageWidth <= getWidth()) {
            return false;
        }
        return direction < 0 ? transX < -1 : transX + imageWidth > getWidth() + 1;
    }

    public float getCurrentZoom() {
        return mZoom;
    }

    public boolean isZoomed() {
        return mZoom > MIN_ZOOM + 0.001f;
    }

    /** The view centre as a fraction (0..1) of the image width and height; null without an image. */
    public PointF getScrollPosition() {
        PointF size = getDrawableSize();
        if (size == null) {
            return null;
        }
        PointF p = transformTouchToBitmap(getWidth() / 2f, getHeight() / 2f, true);
        return new PointF(p.x / size.x, p.y / size.y);
    }

    /** The part of the image on screen, as fractions (0..1) of its width and height. */
    public RectF getZoomedRect() {
        PointF size = getDrawableSize();
        if (size == null) {
            return null;
        }
        PointF tl = transformTouchToBitmap(0, 0, true);
        PointF br = transformTouchToBitmap(getWidth(), getHeight(), true);
        return new RectF(tl.x / size.x, tl.y / size.y, br.x / size.x, br.y / size.y);
    }

    /** The drawable's intrinsic width and height; null without an image. */
    public PointF getDrawableSize() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        return new PointF(d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    /**
     * A point of the view to the image; with clipToBitmap it is held inside the image.
     */
    protected PointF transformTouchToBitmap(float x, float y, boolean clipToBitmap) {
        mMatrix.getValues(mValues);
        float bx = (x - mValues[Matrix.MTRANS_X]) / mValues[Matrix.MSCALE_X];
        float by = (y - mValues[Matrix.MTRANS_Y]) / mValues[Matrix.MSCALE_Y];
        PointF size = getDrawableSize();
        if (clipToBitmap && size != null) {
            bx = Math.min(Math.max(bx, 0), size.x);
            by = Math.min(Math.max(by, 0), size.y);
        }
        return new PointF(bx, by);
    }

    /** A point of the image to the view. */
    protected PointF transformBitmapToTouch(float bx, float by) {
        mMatrix.getValues(mValues);
        return new PointF(mValues[Matrix.MTRANS_X] + bx * mValues[Matrix.MSCALE_X],
                mValues[Matrix.MTRANS_Y] + by * mValues[Matrix.MSCALE_Y]);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom * factor));
        float f = zoom / mZoom;
        mZoom = zoom;
        mMatrix.postScale(f, f, focusX, focusY);
        applyMatrix();
    }

    /** Fits the whole image, centred, at zoom 1. */
    private void fitImage() {
        // setImageDrawable runs inside ImageView's constructor, before the fields are ready.
        if (mMatrix == null) {
            return;
        }
        mZoom = 1f;
        mMatrix.reset();
        PointF size = getDrawableSize();
        if (size != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(getWidth() / size.x, getHeight() / size.y);
            mMatrix.setScale(scale, scale);
        }
        applyMatrix();
    }

    /** Keeps the image over the view (or centred where it is smaller) and shows the matrix. */
    private void applyMatrix() {
        PointF size = getDrawableSize();
        if (size != null) {
            mMatrix.getValues(mValues);
            float w = size.x * mValues[Matrix.MSCALE_X];
            float h = size.y * mValues[Matrix.MSCALE_Y];
            float dx = fixTrans(mValues[Matrix.MTRANS_X], getWidth(), w);
            float dy = fixTrans(mValues[Matrix.MTRANS_Y], getHeight(), h);
            mMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mMatrix);
        invalidate();
        if (mListener != null) {
            mListener.onMove();
        }
    }

    private static float fixTrans(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2 - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        if (trans < viewSize - contentSize) {
            return viewSize - contentSize - trans;
        }
        return 0;
    }
}
