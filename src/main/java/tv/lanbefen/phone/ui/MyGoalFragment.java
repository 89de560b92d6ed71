/*
 * Lets the user pick a daily calorie goal and set a daily reminder alarm. The goal comes from
 * dragging a circular bar or from checking one of the sport types stored as JSON in preferences.
 * onCreate binds the views and builds two popups, a reminder-mode list and an AM/PM, hour and
 * minute wheel picker, before it loads the sport types. Bar drags go through the handler, and
 * sport-type checks go through updateGoal. Both paths refresh the same calorie, jump and run texts
 * and store USER_GOAL. Every reminder path ends in scheduleReminder, which sets a daily RTC_WAKEUP
 * alarm that broadcasts to MyGoalReceiver.
 */
package tv.lanbefen.phone.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.TimeZone;

import tv.lanbefen.netmodule.bean.GetSportTypeResult;
import tv.lanbefen.netmodule.bean.SportType;
import tv.lanbefen.phone.R;
import tv.lanbefen.phone.adapter.RemindModeAdapter;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.user.EnergyCalc;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.phone.receiver.MyGoalReceiver;
import tv.lanbefen.phone.widget.SportTypeView;
import tv.lanbefen.utils.prefs.PreferenceUtils;
import tv.lanbefen.widget.HoloCircularProgressBar;
import tv.lanbefen.widget.wheel.WheelView;
import tv.lanbefen.widget.wheel.adapters.ArrayWheelAdapter;
import tv.lanbefen.widget.wheel.adapters.NumericWheelAdapter;

public class MyGoalFragment extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SportTypeView.CheckedListener {

	private HoloCircularProgressBar goalProgressBar;
	private Button titleRightButton;
	private View rootView;
	private PopupWindow remindPopup;
	private PopupWindow timePopup;
	private int goalValue;
	private WheelView ampmWheel;
	private WheelView hourWheel;
	private WheelView minsWheel;
	private ArrayWheelAdapter<String> ampmAdapter;
	private NumericWheelAdapter hourAdapter;
	private NumericWheelAdapter minsAdapter;
	private TextView calorieText;
	private TextView jumpCountText;
	private TextView runCountText;
	private HorizontalScrollView scrollView;
	private LinearLayout sportTypesLayout;
	private TextView sportTypeDesText;
	private SportType[] sportTypes;
	public static MyGoalFragment instance = null;
	private Gson gson;

