/*
 * Holds one rating of a trip: a plan score, six category scores and free-text advice, passed
 * between components as a Parcelable.
 */
package com.alrofen.playtrip2_guide.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TripRate implements Parcelable {
	public int planScore;
	public int guideServiceScore;//导游服务
	public int foodQualityScore;//饭店
	public int hotelScore;//住宿
	public int entertainmentScore;//娱乐
	public int transportationScore;//交通
	public int shoppingScore;//购物
	public String advice;

	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * Seven ints are written before the string, and createFromParcel reads them back in the same
	 * sequence. A field added on one side but not the other shifts every value after it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(planScore);
		dest.writeInt(guideServiceScore);
		dest.writeInt(foodQualityScore);
		dest.writeInt(hotelScore);
		dest.writeInt(entertainmentScore);
		dest.writeInt(transportationScore);
		dest.writeInt(shoppingScore);
		dest.writeString(advice);
	}

	public static final Creator<TripRate> CREATOR = new Creator<TripRate>() {
		@Override
		public TripRate[] newArray(int size) {
			return new TripRate[size];
		}

		@Override
		public TripRate createFromParcel(Parcel source) {
			TripRate tripRate = new TripRate();
			tripRate.planScore = source.readInt();
			tripRate.guideServiceScore = source.readInt();
			tripRate.foodQualityScore = source.readInt();
			tripRate.hotelScore = source.readInt();
			tripRate.entertainmentScore = source.readInt();
			tripRate.transportationScore = source.readInt();
			tripRate.shoppingScore = source.readInt();
			// A null advice comes back as null, because Parcel string reads keep nulls.
			tripRate.advice  = source.readString();

			return tripRate;
		}
	};
}
