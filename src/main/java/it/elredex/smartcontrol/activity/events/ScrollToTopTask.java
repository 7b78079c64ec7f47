/*
 * Runnable counterpart of ScrollToBottomTask that scrolls the given ScrollView back to its top
 * when it runs.
 */
package it.elredex.smartcontrol.activity.events;

import android.widget.ScrollView;

class ScrollToTopTask implements Runnable {

  final BaseActivity owner;
  private final ScrollView scrollView;
  
  ScrollToTopTask(BaseActivity owner, ScrollView scrollView) {
    this.owner = owner;
    this.scrollView = scrollView;
  }
  
  public void run() {
    scrollView.fullScroll(ScrollView.FOCUS_UP);
  }

}
