package com.alrebex.roomacceptance.wiget.chart.model;

/**
 * The item found under a touch: its series, its index in the series and its value.
 */
public class SeriesSelection {

    private final int mSeriesIndex;
    private final int mPointIndex;
    private final double mValue;

    public SeriesSelection(int seriesIndex, int pointIndex, double value) {
        mSeriesIndex = seriesIndex;
        mPointIndex = pointIndex;
        mValue = value;
    }

    public int getSeriesIndex() {
        return mSeriesIndex;
    }

    public int getPointIndex() {
        return mPointIndex;
    }

    public double getValue() {
        return mValue;
    }
}
