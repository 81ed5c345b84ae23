/*
 * Carries one person's feedback on a task, with the chosen option and the read and activated
 * flags, as a Parcelable whose write and read orders match.
 */
package com.alrofen.playtrip2_guide.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskFeedback implements Parcelable {

	public long id;
	public String name;
	public String photo;
	public long groupId;
	public String option;
	public boolean readed;
	public boolean activated;

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public String toString() {
		return "TaskFeedback [id=" + id + ", groupId=" + groupId + ", name="
				+ name + ", photo=" + photo + ", activated=" + activated
				+ ", option=" + option + ", readed=" + readed + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(photo);
		dest.writeLong(groupId);
		dest.writeString(option);
		// The booleans travel as ints, 1 for true and 0 for false. createFromParcel treats only 1
		// as true, so both sides must keep this encoding and this order.
		dest.writeInt(readed ? 1 : 0);
		dest.writeInt(activated ? 1 : 0);
	}

	public static final Creator<TaskFeedback> CREATOR = new Creator<TaskFeedback>() {
		@Override
		public TaskFeedback[] newArray(int size) {
			return new TaskFeedback[size];
		}

		@Override
		public TaskFeedback createFromParcel(Parcel source) {
			TaskFeedback feedback = new TaskFeedback();
			feedback.id = source.readLong();
			feedback.name = source.readString();
			feedback.photo = source.readString();
			feedback.groupId = source.readLong();
			feedback.option = source.readString();
			feedback.readed = source.readInt() == 1;
			feedback.activated = source.readInt() == 1;

			return feedback;
		}
	};
}
