package com.alrebex.roomacceptance.wiget.chart;

import android.view.MotionEvent;

import com.alrebex.roomacceptance.wiget.chart.tools.PanListener;
import com.alrebex.roomacceptance.wiget.chart.tools.ZoomListener;

/**
 * Interface for a touch handler.
 */
public interface ITouchHandler {
  /**
   * Handled the touch event.
   * 
   * @param event the touch event
   * @return if the event is handled
   */
  public boolean handleTouch(MotionEvent event);

  /**
   * Adds a new pan listener.
   * 
   * @param listener the new pan listener
   */
  public void addPanListener(PanListener listener);

  /**
   * Removes a pan listener.
   * 
   * @param listener the pan listener to be removed
   */
  public void removePanListener(PanListener listener);

  /**
   * Adds a new zoom listener.
   * 
   * @param listener the new zoom listener
   */
  public void addZoomListener(ZoomListener listener);

  /**
   * Removes a zoom listener.
   * 
   * @param listener the zoom listener to be removed
   */
  public void removeZoomListener(ZoomListener listener);
}
