package com.alrebex.roomacceptance.wiget.chart.renderer;

import android.graphics.Color;

import java.text.NumberFormat;

/**
 * How one item (pie slice) is drawn: its colour, whether it is pulled out, and the format of its
 * value. No gradient is set by this app, so slices are filled flat.
 */
public class SimpleSeriesRenderer {

    private int mColor = Color.BLUE;
    private boolean mGradientEnabled = false;
    private int mGradientStartColor;
    private int mGradientStopColor;
    private boolean mHighlighted;
    private NumberFormat mChartValuesFormat;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public boolean isGradientEnabled() {
        return mGradientEnabled;
    }

    public int getGradientStartColor() {
        return mGradientStartColor;
    }

    public int getGradientStopColor() {
        return mGradientStopColor;
    }

    public boolean isHighlighted() {
        return mHighlighted;
    }

    public void setHighlighted(boolean highlighted) {
        mHighlighted = highlighted;
    }

    /** Null means values are printed as plain numbers. */
    public NumberFormat getChartValuesFormat() {
        return mChartValuesFormat;
    }
}
