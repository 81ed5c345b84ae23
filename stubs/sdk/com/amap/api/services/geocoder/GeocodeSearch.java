// Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding handed on to android.location.Geocoder;
// the result reaches the listener on the main thread (code 0 ok, 27 lookup failed).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // Only one address is asked for, and the query's radius and coordinate type go unused,
        // unlike AMap's reverse geocoding, which searches within that radius.
        new Geocoder(context).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                deliver(new RegeocodeResult(query, addresses.isEmpty() ? null : new RegeocodeAddress(addresses.get(0))), 0);
            }

            @Override
            public void onError(String message) {
                deliver(null, 27);
            }
        });
    }

    private void deliver(final RegeocodeResult result, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }
}
