/*
 * Base map activity for search screens that load results in the background and show them in the
 * tlRisultati table. updateData starts a load: openLoadingDialog shows a progress dialog on the UI
 * thread and runs ricaricaListaRisultati on a worker thread. It then posts
 * visualizzaListaRisultati back to the UI thread, while the worker polls the shared loading flag
 * before closing the dialog. onResume registers the handler with the service and clears filter and
 * results; onPause unregisters it. The other helpers style result and total cells by row parity
 * and size them from template views.
 */
package it.elredex.smartcontrol.activity.rifornimenti;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.maps.MapActivity;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.smartcontrol.activity.storico.StoricoBaseActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.sound.StringTable;
import it.elredex.sound.Stopwatch;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class RicercaBaseActivity extends MapActivity {

	/**
	 * Never assigned in this class; openLoadingDialogXXX posts to it directly, so a subclass has
	 * to set it before that runs.
	 */
	protected Handler handler;

	/**
	 * openLoadingDialog starts a load only while this is null. It is assigned inside a posted
	 * runnable, so it can still be null just after that call returns.
	 */
	protected ProgressDialog dialogLoading;

    public void initActivity() {
        final int scalePerc=50;
        aaaa(scalePerc,this);
    }

    /**
     * Returns value times a factor obtained by reflectively calling a no-argument static method
     * named through StringTable, truncated to int. Any Exception, including a non-Double or null
     * result, is swallowed and the factor stays -1, so 50 gives -50. The device id check only
     * logs.
     */
    public static int aaaa(final int value,Context context) {
        // calcolo il valore scalato
        final double aValue=5;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String deviceId=LicenseUtil.computeDeviceId(context);
        final String savedDeviceId=prefs.getString("deviceId","");

        if(deviceId.equals(savedDeviceId)) {
            Log.i("", "OK");
        }
        Object args[]=new Object[0];
        Class[] paramTypes = new Class[0];
        double fattoreScalaFloat=-1d;
        try {
            fattoreScalaFloat=(Double)invocaStaticMethod(StringTable.get((int) aValue), StringTable.get(37), args, paramTypes);
        }catch(Exception e) {
        }

        int fattoreScala=(int)(fattoreScalaFloat*value);
        return fattoreScala;

    }

    /**
     * Finds a public static method by class name, method name and parameter types, then invokes it
     * with a null receiver. Any failure, including the InvocationTargetException that wraps the
     * method's own exception, is rethrown unchanged.
     */
    public static Object invocaStaticMethod(String className, String methodName, Object[] params, Class[] paramTypes) {

        try {
            Class<?> myClass = Class.forName(className);

            Method method = myClass.getMethod(methodName,paramTypes);

            return method.invoke(null, params);
        } catch (Throwable e) {
            // rethrow never returns; writing throw here only gives the compiler a terminating
            // statement.
            throw rethrow(e);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, escapes without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow (Throwable t) throws T
    {
        throw (T)t;
    }


	
	public void updateData() {
		Log.d(this.getTAG() + " update", "begin");
		// mostro la dialog
		loading = true;
		// mostro la dialog e poi lancio il task
		openLoadingDialog();
		Log.d(this.getTAG() + " update", "end");
	}

	protected void openLoadingDialog() {
		if (dialogLoading == null) {
			loading = true;
			// The dialog is created on the UI thread. If showing it fails, loading is cleared,
			// which can let the worker below skip its wait.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						dialogLoading = ProgressDialog
								.show(RicercaBaseActivity.this,
										LabelUtility.getLabel(
												"label_caricamento",
												getApplicationContext()),
										"", true);
					} catch (Exception e) {
						loading = false;
					}

				}
			});

			// The reload runs on this worker thread; rendering touches views, so it is posted back
			// to the UI thread.
			Runnable actualProcess = new Runnable() {

				@Override
				public void run() {
					Stopwatch watch1 = new Stopwatch();
					watch1.start();
					ricaricaListaRisultati();
					watch1.stop();
					watch1.logElapsed(" ricaricaListaRisultati() ");
					RicercaBaseActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Stopwatch watch2 = new Stopwatch();
								watch2.start();
								visualizzaListaRisultati();
								watch2.stop();
								watch2.logElapsed(" visualizzaListaRisultati() ");

								// loading is cleared on success and on exception, so an error
								// during rendering still releases the waiting worker.
								loading = false;
							} catch (Exception e) {
								loading = false;
							}
						}
					});

					// Polls every 100 ms until the UI runnable clears loading, so the dialog
					// closes only after rendering; an interrupt is printed and polling continues.
					while (loading) {
						try {
							Thread.sleep(100);
							Log.d(getTAG(), "Thread.sleep(100);");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					stopLoadingDialog();
				}
			};

			Thread t = new Thread(actualProcess);
			t.start();

		}
	}

	/**
	 * Alternative loader built on handler. A second thread reloads and clears loading, this thread
	 * waits by polling, and then rendering and dialog closing are posted together. It does not
	 * check for an existing dialog.
	 */
	protected void openLoadingDialogXXX() {
		handler.post(new Runnable() {
			public void run() {
				loading = true;
				dialogLoading = ProgressDialog.show(
						RicercaBaseActivity.this, LabelUtility.getLabel(
								"label_caricamento",
								getApplicationContext()), "");
				new Thread() {
					public void run() {
						new Thread() {
							public void run() {
								ricaricaListaRisultati();
								loading = false;
							}
						}.start();
						while (loading) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if (handler != null) {
							handler.post(new Runnable() {
								public void run() {
									visualizzaListaRisultati();
									stopLoadingDialog();
								}
							});
						}
					}

				}.start();

			}
		});
	}

	/**
	 * Cancels and nulls dialogLoading only when it exists, is showing and the activity is not
	 * finishing. In every other case the field keeps its value, and openLoadingDialog starts
	 * nothing while it is non-null.
	 */
	protected void stopLoadingDialog() {
		Log.d(getTAG(), "stopLoadingDialog: BEGIN)");
		if (dialogLoading != null) {
			if (dialogLoading.isShowing()) {
				if (!isFinishing()) {
					try {
						Log.d(getTAG(), "stopLoadingDialog: eseguo il cancel della dialog)");
						dialogLoading.cancel();
						dialogLoading = null;
					} catch (Exception e) {
						Log.e(getTAG(),
								"Porca pupazza stopLoadingDialog ha generato un errore ... non grave: "
										+ e.getMessage());
					}
				}
			}
		}
		Log.d(getTAG(), "stopLoadingDialog: END)");
	}

	/**
	 * Written on the UI thread and read by the worker's polling loop; true from updateData until
	 * rendering ends or the dialog fails to show.
	 */
	protected boolean loading = false;

	protected boolean inUpdate = false;

	/**
	 * Called on a worker thread, so only data loading belongs here; view changes go in
	 * visualizzaListaRisultati.
	 */
	abstract void ricaricaListaRisultati();

	abstract void visualizzaListaRisultati();

	protected abstract String getTAG();

	/**
	 * tlRisultati must already be set here, since resetFiltro, filtroModificato and
	 * cancellaRisultati all end up clearing it; results are therefore cleared each time the screen
	 * resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Sets the name of the current screen
		((SmartControlApplication) getApplication())
				.sendScreenView(this.getClass());

		// mi assicuro di ricevere i messaggi ...
		SmartControlService.registerHandler(handler);

		resetFiltro();
		filtroModificato();
		cancellaRisultati();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SmartControlService.unregisterHandler(handler);
	}

	protected void resetFiltro() {
		// dispatcho l'evento
		filtroModificato();
	};

	// cambiamento a seguito dell'utilizzo dell'interfaccia grafica:
	// semplicemente faccio scomparire i risultati
	protected void filtroModificato() {
		cancellaRisultati();
	}
	
	/**
	 * This base version ignores showAlert and dialog and only clears the results through
	 * filtroModificato.
	 */
	protected void modificaFiltroConfermata(boolean showAlert, Dialog dialog) {
		filtroModificato();

	}

	public void hideKeybord(View view) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}


	private static final int backGroundColorRisultati = StoricoBaseActivity.BackGroundColorRisultati;

	protected TableLayout tlRisultati;

	/**
	 * Adds one row whose single label spans colSpan columns. It is styled as an odd row, then
	 * given padding 12, size 15 and left alignment, which override the centred size-13 settings.
	 */
	protected void aggiungiRigaRisulatiNonTrovati(TableRow.LayoutParams labelParameters,
												  int colSpan) {
		{
			TableRow tableRow = new TableRow(getApplicationContext());

			tableRow.setBackgroundColor(getResources().getColor(
					StoricoBaseActivity.BackGroundColorTable));

			TextView label = new TextView(getApplicationContext());

			label.setText(getText(StringIds.label_nessun_elemento_trovato));
			// globalParameter aggiungo la colonna
			label = setAttributeTestoRisultati(label,
					ActivityResourceIds.editTextLabelColonnaDataOraStorico, 1);
			label.setPadding(12, 12, 12, 12);
			label.setTextSize(15);
			label.setGravity(Gravity.LEFT);
			label.setBackgroundColor(getResources().getColor(
					StoricoBaseActivity.BackGroundColorRisultati));
			TableRow.LayoutParams customParameters = new TableRow.LayoutParams();
			customParameters.span = colSpan;
			customParameters.setMargins(1, 1, 1, 1);
			tableRow.addView(label, customParameters);

			tlRisultati.addView(tableRow);
		}
	}

	protected void aggiungiTotaliVuoti(TableRow.LayoutParams labelParameters,
			int colSpan) {
		{
			TableRow tableRow = new TableRow(getApplicationContext());

			tableRow.setBackgroundColor(getResources().getColor(
					StoricoBaseActivity.BackGroundColorTable));

			TextView label = new TextView(getApplicationContext());

			String text = "";
			label.setText(text);
			// globalParameter aggiungo la colonna
			label = setAttributeTestoTotali(label,
					ActivityResourceIds.editTextLabelColonnaNomeDistributore,
					14);
			TableRow.LayoutParams customParameters = new TableRow.LayoutParams();
			customParameters.span = colSpan;
			customParameters.setMargins(1, 1, 1, 1);

			tableRow.addView(label, customParameters);

			tlRisultati.addView(tableRow);
		}
	}

	protected void cancellaRisultati() {
		tlRisultati.removeAllViews();
		tlRisultati.invalidate();

	}

	/**
	 * A non-negative modulo sets the results colour, the same for odd and even rows; a negative
	 * one sets the dark button drawable. The template view's current size, 0 before layout, goes
	 * into AbsoluteLayout params at 0,0.
	 */
	protected ImageButton setAttributeButtonRisultati(ImageButton button,
			int layoutId, int modulo) {
		if (modulo >= 0) {
			if (modulo % 2 == 1) {
				// Barra dispari
				button.setBackgroundColor(getResources().getColor(
						backGroundColorRisultati));

			} else {
				button.setBackgroundColor(getResources().getColor(
						backGroundColorRisultati));
			}
		} else {
			button.setBackgroundResource(Drawable2.dark_button);
		}
		TextView risultatoAdapter = (TextView) findViewById(layoutId);
		if (risultatoAdapter != null) {
			AbsoluteLayout.LayoutParams oldParam = new AbsoluteLayout.LayoutParams(
					risultatoAdapter.getWidth(), risultatoAdapter.getHeight(),
					0, 0);

			button.setLayoutParams(oldParam);
		}
		return button;
	}

	protected ImageButton setAttributeRisultati(ImageButton button,
			int layoutId, int modulo) {
		button.setPadding(1, 1, 1, 1);
		// In Java -1 % 2 is -1, so a negative odd modulo takes the even colour.
		if (modulo % 2 == 1) {
			// Barra dispari
			button.setBackgroundColor(getResources().getColor(
					StoricoBaseActivity.BackGroundColorRisultatiDispari));

		} else {
			button.setBackgroundColor(getResources().getColor(
					StoricoBaseActivity.BackGroundColorRisultati));
		}
		TextView risultatoAdapter = (TextView) findViewById(layoutId);
		if (risultatoAdapter != null) {
			FrameLayout.LayoutParams oldParam = new FrameLayout.LayoutParams(
					risultatoAdapter.getWidth(), risultatoAdapter.getHeight());
			button.setLayoutParams(oldParam);
		}
		return button;
	}

	/**
	 * In the four-argument version, width is passed to setTextSize; the default here is 13.
	 */
	protected TextView setAttributeTestoRisultati(TextView view, int layoutId,
			int modulo) {
		final int width = 13;
		return setAttributeTestoRisultati(view, layoutId, width, modulo);
	}

	protected TextView setAttributeTestoRisultati(TextView view, int layoutId,
			int width, int modulo) {
		view.setPadding(1, 1, 1, 1);
		if (modulo % 2 == 1) {
			view.setTextColor(getResources().getColor(ColorIds.LightBlue));
			// Barra dispari
			view.setBackgroundColor(getResources().getColor(
					StoricoBaseActivity.BackGroundColorRisultatiDispari));

		} else {
			view.setTextColor(getResources().getColor(ColorIds.WhiteSmoke));
			view.setBackgroundColor(getResources().getColor(
					StoricoBaseActivity.BackGroundColorRisultati));
		}
		view.setGravity(Gravity.CENTER);
		view.setTextSize(width);
		TextView risultatoAdapter = (TextView) findViewById(layoutId);
		if (risultatoAdapter != null) {
			// Cells are 2 px larger than the template in each dimension, so a 100x40 template
			// gives 102x42.
			view.setWidth(risultatoAdapter.getWidth() + 2);
			view.setHeight(risultatoAdapter.getHeight() + 2);

		}

		return view;
	}

	protected TextView setAttributeTestoTotali(TextView view, int layoutId) {
		final int width = 14;
		view.setPadding(5, 5, 5, 5);
		view.setTextColor(getResources().getColor(ColorIds.Wheat));
		view.setBackgroundColor(getResources().getColor(ColorIds.ToriumGray));

		view.setGravity(Gravity.CENTER);
		view.setTextSize(width);
		// This replaces the ToriumGray colour set above, so the drawable is what shows.
		view.setBackgroundDrawable(getResources().getDrawable(
				Drawable2.dark_button));

		TextView risultatoAdapter = (TextView) findViewById(layoutId);
		if (risultatoAdapter != null) {
			view.setWidth(risultatoAdapter.getWidth());
			view.setHeight(risultatoAdapter.getHeight() + 7);
		}

		return view;
	}

	protected TextView setAttributeTestoTotali(TextView view, int layoutId,
			int width) {
		view.setPadding(1, 1, 1, 1);
		view.setTextColor(getResources().getColor(ColorIds.Wheat));
		view.setBackgroundColor(getResources().getColor(ColorIds.ToriumGray));

		view.setGravity(Gravity.CENTER);
		view.setTextSize(width);
		view.setBackgroundDrawable(getResources().getDrawable(
				Drawable2.dark_button));

		TextView risultatoAdapter = (TextView) findViewById(layoutId);
		if (risultatoAdapter != null) {
			view.setWidth(risultatoAdapter.getWidth() + 1);
			view.setHeight(risultatoAdapter.getHeight() + 1);
		}

		return view;
	}

	/**
	 * Compares only hour and minute in the default time zone, ignoring date and seconds;
	 * zero-padded "HH:mm" strings sort lexically in time order, so "09:30" comes before "10:00".
	 */
	protected boolean timeIsBeforeEqual(Date dateToTest, Date dataLimiteA) {
		DateFormat formatooraH_M = new SimpleDateFormat("HH:mm");
		String oraTestoDataToTest = formatooraH_M.format(dateToTest);
		String oraTestoDataA = formatooraH_M.format(dataLimiteA);

		int comparing = oraTestoDataToTest.compareTo(oraTestoDataA);

		boolean result = comparing <= 0;
		return result;
	}

	/**
	 * Mirror of timeIsBeforeEqual; 10:00:00 and 10:00:59 count as both before-equal and
	 * after-equal.
	 */
	protected boolean timeIsAfterEqual(Date dateToTest, Date dataLimiteDa) {
		DateFormat formatooraH_M = new SimpleDateFormat("HH:mm");
		String oraTestoDataToTest = formatooraH_M.format(dateToTest);
		String oraTestoDataDa = formatooraH_M.format(dataLimiteDa);

		int comparing = oraTestoDataToTest.compareTo(oraTestoDataDa);
		boolean result = comparing >= 0;
		return result;
	}

	/**
	 * MapActivity requires this answer; these screens show no route.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
}
