package com.alrebex.roomacceptance.wiget.chart;

import com.alrebex.roomacceptance.wiget.chart.renderer.DefaultRenderer;
import com.alrebex.roomacceptance.wiget.chart.renderer.SimpleSeriesRenderer;

/**
 * Builders for chart renderers.
 */
public class ChartUtils {

    /** A renderer with one item renderer per colour, in order. */
    public static DefaultRenderer buildCategoryRenderer(int[] colors) {
        DefaultRenderer renderer = new DefaultRenderer();
        for (int color : colors) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }
}
