package it.elredex.smartcontrol.dao;

import c.a.a.g;

/**
 * Properties of entity Stations.
*/
public class StationsDao$Properties {
	
	/**
	 * Index 0 with the primary-key flag true; Java property "id" maps to column stationID, so
	 * queries must use this constant instead of a column called "id".
	 */
	public final static g Id = new g(0, Long.class, "id", true, "stationID");
	public final static g Created = new g(1, Integer.class, "created", false, "created");
	public final static g Latitude = new g(2, Double.class, "latitude", false, "latitude");
	public final static g Longitude = new g(3, Double.class, "longitude", false, "longitude");
	public final static g Company = new g(4, String.class, "company", false, "company");
	public final static g Name = new g(5, String.class, "name", false, "name");
	public final static g Address = new g(6, String.class, "address", false, "address");
	/**
	 * Property and column names differ for multi-word fields (cityName to city_name); the index
	 * must match the column position in createTable.
	 */
	public final static g CityName = new g(7, String.class, "cityName", false, "city_name");
	/**
	 * Declared Boolean but stored in an INTEGER column as 1 or 0, so query values need to follow
	 * that form.
	 */
	public final static g HasB = new g(8, Boolean.class, "hasB", false, "has_b");
	public final static g HasC = new g(9, Boolean.class, "hasC", false, "has_c");
	public final static g HasD = new g(10, Boolean.class, "hasD", false, "has_d");
	public final static g HasE = new g(11, Boolean.class, "hasE", false, "has_e");
	public final static g HasG = new g(12, Boolean.class, "hasG", false, "has_g");
	public final static g HasM = new g(13, Boolean.class, "hasM", false, "has_m");
	public final static g Type = new g(14, String.class, "type", false, "type");
	public final static g Phone = new g(15, String.class, "phone", false, "phone");
	public final static g District = new g(16, String.class, "district", false, "district");
	public final static g Zip = new g(17, String.class, "zip", false, "zip");
	public final static g User = new g(18, String.class, "user", false, "user");
	public final static g Photos = new g(19, Integer.class, "photos", false, "photos");
	public final static g Services = new g(20, String.class, "services", false, "services");
	public final static g Orari = new g(21, String.class, "orari", false, "orari");
	/**
	 * The sv fields are typed String and stored as TEXT even though they hold coordinates and
	 * angles, so comparisons on them are textual.
	 */
	public final static g SvLat = new g(22, String.class, "svLat", false, "sv_lat");
	public final static g SvLon = new g(23, String.class, "svLon", false, "sv_lon");
	public final static g SvYaw = new g(24, String.class, "svYaw", false, "sv_yaw");
	public final static g SvPitch = new g(25, String.class, "svPitch", false, "sv_pitch");
	public final static g SvZoom = new g(26, String.class, "svZoom", false, "sv_zoom");
	public final static g Status = new g(27, String.class, "status", false, "status");
	public final static g Onstrike = new g(28, Boolean.class, "onstrike", false, "onstrike");
	/**
	 * Last index 29; the indexes must stay contiguous from 0 and line up with the DAO's cursor
	 * offsets.
	 */
	public final static g Tags = new g(29, String.class, "tags", false, "tags");
}
