/*
 * Shows a vehicle trip on a map as a colour-coded line with markers, either live while a trip is
 * being recorded or for a stored trip opened by id. onResume registers the handler, clears
 * routePercorsoComplessivo and opens the loading dialog, whose background thread loads the full
 * route for the value picked in the spinner; when it ends, the main thread runs onMoveMap.
 * onMoveMap rebuilds route, a thinned copy of the full route limited to an area three screens wide
 * around the view, clears the map and redraws segments, event markers and start and finish icons,
 * and every camera change repeats this. While live, the handler appends each new fix and reading
 * to the full route and recentres the camera when the map is locked. Each marker is tied to an
 * index, a title and a snippet through three hash maps, which onTap reads to build a detail dialog
 * with a Street View shortcut.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import it.elredex.smartcontrol.activity.events.BaseActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.maps.GeoPoint;

import it.elredex.model.Measurement;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.ConsumoClassifier;
import it.elredex.smartcontrol.bo.ConsumoLevel;
import it.elredex.smartcontrol.bo.PidRegistratiBO;
import it.elredex.smartcontrol.bo.TripEventManager;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.MisuraPrestazione;
import it.elredex.smartcontrol.dao.PidRegistrato;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.geocode.GeoData;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.FontUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.MazdaParamUtility;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.sound.NumberUtil;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PercorsiActivity extends BaseActivity {

	private static final String TAG = "PercorsiActivity";

	// constants

	public static final int POSIZIONE_VALORE_CONSUMO_SPINNER = 0;

	/**
	 * Together with position 0 above, these are the spinner indexes that getPidDaLeggere and
	 * getColorForValue test, so the spinner's entries must stay in this order.
	 */
	public static final int POSIZIONE_VALORE_VELOCITA_SPINNER = 1;

	public static final int POSIZIONE_VALORE_CARICO_SPINNER = 2;

	/**
	 * Speed bands in getColorForValue use these road-type colours; any value at or above the top
	 * band gets colorOltreAutostrada.
	 */
	private static final int colorAutostrada = Color.GREEN;

	private static final int colorExtraurbano = Color.BLUE;

	private static final int colorOltreAutostrada = Color.RED;

	private static final int colorUrbano = Color.WHITE;

	/**
	 * Five-step scale from worst to best, used for the consumption classes and for the load bands;
	 * colorLow is also the fallback whenever no band is chosen.
	 */
	private static final int colorLow = Color.rgb(245, 0, 0); // Red

	private static final int colorMediumLow = Color.rgb(100, 0, 0); // dark red

	private static final int colorMedium = Color.rgb(255, 153, 0); // orange

	private static final int colorMediumHigh = Color.rgb(0, 100, 0); // dark green

	private static final int colorHigh = Color.rgb(0, 245, 0);// Green

	// variables

	// map

	Viaggio viaggio;

	/**
	 * Makes the handler skip a new position event while an earlier one is still being handled; the
	 * finally block resets it even when handling throws.
	 */
	boolean inUpdate = false;

	/**
	 * Thinned, view-limited copy of the route that is actually drawn. Every onMoveMap replaces it,
	 * and marker indexes and onTap refer to its lists.
	 */
	GeoData route = null;

	/**
	 * Full route of the trip: parallel lists of points, values and dates, plus parallel lists of
	 * event points, names and times. The loading thread sets it, onResume nulls it and the live
	 * handler extends it.
	 */
	GeoData routePercorsoComplessivo = null;

	/**
	 * While true, displayCurrentPosition keeps moving the camera to the newest point; finished
	 * trips and the start buttons turn it off.
	 */
	boolean islockedMappa = true;

	/**
	 * true shows map type 1 and false type 2; only the mode button changes it.
	 */
	boolean modalitaMappa = true;

	/**
	 * Reference average consumption copied from the trip in onMoveMap; while it is null
	 * getColorForValue returns colorLow in every mode.
	 */
	private Double consumoMedioProfilo = null;

	/**
	 * True while a background route load runs; the waiter thread in openLoadingDialog polls it,
	 * and the spinner listener starts a new load only when it is false.
	 */
	protected boolean loading = false;

	/**
	 * Minimum step in microdegrees between two kept points, one 75th of the visible span; set by
	 * onMoveMap.
	 */
	private int precisioneLati = 0;

	private int precisioneLongi = 0;

	private final int ZOOM_LEVEL = 16;

	/**
	 * Marker icons created once in onCreate and reused on every redraw.
	 */
	private BitmapDescriptor iconMapPointClicable;

	private BitmapDescriptor iconMapMarker;

	private BitmapDescriptor iconCronometro24;

	// UI

	GoogleMap mapView;

	Spinner spinnerValoreVisualizzare;

	ImageView buttonLock;

	ImageView buttonCentra;

	ImageView buttonModalitMappa;

	private ImageView buttonPosizionePartenza;

	private ImageView buttonPosizioneArrivo;

	private ImageView buttonPosizionePartenzaLive;

	// handler and dialog

	Handler handler = new Handler() {
		// Dispatches on the serializable "evento" in the message bundle: a new position, a
		// performance measurement, or otherwise a bundle holding "route". Any other message is
		// ignored, and every exception or error is only logged so one bad message cannot break
		// later ones.
		public synchronized void handleMessage(Message msg) {
			try {
				final Bundle data = msg.getData();

				EventType evento = (EventType) data.getSerializable("evento");

				if (evento != null && evento.equals(EventType.NuovaPosizioneDisponibile)) {
					Log.d(TAG, "eventoGestoreOBDII: " + evento);
					// A message that arrives while a previous position is still being handled is
					// dropped, not queued.
					if (!inUpdate) {
						inUpdate = true;
						try {
							Location location = SmartControlActivity.deviceConnection.getCurrentLocation();

							Log.d(TAG, "location: " + location);
							// Until a drawn route exists, the trip is fetched from the connection,
							// the map is rebuilt and the camera is centred on the first point.
							if (route == null) {
								if (viaggio == null) {
									viaggio = SmartControlActivity.deviceConnection.getViaggio();
								}
								onMoveMap();
								setFirstPoint();
							}
							if (location != null) {
								if (routePercorsoComplessivo != null) {
									// A fresh reading of the spinner's pid is stored with the
									// point and its start date, so the points, values and dates
									// lists of the full route grow together and keep the same
									// length.
									Measurement measurement = SmartControlActivity.deviceConnection
											.getParameter(getPidDaLeggere());

									// Degrees are stored as integer microdegrees: 45.123456
									// becomes 45123456, and the cast drops any further digits.
									GeoPoint p = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location
											.getLongitude() * 1E6));
									routePercorsoComplessivo.addGeoPoint(p);
									routePercorsoComplessivo.getValues().add(Double.valueOf(measurement.getValue()));
									routePercorsoComplessivo.addDate(measurement.getStartDate());
								}
								// display only on position change
								if (lastLocationDraw == null || location.getLatitude() != lastLocationDraw.getLatitude()
										|| location.getLongitude() != lastLocationDraw.getLongitude()) {
									// Redrawing only when the fix differs from the last drawn one
									// avoids work while the vehicle stands still; the point has
									// already been appended above either way.
									displayCurrentPosition();
									lastLocationDraw = location;
								}
							}

						} finally {
							inUpdate = false;
						}
					}
				} else {
					// A performance measurement is only placed when the trip is GPS-only or the
					// measurement is not GPS-based. It goes at the position recorded at its start
					// time and is labelled with event template 4 filled with the formatted measure
					// and result.
					if (evento != null && evento.equals(EventType.AggiornamentoMisurazionePrestazioni)) {
						MisuraPrestazione misura = (MisuraPrestazione) data
								.getSerializable("misuraPrestazioni");
						if (misura != null) {
							TripManager manager = new TripManager();
							if (misura.getViaggio().getSoloGPS()
									|| !misura.getConfigurazioneMisura().isMisurazioneGPS()) {
								Date tsEvento = misura.getTsInizioMisura();
								Location location = manager.getLocationAt(viaggio, tsEvento);
								if (location != null) {
									GeoPoint p = new GeoPoint((int) (location.getLatitude() * 1E6),
											(int) (location.getLongitude() * 1E6));

									TripEventManager manager2 = new TripEventManager(getApplicationContext());
									String formatEvent = manager2.getEventTemplate(4L);

									String formatPerformance = LabelUtility.formatPerformance(misura,
											getApplicationContext());
									String formatMisura = LabelUtility.formatMeasure(
											misura.getConfigurazioneMisura(), getApplicationContext());
									String descrizioneEvento = MessageFormat.format(formatEvent, formatMisura,
											formatPerformance);

									// Appending to the three event lists together keeps index i of
									// points, names and times on the same event; it appears on the
									// map after the next onMoveMap.
									routePercorsoComplessivo.addRoutePoint(p);
									routePercorsoComplessivo.addName(descrizioneEvento);
									routePercorsoComplessivo.addTime(tsEvento);
								}
							}
						}
					} else if (data.containsKey("route")) {
						// A route sent in the message replaces the drawn one; posting defers the
						// swap and redraw until this message has returned.
						post(new Runnable() {
							// display block
							@Override
							public void run() {
								route = (GeoData) data.get("route");
								displayCurrentPosition();
							}
						});
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Handler Percorsi Activity", e);
			} catch (Throwable e) {
				Log.e(TAG, "Handler Percorsi Activity", e);
			}
		}

	};

	/**
	 * Last fix that caused a redraw; null until the first one.
	 */
	Location lastLocationDraw;

	/**
	 * Draws one segment for each pair of consecutive points, coloured by the value stored with the
	 * later point. Each segment is drawn twice, a 13-pixel black line and then a 7-pixel coloured
	 * line on top, giving a dark outline. With fewer than two points nothing is drawn.
	 */
	private void addGetRouteOverlay() {
		Log.d(TAG, "addGetRouteOverlay: route.getGeoPoints().size(): " + route.getGeoPoints().size());

		try {
			int index = 0;
			GeoPoint lastPoint = null;
			for (GeoPoint point : route.getGeoPoints()) {
				if (lastPoint != null) {

					// index is the position of point, so the second point's value colours the
					// first segment; values must be at least as long as the points list.
					Double value = route.getValues().get(index);
					getColorForValue(value);
					PolylineOptions polylineOptions = new PolylineOptions();
					polylineOptions.add(new LatLng(lastPoint.getLatitudeE6() / 1E6, lastPoint.getLongitudeE6() / 1E6));
					polylineOptions.add(new LatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6));
					Integer color = getColorForValue(value);
					polylineOptions.width(13.0F).color(Color.BLACK);
					polylineOptions.geodesic(true);
					mapView.addPolyline(polylineOptions);

					// The same options object, made thinner and given the value colour, adds the
					// second polyline over the black one.
					polylineOptions.width(7.0F).color(color.intValue());
					mapView.addPolyline(polylineOptions);
				}
				index++;
				lastPoint = point;

			}
		} catch (Exception e) {
			Log.d(TAG, "addGetRouteOverlay: si è verificato " + e.getMessage(), e);
		}

	}

	/**
	 * Rebuilds the drawing with onMoveMap and then, while the map is locked, moves the camera to
	 * the newest point of the full route without changing the zoom.
	 */
	final void displayCurrentPosition() {

		Log.d(TAG, "displayCurrentPosition");
		try {
			onMoveMap();
			if (route == null) {
				Log.w(TAG, "route is null");
			} else {
				// With no trip yet, the trip is fetched and the camera jumps to the current fix at
				// ZOOM_LEVEL.
				if (viaggio == null) {
					viaggio = SmartControlActivity.deviceConnection.getViaggio();
					final Location location = SmartControlActivity.deviceConnection.getCurrentLocation();

					CameraUpdate update = CameraUpdateFactory
							.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), ZOOM_LEVEL);
					mapView.moveCamera(update);
				}
				if (routePercorsoComplessivo != null && routePercorsoComplessivo.getGeoPoints().size() > 0) {
					GeoPoint currentPos = routePercorsoComplessivo.getGeoPoints().get(
							routePercorsoComplessivo.getGeoPoints().size() - 1);
					if (islockedMappa) {

						CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(
								currentPos.getLatitudeE6() / 1E6, currentPos.getLongitudeE6() / 1E6));
						mapView.moveCamera(update);
					}
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "displayCurrentPosition: si è verificato " + e.getMessage());
		}

	}

	/**
	 * Adds one marker at p and stores its route index, title and snippet in the three marker maps,
	 * where the click listener finds them and passes them to onTap.
	 */
	private void displayDrawbleMap(final GeoPoint p, final BitmapDescriptor iconMapPoint, Date tsEvento, String evento,
			final String snipped, final int index) {

		try {
			// put an icon :-(
			Marker marker = mapView.addMarker(new MarkerOptions().icon(iconMapPoint).position(
					new LatLng(p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6)));

			idMarker.put(marker, Integer.valueOf(index));
			descrizioneMarker.put(marker, evento);
			footerMarker.put(marker, snipped);
		} catch (Exception e) {
			Log.d(TAG, "displayDrawbleMap: si è verificato " + e.getMessage(), e);
		}
	}

	/**
	 * Maps a value to a segment colour for the spinner selection. It returns colorLow when the
	 * spinner, the value or consumoMedioProfilo is null, or on any exception. Consumption is
	 * classified against the trip average by ConsumoClassifier; speed and load use fixed bands
	 * whose lower bounds are inclusive.
	 */
	private Integer getColorForValue(final Double value) {
		Integer color = colorLow;
		try {
			if (this.spinnerValoreVisualizzare != null && value != null) {
				if (consumoMedioProfilo != null) {
					ConsumoClassifier classifier = new ConsumoClassifier();
					if (this.spinnerValoreVisualizzare.getSelectedItemPosition() == POSIZIONE_VALORE_CONSUMO_SPINNER) {
						ConsumoLevel consumo = classifier.classifyConsumo(value.doubleValue(),
								consumoMedioProfilo.doubleValue());
						if (ConsumoLevel.consumoPessimo.equals(consumo)) {
							color = colorLow;
						} else if (ConsumoLevel.consumoMediocre.equals(consumo)) {
							color = colorMediumLow;
						} else if (ConsumoLevel.consumoBuono.equals(consumo)) {
							color = colorMedium;
						} else if (ConsumoLevel.consumoOttimo.equals(consumo)) {
							color = colorMediumHigh;
						} else if (ConsumoLevel.consumoSuper.equals(consumo)) {
							color = colorHigh;
						}
					} else if (this.spinnerValoreVisualizzare.getSelectedItemPosition() == POSIZIONE_VALORE_VELOCITA_SPINNER) {
						// Example: 120 is not below 65 or 115 but is below 135, so it gets
						// colorAutostrada; exactly 135 already gets colorOltreAutostrada.
						if (value.doubleValue() < 65) {
							color = Color.WHITE;
						} else if (value.doubleValue() < 115) {
							color = colorExtraurbano;
						} else if (value.doubleValue() < 135) {
							color = colorAutostrada;
						} else {
							color = colorOltreAutostrada;
						}
					} else if (this.spinnerValoreVisualizzare.getSelectedItemPosition() == POSIZIONE_VALORE_CARICO_SPINNER) {
						// Load bands are below 16, 33, 50 and 75, then 75 and up; 40 gives
						// colorMedium and exactly 50 gives colorMediumHigh.
						if (value.doubleValue() < 16) {
							color = colorLow;
						} else if (value.doubleValue() < 33) {
							color = colorMediumLow;
						} else if (value.doubleValue() < 50) {
							color = colorMedium;
						} else if (value.doubleValue() < 75) {
							color = colorMediumHigh;
						} else {
							color = colorHigh;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "getColorForValue: si è verificato " + e.getMessage());
		}
		return color;
	}

	/**
	 * Returns the pid to read for the selected spinner entry. The first value is also returned
	 * when the spinner is not set yet or its position matches none of the three constants. The
	 * result feeds both the live reading in the handler and the route load in openLoadingDialog.
	 */
	final Integer getPidDaLeggere() {
		Integer pids = 10066177;
		try {
			if (this.spinnerValoreVisualizzare != null) {
				if (this.spinnerValoreVisualizzare.getSelectedItemPosition() == POSIZIONE_VALORE_CONSUMO_SPINNER) {
					pids = 10066177;
				} else {
					if (this.spinnerValoreVisualizzare.getSelectedItemPosition() == POSIZIONE_VALORE_VELOCITA_SPINNER) {
						pids = 13;
					} else {
						if (this.spinnerValoreVisualizzare.getSelectedItemPosition() == POSIZIONE_VALORE_CARICO_SPINNER) {
							pids = 4;
						}
					}

				}
			}
		} catch (Exception e) {
			Log.d(TAG, "getPidDaLeggere: si è verificato " + e.getMessage());
		}
		return pids;
	}

	/**
	 * Opens Street View at the first point, heading toward the second. The heading comes from the
	 * two points' screen positions in the current projection. Returns true once startActivity
	 * succeeds; on any failure it shows a toast and returns false.
	 */
	final boolean openStreetView(double lat1, double lon1, double lat2, double lon2, Activity activity) {
		boolean apertura = false;
		try {
			String streetViewUri;

			double angle;

			LatLng start = new LatLng(lat1, lon1);
			LatLng end = new LatLng(lat2, lon2);

			Projection projection = mapView.getProjection();
			Point p1 = projection.toScreenLocation(start);
			Point p2 = projection.toScreenLocation(end);

			// Screen y grows downward, so atan2 gives the screen angle. The result is converted to
			// degrees and 90 is added, so straight up becomes 0. Example: second point straight
			// above gives atan2(-k, 0) = -90°, heading 0; straight right gives 0° and heading 90.
			angle = Math.atan2(p2.y - p1.y, p2.x - p1.x) / (Math.PI * 2) * 360;

			// The cast truncates toward zero before the offset, so the heading is a whole number
			// of degrees.
			angle = (int) angle + 90;

			// Two points on the same pixel give no direction, so a fixed heading of 180 is used.
			if (p2.x - p1.x == 0 && p2.y - p1.y == 0) {
				angle = 180;
			}

			// The computed heading goes in the cbp part of the street view URI, after the leading
			// 1.
			streetViewUri = "google.streetview:cbll=" + lat1 + "," + lon1 + "&cbp=1," + angle + ",,0,2.0";
			Log.d(TAG, "angle=" + angle);
			Log.d(TAG, "uri=" + streetViewUri);

			// Create a Uri from an intent string. Use the result to create an Intent.
			Uri streetViewIntentUri = Uri.parse(streetViewUri);

			// Create an Intent from streetViewIntentUri. Set the action to ACTION_VIEW.
			Intent streetViewIntent = new Intent(Intent.ACTION_VIEW, streetViewIntentUri);

			activity.startActivity(streetViewIntent);
			apertura = true;
		} catch (Exception e) {

			// Any failure ends here with the same fixed message, including the case of no app
			// being able to handle the URI.
			Toast.makeText(activity,
					"Street View non è installato su questo sistema ed è quindi impossibile visualizzarlo.",
					Toast.LENGTH_SHORT).show();
			Log.e(TAG, "openStreetView: si è verificato " + e.getMessage());
		}
		return apertura;
	}

	/**
	 * Posts a camera move to the first point of the full route at ZOOM_LEVEL; it does nothing
	 * while the map or the full route is missing or empty. Posting to handler lets callers on
	 * other threads use it and defers the move until pending work is done.
	 */
	final void setFirstPoint() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if (mapView != null) {
						if (routePercorsoComplessivo != null) {
							if (routePercorsoComplessivo.getGeoPoints() != null
									&& routePercorsoComplessivo.getGeoPoints().size() > 0) {
								Log.d(TAG, "setLastPoint");
								GeoPoint lastPoint = routePercorsoComplessivo.getGeoPoints()
										.get(0);
								CameraUpdate update = CameraUpdateFactory
										.newLatLngZoom(new LatLng(lastPoint.getLatitudeE6() / 1E6, lastPoint.getLongitudeE6() / 1E6),
												ZOOM_LEVEL);
								mapView.moveCamera(update);
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG,
							"setFirstPoint: si è verficato l'errore "
									+ e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Same as setFirstPoint but for the newest point. The loading thread calls it after a reload,
	 * and the centre and arrival buttons call it directly.
	 */
	final void setLastPoint() {

		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if (mapView != null) {
						if (routePercorsoComplessivo != null) {
							if (routePercorsoComplessivo.getGeoPoints() != null
									&& routePercorsoComplessivo.getGeoPoints().size() > 0) {
								Log.d(TAG, "setLastPoint");
								GeoPoint lastPoint = routePercorsoComplessivo.getGeoPoints()
										.get(routePercorsoComplessivo.getGeoPoints().size() - 1);
								CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
										new LatLng(lastPoint.getLatitudeE6() / 1E6, lastPoint.getLongitudeE6() / 1E6),
										ZOOM_LEVEL);
								mapView.moveCamera(update);
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "setLastPoint: si verificato l'errore " + e.getMessage(), e);
				}
			}
		});

	}

	/**
	 * Adds markers for the drawn route: the current position at its last point while the trip has
	 * no end time, a stopwatch at each event point, and a clickable marker at every other drawn
	 * point. Drawn points that equal an event point, and the last point, get no clickable marker.
	 */
	private void setMarkers() {
		try {
			List<GeoPoint> points = route.getGeoPoints();

			if (points.size() > 0) {
				if (points != null && points.size() > 0) {
					// The live marker carries the last index, so tapping it shows the newest
					// point's date and readings.
					int index = points.size() - 1;
					// ok add the last icon

					// trip still in progress: mark the current position
					if (viaggio != null && viaggio.getTsFineViaggio() == null) {
						GeoPoint p = route.getGeoPoints().get(index);
						Date tsEvento = route.getDates().get(index);
						displayDrawbleMap(p, iconMapMarker, tsEvento, "", route.getName(index),
								index);
					}
				}

				// mark the trip events
				int indice = 0;
				for (indice = 0; indice < route.getRoutePoints().size(); indice++) {
					GeoPoint p = route.getRoutePoints().get(indice);
					Date tsEvento = route.getTime(indice);
					BitmapDescriptor iconSysbol;
					iconSysbol = iconCronometro24;
					// Event points are not in the drawn list, so their markers take the index of
					// the nearest drawn point; onTap then has a valid date and a Street View
					// direction.
					displayDrawbleMap(p, iconSysbol, tsEvento,
							LabelUtility.getLabel("label_arrivo", this), route.getName(indice), indiceGeoPointVicino(p));
				}

				// mark all point interesting (loop on points)
				int i;
				// firsPoint holds the last drawn point; it is excluded below because it either has
				// the live marker or ends the route.
				GeoPoint firsPoint = points.get(points.size() - 1);

				i = 0;
				for (final GeoPoint point : points) {
					boolean disegnaSegnaposto = true;
					// Only exact microdegree equality with an event suppresses the marker, which
					// avoids stacking two markers on one spot.
					for (int t = 0; t < route.getRoutePoints().size(); t++) {
						GeoPoint cruscottoPoint = route.getRoutePoints().get(t);
						if (cruscottoPoint.getLatitudeE6() == point.getLatitudeE6()
								&& cruscottoPoint.getLongitudeE6() == point.getLongitudeE6()) {
							disegnaSegnaposto = false;
						}
					}
					// non disegno il segnaposto dell'ultimo punto
					if (point.equals(firsPoint)) {
						disegnaSegnaposto = false;
					}
					if (disegnaSegnaposto) {
						displayDrawbleMap(point, iconMapPointClicable, route.getDates().get(i),
								LabelUtility.getLabel("label_arrivo", this), route.getName(i), i);
					}
					i++;
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "getColorForValue: si è verificato " + e.getMessage());
		}
	}

	/**
	 * Linear search for the drawn point nearest p by squared microdegree difference. Example:
	 * differences 3 and 4 give 25. Long arithmetic keeps squares of up to 1.8e8 from overflowing.
	 * Ties keep the earlier index, and an empty route gives 0.
	 */
	private int indiceGeoPointVicino(GeoPoint p) {
		int best = 0;
		long bestDist = Long.MAX_VALUE;
		List<GeoPoint> points = route.getGeoPoints();
		for (int k = 0; k < points.size(); k++) {
			long dLat = points.get(k).getLatitudeE6() - p.getLatitudeE6();
			long dLon = points.get(k).getLongitudeE6() - p.getLongitudeE6();
			long dist = dLat * dLat + dLon * dLon;
			if (dist < bestDist) {
				bestDist = dist;
				best = k;
			}
		}
		return best;
	}

	/**
	 * Turns off camera following, so the next live position does not pull the camera back from
	 * where the start buttons move it.
	 */
	final void unlockMap() {
		Log.d(TAG, "unlockMap: BEGIN");
		this.islockedMappa = false;
		buttonLock.setImageResource(Drawable2.lock_disable);
		Log.d(TAG, "unlockMap: END");
	}

	/**
	 * Marker lookups filled by displayDrawbleMap and read by the marker click listener: route
	 * index, title and snippet.
	 */
	HashMap idMarker = new HashMap();

	HashMap descrizioneMarker = new HashMap();

	HashMap footerMarker = new HashMap();

	/**
	 * Builds marker options at p with an icon taken from a drawable resource id.
	 */
	public MarkerOptions getMarker(GeoPoint p, int markerId) {
		MarkerOptions marker = new MarkerOptions();
		marker.position(new LatLng(p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6));
		marker.icon(BitmapDescriptorFactory.fromResource(markerId));
		return marker;

	}

	/**
	 * Inflates the layout, sets up the map and its buttons, and loads a stored trip when the
	 * intent carries "idViaggio". All map setup is skipped when getMap returns null. Any exception
	 * is only logged, which can leave the screen partly set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(Layout.livemonitor_percorsi);

			// Get a handle to the Map Fragment
			MapFragment mf = (MapFragment) getFragmentManager().findFragmentById(ActivityResourceIds.mapview_percorso);

			mapView = mf.getMap();

			if (mapView != null) {
				mapView.getUiSettings().setZoomControlsEnabled(false);
				mapView.getUiSettings().setCompassEnabled(false);
				mapView.getUiSettings().setMyLocationButtonEnabled(false);
				try {
					MapsInitializer.initialize(getApplicationContext());
				} catch (Exception e) {
					Log.e(TAG, "si e' verificato l'errroe " + e.getMessage(), e);
				}

				// tab map tool
				mapView.setMapType(1);

				buttonLock = (ImageView) findViewById(ActivityResourceIds.lock_mappa);

				buttonLock.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Re-locking takes effect at the next displayCurrentPosition; nothing is
						// recentred at the moment of the click.
						islockedMappa = !islockedMappa;
						if (islockedMappa) {
							buttonLock.setImageResource(Drawable2.lock);
						} else {
							buttonLock.setImageResource(Drawable2.lock_disable);
						}

					}
				});

				MazdaParamUtility.showCurrentUnit(this, 2);

				buttonCentra = (ImageView) findViewById(ActivityResourceIds.centra_mappa);
				buttonCentra.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setLastPoint();
					}
				});

				// switch between map and satellite mode
				buttonModalitMappa = (ImageView) findViewById(ActivityResourceIds.modalita_mappa);
				buttonModalitMappa.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Starts true to match the type 1 set above; each press swaps between
						// types 1 and 2 and shows the icon of the other mode.
						modalitaMappa = !modalitaMappa;
						if (mapView != null) {
							if (modalitaMappa) {
								buttonModalitMappa.setImageResource(Drawable2.modalita_satellite);
								mapView.setMapType(1);
							} else {
								buttonModalitMappa.setImageResource(Drawable2.modalita_mappa);
								mapView.setMapType(2);
							}
						}
					}
				});

				// A stored trip is loaded by id from the DAO; without this extra, viaggio stays
				// null here and onResume takes the live trip from the device connection.
				if (this.getIntent() != null) {
					Bundle bundle = this.getIntent().getExtras();
					if (bundle != null) {
						Long idViaggio = (Long) bundle.get("idViaggio");
						if (idViaggio != null) {
							// carica il viaggio dal database
							viaggio = (Viaggio) SmartControlService.getDaoSession().getViaggioDao().load(idViaggio);
							// The full route is still null here, so this call only reads the
							// visible region and draws nothing.
							onMoveMap();
						}
					}
				}

				// centra il mapView in base al punto di partenza
				buttonPosizionePartenza = (ImageView) findViewById(ActivityResourceIds.punto_partenza);
				buttonPosizionePartenza.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						unlockMap();
						setFirstPoint();
					}
				});

				// centra il mapView in base al punto di partenza
				buttonPosizionePartenzaLive = (ImageView) findViewById(ActivityResourceIds.punto_partenza_live);
				buttonPosizionePartenzaLive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						unlockMap();
						setFirstPoint();
					}
				});

				// centra il mapView in base al punto di arrivo
				buttonPosizioneArrivo = (ImageView) findViewById(ActivityResourceIds.punto_arrivo);
				buttonPosizioneArrivo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						setLastPoint();
					}
				});

				// A finished trip has no live position to follow, so centring and lock are hidden,
				// the start and arrival buttons are shown and following is turned off.
				if (viaggio != null) {
					if (viaggio.getTsFineViaggio() != null) {
						// hide the buttonLock
						buttonCentra.setVisibility(View.GONE);
						buttonLock.setVisibility(View.GONE);

						// show the partenza arrivo buttons only
						buttonPosizionePartenza.setVisibility(View.VISIBLE);
						buttonPosizioneArrivo.setVisibility(View.VISIBLE);

						this.islockedMappa = false;
					}
				}

				spinnerValoreVisualizzare = (Spinner) findViewById(ActivityResourceIds.datoDaVisualizzareSpinner);
				spinnerValoreVisualizzare
						.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								// A new selection reloads the full route for the pid of the new
								// entry; the loading flag here and the dialog check inside refuse
								// a second load while one is running.
								if (!loading) {
									openLoadingDialog(true);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}

						});

				iconCronometro24 = BitmapDescriptorFactory.fromResource(Drawable2.cronometro24);
				iconMapPointClicable = BitmapDescriptorFactory.fromResource(Drawable2.map_point_clicable);
				iconMapMarker = BitmapDescriptorFactory.fromResource(Drawable2.map_marker);

				mapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker _marker) {

						// Returning false also lets the map apply its default marker click
						// handling after the dialog is opened.
						PercorsiActivity.this.onTap((Integer) idMarker.get(_marker),
								(String) descrizioneMarker.get(_marker), (String) footerMarker.get(_marker));

						return false;
					}
				});

				// onMoveMap keeps only points near the view and thins them by its span, so every
				// pan or zoom must rebuild the drawing.
				mapView.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition cameraPosition) {
						Log.d(TAG, "onCameraChange(CameraPosition arg0)");
						onMoveMap();
					}
				});

				// The full route is still null at this point, so this move only happens if a later
				// call finds points.
				setFirstPoint();
			}

			if (viaggio != null) {
				setTitleActivity(
						LabelUtility.getLabel("label_percorso", getApplicationContext()),
						Drawable2.ic_tab_percorsi);
			}

		} catch (Exception e) {
			Log.e(TAG, "Si è verificato l'errore " + e.getMessage(), e);
		}

	}

	/**
	 * Rebuilds the drawn route and all overlays for the current view. Points inside the widened
	 * area are kept when both coordinates moved more than the step since the last kept point, and
	 * the trip's last point is always kept. Nothing is rebuilt without both the full route and a
	 * trip, and the result is always false.
	 */
	public boolean onMoveMap() {
		Log.d(TAG, "onMoveMap()");
		try {
			VisibleRegion region = mapView.getProjection().getVisibleRegion();

			int mapLatlowerLeftLatitude = (int) (region.nearLeft.latitude * 1E6);
			int mapLowerLeftLongitude = (int) (region.nearLeft.longitude * 1E6);
			int mapUpperRightLatitude = (int) (region.farRight.latitude * 1E6);
			int mapUpperRightLongitude = (int) (region.farRight.longitude * 1E6);
			// The visible spans are in microdegrees; the bounds are then widened by one span on
			// every side, so a view 10000 tall keeps points within a band 30000 tall.
			int deltama = mapUpperRightLatitude - mapLatlowerLeftLatitude;
			int deltamo = mapUpperRightLongitude - mapLowerLeftLongitude;
			/**
			 * Amplia l'area di disegno di un'intera schermata per lato fuori schermo
			 */
			mapLatlowerLeftLatitude = mapLatlowerLeftLatitude - deltama;
			mapLowerLeftLongitude = mapLowerLeftLongitude - deltamo;
			mapUpperRightLatitude = mapUpperRightLatitude + deltama;
			mapUpperRightLongitude = mapUpperRightLongitude + deltamo;

			// punti da visualizzare
			precisioneLati = deltama / 75;
			// Example: a span of 9000 gives a step of 120. Integer division makes the step 0 for
			// spans under 75, which keeps every point that moves at all on both axes.
			precisioneLongi = deltamo / 75;

			int lastLat = 0;
			int lastLong = 0;
			GeoPoint lastPoint = new GeoPoint(0, 0);

			String sAlle = LabelUtility.getLabel("label_alle", getApplicationContext());
			String sIl = LabelUtility.getLabel("label_il", getApplicationContext());

			double accumulator = 0;

			int points = 0;
			// ciclo per prende i punti del viaggio
			if (routePercorsoComplessivo != null) {
				if (viaggio != null) {

					// A new GeoData is made on every call, so marker indexes and onTap always
					// refer to the lists built in this call.
					route = new GeoData();

					synchronized (route) {
						if (viaggio.getConsumoMedioCalcolato() != null) {
							consumoMedioProfilo = viaggio.getConsumoMedioCalcolato();
						}

						// clear the current drawable copy
						mapView.clear();
						// index runs over every point of the full route, including those outside
						// the area, so it stays aligned with the values and dates lists.
						int index = 0;
						for (GeoPoint point : routePercorsoComplessivo.getGeoPoints()) {
							// draw the point only if they fits the current map
							if (point.getLatitudeE6() >= mapLatlowerLeftLatitude
									&& point.getLatitudeE6() <= mapUpperRightLatitude
									&& point.getLongitudeE6() >= mapLowerLeftLongitude
									&& point.getLongitudeE6() <= mapUpperRightLongitude) {

								// Both axes must pass the step, so a point that moves only north
								// is dropped until its longitude also changes enough. The first
								// point is compared with 0,0, so it is kept unless it lies within
								// one step of the origin.
								if ((Math.abs(lastLat - point.getLatitudeE6()) > precisioneLati && Math
										.abs(lastLong - point.getLongitudeE6()) > precisioneLongi)
										|| index == routePercorsoComplessivo.getGeoPoints().size() - 1) {

									// The point, its value and its date are added together so the
									// three drawn lists stay parallel for addGetRouteOverlay and
									// onTap.
									double value = routePercorsoComplessivo.getValues().get(index);
									route.addGeoPoint(point);
									route.addValue(value);
									Date date = routePercorsoComplessivo.getDates().get(index);
									route.addDate(date);
									lastLat = point.getLatitudeE6();
									lastLong = point.getLongitudeE6();
									accumulator = routePercorsoComplessivo.getValues().get(index);
									points = 1;
								} else {
									points++;
									if (index < routePercorsoComplessivo.getValues().size()) {
										accumulator = accumulator + routePercorsoComplessivo.getValues().get(index);
									}

								}
							}
							index++;
						}

						index = 0;
						// mark the trip events
						for (GeoPoint point : routePercorsoComplessivo.getRoutePoints()) {
							// Events outside the widened area are skipped; their names and times
							// move with them, keeping the event lists of route aligned.
							if (point.getLatitudeE6() >= mapLatlowerLeftLatitude
									&& point.getLatitudeE6() <= mapUpperRightLatitude
									&& point.getLongitudeE6() >= mapLowerLeftLongitude
									&& point.getLongitudeE6() <= mapUpperRightLongitude) {
								String evento = routePercorsoComplessivo.getName(index);
								Date tsEvento = routePercorsoComplessivo.getTime(index);
								route.addRoutePoint(point);
								route.addName(evento);
								route.addTime(tsEvento);
							}
							index++;
						}

						// now display the icon for the detected trace

						addGetRouteOverlay();

						// Markers are added after the polylines so they are drawn over the
						// segments.
						setMarkers();
					}

					// add the start and finish popup
					if (viaggio != null) {
						// Start and finish icons are added outside the synchronized block, after
						// the trace and route markers are in place.
						Double latFineViaggio = viaggio.getLatFineViaggio();
						Double longFineViaggio = viaggio.getLongFineViaggio();
						String indirizzoFineViaggio = viaggio.getIndirizzoFineViaggio();
						String inderizzoPartenza = viaggio.getIndirizzoInizioViaggio();

						String tempoViaggio = "";
						if (viaggio != null && viaggio.getTsFineViaggio() != null
								&& viaggio.getTsInizioViaggio() != null) {
							// The difference is in milliseconds. Example: 3725000 ms gives
							// 1h:2m:5s. Hours wrap modulo 24, so a 25-hour trip shows 1h.
							long diffInSec = (viaggio.getTsFineViaggio().getTime() - viaggio.getTsInizioViaggio()
									.getTime());
							int seconds = (int) (diffInSec / 1000 % 60);
							int minutes = (int) ((diffInSec / (1000 * 60)) % 60);
							int hours = (int) ((diffInSec / (1000 * 60 * 60)) % 24);
							tempoViaggio = String.format("%dh:%dm:%ds", hours, minutes, seconds);
						}

						String tsFineViaggio = viaggio.getTsFineViaggio() != null ? DateFormat.format("dd/MM/yyyy "
								+ sAlle + " HH'h':mm'm':ss's'", viaggio.getTsFineViaggio()).toString() : "";
						String tsInizioViaggio = viaggio.getTsInizioViaggio() != null ? DateFormat.format(sIl
								+ " dd/MM/yyyy " + sAlle + " HH'h':mm'm':ss's'", viaggio.getTsInizioViaggio())
								.toString() : "";
						// Positional arguments for both templates: end time, end latitude and
						// longitude to four decimals, end address, start time, start address,
						// distance to two decimals, duration and profile name. Missing times,
						// coordinates and addresses become empty strings.
						Object[] argsTemplate = new Object[] { tsFineViaggio,
								latFineViaggio != null ? String.format("%.4f", latFineViaggio) : "",
								longFineViaggio != null ? String.format("%.4f", longFineViaggio) : "",
								indirizzoFineViaggio == null ? "" : indirizzoFineViaggio, tsInizioViaggio,
								inderizzoPartenza == null ? "" : inderizzoPartenza,
								String.format("%.2f", viaggio.getKmPercorsiTotali()), tempoViaggio,
								viaggio.getProfiloAuto().getNomeProfilo() };

						if (viaggio != null && viaggio.getLatInizioViaggio() != null
								&& viaggio.getLongInizioViaggio() != null) {
							GeoPoint p = new GeoPoint((int) (viaggio.getLatInizioViaggio() * 1E6),
									(int) (viaggio.getLongInizioViaggio() * 1E6));
							// The start icon is shown only when it lies inside the widened drawing
							// area, like every other marker.
							if (p.getLatitudeE6() >= mapLatlowerLeftLatitude
									&& p.getLatitudeE6() <= mapUpperRightLatitude
									&& p.getLongitudeE6() >= mapLowerLeftLongitude
									&& p.getLongitudeE6() <= mapUpperRightLongitude) {
								BitmapDescriptor drawable = BitmapDescriptorFactory.fromResource(Drawable2.run_24);
								String descrizionePartenza = MessageFormat.format(
										LabelUtility.getLabel("template_descrizione_partenza",
												getApplicationContext()), argsTemplate);
								displayDrawbleMap(p, drawable, viaggio.getTsInizioViaggio(),
										LabelUtility.getLabel("label_partenza", getApplicationContext()),
										descrizionePartenza, 0
								);
							}
						}

						// icona finish
						if (viaggio != null && viaggio.getLatFineViaggio() != null
								&& viaggio.getLongFineViaggio() != null) {
							GeoPoint p = new GeoPoint((int) (viaggio.getLatFineViaggio() * 1E6),
									(int) (viaggio.getLongFineViaggio() * 1E6));
							if (p.getLatitudeE6() >= mapLatlowerLeftLatitude
									&& p.getLatitudeE6() <= mapUpperRightLatitude
									&& p.getLongitudeE6() >= mapLowerLeftLongitude
									&& p.getLongitudeE6() <= mapUpperRightLongitude) {

								BitmapDescriptor drawable = BitmapDescriptorFactory.fromResource(Drawable2.end_trip);
								String descrizionePartenza = MessageFormat.format(
										LabelUtility.getLabel("template_descrizione_arrivo",
												getApplicationContext()), argsTemplate);
								// The arrival marker gets the last drawn index, so tapping it
								// shows the route's end date and a heading from its previous
								// point.
								displayDrawbleMap(p, drawable, viaggio.getTsFineViaggio(),
										LabelUtility.getLabel("label_arrivo", getApplicationContext()),
										descrizionePartenza, route.getGeoPoints().size() - 1
								);
							}
						}
					}
					Log.d(TAG, "point visualizzati: " + route.getGeoPoints().size());
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "onMoveMap: si verificato l'errore " + e.getMessage(), e);
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		SmartControlService.unregisterHandler(handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (viaggio != null) {
			((SmartControlApplication) getApplication()).sendScreenView("PercorsoFromDettaglioActivity");
		} else {
			((SmartControlApplication) getApplication()).sendScreenView("PercorsoFromLiveDataActivity");
		}
		SmartControlService.registerHandler(handler);
		// Until the reload sets the full route again, the handler stores no live points and
		// onMoveMap draws nothing.
		routePercorsoComplessivo = null;
		if (viaggio == null) {
			viaggio = SmartControlActivity.deviceConnection.getViaggio();
		}
		// Passing true makes the loader move the camera to the newest point once the route
		// arrives.
		openLoadingDialog(true);
		setLastPoint();

	}

	AlertDialog alert = null;

	/**
	 * Shows one dialog at a time, since alert is cleared only on dismiss. The title is the date of
	 * route point index, or now when that date is null. The items are the snippet and then each
	 * pid returned for that time, formatted from its expected Measurement. Any exception replaces
	 * the list with the error message and a close button.
	 */
	protected boolean onTap(int index, String eventDescription, String snippet) {
		if (alert == null) {
			AlertDialog.Builder bdr = new AlertDialog.Builder(this);
			try {
				Date tsEvento = route.getDates().get(index);
				if (tsEvento == null) {
					tsEvento = new Date();
				}
				String data = new SimpleDateFormat("dd/MM/yyyy").format(tsEvento);
				String ora = new SimpleDateFormat("HH:mm:ss").format(tsEvento);

				bdr.setTitle(data + " " + ora);
				PidRegistratiBO bo = new PidRegistratiBO();

				// Readings come from PidRegistratiBO for this trip and time, with 60000 as the
				// last argument.
				List<PidRegistrato> pids = bo.getPidsViaggioTsLetturaLoop(viaggio, tsEvento, 60000);
				List lista = new ArrayList();
				if (snippet != null && snippet.length() > 0) {
					lista.add(snippet);
				}
				for (PidRegistrato pid : pids) {
					Measurement measurement = SmartControlActivity.deviceConnection.getExpectedParameter(Integer
							.valueOf(pid.getPid()));
					String nomeMisura = LabelUtility.getLabel(measurement.getScope(), PercorsiActivity.this);
					if (nomeMisura == null || nomeMisura.isEmpty()) {
						nomeMisura = measurement.getCategory();
					}
					// A measurement with a validator is shown as On or Off by evaluating copy()
					// after setting the recorded value; a null result shows --.
					if (measurement.hasValidator()) {
						Measurement copy = measurement.copy();
						copy.setValue(pid.getValore());
						String valore = " -- ";
						Boolean evaluate = copy.evaluate();
						if (evaluate != null) {
							valore = evaluate.booleanValue() ? " On " : " Off ";
						}
						lista.add(nomeMisura + ":\n    " + valore);
					} else {
						// Extended measurements are left out of the list.
						if (!measurement.isExtended()) {
							String label = String.format(measurement.getLabel(), pid.getValore());
							String unit = LabelUtility.getLabel(measurement.getAction(),
								PercorsiActivity.this);
							if (unit == null || unit.isEmpty()) {
								unit = measurement.getAction();
							}
							double value = pid.getValore();
							// The unit comes from the measurement's action label. Each known unit
							// is replaced by the configured unit label and the value goes through
							// the matching UnitConverter method; any other unit is shown
							// unchanged.
							if (unit.equals("km/h")) {
								unit = LabelUtility.getSpeedUnit();
								value = UnitConverter.kmToMiles(value);
							} else if (unit.equals("m/s")) {
								unit = LabelUtility.getSpeedUnit();
								value = UnitConverter.msToMph(value);
							} else if (unit.equals("km/l")) {
								unit = LabelUtility.getDefaultUnit();
								value = UnitConverter.applyTripCorrection(value);
							} else if (unit.equals("°C")) {
								unit = LabelUtility.getTemperatureSymbol();
								value = UnitConverter.convertTemperature(value);
							} else if (unit.equals("km")) {
								unit = UnitConverter.getDistanceUnit(getApplicationContext());
								value = UnitConverter.kmhToMph(value);
							} else if (unit.equals("m")) {
								unit = UnitConverter.getLengthUnitLabel(getApplicationContext());
								value = UnitConverter.metersToYards(value);
							}
							// Non-finite results after conversion show --; either way the label
							// built from the raw value is replaced.
							if (!NumberUtil.isFiniteNumber(value)) {
								label = " -- ";
							} else {
								label = String.format(measurement.getLabel(), value);
							}
							lista.add(nomeMisura + ":\n    " + label + " " + unit);
						}
					}
				}

				bdr.setItems((CharSequence[]) lista.toArray(new CharSequence[lista.size()]), null);
				bdr.setPositiveButton(LabelUtility.getLabel("label_chiudi", this), null);

				List points = route.getGeoPoints();
				int uno = 1;
				// Picks a neighbour for the Street View heading: the next point while it is before
				// the last index, else the previous point when index is above 1, else index
				// itself. With 5 points, index 2 gives 3 and index 3 gives 2; with 2 points, index
				// 0 gives 0, so the heading falls back to 180.
				final int posizione = index + uno < points.size() - uno ? index + uno : points.size() > uno
						&& index > uno ? index - uno : index;
				final GeoPoint point = (GeoPoint) points.get(index);
				final GeoPoint nextPoint = (GeoPoint) points.get(posizione);
				// Opens Street View from the tapped point toward its neighbour and closes the
				// dialog.
				bdr.setNegativeButton("Stree view", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						double lat1 = (double) point.getLatitudeE6() / 1E6;
						double lon1 = (double) point.getLongitudeE6() / 1E6;
						double lat2 = (double) nextPoint.getLatitudeE6() / 1E6;
						double lon2 = (double) nextPoint.getLongitudeE6() / 1E6;
						openStreetView(lat1, lon1, lat2, lon2, PercorsiActivity.this);
						dialog.cancel();
					}
				});
			} catch (Exception e) {
				Log.e(TAG, "onTap: " + e.getMessage());
				bdr.setMessage(e.getMessage());
				bdr.setPositiveButton(LabelUtility.getLabel("label_chiudi", this), null);
			}
			// The dismiss listener clears alert so that the next tap can open a new dialog.
			alert = bdr.create();
			alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					alert = null;
				}
			});

			alert.show();
			DialogUtil.styleDialog(alert);

		}

		return true;
	}

	protected ProgressDialog dialogLoading;

	/**
	 * Reloads the full route asynchronously, and only one load can run at a time. A posted task
	 * shows the progress dialog and starts a waiter thread. The waiter starts a loader thread and
	 * polls loading every 100 ms. The loader fills routePercorsoComplessivo, clears loading and
	 * may post setLastPoint. The waiter then posts stopLoadingDialog and onMoveMap to the handler.
	 */
	protected void openLoadingDialog(final boolean setLastPoint) {
		Log.d(TAG, "openLoadingDialog: BEGIN");
		try {
			if (!loading && dialogLoading == null) {
				Log.d(TAG, "openLoadingDialog: loading = " + loading);

				// Setting the flag before posting refuses a second call even before the dialog
				// exists.
				loading = true;
				handler.post(new Runnable() {
					@Override
					public void run() {

						String sCaricamento = LabelUtility.getLabel("label_caricamento",
								getApplicationContext());
						dialogLoading = ProgressDialog.show(PercorsiActivity.this, sCaricamento, "");
						new Thread() {
							@Override
							public void run() {

								new Thread() {
									@Override
									public void run() {

										// Runs off the main thread, reading the spinner's current
										// pid; the full route is replaced in one assignment once
										// the load returns.
										routePercorsoComplessivo = new PidRegistratiBO().getRoute(viaggio,
												getPidDaLeggere(), PercorsiActivity.this);
										// ends the waiting loop below
										loading = false;
										// Its camera move is posted before the waiter's redraw, so
										// it normally runs first, and the camera change listener
										// also redraws.
										if (setLastPoint) {
											setLastPoint();
										}

									}
								}.start();

								// Polls every 100 ms; an interrupt only prints the stack trace and
								// polling goes on.
								while (loading) {
									try {
										Thread.sleep(100L);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// Closing the dialog and redrawing both happen on the handler's
								// thread, after the full route has been set.
								if (handler != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											stopLoadingDialog();
											onMoveMap();
										}
									});
								}

							}
						}.start();
					}
				});

			}
		} catch (Exception e) {
			Log.e(TAG, "openLoadingDialog: si è verficato l'errore " + e.getMessage(), e);
		}
		Log.d(TAG, "openLoadingDialog: END");
	}

	/**
	 * Sets the title through LabelUtility and the given action bar icon, enables the home/up
	 * button, resizes the home icon and applies the app typeface to the title.
	 */
	protected void setTitleActivity(String msgId, int drawableIcon) {
		// set title activity
		setTitle(LabelUtility.getLabel(msgId, getApplicationContext()));

		// set icon activity
		getActionBar().setIcon(drawableIcon);

		// make android icon clickable
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// resize home icon
		View img = this.findViewById(android.R.id.home);
		// When the home id finds no view, the icon is taken from a fixed child path of the decor
		// view; any mismatch is swallowed and the resize is skipped.
		if (img == null) {
			try {
				img = (ImageView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) getWindow().getDecorView())
						.getChildAt(0)).getChildAt(1)).getChildAt(0)).getChildAt(0);
			} catch (Exception ex) {

			}
		}

		if (img != null) {
			// calculate the size of the icon based on screen resolution
			DisplayMetrics dm = this.getApplicationContext().getResources().getDisplayMetrics();
			final float scale = dm.density;

			// icon size
			int width = (int) (36 * scale + 0.5f);
			int height = (int) (36 * scale + 0.5f);
			img.getLayoutParams().width = width;
			img.getLayoutParams().height = height;

			// add some padding
			int padding = (int) (5 * scale + 0.5f);
			img.setPadding(padding, 0, padding, 0);
		}

		// set font of the title (not change with the theme)
		int titleId = this.getResources().getIdentifier("action_bar_title", "id", "android");
		TextView t = (TextView) findViewById(titleId);
		if (t != null) {
			t.setTypeface(FontUtil.loadTypeface(getApplicationContext()), Typeface.NORMAL);

		}
	}

	/**
	 * Cancels the progress dialog and clears the reference so a later openLoadingDialog can show a
	 * new one; if the dialog is already gone the exception is only logged.
	 */
	protected void stopLoadingDialog() {
		Log.d(TAG, "stopLoadingDialog: BEGIN");
		try {
			Log.d(TAG, "stopLoadingDialog: dialogLoading.cancel()");
			dialogLoading.cancel();
			dialogLoading = null;
		} catch (Exception e) {
			Log.e(TAG, "Porca pupazza stopLoadingDialog ha generato un errore ... non grave: " + e.getMessage());
		}
		Log.d(TAG, "stopLoadingDialog: END");
	}
}
