/*
 * Maps 65 names to fixed int values, listed in alphabetical order and rising from 2130903040 to
 * 2130903105 with one unused number. Each field is a constant variable that the Java compiler
 * copies into the classes that read it, so callers must be recompiled to see a changed value.
 */
package it.elredex.smartcontrol.activity;

public final class Layout
{
	/**
	 * Lowest value here, 2130903040, which is above every value in Drawable2 and below every value
	 * in Raw and MenuItem2, so these four tables never share a number.
	 */
	public static final int check_dtcs=2130903040;
	public static final int consumitab=2130903041;
	public static final int custom_dialog_box=2130903042;
	public static final int custom_status_bar_background_colors=2130903043;
	public static final int data_periodo_dialog=2130903044;
	public static final int data_rifornimento_dialog=2130903045;
	public static final int dettaglio_distributore_dialog=2130903046;
	public static final int dettaglio_messaggio_dialog=2130903047;
	public static final int dettaglio_misura_prestazione_dialog=2130903048;
	public static final int dettaglio_parametri_letti_mappa_dialog=2130903049;
	public static final int dettaglio_rifornimento_dialog=2130903050;
	public static final int dettaglio_sosta_dialog=2130903051;
	public static final int dettaglio_totali_viaggi_dialog=2130903052;
	public static final int dettaglio_viaggio_dialog=2130903053;
	public static final int dpftab=2130903054;
	public static final int dtcs=2130903055;
	public static final int elenco_dtcs=2130903056;
	public static final int elenco_messaggi=2130903057;
	public static final int elenco_profili_auto=2130903058;
	public static final int elenco_profili_utente=2130903059;
	public static final int elenco_valori_pid=2130903060;
	public static final int filtro_data_profilo=2130903061;
	public static final int filtro_distributori=2130903062;
	public static final int home=2130903063;
	/**
	 * home holds 2130903063 and home_low_res 2130903065; 2130903064 is the one number in this
	 * range that no field here holds.
	 */
	public static final int home_low_res=2130903065;
	public static final int inserimento_rifornimento=2130903066;
	public static final int legenda_consumi_dialog=2130903067;
	public static final int legenda_stile_di_guida_dialog=2130903068;
	public static final int legenda_tipologia_strada_dialog=2130903069;
	public static final int livemonitor=2130903070;
	public static final int livemonitor_cronometro=2130903071;
	/**
	 * The _768hp suffix sorts after the shorter name, so livemonitor_cronometro_768hp directly
	 * follows livemonitor_cronometro at 2130903072; performancetab and performancetab_768hp pair
	 * the same way at 2130903080 and 2130903081.
	 */
	public static final int livemonitor_cronometro_768hp=2130903072;
	public static final int livemonitor_percorsi=2130903073;
	public static final int livemonitor_pid_configurati=2130903074;
	public static final int livemonitor_pid_supportati=2130903075;
	public static final int main=2130903076;
	public static final int message_dialog=2130903077;
	public static final int modifica_profilo_auto=2130903078;
	public static final int modifica_profilo_utente=2130903079;
	public static final int performancetab=2130903080;
	public static final int performancetab_768hp=2130903081;
	public static final int preferenze=2130903082;
	public static final int preferenze_tab=2130903083;
	public static final int preferenze_tab_checkbox_row=2130903084;
	public static final int preferenze_tab_edittext_dialog=2130903085;
	public static final int preferenze_tab_edittext_row=2130903086;
	public static final int preferenze_tab_spinner_row=2130903087;
	public static final int profili=2130903088;
	public static final int ricerca_distributori=2130903089;
	public static final int rifornimenti=2130903090;
	public static final int spinner_item=2130903091;
	public static final int spinner_item_inserimento_rifornimento=2130903092;
	public static final int splash_screen=2130903093;
	public static final int start_and_stop_tab=2130903094;
	public static final int status_bar=2130903095;
	public static final int storico=2130903096;
	public static final int storico_dtcs=2130903097;
	public static final int storico_messaggi=2130903098;
	public static final int storico_misure=2130903099;
	public static final int storico_rifornimenti=2130903100;
	public static final int storico_soste=2130903101;
	public static final int storico_viaggi=2130903102;
	public static final int tab_indicator=2130903103;
	public static final int title_popup_dialog=2130903104;
	/**
	 * Highest value here; 65 fields across the 66 numbers from 2130903040 to 2130903105 account
	 * for the single gap after home.
	 */
	public static final int titlebar=2130903105;
}
