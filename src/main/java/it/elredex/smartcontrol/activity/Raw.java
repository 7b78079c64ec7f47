/*
 * Maps nine names to fixed int constants, 2131034112 to 2131034120 in alphabetical order with no
 * gaps; each value is copied into its readers at compile time.
 */
package it.elredex.smartcontrol.activity;

public final class Raw
{
	public static final int beep=2131034112;
	public static final int beep_ori=2131034113;
	public static final int click=2131034114;
	public static final int click_con_ritardo=2131034115;
	public static final int fuel_alert=2131034116;
	public static final int indicatore_destro=2131034117;
	public static final int indicatore_sinistro=2131034118;
	public static final int start_engine=2131034119;
	public static final int start_engine_old=2131034120;
}
