/*
 * Builds the statistics pie as QuestionAnalysisActivity does, lays it out at 400×400 and taps
 * points inside and outside it. Each tap is checked against the renderer's highlight flags: one
 * tap pulls out the slice under it and clears the other, a repeat tap on the same slice puts it
 * back, and a tap off the pie clears all.
 */
package com.alrebex.roomacceptance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alrebex.roomacceptance.wiget.chart.ChartUtils;
import com.alrebex.roomacceptance.wiget.chart.GraphicalView;
import com.alrebex.roomacceptance.wiget.chart.PieChart;
import com.alrebex.roomacceptance.wiget.chart.model.CategorySeries;
import com.alrebex.roomacceptance.wiget.chart.renderer.DefaultRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The statistics pie, built as QuestionAnalysisActivity builds it: a tap pulls out the slice under it. */
@RunWith(RobolectricTestRunner.class)
public class PieChartTouchTest {

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only an UP event is sent, so the test relies on the view acting on the release alone.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTapPicksTheSliceUnderIt() {
        DefaultRenderer renderer = ChartUtils.buildCategoryRenderer(new int[]{-1006823, -3385305});
        CategorySeries series = new CategorySeries("房间状态");
        series.add("已交付", 3);
        series.add("未交付", 1);
        GraphicalView view = new GraphicalView(RuntimeEnvironment.getApplication(), new PieChart(RuntimeEnvironment.getApplication(), series, renderer));
        // Measured, laid out and drawn at 400×400, so the pie's centre is at (200,200); the taps
        // come after this one draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

        // The first slice runs clockwise from three o'clock through three quarters of the pie.
        tap(view, 200, 300);
        assertTrue(renderer.getSeriesRendererAt(0).isHighlighted());
        assertFalse(renderer.getSeriesRendererAt(1).isHighlighted());

        // (260,140) is up and right of the centre, between twelve and three o'clock, the remaining
        // quarter that belongs to slice 1.
        tap(view, 260, 140);
        assertFalse(renderer.getSeriesRendererAt(0).isHighlighted());
        assertTrue(renderer.getSeriesRendererAt(1).isHighlighted());

        // A second tap on the pulled-out slice puts it back; a tap outside the pie picks nothing.
        tap(view, 260, 140);
        assertFalse(renderer.getSeriesRendererAt(1).isHighlighted());
        // Slice 0 is pulled out again first, so the next tap shows that a tap off the pie clears
        // it.
        tap(view, 200, 300);
        // (2,2) is about 279 px from the centre, beyond any circle that fits the 400 px square.
        tap(view, 2, 2);
        assertFalse(renderer.getSeriesRendererAt(0).isHighlighted());
        assertFalse(renderer.getSeriesRendererAt(1).isHighlighted());
    }
}
