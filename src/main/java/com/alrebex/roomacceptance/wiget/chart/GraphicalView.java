package com.alrebex.roomacceptance.wiget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.alrebex.roomacceptance.wiget.chart.model.Point;
import com.alrebex.roomacceptance.wiget.chart.model.SeriesSelection;

/**
 * The view that draws a chart over its whole area. A tap on a slice pulls that slice out (and
 * puts back any other); a tap on it again or outside the pie puts it back.
 */
public class GraphicalView extends View {

    private final RoundChart mChart;
    private final Paint mPaint = new Paint();

    public GraphicalView(Context context, RoundChart chart) {
        super(context);
        mChart = chart;
        // The renderer may be shared with an earlier chart, so no slice starts pulled out.
        highlight(-1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.reset();
        mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            SeriesSelection selection = mChart.getSeriesAndPointForScreenCoordinate(new Point(event.getX(), event.getY()));
            int index = selection == null ? -1 : selection.getPointIndex();
            if (index >= 0 && mChart.mRenderer.getSeriesRendererAt(index).isHighlighted()) {
                index = -1;
            }
            highlight(index);
            invalidate();
            performClick();
        }
        return true;
    }

    private void highlight(int index) {
        for (int i = 0; i < mChart.mRenderer.getSeriesRendererCount(); i++) {
            mChart.mRenderer.getSeriesRendererAt(i).setHighlighted(i == index);
        }
    }
}
