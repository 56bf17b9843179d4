package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alrebex.roomacceptance.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger drawing (涂鸦) over a photo fitted into the view, or over a blank white canvas for a
 * signature. Strokes can be undone one by one or all cleared, and the result saved to a file
 * (PNG for a ".png" path, JPEG otherwise).
 */
public class TuyaView extends View {

    /** Colours by index: 0 red, 1 blue, 2 green, 3 yellow, 4 black. */
    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.BLACK};

    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    private final List<Stroke> mStrokes = new ArrayList<Stroke>();
    private Stroke mCurrent;
    private float mLastX, mLastY;
    private int mColor = COLORS[0];
    private final float mStrokeWidth;
    private Bitmap mBitmap;
    /** Maps the photo to the view: fitted whole and centred. */
    private final Matrix mFit = new Matrix();

    public TuyaView(Context context) {
        this(context, null);
    }

    public TuyaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = 4 * context.getResources().getDisplayMetrics().density;
    }

    /** The photo to draw on; the strokes start anew. */
    public void setmBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mStrokes.clear();
        updateFit();
        invalidate();
    }

    /** Colour of the next strokes; an index outside the list keeps the colour. */
    public void selectPaintColor(int index) {
        if (index >= 0 && index < COLORS.length) {
            mColor = COLORS[index];
        }
    }

    /** Removes the last stroke. */
    public void undo() {
        if (!mStrokes.isEmpty()) {
            mStrokes.remove(mStrokes.size() - 1);
            invalidate();
        }
    }

    /** Removes every stroke. */
    public void redo() {
        mStrokes.clear();
        invalidate();
    }

    /**
     * Saves the photo at its own size with the strokes on it; without a photo, the canvas as
     * shown. Returns whether the file was written.
     */
    public boolean saveToSDCard(String path) {
        if (mBitmap == null) {
            return saveToSDCardWithBG(path);
        }
        Bitmap out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        Matrix toPhoto = new Matrix();
        mFit.invert(toPhoto);
        canvas.concat(toPhoto);
        drawStrokes(canvas);
        return write(out, path);
    }

    /**
     * Saves the view as shown: white background, the fitted photo if any, and the strokes.
     * Returns whether the file was written.
     */
    public boolean saveToSDCardWithBG(String path) {
        Bitmap out = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        drawContent(canvas);
        return write(out, path);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            canvas.drawColor(Color.WHITE);
        }
        drawContent(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = new Stroke();
                mCurrent.paint.setStyle(Paint.Style.STROKE);
                mCurrent.paint.setStrokeJoin(Paint.Join.ROUND);
                mCurrent.paint.setStrokeCap(Paint.Cap.ROUND);
                mCurrent.paint.setStrokeWidth(mStrokeWidth);
                mCurrent.paint.setColor(mColor);
                mCurrent.path.moveTo(x, y);
                // A tap alone leaves a dot.
                mCurrent.path.lineTo(x + 0.1f, y);
                mStrokes.add(mCurrent);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    mCurrent.path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrent != null) {
                    mCurrent.path.lineTo(x, y);
                    mCurrent = null;
                }
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    private void drawContent(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mFit, null);
        }
        drawStrokes(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke s : mStrokes) {
            canvas.drawPath(s.path, s.paint);
        }
    }

    private void updateFit() {
        mFit.reset();
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mFit.setScale(scale, scale);
        mFit.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
    }

    private static boolean write(Bitmap bitmap, String path) {
        boolean png = path.toLowerCase().endsWith(".png");
        return BitmapUtil.saveBitmap2file(bitmap, path, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90);
    }
}
