/*
 * Maps 11 names to fixed int constants, 2131427328 to 2131427338 with no gaps, in alphabetical
 * order; menu comes first because every other name begins with menu_.
 */
package it.elredex.smartcontrol.activity;

public final class MenuItem2
{
	public static final int menu=2131427328;
	public static final int menu_dettaglio_viaggio=2131427329;
	public static final int menu_elenco_profili_auto=2131427330;
	public static final int menu_elenco_profili_utente=2131427331;
	public static final int menu_home=2131427332;
	public static final int menu_live_data=2131427333;
	public static final int menu_modifica_profilo_auto=2131427334;
	public static final int menu_modifica_profilo_utente=2131427335;
	public static final int menu_profili=2131427336;
	public static final int menu_storico=2131427337;
	public static final int menu_tipologia_strada_filtro=2131427338;
}
