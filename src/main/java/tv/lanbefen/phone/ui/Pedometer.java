/*
 * Records a walking workout on screen: a Baidu map follows the device's location, fixes taken
 * after start is pressed are collected as a track, and a bound StepService feeds step, distance,
 * speed and calorie values. Service callbacks and a 10 ms Timer reach the views only through the
 * main-thread handler, which owns the displayed counters and the elapsed tick count (100 ticks per
 * second). onCreate starts or binds the service from saved preferences, onPause writes the service
 * state back, and the done action stops the service and closes the screen. onDestroy releases map,
 * location, receiver, binding and timer, and if start was pressed saves the totals and track to
 * the local database before starting an upload.
 */
package tv.lanbefen.phone.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.lanbefen.db.DatabaseHelper;
import tv.lanbefen.netmodule.bean.Location;
import tv.lanbefen.phone.R;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.dao.bean.PedoData;
import tv.lanbefen.phone.dao.bean.PedoTime;
import tv.lanbefen.phone.dao.bean.PedoTrack;
import tv.lanbefen.phone.dao.bean.SportsDataDBBean;
import tv.lanbefen.phone.pedometer.PedometerPrefs;
import tv.lanbefen.phone.pedometer.StepService;
import tv.lanbefen.phone.task.UploadSportsDataTask;
import tv.lanbefen.phone.user.AppConfig;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.utils.LogUtils;
import tv.lanbefen.utils.date.DateUtils;
import tv.lanbefen.utils.time.TimeFormat;
import tv.lanbefen.utils.toast.ToastUtil;

public class Pedometer extends BaseActivity implements View.OnClickListener {

	@Override
	protected String getPageName() {
		return TAG;
	}

	private static final String TAG = "Pedometer";

	/**
	 * Message codes for the handler; MSG_STEP_RESET has no case in handleMessage, so it reaches
	 * the default branch.
	 */
	private static final int MSG_STEPS = 1;
	private static final int MSG_STEP_RESET = 2;
	private static final int MSG_DISTANCE = 3;
	private static final int MSG_SPEED = 4;
	private static final int MSG_KCAL = 5;
	private static final int MSG_TICK = 6;

	/**
	 * Static, so both flags are shared by every instance of this screen and outlive it; the
	 * location listener reads both and clears firstFix after the first stored fix.
	 */
	public static boolean recording = false;
	public static boolean firstFix = true;

	BaiduMap baiduMap;

	LocationClient locationClient;

	String firstLocation;
	String lastLocation;

	private TextView timeView, distanceView, kcalView, speedView, stepsView;
	private Button startButton;

	/**
	 * steps, distance, speed and kcal hold the latest values from the service and are what
	 * saveSportsData writes.
	 */
	private int steps, baseSteps;
	private float distance, speed;
	private int kcal;
	private boolean savedFlag;
	/**
	 * Refreshed from preferences on every resume.
	 */
	private int savedSteps;
	private PedometerPrefs pedoPrefs;
	private AppConfig appConfig;

	/**
	 * finished chooses which state onPause saves; started gates track collection and the save in
	 * onDestroy; while paused, calorie updates are dropped.
	 */
	private boolean finished = false;
	private boolean started = false;
	private boolean paused = false;
	/**
	 * Counts 10 ms timer ticks, so 100 ticks make one second; it is only changed on the handler's
	 * thread.
	 */
	private long elapsedTicks = 0;

	// Timer for for normal updates
	private Timer timer = null;
	private TimerTask timerTask = null;

	// Pedometer service control variables
	private boolean serviceRunning = false;
	/**
	 * Set when a bind is requested and checked before unbinding.
	 */
	private boolean bound = false;

	// 百度地图显示组件
	MapView mapView = null;
	public PedometerLocationListener locationListener = new PedometerLocationListener();

	// 轨迹
	private List<tv.lanbefen.netmodule.bean.Location> locations = new ArrayList<tv.lanbefen.netmodule.bean.Location>();

	// 定位配置
	private MyLocationData locationData;

	// 退出
	private LinearLayout exitView;
	private TextView doneView, continueView;

	/** 监听SKD相关广播 */
	private SDKReceiver sdkReceiver;

