/*
 * Draws a ring-shaped pie chart. Each value becomes a slice whose sweep is its share of the total,
 * drawn clockwise from the renderer's start angle and labelled with its percentage. The slices are
 * recorded in a PieMapper so that screen touches can be mapped back to items. A gray ring and a
 * white hollow centre are then painted over the middle, holding the dataset title and a list of
 * the categories. The size fields are set at the start of every draw call and read later by
 * drawCategory, so drawCategory is only valid after draw has set them.
 */
package com.alrebex.roomacceptance.wiget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.alrebex.roomacceptance.wiget.chart.model.CategorySeries;
import com.alrebex.roomacceptance.wiget.chart.model.Point;
import com.alrebex.roomacceptance.wiget.chart.model.SeriesSelection;
import com.alrebex.roomacceptance.wiget.chart.renderer.DefaultRenderer;
import com.alrebex.roomacceptance.wiget.chart.renderer.SimpleSeriesRenderer;
import com.alrebex.roomacceptance.wiget.chart.util.PieMapper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The pie chart rendering class.
 */
public class PieChart extends RoundChart {

      /**
       * Thickness of the gray ring around the hollow, one sixth of HOLLOW_RADIUS.
       */
      private float GRAY_WIDTH = 0;

      /**
       * Radius of the white centre, a quarter of DIV_WIDTH.
       */
      private float HOLLOW_RADIUS = 0;

      /**
       * Row height unit for the category list, taken from the legend text size.
       */
      private float LINE_HIGHT = 0;

      private int DIV_WIDTH = 0;

  /** The pie mapper helper instance. */
  private PieMapper mPieMapper = new PieMapper();

      /**
       * Formats a fraction as a percentage, so 0.25 shows as 25% plus at least two decimals once
       * the constructor has run.
       */
      private NumberFormat mFormat = NumberFormat.getPercentInstance();

  /**
   * Builds a new pie chart instance.
   * 
   * @param dataset the series dataset
   * @param renderer the multiple series renderer
   */
  public PieChart(Context context
                , CategorySeries dataset
                , DefaultRenderer renderer) {
    super(dataset, renderer);
          mFormat.setMinimumFractionDigits(2);
  }

  @Override
  public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
    paint.setAntiAlias(mRenderer.isAntialiasing());
    paint.setStyle(Paint.Style.FILL);
    paint.setTextSize(mRenderer.getLabelsTextSize());
    // The legend may take at most a fifth of the height.
    int legendSize = getLegendSize(mRenderer, height / 5, 0);
          int chartWidth = width - x;
          int topBottom = height - y;
          DIV_WIDTH = Math.min(chartWidth, topBottom);
          LINE_HIGHT = mRenderer.getLegendTextSize();
          // DIV_WIDTH / 4 is integer division done before the float widening, so DIV_WIDTH 402
          // gives 100 and GRAY_WIDTH gives about 16.67.
          HOLLOW_RADIUS = DIV_WIDTH / 4;
          GRAY_WIDTH = HOLLOW_RADIUS / 6;
    int sLength = mDataset.getItemCount();
          double total = 0;
          String[] titles = new String[sLength];
    // A zero total makes every later v / total non-finite, so the angles and percentages are not
    // usable numbers.
    for (int i = 0; i < sLength; i++) {
      total += mDataset.getValue(i);
              titles[i] = mDataset.getCategory(i);
    }
    // When the legend is fitted, a measuring pass (last argument true) replaces legendSize before
    // the real legend is drawn at the end.
    if (mRenderer.isFitLegend()) {
      legendSize = drawLegend(canvas, mRenderer, titles, x, width, y, width, height, legendSize,
                      paint, true);
    }
    drawBackground(mRenderer, canvas, x, y, width, height, paint, false, 0);
    float currentAngle = mRenderer.getStartAngle();
    // For a 400 by 300 area at scale 1, the radius is 0.5 * 300 = 150.
    int mRadius = (int) (0.5 * Math.min(Math.abs(chartWidth), Math.abs(topBottom))
              * mRenderer.getScale());
    
    // Integer.MAX_VALUE marks an unset centre, so a centre set earlier is kept across draws.
    if(mCenterX == Integer.MAX_VALUE){
      mCenterX = x + chartWidth/2;
    }
    if(mCenterY == Integer.MAX_VALUE){
      mCenterY = y+ topBottom/2;
    }

    mPieMapper.setDimensions(mRadius, mCenterX, mCenterY);
    // Segments are rebuilt only when the mapper does not hold all sLength of them; otherwise the
    // ones from an earlier draw are reused.
    boolean newCalculated = !mPieMapper.areAllSegmentPresent(sLength);
    if (newCalculated) {
      mPieMapper.clearPieSegments();
    }
          // Inner and outer label radii; the value labels use half of each.
          float rl = mRadius * 0.9f;
          float rh = mRadius * 1.1f;

          RectF oval = new RectF(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);

