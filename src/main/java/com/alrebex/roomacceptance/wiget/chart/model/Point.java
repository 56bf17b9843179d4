package com.alrebex.roomacceptance.wiget.chart.model;

/**
 * A point on the chart view, in pixels.
 */
public class Point {

    private final float mX;
    private final float mY;

    public Point(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
