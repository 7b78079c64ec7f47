/*
 * Maps names to fixed int values: 273 public static final fields, listed in alphabetical order of
 * name, whose values climb from 2130837504 to 2130837791 with no value used twice. Each field is a
 * constant variable, so the Java compiler copies its number into every class that reads it; a
 * changed number here only reaches callers after they are recompiled, and the fields can serve as
 * switch case labels. The class keeps no state and has no methods, so nothing ties one field to
 * another except the shared numbering.
 */
package it.elredex.smartcontrol.activity;

/**
 * Being final, the class cannot be extended, so no other type can add fields under this name; it
 * relies on the implicit constructor, and an instance would hold nothing because every field is
 * static.
 */
public final class Drawable2
{
	/**
	 * Lowest value in the class. Each following field is one higher than the one before it except
	 * where a gap is noted below; the 288 numbers from 2130837504 to 2130837791 cover 273 fields,
	 * leaving 15 values that no field here holds.
	 */
	public static final int add=2130837504;
	public static final int applica_filtro_button=2130837505;
	public static final int apply=2130837506;
	public static final int apply_disable=2130837507;
	public static final int attivo=2130837508;
	/**
	 * The five autonomia_rifornimento fields take 2130837509 to 2130837513 in order, but nothing
	 * here makes that spacing a rule; name each field directly rather than reach one by adding an
	 * offset to another, since the gaps below show the step between neighbours is not fixed.
	 */
	public static final int autonomia_rifornimento=2130837509;
	public static final int autonomia_rifornimento_12=2130837510;
	public static final int autonomia_rifornimento_24=2130837511;
	public static final int autonomia_rifornimento_short_12=2130837512;
	public static final int autonomia_rifornimento_short_24=2130837513;
	public static final int autostrada=2130837514;
	public static final int backrepeat=2130837515;
	public static final int backup_db=2130837516;
	public static final int begin_trip=2130837517;
	public static final int blank_24_24=2130837518;
	public static final int blank_32_32=2130837519;
	public static final int bordo_sfumato_bottom=2130837520;
	public static final int bordo_sfumato_bottom_live_data=2130837521;
	public static final int bordo_sfumato_elenco_bottom=2130837522;
	public static final int bordo_sfumato_top_status_bar=2130837523;
	/**
	 * btn_check sorts ahead of the eight btn_dropdown_ fields, which then run 2130837525 to
	 * 2130837532 without a gap.
	 */
	public static final int btn_check=2130837524;
	public static final int btn_dropdown_down_9=2130837525;
	public static final int btn_dropdown_left_only_9=2130837526;
	public static final int btn_dropdown_left_right_collapsed_9=2130837527;
	public static final int btn_dropdown_neither_9=2130837528;
	public static final int btn_dropdown_neither_up_down_9=2130837529;
	public static final int btn_dropdown_right_only_9=2130837530;
	public static final int btn_dropdown_up_9=2130837531;
	public static final int btn_dropdown_up_down_9=2130837532;
	public static final int button_radio=2130837533;
	public static final int button_storico=2130837534;
	public static final int cancella=2130837535;
	public static final int cancella_dati=2130837536;
	public static final int car_battery=2130837537;
	public static final int car_battery_orange=2130837538;
	public static final int car_battery_white=2130837539;
	public static final int carico_motore=2130837540;
	public static final int centra=2130837541;
	public static final int check_ok=2130837542;
	public static final int check_warning=2130837543;
	public static final int checkbox_background_style=2130837544;
	/**
	 * checked_checkbox_24 (2130837545) and unchecked_checkbox_24 (2130837782) sit far apart
	 * because values follow spelling, not pairing, so no offset links the two.
	 */
	public static final int checked_checkbox_24=2130837545;
	public static final int close=2130837546;
	/**
	 * The 24 common_signin_btn_ fields run unbroken from 2130837547 to 2130837570, the icon
	 * variants first and the text variants after, because icon sorts before text.
	 */
	public static final int common_signin_btn_icon_dark=2130837547;
	public static final int common_signin_btn_icon_disabled_dark=2130837548;
	public static final int common_signin_btn_icon_disabled_focus_dark=2130837549;
	public static final int common_signin_btn_icon_disabled_focus_light=2130837550;
	public static final int common_signin_btn_icon_disabled_light=2130837551;
	public static final int common_signin_btn_icon_focus_dark=2130837552;
	public static final int common_signin_btn_icon_focus_light=2130837553;
	public static final int common_signin_btn_icon_light=2130837554;
	public static final int common_signin_btn_icon_normal_dark=2130837555;
	public static final int common_signin_btn_icon_normal_light=2130837556;
	public static final int common_signin_btn_icon_pressed_dark=2130837557;
	public static final int common_signin_btn_icon_pressed_light=2130837558;
	public static final int common_signin_btn_text_dark=2130837559;
	public static final int common_signin_btn_text_disabled_dark=2130837560;
	public static final int common_signin_btn_text_disabled_focus_dark=2130837561;
	public static final int common_signin_btn_text_disabled_focus_light=2130837562;
	public static final int common_signin_btn_text_disabled_light=2130837563;
	public static final int common_signin_btn_text_focus_dark=2130837564;
	public static final int common_signin_btn_text_focus_light=2130837565;
	public static final int common_signin_btn_text_light=2130837566;
	public static final int common_signin_btn_text_normal_dark=2130837567;
	public static final int common_signin_btn_text_normal_light=2130837568;
	public static final int common_signin_btn_text_pressed_dark=2130837569;
	public static final int common_signin_btn_text_pressed_light=2130837570;
	/**
	 * Values here follow the spelling of the names, 2130837571 for consumo_buono up to 2130837577
	 * for consumo_super, so a larger value says nothing beyond a later alphabetical position;
	 * compare these fields only for equality.
	 */
	public static final int consumo_buono=2130837571;
	public static final int consumo_istantaneo=2130837572;
	public static final int consumo_mediocre=2130837573;
	public static final int consumo_mediocre_24=2130837574;
	public static final int consumo_ottimo=2130837575;
	public static final int consumo_pessimo=2130837576;
	public static final int consumo_super=2130837577;
	public static final int coppia_massima=2130837578;
	public static final int costo_viaggio=2130837579;
	/**
	 * Digits sort before the underscore, so cronometro16 (2130837581) and cronometro24
	 * (2130837582) come ahead of cronometro_started (2130837583).
	 */
	public static final int cronometro=2130837580;
	public static final int cronometro16=2130837581;
	public static final int cronometro24=2130837582;
	public static final int cronometro_started=2130837583;
	public static final int cronometro_stoped=2130837584;
	public static final int cronometro_waiting=2130837585;
	public static final int dark_button=2130837586;
	public static final int dark_button_dialog=2130837587;
	/**
	 * dash1 holds 2130837588 and the next field jumps by 4, so 2130837589, 2130837590 and
	 * 2130837591 belong to no field in this class; a lookup by value in that range finds nothing
	 * here.
	 */
	public static final int dash1=2130837588;
	/**
	 * A second gap follows: after 2130837592 the next value is 2130837599, leaving the six numbers
	 * 2130837593 to 2130837598 unassigned in this class.
	 */
	public static final int dash1_old2=2130837592;
	public static final int dettaglio=2130837599;
	public static final int disable_filtro_strada=2130837600;
	public static final int disable_message_info=2130837601;
	public static final int disconnect_elm=2130837602;
	public static final int down=2130837603;
	public static final int down_arrow_bttn=2130837604;
	public static final int dtc_check=2130837605;
	public static final int dtc_solved=2130837606;
	public static final int edittext_background_style=2130837607;
	public static final int enable_message_info=2130837608;
	public static final int end_trip=2130837609;
	public static final int export_csv_32=2130837610;
	public static final int export_csv_48=2130837611;
	public static final int faccina_consumo_24=2130837612;
	public static final int filtri=2130837613;
	public static final int find_car=2130837614;
	public static final int find_car_32=2130837615;
	/**
	 * find_car_32 holds 2130837615 and this field 2130837617, so 2130837616 is unassigned here.
	 */
	public static final int gestione_dtcs=2130837617;
	/**
	 * Another single-value gap: 2130837618 lies between gestione_dtcs and this field.
	 */
	public static final int granata_a_destra=2130837619;
	public static final int granata_a_sinistra=2130837620;
	public static final int home=2130837621;
	public static final int home_dark_button=2130837622;
	/**
	 * home_dark_button holds 2130837622, and this field and horizbar after it skip 2130837623 and
	 * 2130837625, each a one-value gap.
	 */
	public static final int home_dark_button_status=2130837624;
	public static final int horizbar=2130837626;
	public static final int horizbar_consumi=2130837627;
	public static final int horizbar_giri=2130837628;
	public static final int horizbar_potenza=2130837629;
	public static final int horizbar_velocita=2130837630;
	/**
	 * Names starting ic_ sort ahead of icona_ because the underscore sorts before letters, so
	 * ic_viaggi at 2130837663 is directly followed by icona_bluetooth at 2130837664 further down.
	 */
	public static final int ic_disable_speak__32=2130837631;
	public static final int ic_elenco_distributori=2130837632;
	public static final int ic_enable_speak__32=2130837633;
	public static final int ic_fake_if=2130837634;
	public static final int ic_gps=2130837635;
	public static final int ic_gps_32=2130837636;
	public static final int ic_launcher=2130837637;
	public static final int ic_misure=2130837638;
	/**
	 * The four ic_plusone_ fields, 2130837639 to 2130837642, sort medium, small, standard, tall
	 * purely by spelling.
	 */
	public static final int ic_plusone_medium_off_client=2130837639;
	public static final int ic_plusone_small_off_client=2130837640;
	public static final int ic_plusone_standard_off_client=2130837641;
	public static final int ic_plusone_tall_off_client=2130837642;
	public static final int ic_rifornimenti=2130837643;
	public static final int ic_rifornimenti_32=2130837644;
	public static final int ic_riserva_off=2130837645;
	/**
	 * off sorts before on, so ic_riserva_off is 2130837645 and ic_riserva_on 2130837646;
	 * rigenerazione_off and rigenerazione_on, and start_and_stop_off and start_and_stop_on, pair
	 * the same way.
	 */
	public static final int ic_riserva_on=2130837646;
	public static final int ic_soste=2130837647;
	public static final int ic_speak__32=2130837648;
	public static final int ic_splash=2130837649;
	/**
	 * The five ic_status_ fields run 2130837650 to 2130837654 in alphabetical order (idle, ko, ok,
	 * verify, wait), so comparing them with less-than or greater-than tells only spelling order.
	 */
	public static final int ic_status_idle=2130837650;
	public static final int ic_status_ko=2130837651;
	public static final int ic_status_ok=2130837652;
	public static final int ic_status_verify=2130837653;
	public static final int ic_status_wait=2130837654;
	public static final int ic_storico_dtcs=2130837655;
	public static final int ic_storico_rifornimenti=2130837656;
	public static final int ic_tab_consumi=2130837657;
	public static final int ic_tab_cronometro=2130837658;
	public static final int ic_tab_dpf=2130837659;
	public static final int ic_tab_logcodici=2130837660;
	public static final int ic_tab_percorsi=2130837661;
	public static final int ic_tab_prestazioni=2130837662;
	public static final int ic_viaggi=2130837663;
	public static final int icona_bluetooth=2130837664;
	public static final int icona_carburante_prestazioni=2130837665;
	public static final int icona_consumi=2130837666;
	public static final int icona_distributore=2130837667;
	public static final int icona_esci=2130837668;
	public static final int icona_home=2130837669;
	public static final int icona_impostazioni=2130837670;
	public static final int icona_impostazioni_32=2130837671;
	public static final int icona_live_monitor=2130837672;
	public static final int icona_live_monitor_32=2130837673;
	public static final int icona_log_codici=2130837674;
	public static final int icona_prestazioni=2130837675;
	public static final int icona_profili=2130837676;
	public static final int icona_profili_32=2130837677;
	public static final int icona_profili_auto=2130837678;
	public static final int icona_profili_auto_32=2130837679;
	public static final int icona_profili_utente=2130837680;
	public static final int icona_storico=2130837681;
	public static final int icona_storico_32=2130837682;
	/**
	 * icona_storico_32 holds 2130837682 and icona_tcp 2130837684, so 2130837683 is unassigned
	 * here.
	 */
	public static final int icona_tcp=2130837684;
	public static final int icona_terminale=2130837685;
	public static final int image_border=2130837686;
	/**
	 * The three indicatore_direzione_ fields take 2130837687, 2130837688 and 2130837689 for blank,
	 * destra and sinistra, again ordered by spelling.
	 */
	public static final int indicatore_direzione_blank=2130837687;
	public static final int indicatore_direzione_destra=2130837688;
	public static final int indicatore_direzione_sinistra=2130837689;
	public static final int info=2130837690;
	public static final int info_dialog=2130837691;
	public static final int light_button=2130837692;
	public static final int light_dark_button=2130837693;
	public static final int list_item_storico_dtc_selector=2130837694;
	public static final int livello_carburante=2130837695;
	public static final int livello_dpf=2130837696;
	public static final int loading=2130837697;
	public static final int location=2130837698;
	public static final int location48=2130837699;
	public static final int lock=2130837700;
	public static final int lock_disable=2130837701;
	public static final int map_marker=2130837702;
	public static final int map_marker_24=2130837703;
	public static final int map_point_clicable=2130837704;
	public static final int mappa_dettaglio=2130837705;
	public static final int message_info=2130837706;
	public static final int mil_on=2130837707;
	public static final int modalita_eco=2130837708;
	public static final int modalita_mappa=2130837709;
	public static final int modalita_regular=2130837710;
	public static final int modalita_satellite=2130837711;
	public static final int modalita_sportiva=2130837712;
	public static final int modifica=2130837713;
	public static final int navigate=2130837714;
	public static final int navigazione=2130837715;
	public static final int obd_support=2130837716;
	public static final int obd_support_24=2130837717;
	public static final int obd_support_trasparent=2130837718;
	public static final int percentuale_start_and_stop=2130837719;
	public static final int percorrenza=2130837720;
	/**
	 * percorrenza holds 2130837720 and pid_calcolato 2130837722, the last gap in the class; from
	 * here to the end values rise by exactly one per field.
	 */
	public static final int pid_calcolato=2130837722;
	public static final int pid_can=2130837723;
	public static final int pid_configurati_selector=2130837724;
	public static final int play_simulate=2130837725;
	public static final int potenza_max=2130837726;
	public static final int powered_by_google_dark=2130837727;
	public static final int powered_by_google_light=2130837728;
	public static final int preferenze_generali=2130837729;
	public static final int preferenze_obd=2130837730;
	public static final int quadrante_rpm=2130837731;
	public static final int quadrante_rpm_benza=2130837732;
	public static final int quadrante_rpm_hd=2130837733;
	public static final int quadrante_velocita=2130837734;
	public static final int quadrante_velocita_hd=2130837735;
	public static final int radio_selected=2130837736;
	public static final int radio_unselected=2130837737;
	public static final int rec_data=2130837738;
	public static final int remove=2130837739;
	public static final int reset_filtro=2130837740;
	public static final int ricerca=2130837741;
	public static final int richiedi_licenza_promo=2130837742;
	public static final int riempimento_1=2130837743;
	public static final int riempimento_2=2130837744;
	public static final int rigenerazione_off=2130837745;
	public static final int rigenerazione_on=2130837746;
	public static final int riserva_carburante=2130837747;
	public static final int run_24=2130837748;
	public static final int save=2130837749;
	/**
	 * sc_ic_launcher_notify_bar is sorted under its full name, which starts with s, so it sits
	 * between save and segnalazione rather than among the ic_ fields.
	 */
	public static final int sc_ic_launcher_notify_bar=2130837750;
	public static final int segnalazione=2130837751;
	public static final int select_item=2130837752;
	public static final int select_item_old=2130837753;
	public static final int seleziona_pids=2130837754;
	public static final int sfondo=2130837755;
	public static final int sfondo_blue=2130837756;
	public static final int sfondo_gray=2130837757;
	public static final int sfondo_quadranti=2130837758;
	public static final int sfondo_status_bar=2130837759;
	public static final int smartcontrol_started=2130837760;
	public static final int sound_icon_32=2130837761;
	public static final int spinner_background_style=2130837762;
	public static final int splash_lightblue=2130837763;
	public static final int splashscreen=2130837764;
	public static final int start_and_stop_off=2130837765;
	public static final int start_and_stop_on=2130837766;
	public static final int start_and_stop_tab=2130837767;
	public static final int storico_viaggi=2130837768;
	public static final int storico_viaggi_old=2130837769;
	public static final int strada_extraurbana=2130837770;
	public static final int strada_urbana=2130837771;
	/**
	 * tab_bg_selected, tab_bg_selector and tab_bg_unselected take three consecutive values,
	 * 2130837772 to 2130837774, in spelling order.
	 */
	public static final int tab_bg_selected=2130837772;
	public static final int tab_bg_selector=2130837773;
	public static final int tab_bg_unselected=2130837774;
	public static final int tab_landscape_left_button=2130837775;
	public static final int tab_landscape_right_button=2130837776;
	public static final int tab_text_selector=2130837777;
	/**
	 * The three temp_liquido_raffreddamento_ fields also follow spelling: bassa, medio_bassa and
	 * medio_regime give 2130837778, 2130837779 and 2130837780.
	 */
	public static final int temp_liquido_raffreddamento_bassa=2130837778;
	public static final int temp_liquido_raffreddamento_medio_bassa=2130837779;
	public static final int temp_liquido_raffreddamento_medio_regime=2130837780;
	public static final int titolo_dettaglio_selector=2130837781;
	public static final int unchecked_checkbox_24=2130837782;
	public static final int up=2130837783;
	public static final int up_arrow_bttn=2130837784;
	public static final int vai_al_forum=2130837785;
	public static final int vai_al_forum_old=2130837786;
	public static final int velocita_media=2130837787;
	public static final int viaggi_ritorno=2130837788;
	public static final int vin_barcode=2130837789;
	public static final int warning=2130837790;
	/**
	 * Highest value in the class, 2130837791. It stays below 2130903040, the lowest value in
	 * Layout, and Raw and MenuItem2 start higher still, so a number from this class never equals
	 * one from Layout, MenuItem2 or Raw.
	 */
	public static final int warning_dtc_permanent=2130837791;
}
