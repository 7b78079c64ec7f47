/*
 * Caches the last text shown in one static field shared by all callers, so a recreated TextView
 * can be refilled with displayText.
 */
package it.elredex.smartcontrol.activity.events;

import android.widget.TextView;

public class TextViewHelper {

  public static String currentText = null;

  public static void displayText(TextView myTextView) {
    if (myTextView != null && TextViewHelper.currentText != null)
      myTextView.setText(TextViewHelper.currentText);

  }
  
  public static void updateCachedText(String newText, TextView myTextView) {
    // Skips setText when the new text equals the cached one.
    if (myTextView != null && (null==TextViewHelper.currentText || !TextViewHelper.currentText.equals(newText))) {
      TextViewHelper.currentText = newText;
      myTextView.setText(TextViewHelper.currentText);
    }
  }

}
