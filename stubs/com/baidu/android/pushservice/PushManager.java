/*
 * Stand-in for Baidu push's PushManager: startWork gives this install a push user id and channel id
 * (kept in SharedPreferences) and delivers onBind to the app's FrontiaPushMessageReceiver by a broadcast.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.UUID;

public class PushManager {

	private static final String PREFS = "push_service";

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String userId = prefs.getString("user_id", null);
		String channelId = prefs.getString("channel_id", null);
		if (userId == null) {
			userId = UUID.randomUUID().toString().replace("-", "");
			channelId = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
			prefs.edit().putString("user_id", userId).putString("channel_id", channelId).apply();
		}

		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, "onBind");
		intent.putExtra("errorCode", 0);
		intent.putExtra("appid", apiKey);
		intent.putExtra("userId", userId);
		intent.putExtra("channelId", channelId);
		intent.putExtra("requestId", String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(intent);
	}

	/** The stand-in receives no pushes to show, so the builder is not used. */
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}
