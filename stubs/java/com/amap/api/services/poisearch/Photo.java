/* Stand-in for the AMap search SDK (not served): a POI photo. */
package com.amap.api.services.poisearch;

/**
 * Empty here, while the SDK class carries the photo's title and URL.
 */
public class Photo {
}
