/*
 * Stand-in for the AMap location SDK (not served): answers from the platform LocationManager's
 * last known fix (GPS, then network), with the address parts the platform Geocoder gives for it.
 * Without a fix the listener gets error 12 (no location permission or provider).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        // One callback per startLocation call even without once mode, whereas the SDK keeps
        // reporting at its interval.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(locate());
                }
                if (option.isOnceLocation()) {
                    started = false;
                }
            }
        });
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        int type = AMapLocation.LOCATION_TYPE_GPS;
        try {
            fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null && option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = AMapLocation.LOCATION_TYPE_CELL;
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            failed.setLocationDetail("no location from the location manager");
            return failed;
        }
        // Keeps the platform fix's coordinates, whereas the AMap SDK reports GCJ-02 coordinates in
        // mainland China.
        AMapLocation result = new AMapLocation(fix);
        result.setLocationType(type);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    result.setCountry(a.getCountryName());
                    result.setProvince(a.getAdminArea());
                    result.setCity(a.getLocality());
                    result.setDistrict(a.getSubLocality());
                    result.setRoad(a.getThoroughfare());
                    result.setStreet(a.getThoroughfare());
                    result.setStreetNum(a.getSubThoroughfare());
                    // Fills adCode with the postal code, whereas the SDK gives an administrative
                    // area code.
                    result.setAdCode(a.getPostalCode());
                    result.setPoiName(a.getFeatureName());
                    result.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
                }
            } catch (Exception e) {
                result.setLocationDetail("no address: " + e.getMessage());
            }
        }
        return result;
    }
}
