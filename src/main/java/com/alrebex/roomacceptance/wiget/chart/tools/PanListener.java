package com.alrebex.roomacceptance.wiget.chart.tools;

/**
 * Told when a touch handler has moved the chart.
 */
public interface PanListener {
    void panApplied();
}
