package com.alrofen.playtrip2_guide;

import android.content.Context;

/**
 * The members a location can be sent to, with their last address.
 */
public class MemberLocationSendAdapter extends MemberLocationAdapter {
	public MemberLocationSendAdapter(MemberLocationListSendLocationActivity screen, Context context) {
		super(context, screen.targetLocation, false);
	}
}
