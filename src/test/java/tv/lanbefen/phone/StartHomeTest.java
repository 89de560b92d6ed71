package tv.lanbefen.phone;

import static tv.lanbefen.phone.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.google.gson.Gson;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.ToIntFunction;

import org.achartengine.GraphicalView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import tv.lanbefen.db.DatabaseHelper;
import tv.lanbefen.netmodule.*;
import tv.lanbefen.netmodule.bean.*;
import tv.lanbefen.phone.dao.bean.*;
import tv.lanbefen.phone.ui.*;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.server.StubServer;
import tv.lanbefen.utils.prefs.PreferenceUtils;

/** Splash, guide, sign-in, dashboard and data charts, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {
	static final String DONE = "tv.lanbefen.load.data.done";
	final LocalDate today = LocalDate.now();
	Application app;
	StubServer server;
	DatabaseHelper db;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = TestSupport.startServer();
		db = DatabaseHelper.getInstance(app, "lanbefen_phone.db");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstLaunch() throws Exception {
		List<String> stored = new ArrayList<>();
		SharedPreferences.OnSharedPreferenceChangeListener spy = (p, k) -> stored.add(k + "=" + p.getString(k, ""));
		app.getSharedPreferences("lanbefen_phone", 0).registerOnSharedPreferenceChangeListener(spy);
		Activity splash = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		assertEquals(GuidanceActivity.class, opened(splash));
		assertTrue(stored.get(0), stored.get(0).matches("sporttype=.*\"name\":\"轻松运动\".*\"calorieEnd\":500.*"));
		TestSupport.waitFor(() -> stored.size() == 2);
		assertTrue(stored.get(1), stored.get(1).matches("sporttype=.*\"id\":4,\"name\":\"挑战\".*\"calorieEnd\":800.*"));
		TestSupport.waitFor(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("bind_flag", false));
	}

	@Test
	public void laterLaunch() throws Exception {
		int[] u = serverUser("bd-later");
		LocalDate first = today.withDayOfMonth(1).withMonth(today.getMonthValue() <= 6 ? 1 : 7);
		LocalDate other = today.equals(first) ? today.plusDays(1) : first;
		upload(w(u, 1, today, 60, 30, 300, 0), w(u, 3, today, 900, 80, 2000, 1.2f), w(u, 1, other, 30, 15, 150, 0));
		signIn(u[0], u[1]);
		Activity splash = Robolectric.buildActivity(LoginActivity.class).setup().get();
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(splash.isFinishing());
		assertNull(opened(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(HomeActivity.class, opened(splash));
		assertTrue(splash.isFinishing());
		TestSupport.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> DONE.equals(i.getAction())));
		assertEquals(new TreeSet<>(Arrays.asList(today + " jump 300/30/60", today + " walk 2000/80/900/1.2",
				other + " jump 150/15/30")), rows(u[0]));
		String pushId = app.getSharedPreferences("push_service", 0).getString("user_id", null);
		TestSupport.waitFor(() -> pushId.equals(TestSupport.serverUserField(server, u[0], "pushId")));
	}

	/** Each launch's refresh replaces the stored download instead of adding to it. */
	@Test
	public void relaunchesKeepOneCopyOfTheDownload() throws Exception {
		int[] u = serverUser("bd-again");
		upload(w(u, 1, today, 60, 30, 300, 0), w(u, 3, today, 900, 80, 2000, 1.2f));
		signIn(u[0], u[1]);
		int stored = 0;
		for (int launch = 1; launch <= 3; launch++) {
			Robolectric.buildActivity(LoginActivity.class).setup();
			int done = launch;
			TestSupport.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().filter(i -> DONE.equals(i.getAction())).count() == done);
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			assertEquals("300|30|80|110", texts(home, R.id.jump_ci, R.id.jump_calory, R.id.pedo_calory, R.id.my_done));
			if (launch == 1) stored = db.findAllByWhere(JumpData.class, null).size();
			assertEquals(stored, db.findAllByWhere(JumpData.class, null).size());
		}
	}

	@Test
	public void guideToHome() throws Exception {
		GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
		assertFalse(PreferenceUtils.getBoolean(app, "isFirst", true));
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.guidePages);
		ViewGroup dots = guide.findViewById(R.id.viewGroup);
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page);
			idle();
			for (int i = 0; i < 3; i++) {
				assertEquals(i == page ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused,
						shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
			}
		}
		pager.findViewById(R.id.goto_main).performClick();
		assertEquals(HomeActivity.class, opened(guide));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void signInFillsHome() throws Exception {
		app.getSharedPreferences("third_party_login", 0).edit().putString("user_id", "bd-home").commit();
		int[] u = serverUser("bd-home");
		ServerApi.getInstance().updateRole(bean(RoleUpdateRequest.class, "{userId:%d,characterId:%d,headId:2,"
				+ "characterName:Mia,height:165,weight:55,birthday:'1990-05-04'}", u[0], u[1]));
		upload(w(u, 1, today, 300, 700, 600, 0), w(u, 1, today, 200, 400, 500, 0), w(u, 3, today, 900, 150, 3000, 2));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitFor(() -> UserProfile.getUserId(app) == u[0]);
		assertEquals(EditProfile_StepOneFragment.class, opened(home));
		assertEquals(Arrays.asList(u[1], 2, false, "Mia", 165, 55, "1990-05-04", ""),
				Arrays.asList(UserProfile.getCharacterId(app), UserProfile.getAvatar(app), UserProfile.getGender(app),
						UserProfile.getNick(app), UserProfile.getHeight(app), UserProfile.getWeight(app),
						UserProfile.getBirthday(app), UserProfile.getMail(app)));
		TestSupport.waitFor(() -> "LV2".equals(text(home, R.id.user_level)) && "1100".equals(text(home, R.id.jump_ci))
				&& "千次跳跃".equals(text(home, R.id.medal_2_text)));
		assertEquals(250, ((ProgressBar) home.findViewById(R.id.level_pb)).getProgress());
		assertEquals(2, UserProfile.getLevel(app));
		assertEquals("Mia|1100|150|初次跳绳|初次健走", texts(home, R.id.user_name, R.id.jump_calory, R.id.pedo_calory,
				R.id.medal_1_text, R.id.medal_3_text));
		for (int id : new int[] { R.id.medal_1, R.id.medal_2, R.id.medal_3 }) {
			ImageView icon = home.findViewById(id);
			TestSupport.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.medal_tu_pao);
		}
	}

	@Test
	public void dashboardShowsTodaysRows() throws Exception {
		signIn(5, 5);
		PreferenceUtils.putString(app, "nick", "Mia");
		PreferenceUtils.putInt(app, "USER_GOAL", 200);
		jump(5, today, 120, 30, 65);
		jump(5, today, 80, 20, 60);
		jump(5, today.minusDays(1), 999, 99, 99);
		jump(6, today, 999, 99, 99);
		pedo(5, today, 2000, 25, 600, 1.5f);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		assertEquals("Mia|200|2'5''|50|01.50|10'0''|25|已完成 25.00%|已完成 12.50%|未完成 62.50%|75|目标 200 千卡|"
				+ app.getString(R.string.food_apple), texts(home, R.id.user_name, R.id.jump_ci, R.id.jump_time,
				R.id.jump_calory, R.id.pedo_distance, R.id.pedo_time, R.id.pedo_calory, R.id.main_jump_done,
				R.id.main_pedo_done, R.id.main_undone, R.id.my_done, R.id.my_target, R.id.main_calory));
		assertEquals("[90, 45, 225]", pie(home).toString());
		pedo(5, today, 500, 15, 300, 0.5f);
		app.sendBroadcast(new Intent(DONE));
		idle();
		assertEquals("40|02.00|15'0''", texts(home, R.id.pedo_calory, R.id.pedo_distance, R.id.pedo_time));
		jump(5, today, 100, 10, 30);
		c.pause().resume();
		assertEquals("300|60|2'35''", texts(home, R.id.jump_ci, R.id.jump_calory, R.id.jump_time));
		// Each refresh replaces the pie instead of adding another.
		ViewGroup circle = home.findViewById(R.id.circle_data);
		int pies = 0;
		for (int i = 0; i < circle.getChildCount(); i++) if (circle.getChildAt(i) instanceof GraphicalView) pies++;
		assertEquals(1, pies);
	}

	@Test
	public void updateDialogWhenServerVersionHigher() throws Exception {
		signIn(3, 3);
		server.newestVersionCode = 1;
		HomeActivity same = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitFor(() -> "LV1".equals(text(same, R.id.user_level)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		server.newestVersionCode = 2;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.new_version), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString(), view.getDataString().endsWith("/download/lanbefen_phone.apk"));
	}

	/** Each tab and its arrows; coming back to a tab starts from today again. */
	@Test
	public void dataTabsAndArrows() throws Exception {
		signIn(9, 9);
		LocalDate mon = today.with(DayOfWeek.MONDAY);
		YearMonth month = YearMonth.from(today);
		LocalDate prevMonthEnd = month.minusMonths(1).atEndOfMonth();
		Object[][] rows = { { mon, 100, 10 }, { mon.plusDays(6), 200, 20 }, { mon.plusDays(6), 50, 5 },
				{ mon.minusDays(5), 70, 7 }, { prevMonthEnd, 40, 4 }, { prevMonthEnd.withDayOfMonth(10), 30, 3 },
				{ today.minusYears(1), 90, 9 } };
		for (Object[] r : rows) jump(9, (LocalDate) r[0], (Integer) r[1], (Integer) r[2], 60);
		pedo(9, today, 3000, 30, 600, 1);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.data_page);
		awaitChart(home, R.id.lineView, day(mon, rows));
		awaitChart(home, R.id.barView, day(mon, new Object[][] { { today, 3000, 30 } }));
		// The next week's tasks fill lists of their own, leaving the ones the charts were handed.
		java.lang.reflect.Field series = HomeActivity.class.getDeclaredField("pedoStepSeries");
		series.setAccessible(true);
		List<?> shown = (List<?>) series.get(home);
		String steps = shown.toString();
		click(home, R.id.calendar_left);
		awaitChart(home, R.id.lineView, day(mon.minusDays(7), rows));
		awaitChart(home, R.id.barView, day(mon.minusDays(7), new Object[][] { { today, 3000, 30 } }));
		assertEquals(steps, shown.toString());
		click(home, R.id.layout_week);
		awaitChart(home, R.id.lineView, month(month, rows));
		click(home, R.id.calendar_left);
		awaitChart(home, R.id.lineView, month(month.minusMonths(1), rows));
		int y = today.getYear();
		int half = (today.getMonthValue() - 1) / 6;
		click(home, R.id.layout_month);
		awaitChart(home, R.id.lineView, half(y, half, rows));
		click(home, R.id.calendar_left);
		awaitChart(home, R.id.lineView, half(half == 1 ? y : y - 1, 1 - half, rows));
		click(home, R.id.calendar_left);
		awaitChart(home, R.id.lineView, half(y - 1, half, rows));
		click(home, R.id.layout_day);
		click(home, R.id.calendar_left);
		awaitChart(home, R.id.lineView, day(mon.minusDays(7), rows));
		click(home, R.id.layout_week);
		click(home, R.id.calendar_left);
		awaitChart(home, R.id.lineView, month(month.minusMonths(1), rows));
		// Back on either tab after its arrows moved, it shows the current month or half again.
		click(home, R.id.layout_month);
		awaitChart(home, R.id.lineView, half(y, half, rows));
		click(home, R.id.layout_week);
		awaitChart(home, R.id.lineView, month(month, rows));
		awaitChart(home, R.id.barView, month(month, new Object[][] { { today, 3000, 30 } }));
	}

	@Test
	public void tilesMenuBackAndExitDialog() throws Exception {
		signIn(4, 4);
		PreferenceUtils.putInt(app, "USER_GOAL", 100);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		Object[][] pages = { { R.id.jumping, JumpingRopeActivity.class }, { R.id.pedometer, Pedometer.class },
				{ R.id.myGoal, MyGoalFragment.class }, { R.id.myProfile, MyProfileFragment.class } };
		for (Object[] p : pages) {
			click(home, (Integer) p[0]);
			assertEquals(p[1], opened(home));
		}
		shadowOf(home).clickMenuItem(R.id.share_menu);
		assertEquals(MainPageShareFragment.class, opened(home));
		shadowOf(home).clickMenuItem(R.id.setting_menu);
		assertEquals(SettingFragment.class, opened(home));
		PreferenceUtils.putInt(app, "userId", 0);
		click(home, R.id.myProfile);
		TestSupport.waitFor(() -> UserProfile.getUserId(app) > 0);
		assertEquals(EditProfile_StepOneFragment.class, opened(home));
		click(home, R.id.data_page);
		back(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.main).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.data).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
		back(home);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.main_exit_text_no), ((TextView) dialog.findViewById(R.id.exit_text)).getText().toString());
		dialog.findViewById(R.id.exit_no).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());
		jump(UserProfile.getUserId(app), today, 200, 120, 60);
		app.sendBroadcast(new Intent(DONE));
		idle();
		back(home);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.main_exit_text_yes), ((TextView) dialog.findViewById(R.id.exit_text)).getText().toString());
		// Turned with the dialog up, the screen comes back without it.
		home = c.recreate().get();
		idle();
		assertNull(home.getFragmentManager().findFragmentByTag(""));
		back(home);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.exit_yes).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void noNetworkLoadsNothing() throws Exception {
		int[] u = serverUser("bd-offline");
		upload(w(u, 1, today, 600, 500, 900, 0));
		signIn(u[0], u[1]);
		jump(u[0], today, 100, 10, 60);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity splash = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		idle();
		assertEquals("100|10|", texts(home, R.id.jump_ci, R.id.jump_calory, R.id.user_level));
		assertEquals(Collections.singleton(today + " jump 100/10/60"), rows(u[0]));
		assertFalse(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> DONE.equals(i.getAction())));
		assertEquals("", PreferenceUtils.getString(app, "sporttype"));
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static Class<?> opened(Activity a) throws Exception {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : Class.forName(i.getComponent().getClassName());
	}

	static String texts(Activity a, int... ids) {
		StringJoiner s = new StringJoiner("|");
		for (int id : ids) s.add(text(a, id));
		return s.toString();
	}

	/** What a view draws: its texts and the sweep of each arc, in order. */
	static List<String> drawn(View v) {
		List<String> out = new ArrayList<>();
		v.draw(new Canvas() {
			@Override
			public void drawText(String t, float x, float y, Paint p) {
				out.add(t);
			}

			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean center, Paint p) {
				out.add(String.valueOf(Math.round(sweep)));
			}
		});
		return out;
	}

	static List<String> pie(Activity a) {
		ViewGroup g = a.findViewById(R.id.circle_data);
		int i = g.getChildCount() - 1;
		while (!(g.getChildAt(i) instanceof GraphicalView)) i--;
		return drawn(g.getChildAt(i));
	}

	/** Waits for the chart to draw expected[1], then checks the calendar reads expected[0]. */
	void awaitChart(Activity a, int chart, String[] expected) throws Exception {
		View v = a.findViewById(chart);
		try {
			TestSupport.waitFor(() -> drawn(v).toString().equals(expected[1]));
		} catch (AssertionError e) {
			assertEquals(expected[1], drawn(v).toString());
		}
		assertEquals(expected[0], text(a, R.id.calendar_date_1) + "~" + text(a, R.id.calendar_date_2));
	}

	/** The calendar and the chart (labels, counts, kcal) that rows {date, count, kcal} give, by column. */
	static String[] expect(String calendar, List<String> labels, Object[][] rows, ToIntFunction<LocalDate> column) {
		int n = labels.size();
		int[] sums = new int[2 * n];
		for (Object[] r : rows) {
			int i = column.applyAsInt((LocalDate) r[0]);
			if (i >= 0 && i < n) {
				sums[i] += (Integer) r[1];
				sums[n + i] += (Integer) r[2];
			}
		}
		List<String> out = new ArrayList<>(labels);
		for (int s : sums) out.add("" + s);
		return new String[] { calendar, out.toString() };
	}

	static String[] day(LocalDate mon, Object[][] rows) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < 7; i++) labels.add("" + mon.plusDays(i).getDayOfMonth());
		DateTimeFormatter f = DateTimeFormatter.ofPattern("MM-dd");
		return expect(mon.format(f) + "~" + mon.plusDays(6).format(f), labels, rows, d -> (int) ChronoUnit.DAYS.between(mon, d));
	}

	static String[] month(YearMonth m, Object[][] rows) {
		int last = m.lengthOfMonth();
		return expect(String.format("%02d-01~%02d-%02d", m.getMonthValue(), m.getMonthValue(), last),
				Arrays.asList("7", "13", "19", "25", "" + last), rows, d -> !YearMonth.from(d).equals(m) ? -1
						: d.getDayOfMonth() <= 7 ? 0 : Math.min(4, (d.getDayOfMonth() - 2) / 6));
	}

	static String[] half(int year, int half, Object[][] rows) {
		List<String> labels = new ArrayList<>();
		for (int m = 1; m <= 6; m++) labels.add("" + (half * 6 + m));
		return expect(half == 0 ? "01-01~06-30" : "07-01~12-31", labels, rows,
				d -> d.getYear() == year && (d.getMonthValue() - 1) / 6 == half ? (d.getMonthValue() - 1) % 6 : -1);
	}

	void signIn(int user, int character) {
		PreferenceUtils.putBoolean(app, "isFirst", false);
		PreferenceUtils.putInt(app, "userId", user);
		PreferenceUtils.putInt(app, "characterId", character);
	}

	static <T> T bean(Class<T> type, String json, Object... args) {
		return new Gson().fromJson(String.format(json, args), type);
	}

	void jump(int user, LocalDate d, int count, int kcal, int secs) {
		db.insert(bean(JumpData.class, "{userId:%d,uploadDate:'%s',frequency:%d,calorie:%d,totalTime:%d}", user, d, count, kcal, secs));
	}

	void pedo(int user, LocalDate d, int steps, int kcal, int secs, float km) {
		db.insert(bean(PedoData.class, "{userId:%d,uploadDate:'%s',steps:%d,calorie:%d,totalTime:%d,distance:%s}", user, d, steps, kcal, secs, km));
	}

	/** The user's stored rows that hold a workout. */
	Set<String> rows(int user) {
		Set<String> out = new TreeSet<>();
		for (JumpData j : db.findAllByWhere(JumpData.class, null))
			if (j.userId == user && j.frequency > 0) out.add(j.uploadDate + " jump " + j.frequency + "/" + j.calorie + "/" + j.totalTime);
		for (PedoData p : db.findAllByWhere(PedoData.class, null))
			if (p.userId == user && p.steps > 0) out.add(p.uploadDate + " walk " + p.steps + "/" + p.calorie + "/" + p.totalTime + "/" + p.distance);
		return out;
	}

	/** A user on the server, signed in by Baidu id: {userId, characterId}. */
	static int[] serverUser(String baiduId) {
		BaiduLoginResult r = (BaiduLoginResult) ServerApi.getInstance()
				.loginByBaidu(bean(BaiduLoginRequest.class, "{baiduId:%s,accessToken:token}", baiduId)).get("response");
		return new int[] { r.userId, r.character.characterId };
	}

	static SportsDataUploadRequest w(int[] u, int device, LocalDate d, int secs, float kcal, int count, float km) {
		return bean(SportsDataUploadRequest.class, "{userId:%d,characterId:%d,deviceId:%d,uploadDate:'%s',totalTime:%d,"
				+ "calorie:%s,frequency:%d,totalMileage:%s}", u[0], u[1], device, d, secs, kcal, count, km);
	}

	static void upload(SportsDataUploadRequest... workouts) {
		SportsApi.getInstance().uploadData(new Gson().toJson(Map.of("accessToken", "token", "datas", workouts)));
	}
}
