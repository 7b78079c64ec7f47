/*
 * Groups the title and subtitle views, checkbox, spinner with its SpinnerGestore, PreferenceType,
 * row view and item id of one row of the preferences list, together with the PreferenzeTabActivity
 * that owns it.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import it.elredex.smartcontrol.spinner.gestori.SpinnerGestore;

/**
 * Costituisce il singolo elemento della lista.
 *
 */
class PreferenzeViewHolder
{
	/** A reference to the outer instance. */
	final PreferenzeTabActivity activity;
	
	PreferenzeViewHolder(PreferenzeTabActivity activity)
	{
		this.activity = activity;
	}

	TextView titleView;
	TextView subtitleView;
	SpinnerGestore gestoreSpinner;
	CheckBox checkBox;
	Spinner spinner;
	PreferenceType listener;
	View rowView;
	Long itemId;
}
