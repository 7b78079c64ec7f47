/*
 * Static helpers around one boolean of a ProfiloAuto. isMazdaParamNonStandard works out which
 * profile applies and reads its flag, isEnabled is the same check under another name, and
 * showCurrentUnit only forwards to SignatureUtil.
 */
package it.elredex.smartcontrol.utility;

import android.content.Context;

import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.sound.SignatureUtil;

/**
 * The car profile's switch for the non-standard (Mazda, mode 22) parameters: the DPF tab, the DPF
 * regeneration check and those parameters' readings.
 */
public class MazdaParamUtility {

	/**
	 * Reads the switch from the car of the current trip, else from the active car profile.
	 */
	public static boolean isMazdaParamNonStandard() {
		// The current trip's profile comes first; the active profile is the fallback when there is
		// no connection thread, no trip or no profile on the trip.
		ProfiloAuto profiloAuto = null;
		ObdDataThread deviceConnection = SmartControlActivity.deviceConnection;
		if (deviceConnection != null) {
			Viaggio viaggio = deviceConnection.getViaggio();
			if (viaggio != null) {
				profiloAuto = viaggio.getProfiloAuto();
			}
		}
		if (profiloAuto == null) {
			profiloAuto = new ProfiloAutoBO().getActiveProfiloAuto();
		}
		// Boolean.TRUE.equals treats a null flag as false, the same result as a missing profile.
		return profiloAuto != null && Boolean.TRUE.equals(profiloAuto.getAbilitaMazdaParamNonStandard());
	}

	public static boolean isEnabled() {
		return isMazdaParamNonStandard();
	}

	public static void showCurrentUnit(Context context, int n) {
		SignatureUtil.showCurrentUnit(context, n);
	}
}
