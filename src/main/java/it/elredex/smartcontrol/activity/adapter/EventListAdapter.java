/*
 * Supplies the rows of a list of trip events, one EventoApplicativoViaggio per row, each drawn
 * into a view inflated from Layout.elenco_messaggi. The constructor loads every icon once, and
 * getView reuses recycled rows through the EventViewHolder kept as the view tag. It then fills in
 * the date, title, description and an icon picked by the event's type key. Events younger than an
 * hour get a relative time and older ones an absolute date. Titles come from a string resource
 * whose field name matches the event type description.
 */
package it.elredex.smartcontrol.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.smartcontrol.dao.EventoApplicativoViaggio;
import it.elredex.smartcontrol.utility.LabelUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Utilizzata per alimentare l'elenco degli eventi
 * 
 */
public class EventListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Every element must be an EventoApplicativoViaggio, since getView casts each one; the list is
	 * kept by reference, not copied.
	 */
	@SuppressWarnings("rawtypes")
	private List items;
	/**
	 * The pattern gives day, short month, two spaces, then 24-hour time, with month names in the
	 * default locale; it is also passed to getRelativeTime.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * The icons are loaded once in the constructor and shared by every row, so filling a row only
	 * swaps drawable references.
	 */
	private Drawable beginTripIcon;
	private Drawable endTripIcon;
	private Drawable chronometerIcon;
	private Drawable fuelPumpIcon;
	private Drawable reserveFuelIcon;
	private Drawable maxPowerIcon;
	private Drawable maxTorqueIcon;
	private Drawable warningIcon;
	private Drawable poorConsumptionIcon;
	private Drawable mediocreConsumptionIcon;
	private Drawable goodConsumptionIcon;
	private Drawable optimalConsumptionIcon;
	private Drawable superConsumptionIcon;
	private Drawable infoIcon;
	private Drawable dpfIcon;
	private Drawable sportModeIcon;
	private Drawable regularModeIcon;
	private Drawable ecoModeIcon;

	@SuppressWarnings("rawtypes")
	public EventListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;

		dateFormat = new SimpleDateFormat("dd MMM  HH:mm");

		// Icone degli eventi
		this.beginTripIcon = context.getResources().getDrawable(
				Drawable2.begin_trip);
		this.endTripIcon = context.getResources().getDrawable(
				Drawable2.end_trip);
		this.chronometerIcon = context.getResources().getDrawable(
				Drawable2.cronometro);
		this.fuelPumpIcon = context.getResources().getDrawable(
				Drawable2.icona_distributore);
		this.reserveFuelIcon = context.getResources().getDrawable(
				Drawable2.riserva_carburante);
		this.maxPowerIcon = context.getResources().getDrawable(
				Drawable2.potenza_max);
		this.maxTorqueIcon = context.getResources().getDrawable(
				Drawable2.coppia_massima);
		this.warningIcon = context.getResources().getDrawable(
				Drawable2.warning);
		this.poorConsumptionIcon = context.getResources().getDrawable(
				Drawable2.consumo_pessimo);
		this.mediocreConsumptionIcon = context.getResources().getDrawable(
				Drawable2.consumo_mediocre);
		this.goodConsumptionIcon = context.getResources().getDrawable(
				Drawable2.consumo_buono);
		this.optimalConsumptionIcon = context.getResources().getDrawable(
				Drawable2.consumo_ottimo);
		this.superConsumptionIcon = context.getResources().getDrawable(
				Drawable2.consumo_super);
		this.infoIcon = context.getResources().getDrawable(Drawable2.info);
		this.dpfIcon = context.getResources().getDrawable(Drawable2.ic_tab_dpf);
		this.sportModeIcon = context.getResources().getDrawable(Drawable2.modalita_sportiva);
		this.regularModeIcon = context.getResources().getDrawable(Drawable2.modalita_regular);
		this.ecoModeIcon = context.getResources().getDrawable(Drawable2.modalita_eco);
	}

	/**
	 * The row count follows the list's current size, so an empty list shows no rows.
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Every position reports id 0, so rows carry no distinct ids.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds or refills one row. A new view is inflated and its four child views are cached in an
	 * EventViewHolder tag. Any exception is caught without logging, and rowView is returned as it
	 * stands, which may leave it only partly filled.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		EventViewHolder holder;
		try {

			// as we are using ViewHolder to cache the childern view elements
			// and
			// LinearLayout object in convertView.
			if (rowView == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				rowView = (LinearLayout) inflater.inflate(Layout.elenco_messaggi, parent,
						false);
				TextView dateView = (TextView) rowView
						.findViewById(ActivityResourceIds.label_data_inserimento_evento);
				TextView titleView = (TextView) rowView
						.findViewById(ActivityResourceIds.label_titolo_evento);
				TextView descriptionView = (TextView) rowView
						.findViewById(ActivityResourceIds.label_descrizione_evento);
				ImageView iconView = (ImageView) rowView
						.findViewById(ActivityResourceIds.img_tipo_evento);

				holder = new EventViewHolder();
				holder.dateView = dateView;
				holder.titleView = titleView;
				holder.descriptionView = descriptionView;
				holder.iconView = iconView;

				rowView.setTag(holder);
			}

			else {
				// A recycled view already carries the holder set when it was first inflated, so
				// the child lookups are not repeated.
				rowView = (LinearLayout) convertView;
				holder = (EventViewHolder) rowView.getTag();
			}

			TextView dateView = holder.dateView;
			TextView titleView = holder.titleView;
			TextView descriptionView = holder.descriptionView;
			ImageView iconView = holder.iconView;

			EventoApplicativoViaggio rowItem = (EventoApplicativoViaggio) items
					.get(position);

			String titoloEvento = (String) rowItem.getTipoEventoApplicativo()
					.getDescrizioneTipoEvento();
			// The title is set again below once the resource lookup has run; that lookup falls
			// back to this same text.
			titleView.setText(titoloEvento);

			descriptionView.setText(rowItem.getDescrizione());

			Date data = rowItem.getTsInserimento();
			String formattedDate = dateFormat.format(data).toString();
			// Elapsed whole seconds since insertion. An event 20 minutes old gives 1200, which is
			// under 3600, so it gets a relative label. One 2 hours old gives 7200 and gets the
			// formatted date. A future timestamp gives a negative value and also takes the
			// relative branch.
			long differenzaInSecondi = (new Date().getTime() - data.getTime()) / 1000l;

			// se la data dell'evento è inferiore ad 1 ora
			// (quindi in minuti) allora mostro la data relativa...altrimenti
			// mostro la data assoluta
			if (differenzaInSecondi < 3600) {
				dateView.setText(LabelUtility.getRelativeTime(data, dateFormat,
						context));
			} else {
				dateView.setText(formattedDate);
			}
			String nomeClasseLabel = titoloEvento;
			// The type description is used as the name of a static int field on StringIds, and
			// that field's value is a string resource id. If no such field exists, the exception
			// is logged and the raw description stays as the title.
			try {
				nomeClasseLabel = context.getString(StringIds.class
						.getField(nomeClasseLabel).getInt(null));
			} catch (Exception e) {
				Log.e("EventiApplicativiAdpter", e.getMessage(), e);
			}
			titleView.setText(nomeClasseLabel);
			EventoApplicativoViaggio eaTmp = (EventoApplicativoViaggio) items
					.get(position);

			// The icon is chosen by type key, and some keys share one icon: 5 and 15 use the info
			// icon, 7, 16 and 17 the max power icon, and 18 and 19 the DPF icon. A key that
			// matches no branch sets nothing, so a recycled row keeps its previous icon.
			if (eaTmp.getTipoEventoApplicativoFk().longValue() == 1) {
				iconView.setImageDrawable(this.beginTripIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 2) {
				iconView.setImageDrawable(this.endTripIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 4) {
				iconView.setImageDrawable(this.chronometerIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 3) {
				iconView.setImageDrawable(this.fuelPumpIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 5) {
				iconView.setImageDrawable(this.infoIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 6) {
				iconView.setImageDrawable(this.reserveFuelIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 7) {
				iconView.setImageDrawable(this.maxPowerIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 8) {
				iconView.setImageDrawable(this.maxTorqueIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 9) {
				iconView.setImageDrawable(this.warningIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 10) {
				iconView.setImageDrawable(this.poorConsumptionIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 11) {
				iconView.setImageDrawable(this.mediocreConsumptionIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 12) {
				iconView.setImageDrawable(this.goodConsumptionIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 13) {
				iconView.setImageDrawable(this.optimalConsumptionIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 14) {
				iconView.setImageDrawable(this.superConsumptionIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 15) {
				iconView.setImageDrawable(this.infoIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 16) {
				iconView.setImageDrawable(this.maxPowerIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 17) {
				iconView.setImageDrawable(this.maxPowerIcon);
			} else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 18 || eaTmp.getTipoEventoApplicativoFk().longValue() == 19) {
				iconView.setImageDrawable(this.dpfIcon);
			}
			else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 20) {
				iconView.setImageDrawable(this.sportModeIcon);
			}
			else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 21) {
				iconView.setImageDrawable(this.regularModeIcon);
			}
			else if (eaTmp.getTipoEventoApplicativoFk().longValue() == 22) {
				iconView.setImageDrawable(this.ecoModeIcon);
			}
		} catch (Exception e) {
		}

		return rowView;
	}

}
