/*
 * Runs the home screen, which has two pages in one layout: a dashboard of today's jump and
 * pedometer totals with a pie chart against a calorie goal, and a data page with two MyLineView
 * charts over a week, a month or half a year. Both pages sum JumpData and PedoData rows from the
 * local database, matched by the current user id and an uploadDate key. The stats task classes
 * rebuild shared series lists and then post MSG_LINE_CHART or MSG_BAR_CHART to messageHandler,
 * which hands those lists to the charts. Network tasks check for an app update, complete the
 * third-party login and fetch level and medal info, and a broadcast receiver rebuilds the
 * dashboard when the load-done action arrives.
 */
package tv.lanbefen.phone.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import tv.lanbefen.db.DatabaseHelper;
import tv.lanbefen.netmodule.MedalApi;
import tv.lanbefen.netmodule.ServerApi;
import tv.lanbefen.netmodule.UpdateApi;
import tv.lanbefen.netmodule.bean.BaiduLoginRequest;
import tv.lanbefen.netmodule.bean.BaiduLoginResult;
import tv.lanbefen.netmodule.bean.CheckUpdateResult;
import tv.lanbefen.netmodule.bean.GetMedalRequest;
import tv.lanbefen.netmodule.bean.GetMedalResult;
import tv.lanbefen.netmodule.bean.GetUserInfoRequest;
import tv.lanbefen.netmodule.bean.GetUserInfoResult;
import tv.lanbefen.netmodule.bean.Medal;
import tv.lanbefen.netmodule.bean.MedalResult;
import tv.lanbefen.netmodule.bean.Role;
import tv.lanbefen.otherapi.LoginInfo;
import tv.lanbefen.otherapi.LoginListener;
import tv.lanbefen.otherapi.ThirdPartyLogin;
import tv.lanbefen.phone.R;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.base.BaseApplication;
import tv.lanbefen.phone.base.NetCheckTask;
import tv.lanbefen.phone.dao.bean.JumpData;
import tv.lanbefen.phone.dao.bean.PedoData;
import tv.lanbefen.phone.task.GetSportsDataTask;
import tv.lanbefen.phone.user.ResourceMapper;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.utils.LogUtils;
import tv.lanbefen.utils.async.BaseAsyncTask;
import tv.lanbefen.utils.date.DateUtils;
import tv.lanbefen.utils.device.DeviceInfo;
import tv.lanbefen.utils.prefs.PreferenceUtils;
import tv.lanbefen.utils.toast.ToastUtil;
import tv.lanbefen.utils.version.VersionUtil;
import tv.lanbefen.widget.charts.MyLineView;

