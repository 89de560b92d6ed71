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
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.lanbefen.blemodule.BLETestActivity;
import tv.lanbefen.blemodule.BleListener;
import tv.lanbefen.blemodule.BleServiceManager;
import tv.lanbefen.blemodule.BleState;
import tv.lanbefen.blemodule.DeviceType;
import tv.lanbefen.blemodule.GattUuids;
import tv.lanbefen.blemodule.SportMetric;
import tv.lanbefen.db.DatabaseHelper;
import tv.lanbefen.netmodule.SportsApi;
import tv.lanbefen.netmodule.bean.SportsDataQueryRequest;
import tv.lanbefen.netmodule.bean.SportsDataQueryResult;
import tv.lanbefen.phone.dao.bean.JumpData;
import tv.lanbefen.phone.ui.JumpingRopeActivity;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.server.StubServer;
import tv.lanbefen.utils.date.DateUtils;

/**
 * The skipping rope over BLE: the Robolectric Bluetooth shadows stand in for the rope. The rope
 * screen is instrumented so that its System.currentTimeMillis follows the looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "tv.lanbefen.phone.ui")
public class SkippingRopeTest {
	private static final String MAC = "00:11:22:33:44:55";
	private BluetoothAdapter adapter;
	private BluetoothDevice rope;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic characteristic;

	@Before
	public void setUp() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		rope = device(MAC, "LanbefenSkip_1");
		UserProfile.setWeight(RuntimeEnvironment.getApplication(), 60);
	}

	private BluetoothDevice device(String mac, String name) {
		BluetoothDevice d = adapter.getRemoteDevice(mac);
		shadowOf(d).setName(name);
		return d;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void scanFinds(BluetoothDevice d) {
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(d, -60, new byte[0]);
		idle();
	}

	/** The device accepts the connection the app asked for and offers one notifying characteristic. */
	private void accept(BluetoothDevice d, String service, String uuid) {
		List<BluetoothGatt> gatts = shadowOf(d).getBluetoothGatts();
		gatt = gatts.get(gatts.size() - 1);
		BluetoothGattService s = new BluetoothGattService(UUID.fromString(service),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(GattUuids.NOTIFY_DESCRIPTOR),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		s.addCharacteristic(characteristic);
		shadowOf(gatt).addDiscoverableService(s);
		shadowOf(gatt).allowCharacteristicNotification(characteristic);
		shadowOf(d).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		idle();
	}

	/** A notification of the characteristic; the platform puts the value on it before the callback. */
	private void notifyValue(int... bytes) {
		byte[] value = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			value[i] = (byte) bytes[i];
		}
		characteristic.setValue(value);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
		idle();
	}

	private void jumps(int n) {
		for (int i = 0; i < n; i++) {
			notifyValue(1);
		}
	}

	/** Starts the rope screen, scans and connects to the rope. */
	private ActivityController<JumpingRopeActivity> connectedRope() {
		ActivityController<JumpingRopeActivity> c = Robolectric.buildActivity(JumpingRopeActivity.class).setup();
		c.get().findViewById(R.id.connect_btn).performClick();
		scanFinds(rope);
		ListView list = c.get().findViewById(R.id.devices_lv);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		accept(rope, GattUuids.COUNT_SERVICE, GattUuids.COUNT_CHARACTERISTIC);
		return c;
	}

	@Test
	public void scanListsOnlyRopes() {
		JumpingRopeActivity a = Robolectric.buildActivity(JumpingRopeActivity.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		a.findViewById(R.id.connect_btn).performClick();
		assertFalse(a.findViewById(R.id.connect_btn).isEnabled());
		scanFinds(device("00:11:22:33:44:66", "SomePhone"));
		scanFinds(rope);
		scanFinds(rope);
		ListView list = a.findViewById(R.id.devices_lv);
		assertEquals(View.VISIBLE, a.findViewById(R.id.deviceslist_ll).getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("LanbefenSkip_1", ((TextView) row.findViewById(R.id.devicename_tv)).getText().toString());
		assertEquals(MAC, ((TextView) row.findViewById(R.id.macaddress_tv)).getText().toString());
		// Scanning again empties the list at once: no old row is left to tap.
		list.performItemClick(row, 0, 0);
		a.findViewById(R.id.connect_btn).performClick();
		assertEquals(0, list.getCount());
	}

	@Test
	public void connectAndJumpsShowCountAndCalories() {
		JumpingRopeActivity a = connectedRope().get();
		assertEquals(a.getString(R.string.connectsuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.jump_Layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.connect_Layout).getVisibility());
		a.findViewById(R.id.jumping_start).performClick();
		jumps(34);
		assertEquals("34", text(a, R.id.jumping_counts));
		// 60 kg: 0.09 kcal a jump
		assertEquals("3", text(a, R.id.jumping_calory));
	}

	@Test
	public void closingAfterStartSavesAndUploads() throws Exception {
		StubServer server = TestSupport.startServer();
		ActivityController<JumpingRopeActivity> c = connectedRope();
		c.get().findViewById(R.id.jumping_start).performClick();
		jumps(12);
		c.pause().stop().destroy();
		Application app = RuntimeEnvironment.getApplication();
		List<JumpData> rows = DatabaseHelper.getInstance(app, "lanbefen_phone.db").findAllByWhere(JumpData.class,
				"uploadDate=\"" + DateUtils.getToday() + "\"");
		assertEquals(1, rows.size());
		assertEquals(12, rows.get(0).frequency);
		assertEquals(1, rows.get(0).calorie);
		boolean loaded = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			loaded |= "tv.lanbefen.load.data.done".equals(i.getAction());
		}
		assertTrue(loaded);
		SportsDataQueryRequest q = new SportsDataQueryRequest();
		q.userId = UserProfile.getUserId(app);
		q.beginDate = DateUtils.getToday();
		List<SportsDataQueryResult> got = new ArrayList<SportsDataQueryResult>();
		TestSupport.waitFor(() -> {
			Map<String, Object> m = SportsApi.getInstance().queryData(q);
			SportsDataQueryResult r = (SportsDataQueryResult) m.get("response");
			got.add(r);
			return r != null && !r.data.isEmpty();
		});
		SportsDataQueryResult r = got.get(got.size() - 1);
		assertEquals(1, r.data.get(0).sportData.get(0).deviceId);
		assertEquals(12f, r.data.get(0).sportData.get(0).frequency.get(0), 0f);
		server.stop();
	}

	@Test
	public void bluetoothOffAsksToTurnItOn() {
		shadowOf(adapter).setEnabled(false);
		JumpingRopeActivity a = Robolectric.buildActivity(JumpingRopeActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.un_open_bluetooth), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void pauseAfterFiveSecondsAndReset() {
		JumpingRopeActivity a = connectedRope().get();
		a.findViewById(R.id.jumping_start).performClick();
		jumps(1);
		// the idle check comes every 5 s: the pause shows at the first one 5 s or more after the last jump
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		// the next jump closes the pause and counting goes on
		jumps(2);
		assertFalse(pause.isShowing());
		assertEquals("2", text(a, R.id.jumping_counts));
		a.findViewById(R.id.jumping_reset).performClick();
		idle();
		assertEquals("0", text(a, R.id.jumping_counts));
		assertEquals("0", text(a, R.id.jumping_calory));
		assertEquals("00:00:00", text(a, R.id.jumping_time));
		jumps(3);
		assertEquals("0", text(a, R.id.jumping_counts));
		// start again: a new count from zero
		a.findViewById(R.id.jumping_start).performClick();
		jumps(1);
		assertEquals("1", text(a, R.id.jumping_counts));
	}

	@Test
	public void speedAfterResetCountsFromZero() throws Exception {
		JumpingRopeActivity a = connectedRope().get();
		a.findViewById(R.id.jumping_start).performClick();
		jumps(40);
		// The speed timer runs on real time: every 3 s, the jumps since its last look, per minute.
		TestSupport.waitFor(() -> "800".equals(text(a, R.id.jumping_speed)));
		a.findViewById(R.id.jumping_reset).performClick();
		a.findViewById(R.id.jumping_start).performClick();
		jumps(2);
		TestSupport.waitFor(() -> !"0".equals(text(a, R.id.jumping_speed)));
		assertEquals("40", text(a, R.id.jumping_speed));
	}

	@Test
	public void bleTestActivityScansConnectsCounts() {
		Activity a = Robolectric.buildActivity(BLETestActivity.class).setup().get();
		// No rope yet: the sport cannot be started.
		assertFalse(a.findViewById(tv.lanbefen.blemodule.R.id.startSport_btn).isEnabled());
		a.findViewById(tv.lanbefen.blemodule.R.id.searchDevice_btn).performClick();
		scanFinds(rope);
		ListView list = a.findViewById(tv.lanbefen.blemodule.R.id.deviceList_lv);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("LanbefenSkip_1**" + MAC,
				((TextView) row.findViewById(tv.lanbefen.blemodule.R.id.deviceInfo_tv)).getText().toString());
		list.performItemClick(row, 0, 0);
		accept(rope, GattUuids.COUNT_SERVICE, GattUuids.COUNT_CHARACTERISTIC);
		TextView sport = a.findViewById(tv.lanbefen.blemodule.R.id.startSport_btn);
		assertTrue(sport.isEnabled());
		sport.performClick();
		jumps(2);
		assertEquals("停止运动:运动次数:2", sport.getText().toString());
	}

	@Test
	public void ridingMetricsReachTheCaller() {
		List<String> got = new ArrayList<String>();
		List<BleState> states = new ArrayList<BleState>();
		BleServiceManager m = BleServiceManager.getInstance();
		m.init(RuntimeEnvironment.getApplication(), new BleListener() {
			@Override
			public void onDeviceFound(String mac, String name) {
				got.add(name);
			}

			@Override
			public void onStateChanged(BleState state) {
				states.add(state);
			}

			@Override
			public void onSportData(SportMetric metric, int data) {
				got.add(metric + "=" + data);
			}
		});
		m.startScan(DeviceType.RIDING);
		scanFinds(rope);
		BluetoothDevice bike = device("00:11:22:33:44:77", "Henortek BT Fitness");
		scanFinds(bike);
		m.connect(bike.getAddress());
		accept(bike, GattUuids.RIDING_SERVICE, GattUuids.RIDING_CHARACTERISTIC);
		assertTrue(states.contains(BleState.STATE_OK));
		m.enableNotification();
		assertEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE,
				characteristic.getDescriptor(UUID.fromString(GattUuids.NOTIFY_DESCRIPTOR)).getValue());
		// bytes 6..8: the tag (its hex text read as decimal), then the value
		notifyValue(0, 0, 0, 0, 0, 0, 0x60, 0x01, 0x2c);
		notifyValue(0, 0, 0, 0, 0, 0, 0x61, 0x00, 0x5a);
		notifyValue(0, 0, 0, 0, 0, 0, 0x62, 0x03, 0xe8);
		notifyValue(0, 0, 0, 0, 0, 0, 0x63, 0x00, 0x64);
		notifyValue(0, 0, 0, 0, 0, 0, 0x64, 0x48, 0x00);
		assertEquals(List.of("Henortek BT Fitness", "SPEED=300", "TIME=90", "DISTANCE=1000", "CALORIE=100",
				"PULSE=72"), got);
	}
}
