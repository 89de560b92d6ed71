/*
 * Drives the settings screen, the share page, registration, the two guide pages and the push
 * receiver. A stub server is started before each test and stopped after it. The click helper
 * performs the tap and then drains the main looper, so any work the handler posts runs before the
 * asserts. The opened helper turns the next started activity into its class name, or into "action
 * data" for an implicit intent, or null when nothing was started. The createUser helper seeds an
 * account on the server and returns its id; server-side fields are then read back through
 * TestSupport, and background work is awaited with waitFor.
 */
package tv.lanbefen.phone;

import static tv.lanbefen.phone.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.baidu.push.example.Utils;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;

import java.lang.reflect.Field;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tv.lanbefen.db.DatabaseHelper;
import tv.lanbefen.netmodule.ServerApi;
import tv.lanbefen.netmodule.bean.UserCreateRequest;
import tv.lanbefen.netmodule.bean.UserCreateResult;
import tv.lanbefen.phone.base.BaseApplication;
import tv.lanbefen.phone.dao.bean.JumpData;
import tv.lanbefen.phone.dao.bean.PedoData;
import tv.lanbefen.phone.ui.AboutUsActivity;
import tv.lanbefen.phone.ui.EditProfile_StepOneFragment;
import tv.lanbefen.phone.ui.HelpFragment;
import tv.lanbefen.phone.ui.HomeActivity;
import tv.lanbefen.phone.ui.IntroduceActivity;
import tv.lanbefen.phone.ui.MainPageShareFragment;
import tv.lanbefen.phone.ui.RegisterFragment;
import tv.lanbefen.phone.ui.SettingFragment;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.server.StubServer;
import tv.lanbefen.utils.date.DateUtils;
import tv.lanbefen.utils.prefs.PreferenceUtils;

