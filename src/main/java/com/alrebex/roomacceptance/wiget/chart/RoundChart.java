package com.alrebex.roomacceptance.wiget.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alrebex.roomacceptance.wiget.chart.model.CategorySeries;
import com.alrebex.roomacceptance.wiget.chart.model.Point;
import com.alrebex.roomacceptance.wiget.chart.model.SeriesSelection;
import com.alrebex.roomacceptance.wiget.chart.renderer.DefaultRenderer;

import java.text.NumberFormat;
import java.util.List;

/**
 * Base of the round charts: holds the data and renderer and draws legends and slice labels.
 * mCenterX/mCenterY stay Integer.MAX_VALUE until the chart picks its centre.
 */
public abstract class RoundChart {

    protected CategorySeries mDataset;
    protected DefaultRenderer mRenderer;
    protected int mCenterX = Integer.MAX_VALUE;
    protected int mCenterY = Integer.MAX_VALUE;

    public RoundChart(CategorySeries dataset, DefaultRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    public abstract SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint);

    /** Height kept for the legend: defaultHeight plus extraHeight when it is shown, else 0. */
    protected int getLegendSize(DefaultRenderer renderer, int defaultHeight, float extraHeight) {
        return renderer.isShowLegend() ? (int) (defaultHeight + extraHeight) : 0;
    }

    /**
     * The legend is a colour square and title per item, in rows between left and right at the
     * bottom legendSize pixels of the area. With calculate nothing is drawn and the height the
     * rows need is returned; otherwise legendSize is returned.
     */
    protected int drawLegend(Canvas canvas, DefaultRenderer renderer, String[] titles, int left, int right,
                             int y, int width, int height, int legendSize, Paint paint, boolean calculate) {
        if (!renderer.isShowLegend()) {
            return legendSize;
        }
        float unit = renderer.getLegendTextSize();
        float rowHeight = unit * 1.5f;
        paint.setTextSize(unit);
        paint.setTextAlign(Paint.Align.LEFT);
        float cx = left;
        float top = y + height - legendSize;
        int rows = 1;
        for (int i = 0; i < titles.length; i++) {
            float itemWidth = unit * 2.5f + paint.measureText(titles[i]);
            if (cx > left && cx + itemWidth > right) {
                cx = left;
                top += rowHeight;
                rows++;
            }
            if (!calculate) {
                paint.setColor(renderer.getSeriesRendererAt(i).getColor());
                canvas.drawRect(cx, top + unit * 0.25f, cx + unit, top + unit * 1.25f, paint);
                paint.setColor(renderer.getLabelsColor());
                canvas.drawText(titles[i], cx + unit * 1.5f, top + unit, paint);
            }
            cx += itemWidth;
        }
        return calculate ? (int) (rows * rowHeight + unit * 0.5f) : legendSize;
    }

    /** Fills the area with color when newColor is set; otherwise the view's own background shows. */
    protected void drawBackground(DefaultRenderer renderer, Canvas canvas, int x, int y, int width, int height,
                                  Paint paint, boolean newColor, int color) {
        if (newColor) {
            paint.setColor(color);
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
    }

    /**
     * A label outside the slice: a line along the slice middle from shortRadius to longRadius,
     * a short horizontal line outwards and the text after it.
     */
    protected void drawLabel2(Canvas canvas, String labelText, DefaultRenderer renderer, List<RectF> prevLabelsBounds,
                              int centerX, int centerY, float shortRadius, float longRadius, float currentAngle,
                              float angle, int left, int right, int color, Paint paint) {
        drawLabel(canvas, labelText, renderer, prevLabelsBounds, centerX, centerY, shortRadius, longRadius,
                currentAngle, angle, left, right, color, paint, true, false);
    }

    /**
     * A slice label at the middle angle of the slice. With line it is placed outside with leader
     * lines, moved down past earlier labels it would overlap; without it is centred between the
     * two radii. Labels are drawn when the renderer shows labels, or always with display.
     */
    protected void drawLabel(Canvas canvas, String labelText, DefaultRenderer renderer, List<RectF> prevLabelsBounds,
                             int centerX, int centerY, float shortRadius, float longRadius, float currentAngle,
                             float angle, int left, int right, int color, Paint paint, boolean line, boolean display) {
        if (!renderer.isShowLabels() && !display) {
            return;
        }
        paint.setColor(color);
        paint.setTextSize(renderer.getLabelsTextSize());
        double middle = Math.toRadians(currentAngle + angle / 2);
        float cos = (float) Math.cos(middle);
        float sin = (float) Math.sin(middle);
        float sx = centerX + shortRadius * cos;
        float sy = centerY + shortRadius * sin;
        float lx = centerX + longRadius * cos;
        float ly = centerY + longRadius * sin;
        Rect textBounds = new Rect();
        paint.getTextBounds(labelText, 0, labelText.length(), textBounds);
        float textWidth = paint.measureText(labelText);
        float textHeight = textBounds.height();
        if (!line) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(labelText, (sx + lx) / 2, (sy + ly) / 2 + textHeight / 2, paint);
            return;
        }
        boolean toRight = cos >= 0;
        float gap = renderer.getLabelsTextSize() / 2;
        float endX = toRight ? Math.min(lx + gap, right - textWidth) : Math.max(lx - gap, left + textWidth);
        RectF bounds = toRight ? new RectF(endX, ly - textHeight, endX + textWidth, ly)
                : new RectF(endX - textWidth, ly - textHeight, endX, ly);
        for (int i = 0; i < prevLabelsBounds.size(); i++) {
            if (RectF.intersects(prevLabelsBounds.get(i), bounds)) {
                bounds.offset(0, prevLabelsBounds.get(i).bottom - bounds.top + 2);
                i = -1;
            }
        }
        prevLabelsBounds.add(bounds);
        float textY = bounds.bottom;
        canvas.drawLine(sx, sy, lx, textY, paint);
        canvas.drawLine(lx, textY, endX, textY, paint);
        paint.setTextAlign(toRight ? Paint.Align.LEFT : Paint.Align.RIGHT);
        canvas.drawText(labelText, endX, textY - 2, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    protected String getLabel(NumberFormat format, double label) {
        if (format != null) {
            return format.format(label);
        }
        if (label == Math.round(label)) {
            return String.valueOf(Math.round(label));
        }
        return String.valueOf(label);
    }

    /**
     * The renderer keeps no chart title: the pie writes its dataset title in its hollow, so
     * nothing is drawn above the chart.
     */
    protected void drawTitle(Canvas canvas, int x, int y, int width, Paint paint) {
    }
}
