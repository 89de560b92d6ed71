/*
 * Drives the goal, profile, medal and profile-editing screens in Robolectric. Each test builds an
 * activity with open, acts on it through touches, clicks, menu items and popup rows, then asserts
 * on views, preferences, the database, alarms, notifications and toasts. Tests that need the
 * network start a StubServer through TestSupport and keep it in server, which stopServer closes
 * after each test. signIn registers a user on that server and stores its ids in UserProfile.
 * Preferences written on one screen carry over, so reopening a screen checks what was saved.
 */
package tv.lanbefen.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.lanbefen.db.DatabaseHelper;
import tv.lanbefen.netmodule.ServerApi;
import tv.lanbefen.netmodule.ShareApi;
import tv.lanbefen.netmodule.bean.BaiduLoginRequest;
import tv.lanbefen.netmodule.bean.BaiduLoginResult;
import tv.lanbefen.netmodule.bean.GetMedalResult;
import tv.lanbefen.netmodule.bean.GetSportTypeResult;
import tv.lanbefen.netmodule.bean.Medal;
import tv.lanbefen.netmodule.bean.MedalResult;
import tv.lanbefen.netmodule.bean.ShareSuccessRequest;
import tv.lanbefen.netmodule.bean.SportType;
import tv.lanbefen.phone.dao.bean.JumpData;
import tv.lanbefen.phone.dao.bean.PedoData;
import tv.lanbefen.phone.ui.EditProfile_StepOneFragment;
import tv.lanbefen.phone.ui.EditProfile_StepTwoFragment;
import tv.lanbefen.phone.ui.LoginActivity;
import tv.lanbefen.phone.ui.MyGoalFragment;
import tv.lanbefen.phone.ui.MyMedalFragment;
import tv.lanbefen.phone.ui.MyProfileFragment;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.phone.widget.OneRowMedalsView;
import tv.lanbefen.phone.widget.TwoRowMedalsView;
import tv.lanbefen.server.StubServer;
import tv.lanbefen.utils.date.DateUtils;
import tv.lanbefen.utils.prefs.PreferenceUtils;

