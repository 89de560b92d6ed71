/*
 * Checks that the local database and the background tasks keep workouts, downloaded day rows and
 * cached lists in step with a StubServer on loopback. Each test starts from a new server that
 * `setUp` points the app's client at, with the profile set to user 7. The test writes rows or
 * caches, runs the tasks, and pumps the main looper until they finish. It then reads the database,
 * the preferences and the server's private record of uploads.
 */
package tv.lanbefen.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.lanbefen.db.DatabaseHelper;
import tv.lanbefen.netmodule.BaseApi;
import tv.lanbefen.netmodule.bean.GetMedalResult;
import tv.lanbefen.netmodule.bean.GetSportTypeResult;
import tv.lanbefen.netmodule.bean.SportsDataUploadRequest;
import tv.lanbefen.phone.dao.bean.JumpData;
import tv.lanbefen.phone.dao.bean.PedoData;
import tv.lanbefen.phone.dao.bean.SportsDataDBBean;
import tv.lanbefen.phone.pedometer.StepService;
import tv.lanbefen.phone.task.GetMedalsTask;
import tv.lanbefen.phone.task.GetSportTypesTask;
import tv.lanbefen.phone.task.GetSportsDataTask;
import tv.lanbefen.phone.task.UploadSportsDataTask;
import tv.lanbefen.phone.ui.Pedometer;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.server.StubServer;
import tv.lanbefen.utils.date.DateUtils;
import tv.lanbefen.utils.prefs.PreferenceUtils;

