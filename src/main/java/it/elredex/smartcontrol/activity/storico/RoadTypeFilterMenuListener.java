/*
 * Maps the chosen popup item to a value of storicoActivity.tipologiaStrada and shows the matching
 * icon in the given ImageView. It only stores the filter: it neither clears nor reloads the
 * results, so the next search reads the new value.
 */
package it.elredex.smartcontrol.activity.storico;

import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.PopupMenu;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.dao.entity.ViaggioBase;

/**
 * Applies the road-type filter picked from the popup and swaps the filter icon to match the
 * choice.
 */
class RoadTypeFilterMenuListener implements PopupMenu.OnMenuItemClickListener {

	RoadTypeFilterMenuListener(RoadTypeFilterClickListener listener,
			ImageView imageView2) {
				this.clickListener = listener;
				this.imageView = imageView2;
			}

	private final ImageView imageView;
	/**
	 * The activity is reached through the click listener, so this listener needs no reference of
	 * its own.
	 */
	final RoadTypeFilterClickListener clickListener;

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		
		// MENU_NESSUNO clears the filter: a null tipologiaStrada means no road-type restriction.
		if (item.getItemId()==ActivityResourceIds.MENU_NESSUNO)
		{
			// The icon resource is loaded again on each selection through the activity's
			// Resources.
			clickListener.storicoActivity.tipologiaStrada = null;
			imageView.setImageDrawable(clickListener.storicoActivity.getResources().getDrawable(Drawable2.disable_filtro_strada));
		}
		else if (item.getItemId()==ActivityResourceIds.MENU_STRADA_URABO)
		{
			// Each branch keeps the stored filter and the shown icon in step: urbana goes with
			// strada_urbana, extraurbana with strada_extraurbana, autostrada with autostrada.
			clickListener.storicoActivity.tipologiaStrada = ViaggioBase.TipologiaStrada.urbana;
			imageView.setImageDrawable(clickListener.storicoActivity.getResources().getDrawable(Drawable2.strada_urbana));
		}
		else if (item.getItemId()==ActivityResourceIds.MENU_STRADA_EXTRAURBANO)
		{
			clickListener.storicoActivity.tipologiaStrada = ViaggioBase.TipologiaStrada.extraurbana;
			imageView.setImageDrawable(clickListener.storicoActivity.getResources().getDrawable(Drawable2.strada_extraurbana));
		}
		else if (item.getItemId()==ActivityResourceIds.MENU_STRADA_AUTOSTRADA)
		{
			clickListener.storicoActivity.tipologiaStrada = ViaggioBase.TipologiaStrada.autostrada;
			imageView.setImageDrawable(clickListener.storicoActivity.getResources().getDrawable(Drawable2.autostrada));
		}
		
		// Returning false leaves the click unconsumed; any item id not matched above changes
		// neither the filter nor the icon.
		return false;
	}
}
