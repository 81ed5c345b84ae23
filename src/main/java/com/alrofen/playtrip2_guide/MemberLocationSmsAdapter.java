package com.alrofen.playtrip2_guide;

import android.content.Context;

/**
 * The SMS screen's members: a flagged member is chosen; the info button opens the member.
 */
public class MemberLocationSmsAdapter extends MemberLocationAdapter {
	public MemberLocationSmsAdapter(MemberLocationListSMSActivity screen, Context context) {
		super(context, screen.targetLocation, true, null, screen.itemClickListener);
	}
}
