/* Stand-in for the AMap search SDK (not served): a POI photo. */
package com.amap.api.services.poisearch;

public class Photo {
    private String title;
    private String url;

    public Photo(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
