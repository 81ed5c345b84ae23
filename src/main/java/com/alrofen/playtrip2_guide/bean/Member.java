/*
 * Describes one trip member with contact, id card, group, gender, source and activation details.
 * It is Parcelable, so it can pass between Android components: writeToParcel writes the fields and
 * CREATOR reads them back in the same order. It is also Comparable, so a list of members sorts by
 * group, then activation, then phone number and gender.
 */
package com.alrofen.playtrip2_guide.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Member implements Parcelable, Comparable<Member> {
    public long id, tripPlanId, groupId, birthDate;
    public int isContactUser, idCardType, gender;
    public String mobileNumber, name, idCardNumber, photo, source;
    public boolean activated;

    public final static int CARD_TYPE_IDCARD = 0, CARD_TYPE_PASSPORT = 1,
            CARD_TYPE_OTHER = 2;

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(tripPlanId);
        dest.writeInt(isContactUser);
        dest.writeString(mobileNumber);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeLong(groupId);
        dest.writeInt(idCardType);
        dest.writeString(idCardNumber);
        dest.writeInt(gender);
        // A Parcel has no boolean write here, so activated goes out as the int 1 or 0.
        dest.writeInt(activated ? 1 : 0);
        dest.writeString(source);
        dest.writeLong(birthDate);
    }

    public static final Creator<Member> CREATOR = new Creator<Member>() {

        @Override
        public Member createFromParcel(Parcel source) {
            // Builds a member with the no-argument constructor and fills each field in the order
            // writeToParcel wrote them. Any nonzero activated value reads back as true.
            Member m = new Member();
            m.id = source.readLong();
            m.tripPlanId = source.readLong();
            m.isContactUser = source.readInt();
            m.mobileNumber = source.readString();
            m.name = source.readString();
            m.photo = source.readString();
            m.groupId = source.readLong();
            m.idCardType = source.readInt();
            m.idCardNumber = source.readString();
            m.gender = source.readInt();
            m.activated = source.readInt() == 0 ? false : true;
            m.source = source.readString();
            m.birthDate = source.readLong();
            return m;
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    @Override
    public String toString() {
        return "Member [id=" + id + ", tripPlanId=" + tripPlanId
                + ", isContactUser=" + isContactUser + ", mobileNumber="
                + mobileNumber + ", groupId=" + groupId + ", name=" + name
                + ", idCardNumber=" + idCardNumber + ", photo=" + photo
                + ", gender=" + gender + ", idCardType=" + idCardType
                + ", activated=" + activated + ", source=" + source
                + ", birthDate=" + birthDate + "]";
    }

    @Override
    public int compareTo(Member another) {
        int result = -1;
        if (this.groupId == another.groupId) {
            if (this.activated) {
                if (another.activated) { // 都激活，按性别
                    // This subtraction puts the larger gender value first. For this.gender 0 and
                    // another.gender 1 the result is 1, so this member sorts after the other.
                    result = another.gender - this.gender;
                } else { // 激活优先
                    result = -1;
                }
            } else { // 未激活
                if (another.activated) { // 激活优先
                    result = 1;
                } else { // 都未激活，按电话号码优先
                    if (TextUtils.isEmpty(this.mobileNumber)) {
                        result = TextUtils.isEmpty(another.mobileNumber) ? another.gender
                                - this.gender // 性别
                                : 1; // 有电话号码优先
                    } else {
                        if (TextUtils.isEmpty(another.mobileNumber)) {
                            result = -1;
                        } else {
                            result = another.gender - this.gender;
                        }
                    }
                }
            }
        } else {
            // Long.compare returns -1, 0 or 1 and avoids the overflow that subtracting two long
            // group ids could cause.
            result = Long.compare(this.groupId, another.groupId);// 分组
        }

        return result;
    }
}
