/*
 * Displays a user's or member's photo in an ImageView through the shared ImageLoader; a null user
 * or member passes null as the image uri.
 */
package com.alrofen.playtrip2_guide.utils;

import android.widget.ImageView;

import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.bean.User;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AvatarLoader {
	public static void load(User user, ImageView view) {
		ImageLoader.getInstance().displayImage(user == null ? null : user.photo, view);
	}

	public static void load(Member member, ImageView view) {
		ImageLoader.getInstance().displayImage(member == null ? null : member.photo, view);
	}
}
