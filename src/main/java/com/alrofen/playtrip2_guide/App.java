package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;

import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.MemberGroup;
import com.alrofen.playtrip2_guide.bean.Token;
import com.alrofen.playtrip2_guide.bean.Trip;
import com.alrofen.playtrip2_guide.bean.TripInfo;
import com.alrofen.playtrip2_guide.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The one Application of both code generations: T's App with the guide session of A's screens (the current
 * trip with its tourists and groups, the guide profile, the chat connection). The session token is T's token.
 */
public class App extends com.telbetra.hct_guide.App {
	public static long currentTripId;
	public static UpdateConfig updateConfig;

	public User user;
	public boolean needBoot = true;
	public ChatKit chatClient;
	private TripInfo tripInfo;

	public static class UpdateConfig {
		public boolean checkUpdate;
		public boolean forceUpdate;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		user = (User) preferences.getObject("guide_user");
		tripInfo = (TripInfo) preferences.getObject("trip_info");
		chatClient = new ChatKit(this);
		needBoot = getSharedPreferences("app_other", MODE_PRIVATE).getBoolean("need_boot", true);
	}

	public void setToken(Token token) {
		setToken(token.token);
	}

	public void setUser(User user) {
		this.user = user;
		preferences.putObject("guide_user", user);
	}

	public long getLoginUserId() {
		return user == null ? 0 : user.accountId;
	}

	public void exit(Activity activity) {
		activity.startActivity(new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("EXIT", true));
		activity.finish();
	}

	public void selectTrip(long tripId, boolean current) {
		if (current) {
			currentTripId = tripId;
		}
	}

	public void setTripInfo(TripInfo tripInfo) {
		this.tripInfo = tripInfo;
		save();
	}

	public void save() {
		preferences.putObject("trip_info", tripInfo);
	}

	public Trip getTrip() {
		return tripInfo == null ? null : tripInfo.trip;
	}

	public void setTripStatus(int isFinished) {
		if (getTrip() != null) {
			getTrip().isFinished = isFinished;
			save();
		}
	}

	public List<Member> getMembers() {
		return tripInfo == null || tripInfo.touristList == null ? new ArrayList<Member>() : tripInfo.touristList;
	}

	public List<Member> getMembers(long groupId) {
		List<Member> members = new ArrayList<Member>();
		for (Member m : getMembers()) {
			if (m.groupId == groupId) {
				members.add(m);
			}
		}
		return members;
	}

	public Member getMember(long id) {
		for (Member m : getMembers()) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	public int getMemberCount() {
		return getMembers().size();
	}

	public List<MemberGroup> getMemberGroups() {
		return tripInfo == null || tripInfo.groupList == null ? new ArrayList<MemberGroup>()
				: new ArrayList<MemberGroup>(tripInfo.groupList);
	}

	public MemberGroup getMemberGroup(long groupId) {
		for (MemberGroup g : getMemberGroups()) {
			if (g.groupId == groupId) {
				return g;
			}
		}
		return null;
	}

	public boolean shouldRefreshAddress() {
		return preferences.getString("address_json") == null;
	}

	public void saveAddressJson(String json) {
		preferences.putString("address_json", json);
	}
}
