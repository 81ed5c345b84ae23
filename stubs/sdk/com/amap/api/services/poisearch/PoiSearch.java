// Stand-in for the AMap search SDK's PoiSearch: a keyword search in a city handed on to
// android.location.Geocoder; the page of results reaches the listener on the main thread (code 0 ok, 27 lookup failed).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public static class Query {
        final String keyword;
        final String city;
        int pageNum;
        int pageSize = 20;

        /**
         * The category argument is ignored here, unlike AMap, whose Query limits the search to
         * that kind of place.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // Geocoder is asked for every result up to the end of the requested page and the earlier
        // pages are dropped, whereas AMap's search returns just the one requested page.
        new Geocoder(context).getFromLocationName(query.city + " " + query.keyword, (query.pageNum + 1) * query.pageSize, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
                for (int i = query.pageNum * query.pageSize; i < addresses.size(); i++) {
                    pois.add(new PoiItem(new LatLonPoint(addresses.get(i).getLatitude(), addresses.get(i).getLongitude())));
                }
                deliver(new PoiResult(query, pois), 0);
            }

            @Override
            public void onError(String message) {
                deliver(null, 27);
            }
        });
    }

    private void deliver(final PoiResult result, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }
}
