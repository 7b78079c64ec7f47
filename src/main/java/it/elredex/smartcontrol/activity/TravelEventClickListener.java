/*
 * Handles a tap on a trip-event row. When leggi_messaggi_home_attivo is true, it speaks the
 * event's translated type and its description. In every case it then opens a popup for the event.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import it.elredex.smartcontrol.dao.EventoApplicativoViaggio;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

import java.util.List;

class TravelEventClickListener implements AdapterView.OnItemClickListener {
	final HomeActivity homeActivity;
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int index, long arg3) {
		// index is applied directly to travelEvents, so the list must line up with the rows shown.
		// An out-of-range index throws here and is not caught.
		EventoApplicativoViaggio event = (EventoApplicativoViaggio) travelEvents
				.get(index);
		if (ImpostazioniUtil.getBooleanValue("leggi_messaggi_home_attivo")) {
			String speech = "";
			// Events of type 4 skip the type description, so only the label lookup and the event
			// description are spoken.
			if (event.getTipoEventoApplicativoFk() != 4) {
				speech = event.getTipoEventoApplicativo()
						.getDescrizioneTipoEvento();
			}
			// The type description is used as a label key. If the lookup throws, the error is
			// logged and speech keeps its previous text.
			try {
				speech = LabelUtility.getLabel(speech, activity);
			} catch (Exception x) {
				Log.e("HomeActivity", x.getMessage(), x);
			}
			speech = speech + " " + event.getDescrizione();
			homeActivity.speakOut(speech);
		}
		try {
			homeActivity.showMessagePopup(event, event.getDescrizione());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private final List travelEvents;
	private final Activity activity;

	TravelEventClickListener(HomeActivity homeActivity, List travelEvents, Activity activity) {
		this.homeActivity = homeActivity;
		this.travelEvents = travelEvents;
		this.activity = activity;
	}
}
