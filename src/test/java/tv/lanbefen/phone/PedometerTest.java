package tv.lanbefen.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import tv.lanbefen.db.DatabaseHelper;
import tv.lanbefen.netmodule.SportsApi;
import tv.lanbefen.netmodule.bean.SportsData;
import tv.lanbefen.netmodule.bean.SportsDataQueryRequest;
import tv.lanbefen.netmodule.bean.SportsDataQueryResult;
import tv.lanbefen.phone.dao.bean.PedoData;
import tv.lanbefen.phone.dao.bean.SportsDataDBBean;
import tv.lanbefen.phone.pedometer.StepService;
import tv.lanbefen.phone.ui.Pedometer;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.server.StubServer;
import tv.lanbefen.utils.date.DateUtils;

/** The walking screen: steps, distance, kcal and speed from the phone's sensors, then the walk saved and uploaded. */
@RunWith(RobolectricTestRunner.class)
// LocationReceiver's clock (System.currentTimeMillis) follows Robolectric's clock.
@Config(instrumentedPackages = "tv.lanbefen.phone.pedometer")
public class PedometerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private Pedometer screen;

	@Test
	public void walkIsCountedShownSavedAndUploaded() throws Exception {
		StubServer server = TestSupport.startServer();
		UserProfile.setUserId(app, 7);
		UserProfile.setWeight(app, 120);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		ServiceController<StepService> service = Robolectric.buildService(StepService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
				service.get().onBind(null));
		ActivityController<Pedometer> controller = Robolectric.buildActivity(Pedometer.class).setup();
		screen = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// A phone at rest (about 9.81 m/s²) counts nothing.
		for (int i = 0; i < 20; i++) {
			shake(0, 0.3f, 9.8f);
		}
		assertEquals("0", text(R.id.pop_steps));
		// A push above 11.5 is a step; more pushes without the dip below 9 between them are the same step.
		shake(0, 0, 12.5f);
		shake(0, 0, 10.5f);
		shake(0, 0, 12.5f);
		assertEquals("1", text(R.id.pop_steps));
		// Each dip and push after it is the next stride: 40 steps of 70 cm for the profile's 120 kg walker.
		for (int i = 0; i < 39; i++) {
			shake(0, 0, 8f);
			shake(3, 4, 11f);
		}
		assertEquals("40", text(R.id.pop_steps));
		assertEquals("00.03", text(R.id.pop_distance)); // 40 * 0.0007 km
		assertEquals("2", text(R.id.pop_kcal)); // 0.708 kcal/kg/km * 120 kg * 0.028 km = 2.38

		screen.findViewById(R.id.pedometer_start).performClick();
		// LocationReceiver drops the first three fixes, then hands the speed on (m/s as km/h).
		for (int i = 0; i < 3; i++) {
			fix(1.5f);
		}
		assertEquals("0", text(R.id.pop_speed));
		fix(1.5f);
		assertEquals("05.40", text(R.id.pop_speed));
		// A gap over 15 s drops the next fix and starts the warm-up over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		for (int i = 0; i < 4; i++) {
			fix(2.5f);
		}
		assertEquals("05.40", text(R.id.pop_speed));
		fix(2.5f);
		assertEquals("09.00", text(R.id.pop_speed));

		// Done: the service stops, the screen closes, saves and uploads the walk; the trackers speak their totals.
		DatabaseHelper db = DatabaseHelper.getInstance(app, "lanbefen_phone.db");
		screen.findViewById(R.id.pedo_done).performClick();
		assertEquals(StepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("计步完成", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		controller.pause().stop().destroy();
		service.destroy();
		assertEquals(Arrays.asList("0.02 kilometers", "2 calories burned"),
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());

		List<PedoData> rows = db.findAllByWhere(PedoData.class, null);
		assertEquals(1, rows.size());
		PedoData row = rows.get(0);
		assertEquals(7, row.userId);
		assertEquals(40, row.steps);
		assertEquals(2, row.calorie);
		assertEquals(0.028f, row.distance, 0.0005f);
		assertEquals(DateUtils.getToday(), row.uploadDate);
		// Once the server has answered, the uploaded rows leave the local table.
		TestSupport.waitFor(() -> db.findAllByWhere(SportsDataDBBean.class, null).isEmpty());
		SportsDataQueryRequest query = new SportsDataQueryRequest();
		query.userId = 7;
		query.beginDate = DateUtils.getToday();
		SportsData uploaded = ((SportsDataQueryResult) SportsApi.getInstance().queryData(query).get("response"))
				.data.get(0).sportData.get(0);
		assertEquals(3, uploaded.deviceId);
		assertEquals(40f, uploaded.frequency.get(0), 0f);
		assertEquals(2f, uploaded.calorie.get(0), 0f);
		server.stop();
	}

	@Test
	public void withAutoStartOffTheScreenOpensAndClosesWithoutTheService() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pedometer_auto_start", false).commit();
		// As on a device, unbinding a connection that was never bound throws.
		shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
		ActivityController<Pedometer> controller = Robolectric.buildActivity(Pedometer.class).setup();
		assertNull(shadowOf(app).getNextStartedService());
		controller.pause().stop().destroy();
	}

	private void shake(float x, float y, float z) {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One GPS fix, then 5 s pass (the interval both location clients ask for). */
	private void fix(float metresPerSecond) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.9);
		location.setLongitude(116.4);
		location.setSpeed(metresPerSecond);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
