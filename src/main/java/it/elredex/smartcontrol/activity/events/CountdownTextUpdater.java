/*
 * Writes the countdown's current secondsLeft into the counter view, for example "5 sec. ", reading
 * the value when it runs rather than when it was posted.
 */
package it.elredex.smartcontrol.activity.events;

import android.widget.TextView;

class CountdownTextUpdater implements Runnable {

  final CountdownTask countdownTask;
  private final TextView counterView;

  CountdownTextUpdater(CountdownTask countdownTask, TextView counterView) {
    this.countdownTask = countdownTask;
    this.counterView = counterView;
  }

  public void run() {
    counterView.setText(countdownTask.secondsLeft + " sec. ");
  }
}
