package com.alrofen.playtrip2_guide;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder in the map tests: every lookup finds the places a test names (the host's own geocoder
 * keeps its answers per Geocoder object, and the map screens make a new one for each lookup).
 */
@Implements(Geocoder.class)
public class Places {
    private static final List<Address> places = new ArrayList<Address>();

    static void add(String line, String city, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, line);
        a.setLocality(city);
        a.setLatitude(lat);
        a.setLongitude(lng);
        places.add(a);
    }

    @Implementation
    protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
        listener.onGeocode(new ArrayList<Address>(places.subList(0, Math.min(max, places.size()))));
    }

    @Implementation
    protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
        getFromLocation(0, 0, max, listener);
    }

    @Resetter
    public static void reset() {
        places.clear();
    }
}
