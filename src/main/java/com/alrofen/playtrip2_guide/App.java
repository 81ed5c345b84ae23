/*
 * Extends com.telbetra.hct_guide.App with the guide session. At start it may point ApiUrls at
 * server settings kept in local prefs, loads the cached start-up config and refreshes it from the
 * server, and restores the guide user and trip info from the inherited preferences store. The trip
 * info is the one source for the trip, its tourists and its groups, and the setters write it back
 * so it survives restarts. Member and group lookups scan these lists in order and give empty lists
 * or null, never an exception, when no trip is loaded.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrofen.playtrip2_guide.bean.AppConfig;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.MemberGroup;
import com.alrofen.playtrip2_guide.bean.Token;
import com.alrofen.playtrip2_guide.bean.Trip;
import com.alrofen.playtrip2_guide.bean.TripInfo;
import com.alrofen.playtrip2_guide.bean.User;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The one Application of both code generations: T's App with the guide session of A's screens (the current
 * trip with its tourists and groups, the guide profile, the chat connection). The session token is T's token.
 */
public class App extends com.telbetra.hct_guide.App {
	public static long currentTripId;
	public static AppConfig updateConfig;

	public User user;
	public boolean needBoot = true;
	public ChatKit chatClient;
	private TripInfo tripInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		// Saved settings replace the defaults only when both IP and port are non-empty.
		// rebuildUrls is called once all four fields have been set.
		if (!ApiUrls.useDefaultServer) {// 使用本地保存的服务器地址和端口
			SharedPreferences prefs = getSharedPreferences("ip_and_port_config", MODE_PRIVATE);
			if (!TextUtils.isEmpty(prefs.getString("local_ip", "")) && !TextUtils.isEmpty(prefs.getString("local_port", ""))) {
				ApiUrls.baseUrl = "http://" + prefs.getString("local_ip", "") + ":" + prefs.getString("local_port", "");
				ApiUrls.chatServer = prefs.getString("chat_server", "");
				ApiUrls.chatPort = prefs.getInt("chat_port", 0);
				ApiUrls.erpAddress = prefs.getString("erp_address", "");
				ApiUrls.rebuildUrls();
			}
		}
		// Runs after the server override above, so the config request goes to whatever
		// ApiUrls.APP_CONFIG holds by then.
		loadUpdateConfig();
		user = (User) preferences.getObject("guide_user");
		tripInfo = (TripInfo) preferences.getObject("trip_info");
		chatClient = new ChatKit(this);
		needBoot = getSharedPreferences("app_other", MODE_PRIVATE).getBoolean("need_boot", true);
	}

	/** The last start-up config applies at once (Home checks it in onCreate); the server's answer is kept for the next start. */
	private void loadUpdateConfig() {
		updateConfig = (AppConfig) preferences.getObject("app_config");
		HttpRequest.create(ApiUrls.APP_CONFIG).get(new RequestCallback() {
			@Override
			public void onSuccess(HttpRequest request, String result) {
				SingleDataResponse rsp = SingleDataResponse.parse(result, AppConfig.class);
				// A failed answer or one without data leaves the cached config in place.
				if (ResponseUtils.checkResponse(App.this, rsp, false) && rsp.data != null) {
					updateConfig = (AppConfig) rsp.data;
					preferences.putObject("app_config", updateConfig);
				}
			}
		});
	}

	public void setToken(Token token) {
		// Delegates to the inherited setToken(String) with the token's string.
		setToken(token.token);
	}

	public void setUser(User user) {
		this.user = user;
		preferences.putObject("guide_user", user);
	}

	public long getLoginUserId() {
		// 0 stands for no logged-in guide.
		return user == null ? 0 : user.accountId;
	}

	public void exit(Activity activity) {
		activity.startActivity(new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("EXIT", true));
		activity.finish();
	}

	public void selectTrip(long tripId, boolean current) {
		// Only a current selection changes currentTripId; otherwise the call has no effect.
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
		// Does nothing when no trip is loaded; otherwise it changes the cached trip and persists
		// the whole trip info.
		if (getTrip() != null) {
			getTrip().isFinished = isFinished;
			save();
		}
	}

	public List<Member> getMembers() {
		// Returns the stored list itself, so changes made by callers reach the cache and are
		// written out by the next save(). When there are no tourists it returns a new empty list.
		return tripInfo == null || tripInfo.touristList == null ? new ArrayList<Member>() : tripInfo.touristList;
	}

	public List<Member> getMembers(long groupId) {
		// Matches groupId exactly; a group with no members gives an empty list.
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
		// Unlike getMembers, this returns a copy, so changes to the returned list never touch the
		// cached groups.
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
		// A refresh is needed while the store gives null for address_json, that is, until
		// saveAddressJson has stored a value.
		return preferences.getString("address_json") == null;
	}

	public void saveAddressJson(String json) {
		preferences.putString("address_json", json);
	}
}
