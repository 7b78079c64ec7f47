/*
 * Stores map data in six separate lists: geo points, values, dates, route points, names and times.
 * Each list is wrapped with Collections.synchronizedList, so adds from several threads are
 * serialized. The getters return the live lists, and iterating them needs a synchronized block on
 * the list. The class does not keep the lists the same length.
 */
package it.elredex.smartcontrol.geocode;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GeoData implements Serializable {

	private final List<GeoPoint> geoPoints = Collections
			.synchronizedList(new ArrayList<GeoPoint>());
	private final List<Double> values = Collections.synchronizedList(new ArrayList<Double>());
	private final List<Date> dates = Collections.synchronizedList(new ArrayList<Date>());
	private final List<GeoPoint> routePoints = Collections
			.synchronizedList(new ArrayList<GeoPoint>());
	private final List<String> names = Collections.synchronizedList(new ArrayList<String>());

	private final List<Date> times = Collections.synchronizedList(new ArrayList<Date>());

	public String getName(int index) {
		// An index past the end returns "" instead of throwing. A negative index still throws from
		// get.
		if (index >= this.names.size())
			return "";
		else {
			return (String) this.names.get(index);
		}
	}

	public List<GeoPoint> getGeoPoints() {
		return this.geoPoints;
	}

	public void addGeoPoint(GeoPoint value) {
		this.geoPoints.add(value);
	}

	public void addValue(Double value) {
		this.values.add(value);
	}

	public void addName(String name) {
		this.names.add(name);
	}

	public void addDate(Date value) {
		this.dates.add(value);
	}

	public void addAllRoutePoints(List pts) {
		this.routePoints.addAll(pts);
	}

	public Date getTime(int index) {
		// An index past the end returns null instead of throwing.
		if (index >= this.times.size())
			return null;
		else {
			return (Date) this.times.get(index);
		}
	}

	public List<Double> getValues() {
		return this.values;
	}

	public void addRoutePoint(GeoPoint value) {
		this.routePoints.add(value);
	}

	public void addTime(Date date) {
		this.times.add(date);
	}

	public void addAllNames(List nms) {
		this.names.addAll(nms);
	}

	public List<Date> getDates() {
		return this.dates;
	}

	public void addAllTimes(List tms) {
		this.times.addAll(tms);
	}

	public List<GeoPoint> getRoutePoints() {
		return this.routePoints;
	}


}
