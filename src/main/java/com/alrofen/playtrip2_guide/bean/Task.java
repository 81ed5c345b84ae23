/*
 * Holds one trip task, such as an announcement, alarm, vote, location collection or rating, and
 * carries it between Android components as a Parcelable. Three static maps are filled once in
 * static blocks when the class loads. Each maps a task type string to a display name, a colour or
 * a drawable icon. The getType helpers read these maps and return a default when the type is
 * unknown or null. writeToParcel and CREATOR share one field order, and compareTo sorts tasks by
 * createTime.
 */
package com.alrofen.playtrip2_guide.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrofen.playtrip2_guide.R;

import java.util.Arrays;
import java.util.HashMap;

public class Task implements Parcelable, Comparable<Task> {

	public long taskId;
	public long tripId;
	public long userId;
	public long createTime;// ms
	public int status;
	public String taskType;
	public String desc;
	public double lat;
	public double lng;
	public String addr;
	public long when;
	public String attachmentType;
	public String attachmentContent;
	public String attachmentCover;
	public String tag;

	/** for vote **/
	public VoteResult result;
	/**
	 * A null options array stays null across a parcel round trip, because createFromParcel copies
	 * the array only when one was read back.
	 */
	public VoteOption[] options;

	/**
	 * These keys are shared by the three maps below, and the getters look taskType values up
	 * against them.
	 */
	public static final String TaskType_Announcement = "Announcement";
	public static final String TaskType_Alarm = "Alarm";
	public static final String TaskType_Vote = "Vote";
	public static final String TaskType_Location = "Location";
	public static final String TaskType_Rate = "Rate";

	/**
	 * A lookup with a null or unknown key returns null from these HashMaps, and the getters below
	 * replace that null with a default.
	 */
	public static final HashMap<String, String> TYPES_MAP_STRING = new HashMap<String, String>();

	static {

		TYPES_MAP_STRING.put(TaskType_Announcement, "公告");
		TYPES_MAP_STRING.put(TaskType_Alarm, "闹钟");
		TYPES_MAP_STRING.put(TaskType_Vote, "投票");
		TYPES_MAP_STRING.put(TaskType_Location, "收集位置");
		TYPES_MAP_STRING.put(TaskType_Rate, "评价");
	}

	public static final HashMap<String, Integer> TYPES_MAP_COLORS = new HashMap<String, Integer>();

	static {

		TYPES_MAP_COLORS.put(TaskType_Announcement, 0xFF5AA4AB);
		TYPES_MAP_COLORS.put(TaskType_Alarm, 0xFF9D8E59);
		TYPES_MAP_COLORS.put(TaskType_Vote, 0xFFA388BA);
		TYPES_MAP_COLORS.put(TaskType_Location, 0xFF60AF69);
		TYPES_MAP_COLORS.put(TaskType_Rate, 0xFF3EBBE7);
	}

	public static final HashMap<String, Integer> TYPES_MAP_ICONS = new HashMap<String, Integer>();

	static {

		TYPES_MAP_ICONS.put(TaskType_Announcement,
				R.drawable.type_icon_announcement);
		TYPES_MAP_ICONS.put(TaskType_Alarm, R.drawable.type_icon_alarm);
		TYPES_MAP_ICONS.put(TaskType_Vote, R.drawable.type_icon_vote);
		TYPES_MAP_ICONS.put(TaskType_Location, R.drawable.type_icon_location);
		TYPES_MAP_ICONS.put(TaskType_Rate, R.drawable.type_icon_rate);
	}

	/**
	 * Unknown or null types get the announcement icon, so getTypeIcon("Other") returns
	 * R.drawable.type_icon_announcement.
	 */
	public static int getTypeIcon(String type) {
		Integer iconId = TYPES_MAP_ICONS.get(type);
		if (iconId == null) {
			iconId = R.drawable.type_icon_announcement;
		}

		return iconId;
	}

	/**
	 * The fallback is the same label stored for TaskType_Announcement, so an unknown type reads
	 * like an announcement.
	 */
	public static String getTypeName(String type) {
		String name = TYPES_MAP_STRING.get(type);
		if (name == null) {
			name = "公告";
		}

		return name;
	}

	/**
	 * Unknown types get the fixed value 0xFFFF0000 instead of one of the mapped colours.
	 */
	public static int getTypeNameColor(String type) {
		Integer color = TYPES_MAP_COLORS.get(type);
		if (color == null) {
			color = 0xFFFF0000;
		}
		return color;
	}

	public Task() {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * The write order here is the parcel format, and createFromParcel reads in exactly this
	 * sequence. Adding or reordering a field here without changing it there shifts every later
	 * value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(taskId);
		dest.writeLong(tripId);
		dest.writeLong(userId);
		dest.writeLong(createTime);
		dest.writeInt(status);
		dest.writeString(taskType);
		dest.writeString(desc);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeString(addr);
		dest.writeLong(when);
		dest.writeString(attachmentType);
		dest.writeString(attachmentContent);
		dest.writeString(attachmentCover);
		dest.writeString(tag);
		dest.writeParcelable(result, flags);
		dest.writeParcelableArray(options, flags);
	}

	public static final Creator<Task> CREATOR = new Creator<Task>() {
		@Override
		public Task[] newArray(int size) {
			return new Task[size];
		}

		@Override
		public Task createFromParcel(Parcel source) {
			Task task = new Task();
			task.taskId = source.readLong();
			task.tripId = source.readLong();
			task.userId = source.readLong();
			task.createTime = source.readLong();
			task.status = source.readInt();
			task.taskType = source.readString();
			task.desc = source.readString();
			task.lat = source.readDouble();
			task.lng = source.readDouble();
			task.addr = source.readString();
			task.when = source.readLong();
			task.attachmentType = source.readString();
			task.attachmentContent = source.readString();
			task.attachmentCover = source.readString();
			task.tag = source.readString();

			// Class loaders are passed so the nested VoteResult and VoteOption objects can be
			// created.
			task.result = source.readParcelable(VoteResult.class
					.getClassLoader());

			// readParcelableArray returns a Parcelable[], which cannot be cast to VoteOption[], so
			// Arrays.copyOf builds a typed array of the same length.
			Parcelable[] parcels = source
					.readParcelableArray(VoteOption.class.getClassLoader());

			if (parcels != null) {
				task.options = Arrays.copyOf(parcels, parcels.length,
						VoteOption[].class);
			}

			return task;
		}
	};

	/**
	 * The arguments are swapped to give descending order: for createTime 2000 against 1000,
	 * Long.compare(1000, 2000) is negative, so the 2000 task comes first.
	 */
	@Override
	public int compareTo(Task another) {
		// newest first
		return Long.compare(another.createTime, createTime);
	}
}