	/**
	 * Once connected, the step listener is attached before counting and tracking are started.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className,
				IBinder service) {

			// Called when the connection with the service is established
			stepService = ((StepService.StepBinder) service).getService();
			stepService.setStepListener(stepListener);
			stepService.startCounting();
			stepService.startTracking();
		}

		public void onServiceDisconnected(ComponentName className) {

			// Called when the connection with the service disconnects unexpectedly
			stepService = null;
		}
	};

	private StepService stepService;

	/**
	 * Each callback only posts a message, so views are touched on the handler's thread. Floats
	 * travel in arg1 scaled by 1000 and truncated: a distance of 1.2345 is sent as 1234 and read
	 * back as 1.234; calories are just truncated, 12.9 becoming 12.
	 */
	private StepService.StepListener stepListener = new StepService.StepListener() {

		@Override
		public void onStepsChanged(int value) {

			handler.sendMessage(handler.obtainMessage(MSG_STEPS, value, 0));
		}

		@Override
		public void onStepsReset(int value) {

			handler.sendMessage(handler.obtainMessage(MSG_STEP_RESET, value, 0));
		}

		@Override
		public void onDistanceChanged(float value) {

			handler.sendMessage(handler.obtainMessage(MSG_DISTANCE,
					(int) (value * 1000), 0));
		}

		@Override
		public void onSpeedChanged(float value) {

			handler.sendMessage(handler.obtainMessage(MSG_SPEED,
					(int) (value * 1000), 0));
		}

		@Override
		public void onKcalChanged(float value) {

			handler.sendMessage(handler.obtainMessage(MSG_KCAL, (int) value, 0));
		}
	};

	/**
	 * Two-digit whole part and two decimals: 1.234 shows as "01.23".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("00.00");

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity, the
	 * main thread; every view update in this class goes through it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case MSG_STEPS:

					steps = msg.arg1;
					stepsView.setText("" + steps);
					break;

				case MSG_DISTANCE:

					distance = msg.arg1 / 1000f;
					// Values at or below zero show as a plain "0" instead of "00.00".
					if (distance <= 0) {

						distanceView.setText("0");
					} else {

						// double format
						distanceView.setText("" + decimalFormat.format(distance));
					}
					break;

				case MSG_SPEED:

					speed = msg.arg1 / 1000f;
					if (speed <= 0) {

						speedView.setText("0");
					} else {

						speedView.setText("" + decimalFormat.format(speed));
					}
					break;

				case MSG_KCAL:

					// While paused, the old kcal value stays both on screen and for saving.
					if (paused == false) {

						kcal = msg.arg1;
						if (kcal <= 0) {

							kcalView.setText("0");
						} else {

							kcalView.setText("" + kcal);
						}
					}
					break;

				// Update elapsed time
				case MSG_TICK:

					elapsedTicks++;
					// The long is cast to int before dividing. For 366100 ticks: 3661 seconds,
					// giving h = 1, m = 1 and s = 1.
					int h = (int) elapsedTicks / 100 / 60 / 60;
					int m = (int) elapsedTicks / 100 / 60 % 60;
					int s = (int) elapsedTicks / 100 % 60;
					timeView.setText("" + TimeFormat.format(h) + ":" + TimeFormat.format(m) + ":" + TimeFormat.format(s));
					break;

				default:

					super.handleMessage(msg);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.info(true, TAG, "[ACTIVITY] onCreate");
		super.onCreate(savedInstanceState);

		// 初始化步数为0
		steps = 0;
		baseSteps = 0;
		setContentView(R.layout.pedometer);

		initViews();

		startTimer();

		IntentFilter iFilter = new IntentFilter();
		// The receiver matches only these two plain action strings, and SDKReceiver only logs
		// them.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		sdkReceiver = new SDKReceiver();
		registerReceiver(sdkReceiver, iFilter);

		// Read from preferences if the service was running on the last onPause
		pedoPrefs = new PedometerPrefs(this);

		// Get the last known recording state from the preferences
		serviceRunning = pedoPrefs.isServiceRunning();

		// 未运行且设为自动启动时启动后台计步服务
		if (!serviceRunning && pedoPrefs.isAutoStart() == true) {

			// startStepService sets serviceRunning, and the bind right after connects to the new
			// service.
			startStepService();

			// Bind the service if it's running
			bindStepService();
		} else {

			// Bind the service if it's running
			if (serviceRunning == true) {

				bindStepService();
			}
		}

		pedoPrefs.load();

		appConfig = AppConfig.getInstance();
	}

	private void initViews() {

		getSupportActionBar().setTitle(R.string.pedometer);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		timeView = (TextView) findViewById(R.id.pop_time);
		distanceView = (TextView) findViewById(R.id.pop_distance);
		kcalView = (TextView) findViewById(R.id.pop_kcal);
		speedView = (TextView) findViewById(R.id.pop_speed);
		stepsView = (TextView) findViewById(R.id.pop_steps);
		// 完成
		doneView = (TextView) findViewById(R.id.pedo_done);
		// 继续
		continueView = (TextView) findViewById(R.id.pedo_continue);

		startButton = (Button) findViewById(R.id.pedometer_start);
		// Its click reaches onClick but has no case there, so it does nothing.
		ImageView ivLocation = (ImageView) findViewById(R.id.location_direction);

		startButton.setOnClickListener(this);
		continueView.setOnClickListener(this);
		doneView.setOnClickListener(this);
		ivLocation.setOnClickListener(this);

		stepsView.setText("0");
		distanceView.setText("0");
		speedView.setText("0");
		kcalView.setText("0");
		timeView.setText("00:00:00");

		// 退出FrameLayout，完成和继续选择
		exitView = (LinearLayout) findViewById(R.id.exit_view);

		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.mapview);
		// 获取百度地图
		baiduMap = mapView.getMap();
		// 设置地图状态
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.zoomTo(18.0f);
		baiduMap.setMapStatus(mapStatusUpdate);
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		// 定位初始化
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a fix every 5000 ms in bd09ll coordinates with GPS on; each one arrives in
		// PedometerLocationListener.
		option.setScanSpan(5000);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.pedometer_start:

				startRecording();
				break;

			case R.id.pedo_done:


				finishWorkout();

				break;

			case R.id.pedo_continue:

				// INVISIBLE hides the done/continue panel but keeps its layout space; the workout
				// goes on unchanged.
				exitView.setVisibility(View.INVISIBLE);

				break;

			default:

				break;
		}
	}

	/**
	 * Marks the workout as started and at once shows the done/continue panel; from then on valid
	 * fixes join the track and onDestroy saves the data.
	 */
	private void startRecording() {

		started = true;

		exitView.setVisibility(View.VISIBLE);
	}

