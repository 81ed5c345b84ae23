/*
 * Records one member's last known position (latitude, longitude, address and updateTime) along
 * with the member's identity, group and whom they belong to. It is Parcelable, so it can pass
 * between Android components, and Comparable so lists sort with the most recently updated location
 * first.
 */
package com.alrofen.playtrip2_guide.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberLocation implements Parcelable,
        Comparable<MemberLocation> {
    public long id, tripPlanId, groupId, birthDate, belongTo, updateTime;
    public int isContactUser, idCardType, gender;
    public String name, idCardNumber, photo, source, belong, address;
    public boolean activated, xFlag;
    public double lat, lng;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(idCardType);
        dest.writeString(idCardNumber);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeInt(gender);
        dest.writeLong(belongTo);
        dest.writeString(belong);
        dest.writeLong(groupId);
        dest.writeInt(activated ? 1 : 0);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(address);
        dest.writeLong(updateTime);
    }

    public static final Creator<MemberLocation> CREATOR = new Creator<MemberLocation>() {
        @Override
        public MemberLocation createFromParcel(Parcel source) {
            MemberLocation m = new MemberLocation();
            m.id = source.readLong();
            m.idCardType = source.readInt();
            m.idCardNumber = source.readString();
            m.name = source.readString();
            m.photo = source.readString();
            m.gender = source.readInt();
            m.belongTo = source.readLong();
            m.belong = source.readString();
            m.groupId = source.readLong();
            // Only an exact 1 reads as activated, which matches the 1 or 0 that writeToParcel
            // writes.
            m.activated = source.readInt() == 1;
            m.lat = source.readDouble();
            m.lng = source.readDouble();
            m.address = source.readString();
            m.updateTime = source.readLong();
            return m;
        }

        @Override
        public MemberLocation[] newArray(int size) {
            return new MemberLocation[size];
        }
    };

    @Override
    public int compareTo(MemberLocation another) {
        return Long.compare(another.updateTime, this.updateTime);
    }

    @Override
    public String toString() {
        return "MemberLocation [id=" + id + ", tripPlanId=" + tripPlanId
                + ", isContactUser=" + isContactUser + ", groupId=" + groupId
                + ", name=" + name + ", idCardNumber=" + idCardNumber
                + ", photo=" + photo + ", gender=" + gender + ", idCardType="
                + idCardType + ", activated=" + activated + ", source="
                + source + ", birthDate=" + birthDate + ", belongTo="
                + belongTo + ", belong=" + belong + ", lat=" + lat + ", lng="
                + lng + ", address=" + address + ", updateTime=" + updateTime
                + ", xFlag=" + xFlag + "]";
    }

}
