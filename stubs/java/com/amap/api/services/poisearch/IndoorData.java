/* Stand-in for the AMap search SDK (not served): a POI's indoor map data. */
package com.amap.api.services.poisearch;

public class IndoorData {
    private String poiId;
    private int floor;
    private String floorName;

    public IndoorData(String poiId, int floor, String floorName) {
        this.poiId = poiId;
        this.floor = floor;
        this.floorName = floorName;
    }
}
