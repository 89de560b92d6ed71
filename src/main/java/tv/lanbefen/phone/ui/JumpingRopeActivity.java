/*
 * Runs a jump-rope session against a BLE rope. The user scans, picks a found device from the list,
 * and once the manager reports STATE_OK the jump panel replaces the connect panel. The BleListener
 * callbacks and both timers pass their work to uiHandler as message codes, and that handler
 * updates the count, clock, speed chart and calories on the main thread. The flags running,
 * paused, started and resetFlag are shared by the listener, the timers, idleCheck and the buttons.
 * onDestroy stops the timers, saves the session to the local database if one was started, and
 * releases the BLE link.
 */
package tv.lanbefen.phone.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.lanbefen.blemodule.BleListener;
import tv.lanbefen.blemodule.BleServiceManager;
import tv.lanbefen.blemodule.BleState;
import tv.lanbefen.blemodule.DeviceType;
import tv.lanbefen.db.DatabaseHelper;
import tv.lanbefen.phone.R;
import tv.lanbefen.phone.adapter.DeviceInfoAdapter;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.bean.DeviceItem;
import tv.lanbefen.phone.dao.bean.JumpData;
import tv.lanbefen.phone.dao.bean.PedoData;
import tv.lanbefen.phone.dao.bean.SportsDataDBBean;
import tv.lanbefen.phone.task.UploadSportsDataTask;
import tv.lanbefen.phone.user.EnergyCalc;
import tv.lanbefen.phone.user.ResourceMapper;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.utils.LogUtils;
import tv.lanbefen.utils.date.DateUtils;
import tv.lanbefen.utils.prefs.PreferenceUtils;
import tv.lanbefen.utils.time.TimeFormat;
import tv.lanbefen.utils.toast.ToastUtil;
import tv.lanbefen.widget.fancychart.ChartData;
import tv.lanbefen.widget.fancychart.FancyChart;

