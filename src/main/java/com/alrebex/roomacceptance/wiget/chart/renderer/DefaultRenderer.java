/*
 * Holds the settings for a whole chart, each starting from the default given in its field,
 * together with an ordered list of per-item renderers reached by position. The getters and setters
 * only read and write those fields, and nothing here checks or derives a value.
 */
package com.alrebex.roomacceptance.wiget.chart.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for a whole chart plus one SimpleSeriesRenderer per item. Text sizes are in pixels;
 * angles in degrees clockwise from 3 o'clock.
 */
public class DefaultRenderer {

    /**
     * Kept in the order added, so the renderer at index i belongs to the i-th item. The add call
     * checks nothing, so a null or repeated renderer is stored as given.
     */
    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
    private boolean mAntialiasing = true;
    private float mChartTitleTextSize = 15;
    private float mLabelsTextSize = 10;
    private int mLabelsColor = Color.LTGRAY;
    private float mLegendTextSize = 12;
    private boolean mShowLabels = true;
    private boolean mShowLegend = true;
    private boolean mFitLegend = false;
    private boolean mDisplayValues = false;
    /**
     * Zero puts the first slice edge at 3 o'clock; since angles run clockwise, 90 would put it at
     * 6 o'clock.
     */
    private float mStartAngle = 0;
    /**
     * With the default of 1 the pie fills the smaller side of the view; 0.5 would give half that
     * radius.
     */
    private float mScale = 1;
    private boolean mZoomEnabled = true;
    /**
     * Zoom is on by default while its buttons stay hidden; the two flags are set separately.
     */
    private boolean mZoomButtonsVisible = false;
    private boolean mPanEnabled = true;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        // An index outside 0 to count minus one throws IndexOutOfBoundsException from the list.
        return mRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        // Equals the number of addSeriesRenderer calls, since nothing here removes a renderer.
        return mRenderers.size();
    }

    public boolean isAntialiasing() {
        return mAntialiasing;
    }

    public float getChartTitleTextSize() {
        return mChartTitleTextSize;
    }

    public void setChartTitleTextSize(float size) {
        mChartTitleTextSize = size;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float size) {
        mLabelsTextSize = size;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public float getLegendTextSize() {
        return mLegendTextSize;
    }

    public void setLegendTextSize(float size) {
        mLegendTextSize = size;
    }

    public boolean isShowLabels() {
        return mShowLabels;
    }

    public void setShowLabels(boolean showLabels) {
        mShowLabels = showLabels;
    }

    public boolean isShowLegend() {
        return mShowLegend;
    }

    public void setShowLegend(boolean showLegend) {
        mShowLegend = showLegend;
    }

    /** Whether the legend is measured before drawing so it gets the height it needs. */
    public boolean isFitLegend() {
        return mFitLegend;
    }

    public boolean isDisplayValues() {
        return mDisplayValues;
    }

    public void setDisplayValues(boolean displayValues) {
        mDisplayValues = displayValues;
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    /** Radius factor: 1 fills the smaller side of the view. */
    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setZoomButtonsVisible(boolean visible) {
        mZoomButtonsVisible = visible;
    }

    public void setPanEnabled(boolean enabled) {
        mPanEnabled = enabled;
    }
}
