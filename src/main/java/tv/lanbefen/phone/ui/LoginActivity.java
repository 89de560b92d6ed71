/*
 * Splash screen that routes the user onward. On first launch it copies the bundled sport-type JSON
 * into preferences and opens page 19. Otherwise it refreshes a logged-in user's sports data and
 * opens HomeActivity after 3 seconds. Both paths then register Baidu push and start fetching sport
 * types.
 */
package tv.lanbefen.phone.ui;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.push.example.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import tv.lanbefen.phone.R;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.task.GetSportTypesTask;
import tv.lanbefen.phone.task.GetSportsDataTask;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.utils.LogUtils;
import tv.lanbefen.utils.prefs.PreferenceUtils;

public class LoginActivity extends BaseActivity {
	private Handler uiHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_layout_gym);
		getSupportActionBar().hide();

		// isFirst defaults to true, so a missing preference counts as first launch; nothing here
		// clears it.
		if (PreferenceUtils.getBoolean(context, "isFirst", true)) {
			loadSportTypeConfig();
			this.finish();
			this.openPage(19);
		} else {

			// A user id above 0 marks a logged-in user.
			if (UserProfile.getUserId(context) > 0) {
				// 已经登陆了，这里更新一下数据
				GetSportsDataTask task = new GetSportsDataTask(this);
				task.execute(new Void[0]);
			}

			// The delay keeps the splash on screen for 3 s; finishing afterwards removes it from
			// the back stack.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, HomeActivity.class);
					LoginActivity.this.startActivity(intent);
					LoginActivity.this.finish();
				}
			}, 3000);

		}

		registerPush();
		downloadData();
	}

	@Override
	protected String getPageName() {
		return "LoginActivity";
	}

	private void downloadData() {
		LogUtils.debug(true, "dev_test", "downData");
		GetSportTypesTask task = new GetSportTypesTask(this);
		task.execute(new Void[0]);
	}

	/**
	 * Starts push work with the api_key meta value, then installs a custom notification style
	 * under builder id 1. The layout id is looked up by name and is 0 if that resource is missing.
	 */
	private void registerPush() {
		PushManager.startWork(getApplicationContext(), 0,
				Utils.getMetaValue(this, "api_key"));
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(), getResources().getIdentifier(
				"notification_custom_builder", "layout", "com.baidu.push.example"), R.drawable.icon, R.string.app_name,
				R.string.app_name);// buildLayout、statusbarIconId、layoutIconId
		// 设定通知栏其他属性，默认构建的Notification为自动消除、Defaults为DEFAULT_VIBRATE|DEFAULT_SOUND
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		// 非必需、默认使用，可以使用不同大小的图标
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(R.drawable.icon);
		// 推送高级设置，通知栏样式设定，建议开发者在SDK初始化后设置
		PushManager.setNotificationBuilder(this, 1, cBuilder);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back returns false without calling super, so the splash skips the default back handling.
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the asset as GB2312 and joins the lines with no separators. Any error is printed and
	 * ignored, and an empty file leaves the preference unset.
	 */
	private void loadSportTypeConfig() {
		try {
			InputStream is = getAssets().open("sporttype.json");
			InputStreamReader isr = new InputStreamReader(is, "GB2312");
			BufferedReader br = new BufferedReader(isr);
			String line;
			String json = "";
			while ((line = br.readLine()) != null) {
				json += line;
			}
			isr.close();
			if (json != null && json.length() > 0) {
				PreferenceUtils.putString(context, "sporttype", json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