/** My goal (dial, sport types, reminders), my profile, my medals and the profile editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoalProfileTest {
	/** The stand-in's medal pictures: earned orange, the others light grey. */
	private static final int GOT = 0xffffc800;
	private static final int NORMAL = 0xffc0c0c0;

	/**
	 * Robolectric's application, used by every test and helper as the context for UserProfile,
	 * PreferenceUtils and system services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by tests that need the network and null otherwise, which is why stopServer checks
	 * it.
	 */
	private StubServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * With weight 60 the goal starts at 100. A touch at 0.1234 of a turn must give 120 kcal and
	 * 1333 jumps, and a drag to half a turn must give 500 and 5556; a fresh screen must then read
	 * the saved 500.
	 */
	@Test
	public void dialSetsAndSavesTheGoal() {
		UserProfile.setWeight(app, 60);
		MyGoalFragment a = open(MyGoalFragment.class);
		assertEquals("100", text(a, R.id.caloire_tv));
		View dial = a.findViewById(R.id.plan_hcpb);
		// DOWN alone already moves the goal, so assertGoal runs before any MOVE.
		touch(dial, MotionEvent.ACTION_DOWN, dialPoint(dial, 0.1234));
		assertGoal(a, 120, 1333);
		touch(dial, MotionEvent.ACTION_MOVE, dialPoint(dial, 0.5));
		touch(dial, MotionEvent.ACTION_UP, dialPoint(dial, 0.5));
		assertGoal(a, 500, 5556);
		assertEquals("500", text(open(MyGoalFragment.class), R.id.caloire_tv));
	}

	@Test
	public void sportTypeSetsGoalAndIsCheckedOnReopening() {
		GetSportTypeResult types = new GetSportTypeResult();
		types.types = new SportType[] { sportType(1, 200), sportType(2, 400) };
		PreferenceUtils.putString(app, "sporttype", new Gson().toJson(types));
		MyGoalFragment a = open(MyGoalFragment.class);
		LinearLayout row = a.findViewById(R.id.sporttypes_ll);
		assertEquals(2, row.getChildCount());
		for (int tap : new int[] { 0, 1 }) {
			row.getChildAt(tap).findViewById(R.id.modelicon_rb).performClick();
			// sportType(1, 200) and sportType(2, 400) make position 0 worth 200 and position 1
			// worth 400, so the goal is 200 * (tap + 1).
			int goal = 200 * (tap + 1);
			assertTrue(checked(row, tap) && !checked(row, 1 - tap));
			assertEquals("desc " + goal, text(a, R.id.sporttypedes_tv));
			assertEquals(String.valueOf(goal), text(a, R.id.caloire_tv));
			assertEquals(goal, PreferenceUtils.getInt(app, "USER_GOAL"));
			assertEquals(tap, PreferenceUtils.getInt(app, "USER_GOAL_TYPE"));
		}
		// The last tap left position 1 saved, so a new screen must open with it checked.
		MyGoalFragment again = open(MyGoalFragment.class);
		LinearLayout row2 = again.findViewById(R.id.sporttypes_ll);
		assertTrue(checked(row2, 1) && !checked(row2, 0));
		assertEquals("desc 400", text(again, R.id.sporttypedes_tv));
		assertEquals("400", text(again, R.id.caloire_tv));
		// The stored list shrinks below the saved type: the screen opens with none checked.
		types.types = new SportType[] { sportType(1, 200) };
		PreferenceUtils.putString(app, "sporttype", new Gson().toJson(types));
		assertFalse(checked(open(MyGoalFragment.class).findViewById(R.id.sporttypes_ll), 0));
	}

	/**
	 * Row 0 of the reminder list opens the time wheels, row 1 sets 8:00 and row 2 turns reminders
	 * off. Each choice must leave a single daily alarm, and only the off choice keeps the fired
	 * alarm from posting a notification.
	 */
	@Test
	public void remindersScheduleAlarmsAndTheAlarmNotifiesUnlessOff() {
		MyGoalFragment a = open(MyGoalFragment.class);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// pick a time: 下午 07:30 on the wheels, then start
		pickRemind(a, 0, false);
		PopupWindow wheels = shadowOf(app).getLatestPopupWindow();
		View content = wheels.getContentView();
		// WheelView counts steps from the item it held at DOWN, so these counts are offsets from
		// each wheel's starting item, not values.
		dragItems(content.findViewById(R.id.ampm_wv), 1);
		dragItems(content.findViewById(R.id.hour_wv), 6);
		dragItems(content.findViewById(R.id.mins_wv), 30);
		content.findViewById(R.id.start_btn).performClick();
		assertFalse(wheels.isShowing());
		// Compared in assertDailyAlarm as 19 * 60 + 30 = 1170 minutes after midnight.
		assertDailyAlarm(alarms, 19, 30);
		// 8:00, from the menu, replaces it
		pickRemind(a, 1, true);
		// The stored remind value is the tapped row.
		assertEquals(1, PreferenceUtils.getInt(app, "remind"));
		assertDailyAlarm(alarms, 8, 0);
		// off: the alarm still fires but shows nothing
		pickRemind(a, 2, false);
		assertEquals(2, PreferenceUtils.getInt(app, "remind"));
		fire(alarms);
		assertEquals(0, shadowOf(nm).size());
		pickRemind(a, 1, false);
		fire(alarms);
		// Back on row 1, the same alarm must now post exactly one notification.
		assertEquals(1, shadowOf(nm).size());
		assertEquals(LoginActivity.class.getName(), shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent)
				.getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Today's kcal adds only user 5's rows for today, 30 from jumping and 12 from the pedometer,
	 * giving 42. The 2015 row and user 6's row must be left out.
	 */
	@Test
	public void profileShowsUserFourEarnedMedalsAndTodaysKcal() throws Exception {
		server = TestSupport.startServer();
		UserProfile.setUserId(app, 5);
		UserProfile.setNick(app, "Lily");
		UserProfile.setHeight(app, 165);
		UserProfile.setWeight(app, 52);
		UserProfile.setLevel(app, 3);
		// false must show as the female description and body picture.
		UserProfile.setGender(app, false);
		// Avatar 2 shows as useravatar3, the same one-up offset that step one shows for avatar 1
		// and useravatar2.
		UserProfile.setAvatar(app, 2);
		// earned: A0, A2, B0, B1 and a fifth, B2, with a grey picture that shows if it is taken
		GetMedalResult medals = new GetMedalResult();
		// The got flag and the picture name are set separately, so a slot's colour shows which
		// medal filled it. All four slots reading GOT rules out both B2 and the unearned A1, whose
		// pictures are grey.
		medals.result = Arrays.asList(category("A", medal(1, "got"), medal(0, "normal"), medal(1, "got")),
				category("B", medal(1, "got"), medal(1, "got"), medal(1, "normal")));
		// The medal list goes into the "medals" preference as Gson JSON, and its picture URLs
		// point at the server started above.
		PreferenceUtils.putString(app, "medals", new Gson().toJson(medals));
		DatabaseHelper db = DatabaseHelper.getInstance(app, "lanbefen_phone.db");
		db.insert(jump(5, DateUtils.getToday(), 30));
		db.insert(jump(5, "2015-01-01", 100));
		db.insert(jump(6, DateUtils.getToday(), 100));
		PedoData pedo = new PedoData();
		pedo.userId = 5;
		pedo.calorie = 12;
		pedo.uploadDate = DateUtils.getToday();
		db.insert(pedo);

		MyProfileFragment a = open(MyProfileFragment.class);
		assertEquals("Lily LV3 165 52 42", text(a, R.id.nick_tv) + " " + text(a, R.id.level_tv) + " "
				+ text(a, R.id.height_tv) + " " + text(a, R.id.weight_tv) + " " + text(a, R.id.calorie));
		assertEquals(a.getString(R.string.female_description), text(a, R.id.des_tv));
		assertEquals(R.drawable.body_female, shadowOf(a.findViewById(R.id.userbody_iv).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.useravatar3, picture(a.findViewById(R.id.avatar_iv)));
		for (int id : new int[] { R.id.medal1_iv, R.id.medal2_iv, R.id.medal3_iv, R.id.medal4_iv }) {
			assertEquals(GOT, waitForPixel(a.findViewById(id)));
		}
		shadowOf(a).clickMenuItem(R.id.my_profile_next);
		assertStarted(a, EditProfile_StepOneFragment.class);
		a.findViewById(R.id.all_medals).performClick();
		assertStarted(a, MyMedalFragment.class);
	}

	@Test
	public void medalsShowServerCategoriesDetailAndRefresh() throws Exception {
		server = TestSupport.startServer();
		BaiduLoginResult user = signIn("medal-user");
		ShareSuccessRequest share = new ShareSuccessRequest();
		share.userId = user.userId;
		share.characterId = user.character.characterId;
		// One share by this user earns the first medal in the share category, which is checked as
		// GOT below while the second stays NORMAL.
		ShareApi.getInstance().share(share);

		MyMedalFragment a = open(MyMedalFragment.class);
		LinearLayout rows = a.findViewById(R.id.root_view);
		// Rows are added after onCreate, so the count is polled rather than read at once.
		TestSupport.waitFor(() -> rows.getChildCount() == 4);
		// 跳绳 has five medals (two rows), 健走 three, 燃烧 and 分享 two
		assertTrue(rows.getChildAt(0) instanceof TwoRowMedalsView);
		for (int i = 1; i < 4; i++) {
			assertTrue(rows.getChildAt(i) instanceof OneRowMedalsView);
		}
		LinearLayout skipping = (LinearLayout) rows.getChildAt(0);
		assertEquals("跳绳", text(skipping, R.id.medal_title));
		assertEquals("十万次跳跃", text(skipping.getChildAt(1), R.id.medal_text_1));
		View shares = rows.getChildAt(3);
		assertEquals("分享", text(shares, R.id.medal_title));
		assertEquals(GOT, waitForPixel(shares.findViewById(R.id.medal_img_1)));
		assertEquals(NORMAL, waitForPixel(shares.findViewById(R.id.medal_img_2)));

		shares.findViewById(R.id.medal_2).performClick();
		// The dialog is shown through the main looper, so the looper is idled before
		// getLatestDialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail.isShowing());
		assertEquals("分享达人", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals("分享10次运动成绩", ((TextView) detail.findViewById(R.id.detail)).getText().toString());
		detail.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(detail.isShowing());

		// A rebuilt list has the same four rows, so the wait looks for a new first row object. The
		// count check keeps getChildAt(0) from reading an empty list partway through the refresh.
		View before = rows.getChildAt(0);
		shadowOf(a).clickMenuItem(R.id.update_menu);
		TestSupport.waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0) != before);
		assertEquals(4, rows.getChildCount());
	}

	/**
	 * Step one must show the stored nick, mail, gender, birthday and avatar, and let the avatar
	 * popup and date wheels change them. On next it must reject a nick over six characters or a
	 * malformed mail, then bind the mail on the server and open step two.
	 */
	@Test
	public void stepOneShowsProfileMovesLabelsAndChecksNickAndMail() throws Exception {
		server = TestSupport.startServer();
		signIn("editor-one");
		UserProfile.setNick(app, "Tom");
		UserProfile.setMail(app, "tom@old.com");
		UserProfile.setGender(app, false);
		// The birthday is stored as yyyy-MM-dd and shown split across three labels.
		UserProfile.setBirthday(app, "1988-05-20");
		UserProfile.setAvatar(app, 1);
		EditProfile_StepOneFragment a = open(EditProfile_StepOneFragment.class);
		assertEquals("Tom tom@old.com", text(a, R.id.nick_et) + " " + text(a, R.id.mail_et));
		assertTrue(((CompoundButton) a.findViewById(R.id.female_rb)).isChecked());
		assertFalse(((CompoundButton) a.findViewById(R.id.male_rb)).isChecked());
		assertEquals("1988年05月20日", birthdayLabels(a));
		View avatar = a.findViewById(R.id.avatar_iv);
		assertEquals(R.drawable.useravatar2, picture(avatar));

		avatar.performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((AdapterView<?>) popup.getContentView()).performItemClick(null, 3, 0);
		assertFalse(popup.isShowing());
		assertEquals(3, UserProfile.getAvatar(app));
		assertEquals(R.drawable.useravatar4, picture(avatar));

		// Year up 2, month down 2 and day up 1 turn 1988-05-20 into 1990-03-21.
		dragItems(a.findViewById(R.id.year_wv), 2);
		dragItems(a.findViewById(R.id.month_wv), -2);
		dragItems(a.findViewById(R.id.day_wv), 1);
		assertEquals("1990年03月21日", birthdayLabels(a));
		// Male makes the saved gender true, as asserted after the final next.
		a.findViewById(R.id.male_rb).performClick();

		// a nick over six characters: a warning and nothing saved or opened
		next(a, "Tommy123", "tom@new.com", R.string.nickname_error);
		// "Tommy123" has eight characters, so the stored nick must stay "Tom".
		assertEquals("Tom", UserProfile.getNick(app));
		// a mail that is no e-mail: a warning, the mail not saved, nothing opened
		next(a, "Tommy", "tom.at.home", R.string.email_error);
		assertEquals("tom@old.com", UserProfile.getMail(app));
		// both right: bound on the server, saved, step two opens
		next(a, "Tommy", "tom@new.com", 0);
		assertStarted(a, EditProfile_StepTwoFragment.class);
		// Step one must finish once step two starts.
		assertTrue(a.isFinishing());
		assertEquals("Tommy tom@new.com true 1990-03-21", UserProfile.getNick(app) + " " + UserProfile.getMail(app)
				+ " " + UserProfile.getGender(app) + " " + UserProfile.getBirthday(app));
		// Signing in again fetches the server's record, polled until the mail binding started by
		// next has reached it.
		TestSupport.waitFor(() -> "tom@new.com".equals(signIn("editor-one").email));
	}

	/**
	 * Step two must start at 170 cm and 50 kg and follow ruler drags. On done it must save height
	 * and weight locally and send them to the server with the birthday and an age, and it must
	 * still send age 0 once the birthday is cleared.
	 */
	@Test
	public void stepTwoRulersSetHeightAndWeightAndSendTheRole() throws Exception {
		// the age comes from android.text.format.Time, which reads Robolectric's clock: set it to now
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		server = TestSupport.startServer();
		signIn("editor-two");
		UserProfile.setBirthday(app, "1990-03-21");
		EditProfile_StepTwoFragment a = open(EditProfile_StepTwoFragment.class);
		assertEquals("170 50", text(a, R.id.heightshow_tv) + " " + text(a, R.id.weightshow_tv));
		// One ruler step is taken as 8 dp. Five steps on the vertical ruler give 170 + 5 = 175,
		// and twelve steps on the horizontal one give 50 + 12 = 62.
		float step = 8 * app.getResources().getDisplayMetrics().density;
		// down by five steps raises the height 5 cm; left by twelve steps the weight 12 kg
		drag(a.findViewById(R.id.height_vr), 50, 50, 50, 50 + 5 * step);
		drag(a.findViewById(R.id.weight_hr), 200, 20, 200 - 12 * step, 20);
		assertEquals("175 62", text(a, R.id.heightshow_tv) + " " + text(a, R.id.weightshow_tv));
		shadowOf(a).clickMenuItem(R.id.edit_profile_done);
		assertEquals(175, UserProfile.getHeight(app));
		assertEquals(62, UserProfile.getWeight(app));
		TestSupport.waitFor(() -> a.getString(R.string.update_data_success).equals(ShadowToast.getTextOfLatestToast()));
		BaiduLoginResult sent = signIn("editor-two");
		assertEquals("175 62 1990-03-21", sent.character.height + " " + sent.character.weight + " " + sent.character.birthday);
		// The stored age is checked only as the difference in years from 1990.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, PreferenceUtils.getInt(app, "age"));
		// Reopening must read the saved 175 and 62 instead of the 170 and 50 it started with.
		EditProfile_StepTwoFragment again = open(EditProfile_StepTwoFragment.class);
		assertEquals("175 62", text(again, R.id.heightshow_tv) + " " + text(again, R.id.weightshow_tv));
		// With no birthday the role is still sent, with age 0.
		UserProfile.setBirthday(app, "");
		// Reset so that the wait below needs a new success toast and not the one left by the first
		// save.
		ShadowToast.reset();
		shadowOf(again).clickMenuItem(R.id.edit_profile_done);
		TestSupport.waitFor(() -> a.getString(R.string.update_data_success).equals(ShadowToast.getTextOfLatestToast()));
		// Read straight from the server's stored record for this user.
		assertEquals(0, TestSupport.serverUserField(server, UserProfile.getUserId(app), "age"));
	}

	// --- helpers

	private static <T extends Activity> T open(Class<T> screen) {
		// setup() takes the activity through create, start and resume to visible, so its views are
		// laid out with a size before any touch.
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static String text(Activity a, int id) {
		return TestSupport.text(a, id);
	}

	private static String text(View root, int id) {
		// The cast means id must name a TextView under root.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int picture(View image) {
		// Returns the resource id that Robolectric records as the source of the image's drawable.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static void assertStarted(Activity a, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// activity started after the previous check.
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static boolean checked(LinearLayout row, int i) {
		// A row counts as checked only when both its icon and its title buttons are checked.
		return ((CompoundButton) row.getChildAt(i).findViewById(R.id.modelicon_rb)).isChecked()
				&& ((CompoundButton) row.getChildAt(i).findViewById(R.id.modeltitle_rb)).isChecked();
	}

	private void assertGoal(Activity a, int kcal, int jumps) {
		assertEquals(String.valueOf(kcal), text(a, R.id.caloire_tv));
		assertEquals(a.getString(R.string.goaljumpdes, jumps), text(a, R.id.jumpcount_tv));
		// Expected texts are the screen's own format strings filled in, with kcal * 37 passed as
		// text for the run line.
		assertEquals(a.getString(R.string.goalrundes, String.valueOf(kcal * 37)), text(a, R.id.runcount_tv));
		assertEquals(kcal, PreferenceUtils.getInt(app, "USER_GOAL"));
	}

	private static String birthdayLabels(Activity a) {
		return text(a, R.id.birthdayyear_tv) + text(a, R.id.birthdaymonth_tv) + text(a, R.id.birthdayday_tv);
	}

	/** Types nick and mail and presses next; a warning (or 0 for none) must show and, with one, nothing opens. */
	private static void next(Activity a, String nick, String mail, int warning) {
		// Cleared so that a toast from an earlier call cannot satisfy this one, and so that the
		// no-warning case can expect null.
		ShadowToast.reset();
		((TextView) a.findViewById(R.id.nick_et)).setText(nick);
		((TextView) a.findViewById(R.id.mail_et)).setText(mail);
		shadowOf(a).clickMenuItem(R.id.edit_profile_next);
		if (warning != 0) {
			assertEquals(a.getString(warning), ShadowToast.getTextOfLatestToast());
			// Null means nothing was started since the last check, so the rejected input opened no
			// screen.
			assertNull(shadowOf(a).getNextStartedActivity());
		} else {
			assertNull(ShadowToast.getTextOfLatestToast());
		}
	}

	private static void assertDailyAlarm(ShadowAlarmManager alarms, int hour, int minute) {
		List<ShadowAlarmManager.ScheduledAlarm> all = alarms.getScheduledAlarms();
		// A single alarm means each reminder choice must replace the earlier one, not add to it.
		assertEquals(1, all.size());
		ShadowAlarmManager.ScheduledAlarm alarm = all.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// Compared as minutes since midnight, e.g. 8:00 gives 480; the date is left free.
		assertEquals(hour * 60 + minute, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
		// The trigger must fall within the coming day, with up to one second in the past allowed
		// for time spent in the test.
		assertTrue(ahead > -1000 && ahead <= AlarmManager.INTERVAL_DAY);
	}

	private static void fire(ShadowAlarmManager alarms) {
		// Fires the earliest scheduled alarm, then idles the main looper so that the work it posts
		// runs before notifications are counted.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the reminder list from the title bar button or the menu and taps a row. */
	private void pickRemind(Activity a, int position, boolean viaMenu) {
		if (viaMenu) {
			shadowOf(a).clickMenuItem(R.id.remind_menu);
		} else {
			a.findViewById(R.id.title_right_button).performClick();
		}
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		AdapterView<?> list = popup.getContentView().findViewById(R.id.remindmodel_lv);
		// Idled before the click so that the list has laid out its rows and getChildAt(position)
		// has a view.
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
		// Only row 0 leads to a second popup, the time wheels, which must stay showing; the other
		// rows leave nothing open.
		assertEquals(position == 0, shadowOf(app).getLatestPopupWindow().isShowing());
	}

	/** Point on the dial at a fraction of a turn clockwise from twelve o'clock. */
	private static float[] dialPoint(View dial, double turn) {
		// The radius is a third of the smaller side, which keeps the point on the dial. x adds sin
		// and y subtracts cos because screen y grows downward, so 0.25 lands right of centre and
		// 0.5 straight below it.
		double r = Math.min(dial.getWidth(), dial.getHeight()) / 3.0;
		return new float[] { (float) (dial.getWidth() / 2.0 + r * Math.sin(turn * 2 * Math.PI)),
				(float) (dial.getHeight() / 2.0 - r * Math.cos(turn * 2 * Math.PI)) };
	}

	private static void touch(View v, int action, float[] at) {
		// Points from dialPoint and dragItems are derived from the view's size, so a view that was
		// never laid out would get meaningless touches.
		assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same; the last argument is meta state 0.
		MotionEvent e = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		// Idling runs whatever the touch posted to the main thread before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, new float[] { x0, y0 });
		// WheelView computes its steps from the DOWN point on every MOVE, so the halfway MOVE
		// passes through an in-between item and only the last MOVE decides the result.
		touch(v, MotionEvent.ACTION_MOVE, new float[] { (x0 + x1) / 2, (y0 + y1) / 2 });
		touch(v, MotionEvent.ACTION_MOVE, new float[] { x1, y1 });
		touch(v, MotionEvent.ACTION_UP, new float[] { x1, y1 });
	}

	/** Drags a wheel up by the given number of items (down for negative). */
	private static void dragItems(View wheel, int items) {
		// An upward drag starts one pixel above the bottom and a downward drag one pixel below the
		// top, giving the finger the most room. WheelView still follows a finger past the edge.
		float y0 = items > 0 ? wheel.getHeight() - 1 : 1;
		// Each item is height / 5, matching WheelView's five visible items. At height 500 a drag
		// of 6 items moves 600 px, which WheelView rounds to 6 steps.
		drag(wheel, wheel.getWidth() / 2f, y0, wheel.getWidth() / 2f, y0 - items * wheel.getHeight() / 5f);
	}

	/** Waits for the image loader to show a picture and returns its middle pixel. */
	private static int waitForPixel(View v) throws Exception {
		ImageView iv = (ImageView) v;
		// Polls until the image holds a BitmapDrawable, the sign that a loaded picture is in
		// place.
		TestSupport.waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Signs in at the server stand-in (made on first use) and stores the user as the app does. */
	private BaiduLoginResult signIn(String baiduId) {
		BaiduLoginRequest req = new BaiduLoginRequest();
		req.baiduId = baiduId;
		// The call returns a map, and the login result sits under "response".
		BaiduLoginResult r = (BaiduLoginResult) ServerApi.getInstance().loginByBaidu(req).get("response");
		UserProfile.setUserId(app, r.userId);
		// Both ids go into UserProfile so that the rest of the test acts as this user.
		UserProfile.setCharacterId(app, r.character.characterId);
		return r;
	}

	private static SportType sportType(int id, int kcal) {
		SportType t = new SportType();
		t.id = id;
		t.name = "type " + id;
		// The description carries the kcal, which lets the test check which type the screen
		// describes.
		t.description = "desc " + kcal;
		t.calorieEnd = kcal;
		return t;
	}

	private Medal medal(int got, String picture) {
		Medal m = new Medal();
		m.got = got;
		// The URL uses the running server's port, so server must be started before medal is
		// called.
		m.gotPicUrl = "http://127.0.0.1:" + server.getPort() + "/medal/pic/x_" + picture + ".png";
		// For a "got" picture the normal URL becomes the "normal" one. A "normal" picture has no
		// "got" to replace, so both of its URLs name the grey picture.
		m.normalPicUrl = m.gotPicUrl.replace("got", "normal");
		return m;
	}

	private static MedalResult category(String name, Medal... medals) {
		MedalResult c = new MedalResult();
		c.name = name;
		c.medals = Arrays.asList(medals);
		return c;
	}

	private static JumpData jump(int userId, String day, int kcal) {
		JumpData j = new JumpData();
		j.userId = userId;
		j.uploadDate = day;
		j.calorie = kcal;
		return j;
	}
}
