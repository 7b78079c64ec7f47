// Stand-in for Maps v2 GoogleMap under its obfuscated name (com.google.android.gms.maps.c): a plain
// map that draws nothing but keeps the map type, camera, markers, polylines and listeners it is
// given. a(int) setMapType, a(a) moveCamera, a(t) addPolyline, a(o) addMarker, a(g)
// setOnMarkerClickListener, a(f) setOnCameraChangeListener, b() clear, c() getUiSettings,
// d() getProjection.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.b.j;
import com.google.android.gms.maps.b.n;
import com.google.android.gms.maps.b.o;
import com.google.android.gms.maps.b.s;
import com.google.android.gms.maps.b.t;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {

	private static final int DEFAULT_SIZE = 256;

	private final View view;

	private final p uiSettings = new p();

	private final List<n> markers = new ArrayList<n>();

	private final List<s> polylines = new ArrayList<s>();

	private int mapType = 1;

	private com.google.android.gms.maps.b.c_2 camera = new com.google.android.gms.maps.b.c_2(new j(0, 0), 2F);

	private g onMarkerClickListener;

	private f onCameraChangeListener;

	c_2(View view) {
		this.view = view;
	}

	public void a(int mapType) {
		this.mapType = mapType;
	}

	public void a(a_2 update) {
		camera = new com.google.android.gms.maps.b.c_2(update.target, update.zoom != null ? update.zoom.floatValue()
				: camera.c);
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
		}
	}

	public s a(t options) {
		s polyline = new s(options);
		polylines.add(polyline);
		return polyline;
	}

	public n a(o options) {
		n marker = new n(options);
		markers.add(marker);
		return marker;
	}

	public void a(g listener) {
		this.onMarkerClickListener = listener;
	}

	public void a(f listener) {
		this.onCameraChangeListener = listener;
	}

	public void b() {
		markers.clear();
		polylines.clear();
	}

	public p c() {
		return uiSettings;
	}

	public m d() {
		int width = view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_SIZE;
		int height = view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_SIZE;
		return new m(camera, width, height);
	}

	public int getMapType() {
		return mapType;
	}

	public com.google.android.gms.maps.b.c_2 getCameraPosition() {
		return camera;
	}

	public List<n> getMarkers() {
		return markers;
	}

	public List<s> getPolylines() {
		return polylines;
	}

	/** Taps a marker as a user would: the click listener gets it. */
	public boolean clickMarker(n marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}
}
