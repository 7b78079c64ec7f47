/*
 * Loads one typeface from the app's assets and keeps it in a static field so later calls return
 * the same object. loadTypeface returns null when fontsEnabled is false. Otherwise it returns the
 * cached typeface, or it picks an asset file by a fixed index through a switch and stores the
 * result. A load that throws leaves the cache null, so the next call tries again.
 */
package it.elredex.smartcontrol.utility;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtil {
	/**
	 * Global switch read on every call. Setting it to false makes loadTypeface return null even
	 * when a typeface is already cached, because this check comes before the cache lookup.
	 */
	public static boolean fontsEnabled = true;
	
	/**
	 * Shared by all callers and null until a createFromAsset call succeeds. Nothing in this class
	 * clears it, so once a typeface is cached the index in loadTypeface no longer matters.
	 */
	static Typeface cachedTypeface = null;
	
	/**
	 * Uses the Context only to reach its AssetManager, and the context is not stored.
	 */
	public static Typeface loadTypeface(Context context) {
		if (!fontsEnabled) return null;
		if (cachedTypeface != null) return cachedTypeface;
		// index of the font in use
		int count = 35;
		// With count fixed at 35, only the case 35 branch runs. Each case maps an index from 0 to
		// 36 to one asset file name, and any index outside that range falls to default and returns
		// null.
		switch(count) {
			// Every case follows the same pattern: it calls createFromAsset with a name under the
			// assets root, then breaks out of the switch both on success and on any exception. A
			// missing or unreadable file therefore yields null, and no other font is tried.
			case 0:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Crystal.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 1:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "ROBOTECH GP.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 2:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "GetVoIP Grotesque.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 3:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Unvoll.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 4:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Fold.otf");
				break;
			} catch (Exception e) {
				break;
			}
			case 5:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Hobby-of-night.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 6:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Segment14.otf");
				break;
			} catch (Exception e) {
				break;
			}
			case 7:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "K.O. Activista Font.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 8:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Unique.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 9:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Classic Robot.otf");
				break;
			} catch (Exception e) {
				break;
			}
			case 10:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Handful of Nothing.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 11:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "rimouski sb.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 12:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "CO1251BI.TTF");
				break;
			} catch (Exception e) {
				break;
			}
			case 13:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "monofonto.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 14:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Crysta.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 15:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "DS-DIGI.TTF");
				break;
			} catch (Exception e) {
				break;
			}
			case 16:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "LiquidCrystal-Normal.otf");
				break;
			} catch (Exception e) {
				break;
			}
			case 17:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "LCD-N___.TTF");
				break;
			} catch (Exception e) {
				break;
			}
			case 18:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "digitalism.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 19:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Another X Display tfb.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 20:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "jd_bagues.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 21:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "segmental.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 22:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "morning sunshine.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 23:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "franklin33becker.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 24:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "good times rg.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 25:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "expressway rg.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 26:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "digital-7.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 27:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "TickingTimebombBB.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 28:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "SF Digital Readout Heavy.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 29:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "HURTM___.otf");
				break;
			} catch (Exception e) {
				break;
			}
			case 30:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "schutzgitterhausgrotesk_nbp.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 31:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Flow.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 32:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Futura-Book.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 33:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Digital Sans EF Medium.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			case 34:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Orbitron-Regular.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			// The branch chosen by count, and the Typeface it creates becomes the cached value for
			// every later call.
			case 35:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Exo2-Light.ttf");
				break;
			} catch (Exception e) {
				// Swallowing the exception keeps cachedTypeface null, so the caller gets null and
				// the next call repeats the asset lookup.
				break;
			}
			case 36:try {
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "CYCLE.ttf");
				break;
			} catch (Exception e) {
				break;
			}
			// Reached only for an index below 0 or above 36, and it leaves the cache untouched.
			default:
				break;
		}		
		
		// Returns the newly cached typeface, or null if the chosen asset failed to load, so
		// callers must handle null both here and in the disabled case.
		return cachedTypeface;
	}
	
}
