/*
 * Base for spinner helpers that keeps the context and spinner; subclasses rebuild the adapter in
 * updateSpinner and map positions back to text with getValue.
 */
package it.elredex.smartcontrol.spinner.gestori;

import android.content.Context;
import android.widget.Spinner;

public abstract class SpinnerGestore {

	protected Context context;

	/**
	 * Private, so every subclass must go through the constructor that sets context and spinner.
	 */
	private SpinnerGestore() {

	}

	public abstract void updateSpinner(Object defaultValue);

	public abstract String getValue(int pos);

	protected Spinner spinner;

	public SpinnerGestore(Context context, Spinner spinner) {
		this.context = context;
		this.spinner = spinner;
	}

}
