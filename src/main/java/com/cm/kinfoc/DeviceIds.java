/*
 * getUid makes a random hex id once and keeps it in the "kinfoc" preferences; getAid reads the
 * system's Android ID on every call.
 */
package com.cm.kinfoc;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIds {
	/**
	 * A random id made on first use and kept in preferences, so it stays for the install.
	 */
	public static String getUid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("kinfoc", Context.MODE_PRIVATE);
		String uid = prefs.getString("uid", null);
		if (uid == null) {
			// Removing the dashes from the UUID leaves its 32 hex digits.
			uid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("uid", uid).apply();
		}
		return uid;
	}

	/**
	 * The device's Android ID.
	 */
	public static String getAid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
