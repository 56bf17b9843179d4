package com.alrebex.roomacceptance.wiget.chart.util;

import com.alrebex.roomacceptance.wiget.chart.model.Point;
import com.alrebex.roomacceptance.wiget.chart.model.SeriesSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers where each slice of the last drawn pie lies, to find the slice under a touch.
 */
public class PieMapper {

    private static class PieSegment {
        final int dataIndex;
        final float value;
        final float startAngle;
        final float angle;

        PieSegment(int dataIndex, float value, float startAngle, float angle) {
            this.dataIndex = dataIndex;
            this.value = value;
            this.startAngle = startAngle;
            this.angle = angle;
        }

        /** angle is in [0, 360); the slice may start past 360 or end past it. */
        boolean contains(double angleDeg) {
            double from = startAngle % 360;
            if (from < 0) {
                from += 360;
            }
            double offset = angleDeg - from;
            if (offset < 0) {
                offset += 360;
            }
            return offset < angle;
        }
    }

    private final List<PieSegment> mSegments = new ArrayList<PieSegment>();
    private int mRadius;
    private int mCenterX;
    private int mCenterY;

    public void setDimensions(int radius, int centerX, int centerY) {
        mRadius = radius;
        mCenterX = centerX;
        mCenterY = centerY;
    }

    public void addPieSegment(int dataIndex, float value, float startAngle, float angle) {
        mSegments.add(new PieSegment(dataIndex, value, startAngle, angle));
    }

    public void clearPieSegments() {
        mSegments.clear();
    }

    public boolean areAllSegmentPresent(int dataSetSize) {
        return mSegments.size() == dataSetSize;
    }

    /**
     * The slice under the point, or null when the point lies outside the pie. Angles run
     * clockwise from 3 o'clock, as the slices are drawn.
     */
    public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint) {
        double dx = screenPoint.getX() - mCenterX;
        double dy = screenPoint.getY() - mCenterY;
        if (dx * dx + dy * dy > (double) mRadius * mRadius) {
            return null;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        for (PieSegment segment : mSegments) {
            if (segment.contains(angle)) {
                return new SeriesSelection(0, segment.dataIndex, segment.value);
            }
        }
        return null;
    }
}
