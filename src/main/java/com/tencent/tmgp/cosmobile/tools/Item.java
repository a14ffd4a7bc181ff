/*
 * Holds one point of interest as a plain mutable bean. Its fields are copied from an AMap PoiItem,
 * and a code and msg pair reports how a lookup turned out. LocationInfoUtil fills it and
 * serializes it with Gson, so each field name becomes a key in the JSON passed to the native side,
 * and renaming a field changes that JSON.
 */
package com.tencent.tmgp.cosmobile.tools;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.IndoorData;
import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiItemExtension;

import java.util.List;

public class Item {

    /**
     * Administrative area code and name as reported by the source PoiItem.
     */
    private String adCode;

    private String adName;

    private String businessArea;

    private String cityCode;

    private String cityName;

    private String direction;

    /**
     * Stays 0 when never set, as in failure items built with only code and msg.
     */
    private int distance;

    private String email;

    /**
     * Entrance and exit coordinates; when null, Gson leaves them out of the JSON under its default
     * settings.
     */
    private LatLonPoint enter;

    private LatLonPoint exit;

    private IndoorData indoorData;

    /**
     * Coordinates of the place itself, taken from the PoiItem.
     */
    private LatLonPoint latLonPoint;

    private String parkingType;

    /**
     * Photo list as given by the PoiItem; the setter keeps the reference it receives.
     */
    private List<Photo> photos;

    /**
     * Extension object from the PoiItem, serialized by Gson through reflection like the other
     * nested library types.
     */
    private PoiItemExtension poiExtension;

    private String poiId;

    /**
     * Filled from PoiItem.getPostcode, so the JSON key is postCode with a capital C even though
     * the source getter is spelled differently.
     */
    private String postCode;

    private String provinceCode;

    private String provinceName;

    private String snippet;

    private String tel;

    private String title;

    private String typeCode;

    private String typeDes;

    /**
     * Filled from PoiItem.getWebsite; the JSON key keeps this field's spelling, webSite.
     */
    private String webSite;

    /**
     * Outcome code: 0 after a successful id lookup, otherwise the location error code or the
     * search result code.
     */
    private int code;
    /**
     * Outcome text: "success", a fixed location-failure message, or the result code written as
     * decimal text.
     */
    private String msg;

    public String getAdCode() {
        return adCode;
    }

    public String getAdName() {
        return adName;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCode() {
        return code;
    }

    public String getDirection() {
        return direction;
    }

    public int getDistance() {
        return distance;
    }

    public String getEmail() {
        return email;
    }

    public LatLonPoint getEnter() {
        return enter;
    }

    public LatLonPoint getExit() {
        return exit;
    }

    public IndoorData getIndoorData() {
        return indoorData;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getMsg() {
        return msg;
    }

    public String getParkingType() {
        return parkingType;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public PoiItemExtension getPoiExtension() {
        return poiExtension;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTel() {
        return tel;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * converToItem never calls this, so converted items keep the default 0 unless the caller sets
     * it.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnter(LatLonPoint enter) {
        this.enter = enter;
    }

    public void setExit(LatLonPoint exit) {
        this.exit = exit;
    }

    public void setIndoorData(IndoorData indoorData) {
        this.indoorData = indoorData;
    }

    public void setLatLonPoint(LatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setParkingType(String parkingType) {
        this.parkingType = parkingType;
    }

    /**
     * Stores the given list object itself, so later changes to that list show up in this item.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void setPoiExtension(PoiItemExtension poiExtension) {
        this.poiExtension = poiExtension;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeDes(String typeDes) {
        this.typeDes = typeDes;
    }

    /**
     * Last setter used by converToItem, which calls each of the 25 data setters once per PoiItem
     * and leaves code and msg alone.
     */
    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }
}
