/*
 * Recomputes the car profile's consumption correction divisor on click: the measured average
 * consumption over the aggregated trips is divided by a reference consumption, and the result is
 * saved on the profile before the trip data is reset. The reference comes from refuelling history
 * when that gives a number, otherwise from the profile's expected average converted from display
 * units. A missing measured or declared value shows an explanation instead.
 */
package it.elredex.smartcontrol.activity.events;

import android.view.View;
import android.widget.Toast;

import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.bo.RifornimentiRepository;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.UnitConverter;

import java.util.List;

class DivisoreCorrettivoClickListener implements View.OnClickListener {

  final BaseActivity owner;
  
  DivisoreCorrettivoClickListener(BaseActivity owner) {
    this.owner = owner;
  }
  
     public void onClick(View v) {
       ObdDataThread currentDataThread = SmartControlActivity.deviceConnection;
       // Without a connection, a trip or a car profile, the click does nothing.
       ProfiloAuto currentAuto = (currentDataThread!=null && currentDataThread.getViaggio()!=null) ? SmartControlActivity.deviceConnection.getViaggio().getProfiloAuto() : null;
       if (currentAuto!=null) {
         TripManager tripManager = new TripManager();
         Viaggio _vAgg = tripManager.getAggregatedTrip(currentAuto);
         String errMessage = "";
         Double medioManuale = null;
         // x == x is false only for NaN
         Double consumoMedioCalcolato = (v!= null && _vAgg.getKmPercorsiTotali() > 30.0 ) && ( _vAgg.getConsumoMedioCalcolato() == _vAgg.getConsumoMedioCalcolato() ) ? _vAgg.getConsumoMedioCalcolato() : null;
         // A measured value counts only above 30 km in total; at 30.0 km or less, or when it is
         // NaN, the insufficient-distance explanation is shown and no divisor is computed.
         if (consumoMedioCalcolato==null)
           LabelUtility.showExplanation(v.getContext(), "label_spiegazione_km_percorsi_insufficienti_calcolo_correttivo");
         if (consumoMedioCalcolato!=null && consumoMedioCalcolato.doubleValue()==consumoMedioCalcolato.doubleValue()) {
           RifornimentiRepository rfd = new RifornimentiRepository();
           // Refuelling records are fetched passing only the car profile; the other three
           // arguments are null.
           List lastRifornimenti = rfd.findFiltered(null, null, currentAuto, null);
           ProfiloAutoBO profiloAutoBO = new ProfiloAutoBO();
           Double consumoTeorico = profiloAutoBO.computeAverageConsumption(currentAuto, lastRifornimenti); 
           // Example: 6.6 measured over 6.0 from refuellings gives a divisor of 1.1.
           if (consumoTeorico!=null && consumoTeorico.doubleValue()==consumoTeorico.doubleValue())
             medioManuale = consumoMedioCalcolato / consumoTeorico;
           else {
             errMessage = "";

             Double medioDichiaratoInput = currentAuto.getConsumoMedioAtteso();
             // Fallback when refuelling history gives no number: the profile's declared average,
             // when present and not NaN, goes through UnitConverter.fromDisplayConsumption before
             // dividing.
             consumoTeorico =(medioDichiaratoInput != null && medioDichiaratoInput.doubleValue()==medioDichiaratoInput.doubleValue()) ? (Double)UnitConverter.fromDisplayConsumption(medioDichiaratoInput) : null;
             if (consumoTeorico!=null)
               medioManuale = consumoMedioCalcolato / consumoTeorico;
             else
              errMessage = "label_spiegazione_inserire_consumo_medio_calcolo_correttivo_livedata";
             if (!errMessage.isEmpty())
              LabelUtility.showExplanation(v.getContext(), errMessage);
           }
         }
         if (medioManuale!=null && medioManuale.doubleValue()==medioManuale.doubleValue()) {
           if (currentAuto!=null)
            currentAuto.setDivisoreCorrettivoConsumi(medioManuale);
           // The device connection then resets its trip data for this profile, and a short toast
           // confirms the change.
           SmartControlActivity.deviceConnection.resetTripDataForProfile(currentAuto);
           String message = LabelUtility.getLabel("label_msg_divisore_correttivo_consumo_aggiornato", v.getContext());
           Toast.makeText(v.getContext(), message, Toast.LENGTH_SHORT).show();
         }
       }
     }

}
