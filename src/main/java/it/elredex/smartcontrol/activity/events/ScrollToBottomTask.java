/*
 * Runnable that scrolls the given ScrollView to its bottom; as a Runnable, the scroll can be
 * queued instead of done at once.
 */
package it.elredex.smartcontrol.activity.events;

import android.view.View;
import android.widget.ScrollView;

class ScrollToBottomTask implements Runnable {
  
  final BaseActivity owner;
  private final ScrollView scrollView;

  ScrollToBottomTask(BaseActivity owner, ScrollView scrollView) {
    this.owner = owner;
    this.scrollView = scrollView;
  }
  
  public void run() {
    scrollView.fullScroll(View.FOCUS_DOWN);
  }

}