	/**
	 * 结束计步
	 */
	private void finishWorkout() {

		// Set first so that the onPause caused by finish() saves the finished state; finish() then
		// leads to onDestroy, which saves the workout if start was pressed.
		finished = true;
		stopStepService();

		// 删除缓存的数据
		DatabaseHelper.getInstance(this, "lanbefen_phone.db").deleteAll(PedoTime.class);

		ToastUtil.show(this, "计步完成");

		finish();
	}

	private void startTimer() {

		// Guarded so that a second call does not start another timer.
		if (timer == null) {

			if (timerTask == null) {

				timerTask = new TimerTask() {

					@Override
					public void run() {
						Message m = new Message();
						m.what = MSG_TICK;
						handler.sendMessage(m);
					}
				};
			}
			// Daemon timer with its first tick after 10 ms and then every 10 ms; the task runs on
			// the timer thread and only posts MSG_TICK.
			timer = new Timer(true);
			timer.schedule(timerTask, 10, 10);
		}
	}

	@Override
	protected void onResume() {
		LogUtils.info(true, TAG, "[ACTIVITY] onResume");
		mapView.onResume();
		super.onResume();

		savedFlag = pedoPrefs.getSavedFlag();
		savedSteps = pedoPrefs.getSavedSteps();
	}

	@Override
	protected void onPause() {
		LogUtils.info(true, TAG, "[ACTIVITY] onPause");
		mapView.onPause();

		// After finishWorkout, serviceRunning is already false here because stopStepService
		// cleared it.
		if (finished) {

			pedoPrefs.saveFinished(serviceRunning);
		} else {
			pedoPrefs.saveRunning(serviceRunning);
		}
		super.onPause();
	}

	private void startStepService() {

		// Starts the service only once; serviceRunning stays true until stopStepService.
		if (serviceRunning == false) {

			LogUtils.info(true, TAG, "[SERVICE] Start");
			serviceRunning = true;
			startService(new Intent(this, StepService.class));
		}
	}

