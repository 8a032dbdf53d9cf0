/*
 * Base for activities that react to horizontal swipes. Every touch is first offered to a
 * GestureDetector in dispatchTouchEvent. A fling that is mostly horizontal and fast enough calls
 * onSwipeLeft or onSwipeRight, which subclasses implement.
 */
package com.obvono.learningtools.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class SwipeActivity extends VTActivity {

  /**
   * Created in onCreate and null before it, which is why dispatchTouchEvent checks it.
   */
  private GestureDetector gestureDetector;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    gestureDetector = new GestureDetector(this, new SwipeListener());
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (gestureDetector != null) {
      // When the detector reports the event as consumed, it is not dispatched to the view
      // hierarchy.
      if (gestureDetector.onTouchEvent(ev)) {
        return true;
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  class SwipeListener extends GestureDetector.SimpleOnGestureListener {
    private SwipeListener() {}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      if (e1 == null || e2 == null) {
        return super.onFling(e1, e2, velocityX, velocityY);
      }
      // Vertical travel over 250 px means no swipe: moving from y 100 to y 400 is 300 and is
      // ignored.
      if (Math.abs(e1.getY() - e2.getY()) > 250) {
        return super.onFling(e1, e2, velocityX, velocityY);
      }
      // A left swipe needs over 120 px of travel toward smaller x at over 200 px/s; going from x
      // 500 to x 300 is 200 px and qualifies if fast enough.
      if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
        onSwipeLeft(e1, e2);
        return super.onFling(e1, e2, velocityX, velocityY);
      }
      if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
        onSwipeRight(e1, e2);
        return super.onFling(e1, e2, velocityX, velocityY);
      }
      // Every branch returns super's result, which for SimpleOnGestureListener is false, so a
      // swipe never marks the fling as consumed.
      return super.onFling(e1, e2, velocityX, velocityY);
    }
  }

  protected abstract void onSwipeRight(MotionEvent e1, MotionEvent e2);

  protected abstract void onSwipeLeft(MotionEvent e1, MotionEvent e2);

}
