/*
 * Stand-in for the AMap search SDK (not served). There is no POI service here: a nearby search
 * answers with the places the platform Geocoder knows around the bound's centre (within its
 * radius), and a search by id finds the places an earlier search in this process gave.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * The keyword and ctgr arguments are dropped, so results never depend on them, while in
         * the SDK they are the search terms.
         */
        public Query(String keyword, String ctgr, String city) {
            this.city = city;
        }

        public void setPageSize(int size) { pageSize = size; }
        public void setPageNum(int num) { pageNum = num; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private static final Map<String, PoiItem> KNOWN = new HashMap<>();

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> pois = new ArrayList<>();
        int code = AMapException.CODE_AMAP_SUCCESS;
        // Without a platform Geocoder the answer is success with an empty list, where the SDK
        // would query its own service.
        if (query == null || bound == null) {
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else if (Geocoder.isPresent()) {
            try {
                int want = query.pageSize * Math.max(query.pageNum, 1);
                List<Address> list = new Geocoder(context).getFromLocation(bound.center.getLatitude(), bound.center.getLongitude(), want);
                int from = query.pageSize * Math.max(query.pageNum - 1, 0);
                for (int i = from; list != null && i < list.size() && pois.size() < query.pageSize; i++) {
                    Address a = list.get(i);
                    if (!a.hasLatitude() || !a.hasLongitude()) {
                        continue;
                    }
                    float[] d = new float[1];
                    Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(), a.getLatitude(), a.getLongitude(), d);
                    if (d[0] > bound.radius) {
                        continue;
                    }
                    PoiItem item = new PoiItem("P" + Math.abs((a.getLatitude() + "," + a.getLongitude()).hashCode()),
                            new LatLonPoint(a.getLatitude(), a.getLongitude()), a.getFeatureName(),
                            a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
                    item.setDistance((int) d[0]);
                    item.setCityName(a.getLocality());
                    item.setProvinceName(a.getAdminArea());
                    item.setPostcode(a.getPostalCode());
                    item.setCityCode(query.city);
                    pois.add(item);
                    KNOWN.put(item.getPoiId(), item);
                }
            } catch (Exception e) {
                // Any failure, a Geocoder I/O error included, comes back as the invalid-parameter
                // code, unlike the SDK, which reports network failures with codes of their own.
                code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
            }
        }
        final int rCode = code;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(query, pois), rCode);
                }
            }
        });
    }

    public void searchPOIIdAsyn(final String poiId) {
        final PoiItem item = KNOWN.get(poiId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiItemSearched(item, item != null ? AMapException.CODE_AMAP_SUCCESS : AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                }
            }
        });
    }
}
