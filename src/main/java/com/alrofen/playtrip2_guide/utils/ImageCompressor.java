package com.alrofen.playtrip2_guide.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telbetra.hct_guide.util.CommonUtils;

import java.text.DecimalFormat;

/**
 * A's small helpers: image compression, phone, SMS and browser, and number texts.
 */
public class ImageCompressor {
	/**
	 * The image as JPEG bytes, or null when it cannot be read.
	 */
	public static byte[] compress(String path) {
		try {
			return CommonUtils.compressImageFile(path);
		} catch (Exception e) {
			return null;
		}
	}

	public static void call(Context context, String mobile) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
	}

	public static void sendSms(Context context, String[] mobiles, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", mobiles)));
		intent.putExtra("sms_body", text);
		context.startActivity(intent);
	}

	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static String formatNumber(double value) {
		return new DecimalFormat("0.##").format(value);
	}

	public static String payTypeName(int payType) {
		return payType == 1 ? "转账" : payType == 2 ? "现金" : "";
	}

	/**
	 * Orders two "yyyy" or "yyyy-MM" dates; a missing date comes first.
	 */
	public static int compareDate(String a, String b) {
		return CommonUtils.nullToEmpty(a).compareTo(CommonUtils.nullToEmpty(b));
	}
}
