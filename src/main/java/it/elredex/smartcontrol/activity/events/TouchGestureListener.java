/*
 * Detects horizontal swipes on a view: touch-down stores the start point in the tab activity, and
 * touch-up turns a mostly horizontal move of over 50 px into a tab change. Returning false leaves
 * the event to the view's own handling.
 */
package it.elredex.smartcontrol.activity.events;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class TouchGestureListener implements View.OnTouchListener {

  final SmartControlTabActivity tabActivity;
  
  TouchGestureListener(SmartControlTabActivity tabActivity) {
    this.tabActivity = tabActivity;
  }
  public boolean onTouch(View v, MotionEvent event) {
    Log.d("SCTabActivity", "onTouch event=" + event);
    final float xDistance, yDistance;
    switch (event.getAction()) {

    case MotionEvent.ACTION_DOWN:
      this.tabActivity.downXValue = event.getX();
      this.tabActivity.downYValue = event.getY();
      break;
    case MotionEvent.ACTION_UP:
      float currentX = event.getX();
      float currentY = event.getY();

      // These hold the touch-down coordinates, not distances.
      yDistance = this.tabActivity.downYValue;
      xDistance = this.tabActivity.downXValue;

      // mostly horizontal gesture: swipe between tabs
      if (Math.abs(xDistance - currentX) > (1.25F * Math.abs(yDistance - currentY))) {
        Log.d("motionevent", "x");
        // Down at x=100 and up at x=200 with 40 px of vertical movement: 100 > 1.25 × 40, and 100
        // < 150, so left2right runs.
        if (this.tabActivity.downXValue < (currentX - 50f)) {
          Log.d("motionevent", "right");
          this.tabActivity.left2right(v);
        }
        if (this.tabActivity.downXValue > (currentX + 50f)) {
          Log.d("motionevent", "left");
          this.tabActivity.right2left(v);

        }
      } else {
        Log.d("motionevent", "y");
        if (this.tabActivity.downYValue < currentY)
          Log.d("motionevent", "up");
        if (this.tabActivity.downYValue > currentY)
          Log.d("motionevent", "down");
      }

      break;
    }
    return false;
  }

}
