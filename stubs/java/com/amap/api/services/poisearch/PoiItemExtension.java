/* Stand-in for the AMap search SDK (not served): a POI's opening time and rating. */
package com.amap.api.services.poisearch;

/**
 * Empty here, while the SDK class carries the opening time and rating.
 */
public class PoiItemExtension {
}
