package com.alrebex.roomacceptance.wiget.chart.tools;

/**
 * Told when a touch handler has zoomed the chart (rate above 1 zooms in) or reset the zoom.
 */
public interface ZoomListener {
    void zoomApplied(float zoomRate);

    void zoomReset();
}
