// Stand-in for the AMap search SDK's RegeocodeAddress, built from an android.location.Address.
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
    private final Address address;

    RegeocodeAddress(Address address) {
        this.address = address;
    }

    public String getFormatAddress() {
        // Joins the Android geocoder's address lines with no separator between them, unlike AMap,
        // whose formatted address comes from its own geocoding service.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            sb.append(address.getAddressLine(i));
        }
        return sb.toString();
    }

    public String getCity() {
        return address.getLocality();
    }
}
