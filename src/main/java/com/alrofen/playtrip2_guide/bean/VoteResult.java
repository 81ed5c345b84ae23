package com.alrofen.playtrip2_guide.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of a vote task; the screens read the counts from the options and the feedback.
 */
public class VoteResult implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<VoteResult> CREATOR = new Creator<VoteResult>() {
        @Override
        public VoteResult createFromParcel(Parcel source) {
            return new VoteResult();
        }

        @Override
        public VoteResult[] newArray(int size) {
            return new VoteResult[size];
        }
    };
}
