/*
 * Contract for a touch gesture detector that consumes MotionEvents, reports whether a scale is in
 * progress, and delivers results to an OnGestureListener.
 */
package com.cyverix.photoview.gestures;

import android.view.MotionEvent;

public abstract interface GestureDetector {
  public abstract boolean onTouchEvent(MotionEvent event);
  
  public abstract boolean isScaling();
  
  public abstract void setOnGestureListener(OnGestureListener listener);
}
