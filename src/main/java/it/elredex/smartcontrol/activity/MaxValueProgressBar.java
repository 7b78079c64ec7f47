/*
 * ProgressBar subclass that holds an extra int, maxValue, for callers to set and read; it starts
 * at Integer.MIN_VALUE and the bar itself never reads it.
 */
package it.elredex.smartcontrol.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MaxValueProgressBar extends ProgressBar {

    protected int maxValue = Integer.MIN_VALUE;
	
	public MaxValueProgressBar(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public int getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
}
