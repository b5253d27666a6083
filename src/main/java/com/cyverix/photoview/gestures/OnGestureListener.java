/*
 * Callbacks for drag deltas, fling start point with velocity, and a scale factor around a focus
 * point.
 */
package com.cyverix.photoview.gestures;

public abstract interface OnGestureListener {
  public abstract void onDrag(float dx, float dy);
  
  public abstract void onFling(float startX, float startY, float velocityX, float velocityY);
  
  public abstract void onScale(float scaleFactor, float focusX, float focusY);
}
