/*
 * Parcels a latitude, longitude and address so that a map target can travel inside an Intent or
 * Bundle.
 */
package com.alrofen.playtrip2_guide.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place to show on the map: position and address.
 */
public class LocationTarget implements Parcelable {
    public double lat;
    public double lng;
    public String address;

    public LocationTarget(double lat, double lng, String address) {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order lat, lng, address must match the read order in createFromParcel.
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(address);
    }

    public static final Creator<LocationTarget> CREATOR = new Creator<LocationTarget>() {
        @Override
        public LocationTarget createFromParcel(Parcel source) {
            // Java evaluates constructor arguments left to right, so the two readDouble calls
            // yield lat and then lng, as written.
            return new LocationTarget(source.readDouble(), source.readDouble(), source.readString());
        }

        @Override
        public LocationTarget[] newArray(int size) {
            return new LocationTarget[size];
        }
    };
}
