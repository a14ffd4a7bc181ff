/* Stand-in for the AMap search SDK (not served): a POI's indoor map data. */
package com.amap.api.services.poisearch;

/**
 * Empty here, while the SDK class carries the POI's indoor floor data.
 */
public class IndoorData {
}
