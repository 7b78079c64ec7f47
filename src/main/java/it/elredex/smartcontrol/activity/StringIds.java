package it.elredex.smartcontrol.activity;

/**
 * String resource ids with type byte 0x07: 2131165184 is 0x7F070000. One field a string of
 * res/values/strings.xml; tools/pin_ids.py gives a new string the next number and pins them all.
 */
public final class StringIds {
	public static final int app_name=2131165184;
	public static final int b=2131165185;
	public static final int c=2131165186;
	public static final int e=2131165187;
}