	/**
	 * Receives what 0 with the goal in kcal in arg1, sent by the bar's progress listener. It
	 * refreshes the texts the way updateGoal does and also stores the value. For example, arg1 300
	 * shows 300, the jump count EnergyCalc gives for the user's height and weight, and a run
	 * figure of 11100 (300 × 37).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				calorieText.setText(String.valueOf(msg.arg1));
				int jumpcount = EnergyCalc.fromEnergy(
						UserProfile.getHeight(MyGoalFragment.this),
						UserProfile.getWeight(MyGoalFragment.this), msg.arg1);
				jumpCountText.setText(String.format(getResources().getString(
						R.string.goaljumpdes), jumpcount));
				runCountText.setText(String.format(getResources().getString(
						R.string.goalrundes),
						String.valueOf(msg.arg1 * 37)));
				// Stored on every drag step, so initViews restores the last dragged value the next
				// time the screen opens.
				PreferenceUtils.putInt(context, "USER_GOAL", msg.arg1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = View.inflate(context, R.layout.mytarget, null);
		setContentView(rootView);
		initViews();
		// Must run before initTimePopup, which also calls a method on remindPopup and would throw
		// if that field were still null.
		initRemindPopup();
		initTimePopup();
		gson = new Gson();
		loadSportTypes();
	}

	/**
	 * Parses the "sporttype" preference and adds one SportTypeView per type to sportTypesLayout.
	 * When parsing yields null or no types, sportTypes stays null and no views are added.
	 */
	private void loadSportTypes() {
		String sportTypeJson = PreferenceUtils.getString(context, "sporttype");
		GetSportTypeResult result = gson.fromJson(sportTypeJson,
				GetSportTypeResult.class);
		if (result != null && result.types.length > 0) {
			sportTypes = result.types;
		}
		if (sportTypes != null) {
			for (SportType type : sportTypes) {
				SportTypeView view = new SportTypeView(context);
				// Type ids 1 to 4 get their own icon selector, and any other id reuses the first
				// one.
				switch (type.id) {
				case 1:
					view.setIconDrawable(getResources().getDrawable(
							R.drawable.mytargetmodel1_seletor));
					break;
				case 2:
					view.setIconDrawable(getResources().getDrawable(
							R.drawable.mytargetmodel2_seletor));
					break;
				case 3:
					view.setIconDrawable(getResources().getDrawable(
							R.drawable.mytargetmodel3_seletor));
					break;
				case 4:
					view.setIconDrawable(getResources().getDrawable(
							R.drawable.mytargetmodel4_seletor));
					break;
				default:
					view.setIconDrawable(getResources().getDrawable(
							R.drawable.mytargetmodel1_seletor));
					break;
				}
				// The view id is the type id, and checked() turns it back into an array index as
				// id - 1. So type id i+1 has to sit at index i of the array.
				view.setId(type.id);
				view.setTitle(type.name);
				view.setOnCheckedListener(this);
				sportTypesLayout.addView(view);
			}
			// The saved value is what checked() stores as id - 1, used here both as a child
			// position and as an array index. Saved 1 checks the second view and shows
			// sportTypes[1].description.
			int sportTypeIndex = PreferenceUtils.getInt(this,
					"USER_GOAL_TYPE");
			SportTypeView view = (SportTypeView) sportTypesLayout
					.getChildAt(sportTypeIndex);
			// A saved index past a shorter list checks nothing.
			if (view != null) {
				SportType sportType = sportTypes[sportTypeIndex];
				sportTypeDesText.setText(sportType.description);
				view.setChecked(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected String getPageName() {
		return "MyGoalFragment";
	}

	/**
	 * Binds the title bar, text views and progress bar, and restores the stored goal. A stored 0
	 * becomes 100, so a first visit shows the bar at 0.1 and "100".
	 */
	private void initViews() {
		((TextView) findViewById(R.id.title_bar_name))
				.setText(getResources().getString(R.string.mytarget_title));
		getSupportActionBar().setTitle(R.string.mytarget_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((LinearLayout) findViewById(R.id.title_left_button))
				.setOnClickListener(this);

		titleRightButton = (Button) findViewById(R.id.title_right_button);
		titleRightButton.setBackgroundResource(R.drawable.plusicon);
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setOnClickListener(this);

		scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);

		calorieText = (TextView) findViewById(R.id.caloire_tv);
		jumpCountText = (TextView) findViewById(R.id.jumpcount_tv);
		runCountText = (TextView) findViewById(R.id.runcount_tv);
		sportTypesLayout = (LinearLayout) findViewById(R.id.sporttypes_ll);
		sportTypeDesText = (TextView) findViewById(R.id.sporttypedes_tv);
		int goal = PreferenceUtils.getInt(this, "USER_GOAL");
		if (goal == 0) {
			goalValue = 100;
		} else {
			goalValue = goal;
		}
		goalProgressBar = (HoloCircularProgressBar) findViewById(R.id.plan_hcpb);
		goalProgressBar.setProgressColor(getResources().getColor(R.color.mytarget_pb));
		goalProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.white));
		goalProgressBar.setThumbColor(getResources().getColor(R.color.white));

		goalProgressBar.setEnabled(true);
		// Drags are turned into a message for the handler rather than updating the texts here.
		goalProgressBar.setProgressListener(new HoloCircularProgressBar.ProgressListener() {
			@Override
			public void onProgressChanged(HoloCircularProgressBar hcpb, float progressValue) {
				Message msg = Message.obtain();
				msg.what = 0;
				// progress 0..1 maps to 0..1000 kcal, rounded down to a multiple of 5
				int progress = (int) (hcpb.getProgress() * 1000);
				// For example, progress 0.437 gives 437 and then 435.
				msg.arg1 = progress - progress % 5;
				handler.sendMessage(msg);
			}
		});
		updateGoal(goalValue);

	}

	/**
	 * Reverses the listener's mapping so the bar sits at goalValue / 1000: 250 puts it at 0.25. It
	 * refreshes the texts but stores nothing, so callers persist the goal themselves.
	 */
	private void updateGoal(int goalValue) {
		// The float cast comes before the division. Integer division would put every goal below
		// 1000 at 0.
		goalProgressBar.setProgress((float) goalValue / 1000);
		goalProgressBar.invalidate();
		calorieText.setText(String.valueOf(goalValue));
		int jumpcount = EnergyCalc.fromEnergy(UserProfile.getHeight(this),
				UserProfile.getWeight(this), goalValue);

		jumpCountText
				.setText(String.format(getResources().getString(
						R.string.goaljumpdes), jumpcount));

		runCountText.setText(String.format(
				getResources().getString(R.string.goalrundes),
				String.valueOf(goalValue * 37)));
	}

	@Override
	public void onClick(View view) {
		// The title buttons close the screen or toggle the reminder list. The time popup's buttons
		// either dismiss it or turn the wheel choices into a daily reminder.
		switch (view.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		case R.id.title_right_button:
			if (!remindPopup.isShowing()) {
				remindPopup.showAsDropDown(titleRightButton);
			} else {
				remindPopup.dismiss();
			}
			break;
		case R.id.cancel_btn:
			if (timePopup.isShowing()) {
				timePopup.dismiss();
			}
			break;
		case R.id.start_btn:
			if (timePopup.isShowing()) {
				timePopup.dismiss();
			}
			String ampm = ampmAdapter.getItemText(ampmWheel.getCurrentItem())
					.toString();
			String hour = hourAdapter.getItemText(hourWheel.getCurrentItem())
					.toString();
			String mins = minsAdapter.getItemText(minsWheel.getCurrentItem())
					.toString();
			boolean isAm = false;
			String[] ampmLabels = getResources().getStringArray(R.array.ampm);
			// A choice counts as AM only when it equals the first label in R.array.ampm, which is
			// also the first entry of the AM/PM wheel.
			if (ampmLabels[0].equals(ampm)) {
				isAm = true;
			} else {
				isAm = false;
			}
			// The hour and minute texts use the "%02d" format, so "08" parses to 8.
			scheduleReminder(isAm, Integer.valueOf(hour),
					Integer.valueOf(mins), true);
			break;

		default:
			break;
		}
	}

	private void initRemindPopup() {
		View root = View.inflate(this, R.layout.remindmodel, null);
		remindPopup = new PopupWindow(root, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		ListView listView = (ListView) root.findViewById(R.id.remindmodel_lv);
		listView.setAdapter(new RemindModeAdapter(this));
		listView.setOnItemClickListener(this);
		remindPopup.setFocusable(true);
		remindPopup.setOutsideTouchable(true);
		remindPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent_drawable));

		remindPopup.update();
	}

	/**
	 * Builds three wheels: the AM/PM labels, hours 1 to 12 and minutes 0 to 59, each shown with
	 * two digits, so 5 appears as "05". Its start and cancel buttons are handled in onClick.
	 */
	private void initTimePopup() {
		View view = View.inflate(this, R.layout.remindtimechoose, null);
		ampmWheel = (WheelView) view.findViewById(R.id.ampm_wv);
		ampmWheel.setWheelBackground(R.drawable.transparent_drawable);
		ampmWheel.setWheelForeground(R.drawable.timepickercenter);
		ampmAdapter = new ArrayWheelAdapter<String>(this,
				getResources().getStringArray(R.array.ampm));
		ampmAdapter.setWheelView(ampmWheel);
		ampmAdapter.setItemResource(R.layout.wheeltime_textitem);
		ampmAdapter.setItemTextResource(R.id.text_tv);
		ampmWheel.setViewAdapter(ampmAdapter);

		hourWheel = (WheelView) view.findViewById(R.id.hour_wv);
		hourWheel.setWheelBackground(R.drawable.transparent_drawable);
		hourWheel.setWheelForeground(R.drawable.timepickercenter);
		hourAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
		hourAdapter.setWheelView(hourWheel);
		hourAdapter.setItemResource(R.layout.wheeltime_textitem);
		hourAdapter.setItemTextResource(R.id.text_tv);
		hourWheel.setViewAdapter(hourAdapter);

		minsWheel = (WheelView) view.findViewById(R.id.mins_wv);
		minsWheel.setWheelBackground(R.drawable.transparent_drawable);
		minsWheel.setWheelForeground(R.drawable.timepickercenter);
		minsAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		minsAdapter.setWheelView(minsWheel);
		minsAdapter.setItemResource(R.layout.wheeltime_textitem);
		minsAdapter.setItemTextResource(R.id.text_tv);
		minsWheel.setViewAdapter(minsAdapter);

		Button start = (Button) view.findViewById(R.id.start_btn);
		start.setOnClickListener(this);
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(this);

		timePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		remindPopup.setFocusable(true);
		timePopup.setOutsideTouchable(true);
		timePopup.update();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions in the list: 0 opens the custom time picker, 1 sets a daily 8:00 AM alarm, and
		// 2 only records the mode without calling AlarmManager.
		remindPopup.dismiss();
		switch (position) {
		case 1:
			PreferenceUtils.putInt(context, "remind", 1);
			scheduleReminder(true, 8, 00, true);
			break;
		case 0:
			if (!timePopup.isShowing()) {
				timePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			} else {
				timePopup.dismiss();
			}
			// The mode is stored as soon as the picker opens, even if the user later cancels it.
			PreferenceUtils.putInt(context, "remind", 0);
			break;
		case 2:
			PreferenceUtils.putInt(context, "remind", 2);
			break;

		default:
			break;
		}
	}

	/**
	 * The PendingIntent always uses request code 0 and the same action and receiver. AlarmManager
	 * replaces an alarm with a matching PendingIntent, so each call replaces the previous reminder
	 * instead of adding another.
	 */
	private void scheduleReminder(boolean isAm, int hour, int mins,
			boolean repeating) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, MyGoalReceiver.class);
		intent.setAction("tv.lanbefen.phone.mygoal.aciton");

		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);

		long now = System.currentTimeMillis();

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.setTimeZone(TimeZone.getDefault());
		if (isAm) {
			c.set(Calendar.AM_PM, Calendar.AM);
		} else {
			c.set(Calendar.AM_PM, Calendar.PM);
		}
		c.set(Calendar.YEAR, c.get(Calendar.YEAR));
		c.set(Calendar.MONTH, c.get(Calendar.MONTH));
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
		// the wheel offers 1..12, Calendar.HOUR expects 0..11
		c.set(Calendar.HOUR, hour % 12);
		c.set(Calendar.MINUTE, mins);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		long alarmTime = c.getTimeInMillis();

		// A time already past today moves to tomorrow. At 21:00, picking 8:00 AM first gives
		// today's 8:00, which has passed, so the alarm is set for tomorrow's 8:00.
		if (now > alarmTime) {
			c.add(Calendar.DAY_OF_MONTH, 1);
			alarmTime = c.getTimeInMillis();
		}

		// This works out to alarmTime.
		long triggerTime = now + (alarmTime - now);

		// Every caller shown here passes true, so the cancel branch is never taken by this class.
		if (!repeating) {
			alarmManager.cancel(pi);
		} else {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime,
					AlarmManager.INTERVAL_DAY, pi);
		}
	}

	/**
	 * Handles a sport-type tap. It unchecks every child, shows the type's description and scrolls
	 * the strip, then stores the type's calorieEnd as the goal and its index as USER_GOAL_TYPE.
	 * For example, tapping the view with id 3 uses sportTypes[2], scrolls back to x 0 and stores
	 * 2.
	 */
	@Override
	public void checked(View view) {

		for (int i = 0; i < sportTypesLayout.getChildCount(); i++) {
			SportTypeView childView = (SportTypeView) sportTypesLayout
					.getChildAt(i);
			if (childView != null) {
				childView.setChecked(false);
			}
		}
		SportTypeView sportTypeView = (SportTypeView) view;
		int id = sportTypeView.getId();
		int sportTypeIndex = id - 1;
		SportType sportType = sportTypes[sportTypeIndex];
		sportTypeDesText.setText(sportType.description);
		if (sportTypeIndex == 1) {
			// The second type scrolls the strip right by one child's width, the third scrolls it
			// back to the start, and other types leave it where it is.
			scrollView.smoothScrollTo(sportTypeView.getWidth(), 0);
		} else if (sportTypeIndex == 2) {
			scrollView.smoothScrollTo(0, 0);
		}
		PreferenceUtils.putInt(context, "USER_GOAL",
				sportType.calorieEnd);
		PreferenceUtils.putInt(context, "USER_GOAL_TYPE", sportTypeIndex);
		updateGoal(sportType.calorieEnd);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mygoalactivity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.remind_menu:
			// The menu item opens the same list as the title button, anchored top-right and 100 px
			// down from the top.
			if (!remindPopup.isShowing()) {
				remindPopup.showAtLocation(rootView, Gravity.TOP | Gravity.RIGHT, 0, 100);
			} else {
				remindPopup.dismiss();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
