/*
 * Holds one station as a mutable bean whose fields are all boxed types or Strings, so any of them
 * can be null for an absent value. Instances come from the no-argument constructor plus setters,
 * from the id-only constructor, or from the all-fields constructor. SosteDistributoriDao's deep
 * query obtains a Stations from StationsDao for each joined row of the stations table.
 * Serializable allows an instance to be written out as a whole, and every field type here is
 * itself serializable.
 */
package it.elredex.smartcontrol.dao;

import java.io.Serializable;

public class Stations implements Serializable {

	/**
	 * Null until set, like every other field; the class itself never assigns a default.
	 */
	private Long id;
    /**
     * Kept as an Integer, not a date type; no conversion happens in this class.
     */
    private Integer created;
    /**
     * Latitude and longitude are held as Double, while the sv fields below are held as Strings;
     * nothing here parses one into the other.
     */
    private Double latitude;
    private Double longitude;
    private String company;
    private String name;
    private String address;
    private String cityName;
    /**
     * These flags are three-valued: TRUE, FALSE or null. A caller writing if (getHasB()) gets a
     * NullPointerException from unboxing when the value is unset.
     */
    private Boolean hasB;
    private Boolean hasC;
    private Boolean hasD;
    private Boolean hasE;
    private Boolean hasG;
    private Boolean hasM;
    private String type;
    private String phone;
    private String district;
    private String zip;
    private String user;
    /**
     * An Integer rather than an int, so an unset value (null) stays distinct from 0.
     */
    private Integer photos;
    private String services;
    private String orari;
    private String svLat;
    private String svLon;
    private String svYaw;
    private String svPitch;
    private String svZoom;
    private String status;
    /**
     * Three-valued like the has flags, so unboxing an unset value throws.
     */
    private Boolean onstrike;
    private String tags;

    /**
     * Leaves every field null, for code that fills the bean through setters.
     */
    public Stations() {
    }

    /**
     * Sets only the identifier and leaves the other 29 fields null.
     */
    public Stations(Long id) {
        this.id = id;
    }

    /**
     * Parameters are positional and follow field declaration order. Most of the 30 are Strings, so
     * swapping two of them still compiles and stores the values in the wrong fields.
     */
    public Stations(Long id, Integer created, Double latitude, Double longitude, String company, String name, String address, String cityName, Boolean hasB, Boolean hasC, Boolean hasD, Boolean hasE, Boolean hasG, Boolean hasM, String type, String phone, String district, String zip, String user, Integer photos, String services, String orari, String svLat, String svLon, String svYaw, String svPitch, String svZoom, String status, Boolean onstrike, String tags) {
        this.id = id;
        this.created = created;
        this.latitude = latitude;
        this.longitude = longitude;
        this.company = company;
        this.name = name;
        this.address = address;
        this.cityName = cityName;
        this.hasB = hasB;
        this.hasC = hasC;
        this.hasD = hasD;
        this.hasE = hasE;
        this.hasG = hasG;
        this.hasM = hasM;
        this.type = type;
        this.phone = phone;
        this.district = district;
        this.zip = zip;
        this.user = user;
        this.photos = photos;
        this.services = services;
        this.orari = orari;
        this.svLat = svLat;
        this.svLon = svLon;
        this.svYaw = svYaw;
        this.svPitch = svPitch;
        this.svZoom = svZoom;
        this.status = status;
        this.onstrike = onstrike;
        this.tags = tags;
    }

    /**
     * Getters and setters are plain field reads and writes, with no validation or copying; every
     * setter accepts null.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCreated() {
        return created;
    }

    public void setCreated(Integer created) {
        this.created = created;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Boolean getHasB() {
        return hasB;
    }

    public void setHasB(Boolean hasB) {
        this.hasB = hasB;
    }

    public Boolean getHasC() {
        return hasC;
    }

    public void setHasC(Boolean hasC) {
        this.hasC = hasC;
    }

    public Boolean getHasD() {
        return hasD;
    }

    public void setHasD(Boolean hasD) {
        this.hasD = hasD;
    }

    public Boolean getHasE() {
        return hasE;
    }

    public void setHasE(Boolean hasE) {
        this.hasE = hasE;
    }

    public Boolean getHasG() {
        return hasG;
    }

    public void setHasG(Boolean hasG) {
        this.hasG = hasG;
    }

    public Boolean getHasM() {
        return hasM;
    }

    public void setHasM(Boolean hasM) {
        this.hasM = hasM;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Integer getPhotos() {
        return photos;
    }

    public void setPhotos(Integer photos) {
        this.photos = photos;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public String getOrari() {
        return orari;
    }

    public void setOrari(String orari) {
        this.orari = orari;
    }

    public String getSvLat() {
        return svLat;
    }

    public void setSvLat(String svLat) {
        this.svLat = svLat;
    }

    public String getSvLon() {
        return svLon;
    }

    public void setSvLon(String svLon) {
        this.svLon = svLon;
    }

    public String getSvYaw() {
        return svYaw;
    }

    public void setSvYaw(String svYaw) {
        this.svYaw = svYaw;
    }

    public String getSvPitch() {
        return svPitch;
    }

    public void setSvPitch(String svPitch) {
        this.svPitch = svPitch;
    }

    public String getSvZoom() {
        return svZoom;
    }

    public void setSvZoom(String svZoom) {
        this.svZoom = svZoom;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getOnstrike() {
        return onstrike;
    }

    public void setOnstrike(Boolean onstrike) {
        this.onstrike = onstrike;
    }

    /**
     * Tags are held as one String; any splitting into parts happens outside this class.
     */
    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

}
