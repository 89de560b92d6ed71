/*
 * Stand-in for Baidu push's FrontiaPushMessageReceiver: a BroadcastReceiver that dispatches each push
 * callback from the broadcast that names it (extra "method").
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_METHOD = "method";

	@Override
	public void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra(EXTRA_METHOD);
		int errorCode = intent.getIntExtra("errorCode", 0);
		String requestId = intent.getStringExtra("requestId");
		// Every callback arrives on the one RECEIVE action with its name in the "method" extra,
		// and a broadcast whose method is missing or unknown reaches no callback; Baidu's own
		// receiver instead tells push messages and notification clicks apart from method results
		// by separate actions.
		if ("onBind".equals(method)) {
			onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("userId"),
					intent.getStringExtra("channelId"), requestId);
		} else if ("onMessage".equals(method)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("customContentString"));
		} else if ("onNotificationClicked".equals(method)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("customContentString"));
		} else if ("onSetTags".equals(method)) {
			onSetTags(context, errorCode, intent.getStringArrayListExtra("sucessTags"),
					intent.getStringArrayListExtra("failTags"), requestId);
		} else if ("onDelTags".equals(method)) {
			onDelTags(context, errorCode, intent.getStringArrayListExtra("sucessTags"),
					intent.getStringArrayListExtra("failTags"), requestId);
		} else if ("onListTags".equals(method)) {
			onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
		} else if ("onUnbind".equals(method)) {
			onUnbind(context, errorCode, requestId);
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);
}