          List<RectF> prevLabelsBounds = new ArrayList<RectF>();
    paint.setTextSize(mRenderer.getLabelsTextSize());
    for (int i = 0; i < sLength; i++) {
      SimpleSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(i);
      // A gradient slice uses a shader, which is cleared after each slice so it does not carry
      // over into the next one.
      if (seriesRenderer.isGradientEnabled()) {
                paint.setShader(new RadialGradient(mCenterX, mCenterY, rh,
                        seriesRenderer.getGradientStartColor(), seriesRenderer.getGradientStopColor(),
                          Shader.TileMode.MIRROR));
      } else {
        paint.setColor(seriesRenderer.getColor());
      }
              float value = (float) mDataset.getValue(i);
      double v = value;
      // For a value of 25 out of a total of 100, the slice sweeps 90 degrees.
      double angle = v / total * 360;
              float angleF = (float) angle;
      if (seriesRenderer.isHighlighted()) {
        // A highlighted slice is pushed out by a tenth of the radius along its mid-angle. A
        // mid-angle of 0 gives a = 90 degrees, which shifts the slice by 0.1r to the right. The
        // oval is moved back afterwards so that later slices stay in place.
        double a = Math.toRadians(90 - (currentAngle + angleF / 2));
        double factor = 0.1;
        float sin = (float) (mRadius * factor * Math.sin(a));
        float cos = (float) (mRadius * factor * Math.cos(a));
                  oval.offset(sin, cos);
                  canvas.drawArc(oval, currentAngle, angleF, true, paint);
                  oval.offset(-sin, -cos);
      } else {
                  canvas.drawArc(oval, currentAngle, angleF, true, paint);
      }
      paint.setColor(seriesRenderer.getColor());
      paint.setShader(null);
              double percentF = mDataset.getValue(i) / total;

              drawLabel2(canvas, mFormat.format(percentF), mRenderer, prevLabelsBounds, mCenterX, mCenterY, rl, rh,
                      currentAngle, angleF, x, width, mRenderer.getLabelsColor(), paint);
      if (mRenderer.isDisplayValues()) {
        drawLabel(canvas,
                 getLabel(mRenderer.getSeriesRendererAt(i).getChartValuesFormat(), mDataset.getValue(i)),
                mRenderer, prevLabelsBounds, mCenterX, mCenterY, rl/2, rh/2, currentAngle, angleF, x, width,
                mRenderer.getLabelsColor(), paint, false, true);
      }
      if (newCalculated) {
                  // Segments are recorded in drawing order with their start angle and sweep, for
                  // hit testing.
                  mPieMapper.addPieSegment(i, value, currentAngle, angleF);
      }
              // Each slice starts where the previous one ended.
              currentAngle += angleF;
    }
          // A gray disc with a white disc of radius HOLLOW_RADIUS drawn over it leaves a gray ring
          // GRAY_WIDTH wide.
          paint.setColor(Color.GRAY);
          canvas.drawArc(new RectF(mCenterX - HOLLOW_RADIUS - GRAY_WIDTH
                  , mCenterY - HOLLOW_RADIUS - GRAY_WIDTH
                  , mCenterX + HOLLOW_RADIUS + GRAY_WIDTH
                  , mCenterY + HOLLOW_RADIUS + GRAY_WIDTH),
                  0, 360, true, paint);
          paint.setColor(Color.WHITE);
          canvas.drawArc(new RectF(mCenterX - HOLLOW_RADIUS
                  , mCenterY - HOLLOW_RADIUS
                  , mCenterX + HOLLOW_RADIUS
                  , mCenterY + HOLLOW_RADIUS),
                  0, 360, true, paint);
          // This is drawn after the hollow so that the text sits on the white centre.
          drawCategory(canvas, mRenderer, paint, total);
          prevLabelsBounds.clear();
    drawLegend(canvas, mRenderer, titles, x, width, y, width, height, legendSize,
                  paint, false);
    drawTitle(canvas, x, y, width, paint);
  }

      /**
       * The title is placed three rows above the centre. Each category is written below it in rows
       * 1.5 LINE_HIGHT apart, with a dot in the series colour to the left of the text.
       */
      private void drawCategory(Canvas canvas, DefaultRenderer renderer, Paint paint, double total) {
          float left = mCenterX - HOLLOW_RADIUS * 2 / 3;
          float top = mCenterY - LINE_HIGHT * 3;
          paint.setTextAlign(Paint.Align.CENTER);
          paint.setColor(Color.RED);
          paint.setTextSize(renderer.getChartTitleTextSize());
          canvas.drawText(mDataset.getTitle(), mCenterX, top, paint);
          paint.setTextAlign(Paint.Align.LEFT);
          paint.setTextSize(renderer.getLegendTextSize());
          for (int i = 0; i < mDataset.getItemCount(); i++) {
              double percent = mDataset.getValue(i) / total;
              paint.setColor(Color.BLACK);
              String text = mDataset.getCategory(i);
              // Names longer than four characters keep their first three and get "...", so
              // "Kitchen" becomes "Kit..." while "Hall" stays as it is.
              if(text.length() > 4)
                  text = text.substring(0, 3) + "...";
              text = text + ":" + mFormat.format(percent);
              canvas.drawText(text, left + LINE_HIGHT * 1.5f,
                      top + LINE_HIGHT * 1.5f * (i+1), paint);
              paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
              // The dot is a circle of diameter LINE_HIGHT, half a unit below its row's top.
              canvas.drawArc(new RectF(left, top + LINE_HIGHT * (i* 1.5f + 0.5f), left + LINE_HIGHT
                              , top + LINE_HIGHT * (i* 1.5f + 0.5f) + LINE_HIGHT)
                              , 0, 360, true, paint);
          }
      }

  @Override
  public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint) {
    // The lookup uses the segments stored by the last draw that rebuilt them.
    return mPieMapper.getSeriesAndPointForScreenCoordinate(screenPoint);
  }
}
