/*
 * Extends a station with a distance value by passing every field of the source station to the
 * superclass constructor, so that lists of stations can be sorted nearest first.
 */
package it.elredex.smartcontrol.dao.entity;

import it.elredex.smartcontrol.dao.Stations;

public class StationsEstesa extends Stations implements Comparable<StationsEstesa> {

	private static final long serialVersionUID = 1L;
	
	double distanza;
	
	/**
	 * The arguments must follow the superclass constructor's parameter order exactly; _distanza is
	 * stored as given, with no unit conversion or check.
	 */
	public StationsEstesa(Stations st, double _distanza) {
		super(
			st.getId(),
			st.getCreated(),
			st.getLatitude(),
			st.getLongitude(),
			st.getCompany(),
			st.getName(),
			st.getAddress(),
			st.getCityName(),
			st.getHasB(),
			st.getHasC(),
			st.getHasD(),
			st.getHasE(),
			st.getHasG(),
			st.getHasM(),
			st.getType(),
			st.getPhone(),
			st.getDistrict(),
			st.getZip(),
			st.getUser(),
			st.getPhotos(),
			st.getServices(),
			st.getOrari(),
			st.getSvLat(),
			st.getSvLon(),
			st.getSvYaw(),
			st.getSvPitch(),
			st.getSvZoom(),
			st.getStatus(),
			st.getOnstrike(),
			st.getTags()
			);
		
		this.distanza = _distanza;
	}

	/**
	 * Ascending by distance: this at 2.5 against another at 4.0 gives -1, and equal distances give
	 * 0.
	 */
	@Override
	public int compareTo(StationsEstesa another) {

		int result = 0;
		
		if (another.getDistanza() > this.distanza) {
			result = -1;
		} 
		
		if (another.getDistanza() < this.distanza) {
			result = +1;
		}
		
		return result;
	}

	public double getDistanza() {
		return distanza;
	}

	public void setDistanza(double distanza) {
		this.distanza = distanza;
	}
	
}
