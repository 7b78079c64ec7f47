/*
 * Computes a fuel consumption correction divisor and writes it into the activity's divisor field.
 * The measured average comes from the aggregated trip of the current vehicle profile and counts
 * only when that trip covers more than 30 km. The reference average comes from the profile's
 * refuelings, or, when those give none, from the expected consumption typed in the form, converted
 * from display units. Each missing input shows its own explanation label instead of a result.
 */
package it.elredex.smartcontrol.activity.profili;

import android.view.View;
import android.widget.Toast;

import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.bo.RifornimentiRepository;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.UnitConverter;

import java.util.List;
import java.util.Locale;

class ConsumoCorrettivoClickListener implements View.OnClickListener {

	ConsumoCorrettivoClickListener(ModificaProfiloAutoActivity activity) {
		this.activity = activity;
	}

	final ModificaProfiloAutoActivity activity;

	@Override
	public void onClick(View view) {

		TripManager tripManager = new TripManager();

		Viaggio aggregateTrip = tripManager.getAggregatedTrip(activity.profiloAuto);

		Double consumoCalcolato = null;
		if (view != null) {
			double consumoMedioCalcolato = aggregateTrip.getConsumoMedioCalcolato();
			// The x == x test discards NaN, because NaN is the only double that is not equal to
			// itself.
			if (aggregateTrip.getKmPercorsiTotali() > 30) {
				if (consumoMedioCalcolato == consumoMedioCalcolato) {
					consumoCalcolato = consumoMedioCalcolato;
				}
			}
		}
		if (consumoCalcolato == null) {
			// Reached when the trip has 30 km or less or a NaN average; the block below then does
			// nothing, since it needs a non-null value.
			LabelUtility.showExplanation(view.getContext(), "label_spiegazione_km_percorsi_insufficienti_calcolo_correttivo");
		}
		if (consumoCalcolato != null && consumoCalcolato.doubleValue() == consumoCalcolato.doubleValue()) {

			RifornimentiRepository repo = new RifornimentiRepository();
			List rifornimenti = repo.findFiltered(null, null, activity.profiloAuto, null);

			ProfiloAutoBO profiloAutoBO = new ProfiloAutoBO();
			Double consumoMedio = profiloAutoBO.computeAverageConsumption(activity.profiloAuto, rifornimenti);

			String messageToshow = "";
			Double divisore = null;
			if (consumoMedio == null || consumoMedio.doubleValue() != consumoMedio.doubleValue()) {
				// senza consumo medio dai rifornimenti utilizzo il consumo
				// medio corrente
				if (activity.consumoMedioAttesoElement.getText() == null || activity.consumoMedioAttesoElement.getText().toString().isEmpty()) {
					// case "Inserire consumo medio"
					messageToshow = "label_spiegazione_inserire_consumo_medio_calcolo_correttivo";
				} else {
					// Text that is not a number leaves the value null and shows the insert message;
					// the parse ignores locale.
					Double consumoMedioInSession = null;
					try {
						consumoMedioInSession = Double.parseDouble(activity.consumoMedioAttesoElement.getText().toString());
					} catch (NumberFormatException e) {
						messageToshow = "label_spiegazione_inserire_consumo_medio_calcolo_correttivo";
					}
					if (consumoMedioInSession != null && consumoMedioInSession.doubleValue() == consumoMedioInSession.doubleValue()) {
						double consumoMedioInLitriPerCentokm = UnitConverter.fromDisplayConsumption(consumoMedioInSession);
						// If the typed value converts to 5.0 and the measured average is 6.0,
						// divisore is 6.0 / 5.0 = 1.2.
						divisore = consumoCalcolato / consumoMedioInLitriPerCentokm;
					}
				}

			} else {
				// An average computed from refuelings takes priority over the value typed in the
				// form.
				divisore = consumoCalcolato / consumoMedio;
			}
			if (!messageToshow.isEmpty()) {
				LabelUtility.showExplanation(view.getContext(), messageToshow);

			}
			if (divisore != null && divisore.doubleValue() == divisore.doubleValue()) {
				// Locale.ENGLISH keeps "." as the decimal separator, matching the locale-free
				// parse used above; for example, 1.2 becomes "1.2000".
				String string = String.format(Locale.ENGLISH, "%.4f", divisore);
				activity.divisoreCorrettivoElement.setText(string);
				String msg = LabelUtility.getLabel("label_msg_divisore_correttivo_consumo_aggiornato", view.getContext());
				Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
