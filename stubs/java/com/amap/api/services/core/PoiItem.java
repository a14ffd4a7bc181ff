/* Stand-in for the AMap search SDK (not served): one point of interest. */
package com.amap.api.services.core;

import com.amap.api.services.poisearch.IndoorData;
import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiItemExtension;

import java.util.ArrayList;
import java.util.List;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    /**
     * Fields from here on that have no setter, such as adCode, tel or website, keep their initial
     * values, whereas the SDK's search results fill them.
     */
    private String adCode = "";
    private String adName = "";
    private String businessArea = "";
    private String cityCode = "";
    private String cityName = "";
    private String direction = "";
    private int distance = -1;
    private String email = "";
    /**
     * enter, exit, indoorData and poiExtension are never set here, so their getters return null.
     */
    private LatLonPoint enter;
    private LatLonPoint exit;
    private IndoorData indoorData;
    private String parkingType = "";
    private List<Photo> photos = new ArrayList<>();
    private PoiItemExtension poiExtension;
    private String postcode = "";
    private String provinceCode = "";
    private String provinceName = "";
    private String tel = "";
    private String typeCode = "";
    private String typeDes = "";
    private String website = "";

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public String getAdCode() { return adCode; }
    public String getAdName() { return adName; }
    public String getBusinessArea() { return businessArea; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getDirection() { return direction; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
    public String getEmail() { return email; }
    public LatLonPoint getEnter() { return enter; }
    public LatLonPoint getExit() { return exit; }
    public IndoorData getIndoorData() { return indoorData; }
    public String getParkingType() { return parkingType; }
    public List<Photo> getPhotos() { return photos; }
    public PoiItemExtension getPoiExtension() { return poiExtension; }
    public String getPostcode() { return postcode; }
    public void setPostcode(String postcode) { this.postcode = postcode; }
    public String getProvinceCode() { return provinceCode; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public String getTel() { return tel; }
    public String getTypeCode() { return typeCode; }
    public String getTypeDes() { return typeDes; }
    public String getWebsite() { return website; }
}