/** Settings, share page, registration, info pages and push receiver. */
@RunWith(RobolectricTestRunner.class)
public class SettingsShareTest {
	private Application app;
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// Runs even when a test fails, so no test leaves a server running for the next one.
		server.stop();
	}

	/**
	 * Each call builds a fresh settings screen, which reads the stored preferences as it is
	 * created.
	 */
	private Activity settings() {
		return Robolectric.buildActivity(SettingFragment.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * An explicit intent is reported by its target class. An implicit one is reported as action
	 * plus a space plus the data URI.
	 */
	private String opened(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName()
				: next.getAction() + " " + next.getDataString();
	}

	private String str(int id) {
		return app.getString(id);
	}

	private int createUser(String name) {
		UserCreateRequest req = new UserCreateRequest();
		req.username = name;
		req.password = "pw";
		// The created account's id is taken from the typed result stored under the "response" key.
		return ((UserCreateResult) ServerApi.getInstance().createUser(req).get("response")).userId;
	}

	@Test
	public void remindRowFlipsStoresAndGoalReminderObeysIt() {
		Activity s = settings();
		CheckBox box = s.findViewById(R.id.remindcheck_cb);
		assertTrue(box.isChecked());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// setPackage limits the goal broadcast to this app's own receivers.
		Intent goal = new Intent("tv.lanbefen.phone.mygoal.aciton").setPackage(app.getPackageName());

		click(s, R.id.layout_remind);
		assertFalse(box.isChecked());
		// The stored remind values are 1 for on and 2 for off.
		assertEquals(2, PreferenceUtils.getInt(app, "remind"));
		app.sendBroadcast(goal);
		idle();
		// While reminding is off, the goal broadcast posts no notification.
		assertEquals(0, shadowOf(nm).size());

		click(s, R.id.layout_remind);
		assertTrue(box.isChecked());
		assertEquals(1, PreferenceUtils.getInt(app, "remind"));
		app.sendBroadcast(goal);
		idle();
		assertEquals(1, shadowOf(nm).size());
		// a fresh settings screen shows the stored state
		PreferenceUtils.putInt(app, "remind", 2);
		assertFalse(((CheckBox) settings().findViewById(R.id.remindcheck_cb)).isChecked());
	}

	@Test
	public void rowsOpenShareChooserAndPagesAndIgnoreTapsUntilResumed() {
		ActivityController<SettingFragment> c = Robolectric.buildActivity(SettingFragment.class).setup();
		Activity s = c.get();
		click(s, R.id.layout_app_share);
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(str(R.string.sharefiriend), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser wraps the real ACTION_SEND intent, which carries the share text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(str(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));

		click(s, R.id.layout_about);
		assertEquals(IntroduceActivity.class.getName(), opened(s));
		click(s, R.id.layout_help); // not resumed since the about page opened: ignored
		assertNull(opened(s));
		// Pausing and resuming re-enables taps. This has to be repeated after the help page opens,
		// because opening a page disables taps again.
		c.pause().resume();
		click(s, R.id.layout_help);
		assertEquals(HelpFragment.class.getName(), opened(s));
		c.pause().resume();
		click(s, R.id.updateshow_ll);
		assertEquals(AboutUsActivity.class.getName(), opened(s));
		// This row still opens its link right after the about-us row started an activity, with no
		// resume between, so the tap guard does not apply to it.
		click(s, R.id.buy_ll);
		assertEquals(Intent.ACTION_VIEW + " http://fitapp.example/join.php?id=6", opened(s));
	}

	@Test
	public void updateShowsDownloadDialogWhenNewerElseLatestToast() throws Exception {
		Activity s = settings();
		// A server version above the installed one must lead to the download dialog.
		server.newestVersionCode = 2; // installed: 1
		click(s, R.id.layout_update);
		// The version check finishes off the main thread, so the test polls until the dialog
		// appears.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.new_version), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button opens the APK download path on the stub server's own port.
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:" + server.getPort() + "/download/lanbefen_phone.apk",
				opened(s));

		server.newestVersionCode = 1;
		// Clearing the previous dialog makes the later null check meaningful.
		ShadowAlertDialog.reset();
		click(s, R.id.layout_update);
		TestSupport.waitFor(() -> str(R.string.version_tip).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void baiduRowOnlyForBaiduChannel() {
		assertEquals(View.GONE, settings().findViewById(R.id.baidu_service_ll).getVisibility());
		// Only this channel value makes the row visible.
		BaseApplication.channel = "百度";
		Activity s = settings();
		assertEquals(View.VISIBLE, s.findViewById(R.id.baidu_service_ll).getVisibility());
		click(s, R.id.baidu_service_ll);
		assertEquals(Intent.ACTION_VIEW + " http://dulife.baidu.com/service", opened(s));
	}

	@Test
	public void exitRowOnlyWhenSignedInLogsOutAndOpensHome() {
		// With no signed-in user (id 0), the exit row is hidden.
		assertEquals(View.GONE, settings().findViewById(R.id.layout_exit).getVisibility());
		UserProfile.setUserId(app, 5);
		UserProfile.setNick(app, "Amy");
		app.getSharedPreferences("third_party_login", 0).edit().putString("access_token", "t").commit();
		Activity s = settings();
		View exit = s.findViewById(R.id.layout_exit);
		assertEquals(View.VISIBLE, exit.getVisibility());
		// Logging out resets the id to 0, sets the nick to the unlogin string, removes the
		// third-party access token, opens the home screen and hides the row again.
		click(s, R.id.layout_exit);
		assertEquals(0, UserProfile.getUserId(app));
		assertEquals(str(R.string.unlogin), UserProfile.getNick(app));
		assertFalse(app.getSharedPreferences("third_party_login", 0).contains("access_token"));
		assertEquals(HomeActivity.class.getName(), opened(s));
		assertEquals(View.GONE, exit.getVisibility());
	}

	/** In the start command's graphics mode, where the screen capture decodes its file natively. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharePageShowsTodayAndSharingRecordsOnServer() throws Exception {
		int userId = createUser("amy");
		UserProfile.setUserId(app, userId);
		UserProfile.setNick(app, "Amy");
		UserProfile.setLevel(app, 3);
		UserProfile.setAvatar(app, 1);
		PreferenceUtils.putBoolean(app, "gender", false);
		PreferenceUtils.putInt(app, "USER_GOAL", 250);
		DatabaseHelper db = DatabaseHelper.getInstance(app, "lanbefen_phone.db");
		// Today's two jump rows add up to 35. The row dated 2000-01-01 must be left out of today's
		// sums.
		for (int kcal : new int[] { 20, 15 }) {
			JumpData j = new JumpData();
			j.userId = userId;
			j.calorie = kcal;
			j.uploadDate = DateUtils.getToday();
			db.insert(j);
		}
		JumpData old = new JumpData();
		old.userId = userId;
		old.calorie = 99;
		old.uploadDate = "2000-01-01";
		db.insert(old);
		PedoData p = new PedoData();
		p.userId = userId;
		p.calorie = 15;
		p.uploadDate = DateUtils.getToday();
		db.insert(p);

		Activity a = Robolectric.buildActivity(MainPageShareFragment.class).setup().get();
		assertEquals("35", text(a, R.id.jump_num));
		assertEquals("15", text(a, R.id.pedo_num));
		// Against the goal of 250, 35 is 14.00% and 15 is 6.00%. The total shown is 35 + 15 = 50.
		assertEquals(String.format(str(R.string.main_done), "14.00") + "%", text(a, R.id.jump_str));
		assertEquals(String.format(str(R.string.main_done), "6.00") + "%", text(a, R.id.pedo_str));
		assertEquals("50", text(a, R.id.calorie));
		assertEquals("Amy", text(a, R.id.name));
		assertEquals("LV3", text(a, R.id.level_tv));
		// A gender preference of false selects the female description and body image, and avatar 1
		// maps to useravatar2.
		assertEquals(str(R.string.female_description), text(a, R.id.des_tv));
		assertEquals(R.drawable.useravatar2,
				shadowOf(((ImageView) a.findViewById(R.id.avatar_iv)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.body_female,
				shadowOf(((ImageView) a.findViewById(R.id.userbody_iv)).getDrawable()).getCreatedFromResId());

		click(a, R.id.shareqq_iv);
		// The QQ share is counted on the server asynchronously, so the test polls the user's
		// shares field.
		TestSupport.waitFor(() -> (int) TestSupport.serverUserField(server, userId, "shares") == 1);
		// The Moments post carries the share text and the screen image.
		Field service = MainPageShareFragment.class.getDeclaredField("shareService");
		Field entity = UMSocialService.class.getDeclaredField("entity");
		service.setAccessible(true);
		entity.setAccessible(true);
		CircleShareContent moments = ((SocializeEntity) entity.get(service.get(a))).circleContent;
		assertEquals(str(R.string.share_content), moments.text);
		assertTrue(moments.image != null);
		click(a, R.id.shareweibo_iv);
		assertEquals(str(R.string.app_share_succeed), ShadowToast.getTextOfLatestToast());
		TestSupport.waitFor(() -> (int) TestSupport.serverUserField(server, userId, "shares") == 2);
	}

	@Test
	public void registrationChecksFieldsCreatesUserAndReportsTakenName() throws Exception {
		Activity r = Robolectric.buildActivity(RegisterFragment.class).setup().get();
		EditText account = r.findViewById(R.id.account), pw = r.findViewById(R.id.password),
				confirm = r.findViewById(R.id.confirm_password);
		String[][] forms = { { "", "", "" }, { "bob", "", "" }, { "bob", "secret", "" }, { "bob", "secret", "other" } };
		// The third form, with only the confirmation missing, reports the same message as a
		// missing password.
		int[] messages = { R.string.empty_account, R.string.empty_password, R.string.empty_password,
				R.string.different_password };
		for (int k = 0; k < forms.length; k++) {
			account.setText(forms[k][0]);
			pw.setText(forms[k][1]);
			confirm.setText(forms[k][2]);
			click(r, R.id.register);
			assertEquals(str(messages[k]), ShadowToast.getTextOfLatestToast());
		}
		// no network: the task cancels itself and shows its toast; "carl" never reaches the server
		account.setText("carl");
		confirm.setText("secret");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// The current network info is saved and cleared, so the screen sees no connection. It is
		// put back before the next attempt.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(r, R.id.register);
		assertEquals(str(R.string.network_error), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(online);
		account.setText("bob");
		click(r, R.id.register);
		TestSupport.waitFor(() -> UserProfile.getUserId(app) != 0);
		// tasks run in order: had carl been sent, he would be user 1
		assertEquals(1, UserProfile.getUserId(app));
		assertEquals("bob", TestSupport.serverUserField(server, 1, "username"));
		assertEquals(EditProfile_StepOneFragment.class.getName(), opened(r));

		// Registering the same name a second time fails: the id stays 1 and no screen opens.
		click(r, R.id.register); // the name is taken now
		TestSupport.waitFor(() -> str(R.string.register_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, UserProfile.getUserId(app));
		assertNull(opened(r));

		// Clearing the toasts keeps waitFor from matching the failure toast of the previous
		// attempt.
		ShadowToast.reset();
		server.stop(); // no answer at all: the failure message too
		account.setText("dave");
		click(r, R.id.register);
		TestSupport.waitFor(() -> str(R.string.register_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, UserProfile.getUserId(app));
	}

	@Test
	public void aboutUsShowsManifestVersion() {
		Activity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// The version name is read from the manifest and appended to the version label.
		assertEquals(str(R.string.version) + "1.0", text(a, R.id.appversion_tv));
	}

	@Test
	public void introduceHasFourPagesAndHelpThreeWithDotsFollowing() {
		for (Class<? extends Activity> page : java.util.Arrays.asList(IntroduceActivity.class, HelpFragment.class)) {
			int n = page == IntroduceActivity.class ? 4 : 3;
			Activity a = Robolectric.buildActivity(page).setup().get();
			ViewPager pager = a.findViewById(R.id.guidePages);
			ViewGroup dots = a.findViewById(R.id.viewGroup);
			assertEquals(n, pager.getAdapter().getCount());
			assertEquals(n, dots.getChildCount());
			// The step of n - 1 visits only the last page and then the first: for four pages, 3
			// then 0, then -3 ends the loop.
			for (int sel = n - 1; sel >= 0; sel -= n - 1) {
				pager.setCurrentItem(sel);
				for (int i = 0; i < n; i++) {
					assertEquals(i == sel ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused,
							shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
				}
			}
		}
	}

	@Test
	public void pushReceiverBindsOnServerAndLogsCallbacks() throws Exception {
		int userId = createUser("pushy");
		UserProfile.setUserId(app, userId);
		android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		PushManager.startWork(app, 0, "key");
		idle();
		// Starting the push work writes the push user id into the push_service preferences. The
		// receiver then sends that id to the server for the signed-in user.
		String pushId = app.getSharedPreferences("push_service", 0).getString("user_id", null);
		TestSupport.waitFor(() -> pushId.equals(TestSupport.serverUserField(server, userId, "pushId")));
		assertTrue(prefs.getBoolean("bind_flag", false));

		prefs.edit().putBoolean("bind_flag", false).commit();
		// A non-zero errorCode leaves bind_flag as it was for both bind and unbind; only onUnbind
		// with 0 clears it.
		push("onBind", 30607);
		assertFalse(prefs.getBoolean("bind_flag", false));
		prefs.edit().putBoolean("bind_flag", true).commit();
		push("onUnbind", 30607);
		assertTrue(prefs.getBoolean("bind_flag", false));
		push("onUnbind", 0);
		assertFalse(prefs.getBoolean("bind_flag", false));

		// The log cache is emptied so that exactly the three callbacks below show up in it.
		Utils.logStringCache = "";
		push("onMessage", 0, "message", "hello");
		push("onNotificationClicked", 0, "title", "Goal");
		push("onSetTags", 0);
		String[] lines = Utils.logStringCache.split("\n");
		assertEquals(3, lines.length);
		// Each log line starts with a dd-dd-dd date stamp, followed by the callback's label and
		// fields.
		assertTrue(lines[0], lines[0].matches("\\d\\d-\\d\\d-\\d\\d: 透传消息 message=\"hello\".*"));
		assertTrue(lines[1], lines[1].matches("\\d\\d-\\d\\d-\\d\\d: 通知点击 title=\"Goal\".*"));
		assertTrue(lines[2], lines[2].matches("\\d\\d-\\d\\d-\\d\\d: onSetTags errorCode=0.*"));
	}

	/**
	 * The extra arguments must come in name-value pairs. An odd count makes the loop index past
	 * the end of the array.
	 */
	private void push(String method, int errorCode, String... extra) {
		Intent i = new Intent(FrontiaPushMessageReceiver.ACTION).setPackage(app.getPackageName())
				.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, method).putExtra("errorCode", errorCode);
		for (int k = 0; k < extra.length; k += 2) {
			i.putExtra(extra[k], extra[k + 1]);
		}
		app.sendBroadcast(i);
		idle();
	}
}
