package it.elredex.smartcontrol.location;

import android.location.LocationManager;
import android.util.Log;

public class PositionFactory  {
	
	/**
	 * Costruisce un fornitore dei dati posizionali in base al modo di funzionamento del device OBDII
	 * impostato.
	 * 
	 * @param lm  il gestore del servizio di localizzazione connesso al fornitore di posizione
	 * @param mode il modo di funzionamento del device
	 * @return il fornitore di posizione, oppure null se il modo non e' previsto
	 */
	
	 public static final PositionProvider create(LocationManager lm, int mode) {
		 // Any mode other than 1, 2 or 3 returns null, so callers must check the result.
		 Log.d("PositionFactory","getPositionProvider: lm=" +lm +" positionProvider=" +  mode);
		 	// 1 = GPS, 3 = posizione fittizia, 2 = posizione simulata
		 	return mode==1 ? new GpsPositionProvider(lm) :
		 		   mode==3 ? new FakePositionProvider(lm) :
		 		   mode==2 ? new SimulatedPositionProvider(lm): 
		 			  null;
	}
 }