/** The local store and the tasks that sync it and the caches with the server. */
@RunWith(RobolectricTestRunner.class)
public class StoreSyncTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	private DatabaseHelper db;

	@Before
	public void setUp() throws Exception {
		// This must come before any task is built, because `startServer` sets `BaseApi.serverUrl`,
		// which every task in these tests is expected to use.
		server = TestSupport.startServer();
		// The tests expect the tasks to work on user 7's rows and leave user 8's alone, so the
		// profile must name 7.
		UserProfile.setUserId(app, 7);
		UserProfile.setCharacterId(app, 7);
		db = DatabaseHelper.getInstance(app, "lanbefen_phone.db");
	}

	@After
	public void tearDown() {
		// Stopping here means the next test's `setUp` gets a new server whose record of uploads
		// starts empty.
		server.stop();
	}

	/** The where text every screen uses for the user's rows of today. */
	private String today(int userId) {
		// For user 7 this gives ` userId="7" and uploadDate="` followed by today's date and a
		// closing quote. Rows written with any other date, such as 2000-01-01, do not match.
		return " userId=\"" + userId + "\" and uploadDate=\"" + DateUtils.getToday() + "\"";
	}

	/**
	 * Writes one workout for today with `characterId` copied from `userId`. A later test shows
	 * that `deviceId` decides the row's kind after a round trip: device 1 comes back as `JumpData`
	 * and device 3 as `PedoData`.
	 */
	private void workout(int userId, int deviceId, float calorie, int frequency, int totalTime, float mileage) {
		SportsDataDBBean bean = new SportsDataDBBean();
		bean.userId = userId;
		bean.characterId = userId;
		bean.deviceId = deviceId;
		bean.uploadDate = DateUtils.getToday();
		bean.calorie = calorie;
		bean.frequency = frequency;
		bean.totalTime = totalTime;
		bean.totalMileage = mileage;
		bean.source = 2;
		db.insert(bean);
	}

	/**
	 * All tasks are started before any wait, so they may overlap. `waitFor` throws
	 * `AssertionError` after about 15 s if any task has not reached FINISHED.
	 */
	private static void run(AsyncTask... tasks) throws Exception {
		for (AsyncTask task : tasks) {
			task.execute(new Void[0]);
		}
		TestSupport.waitFor(() -> {
			for (AsyncTask task : tasks) {
				if (task.getStatus() != AsyncTask.Status.FINISHED) {
					return false;
				}
			}
			return true;
		});
	}

	@SuppressWarnings("unchecked")
	private List<SportsDataUploadRequest> uploaded() throws Exception {
		// Each call reads the server's private `workouts` field again, so it sees requests
		// recorded since the last call.
		Field f = StubServer.class.getDeclaredField("workouts");
		f.setAccessible(true);
		return (List<SportsDataUploadRequest>) f.get(server);
	}

	@Test
	public void rowsRoundTripThroughTheScreensWhereText() {
		// A fresh install's start-up query finds no table yet and gets an empty list.
		assertTrue(db.findAllByWhere(PedoData.class, today(7)).isEmpty());

		// The three rows differ in one way each: this one matches, the next has another user, and
		// the third has another date. The where text must keep only this one.
		JumpData mine = new JumpData();
		mine.userId = 7;
		mine.calorie = 35;
		mine.frequency = 120;
		mine.totalTime = 61;
		mine.uploadDate = DateUtils.getToday();
		db.insert(mine);
		JumpData other = new JumpData();
		other.userId = 8;
		other.uploadDate = DateUtils.getToday();
		db.insert(other);
		JumpData yesterday = new JumpData();
		yesterday.userId = 7;
		yesterday.uploadDate = "2000-01-01";
		db.insert(yesterday);

		List<JumpData> rows = db.findAllByWhere(JumpData.class, today(7));
		assertEquals(1, rows.size());
		assertEquals(35, rows.get(0).calorie);
		assertEquals(120, rows.get(0).frequency);
		assertEquals(61, rows.get(0).totalTime);

		// The database assigns SportsDataDBBean's Long id.
		workout(7, 1, 12.5f, 40, 30, 0);
		List<SportsDataDBBean> stored = db.findAllByWhere(SportsDataDBBean.class, today(7));
		assertEquals(1, stored.size());
		// A null id or a zero would mean the insert did not get a key back from the database.
		assertTrue(stored.get(0).id != null && stored.get(0).id > 0);
		assertEquals(12.5f, stored.get(0).calorie, 0f);
	}

	@Test
	public void uploadDeletesOnlyTheRowsItSentOnceTheServerAnswered() throws Exception {
		// There are two workouts for user 7 on devices 1 and 3, and one for user 8. Only the first
		// should be sent by a task built for device 1.
		workout(7, 1, 20, 100, 60, 0);
		workout(7, 3, 10, 800, 600, 0.5f);
		workout(8, 1, 5, 30, 20, 0);

		UploadSportsDataTask task = new UploadSportsDataTask(app, 1);
		task.execute(new Void[0]);
		// A workout stored after the rows were sent, before the answer is handled, waits for the next upload.
		for (long end = System.currentTimeMillis() + 15000; uploaded().isEmpty() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		// Frequency 40 marks this late row, so it can be found among the rows left behind.
		workout(7, 1, 7, 40, 30, 0);
		TestSupport.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);

		assertEquals(1, uploaded().size());
		assertEquals(7, uploaded().get(0).userId);
		assertEquals(1, uploaded().get(0).deviceId);
		List<String> left = new ArrayList<>();
		for (SportsDataDBBean row : db.findAllByWhere(SportsDataDBBean.class, null)) {
			left.add(row.userId + "/" + row.deviceId + "/" + row.frequency);
		}
		// The expected order is insertion order. The device-3 row and user 8's row stay unsent,
		// and the late row is kept because it was not part of the sent batch.
		assertEquals("[7/3/800, 8/1/30, 7/1/40]", left.toString());
	}

	@Test
	public void uploadedWorkoutsComeBackToAFreshStoreForTheirDay() throws Exception {
		workout(7, 1, 30.6f, 120, 60, 0);
		workout(7, 3, 12, 500, 300, 0.4f);
		// Both uploads must delete their rows, so both tables are empty before the download
		// refills them.
		run(new UploadSportsDataTask(app, 1), new UploadSportsDataTask(app, 3));
		assertTrue(db.findAllByWhere(SportsDataDBBean.class, null).isEmpty());
		assertTrue(db.findAllByWhere(JumpData.class, null).isEmpty());

		run(new GetSportsDataTask(app));

		int calorie = 0, frequency = 0, time = 0;
		for (JumpData row : db.findAllByWhere(JumpData.class, today(7))) {
			calorie += row.calorie;
			frequency += row.frequency;
			time += row.totalTime;
		}
		// Calorie 30.6 is expected back as 30, because the sum is kept in an `int`.
		assertEquals(30, calorie);
		assertEquals(120, frequency);
		assertEquals(60, time);
		int steps = 0;
		float distance = 0;
		calorie = 0;
		time = 0;
		for (PedoData row : db.findAllByWhere(PedoData.class, today(7))) {
			calorie += row.calorie;
			steps += row.steps;
			distance += row.distance;
			time += row.totalTime;
		}
		// The device-3 workout comes back as `PedoData`: frequency 500 becomes steps, and mileage
		// 0.4 becomes distance within 0.001.
		assertEquals(12, calorie);
		assertEquals(500, steps);
		assertEquals(0.4f, distance, 0.001f);
		assertEquals(300, time);
	}

	@Test
	public void medalsAndSportTypesAreCached() throws Exception {
		// The cache is seeded with an empty list, so the non-empty result below proves the task
		// overwrote it.
		PreferenceUtils.putString(app, "sporttype", "{\"types\":[]}");

		run(new GetMedalsTask(app), new GetSportTypesTask(app));

		GetSportTypeResult types = new Gson().fromJson(PreferenceUtils.getString(app, "sporttype"),
				GetSportTypeResult.class);
		assertTrue(types.types.length > 0);
		for (int i = 0; i < types.types.length; i++) {
			// Types are expected in id order, starting at 1 with no gaps.
			assertEquals(i + 1, types.types[i].id);
		}
		GetMedalResult medals = new Gson().fromJson(PreferenceUtils.getString(app, "medals"), GetMedalResult.class);
		assertTrue(medals.result.size() > 0);
		assertTrue(medals.result.get(0).medals.get(0).medalName.length() > 0);
	}

	@Test
	public void anUnreachableServerChangesNothing() throws Exception {
		// The port is bound and then closed again, so the URL names a loopback port where
		// connections are expected to be refused. The running server is no longer reached.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			BaseApi.serverUrl = "http://127.0.0.1:" + s.getLocalPort();
		}
		// The caches and one unsent row are seeded so the test can check that failed tasks leave
		// every one of them as it was.
		PreferenceUtils.putString(app, "medals", "old medals");
		PreferenceUtils.putString(app, "sporttype", "old types");
		workout(7, 1, 20, 100, 60, 0);

		run(new UploadSportsDataTask(app, 1), new GetSportsDataTask(app), new GetMedalsTask(app),
				new GetSportTypesTask(app));

		// The unsent workout must survive a failed upload, and a failed download must add no
		// `JumpData` or `PedoData`.
		assertEquals(1, db.findAllByWhere(SportsDataDBBean.class, null).size());
		assertTrue(db.findAllByWhere(JumpData.class, null).isEmpty());
		assertTrue(db.findAllByWhere(PedoData.class, null).isEmpty());
		assertEquals("old medals", PreferenceUtils.getString(app, "medals"));
		assertEquals("old types", PreferenceUtils.getString(app, "sporttype"));
	}

	@Test
	public void aWalksTrackReachesTheServer() throws Exception {
		// The service's binder is registered so that the activity's `bindService` call connects to
		// this instance.
		StepService steps = Robolectric.setupService(StepService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
				steps.onBind(null));
		ActivityController<Pedometer> walk = Robolectric.buildActivity(Pedometer.class).create().start().resume();
		walk.get().findViewById(R.id.pedometer_start).performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		fix.setTime(System.currentTimeMillis());
		// One GPS fix at 31.25, 121.5 is delivered once the main looper is idled.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		// Taking the screen down is expected to store the walk and start its upload. The wait ends
		// when the row has been deleted after the server answered.
		walk.pause().stop().destroy();
		// The walk is stored, then uploaded; the row goes once the server has answered.
		TestSupport.waitFor(() -> db.findAllByWhere(SportsDataDBBean.class, null).isEmpty());

		assertEquals(1, uploaded().size());

		SportsDataUploadRequest sent = uploaded().get(0);
		// A walk is sent with device 3, the same id that comes back as `PedoData`. Its one fix
		// arrives as text, which is why the values are parsed before comparing.
		assertEquals(3, sent.deviceId);
		assertEquals(1, sent.locations.size());
		assertEquals(31.25, Double.parseDouble(sent.locations.get(0).latitude), 1e-9);
		assertEquals(121.5, Double.parseDouble(sent.locations.get(0).longitude), 1e-9);
	}
}
