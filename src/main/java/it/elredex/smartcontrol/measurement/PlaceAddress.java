/*
 * Plain holder for fifteen optional address components, each a nullable string with its own getter
 * and setter. It offers two text forms: a one-line short address built from five of the
 * components, and a multi-line dump of all of them.
 */
package it.elredex.smartcontrol.measurement;

public class PlaceAddress {
	
	private String route;
	private String intersection;
	private String political;
	private String country;
	private String administrativeAreaLevel1;
	private String administrativeAreaLevel2;
	private String administrativeAreaLevel3;
	private String colloquialArea;
	private String locality;
	private String sublocality;
	private String neighborhood;
	private String postalCode;
	private String airport;
	private String park;
	private String streetNumber;
	
	/**
	 * Used only by toShortAddress, so that missing parts become empty strings rather than the text
	 * "null".
	 */
	private String nullToEmpty(String in){
		return in==null ? "" : in;
		
	}
	
	/**
	 * The accessors assign and return the fields exactly as given; nothing is validated or
	 * trimmed, and null is allowed.
	 */
	public String getRoute() {
		return route;
	}
	public void setRoute(String route) {
		this.route = route;
	}
	public String getIntersection() {
		return intersection;
	}
	public void setIntersection(String intersection) {
		this.intersection = intersection;
	}
	public String getPolitical() {
		return political;
	}
	public void setPolitical(String political) {
		this.political = political;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getAdministrativeAreaLevel1() {
		return administrativeAreaLevel1;
	}
	public void setAdministrativeAreaLevel1(String administrativeAreaLevel1) {
		this.administrativeAreaLevel1 = administrativeAreaLevel1;
	}
	public String getAdministrativeAreaLevel2() {
		return administrativeAreaLevel2;
	}
	public void setAdministrativeAreaLevel2(String administrativeAreaLevel2) {
		this.administrativeAreaLevel2 = administrativeAreaLevel2;
	}
	public String getAdministrativeAreaLevel3() {
		return administrativeAreaLevel3;
	}
	public void setAdministrativeAreaLevel3(String administrativeAreaLevel3) {
		this.administrativeAreaLevel3 = administrativeAreaLevel3;
	}
	public String getColloquialArea() {
		return colloquialArea;
	}
	public void setColloquialArea(String colloquialArea) {
		this.colloquialArea = colloquialArea;
	}
	public String getLocality() {
		return locality;
	}
	public void setLocality(String locality) {
		this.locality = locality;
	}
	public String getSublocality() {
		return sublocality;
	}
	public void setSublocality(String sublocality) {
		this.sublocality = sublocality;
	}
	public String getNeighborhood() {
		return neighborhood;
	}
	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	public String getAirport() {
		return airport;
	}
	public void setAirport(String airport) {
		this.airport = airport;
	}
	public String getPark() {
		return park;
	}
	public void setPark(String park) {
		this.park = park;
	}
	public String getStreetNumber() {
		return streetNumber;
	}
	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}
	
	/**
	 * The order is route, comma, street number, postal code, locality and second-level area, for
	 * example "Via Roma, 10 00100 Roma RM"; intersection, neighbourhood and the remaining
	 * components are left out. The separators are kept even when parts are missing, so an all-null
	 * address gives a comma followed by four spaces.
	 */
	public String toShortAddress() {
		return nullToEmpty(route)+ 
				","+" "+nullToEmpty(streetNumber)+" "+ 
				nullToEmpty(postalCode)+ " "+                   
				nullToEmpty(locality)+ " "+      
				nullToEmpty(administrativeAreaLevel2);
	}


	
	@Override
	public String toString() {
		// Lists every field on its own line in declaration order; unlike toShortAddress, a null
		// field prints as "null".
		StringBuffer info= new StringBuffer();

		info.append("route: "+route + "\n");
		info.append("intersection: "+intersection + "\n");
		info.append("political: "+political + "\n");
		info.append("country: "+country + "\n");
		info.append("administrativeAreaLevel1: "+administrativeAreaLevel1 + "\n");
		info.append("administrativeAreaLevel2: "+administrativeAreaLevel2 + "\n");
		info.append("administrativeAreaLevel3: "+administrativeAreaLevel3 + "\n");
		info.append("colloquialArea: "+colloquialArea + "\n");
		info.append("locality: "+locality + "\n");
		info.append("sublocality: "+sublocality + "\n");
		info.append("neighborhood: "+neighborhood + "\n");
		info.append("postalCode: "+postalCode + "\n");
		info.append("airport: "+airport + "\n");
		info.append("park: "+park + "\n");
		info.append("streetNumber: "+streetNumber + "\n");
		
		return info.toString();
	}
	

}
