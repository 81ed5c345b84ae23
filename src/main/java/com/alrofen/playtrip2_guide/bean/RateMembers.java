/*
 * Parcelable holder of four member lists split by star rating, written to and read from a Parcel
 * in a fixed order.
 */
package com.alrofen.playtrip2_guide.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RateMembers implements Parcelable {

    /**五颗星**/
    public ArrayList<Member> members4 = new ArrayList<>();
    /**四颗星**/
    public ArrayList<Member> members3 = new ArrayList<>();
    /**三颗星**/
    public ArrayList<Member> members2 = new ArrayList<>();
    /**两颗星**/
    public ArrayList<Member> members1 = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, members4 down to members1, must match the read order in
        // createFromParcel, or lists land in the wrong rating bucket.
        dest.writeList(members4);
        dest.writeList(members3);
        dest.writeList(members2);
        dest.writeList(members1);
    }

    public static final Parcelable.Creator<RateMembers> CREATOR = new Parcelable.Creator<RateMembers>(){

		public RateMembers createFromParcel(Parcel source) 
		{
			RateMembers rs=new RateMembers();
			// readList appends into the lists that the field initializers already created, so
			// those initializers must stay non-null.
			source.readList(rs.members4, Member.class.getClassLoader());
			source.readList(rs.members3, Member.class.getClassLoader());
			source.readList(rs.members2, Member.class.getClassLoader());
			source.readList(rs.members1, Member.class.getClassLoader());
			return rs;
		}

		public RateMembers[] newArray(int size) 
		{
			return new RateMembers[size];
		}		
    };
}
