/*
 * Carries one location reply as plain fields. Gson reads the fields directly, so fields that have
 * only a setter still appear in the JSON.
 */
package com.tencent.tmgp.cosmobile.tools;

import java.util.List;

/**
 * The location reply for the script side, serialised by Gson: the fix, its address parts, the
 * nearby POIs of a keyword search, and code/msg (0 and "success" when it worked).
 */
public class Location {

    /**
     * Defaults to 0, the success value, so a failure reply must call setCode explicitly.
     */
    private int code;

    private String msg;

    /**
     * Latitude, longitude and cityCode are the only fields with getters, so they are the only ones
     * Java code can read back.
     */
    private double latitude;

    private double longitude;

    /**
     * Unset string fields stay null, and under Gson's default they are omitted from the output.
     */
    private String province;

    private String city;

    private String district;

    private String cityCode;

    private String adCode;

    private String address;

    private String country;

    private String road;

    private String poiName;

    private String street;

    private String streetNum;

    private String aoiName;

    private String locationDetail;

    /**
     * An unset locationType serialises as 0, the same as an unset code.
     */
    private int locationType;

    /**
     * Stays null until setPoiItems is called. Gson leaves null fields out by default, so the key
     * is absent from the JSON rather than holding an empty list.
     */
    private List<Item> poiItems;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setPoiItems(List<Item> poiItems) {
        this.poiItems = poiItems;
    }
}