	private void bindStepService() {

		LogUtils.info(true, TAG, "[SERVICE] Bind");
		// bound is set before bindService, whatever its outcome. The two flags are distinct bits,
		// so adding them equals OR-ing them.
		bound = true;
		bindService(new Intent(this, StepService.class), serviceConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	private void unbindStepService() {

		LogUtils.info(true, TAG, "[SERVICE] Unbind");
		// Skips unbindService when no bind was requested.
		if (bound) {
			unbindService(serviceConnection);
		}
	}

	private void stopStepService() {

		LogUtils.info(true, TAG, "[SERVICE] Stop");
		// Stops the service only while a connection exists, but serviceRunning is cleared either
		// way, so onPause then saves it as not running.
		if (stepService != null) {

			LogUtils.info(true, TAG, "[SERVICE] stopService");
			stopService(new Intent(this, StepService.class));
		}
		serviceRunning = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 保存计步数据到本地数据库
	 */
	private void saveSportsData() {

		// 保存计步数据
		SportsDataDBBean sportsDataDBBean = new SportsDataDBBean();
		sportsDataDBBean.userId = UserProfile.getUserId(this);
		sportsDataDBBean.characterId = UserProfile.getCharacterId(this);
		sportsDataDBBean.deviceId = 3;
		sportsDataDBBean.uploadDate = DateUtils.getToday();

		// 运动持续时长（单位：秒）
		sportsDataDBBean.totalTime = (int) elapsedTicks / 100;
		// 总里程
		sportsDataDBBean.totalMileage = distance;
		// The step count goes into frequency, and calorie is the truncated whole-number kcal.
		sportsDataDBBean.frequency = steps;
		sportsDataDBBean.calorie = kcal;
		// 设定数据来源类型
		sportsDataDBBean.source = 2;
		// The track is stored as the Locations JSON text ({"location":[...]}) that UploadSportsDataTask reads.
		sportsDataDBBean.locationStr = new com.google.gson.Gson().toJson(java.util.Collections.singletonMap("location", this.locations));

		// Same database name that finishWorkout uses.
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this, "lanbefen_phone.db");
		// 保存运动数据
		databaseHelper.insert(sportsDataDBBean);

		// 通知加载数据done
		sendBroadcast(new Intent("tv.lanbefen.load.data.done"));

		// 保存计步数据
		PedoData pedoData = new PedoData();
		pedoData.userId = UserProfile.getUserId(this);
		// PedoData copies the totals from the row just built, with calorie cast to int.
		pedoData.calorie = (int) sportsDataDBBean.calorie;
		pedoData.distance = sportsDataDBBean.totalMileage;
		pedoData.totalTime = sportsDataDBBean.totalTime;
		pedoData.uploadDate = sportsDataDBBean.uploadDate;
		pedoData.steps = sportsDataDBBean.frequency;

		// 保存运动数据
		databaseHelper.insert(pedoData);

		// 清空
		databaseHelper.deleteAll(PedoTrack.class);
	}

	/**
	 * Teardown order matters: location stops and mapView is nulled first, so a late fix is dropped
	 * by the listener, and the timer is cancelled before saving, so elapsedTicks no longer
	 * changes.
	 */
	@Override
	public void onDestroy() {
		// 对定位组建停止定位，释放资源
		locationClient.stop();
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		baiduMap.clear();
		// 释放地图资源
		mapView.onDestroy();
		mapView = null;

		unregisterReceiver(sdkReceiver);

		// Unbinding leaves a service started with startService running; in this class only
		// finishWorkout stops it.
		unbindStepService();

		if (timer != null) {

			// Task and timer are both cancelled and cleared, so startTimer would create new ones.
			timerTask.cancel();
			timerTask = null;
			timer.cancel();
			timer.purge();
			timer = null;
		}

		// Data is saved only if start was pressed, and the upload task starts after the local
		// inserts.
		if (started == true) {

			// 将本次运动数据汇总保存到本地
			saveSportsData();

			new UploadSportsDataTask(this, 3).execute(new Void[0]);
		}

		// 手动清空内存
		System.gc();

		super.onDestroy();
	}

	/**
	 * 实现实位回调监听
	 */
	public class PedometerLocationListener implements BDLocationListener {

		public void handleLocation(BDLocation bdLocation) {

		}

		/**
		 * Every fix moves the marker and animates the map to it whether or not a workout has
		 * started; only started workouts add it to the track.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {

			// map view 销毁后不再处理新接收的位置
			if (location == null || mapView == null)
				return;

			// 设置定位数据
			locationData = new MyLocationData.Builder()
					// 设置定位数据的精度信息，单位：米
					.accuracy(location.getRadius())
							// 设置方向信息，顺时针0-360
					.direction(100f)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			baiduMap.setMyLocationData(locationData);

			// 更新地图
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
			baiduMap.animateMapStatus(mapStatusUpdate);

			if (started == true) {

				// Double.MIN_VALUE in either coordinate counts as a failed fix; it is logged and
				// not stored.
				if (location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE) {

					// 存储数据
					if (recording) {

						// The first stored fix fills firstLocation; later ones set lastLocation
						// and copy it into firstLocation, so both then hold the newest point.
						if (firstFix) {

							// firstLocation
							firstLocation = locationData.latitude + "," + locationData.longitude;
							firstFix = false;
						} else {

							// lastLocation
							lastLocation = locationData.latitude + "," + locationData.longitude;
							firstLocation = lastLocation;
						}
					}
					// The track point is added whenever the coordinates are valid, independent of
					// the recording flag.
					Location loc = new Location();
					loc.latitude = location.getLatitude() + "";
					loc.longitude = location.getLongitude() + "";
					locations.add(loc);
				} else {

					LogUtils.info(true, TAG, "location is " + Double.MIN_VALUE);
				}
			}
		}
	}

	/**
	 * Logs each received action; both matched branches are empty.
	 */
	public class SDKReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			LogUtils.debug(true, TAG, "action: " + action);
			if (action.equals("permission check error")) {

			} else if (action.equals("network error")) {

			}
		}
	}
}