/**
 * All clicks, including the two exit dialog buttons, go through the one onClick switch on view id.
 * Login results arrive through LoginListener. Almost all state lives in instance fields, and the
 * nested task classes read and write these same fields through HomeActivity.this.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
		LoginListener {

	/**
	 * Built during field initialization, so it is bound to the looper of the thread that
	 * constructs the activity. The callback reads the series fields when a message is handled, not
	 * when it is sent, so it draws whatever lists those fields point to at that moment.
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// MSG_LINE_CHART gives the jump series to lineChartView and MSG_BAR_CHART gives the
			// pedometer series to barChartView. Any other what value changes nothing.
			if (msg.what == MSG_LINE_CHART) {
				lineChartView.setCountSeries(jumpFrequencySeries);
				lineChartView.setCalorieSeries(jumpCalorieSeries);
			} else if (msg.what == MSG_BAR_CHART) {
				barChartView.setCountSeries(pedoStepSeries);
				barChartView.setCalorieSeries(pedoCalorieSeries);
			}

			// Returning false passes the message on to the Handler's own handleMessage, which this
			// plain Handler leaves empty.
			return false;
		}
	});

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
	 * the activity exists.
	 */
	private MyReceiver dataReceiver;

	// 首页
	private ImageView userAvatarView;
	/**
	 * The three medal slots are filled in order by MedalTask and reset to the placeholder image
	 * and text by refreshDashboard when nobody is logged in.
	 */
	private ImageView medal1Icon;
	private ImageView medal2Icon;
	private ImageView medal3Icon;

	private TextView userNameView;
	private TextView userLevelView;
	private TextView medal1Text;
	private TextView medal2Text;
	private TextView medal3Text;
	private TextView jumpCountView;
	private TextView jumpTimeView;
	private TextView jumpCaloryView;
	private TextView pedoDistanceView;
	private TextView pedoTimeView;
	private TextView pedoCaloryView;
	/**
	 * mainUndoneView, mainJumpDoneView and mainPedoDoneView show the three shares of userGoal that
	 * also make up the three slices of the pie chart.
	 */
	private TextView mainUndoneView;
	private TextView mainJumpDoneView;
	private TextView mainPedoDoneView;
	private TextView mainCaloryView;
	private TextView myDoneView;
	private TextView myTargetView;
	
	/**
	 * bindViews sets its maximum to 1000, and UserInfoTask writes the metadata id 1 value into it.
	 */
	private ProgressBar levelProgressBar;
	// 数据页
	private TextView calendarDate1View;
	private TextView calendarDate2View;
	private ImageView dayTabIcon;
	private ImageView weekTabIcon;
	private ImageView monthTabIcon;
	/**
	 * lineChartView always gets the jump series and barChartView the pedometer series, either from
	 * refreshCharts or from messageHandler.
	 */
	private MyLineView lineChartView;
	private MyLineView barChartView;
	/**
	 * Holds the pie chart. refreshDashboard swaps a new chart view into it on each call and keeps
	 * targetLayout above the chart.
	 */
	private RelativeLayout circleDataLayout;
	private LinearLayout targetLayout;
	private LinearLayout mainPage;
	private LinearLayout dataPage;

	// 标签背景图标
	private ImageView mainLineIndicator;
	private ImageView dataLineIndicator;

	// 图表模式：0日图，1周图，2月图
	private int viewMode = MODE_DAY;

	/**
	 * viewMode selects the x labels, the arrow step and the stats tasks that onClick uses.
	 * MODE_DAY steps seven days and runs the week tasks, MODE_WEEK steps one month and runs the
	 * month tasks, and MODE_MONTH steps half a year and runs the year tasks.
	 */
	private static final int MODE_DAY = 0;
	private static final int MODE_WEEK = 1;
	private static final int MODE_MONTH = 2;

	/**
	 * The offset passed to the DateUtils getOffset month calls. 0 is the month setupWeekDates
	 * starts from, each left arrow subtracts one and each right arrow adds one. The month tasks
	 * also read it for their last-day bound.
	 */
	private int weekOffset = 0;
	/**
	 * The year of the half-year view, read by both year tasks. setupYearDates sets it to this year;
	 * shiftHalfYear moves it when the view crosses a year boundary.
	 */
	private int yearOffset = DateUtils.getYear();
	/**
	 * HALF_FIRST covers months 1 to 6 and HALF_SECOND covers months 7 to 12. Both year tasks
	 * choose their six month loops from this value.
	 */
	private int halfYear;
	/**
	 * Anchor time for the seven-day view. The arrows move it by exactly seven times dayMillis, the
	 * day tab resets it to now, and setWeekDates derives the week from it.
	 */
	private long currentTime = System.currentTimeMillis();
	/**
	 * Fixed day length of 24 * 60 * 60 * 1000 ms, used for every day step in setWeekDates and the
	 * day-mode arrows.
	 */
	private long dayMillis = 86400000L;

	/**
	 * Texts for the two calendar date views. Whichever setup method ran last decides their format:
	 * formatted dates, month start and end, or fixed month-day pairs.
	 */
	private String startDateText;
	private String endDateText;
	/**
	 * Year-month prefix of the month shown in MODE_WEEK. The month tasks add a two-digit day to it
	 * to build uploadDate keys.
	 */
	private String monthPrefix;
	/**
	 * Set once in onCreate. Every query in this class, on the dashboard and in the tasks, goes
	 * through it.
	 */
	private DatabaseHelper database;
	/**
	 * One shared list instance. setWeekDates, setupWeekDates, setupYearDates, shiftHalfYear and
	 * the month-mode arrows clear and refill it, and both charts receive it through setXLabels.
	 */
	private ArrayList<String> xLabels = new ArrayList<String>();
	/**
	 * The current pie chart view. It is replaced on every refreshDashboard call, so it always
	 * reflects the latest totals.
	 */
	GraphicalView chartView;
	double[] chartValues;
	CategorySeries chartDataset;
	/**
	 * Slice colours in dataset order: jump calories, then pedometer calories, then the amount left
	 * to the goal.
	 */
	int[] chartColors = { Color.parseColor("#0080d7"),
			Color.parseColor("#e0531b"), Color.parseColor("#64c2cb") };
	/**
	 * Field initializers run in textual order, so chartColors must stay declared above this line.
	 * Otherwise createRenderer would receive null and fail in its for-each loop.
	 */
	DefaultRenderer chartRenderer = createRenderer(chartColors);
	/**
	 * Lookup keys for the seven days of the shown week, index-aligned with xLabels. The week tasks
	 * run one uploadDate query per key.
	 */
	private ArrayList<String> weekDateKeys = new ArrayList<String>();
	/**
	 * jumpCalorieSeries and jumpFrequencySeries are the lists the line chart draws. The tasks
	 * point them at one of the week, day or month lists below, or at fresh empty lists while they
	 * compute.
	 */
	private ArrayList<Integer> jumpCalorieSeries = new ArrayList<Integer>();
	private ArrayList<Integer> jumpFrequencySeries = new ArrayList<Integer>();
	/**
	 * Per-day sums from JumpWeekStatsTask, one entry for each key in weekDateKeys.
	 */
	private ArrayList<Integer> weekJumpCalories = new ArrayList<Integer>();
	private ArrayList<Integer> weekJumpFrequencies = new ArrayList<Integer>();
	/**
	 * Filled by JumpMonthStatsTask with the five buckets of the month in monthPrefix. The
	 * MODE_WEEK tab reuses them as a cache.
	 */
	private ArrayList<Integer> dayJumpCalories = new ArrayList<Integer>();
	private ArrayList<Integer> dayJumpFrequencies = new ArrayList<Integer>();
	/**
	 * Filled by JumpYearStatsTask with six per-month sums of the shown half year. The MODE_MONTH
	 * tab reuses them as a cache.
	 */
	private ArrayList<Integer> monthJumpCalories = new ArrayList<Integer>();
	private ArrayList<Integer> monthJumpFrequencies = new ArrayList<Integer>();

	/**
	 * pedoCalorieSeries and pedoStepSeries are the lists barChartView draws. Like the jump series,
	 * the tasks repoint them at the week, month or year lists.
	 */
	private ArrayList<Integer> pedoCalorieSeries = new ArrayList<Integer>();
	private ArrayList<Integer> pedoStepSeries = new ArrayList<Integer>();
	/**
	 * Per-day pedometer sums from PedoWeekStatsTask, aligned with weekDateKeys.
	 */
	private ArrayList<Integer> weekPedoCalories = new ArrayList<Integer>();
	private ArrayList<Integer> weekPedoSteps = new ArrayList<Integer>();
	/**
	 * Five bucket sums from PedoMonthStatsTask, reused by the MODE_WEEK tab when nothing has
	 * moved.
	 */
	private ArrayList<Integer> monthPedoCalories = new ArrayList<Integer>();
	private ArrayList<Integer> monthPedoSteps = new ArrayList<Integer>();
	/**
	 * Six per-month sums from PedoYearStatsTask, reused by the MODE_MONTH tab when nothing has
	 * moved.
	 */
	private ArrayList<Integer> yearPedoCalories = new ArrayList<Integer>();
	private ArrayList<Integer> yearPedoSteps = new ArrayList<Integer>();

	/**
	 * Today's calorie sums, computed by refreshDashboard. showExitDialog compares their total with
	 * userGoal to choose its message.
	 */
	private int totalCalorie = 0;
	private int totalPedoCalorie = 0;
	/**
	 * Calorie goal. refreshDashboard reads USER_GOAL and uses 100 in its place when the stored
	 * value is 0.
	 */
	private int userGoal = 0;

	/**
	 * These values serve as both halfYear states and shiftHalfYear directions: as a direction,
	 * HALF_FIRST means back and HALF_SECOND means forward.
	 */
	private static final int HALF_FIRST = 0;
	private static final int HALF_SECOND = 1;

	/**
	 * True while the data page is visible. onKeyDown reads it to decide whether back returns to
	 * the dashboard or opens the exit dialog.
	 */
	public static boolean inDataPage = false;

	/**
	 * The what codes messageHandler checks. The jump tasks send MSG_LINE_CHART, and the pedometer
	 * tasks send MSG_BAR_CHART.
	 */
	private static final int MSG_LINE_CHART = 0;
	private static final int MSG_BAR_CHART = 1;

	/**
	 * Next medal slot to fill, from 0 to 3. MedalTask advances it, and only refreshDashboard's
	 * logged-out branch resets it to 0.
	 */
	private int medalIndex = 0;

	/**
	 * The dialog most recently built by showExitDialog. The exit_no click dismisses this one.
	 */
	private ContentDialogFragment exitDialog;

	/**
	 * Order matters here: setWeekDates runs before bindViews, so startDateText, endDateText and
	 * xLabels already hold the current week when bindViews writes them to the calendar views and
	 * charts. A positive user id counts as logged in: the stored nick and avatar are shown at
	 * once, then level and medals are fetched. Otherwise login starts, and BaiduLoginTask starts
	 * those fetches once it succeeds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);
		this.database = DatabaseHelper.getInstance(this, "lanbefen_phone.db");
		dataReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"tv.lanbefen.load.data.done");
		// The receiver only admits this one action. MyReceiver rebuilds the dashboard when it
		// arrives.
		registerReceiver(dataReceiver, intentFilter);
		this.currentTime = System.currentTimeMillis();
		setWeekDates(System.currentTimeMillis());
		bindViews();
		// The update check runs on every creation, whether or not a user is logged in.
		new CheckUpdateTask(this).execute(new Void[0]);
		if (UserProfile.getUserId(this.context) > 0) {
			userNameView.setText(UserProfile.getNick(this));
			userAvatarView.setImageResource(ResourceMapper
					.avatarResource(UserProfile.getAvatar(this)));
			new UserInfoTask(context).execute(new Void[0]);
			new MedalTask(this.context).execute(new Void[0]);
		} else {
			startBaiduLogin();
		}
	}

	@Override
	protected String getPageName() {
		return "HomeActivity";
	}

	/**
	 * Pushes the four current series to both charts directly. onClick uses it when cached lists
	 * can be shown without starting a task.
	 */
	private void refreshCharts() {
		lineChartView.setCountSeries(jumpFrequencySeries);
		lineChartView.setCalorieSeries(jumpCalorieSeries);
		barChartView.setCountSeries(pedoStepSeries);
		barChartView.setCalorieSeries(pedoCalorieSeries);
	}

	/**
	 * Rebuilds the dashboard from the database. It sums every JumpData and PedoData row for the
	 * user whose uploadDate equals DateUtils.getToday, fills the text views and replaces the pie
	 * chart. Example with goal 100, jump 30 kcal and pedometer 45 kcal: jump done 30.00%,
	 * pedometer done 45.00%, remaining 25 shown as 25.00%, and the pie gets 30, 45 and 25. It runs
	 * from onResume and from MyReceiver.
	 */
	private void refreshDashboard() {
		if (UserProfile.getUserId(context) > 0) {
			userAvatarView.setImageResource(ResourceMapper
					.avatarResource(UserProfile.getAvatar(this)));
			userNameView.setText(UserProfile.getNick(context));
		} else {
			// Logged out: reset medalIndex and all three slots, so a later MedalTask fills again
			// from slot 0.
			medalIndex = 0;
			userAvatarView.setImageResource(R.drawable.defaultuseravatar);
			userLevelView.setText("");
			userNameView.setText(R.string.unlogin);
			medal1Icon.setImageResource(R.drawable.medal_tu_pao);
			medal1Text.setText(R.string.main_un_got_medal);
			medal2Icon.setImageResource(R.drawable.medal_tu_pao);
			medal2Text.setText(R.string.main_un_got_medal);
			medal3Icon.setImageResource(R.drawable.medal_tu_pao);
			medal3Text.setText(R.string.main_un_got_medal);
		}
		// The totals are fields kept between calls, so they are zeroed before summing again.
		this.totalCalorie = 0;
		this.totalPedoCalorie = 0;
		int jumpCount = 0;
		int jumpDuration = 0;
		int pedoDuration = 0;
		DecimalFormat decimalFormat = new DecimalFormat("00.00");
		float pedoDistance = 0.0F;
		// A stored goal of 0 becomes 100. This also keeps the percentage divisions below from
		// dividing by zero.
		if (PreferenceUtils.getInt(this, "USER_GOAL") == 0) {
			this.userGoal = 100;
		} else {
			this.userGoal = PreferenceUtils.getInt(this, "USER_GOAL");
		}
		// Matches rows by user id and today's uploadDate key. A null or empty result leaves the
		// jump count, time and calories at 0.
		List<JumpData> jumpDataList = this.database.findAllByWhere(JumpData.class,
				" userId=\"" + UserProfile.getUserId(this) + "\" and uploadDate=\""
						+ DateUtils.getToday() + "\"");

		if (jumpDataList != null && jumpDataList.size() > 0) {
			Iterator<JumpData> jumpDataIterator = jumpDataList.iterator();

			while (jumpDataIterator.hasNext()) {
				JumpData jumpData = jumpDataIterator.next();
				this.totalCalorie += jumpData.calorie;
				jumpCount += jumpData.frequency;
				jumpDuration += jumpData.totalTime;
			}
		}
		// Same filter for pedometer rows. Distance and time are summed only in this branch, and
		// the else branch shows a zero distance.
		List<PedoData> pedoDataList = this.database.findAllByWhere(PedoData.class,
				" userId=\"" + UserProfile.getUserId(this) + "\" and uploadDate=\""
						+ DateUtils.getToday() + "\"");
		if (pedoDataList != null && pedoDataList.size() > 0) {
			Iterator<PedoData> pedoDataIterator = pedoDataList.iterator();

			while (pedoDataIterator.hasNext()) {
				PedoData pedoData = pedoDataIterator.next();
				this.totalPedoCalorie += Integer.valueOf(pedoData.calorie)
						.intValue();
				pedoDistance += pedoData.distance;
				pedoDuration += pedoData.totalTime;
			}
			// Positive distances use the pattern 00.00, so a sum of 3.5 is shown as 03.50. A zero
			// or negative sum is shown through string concatenation, which gives 0.0 for zero.
			if (pedoDistance > 0.0F) {
				this.pedoDistanceView.setText(decimalFormat.format(pedoDistance));
			} else {
				this.pedoDistanceView.setText(pedoDistance + "");
			}
		} else {
			this.pedoDistanceView.setText(0.0F + "");
		}

		jumpCountView.setText(jumpCount + "");
		jumpTimeView.setText(formatDuration(jumpDuration));
		pedoTimeView.setText(formatDuration(pedoDuration));
		jumpCaloryView.setText(totalCalorie + "");
		pedoCaloryView.setText(totalPedoCalorie + "");
		int mainUndone;
		// The amount left is never negative. Above the goal it is set to 0, and exactly at the
		// goal the subtraction also gives 0.
		if (this.totalCalorie + this.totalPedoCalorie > this.userGoal) {
			mainUndone = 0;
		} else {
			mainUndone = this.userGoal - this.totalCalorie
					- this.totalPedoCalorie;
		}
		// The percentages use the pattern 0.00 and get a percent sign appended after formatting.
		// They can exceed 100: jump 150 with goal 100 shows 150.00%.
		DecimalFormat df = new DecimalFormat("0.00");
		this.mainJumpDoneView.setText(String.format(
				getResources().getString(R.string.main_done),
				df.format((double) this.totalCalorie / (double) this.userGoal
						* 100.0D))
				+ '%');

		this.mainPedoDoneView.setText(String.format(
				getResources().getString(R.string.main_done),
				df.format((double) this.totalPedoCalorie
						/ (double) this.userGoal * 100.0D))
				+ '%');
		this.mainUndoneView.setText(String.format(
				getResources().getString(R.string.main_undone),
				df.format((double) mainUndone / (double) this.userGoal * 100.0D))
				+ '%');
		// The combined total is shown as plain text, and ResourceMapper turns the same number into
		// a food text on the next line.
		this.myDoneView.setText(totalCalorie + totalPedoCalorie + "");
		this.mainCaloryView.setText(ResourceMapper
				.foodStringResource(totalCalorie + totalPedoCalorie));
		this.myTargetView.setText(String.format(
				getResources().getString(R.string.main_target), userGoal));
		// The three pie values in chartColors order. createDataset reads exactly indexes 0 to 2.
		this.chartValues = new double[] { this.totalCalorie,
				this.totalPedoCalorie, mainUndone };
		this.chartDataset = createDataset("", this.chartValues);
		// The old chart is removed before the new one is added, so repeated calls keep only one
		// chart in the layout.
		circleDataLayout.removeView(this.chartView);
		this.chartView = ChartFactory.getPieChartView(this, this.chartDataset,
				this.chartRenderer);
		circleDataLayout.addView(this.chartView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Removing and re-adding targetLayout makes it the last child, so the RelativeLayout draws
		// it over the newly added chart.
		circleDataLayout.removeView(this.targetLayout);
		circleDataLayout.addView(this.targetLayout);
	}

	/**
	 * Splits seconds into minutes and the remaining seconds, without zero padding: 125 gives 2'5''
	 * and 60 gives 1'0''. Zero has its own branch but gives the same text the formula would.
	 */
	public static String formatDuration(int seconds) {
		return seconds == 0 ? "0'0''" : String.valueOf(seconds / 60) + "'"
				+ String.valueOf(seconds % 60) + "''";
	}

	/**
	 * Looks up every view once and stores it in a field, fills the calendar texts and chart labels
	 * from whatever setWeekDates left, and sends every clickable area to onClick. It must run
	 * after setContentView and before any method that uses these fields, such as refreshDashboard
	 * in onResume.
	 */
	private void bindViews() {
		getSupportActionBar().setTitle(R.string.app_name);
		getSupportActionBar().setHomeButtonEnabled(true);
		LinearLayout llMainPage = (LinearLayout) findViewById(R.id.main_page);
		LinearLayout llDataPage = (LinearLayout) findViewById(R.id.data_page);
		RelativeLayout rlJump = (RelativeLayout) findViewById(R.id.jumping);
		RelativeLayout rlPedo = (RelativeLayout) findViewById(R.id.pedometer);
		TextView medalLeft = (TextView) findViewById(R.id.medal_left);
		TextView medalRight = (TextView) findViewById(R.id.medal_right);
		LinearLayout myGoal = (LinearLayout) findViewById(R.id.myGoal);

		userAvatarView = (ImageView) findViewById(R.id.user_avatar);
		userNameView = (TextView) findViewById(R.id.user_name);
		userLevelView = (TextView) findViewById(R.id.user_level);
		medal1Icon = (ImageView) findViewById(R.id.medal_1);
		medal2Icon = (ImageView) findViewById(R.id.medal_2);
		medal3Icon = (ImageView) findViewById(R.id.medal_3);
		medal1Text = (TextView) findViewById(R.id.medal_1_text);
		medal2Text = (TextView) findViewById(R.id.medal_2_text);
		medal3Text = (TextView) findViewById(R.id.medal_3_text);
		jumpCountView = (TextView) findViewById(R.id.jump_ci);
		jumpTimeView = (TextView) findViewById(R.id.jump_time);
		jumpCaloryView = (TextView) findViewById(R.id.jump_calory);
		pedoDistanceView = (TextView) findViewById(R.id.pedo_distance);
		pedoTimeView = (TextView) findViewById(R.id.pedo_time);
		pedoCaloryView = (TextView) findViewById(R.id.pedo_calory);
		mainUndoneView = (TextView) findViewById(R.id.main_undone);
		mainJumpDoneView = (TextView) findViewById(R.id.main_jump_done);
		mainPedoDoneView = (TextView) findViewById(R.id.main_pedo_done);
		mainCaloryView = (TextView) findViewById(R.id.main_calory);
		myDoneView = (TextView) findViewById(R.id.my_done);
		myTargetView = (TextView) findViewById(R.id.my_target);
		calendarDate1View = (TextView) findViewById(R.id.calendar_date_1);
		calendarDate2View = (TextView) findViewById(R.id.calendar_date_2);
		// These texts come from the setWeekDates call that onCreate makes just before bindViews.
		calendarDate1View.setText(startDateText);
		calendarDate2View.setText(endDateText);
		TextView calendarLeft = (TextView) findViewById(R.id.calendar_left);
		TextView calendarRight = (TextView) findViewById(R.id.calendar_right);
		mainLineIndicator = (ImageView) findViewById(R.id.main_line);
		dataLineIndicator = (ImageView) findViewById(R.id.data_line);
		RelativeLayout rlMyProfile = (RelativeLayout) findViewById(R.id.myProfile);
		mainPage = (LinearLayout) findViewById(R.id.main);
		dataPage = (LinearLayout) findViewById(R.id.data);
		dayTabIcon = (ImageView) findViewById(R.id.img_day);
		weekTabIcon = (ImageView) findViewById(R.id.img_week);
		monthTabIcon = (ImageView) findViewById(R.id.img_month);
		lineChartView = (MyLineView) findViewById(R.id.lineView);
		// Both charts start in MODE_DAY and show their values, using the shared xLabels list.
		lineChartView.setShowValues(true);
		lineChartView.setXLabels(MODE_DAY, xLabels);
		barChartView = (MyLineView) findViewById(R.id.barView);
		barChartView.setShowValues(true);
		barChartView.setXLabels(MODE_DAY, xLabels);
		circleDataLayout = (RelativeLayout) findViewById(R.id.circle_data);
		targetLayout = (LinearLayout) findViewById(R.id.target_layout);
		RelativeLayout rlDay = (RelativeLayout) findViewById(R.id.layout_day);
		RelativeLayout rlMonth = (RelativeLayout) findViewById(R.id.layout_month);
		RelativeLayout rlWeek = (RelativeLayout) findViewById(R.id.layout_week);
		// The page tabs, the two sport tiles, the medal arrows, the goal and profile areas, the
		// three mode tabs and both calendar arrows all use this one listener.
		llMainPage.setOnClickListener(this);
		llDataPage.setOnClickListener(this);
		rlJump.setOnClickListener(this);
		rlPedo.setOnClickListener(this);
		medalLeft.setOnClickListener(this);
		medalRight.setOnClickListener(this);
		myGoal.setOnClickListener(this);
		rlMyProfile.setOnClickListener(this);
		rlDay.setOnClickListener(this);
		rlMonth.setOnClickListener(this);
		rlWeek.setOnClickListener(this);
		calendarLeft.setOnClickListener(this);
		calendarRight.setOnClickListener(this);
		levelProgressBar = (ProgressBar) findViewById(R.id.level_pb);
		// With a maximum of 1000, a metadata id 1 value of 250 fills a quarter of the bar.
		levelProgressBar.setMax(1000);
	}

	/**
	 * Prepares the MODE_WEEK axis for the current month. The five labels are the last day of each
	 * bucket the month tasks sum: 7, 13, 19, 25 and the month's last day, so a 30-day month ends
	 * at 30. weekOffset is reset to 0 and monthPrefix to the current month, so later arrow offsets
	 * count from here.
	 */
	private void setupWeekDates() {
		if (this.xLabels != null) {
			this.xLabels.clear();
		}
		this.startDateText = DateUtils.getMonthStart(System.currentTimeMillis());
		this.endDateText = DateUtils.getMonthEnd();
		this.xLabels.add("7");
		this.xLabels.add("13");
		this.xLabels.add("19");
		this.xLabels.add("25");
		this.xLabels.add(DateUtils.getLastDayOfMonth());
		this.monthPrefix = DateUtils.getYearMonth();
		this.weekOffset = 0;
	}

	/**
	 * Resets the MODE_MONTH view to the half of the current year that contains today. Months 1 to
	 * 6 give labels 1 to 6 and HALF_FIRST, and months 7 to 12 give labels 7 to 12 and HALF_SECOND.
	 */
	private void setupYearDates() {
		int m;
		if (this.xLabels != null) {
			this.xLabels.clear();
		}
		this.yearOffset = DateUtils.getYear();
		int month = DateUtils.getMonth();
		// If DateUtils.getMonth returns a value outside 1 to 12, neither branch runs: xLabels
		// stays empty and halfYear keeps its old value.
		if (month > 0 && month < 7) {
			this.startDateText = "01-01";
			this.endDateText = "06-30";
			for (m = 1; m < 7; m++) {
				this.xLabels.add(m + "");
			}
			this.halfYear = HALF_FIRST;
		} else if (month > 6 && month < 13) {
			this.startDateText = "07-01";
			this.endDateText = "12-31";
			for (m = 7; m < 13; m++) {
				this.xLabels.add(m + "");
			}
			this.halfYear = HALF_SECOND;
		}
	}

	/**
	 * Fills xLabels with seven day labels and weekDateKeys with the matching seven lookup keys for
	 * the Monday-to-Sunday week that contains time. It also sets startDateText and endDateText to
	 * that week's first and last day. The weekday is matched against localized string resources,
	 * so DateUtils.getWeekday must return text in the same language as R.string.monday and the
	 * other day names. If no branch matches, both lists are left empty and the date texts keep
	 * their previous values. Example: for a Thursday, the three days before it come first, then
	 * the Thursday and the three days after it.
	 */
	private void setWeekDates(long time) {
		if (this.xLabels != null) {
			this.xLabels.clear();
		}
		// weekDateKeys needs no null check because it is set at declaration and never reassigned.
		this.weekDateKeys.clear();
		if (getResources().getString(R.string.monday).equals(
				DateUtils.getWeekday(time))) {
			this.startDateText = DateUtils.formatDate(time);
			// Monday: the week runs from time to time plus six days.
			this.endDateText = DateUtils.formatDate(this.dayMillis * 6L + time);
			for (int i = 0; i < 7; i++) {
				this.xLabels.add(DateUtils.formatDay(this.dayMillis * i + time));
				this.weekDateKeys.add(DateUtils.formatDateKey(this.dayMillis * i + time));
			}
		} else if (getResources().getString(R.string.tuesday).equals(
				DateUtils.getWeekday(time))) {
			// Tuesday: one day back comes first, then six days starting at time.
			this.startDateText = DateUtils.formatDate(time - this.dayMillis);
			this.endDateText = DateUtils.formatDate(this.dayMillis * 5L + time);
			this.xLabels.add(DateUtils.formatDay(time - this.dayMillis));
			this.weekDateKeys.add(DateUtils.formatDateKey(time - this.dayMillis));
			for (int i = 0; i < 6; i++) {
				this.xLabels.add(DateUtils.formatDay(this.dayMillis * i + time));
				this.weekDateKeys.add(DateUtils.formatDateKey(this.dayMillis * i + time));
			}
		} else if (getResources().getString(R.string.wednesday).equals(
				DateUtils.getWeekday(time))) {
			// Wednesday: on the 10th, for example, the 8th and 9th come first, then the 10th to
			// the 14th.
			this.startDateText = DateUtils.formatDate(time - this.dayMillis * 2L);
			this.endDateText = DateUtils.formatDate(this.dayMillis * 4L + time);
			this.xLabels.add(DateUtils.formatDay(time - this.dayMillis * 2L));
			this.xLabels.add(DateUtils.formatDay(time - this.dayMillis));
			this.weekDateKeys.add(DateUtils.formatDateKey(time - this.dayMillis * 2L));
			this.weekDateKeys.add(DateUtils.formatDateKey(time - this.dayMillis));
			for (int i = 0; i < 5; i++) {
				this.xLabels.add(DateUtils.formatDay(this.dayMillis * i + time));
				this.weekDateKeys.add(DateUtils.formatDateKey(this.dayMillis * i + time));
			}
		} else if (getResources().getString(R.string.thursday).equals(
				DateUtils.getWeekday(time))) {
			// Thursday: three days back in oldest-first order, then four days from time onward.
			this.startDateText = DateUtils.formatDate(time - this.dayMillis * 3L);
			this.endDateText = DateUtils.formatDate(this.dayMillis * 3L + time);
			for (int i = 3; i > 0; i--) {
				this.xLabels.add(DateUtils.formatDay(time - this.dayMillis * i));
				this.weekDateKeys.add(DateUtils.formatDateKey(time - this.dayMillis * i));
			}
			for (int i = 0; i < 4; i++) {
				this.xLabels.add(DateUtils.formatDay(this.dayMillis * i + time));
				this.weekDateKeys.add(DateUtils.formatDateKey(this.dayMillis * i + time));
			}
		} else if (getResources().getString(R.string.friday).equals(
				DateUtils.getWeekday(time))) {
			// Friday: four days back, then three days from time.
			this.startDateText = DateUtils.formatDate(time - this.dayMillis * 4L);
			this.endDateText = DateUtils.formatDate(this.dayMillis * 2L + time);
			for (int i = 4; i > 0; i--) {
				this.xLabels.add(DateUtils.formatDay(time - this.dayMillis * i));
				this.weekDateKeys.add(DateUtils.formatDateKey(time - this.dayMillis * i));
			}
			for (int i = 0; i < 3; i++) {
				this.xLabels.add(DateUtils.formatDay(this.dayMillis * i + time));
				this.weekDateKeys.add(DateUtils.formatDateKey(this.dayMillis * i + time));
			}
		} else if (getResources().getString(R.string.saturday).equals(
				DateUtils.getWeekday(time))) {
			// Saturday: five days back, then time and the following day.
			this.startDateText = DateUtils.formatDate(time - this.dayMillis * 5L);
			this.endDateText = DateUtils.formatDate(this.dayMillis + time);
			for (int i = 5; i > 0; i--) {
				this.xLabels.add(DateUtils.formatDay(time - this.dayMillis * i));
				this.weekDateKeys.add(DateUtils.formatDateKey(time
						- this.dayMillis * i));
			}
			for (int i = 0; i < 2; i++) {
				this.xLabels.add(DateUtils.formatDay(this.dayMillis * i
						+ time));
				this.weekDateKeys.add(DateUtils.formatDateKey(this.dayMillis * i
						+ time));
			}
		} else if (getResources().getString(R.string.sunday).equals(
				DateUtils.getWeekday(time))) {
			// Sunday: six days back, then time itself as the seventh entry.
			this.startDateText = DateUtils.formatDate(time - this.dayMillis * 6L);
			this.endDateText = DateUtils.formatDate(time);
			for (int i = 6; i > 0; i--) {
				this.xLabels.add(DateUtils.formatDay(time - this.dayMillis * i));
				this.weekDateKeys.add(DateUtils.formatDateKey(time
						- this.dayMillis * i));
			}
			this.xLabels.add(DateUtils.formatDay(time));
			this.weekDateKeys.add(DateUtils.formatDateKey(time));
		}
	}

	/**
	 * Single dispatcher for both pages and the exit dialog. The calendar arrows and the three mode
	 * tabs first update the date texts, xLabels and the fields the tasks read (weekDateKeys,
	 * monthPrefix, weekOffset, yearOffset, halfYear), and only then start the matching Jump and
	 * Pedo tasks. Reordering these steps would make the tasks query the previous period.
	 */
	@Override
	public void onClick(View view) {
		// Runs before the switch, which reads DeviceInfo.sdkInt in the jumping case.
		DeviceInfo.init();
		switch (view.getId()) {
		case R.id.main_page:
			showHomePage();
			break;
		case R.id.data_page:
			showDataPage();
			break;
		case R.id.jumping:
			// Below API level 18 the jump page is not opened, and a notice toast is shown instead.
			if (DeviceInfo.sdkInt >= 18) {
				MobclickAgent.onEvent(this, "jumpingrope");
				openPage(1);
			} else {
				ToastUtil.show(this, R.string.notice);
			}
			break;
		case R.id.pedometer:
			MobclickAgent.onEvent(this, "pedometer");
			openPage(2);
			break;
		case R.id.myGoal:
			MobclickAgent.onEvent(this, "mygoal");
			openPage(5);
			break;
		case R.id.myProfile:
			// The profile page needs a positive user id. Without one, the tap starts login
			// instead.
			if (UserProfile.getUserId(this.context) > 0) {
				MobclickAgent.onEvent(this, "profile");
				openPage(6);
			} else {
				startBaiduLogin();
			}
			break;
		case R.id.calendar_left:
			// Day mode: move the anchor back seven days and rebuild the Monday-to-Sunday week
			// around it, so from any weekday the previous calendar week is shown.
			if (this.viewMode == MODE_DAY) {
				this.currentTime -= dayMillis * 7L;
				setWeekDates(currentTime);
				lineChartView.setXLabels(MODE_DAY, xLabels);
				barChartView.setXLabels(MODE_DAY, xLabels);
				calendarDate1View.setText(startDateText);
				calendarDate2View.setText(endDateText);
				new JumpWeekStatsTask(this).execute(new Void[0]);
				new PedoWeekStatsTask(this).execute(new Void[0]);
			} else if (viewMode == MODE_WEEK) {
				// Month mode: go back one month. The last label becomes that month's last day, and
				// monthPrefix changes so the month tasks query the new month.
				if (xLabels != null) {
					xLabels.clear();
				}
				weekOffset--;
				startDateText = DateUtils.getOffsetMonthStart(weekOffset);
				endDateText = DateUtils.getOffsetMonthEnd(weekOffset);
				xLabels.add("7");
				xLabels.add("13");
				xLabels.add("19");
				xLabels.add("25");
				xLabels.add(DateUtils.getOffsetLastDay(weekOffset));
				monthPrefix = DateUtils.getOffsetYearMonth(weekOffset);
				lineChartView.setXLabels(MODE_WEEK, xLabels);
				barChartView.setXLabels(MODE_WEEK, xLabels);
				calendarDate1View.setText(startDateText);
				calendarDate2View.setText(endDateText);
				new JumpMonthStatsTask(this).execute(new Void[0]);
				new PedoMonthStatsTask(this).execute(new Void[0]);
			} else if (viewMode == MODE_MONTH) {
				// HALF_FIRST here means step backwards, so the year decreases only when leaving a
				// first half.
				shiftHalfYear(HALF_FIRST);
				lineChartView.setXLabels(MODE_MONTH, xLabels);
				barChartView.setXLabels(MODE_MONTH, xLabels);
				calendarDate1View.setText(startDateText);
				calendarDate2View.setText(endDateText);
				new JumpYearStatsTask().execute(new Void[0]);
				new PedoYearStatsTask().execute(new Void[0]);
			}

			break;
		case R.id.calendar_right:
			if (viewMode == MODE_DAY) {
				// Mirror of the left arrow: seven days forward.
				currentTime += dayMillis * 7L;
				setWeekDates(currentTime);
				lineChartView.setXLabels(MODE_DAY, xLabels);
				barChartView.setXLabels(MODE_DAY, xLabels);
				calendarDate1View.setText(startDateText);
				calendarDate2View.setText(endDateText);
				new JumpWeekStatsTask(this).execute(new Void[0]);
				new PedoWeekStatsTask(this).execute(new Void[0]);
			} else if (viewMode == MODE_WEEK) {
				if (xLabels != null) {
					xLabels.clear();
				}
				// One month forward from the month shown. The labels and monthPrefix follow
				// weekOffset as on the left arrow.
				weekOffset++;
				startDateText = DateUtils.getOffsetMonthStart(weekOffset);
				endDateText = DateUtils.getOffsetMonthEnd(weekOffset);
				xLabels.add("7");
				xLabels.add("13");
				xLabels.add("19");
				xLabels.add("25");
				xLabels.add(DateUtils.getOffsetLastDay(weekOffset));
				monthPrefix = DateUtils.getOffsetYearMonth(weekOffset);
				lineChartView.setXLabels(MODE_WEEK, xLabels);
				barChartView.setXLabels(MODE_WEEK, xLabels);
				calendarDate1View.setText(startDateText);
				calendarDate2View.setText(endDateText);
				new JumpMonthStatsTask(this).execute(new Void[0]);
				new PedoMonthStatsTask(this).execute(new Void[0]);
			} else if (viewMode == MODE_MONTH) {
				// HALF_SECOND here means step forwards, so the year increases only when leaving a
				// second half.
				shiftHalfYear(HALF_SECOND);
				lineChartView.setXLabels(MODE_MONTH, xLabels);
				barChartView.setXLabels(MODE_MONTH, xLabels);
				calendarDate1View.setText(startDateText);
				calendarDate2View.setText(endDateText);
				new JumpYearStatsTask().execute(new Void[0]);
				new PedoYearStatsTask().execute(new Void[0]);
			}

			break;
		case R.id.layout_day:
			viewMode = MODE_DAY;
			// INVISIBLE rather than GONE, so the hidden markers keep their layout space.
			dayTabIcon.setVisibility(View.VISIBLE);
			weekTabIcon.setVisibility(View.INVISIBLE);
			monthTabIcon.setVisibility(View.INVISIBLE);
			// The day tab always returns to the week that contains now, dropping any arrow moves,
			// and always queries again without using a cache.
			currentTime = System.currentTimeMillis();
			setWeekDates(System.currentTimeMillis());
			calendarDate1View.setText(startDateText);
			calendarDate2View.setText(endDateText);
			lineChartView.setXLabels(MODE_DAY, xLabels);
			barChartView.setXLabels(MODE_DAY, xLabels);
			new JumpWeekStatsTask(this).execute(new Void[0]);
			new PedoWeekStatsTask(this).execute(new Void[0]);
			break;
		case R.id.layout_week:
			MobclickAgent.onEvent(this, "data_week");
			viewMode = MODE_WEEK;
			dayTabIcon.setVisibility(View.INVISIBLE);
			weekTabIcon.setVisibility(View.VISIBLE);
			monthTabIcon.setVisibility(View.INVISIBLE);
			// Read before setupWeekDates, which resets weekOffset to 0. Checked after that reset,
			// it would never detect a moved month.
			boolean monthMoved = this.weekOffset != 0;
			setupWeekDates();
			calendarDate1View.setText(startDateText);
			calendarDate2View.setText(endDateText);
			lineChartView.setXLabels(MODE_WEEK, xLabels);
			barChartView.setXLabels(MODE_WEEK, xLabels);
			// Both lists being empty means JumpMonthStatsTask has not produced buckets yet, and a
			// month the arrows moved to left another month's buckets in them, so the month tasks
			// run. Otherwise the last computed buckets are shown without querying again.
			if (monthMoved || ((this.dayJumpCalories.size() == 0)
					&& (this.dayJumpFrequencies.size() == 0))) {
				new JumpMonthStatsTask(this).execute(new Void[0]);
				new PedoMonthStatsTask(this).execute(new Void[0]);
			} else {
				// Cached path: point the jump series at the last month buckets, which
				// JumpMonthStatsTask writes to the day-prefixed lists, and redraw at once.
				this.jumpFrequencySeries = this.dayJumpFrequencies;
				this.jumpCalorieSeries = this.dayJumpCalories;

				// The pedometer side reuses PedoMonthStatsTask's lists under the same condition.
				this.pedoStepSeries = this.monthPedoSteps;
				this.pedoCalorieSeries = this.monthPedoCalories;

				refreshCharts();
			}
			break;
		case R.id.layout_month:
			MobclickAgent.onEvent(this, "data_month");
			viewMode = MODE_MONTH;
			dayTabIcon.setVisibility(View.INVISIBLE);
			weekTabIcon.setVisibility(View.INVISIBLE);
			monthTabIcon.setVisibility(View.VISIBLE);
			// Saved before setupYearDates overwrites them, so the check below can tell whether the
			// arrows had moved away from the current half.
			int shownYear = this.yearOffset;
			int shownHalf = this.halfYear;
			setupYearDates();
			calendarDate1View.setText(startDateText);
			calendarDate2View.setText(endDateText);
			lineChartView.setXLabels(MODE_MONTH, xLabels);
			barChartView.setXLabels(MODE_MONTH, xLabels);
			// Both lists being empty means no year sums exist yet, and a half the arrows moved to
			// left another half's sums in them, so both year tasks run. Otherwise the cached
			// six-month lists are shown directly.
			if (shownYear != this.yearOffset || shownHalf != this.halfYear
					|| ((this.monthJumpCalories.size() == 0)
					&& (this.monthJumpFrequencies.size() == 0))) {
				new JumpYearStatsTask().execute(new Void[0]);
				new PedoYearStatsTask().execute(new Void[0]);
			} else {
				// Cached path: the jump month lists and the pedometer year lists both hold six
				// per-month sums.
				this.jumpFrequencySeries = this.monthJumpFrequencies;
				this.jumpCalorieSeries = this.monthJumpCalories;

				this.pedoStepSeries = this.yearPedoSteps;
				this.pedoCalorieSeries = this.yearPedoCalories;
				refreshCharts();
			}
			break;
		// exit_no and exit_yes are the buttons of the dialog built by showExitDialog, which makes
		// this activity their click listener.
		case R.id.exit_no:
			this.exitDialog.dismiss();
			break;
		// The yes button finishes the activity directly, without dismissing the dialog first.
		case R.id.exit_yes:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Switches halfYear and changes yearOffset only when the move crosses a year boundary.
	 * Examples with year Y: first half going back becomes the second half of Y-1, and going
	 * forward becomes the second half of Y. Second half going forward becomes the first half of
	 * Y+1, and going back becomes the first half of Y. The labels and date texts are rewritten to
	 * match.
	 */
	private void shiftHalfYear(int direction) {
		int m;
		if (this.xLabels != null) {
			this.xLabels.clear();
		}
		// With a halfYear outside both states, nothing is refilled and xLabels is left empty by
		// the clear above.
		if (halfYear == HALF_FIRST) {
			if (direction == HALF_FIRST) {
				yearOffset--;
			}
			this.startDateText = "07-01";
			this.endDateText = "12-31";
			for (m = 7; m < 13; m++) {
				xLabels.add(m + "");
			}
			halfYear = HALF_SECOND;
		} else if (halfYear == HALF_SECOND) {
			if (direction == HALF_SECOND) {
				yearOffset++;
			}
			this.startDateText = "01-01";
			this.endDateText = "06-30";
			for (m = 1; m < 7; m++) {
				xLabels.add(m + "");
			}
			halfYear = HALF_FIRST;
		}
	}

	/**
	 * Only switches visibility to the dashboard and its tab marker. No data is reloaded here;
	 * onResume and MyReceiver do that.
	 */
	private void showHomePage() {
		MobclickAgent.onEvent(this, "home");
		inDataPage = false;
		mainPage.setVisibility(View.VISIBLE);
		dataPage.setVisibility(View.INVISIBLE);
		mainLineIndicator.setVisibility(View.VISIBLE);
		dataLineIndicator.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the data page and runs both week tasks over the keys now in weekDateKeys, as last set
	 * by setWeekDates.
	 */
	private void showDataPage() {
		MobclickAgent.onEvent(this, "data");
		inDataPage = true;
		dataPage.setVisibility(View.VISIBLE);
		mainPage.setVisibility(View.INVISIBLE);
		mainLineIndicator.setVisibility(View.INVISIBLE);
		dataLineIndicator.setVisibility(View.VISIBLE);
		new JumpWeekStatsTask(this).execute(new Void[0]);
		new PedoWeekStatsTask(this).execute(new Void[0]);
	}

	/**
	 * Rebuilds the dashboard each time the activity returns to the foreground, including straight
	 * after onCreate.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshDashboard();
	}

	/**
	 * Builds a three-slice series with empty category names from values[0] to values[2]. The array
	 * needs at least three entries, and any extra entries are ignored.
	 */
	protected CategorySeries createDataset(String title,
			double[] values) {
		CategorySeries series = new CategorySeries(title);
		series.add("", values[0]);
		series.add("", values[1]);
		series.add("", values[2]);
		return series;
	}

	/**
	 * Configures the pie renderer, then adds one SimpleSeriesRenderer per colour in array order,
	 * so the i-th colour paints the i-th dataset value. With chartColors that gives three
	 * renderers for the three slices.
	 */
	protected DefaultRenderer createRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.h(false);
		renderer.k(false);
		renderer.c(false);
		renderer.n(false);
		renderer.o(false);
		renderer.f(270.0F);

		SimpleSeriesRenderer seriesRenderer;
		for (int color : colors) {
			seriesRenderer = new SimpleSeriesRenderer();
			seriesRenderer.setColor(color);
			renderer.a(seriesRenderer);
		}

		return renderer;
	}

	/**
	 * Starts login through ThirdPartyLogin for the channel held in BaseApplication. The result
	 * comes back to onLoginSuccess or onLoginFailed on this activity.
	 */
	private void startBaiduLogin() {
		ThirdPartyLogin login = new ThirdPartyLogin(this,
				BaseApplication.channel);
		login.setListener(this);
		login.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.homeactivity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Share and setting first call the superclass and, after logging an event and opening their
	 * pages, return its result. The home item leaves the switch through an empty case and shows
	 * the dashboard. Any other id returns false at once.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			return false;
		case R.id.share_menu:
			boolean handled = super.onOptionsItemSelected(item);
			MobclickAgent.onEvent(this, "share");
			openPage(9);
			return handled;
		case R.id.setting_menu:
			handled = super.onOptionsItemSelected(item);
			MobclickAgent.onEvent(this, "setting");
			openPage(8);
			return handled;
		case android.R.id.home:
		}
		showHomePage();
		return false;
	}

	/**
	 * Unregisters the receiver registered in onCreate, so no broadcast reaches refreshDashboard
	 * after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.dataReceiver);
	}

	/**
	 * Passes the returned id and token to BaiduLoginTask, which saves the profile and starts the
	 * follow-up fetches.
	 */
	@Override
	public void onLoginSuccess(LoginInfo loginInfo) {
		LogUtils.debug(true, "soda_test", loginInfo.userId);
		new BaiduLoginTask(this.context, loginInfo.userId,
				loginInfo.accessToken).execute(new Void[0]);
	}

	/**
	 * A failure only shows a toast. The user stays logged out until login starts again from
	 * onCreate or from a profile tap.
	 */
	@Override
	public void onLoginFailed() {
		ToastUtil.show(this.context, R.string.login_fail);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the data page only returns to the dashboard.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inDataPage) {
				showHomePage();
				return false;
			}
			// On the home page, back only shows the exit dialog, whose buttons decide.
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Inflates the exit layout and chooses its message with the same test the dashboard uses, a
	 * total above userGoal. It sends both buttons to onClick and shows the layout in a new
	 * ContentDialogFragment, which replaces the reference held in exitDialog.
	 */
	private ContentDialogFragment showExitDialog() {
		View view = View.inflate(this, R.layout.exit, null);
		ImageView exitNo = (ImageView) view.findViewById(R.id.exit_no);
		ImageView exitYes = (ImageView) view.findViewById(R.id.exit_yes);
		TextView exitText = (TextView) view.findViewById(R.id.exit_text);

		if (this.totalCalorie + this.totalPedoCalorie > this.userGoal) {
			exitText.setText(R.string.main_exit_text_yes);
		} else {
			exitText.setText(R.string.main_exit_text_no);
		}
		exitNo.setOnClickListener(this);
		exitYes.setOnClickListener(this);

		exitDialog = new ContentDialogFragment(view);
		exitDialog.show(getFragmentManager(), "");

		return exitDialog;
	}

	/**
	 * Fetches level metadata for the current character and writes it to UserProfile and to the
	 * header views. doInBackground and onPostExecute only cast their arguments and delegate to
	 * fetchUserInfo and applyUserInfo.
	 */
	private class UserInfoTask extends NetCheckTask
	{
		public UserInfoTask(Context context) {
			super(context);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchUserInfo((Void[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyUserInfo((Map<String, Object>)result);
		}

		/**
		 * Returns null if cancelled. Otherwise it returns ServerApi's map, whose response entry
		 * applyUserInfo reads.
		 */
		protected Map<String, Object> fetchUserInfo(Void... params)
		{
			if (isCancelled()) {
				return null;
			}
			GetUserInfoRequest request = new GetUserInfoRequest();
			request.characterId = UserProfile
					.getCharacterId(HomeActivity.this.context);

			// Asks for exactly the two metadata ids that applyUserInfo handles, 1 and 8.
			request.metaDataIds = new int[] { 1, 8 };
			return ServerApi.getInstance().getUserInfo(
					request);
		}
		
		protected void applyUserInfo(Map<String, Object> result)
		{
			// NetCheckTask's onPostExecute runs first, whatever the result is.
			super.onPostExecute(result);
			// A null map, a missing response or a missing result array all leave the views
			// unchanged.
			if (result == null) {
				return;
			}
			GetUserInfoResult response = (GetUserInfoResult)result.get("response");
			if(response == null) {
				return;
			}
			GetUserInfoResult.UserInfo[] userInfos = response.result;
			if(userInfos == null) {
				return;
			}
			for (int i=0; i<userInfos.length; i++){
				GetUserInfoResult.UserInfo userInfo = userInfos[i];
				// Id 1: the value may have a fraction and is truncated, so 523.7 is stored as 523
				// and fills 523 of the bar's 1000.
				if (userInfo.metaDataId == 1) {
					UserProfile.setLevelDetail(
							HomeActivity.this.context,
							(int) Float.parseFloat(userInfo.value));

					HomeActivity.this.levelProgressBar
							.setProgress((int) Float
									.parseFloat(userInfo.value));

				} else if (userInfo.metaDataId == 8){
					// Id 8 is parsed as a whole number, so 5 shows as LV5, while text with a
					// fraction throws NumberFormatException. Any other id is ignored.
					UserProfile.setLevel(
							HomeActivity.this.context,
							Integer.valueOf(userInfo.value)
									.intValue());
					HomeActivity.this.userLevelView.setText("LV"
							+ userInfo.value);
				}
			}
		}
	}
	
	/**
	 * Fetches the medal list for the current user and character, caches the whole response as JSON
	 * in preferences, and shows up to three earned medals in the header slots.
	 */
	private class MedalTask extends NetCheckTask
	{
		/**
		 * This task keeps its own copy of the context it was given. The request fields and the
		 * preference write use it.
		 */
		private Context context;

		public MedalTask(Context context) {
			super(context);
			this.context = context;
			
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchMedals((Void[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyMedals((Map<String, Object>) result);
		}
		
		/**
		 * Returns null if cancelled. Otherwise it reads the user and character ids at run time, so
		 * they must already be stored in UserProfile.
		 */
		protected Map<String, Object> fetchMedals(Void... params) {
			if (isCancelled()) {
				return null;
			}
			GetMedalRequest request = new GetMedalRequest();
			request.userId = UserProfile
					.getUserId(this.context);
			request.characterId = UserProfile
					.getCharacterId(this.context);
			return MedalApi.getInstance().getMedalInfo(
					request);
		}

		protected void applyMedals(Map<String, Object> result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			GetMedalResult response = (GetMedalResult) result
					.get("response");
			if (response == null) {
				return;
			}
			// The JSON cache is written before the login check, so it is stored even when the user
			// id is no longer positive.
			PreferenceUtils.putString(this.context, "medals", new Gson()
					.toJson(response));
			if (UserProfile.getUserId(HomeActivity.this.context) <= 0) {
				return;
			}
			// Walks every group and every medal in order, and each medal with got equal to 1 takes
			// the slot at medalIndex. Example: earned medals A, B, C and D fill slots 1 to 3 with
			// A, B and C, and D reaches the default case. Because medalIndex is only reset when
			// logged out, another run after three fills changes nothing.
			Iterator<MedalResult> it = response.result.iterator();
			while (it.hasNext()) {
				for (Medal medal : it.next().medals) {
					if (medal.got == 1) {
						switch (HomeActivity.this.medalIndex) {
						case 0:
							// ImageLoader loads the image from gotPicUrl into the slot icon, and
							// the medal name is set right after.
							ImageLoader.getInstance().displayImage(medal.gotPicUrl,
									HomeActivity.this.medal1Icon);
							HomeActivity.this.medal1Text
									.setText(medal.medalName);
							HomeActivity.this.medalIndex += 1;
							break;
						case 1:
							ImageLoader.getInstance().displayImage(medal.gotPicUrl,
									HomeActivity.this.medal2Icon);
							HomeActivity.this.medal2Text
									.setText(medal.medalName);
							HomeActivity.this.medalIndex += 1;
							break;
						case 2:
							ImageLoader.getInstance().displayImage(medal.gotPicUrl,
									HomeActivity.this.medal3Icon);
							HomeActivity.this.medal3Text
									.setText(medal.medalName);
							HomeActivity.this.medalIndex += 1;
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}

	private class PedoYearStatsTask extends
			BaseAsyncTask<Void, Void, Void> {

		/**
		 * Sums pedometer calories and steps per month for the six months of halfYear in
		 * yearOffset, one query per calendar day. Entry 0 is January or July. Days are
		 * zero-padded, so day 5 of January queries yearOffset followed by -01-05. Days with no
		 * rows add nothing, so a month without data sums to 0.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// The chart series point at fresh empty lists during the loops and are repointed at
			// the finished year lists at the end.
			HomeActivity.this.pedoCalorieSeries = new ArrayList<Integer>();
			HomeActivity.this.pedoStepSeries = new ArrayList<Integer>();
			HomeActivity.this.yearPedoCalories = new ArrayList<Integer>();
			HomeActivity.this.yearPedoSteps = new ArrayList<Integer>();
			if (HomeActivity.this.halfYear == HALF_FIRST) {
				int calories1 = 0;
				int steps1 = 0;
				// January: days 1 to 31.
				for (int day = 1; day < 32; day++) {
					List<PedoData> rows;
					// A one-digit day gets a leading zero. Days 10 and later are appended as they
					// are.
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-01-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-01-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<PedoData> it = rows.iterator();
						while (it.hasNext()) {
							PedoData pedoData = it.next();
							calories1 += pedoData.calorie;
							steps1 += pedoData.steps;
						}
					}
				}
				HomeActivity.this.yearPedoCalories.add(calories1);
				HomeActivity.this.yearPedoSteps.add(steps1);
				int calories2 = 0;
				int steps2 = 0;
				// February: days 1 to 29 are queried in every year. A day with no rows contributes
				// 0.
				for (int day = 1; day < 30; day++) {
					List<PedoData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-02-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-02-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<PedoData> it = rows.iterator();
						while (it.hasNext()) {
							PedoData pedoData = it.next();
							calories2 += pedoData.calorie;
							steps2 += pedoData.steps;
						}
					}
				}
				HomeActivity.this.yearPedoCalories.add(calories2);
				HomeActivity.this.yearPedoSteps.add(steps2);
				int calories3 = 0;
				int steps3 = 0;
				for (int day = 1; day < 32; day++) {
					List<PedoData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-03-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-03-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<PedoData> it = rows.iterator();
						while (it.hasNext()) {
							PedoData pedoData = it.next();
							calories3 += pedoData.calorie;
							steps3 += pedoData.steps;
						}
					}
				}
				HomeActivity.this.yearPedoCalories.add(calories3);
				HomeActivity.this.yearPedoSteps.add(steps3);
				int calories4 = 0;
				int steps4 = 0;
				// April: days 1 to 30. Each month loop's bound matches that month's length.
				for (int day = 1; day < 31; day++) {
					List<PedoData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-04-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-04-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<PedoData> it = rows.iterator();
						while (it.hasNext()) {
							PedoData pedoData = it.next();
							calories4 += pedoData.calorie;
							steps4 += pedoData.steps;
						}
					}
				}
				HomeActivity.this.yearPedoCalories.add(calories4);
				HomeActivity.this.yearPedoSteps.add(steps4);
				int calories5 = 0;
				int steps5 = 0;
				for (int day = 1; day < 32; day++) {
					List<PedoData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-05-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-05-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<PedoData> it = rows.iterator();
						while (it.hasNext()) {
							PedoData pedoData = it.next();
							calories5 += pedoData.calorie;
							steps5 += pedoData.steps;
						}
					}
				}
				HomeActivity.this.yearPedoCalories.add(calories5);
				HomeActivity.this.yearPedoSteps.add(steps5);
				int calories6 = 0;
				int steps6 = 0;
				for (int day = 1; day < 31; day++) {
					List<PedoData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-06-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-06-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<PedoData> it = rows.iterator();
						while (it.hasNext()) {
							PedoData pedoData = it.next();
							calories6 += pedoData.calorie;
							steps6 += pedoData.steps;
						}
					}
				}
				HomeActivity.this.yearPedoCalories.add(calories6);
				HomeActivity.this.yearPedoSteps.add(steps6);
			} else if (HomeActivity.this.halfYear == HALF_SECOND) {
				int calories1 = 0;
				int steps1 = 0;
				for (int day = 1; day < 32; day++) {
					List<PedoData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-07-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-07-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<PedoData> it = rows.iterator();
						while (it.hasNext()) {
							PedoData pedoData = it.next();
							calories1 += pedoData.calorie;
							steps1 += pedoData.steps;
						}
					}
				}
				HomeActivity.this.yearPedoCalories.add(calories1);
				HomeActivity.this.yearPedoSteps.add(steps1);
				int calories2 = 0;
				int steps2 = 0;
				for (int day = 1; day < 32; day++) {
					List<PedoData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-08-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-08-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<PedoData> it = rows.iterator();
						while (it.hasNext()) {
							PedoData pedoData = it.next();
							calories2 += pedoData.calorie;
							steps2 += pedoData.steps;
						}
					}
				}
				HomeActivity.this.yearPedoCalories.add(calories2);
				HomeActivity.this.yearPedoSteps.add(steps2);
				int calories3 = 0;
				int steps3 = 0;
				for (int day = 1; day < 31; day++) {
					List<PedoData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-09-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-09-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<PedoData> it = rows.iterator();
						while (it.hasNext()) {
							PedoData pedoData = it.next();
							calories3 += pedoData.calorie;
							steps3 += pedoData.steps;
						}
					}
				}
				HomeActivity.this.yearPedoCalories.add(calories3);
				HomeActivity.this.yearPedoSteps.add(steps3);
				int calories4 = 0;
				int steps4 = 0;
				for (int day = 1; day < 32; day++) {
					List<PedoData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-10-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-10-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<PedoData> it = rows.iterator();
						while (it.hasNext()) {
							PedoData pedoData = it.next();
							calories4 += pedoData.calorie;
							steps4 += pedoData.steps;
						}
					}
				}
				HomeActivity.this.yearPedoCalories.add(calories4);
				HomeActivity.this.yearPedoSteps.add(steps4);
				int calories5 = 0;
				int steps5 = 0;
				for (int day = 1; day < 31; day++) {
					List<PedoData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-11-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-11-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<PedoData> it = rows.iterator();
						while (it.hasNext()) {
							PedoData pedoData = it.next();
							calories5 += pedoData.calorie;
							steps5 += pedoData.steps;
						}
					}
				}
				HomeActivity.this.yearPedoCalories.add(calories5);
				HomeActivity.this.yearPedoSteps.add(steps5);
				int calories6 = 0;
				int steps6 = 0;
				for (int day = 1; day < 32; day++) {
					List<PedoData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-12-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-12-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<PedoData> it = rows.iterator();
						while (it.hasNext()) {
							PedoData pedoData = it.next();
							calories6 += pedoData.calorie;
							steps6 += pedoData.steps;
						}
					}
				}
				HomeActivity.this.yearPedoCalories.add(calories6);
				HomeActivity.this.yearPedoSteps.add(steps6);
			}
			// The series now share the year lists, which the MODE_MONTH tab also reuses as its
			// cache.
			HomeActivity.this.pedoCalorieSeries = HomeActivity.this.yearPedoCalories;
			HomeActivity.this.pedoStepSeries = HomeActivity.this.yearPedoSteps;
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		
			// messageHandler applies the pedometer series to barChartView when it handles this
			// message.
			Message msg = new Message();
			msg.what = MSG_BAR_CHART;
			HomeActivity.this.messageHandler.sendMessage(msg);
		}
	}

	private class JumpYearStatsTask extends BaseAsyncTask<Void, Void, Void> {

		/**
		 * Jump version of the pedometer year task: the same per-day summing over JumpData calories
		 * and frequencies into monthJumpCalories and monthJumpFrequencies, one entry per month of
		 * the chosen half. It finishes by posting MSG_LINE_CHART.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// As in the pedometer task, the line chart series point at empty lists until the sums
			// are finished.
			HomeActivity.this.jumpCalorieSeries = new ArrayList<Integer>();
			HomeActivity.this.jumpFrequencySeries = new ArrayList<Integer>();
			HomeActivity.this.monthJumpCalories = new ArrayList<Integer>();
			HomeActivity.this.monthJumpFrequencies = new ArrayList<Integer>();
			if (HomeActivity.this.halfYear == HALF_FIRST) {
				int calories1 = 0;
				int frequencies1 = 0;
				for (int day = 1; day < 32; day++) {
					List<JumpData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-01-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-01-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<JumpData> it = rows.iterator();
						while (it.hasNext()) {
							JumpData jumpData = it.next();
							calories1 += jumpData.calorie;
							frequencies1 += jumpData.frequency;
						}
					}
				}
				HomeActivity.this.monthJumpCalories.add(calories1);
				HomeActivity.this.monthJumpFrequencies.add(frequencies1);
				int calories2 = 0;
				int frequencies2 = 0;
				// The February loop covers days 1 to 29, as in the pedometer task.
				for (int day = 1; day < 30; day++) {
					List<JumpData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-02-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-02-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<JumpData> it = rows.iterator();
						while (it.hasNext()) {
							JumpData jumpData = it.next();
							calories2 += jumpData.calorie;
							frequencies2 += jumpData.frequency;
						}
					}
				}
				HomeActivity.this.monthJumpCalories.add(calories2);
				HomeActivity.this.monthJumpFrequencies.add(frequencies2);
				int calories3 = 0;
				int frequencies3 = 0;
				for (int day = 1; day < 32; day++) {
					List<JumpData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-03-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-03-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<JumpData> it = rows.iterator();
						while (it.hasNext()) {
							JumpData jumpData = it.next();
							calories3 += jumpData.calorie;
							frequencies3 += jumpData.frequency;
						}
					}
				}
				HomeActivity.this.monthJumpCalories.add(calories3);
				HomeActivity.this.monthJumpFrequencies.add(frequencies3);
				int calories4 = 0;
				int frequencies4 = 0;
				for (int day = 1; day < 31; day++) {
					List<JumpData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-04-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-04-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<JumpData> it = rows.iterator();
						while (it.hasNext()) {
							JumpData jumpData = it.next();
							calories4 += jumpData.calorie;
							frequencies4 += jumpData.frequency;
						}
					}
				}
				HomeActivity.this.monthJumpCalories.add(calories4);
				HomeActivity.this.monthJumpFrequencies.add(frequencies4);
				int calories5 = 0;
				int frequencies5 = 0;
				for (int day = 1; day < 32; day++) {
					List<JumpData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-05-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-05-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<JumpData> it = rows.iterator();
						while (it.hasNext()) {
							JumpData jumpData = it.next();
							calories5 += jumpData.calorie;
							frequencies5 += jumpData.frequency;
						}
					}
				}
				HomeActivity.this.monthJumpCalories.add(calories5);
				HomeActivity.this.monthJumpFrequencies.add(frequencies5);
				int calories6 = 0;
				int frequencies6 = 0;
				for (int day = 1; day < 31; day++) {
					List<JumpData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-06-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-06-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<JumpData> it = rows.iterator();
						while (it.hasNext()) {
							JumpData jumpData = it.next();
							calories6 += jumpData.calorie;
							frequencies6 += jumpData.frequency;
						}
					}
				}
				HomeActivity.this.monthJumpCalories.add(calories6);
				HomeActivity.this.monthJumpFrequencies.add(frequencies6);
			} else if (HomeActivity.this.halfYear == HALF_SECOND) {
				int calories1 = 0;
				int frequencies1 = 0;
				for (int day = 1; day < 32; day++) {
					List<JumpData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-07-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-07-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<JumpData> it = rows.iterator();
						while (it.hasNext()) {
							JumpData jumpData = it.next();
							calories1 += jumpData.calorie;
							frequencies1 += jumpData.frequency;
						}
					}
				}
				HomeActivity.this.monthJumpCalories.add(calories1);
				HomeActivity.this.monthJumpFrequencies.add(frequencies1);
				int calories2 = 0;
				int frequencies2 = 0;
				for (int day = 1; day < 32; day++) {
					List<JumpData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-08-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-08-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<JumpData> it = rows.iterator();
						while (it.hasNext()) {
							JumpData jumpData = it.next();
							calories2 += jumpData.calorie;
							frequencies2 += jumpData.frequency;
						}
					}
				}
				HomeActivity.this.monthJumpCalories.add(calories2);
				HomeActivity.this.monthJumpFrequencies.add(frequencies2);
				int calories3 = 0;
				int frequencies3 = 0;
				for (int day = 1; day < 31; day++) {
					List<JumpData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-09-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-09-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<JumpData> it = rows.iterator();
						while (it.hasNext()) {
							JumpData jumpData = it.next();
							calories3 += jumpData.calorie;
							frequencies3 += jumpData.frequency;
						}
					}
				}
				HomeActivity.this.monthJumpCalories.add(calories3);
				HomeActivity.this.monthJumpFrequencies.add(frequencies3);
				int calories4 = 0;
				int frequencies4 = 0;
				for (int day = 1; day < 32; day++) {
					List<JumpData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-10-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-10-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<JumpData> it = rows.iterator();
						while (it.hasNext()) {
							JumpData jumpData = it.next();
							calories4 += jumpData.calorie;
							frequencies4 += jumpData.frequency;
						}
					}
				}
				HomeActivity.this.monthJumpCalories.add(calories4);
				HomeActivity.this.monthJumpFrequencies.add(frequencies4);
				int calories5 = 0;
				int frequencies5 = 0;
				for (int day = 1; day < 31; day++) {
					List<JumpData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-11-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-11-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<JumpData> it = rows.iterator();
						while (it.hasNext()) {
							JumpData jumpData = it.next();
							calories5 += jumpData.calorie;
							frequencies5 += jumpData.frequency;
						}
					}
				}
				HomeActivity.this.monthJumpCalories.add(calories5);
				HomeActivity.this.monthJumpFrequencies.add(frequencies5);
				int calories6 = 0;
				int frequencies6 = 0;
				for (int day = 1; day < 32; day++) {
					List<JumpData> rows;
					if (String.valueOf(day).length() == 1) {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-12-0" + day + "\"");
					} else {
						rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
								" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
										+ HomeActivity.this.yearOffset + "-12-" + day + "\"");
					}
					if ((rows != null) && (rows.size() > 0)) {
						Iterator<JumpData> it = rows.iterator();
						while (it.hasNext()) {
							JumpData jumpData = it.next();
							calories6 += jumpData.calorie;
							frequencies6 += jumpData.frequency;
						}
					}
				}
				HomeActivity.this.monthJumpCalories.add(calories6);
				HomeActivity.this.monthJumpFrequencies.add(frequencies6);
			}
			// The line chart series now share the month lists, which the MODE_MONTH tab reuses.
			HomeActivity.this.jumpCalorieSeries = HomeActivity.this.monthJumpCalories;
			HomeActivity.this.jumpFrequencySeries = HomeActivity.this.monthJumpFrequencies;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		
			Message msg = new Message();
			msg.what = MSG_LINE_CHART;
			HomeActivity.this.messageHandler.sendMessage(msg);
		}
	}

	private class PedoMonthStatsTask extends
			BaseAsyncTask<Void, Void, Void> {
		/**
		 * The context argument is ignored. Queries use HomeActivity.this directly.
		 */
		private PedoMonthStatsTask(Context context) {
		}

		// sums the month in buckets: days 1-7, 8-13, 14-19, 20-25 and 26 to the last day
		@Override
		protected Void doInBackground(Void... params) {
			// New lists replace the old bucket lists, so a list the charts still hold is not
			// cleared during the loops.
			HomeActivity.this.monthPedoCalories = new ArrayList<Integer>();
			HomeActivity.this.monthPedoSteps = new ArrayList<Integer>();
			int calories1 = 0;
			int steps1 = 0;
			// Days 1 to 7 all have one digit, so -0 is always inserted: day 3 queries monthPrefix
			// followed by -03.
			for (int day = 1; day < 8; day++) {
				List<PedoData> rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
						" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
								+ HomeActivity.this.monthPrefix + "-0" + day + "\"");
				if ((rows != null) && (rows.size() > 0)) {
					Iterator<PedoData> it = rows.iterator();
					while (it.hasNext()) {
						PedoData pedoData = it.next();
						calories1 += pedoData.calorie;
						steps1 += pedoData.steps;
					}
				}
			}
			HomeActivity.this.monthPedoCalories.add(calories1);
			HomeActivity.this.monthPedoSteps.add(steps1);
			int calories2 = 0;
			int steps2 = 0;
			for (int day = 8; day < 14; day++) {
				List<PedoData> rows;
				// In this bucket only days 8 and 9 need the zero pad.
				if (String.valueOf(day).length() == 1) {
					rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
							" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
									+ HomeActivity.this.monthPrefix + "-0" + day + "\"");
				} else {
					rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
							" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
									+ HomeActivity.this.monthPrefix + "-" + day + "\"");
				}
				if ((rows != null) && (rows.size() > 0)) {
					Iterator<PedoData> it = rows.iterator();
					while (it.hasNext()) {
						PedoData pedoData = it.next();
						calories2 += pedoData.calorie;
						steps2 += pedoData.steps;
					}
				}
			}
			HomeActivity.this.monthPedoCalories.add(calories2);
			HomeActivity.this.monthPedoSteps.add(steps2);
			int calories3 = 0;
			int steps3 = 0;
			// From day 14 on, days have two digits and are appended as they are.
			for (int day = 14; day < 20; day++) {
				List<PedoData> rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
						" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
								+ HomeActivity.this.monthPrefix + "-" + day + "\"");
				if ((rows != null) && (rows.size() > 0)) {
					Iterator<PedoData> it = rows.iterator();
					while (it.hasNext()) {
						PedoData pedoData = it.next();
						calories3 += pedoData.calorie;
						steps3 += pedoData.steps;
					}
				}
			}
			HomeActivity.this.monthPedoCalories.add(calories3);
			HomeActivity.this.monthPedoSteps.add(steps3);
			int calories4 = 0;
			int steps4 = 0;
			for (int day = 20; day < 26; day++) {
				List<PedoData> rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
						" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
								+ HomeActivity.this.monthPrefix + "-" + day + "\"");
				if ((rows != null) && (rows.size() > 0)) {
					Iterator<PedoData> it = rows.iterator();
					while (it.hasNext()) {
						PedoData pedoData = it.next();
						calories4 += pedoData.calorie;
						steps4 += pedoData.steps;
					}
				}
			}
			HomeActivity.this.monthPedoCalories.add(calories4);
			HomeActivity.this.monthPedoSteps.add(steps4);
			int calories5 = 0;
			int steps5 = 0;
			// The upper bound is the last day of the month shown (weekOffset) parsed as an int, and
			// it is inclusive. A non-numeric value throws NumberFormatException.
			for (int day = 26; day < Integer.valueOf(
					DateUtils.getOffsetLastDay(weekOffset)).intValue() + 1; day++) {
				List<PedoData> rows = HomeActivity.this.database.findAllByWhere(PedoData.class,
						" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
								+ HomeActivity.this.monthPrefix + "-" + day + "\"");
				if ((rows != null) && (rows.size() > 0)) {
					Iterator<PedoData> it = rows.iterator();
					while (it.hasNext()) {
						PedoData pedoData = it.next();
						calories5 += pedoData.calorie;
						steps5 += pedoData.steps;
					}
				}
			}
			HomeActivity.this.monthPedoCalories.add(calories5);
			HomeActivity.this.monthPedoSteps.add(steps5);
			// The bar chart series now share these buckets, which the MODE_WEEK tab reuses as a
			// cache.
			HomeActivity.this.pedoCalorieSeries = HomeActivity.this.monthPedoCalories;
			HomeActivity.this.pedoStepSeries = HomeActivity.this.monthPedoSteps;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// messageHandler gives the five buckets to barChartView when it handles this message.
			Message msg = new Message();
			msg.what = MSG_BAR_CHART;
			HomeActivity.this.messageHandler.sendMessage(msg);
		}
	}

	private class JumpMonthStatsTask extends
			BaseAsyncTask<Void, Void, Void> {
		/**
		 * The context argument is ignored, as in PedoMonthStatsTask.
		 */
		private JumpMonthStatsTask(Context context) {
		}

		// sums the month in buckets: days 1-7, 8-13, 14-19, 20-25 and 26 to the last day
		@Override
		protected Void doInBackground(Void... params) {
			Message msg = new Message();
			msg.what = MSG_BAR_CHART;
			HomeActivity.this.messageHandler.sendMessage(msg);
			HomeActivity.this.jumpCalorieSeries = new ArrayList<Integer>();
			HomeActivity.this.jumpFrequencySeries = new ArrayList<Integer>();
			HomeActivity.this.dayJumpCalories = new ArrayList<Integer>();
			HomeActivity.this.dayJumpFrequencies = new ArrayList<Integer>();
			int calories1 = 0;
			int frequencies1 = 0;
			// Same zero-padded keys as the pedometer month task. Days 1 to 7 always get -0 before
			// the day.
			for (int day = 1; day < 8; day++) {
				List<JumpData> rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
						" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
								+ HomeActivity.this.monthPrefix + "-0" + day + "\"");
				if ((rows != null) && (rows.size() > 0)) {
					Iterator<JumpData> it = rows.iterator();
					while (it.hasNext()) {
						JumpData jumpData = it.next();
						calories1 += jumpData.calorie;
						frequencies1 += jumpData.frequency;
					}
				}
			}
			HomeActivity.this.dayJumpCalories.add(calories1);
			HomeActivity.this.dayJumpFrequencies.add(frequencies1);
			int calories2 = 0;
			int frequencies2 = 0;
			for (int day = 8; day < 14; day++) {
				List<JumpData> rows;
				if (String.valueOf(day).length() == 1) {
					rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
							" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
									+ HomeActivity.this.monthPrefix + "-0" + day + "\"");
				} else {
					rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
							" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
									+ HomeActivity.this.monthPrefix + "-" + day + "\"");
				}
				if ((rows != null) && (rows.size() > 0)) {
					Iterator<JumpData> it = rows.iterator();
					while (it.hasNext()) {
						JumpData jumpData = it.next();
						calories2 += jumpData.calorie;
						frequencies2 += jumpData.frequency;
					}
				}
			}
			HomeActivity.this.dayJumpCalories.add(calories2);
			HomeActivity.this.dayJumpFrequencies.add(frequencies2);
			int calories3 = 0;
			int frequencies3 = 0;
			for (int day = 14; day < 20; day++) {
				List<JumpData> rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
						" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
								+ HomeActivity.this.monthPrefix + "-" + day + "\"");
				if ((rows != null) && (rows.size() > 0)) {
					Iterator<JumpData> it = rows.iterator();
					while (it.hasNext()) {
						JumpData jumpData = it.next();
						calories3 += jumpData.calorie;
						frequencies3 += jumpData.frequency;
					}
				}
			}
			HomeActivity.this.dayJumpCalories.add(calories3);
			HomeActivity.this.dayJumpFrequencies.add(frequencies3);
			int calories4 = 0;
			int frequencies4 = 0;
			for (int day = 20; day < 26; day++) {
				List<JumpData> rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
						" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
								+ HomeActivity.this.monthPrefix + "-" + day + "\"");
				if ((rows != null) && (rows.size() > 0)) {
					Iterator<JumpData> it = rows.iterator();
					while (it.hasNext()) {
						JumpData jumpData = it.next();
						calories4 += jumpData.calorie;
						frequencies4 += jumpData.frequency;
					}
				}
			}
			HomeActivity.this.dayJumpCalories.add(calories4);
			HomeActivity.this.dayJumpFrequencies.add(frequencies4);
			int calories5 = 0;
			int frequencies5 = 0;
			// The same inclusive last-day bound as the pedometer task, so a 31-day month sums days
			// 26 to 31.
			for (int day = 26; day < Integer.valueOf(
					DateUtils.getOffsetLastDay(weekOffset)).intValue() + 1; day++) {
				List<JumpData> rows = HomeActivity.this.database.findAllByWhere(JumpData.class,
						" userId=\"" + UserProfile.getUserId(HomeActivity.this) + "\" and uploadDate=\""
								+ HomeActivity.this.monthPrefix + "-" + day + "\"");
				if ((rows != null) && (rows.size() > 0)) {
					Iterator<JumpData> it = rows.iterator();
					while (it.hasNext()) {
						JumpData jumpData = it.next();
						calories5 += jumpData.calorie;
						frequencies5 += jumpData.frequency;
					}
				}
			}
			HomeActivity.this.dayJumpCalories.add(calories5);
			HomeActivity.this.dayJumpFrequencies.add(frequencies5);
			// The line chart series now share the bucket lists that the MODE_WEEK tab checks and
			// reuses.
			HomeActivity.this.jumpCalorieSeries = HomeActivity.this.dayJumpCalories;
			HomeActivity.this.jumpFrequencySeries = HomeActivity.this.dayJumpFrequencies;
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		
			Message msg = new Message();
			msg.what = MSG_LINE_CHART;
			HomeActivity.this.messageHandler.sendMessage(msg);
		}
	}

	private class PedoWeekStatsTask extends
			BaseAsyncTask<Void, Void, Void> {
		private PedoWeekStatsTask(Context context) {
		}

		/**
		 * Queries each key in weekDateKeys and appends one calorie total and one step total per
		 * key. The lists therefore match weekDateKeys in length and line up with xLabels. Unlike
		 * the month and year tasks, this task repoints the series fields only in onPostExecute.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// The visible series are empty lists while the loop runs, and they get the week
			// results only after it finishes.
			HomeActivity.this.pedoCalorieSeries = new ArrayList<Integer>();
			HomeActivity.this.pedoStepSeries = new ArrayList<Integer>();
			HomeActivity.this.weekPedoCalories = new ArrayList<Integer>();
			HomeActivity.this.weekPedoSteps = new ArrayList<Integer>();
			// The bound is the current size of weekDateKeys, normally seven. It is zero when
			// setWeekDates matched no weekday name.
			for (int i = 0; i < HomeActivity.this.weekDateKeys.size(); i++) {
				List<PedoData> rows = HomeActivity.this.database.findAllByWhere(
						PedoData.class,
						" userId=\"" + UserProfile.getUserId(HomeActivity.this)
								+ "\" and " + "uploadDate=\""
								+ HomeActivity.this.weekDateKeys.get(i)
								+ "\"");
				if ((rows != null) && (rows.size() > 0)) {
					int steps = 0;
					int calories = 0;
					Iterator<PedoData> it = rows.iterator();
					while (it.hasNext()) {
						PedoData pedoData = it.next();
						calories += pedoData.calorie;
						steps += pedoData.steps;
					}
					HomeActivity.this.weekPedoCalories.add(calories);
					HomeActivity.this.weekPedoSteps.add(steps);
				} else {
					// Zero entries keep the positions aligned: a week with data only on Wednesday
					// gives 0, 0, x, 0, 0, 0, 0.
					HomeActivity.this.weekPedoCalories.add(0);
					HomeActivity.this.weekPedoSteps.add(0);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The series are assigned here before the message is sent, so the handler draws the
			// finished week lists.
			HomeActivity.this.pedoCalorieSeries = HomeActivity.this.weekPedoCalories;
			HomeActivity.this.pedoStepSeries = HomeActivity.this.weekPedoSteps;
			Message msg = new Message();
			msg.what = MSG_BAR_CHART;
			HomeActivity.this.messageHandler.sendMessage(msg);
		}
	}

	private class JumpWeekStatsTask extends
			BaseAsyncTask<Void, Void, Void> {
		private JumpWeekStatsTask(Context context) {
		}

		/**
		 * Jump version of PedoWeekStatsTask: calories and frequencies per day of weekDateKeys,
		 * with 0 for days without rows, shown on the line chart.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			HomeActivity.this.jumpCalorieSeries = new ArrayList<Integer>();
			HomeActivity.this.jumpFrequencySeries = new ArrayList<Integer>();
			HomeActivity.this.weekJumpCalories = new ArrayList<Integer>();
			HomeActivity.this.weekJumpFrequencies = new ArrayList<Integer>();
			// One uploadDate query per week key, in key order, so index i of each result list
			// belongs to day i of the week.
			for (int i = 0; i < HomeActivity.this.weekDateKeys.size(); i++) {
				List<JumpData> rows = HomeActivity.this.database.findAllByWhere(
						JumpData.class,
						" userId=\""
								+ UserProfile.getUserId(HomeActivity.this)
								+ "\" and " + "uploadDate=\""
								+ HomeActivity.this.weekDateKeys.get(i)
								+ "\"");
				if ((rows != null) && (rows.size() > 0)) {
					int frequencies = 0;
					int calories = 0;
					Iterator<JumpData> it = rows.iterator();
					while (it.hasNext()) {
						JumpData jumpData = it.next();
						calories += jumpData.calorie;
						frequencies += jumpData.frequency;
					}
					HomeActivity.this.weekJumpCalories.add(calories);
					HomeActivity.this.weekJumpFrequencies.add(frequencies);
				} else {
					HomeActivity.this.weekJumpCalories.add(0);
					HomeActivity.this.weekJumpFrequencies.add(0);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The line chart series are repointed to the finished week lists only now, just before
			// MSG_LINE_CHART is posted.
			HomeActivity.this.jumpCalorieSeries = HomeActivity.this.weekJumpCalories;
			HomeActivity.this.jumpFrequencySeries = HomeActivity.this.weekJumpFrequencies;
			Message msg = new Message();
			msg.what = MSG_LINE_CHART;
			HomeActivity.this.messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Exchanges the login id and access token for an app account. It then stores the returned user
	 * and character in UserProfile and starts the sports data, level and medal fetches that depend
	 * on them.
	 */
	private class BaiduLoginTask extends NetCheckTask {
		private String accessToken;
		private String baiduId;
		private Context context;

		public BaiduLoginTask(Context context, String baiduId,
				String accessToken) {
			super(context);
			this.context = context;
			this.baiduId = baiduId;
			this.accessToken = accessToken;
			
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loginWithBaidu((Void[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyLoginResult((Map<String, Object>)result);
		}
		
		/**
		 * Returns null if cancelled. Otherwise it builds the request from the two constructor
		 * values and returns ServerApi's map.
		 */
		protected Map<String, Object> loginWithBaidu(Void... params)
		{
			if (isCancelled()) {
				return null;
			}
			BaiduLoginRequest request = new BaiduLoginRequest();
			request.baiduId = this.baiduId;
			request.accessToken = this.accessToken;
			// The token is written to preferences before the request is sent, so it is stored
			// whatever the request returns.
			PreferenceUtils.putString(HomeActivity.this.context, "accesstoken", this.accessToken);
			return ServerApi.getInstance().loginByBaidu(request);
			
		}
		
		protected void applyLoginResult(Map<String, Object> result)
		{
			// NetCheckTask's onPostExecute runs first. A null map or a missing response then
			// leaves the profile untouched.
			super.onPostExecute(result);
			if(result == null)
			{
				return;
			}
			BaiduLoginResult response = (BaiduLoginResult)result.get("response");
			if(response == null)
			{
				return;
			}
			// The profile fields are written before the follow-up tasks start, because
			// UserInfoTask and MedalTask read the user and character ids from UserProfile when
			// they run.
			Role role = response.character;
			UserProfile.setUserId(this.context, response.userId);
			UserProfile.setCharacterId(this.context, role.characterId);
			UserProfile.setAvatar(this.context, role.headId);
			// sex 0 stores false, and any other value stores true.
			if (0==role.sex){
				UserProfile.setGender(this.context, false);
			} else {
				UserProfile.setGender(this.context, true);
			}
			UserProfile.setNick(this.context, role.characterName);
			UserProfile.setHeight(this.context, role.height);
			UserProfile.setWeight(this.context, role.weight);
			UserProfile.setBirthday(this.context, role.birthday);
			UserProfile.setMail(HomeActivity.this.context, response.email);
			// An empty email opens page 14. The follow-up tasks below still start.
			if (response.email.length() <= 0) {
				HomeActivity.this.openPage(14);
			}
			
			// GetSportsDataTask receives the activity itself. UserInfoTask and MedalTask then
			// refresh the header for the new login.
			new GetSportsDataTask(HomeActivity.this).execute(new Void[0]);
			
			new HomeActivity.UserInfoTask(this.context).execute(new Void[0]);
			
			new HomeActivity.MedalTask(this.context).execute(new Void[0]);
			
		}
	}

	/**
	 * Asks UpdateApi about the installed version code. If the server reports a strictly higher
	 * version code, it shows a dialog whose positive button opens the returned url.
	 */
	private class CheckUpdateTask extends NetCheckTask
	{
		/**
		 * This task keeps its own copy of the context it was given. Both version code reads use
		 * it.
		 */
		private Context context;

		@Override
		protected Object doInBackground(Object...params) {
			return fetchUpdateInfo((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showUpdateDialog((Map<String, Object>)result);
		}

		public CheckUpdateTask(Context context) {
			super(context);
			this.context = context;
		}
		
		/**
		 * Returns null if cancelled. Otherwise it returns the map from UpdateApi for the installed
		 * version code.
		 */
		protected Map<String, Object> fetchUpdateInfo(Void... params)
		{
			if (isCancelled()) {
				return null;
			}
			return UpdateApi.getInstance().checkForPhone(VersionUtil.getVersionCode(context));
		}
		
		protected void showUpdateDialog(Map<String, Object> result)
		{
			// NetCheckTask's onPostExecute runs first. A null map or a missing response ends the
			// method without a dialog.
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			final CheckUpdateResult response = (CheckUpdateResult)result.get("response");
			if(response == null){
				return;
			}
			// An equal or lower version returns silently: a server value of 12 against an
			// installed 12 shows nothing, and 13 shows the dialog.
			if (response.versionCode <= VersionUtil.getVersionCode(this.context)) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(
					HomeActivity.this);
			builder.setTitle(HomeActivity.this.getResources()
					.getString(R.string.setting_warn));
			builder.setMessage(HomeActivity.this.getResources()
					.getString(R.string.new_version));
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton(HomeActivity.this.getResources()
					.getString(R.string.start_download),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The url is opened through ACTION_VIEW, so any installed app that
							// handles that url can open it.
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(response.url));
							HomeActivity.this.startActivity(intent);
						}
					});
			builder.setNegativeButton(HomeActivity.this.getResources()
					.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						// Empty listener: the AlertDialog closes itself when a button is pressed,
						// so cancel needs no code.
						@Override
						public void onClick(DialogInterface dialog, int which){
						}
					});
			builder.show();
		}
	}
	
	/**
	 * Receives the load-done action this activity registered for and rebuilds the dashboard from
	 * the database and preferences.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared again, although the IntentFilter only admits this one action.
			if (intent.getAction().equals("tv.lanbefen.load.data.done")) {
				HomeActivity.this.refreshDashboard();
			}
		}
	}
}
