/*
 * Shows a room image in a RoomImageView with a fixed rectangle held in bitmap coordinates, drawn
 * each time the view's add-draw callback runs, and turns taps into actions. Each touch is mapped
 * to bitmap coordinates. A tap inside the rectangle opens NewIssueTestActivity, and any other tap
 * drops a marker of a randomly chosen colour. The ACTION_DOWN point is kept in startTouchPt so
 * that ACTION_UP can tell a tap from a drag. On creation the screen also logs a fixed set of pixel
 * values converted to dp and sp.
 */
package com.alrebex.roomacceptance.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.DisplayUtil;
import com.alrebex.roomacceptance.wiget.RoomImageView;

public class RoomImageActivity extends BaseActivity {
    private static String tag = RoomImageActivity.class.getSimpleName();
    /**
     * Kept in bitmap coordinates rather than screen ones. Drawing maps its corners out with
     * bitmapToTouch, and hit tests map the touch in with touchToBitmap, so both sides compare in
     * the same space.
     */
    private RectF rect;
    private RoomImageView image;
    private TextView tvValues;

    /**
     * Pixel values that testDisplay passes to DisplayUtil.px2dip; they are only logged.
     */
    private int[] dpPxs = new int[]{10, 19, 24, 25, 29, 30, 38, 42, 57, 78, 87, 112, 122, 125, 134, 136, 158,
            165, 166, 170, 186, 187, 207, 217, 269, 270, 271, 274, 295, 332, 333, 726, 748, 961};
    private int[] spPxs = new int[]{32, 34, 38, 40, 46, 50};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_image);
        // initData must run before initView, because the draw and touch callbacks installed there
        // read rect.
        initData();
        initView();

        testDisplay();
    }

    public void initData() {
        rect = new RectF(150, 200, 400, 600);
    }

    /**
     * 控件，事件监听器
     */
    public void initView() {
        image = (RoomImageView) findViewById(R.id.img);
        tvValues = (TextView) findViewById(R.id.tv_values);

        image.setOnAddDrawListener(new RoomImageView.OnAddDrawListener() {
            @Override
            public void onAddDraw(Canvas canvas) {
                // Builds a semi-transparent red outline 5 px wide around rect. Both corners go
                // through bitmapToTouch so the outline follows the image's current mapping, and
                // drawHighlightRect then receives the unmapped rect.
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setColor(Color.RED);
                p.setAlpha(100);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(5);
                PointF pointF = image.bitmapToTouch(new PointF(rect.left, rect.top));
                PointF pointF1 = image.bitmapToTouch(new PointF(rect.right, rect.bottom));
                RectF rectF = new RectF(pointF.x, pointF.y, pointF1.x, pointF1.y);
                canvas.drawRect(rectF, p);
                image.drawHighlightRect(canvas, rect);
            }
        });

        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 原当前点（触摸点所在点）
                PointF pt = new PointF(event.getX(), event.getY());
                // 目标点（转换为bitmap当中的真实坐标）
                PointF bitMapPt = image.touchToBitmap(pt);
                Log.i(tag, "bitmapPt Point: x=" + bitMapPt.x + " y=" + bitMapPt.y);
                // Only DOWN and UP matter: DOWN stores the start point, and UP measures how far
                // the finger has moved from it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTouchPt = pt;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        double dist = getDistance(startTouchPt, pt);
                        // Movement under 10 touch pixels counts as a tap. A drag from (0,0) to
                        // (6,8) is exactly 10, so it is not treated as a tap.
                        if (dist < 10) {
                            boolean inRect = checkInRect(bitMapPt, rect);
                            if (inRect) {
                                Toast.makeText(RoomImageActivity.this, "在矩形内部 ", Toast.LENGTH_SHORT).show();
                                openActivity(NewIssueTestActivity.class);
                            } else {
                                // Math.random()*100 truncates to 0..99, and %3 picks the colour
                                // case; for example, 47 gives 2, which adds a green point with the
                                // extra argument 100.
                                switch ((int) (Math.random() * 100) % 3) {
                                    case 0:
                                        image.addPoints(bitMapPt, Color.BLUE);
                                        break;
                                    case 1:
                                        image.addPoints(bitMapPt, Color.RED);
                                        break;
                                    case 2:
                                        image.addPoints(bitMapPt, Color.GREEN, 100);
                                        break;
                                }
                            }
                        }

                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still receives it.
                return false;
            }
        };


        image.setOnTouchListener(listener);

        // 测试
        PointF startPt = new PointF(207, 263);
        PointF endPt = new PointF(368, 289);
        image.addPoints(startPt, Color.BLUE);
        image.addPoints(endPt, Color.BLUE);
    }

    /**
     * Written on ACTION_DOWN and read on the following ACTION_UP.
     */
    private PointF startTouchPt;

    /**
     * Uses strict comparisons, so a point exactly on an edge, such as x = 150 for the initial
     * rect, counts as outside.
     */
    public boolean checkInRect(PointF pt, RectF rect) {
        return pt.x > rect.left && pt.x < rect.right && pt.y > rect.top
                && pt.y < rect.bottom;
    }

    /**
     * 计算2个点的距离
     * dist = Math.Sqrt(x*x + y*y)
     *
     * @param startPt 偏移开始的点
     * @param endPt   偏移结果的点
     * @return dist
     */
    public static double getDistance(PointF startPt, PointF endPt) {
        //两点的X坐标差
        float disX = endPt.x - startPt.x;
        //两点的Y坐标差
        float disY = endPt.y - startPt.y;
        //返回两点的距离
        return Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * Logs each listed pixel value as dp and then sp through DisplayUtil, with this activity as
     * the context; nothing is stored.
     */
    private void testDisplay() {
        Log.i(tag, "-----------------px2dip ----------------------");
        for (int px : dpPxs) {
            int dp = DisplayUtil.px2dip(this, px);
            Log.i(tag, px + "px = " + dp + "dp");
        }

        Log.i(tag, "-----------------px2sp ----------------------");
        for (int px : spPxs) {
            int sp = DisplayUtil.px2sp(this, px);
            Log.i(tag, px + "px = " + sp + "sp");
        }
    }
}
