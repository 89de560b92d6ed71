/*
 * Posts a reminder notification when the goal broadcast arrives, unless the "remind" preference is
 * 2. Tapping the notification opens LoginActivity.
 */
package tv.lanbefen.phone.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.lanbefen.phone.R;
import tv.lanbefen.phone.ui.LoginActivity;
import tv.lanbefen.utils.LogUtils;
import tv.lanbefen.utils.prefs.PreferenceUtils;

public class MyGoalReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.debug(true, "soda_test", "MyGoalReceiver***");
		String action = intent.getAction();

		// Only the goal action string is handled. Any other action, or a null action, falls
		// through with no effect.
		if ("tv.lanbefen.phone.mygoal.aciton".equals(action)) {
			// A stored "remind" value of 2 turns the reminder off. Any other value lets it
			// through.
			if (PreferenceUtils.getInt(context, "remind") != 2){
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		        Notification notification = new Notification(R.drawable.icon, context.getString(R.string.mygoalnotify),System.currentTimeMillis()); 
		        // 设置点击跳转Activity
		        Intent goalIntent = new Intent(context, LoginActivity.class);
		        // Request code 0 with no flags.
		        PendingIntent pIntent = PendingIntent.getActivity(context, 0, goalIntent, 0);
		        notification.setLatestEventInfo(context, context.getString(R.string.mygoalnotify), context.getString(R.string.mygoalnotifydes), pIntent); 
		        // The icon's drawable id doubles as the notification id, so a new reminder
		        // replaces the one already shown instead of adding a second.
		        manager.notify(R.drawable.icon, notification);
			}
		}
	}

}
