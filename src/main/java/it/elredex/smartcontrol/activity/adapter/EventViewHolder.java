package it.elredex.smartcontrol.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Utilizzata per ottimizzare la generazione dell'elenco degli eventi di
 * viaggio:<br />
 * così facendo so già dove trovare il widget desiderato
 * 
 */
class EventViewHolder {
	TextView dateView;
	TextView titleView;
	TextView descriptionView;
	ImageView iconView;
}
