/*
 * Holds one address split into named parts, each a plain nullable string, plus a nullable Long id.
 * The three constructors fill nothing, only the id, or every field. After construction each part
 * is read and written through its own getter and setter, with no checks, conversions or links
 * between fields.
 */
package it.elredex.smartcontrol.dao;

/**
 * No equals or hashCode is defined, so two instances holding the same parts compare unequal and
 * count as separate keys in collections.
 */
public class AddressComponents {

    /**
     * Null until set; the class never assigns it itself, so a key comes only from a constructor or
     * setId.
     */
    private Long id;
    /**
     * Every part field defaults to null, and its getter returns null when the part was never set,
     * so callers must handle missing parts.
     */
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
     * Leaves the id and all fifteen parts null.
     */
    public AddressComponents() {
    }

    /**
     * Sets just the id, leaving every address part null.
     */
    public AddressComponents(Long id) {
        this.id = id;
    }

    /**
     * All fifteen string parameters share one type, so arguments passed out of order still compile
     * and silently land in the wrong fields. The order is route, intersection, political, country,
     * the three administrative levels, colloquial area, locality, sublocality, neighborhood,
     * postal code, airport, park, street number.
     */
    public AddressComponents(Long id, String route, String intersection, String political, String country, String administrativeAreaLevel1, String administrativeAreaLevel2, String administrativeAreaLevel3, String colloquialArea, String locality, String sublocality, String neighborhood, String postalCode, String airport, String park, String streetNumber) {
        this.id = id;
        this.route = route;
        this.intersection = intersection;
        this.political = political;
        this.country = country;
        this.administrativeAreaLevel1 = administrativeAreaLevel1;
        this.administrativeAreaLevel2 = administrativeAreaLevel2;
        this.administrativeAreaLevel3 = administrativeAreaLevel3;
        this.colloquialArea = colloquialArea;
        this.locality = locality;
        this.sublocality = sublocality;
        this.neighborhood = neighborhood;
        this.postalCode = postalCode;
        this.airport = airport;
        this.park = park;
        this.streetNumber = streetNumber;
    }

    public String getAdministrativeAreaLevel1() {
        return administrativeAreaLevel1;
    }

    public String getAdministrativeAreaLevel2() {
        return administrativeAreaLevel2;
    }

    public String getAdministrativeAreaLevel3() {
        return administrativeAreaLevel3;
    }

    public String getAirport() {
        return airport;
    }

    public String getColloquialArea() {
        return colloquialArea;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Returns the boxed id as stored, which may be null; unboxing it straight to a long would
     * throw.
     */
    public Long getId() {
        return id;
    }

    public String getIntersection() {
        return intersection;
    }

    public String getLocality() {
        return locality;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getPark() {
        return park;
    }

    public String getPolitical() {
        return political;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getRoute() {
        return route;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getSublocality() {
        return sublocality;
    }

    public void setAdministrativeAreaLevel1(String administrativeAreaLevel1) {
        this.administrativeAreaLevel1 = administrativeAreaLevel1;
    }

    public void setAdministrativeAreaLevel2(String administrativeAreaLevel2) {
        this.administrativeAreaLevel2 = administrativeAreaLevel2;
    }

    public void setAdministrativeAreaLevel3(String administrativeAreaLevel3) {
        this.administrativeAreaLevel3 = administrativeAreaLevel3;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }

    public void setColloquialArea(String colloquialArea) {
        this.colloquialArea = colloquialArea;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Accepts null, which clears the id again.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIntersection(String intersection) {
        this.intersection = intersection;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public void setPark(String park) {
        this.park = park;
    }

    public void setPolitical(String political) {
        this.political = political;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setSublocality(String sublocality) {
        this.sublocality = sublocality;
    }

}
