package com.alrofen.playtrip2_guide.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alrofen.playtrip2_guide.HomeActivity;

/**
 * The guide's own copy of the last published alarm: kept in prefs "schedule", and the alarm clock opens
 * HomeActivity with from_alarm at its time.
 */
public class RecordUtils {
	public static void cleanUp(Context context) {
		context.getSharedPreferences("schedule", Context.MODE_PRIVATE).edit().clear().commit();
	}

	public static void saveSchedule(Context context, long when, String desc, String type, String content) {
		context.getSharedPreferences("schedule", Context.MODE_PRIVATE).edit().putLong("when", when)
				.putString("desc", desc).putString("type", type).putString("content", content).commit();
		Intent intent = new Intent(context, HomeActivity.class).putExtra("from_alarm", true)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, when,
				PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
