/*
 * Builds a fresh PopupMenu of road types on every click, anchored to the filter icon found on the
 * history activity, and passes the selection to RoadTypeFilterMenuListener. Its storicoActivity
 * field is package-visible because that menu listener reaches the activity through it.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.Activity;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.MenuItem2;

/**
 * Opens the road-type filter popup anchored to the img_tipologia_strada_filtro view.
 */
class RoadTypeFilterClickListener implements View.OnClickListener {

	RoadTypeFilterClickListener(StoricoViaggiActivity storicoViaggiActivity,
			Activity activity, ImageView imageView) {
				this.storicoActivity = storicoViaggiActivity;
				this.activity = activity;
				this.imageView = imageView;
			}

	/**
	 * Not private: RoadTypeFilterMenuListener reads this field to set tipologiaStrada.
	 */
	final StoricoViaggiActivity storicoActivity;
	private final Activity activity;
	private final ImageView imageView;

	@Override
	public void onClick(View v) {

		// activity is the Context the popup is built with; the anchor is looked up by id on
		// storicoActivity, so that view must exist in its current layout.
		PopupMenu popup = new PopupMenu(activity, storicoActivity.findViewById(ActivityResourceIds.img_tipologia_strada_filtro));
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(MenuItem2.menu_tipologia_strada_filtro, popup.getMenu());
		// The passed imageView, not the anchor, is the one whose icon the selection updates.
		popup.setOnMenuItemClickListener(new RoadTypeFilterMenuListener(this, imageView));
		
		
		popup.show();		
	}
}
