/*
 * Fills member_location_item rows with the name, the address plus distance from the target, and an
 * action bar of up to four buttons. In a checkable list the name of a flagged member gets a
 * prefix. The listeners array lines up by position with BUTTONS: the first drives locate, the
 * second info, and so on, and a null or missing slot hides that button. Subclasses choose the
 * listeners and whether rows are checkable.
 */
package com.alrofen.playtrip2_guide;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.bean.MemberLocation;

/**
 * Members with their last address and, when the screen has a target, their distance from it. A flagged row
 * shows the screen's buttons (locate, info, chat, phone), each tagged with its member; a checkable list marks
 * flagged rows as chosen and always shows its buttons.
 */
public class MemberLocationAdapter extends ArrayAdapter<MemberLocation> {
	/**
	 * Order matters here, because the button at index i uses listeners[i].
	 */
	private static final int[] BUTTONS = { R.id.locate_button, R.id.info_button, R.id.chat_button, R.id.phone_button };
	private final Location target;
	private final boolean checkable;
	private final View.OnClickListener[] listeners;

	public MemberLocationAdapter(MemberLocationListActivity screen, Context context) {
		this(context, screen.targetLocation, false, screen.locationClickListener, screen.memberInfoClickListener, screen.chatClickListener,
				screen.phoneClickListener);
	}

	MemberLocationAdapter(Context context, Location target, boolean checkable, View.OnClickListener... listeners) {
		super(context, R.layout.member_location_item, R.id.name);
		this.target = target;
		this.checkable = checkable;
		this.listeners = listeners;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView recycles or inflates the layout and fills R.id.name, which is overwritten
		// just below.
		View view = super.getView(position, convertView, parent);
		MemberLocation member = getItem(position);
		((TextView) view.findViewById(R.id.name)).setText((checkable && member.xFlag ? "[已选] " : "") + member.name);
		String distance = "";
		// 0,0 counts as no position, so no distance is shown.
		if (target != null && (member.lat != 0 || member.lng != 0)) {
			Location location = new Location("member");
			location.setLatitude(member.lat);
			location.setLongitude(member.lng);
			float d = target.distanceTo(location);
			// distanceTo gives metres. For example, 850.7 shows as "850米" (truncated), and 2345
			// shows as "2.3公里".
			distance = d < 1000 ? "  " + (int) d + "米" : String.format("  %.1f公里", d / 1000);
		}
		((TextView) view.findViewById(R.id.address)).setText((member.address == null ? "暂无位置" : member.address) + distance);
		// The bar shows only when listeners were given and the list is checkable or the member is
		// flagged. The send adapter passes no listeners, so its rows never show the bar.
		view.findViewById(R.id.actions).setVisibility(listeners.length > 0 && (checkable || member.xFlag) ? View.VISIBLE : View.GONE);
		for (int i = 0; i < BUTTONS.length; i++) {
			View button = view.findViewById(BUTTONS[i]);
			// Each button's visibility, tag and listener are set on every call because recycled
			// views still carry the last row's values.
			button.setVisibility(i < listeners.length && listeners[i] != null ? View.VISIBLE : View.GONE);
			button.setTag(member);
			button.setOnClickListener(i < listeners.length ? listeners[i] : null);
		}
		return view;
	}
}