public class JumpingRopeActivity extends BaseActivity implements android.view.View.OnClickListener,
        AdapterView.OnItemClickListener {

    private LinearLayout connectLayout;
    private Button connectButton;
    private Handler uiHandler;

    /**
     * Built fresh by showConnectFailDialog; the help and retry clicks dismiss it, so those clicks
     * rely on it having been shown once.
     */
    private ContentDialogFragment connectFailDialog;
    private ContentDialogFragment pauseDialog;

    /**
     * Found devices in arrival order. onItemClick connects by row position, so this list must stay
     * in step with the adapter's copy. It is cleared on resume, at scan start and on disconnect.
     */
    private List<DeviceItem> devices = new ArrayList<DeviceItem>();
    /**
     * Set on STATE_OK and never cleared here; onDestroy uses it to decide whether to start the
     * upload task.
     */
    private boolean connected = false;
    /**
     * Set at the end of onDestroy; a disconnect reported after that goes to baseHandler instead of
     * uiHandler.
     */
    public boolean destroyed = false;
    /**
     * Set by the reset button and cleared by the next start. While set, exercise counts are
     * dropped and each clock tick forces elapsedTicks back to zero.
     */
    public boolean resetFlag = false;
    private LinearLayout deviceListLayout;
    private ListView deviceListView;
    private DeviceInfoAdapter deviceAdapter;

    private LinearLayout jumpLayout;

    private TextView countText, timeText, calorieText, speedText, calorieValueText, targetText;
    private ImageView startImage;
    private ImageView resetImage;
    private FancyChart chart;
    private ChartData chartData;
    private static final int MSG_COUNT_UPDATE = 0;
    private static final int MSG_TIMER_TICK = 2, MSG_SPEED_UPDATE = 3, MSG_CALORIE_UPDATE = 4,
            MSG_DEVICE_LIST_UPDATE = 7;
    public static final int MSG_DISCONNECTED = 5, MSG_CONNECTED = 6;

    /**
     * Sliding window of chartSize speed samples, oldest first, each stored as speed / 5 by
     * updateChart.
     */
    private int[] speedHistory;
    private int jumpCount;

    /**
     * Captured when the activity object is built, not when start is pressed, so the saved
     * totalTime covers the whole time on this screen.
     */
    private long startTime = System.currentTimeMillis();

    private Timer jumpTimer = null;
    private TimerTask jumpTimerTask = null;

    private Timer speedTimer = null;
    private TimerTask speedTimerTask = null;

    // 每3秒的计数差乘以20，换算为每分钟的速度
    private int speedMultiplier = 20;
    /**
     * jumpCount at the previous speed sample; the difference gives the jumps of the last 3
     * seconds. The reset button zeroes it.
     */
    private int lastCount = 0;
    /**
     * Clock in 10 ms units, so 100 ticks make one second; the tick task posts only while running.
     */
    private long elapsedTicks = 0;
    /**
     * When true, MSG_CALORIE_UPDATE leaves the shown calories unchanged.
     */
    private boolean caloriesLocked = false;
    /**
     * Highest energy value shown this session; it only rises until reset and is saved as the
     * session's calories.
     */
    private int calories = 0;
    /**
     * running means jumps are counted and the clock ticks; paused means the user pressed stop, so
     * a new jump does not resume counting; started means a session was begun, which triggers
     * saving on destroy.
     */
    private boolean running = false, paused = false, started = false; // 用户启动跳绳
    private final int chartSize = 20;
    /**
     * Milliseconds without a counted jump before idleCheck pauses counting; also the period at
     * which idleCheck reposts itself.
     */
    private long idleTimeout = 5000;
    /**
     * Stamped on every calorie update, that is, on every counted jump. It starts at 0, so the
     * first idle check after start pauses counting unless a jump arrived first.
     */
    private long lastJumpTime = 0;
    /**
     * finishing is set in onDestroy; after that, dialogs are still built but not shown.
     */
    private boolean finishing = false, restored = false;

    private BleListener jumpListener = new BleListener() {

        @Override
        public void onExerciseCount(int count) {
            // While a reset is pending, counts are ignored until the user presses start again.
            if (!resetFlag) {
                if (running) {
                    // 更新跳绳的数量
                    jumpCount++;
                    Message msg = new Message();
                    msg.what = MSG_COUNT_UPDATE;
                    uiHandler.sendMessage(msg);
                } else {
                    if (!paused)
                        setCounting(false);
                }
            }

        }

        @Override
        public void onDeviceFound(String device_id, String name) {
            LogUtils.debug(true, "devlog", "notifyDevicesNumberChanged===" + device_id + "==" + name);
            DeviceItem device = new DeviceItem();
            device.name = name;
            device.mac_address = device_id;
            // Every report is appended, on the UI thread, with no duplicate check, so a device
            // found twice is listed twice. The list index is what onItemClick connects by.
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_DEVICE_LIST_UPDATE, device));
        }

        @Override
        public void onStateChanged(BleState state) {
            // STATE_OK only marks the link usable here; the panel switch happens in MSG_CONNECTED.
            // SERVICEFAIL calls showConnectFailDialog straight from the callback.
            if (state == BleState.STATE_OK) {
                connected = true;
                uiHandler.sendEmptyMessage(MSG_CONNECTED);
            } else if (state == BleState.SERVICEFAIL) {
                showConnectFailDialog();
            } else if (state == BleState.STATE_DISCONNECTED) {
                if (!destroyed)
                    uiHandler.sendEmptyMessage(MSG_DISCONNECTED);
                else {
                    Message msg = new Message();
                    msg.what = R.string.connect_interrupt;
                    // After destroy the message goes to baseHandler, with the string resource id
                    // used as the message code.
                    baseHandler.sendMessage(msg);

                }
            }

        }
    };

    @Override
    protected String getPageName() {
        return "JumpingRopeActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.jumping_rope_main);
        // Every UI change from the callbacks and timers is handled here on the main thread, in the
        // order the messages were queued.
        uiHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    // Each counted jump refreshes the count and then queues a calorie update
                    // instead of computing it inline.
                    case MSG_COUNT_UPDATE:
                        countText.setText(jumpCount + "");
                        Message msg = new Message();
                        msg.what = MSG_CALORIE_UPDATE;
                        uiHandler.sendMessage(msg);
                        break;
                    case MSG_TIMER_TICK:
                        if (resetFlag)
                            elapsedTicks = 0;
                        else
                            elapsedTicks += 1;
                        // Example: 6150 ticks give sec = 61 % 60 = 1, min = 1 and mil = 50, shown
                        // as minutes:seconds:hundredths.
                        int sec = (int) elapsedTicks / 100 % 60;
                        int min = (int) elapsedTicks / 100 / 60;
                        int mil = (int) (elapsedTicks % 100);
                        timeText.setText(
                                TimeFormat.format(min) + ":" + TimeFormat.format(sec) + ":"
                                        + TimeFormat.format(mil));
                        break;
                    case MSG_SPEED_UPDATE:
                        // arg1 carries the jumps per minute computed by the speed task.
                        int speed = message.arg1;
                        speedText.setText(speed + "");
                        updateChart(speed);
                        break;
                    case MSG_CALORIE_UPDATE:
                        // idleCheck measures against this stamp, so the idle timeout counts from
                        // the last counted jump.
                        lastJumpTime = System.currentTimeMillis();
                        // Energy is recomputed from the whole jumpCount each time, using the
                        // stored height and weight. The display only moves up, so a lower result
                        // is ignored.
                        int energy = EnergyCalc.toEnergy(UserProfile.getHeight(JumpingRopeActivity.this),
                                UserProfile.getWeight(JumpingRopeActivity.this), jumpCount);
                        if (!caloriesLocked && energy > calories) {
                            calories = energy;
                            calorieText.setText(String.valueOf(energy));
                            calorieValueText.setText(ResourceMapper.foodStringResource(energy));
                        }
                        break;
                    case MSG_DISCONNECTED:
                        ToastUtil.show(JumpingRopeActivity.this, R.string.connect_interrupt);
                        // After a drop the connect panel returns and the found-device list is
                        // emptied, so reconnecting needs a new scan.
                        connectLayout.setVisibility(View.VISIBLE);
                        jumpLayout.setVisibility(View.GONE);
                        devices.clear();
                        break;
                    case MSG_CONNECTED:
                        ToastUtil.show(JumpingRopeActivity.this, R.string.connectsuccess);
                        jumpLayout.setVisibility(View.VISIBLE);
                        connectLayout.setVisibility(View.GONE);
                        break;
                    case MSG_DEVICE_LIST_UPDATE:
                        // Appends one device and hands the whole list to the adapter so the list
                        // view shows it.
                        devices.add((DeviceItem) message.obj);
                        deviceAdapter.setDevices(devices);
                        break;

                }
                // Returning false also lets the Handler's own handleMessage run, which does
                // nothing for a plain Handler.
                return false;
            }
        });

        initViews();
        checkBluetooth();
        updateTargetDisplay();
        // The listener is registered only after the views and uiHandler exist, because its
        // callbacks post to uiHandler.
        BleServiceManager.getInstance().init(this, jumpListener);
    }

    /**
     * Shows the calories left toward today's goal. It takes the stored goal, or 100 when the
     * stored value is 0, and subtracts today's jump and pedometer calories from the local
     * database. Example: goal 300, jump rows of 40 and 60, and pedometer 50 leave 150.
     */
    private void updateTargetDisplay() {
        int userGoal = PreferenceUtils.getInt(JumpingRopeActivity.this, "USER_GOAL");
        if (userGoal == 0) {
            userGoal = 100;
        } else {
            userGoal = PreferenceUtils.getInt(JumpingRopeActivity.this, "USER_GOAL");
        }
        int sum = 0;
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(JumpingRopeActivity.this,
                "lanbefen_phone.db");
        // Rows are matched on the current user id and today's date, both written into the quoted
        // where-clause.
        List<JumpData> jumpList = dbHelper.findAllByWhere(JumpData.class,
                " userId=\"" + UserProfile.getUserId(JumpingRopeActivity.this) + "\"" + " and uploadDate=\"" + DateUtils.getToday() + "\"");
        if (jumpList != null && jumpList.size() > 0) {
            int n = 0;
            for (JumpData jumpData : jumpList) {
                n += jumpData.calorie;
            }
            sum = sum + n;
        }
        int pedoTotal = 0;
        List<PedoData> data = dbHelper.findAllByWhere(PedoData.class,
                " userId=\"" + UserProfile.getUserId(JumpingRopeActivity.this)
                        + "\"" + " and uploadDate=\"" + DateUtils.getToday() + "\"");
        if (data != null && data.size() > 0) {
            for (PedoData pedoData : data) {
                pedoTotal += Integer.valueOf(pedoData.calorie);
            }
        }
        // The result goes negative once today's calories pass the goal.
        targetText.setText(String.format(this.getResources().getString(R.string.jump_target), userGoal - pedoTotal - sum));
        calorieValueText.setText(ResourceMapper.foodStringResource(0));
    }

    /**
     * 初始化UI
     */
    private void initViews() {

        getSupportActionBar().setTitle(R.string.jumping_rope);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        connectLayout = (LinearLayout) findViewById(R.id.connect_Layout);
        jumpLayout = (LinearLayout) findViewById(R.id.jump_Layout);

        connectButton = (Button) findViewById(R.id.connect_btn);
        connectButton.setOnClickListener(this);

        deviceListLayout = (LinearLayout) findViewById(R.id.deviceslist_ll);
        deviceListLayout.setVisibility(View.GONE);
        deviceListView = (ListView) findViewById(R.id.devices_lv);
        deviceListView.setOnItemClickListener(this);
        deviceAdapter = new DeviceInfoAdapter(this);
        deviceListView.setAdapter(deviceAdapter);

        countText = (TextView) findViewById(R.id.jumping_counts);

        calorieValueText = (TextView) findViewById(R.id.calculCalorie);
        timeText = (TextView) findViewById(R.id.jumping_time);
        calorieText = (TextView) findViewById(R.id.jumping_calory);
        speedText = (TextView) findViewById(R.id.jumping_speed);
        targetText = (TextView) findViewById(R.id.target_tv);
        startImage = (ImageView) findViewById(R.id.jumping_start);
        resetImage = (ImageView) findViewById(R.id.jumping_reset);
        chart = (FancyChart) findViewById(R.id.chart);
        chartData = new ChartData("#3b86c4");

        // 速度图表x轴的长度
        speedHistory = new int[chartSize];
        // The chart window starts at all zeros, so the first samples scroll in from the right.
        for (int i = 0; i < speedHistory.length; i++)
            speedHistory[i] = 0;

        startImage.setOnClickListener(this);
        resetImage.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen stops counting for a started session. The next jump resumes it
        // through onExerciseCount, unless the user had paused.
        if (started) {
            running = false;
        }
        // Empties the device list and restores the connect button so a scan can be started again.
        resetConnectionUi();
    }

    private void resetConnectionUi() {
        if (devices != null)
            devices.clear();
        connectButton.setText(getResources().getString(R.string.connect));
        connectButton.setEnabled(true);
        deviceListLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons of the fail dialog only dismiss it.
            case R.id.help:
                connectFailDialog.dismiss();
                break;
            case R.id.retry:
                connectFailDialog.dismiss();
                break;
            case R.id.connect_btn:
                startScan();
                break;
            case R.id.jumping_start:
                toggleJumping();
                break;
            case R.id.jumping_reset:
                // Reset zeroes the count, calories and speed baseline and stops counting, but the
                // timers keep running. The queued tick sees resetFlag and redraws the clock as
                // zero.
                elapsedTicks = 0;
                calories = 0;
                jumpCount = 0;
                lastCount = 0;
                resetFlag = true;
                running = false;
                startImage.setImageResource(R.drawable.jumping_rope_start);
                countText.setText(jumpCount+"");
                calorieText.setText(String.valueOf(calories));
                speedText.setText("0");
                Message msg = new Message();
                msg.what = MSG_TIMER_TICK;
                uiHandler.sendMessage(msg);
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            final long id) {
        switch (parent.getId()) {
            case R.id.devices_lv:
                ToastUtil.show(this, R.string.connecting);
                connectButton.setText(getResources().getString(R.string.connect));
                connectButton.setEnabled(true);
                deviceListLayout.setVisibility(View.GONE);
                // The tapped row's position indexes devices directly; the scan is stopped right
                // after the connect call.
                BleServiceManager.getInstance().connect(devices.get(position).mac_address);
                BleServiceManager.getInstance().stopScan();
                break;
             default:
                 break;
        }       
    }

    /**
     * If the device has Bluetooth but it is off, asks the user to turn it on through the system
     * request; cancelling only restores the connect button. Nothing happens when there is no
     * adapter.
     */
    private void checkBluetooth() {
        // bluetooth
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getResources().getString(R.string.warn));
                dialog.setMessage(getResources().getString(R.string.un_open_bluetooth));
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.setPositiveButton(
                        getResources().getString(R.string.open_bluetooth), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                                Intent intent = new Intent(
                                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                JumpingRopeActivity.this.startActivity(intent);

                            }
                        });
                dialog.setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                connectButton.setText(getResources().getString(R.string.connect));
                                connectButton.setEnabled(true);
                                deviceListLayout.setVisibility(View.GONE);
                            }
                        });
                dialog.show();
            }
        }
    }

    /**
     * idle true stops counting and shows the pause dialog. false resumes counting, starts another
     * idle-check loop and closes the pause dialog if one was built.
     */
    private void setCounting(boolean idle) {
        if (idle) {
            // pause
            running = false;
            showPauseDialog();
        } else {
            running = true;
            baseHandler.postDelayed(idleCheck, idleTimeout);
            if (pauseDialog != null)
                pauseDialog.dismiss();
        }
    }

    /**
     * Start enables device notifications, clears reset and pause, starts the timers once and
     * begins idle checking. Stop only clears running and sets paused, leaving the timers and
     * notifications active.
     */
    private void toggleJumping() {
        if (!running) {
            // 如果跳绳的状态为暂停
            BleServiceManager.getInstance().enableNotification();
            startImage.setImageResource(R.drawable.jumping_rope_pause);

            running = true;
            resetFlag = false;
            started = true;
            paused = false;
            startTimers();
            baseHandler.postDelayed(idleCheck, idleTimeout);
        } else {
            // 如果跳绳的状态为已启动 点击后停止
            startImage.setImageResource(R.drawable.jumping_rope_start);
            running = false;
            paused = true;
        }
    }

    /**
     * Each timer and its task are created once and reused, so the null checks make repeated starts
     * harmless; onDestroy nulls them again.
     */
    private void startTimers() {
        if (jumpTimer == null) {
            if (jumpTimerTask == null) {
                jumpTimerTask = new TimerTask() {

                    @Override
                    public void run() {
                        // Ticks are posted only while running, so the clock freezes when counting
                        // stops.
                        if (running) {
                            Message msg = new Message();
                            msg.what = MSG_TIMER_TICK;
                            uiHandler.sendMessage(msg);
                        }
                    }
                };
            }
            jumpTimer = new Timer(true); // 10ms
            jumpTimer.schedule(jumpTimerTask, 10, 10);
        }

        if (speedTimer == null) {
            if (speedTimerTask == null) {
                speedTimerTask = new TimerTask() {

                    @Override
                    public void run() {
                        // Example: jumpCount 45 with lastCount 30 gives (45 − 30) × 20 = 300 jumps
                        // per minute. The task keeps sampling while not running, and then reports
                        // 0.
                        int count = jumpCount;
                        int speed = (count - lastCount) * speedMultiplier;
                        Message msg = Message.obtain();
                        msg.what = MSG_SPEED_UPDATE;
                        msg.arg1 = speed;
                        uiHandler.sendMessage(msg);
                        lastCount = count;
                    }
                };
            }
            speedTimer = new Timer(true); // 3s
            speedTimer.schedule(speedTimerTask, 3000, 3000);
        }
    }

    /**
     * Polls every idleTimeout. If no jump was counted for that long while running, it pauses
     * counting and stops polling; otherwise it reposts itself.
     */
    private Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            long diff = System.currentTimeMillis() - lastJumpTime;
            if (diff >= idleTimeout && running)
                setCounting(true); // show pause dialog
            else
                baseHandler.postDelayed(idleCheck, idleTimeout);
        }
    };

    /**
     * 点击扫描按钮,开始搜索设备
     */
    private void startScan() {
        // Clears old results from the list and the adapter before scanning. The button stays
        // disabled until resume, a device pick or the Bluetooth dialog's cancel re-enables it.
        if (devices != null) {
            devices.clear();
            deviceAdapter.setDevices(devices);
        }
        connectButton.setText(getResources().getString(R.string.searchdevice));
        connectButton.setEnabled(false);
        deviceListLayout.setVisibility(View.VISIBLE);
        BleServiceManager.getInstance().startScan(DeviceType.JUMPING);

    }

    /**
     * Builds a new fail dialog each time and routes its help and retry clicks to onClick; it is
     * not shown once the activity is finishing.
     */
    private ContentDialogFragment showConnectFailDialog() {
        View view = View.inflate(this, R.layout.connect_fail, null);
        FrameLayout help = (FrameLayout) view.findViewById(R.id.help);
        FrameLayout retry = (FrameLayout) view.findViewById(R.id.retry);

        help.setOnClickListener(this);
        retry.setOnClickListener(this);

        connectFailDialog = new ContentDialogFragment(view);
        if (!finishing)
            connectFailDialog.show(getFragmentManager(), "");

        return connectFailDialog;
    }

    private ContentDialogFragment showPauseDialog() {
        View view = View.inflate(this, R.layout.jump_pause, null);
        // Kept in pauseDialog so that setCounting(false) can dismiss it on the next jump.
        pauseDialog = new ContentDialogFragment(view);
        if (!finishing)
            pauseDialog.show(getFragmentManager(), "");
        return pauseDialog;
    }

    /**
     * Shifts the window one slot left and puts the newest sample, divided by 5, at the end, so 300
     * per minute becomes 60. The chart data is then rebuilt from scratch and the view redrawn.
     */
    private void updateChart(int speed) {

        LogUtils.debug(true, "dev_test", "setNewData" + speed);

        for (int i = 0; i < speedHistory.length; i++) {
            if (i < speedHistory.length - 1) {
                speedHistory[i] = speedHistory[i + 1];
            } else {
                speedHistory[i] = speed / 5;
            }
        }
        chartData.clear();
        for (int i = 0; i < speedHistory.length; i++) {
            chartData.setValue(i, speedHistory[i]);
            chartData.setXLabel(i, String.valueOf(i));
            // Y labels are placed every 5 units and numbered by index.
            chartData.setYLabel(i * 5, String.valueOf(i));
        }
        chart.clearData();
        chart.setData(chartData);
        chart.invalidate();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled together, keyed on jumpTimer, because startTimers creates them
        // together.
        if (jumpTimer != null) {
            jumpTimerTask.cancel();
            jumpTimerTask = null;
            jumpTimer.cancel();
            jumpTimer.purge();
            jumpTimer = null;
            speedTimerTask.cancel();
            speedTimerTask = null;
            speedTimer.cancel();
            speedTimer.purge();
            speedTimer = null;
        }
        // A session is saved only once the user has pressed start.
        if (started) {
            // 本地保存本次运动记录
            saveSportsData();
        }

        // BLE is released before the upload task starts.
        releaseBle();

        // Upload is attempted only if a connection ever reached STATE_OK.
        if (connected) {
            UploadSportsDataTask task = new UploadSportsDataTask(this, 1);
            task.execute(new Void[0]);
        }

        elapsedTicks = 0;
        calories = 0;
        destroyed = true;
        finishing = true;
        System.gc();
    }

    private void releaseBle() {
        BleServiceManager.getInstance().stopScan();
        BleServiceManager.getInstance().disconnect();
        BleServiceManager.getInstance().closeGatt();
    }

    /**
     * Writes the session as a general sports record and as a jump record, adds it to the per-user
     * running totals, and broadcasts that data was loaded.
     */
    private void saveSportsData() {
        // 本地保存本次运动记录
        SportsDataDBBean bean = new SportsDataDBBean();
        bean.userId = UserProfile.getUserId(this);
        bean.characterId = UserProfile.getCharacterId(this);
        bean.deviceId = 1;
        bean.uploadDate = DateUtils.getToday();
        // Seconds since startTime, rounded down.
        bean.totalTime = (int) (System.currentTimeMillis() - startTime) / 1000;
        bean.totalMileage = 0;
        bean.frequency = jumpCount;
        bean.source = 2;

        if (bean.totalTime > 0) {
            // Integer division: 120 jumps over 60 s give 2. A totalTime of 0 leaves averageSpeed
            // at its default.
            bean.averageSpeed = bean.frequency / bean.totalTime;
        }
        bean.calorie = calories;

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this, "lanbefen_phone.db");
        dbHelper.insert(bean);
        UserProfile.setLastCalories(this, (int) bean.calorie + UserProfile.getLastCalories(this));
        UserProfile.setLastCounts(this, bean.frequency + UserProfile.getLastCounts(this));
        UserProfile.setLastTime(this, bean.totalTime + UserProfile.getLastTime(this));
        sendBroadcast(new Intent("tv.lanbefen.load.data.done"));

        // 本地保存本次跳绳记录
        JumpData jumpData = new JumpData();
        jumpData.userId = UserProfile.getUserId(this);
        jumpData.calorie = (int) bean.calorie;
        jumpData.frequency = bean.frequency;
        jumpData.totalTime = bean.totalTime;
        jumpData.uploadDate = bean.uploadDate;
        dbHelper.insert(jumpData);
    }

}
