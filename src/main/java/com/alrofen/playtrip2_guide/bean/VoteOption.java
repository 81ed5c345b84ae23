/*
 * Parcels the text and count of one vote option, writing and reading the fields in the same order.
 */
package com.alrofen.playtrip2_guide.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a vote task with its vote count.
 */
public class VoteOption implements Parcelable {
    public String option;
    public int count;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(option);
        dest.writeInt(count);
    }

    public static final Creator<VoteOption> CREATOR = new Creator<VoteOption>() {
        @Override
        public VoteOption createFromParcel(Parcel source) {
            // Uses the no-argument constructor and fills the public fields, reading option before
            // count to match writeToParcel.
            VoteOption o = new VoteOption();
            o.option = source.readString();
            o.count = source.readInt();
            return o;
        }

        @Override
        public VoteOption[] newArray(int size) {
            return new VoteOption[size];
        }
    };
}
