/*
 * Shows the user's profile: nick, level, height, weight, avatar, a gender-based description and
 * body image, up to four earned medal images and today's calorie total. onCreate binds the views
 * and sums the calories once. onResume refills everything else from UserProfile and from the medal
 * JSON cached under the "medals" preference, so changes show whenever the screen returns. The menu
 * item and the all-medals row open pages 14 and 7 through openPage after logging an analytics
 * event.
 */
package tv.lanbefen.phone.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import tv.lanbefen.db.DatabaseHelper;
import tv.lanbefen.netmodule.bean.GetMedalResult;
import tv.lanbefen.netmodule.bean.Medal;
import tv.lanbefen.netmodule.bean.MedalResult;
import tv.lanbefen.phone.R;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.user.ResourceMapper;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.phone.dao.bean.JumpData;
import tv.lanbefen.phone.dao.bean.PedoData;
import tv.lanbefen.utils.date.DateUtils;
import tv.lanbefen.utils.prefs.PreferenceUtils;
import tv.lanbefen.widget.customshapeimageview.widget.CustomShapeImageView;

public class MyProfileFragment extends BaseActivity implements View.OnClickListener {

	private TextView nickText;
	private TextView levelText;
	private TextView heightText;
	private TextView weightText;
	private CustomShapeImageView avatarView;
	private ImageView medal1View;
	private ImageView medal2View;
	private ImageView medal3View;
	private ImageView medal4View;
	private ImageView bodyImageView;
	private TextView calorieText;
	private TextView descText;
	/**
	 * Counts how many of the four medal slots have been filled during the current updateProfile
	 * pass.
	 */
	private int loadImageNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile);
		initViews();
		updateCalorieTotal();
	}

	private void initViews() {
		getSupportActionBar().setTitle(R.string.myprofile);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		nickText = (TextView) findViewById(R.id.nick_tv);
		levelText = (TextView) findViewById(R.id.level_tv);
		heightText = (TextView) findViewById(R.id.height_tv);
		weightText = (TextView) findViewById(R.id.weight_tv);
		avatarView = (CustomShapeImageView) findViewById(R.id.avatar_iv);
		medal1View = (ImageView) findViewById(R.id.medal1_iv);
		medal2View = (ImageView) findViewById(R.id.medal2_iv);
		medal3View = (ImageView) findViewById(R.id.medal3_iv);
		medal4View = (ImageView) findViewById(R.id.medal4_iv);
		bodyImageView = (ImageView) findViewById(R.id.userbody_iv);
		calorieText = (TextView) findViewById(R.id.calorie);
		descText = (TextView) findViewById(R.id.des_tv);

		LinearLayout allMedals = (LinearLayout) findViewById(R.id.all_medals);
		allMedals.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reset before each refill. Otherwise a second resume would start at 4 and every medal
		// would fall to the default case. Slots are not cleared, so images from an earlier pass
		// remain if fewer medals qualify now.
		loadImageNum = 0;
		updateProfile();
	}

	@Override
	protected String getPageName() {
		return "MyProfileFragment";
	}

	private void updateProfile() {
		descText.setText(getResources().getString(
				ResourceMapper.descriptionResource(UserProfile
						.getGender(context))));
		bodyImageView.setBackgroundResource(ResourceMapper.bodyIconResource(UserProfile.getGender(context)));

		nickText.setText(UserProfile.getNick(this));
		heightText.setText(String.valueOf(UserProfile.getHeight(this)));
		weightText.setText(String.valueOf(UserProfile.getWeight(this)));
		avatarView.setImageResource(ResourceMapper.avatarResource(UserProfile.getAvatar(this)));
		// The level number is shown after "LV", so level 3 reads "LV3".
		levelText.setText("LV" + UserProfile.getLevel(this));

		// Medals are read only for a signed-in user. Nothing here fetches them, so the slots show
		// whatever JSON was last cached.
		if (UserProfile.getUserId(context) > 0) {
			Gson gson = new Gson();
			String medals = PreferenceUtils.getString(context, "medals");
			GetMedalResult data = gson.fromJson(medals,
					GetMedalResult.class);
			// A missing cached string parses to null and leaves the medal slots untouched.
			if (data != null) {
				List<MedalResult> categories = data.result;
				for (MedalResult category : categories) {
					List<Medal> categoryMedals = category.medals;
					for (Medal medal : categoryMedals) {
						// show the first four earned medals
						if (medal.got == 1)
							switch (loadImageNum) {
							case 0:
								ImageLoader.getInstance().displayImage(medal.gotPicUrl,
										medal1View);
								loadImageNum++;
								break;
							case 1:
								ImageLoader.getInstance().displayImage(medal.gotPicUrl,
										medal2View);
								loadImageNum++;
								break;
							case 2:
								ImageLoader.getInstance().displayImage(medal.gotPicUrl,
										medal3View);
								loadImageNum++;
								break;
							case 3:
								ImageLoader.getInstance().displayImage(medal.gotPicUrl,
										medal4View);
								loadImageNum++;
								break;

							default:
								break;
							}
					}

				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.myprofileactivity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.my_profile_next:
			MobclickAgent.onEvent(this, "editprofile_one");
			openPage(14);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_medals:
			MobclickAgent.onEvent(this, "all_medals");
			openPage(7);
			break;

		default:
			break;
		}
	}

	/**
	 * Sums the calories of the current user's JumpData and PedoData rows whose uploadDate equals
	 * DateUtils.getToday(). It runs only in onCreate, so the total does not refresh on
	 * resume or when the date changes while the screen stays open.
	 */
	private void updateCalorieTotal() {
		int jumpCalorieTotal = 0;
		int pedoCalorieTotal = 0;
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this,
				"lanbefen_phone.db");
		// The where clause is built by string concatenation, with the user id and today's date
		// each wrapped in double quotes.
		List<JumpData> jumpDatas = databaseHelper.findAllByWhere(JumpData.class,
				" userId=\"" + UserProfile.getUserId(this)
						+ "\" and uploadDate=\"" + DateUtils.getToday() + "\"");
		// A null or empty result contributes 0 to the total.
		if (jumpDatas != null && jumpDatas.size() > 0) {
			for (JumpData data : jumpDatas) {
				jumpCalorieTotal += data.calorie;
			}
		}

		List<PedoData> pedoDatas = databaseHelper.findAllByWhere(PedoData.class,
				" userId=\"" + UserProfile.getUserId(this)
						+ "\" and uploadDate=\"" + DateUtils.getToday() + "\"");
		if (pedoDatas != null && pedoDatas.size() > 0) {
			for (PedoData pedoData : pedoDatas) {
				// PedoData stores calorie as text, which is parsed here, while JumpData calorie is
				// added directly. For example, jump rows of 120 and pedometer rows "35" and "40"
				// give 195.
				pedoCalorieTotal += Integer.valueOf(pedoData.calorie);
			}
		}
		int totalCalorie = jumpCalorieTotal + pedoCalorieTotal;
		calorieText.setText(totalCalorie + "");

	}
}
