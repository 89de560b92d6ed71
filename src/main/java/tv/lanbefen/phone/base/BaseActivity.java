/*
 * Gives every screen the activity as its context, a main-thread handler that turns string resource
 * ids into toasts, and a page-number table for starting screens. It also reports the analytics
 * page through onResume and onPause, and makes the up button finish the activity. Subclasses
 * supply only getPageName.
 */
package tv.lanbefen.phone.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;

import tv.lanbefen.phone.ui.AboutUsActivity;
import tv.lanbefen.phone.ui.EditProfile_StepOneFragment;
import tv.lanbefen.phone.ui.EditProfile_StepTwoFragment;
import tv.lanbefen.phone.ui.GuidanceActivity;
import tv.lanbefen.phone.ui.HelpFragment;
import tv.lanbefen.phone.ui.HomeActivity;
import tv.lanbefen.phone.ui.IntroduceActivity;
import tv.lanbefen.phone.ui.JumpingRopeActivity;
import tv.lanbefen.phone.ui.MainPageShareFragment;
import tv.lanbefen.phone.ui.MyGoalFragment;
import tv.lanbefen.phone.ui.MyMedalFragment;
import tv.lanbefen.phone.ui.MyProfileFragment;
import tv.lanbefen.phone.ui.Pedometer;
import tv.lanbefen.phone.ui.SettingFragment;
import tv.lanbefen.utils.toast.ToastUtil;

/**
 * Base of every screen: the activity as context, page numbers, a toast handler and the page
 * name reported to analytics.
 */
public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * Initialized with this, so the toast handler uses the activity itself as its context.
	 */
	protected Context context = this;

	/**
	 * Shows the string resource whose id arrives as msg.what as a toast.
	 */
	protected Handler baseHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The handler runs on the main looper, so a message sent from any thread shows its
			// toast on the UI thread. For example, what = R.string.network_error toasts that text.
			ToastUtil.show(context, msg.what);
		}
	};

	/**
	 * Should return the same name on every call, because onResume starts and onPause ends the
	 * analytics page under that name.
	 */
	protected abstract String getPageName();

	/**
	 * Opens the screen with the given page number. An unknown number opens nothing.
	 */
	public void openPage(int page) {
		Class<?> cls;
		// Numbers 3, 11 to 13 and 16, and any number above 19, have no screen and fall to the
		// default. For example, openPage(5) starts MyGoalFragment through an Intent from this
		// activity.
		switch (page) {
		case 1:
			cls = JumpingRopeActivity.class;
			break;
		case 2:
			cls = Pedometer.class;
			break;
		case 4:
			cls = HelpFragment.class;
			break;
		case 5:
			cls = MyGoalFragment.class;
			break;
		case 6:
			cls = MyProfileFragment.class;
			break;
		case 7:
			cls = MyMedalFragment.class;
			break;
		case 8:
			cls = SettingFragment.class;
			break;
		case 9:
			cls = MainPageShareFragment.class;
			break;
		case 10:
			cls = AboutUsActivity.class;
			break;
		case 14:
			cls = EditProfile_StepOneFragment.class;
			break;
		case 15:
			cls = EditProfile_StepTwoFragment.class;
			break;
		case 17:
			cls = HomeActivity.class;
			break;
		case 18:
			cls = IntroduceActivity.class;
			break;
		case 19:
			cls = GuidanceActivity.class;
			break;
		default:
			return;
		}
		startActivity(new Intent(this, cls));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getPageName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPageName());
	}

	/**
	 * The up button closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the action bar's up arrow; any other item goes to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
