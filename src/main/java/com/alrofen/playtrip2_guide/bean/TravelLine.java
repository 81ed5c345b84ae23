/*
 * A travel line with an id, a name and a province id, passed between components as a Parcelable
 * and sortable by id.
 */
package com.alrofen.playtrip2_guide.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TravelLine implements Parcelable, Comparable<TravelLine> {

	public long id;
	public String lineName;
	public long provinceId;

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public String toString() {
		return "TravelLine [id=" + id + ", lineName=" + lineName
				+ ", provinceId=" + provinceId + "]";
	}

	/**
	 * The order id, name, province id must match createFromParcel exactly, or the values read back
	 * shift.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(id);
		dest.writeString(lineName);
		dest.writeLong(provinceId);
	}

	public static final Creator<TravelLine> CREATOR = new Creator<TravelLine>() {
		@Override
		public TravelLine[] newArray(int size) {
			return new TravelLine[size];
		}

		@Override
		public TravelLine createFromParcel(Parcel source) {
			TravelLine line = new TravelLine();
			line.id = source.readLong();
			line.lineName = source.readString();
			line.provinceId = source.readLong();

			return line;
		}
	};

	/**
	 * Sorts by id in descending order: comparing id 5 against id 9 returns 1, so the line with id
	 * 9 comes first.
	 */
	@Override
	public int compareTo(TravelLine another) {

		return another.id > id ? 1 : (another.id < id ? -1 : 0);
	}

}
