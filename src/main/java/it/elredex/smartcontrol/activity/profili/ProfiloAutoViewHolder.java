/*
 * Holds a car profile row's label, description and three icon views; it is stored as the row's tag
 * so a recycled row skips repeated view lookups.
 */
package it.elredex.smartcontrol.activity.profili;

import android.widget.ImageView;
import android.widget.TextView;

class ProfiloAutoViewHolder {
    final ProfiloAutoListAdapter adapter;
	TextView label;
	TextView description;
	ImageView activeFlag;
	ImageView mapIcon;
	ImageView locateIcon;
	ProfiloAutoViewHolder(ProfiloAutoListAdapter adapter) {
        this.adapter = adapter;
	}
}
