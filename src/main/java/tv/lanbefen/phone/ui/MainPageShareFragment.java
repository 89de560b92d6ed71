/*
 * Shows the signed-in user's calorie totals for today, drawn from jump and pedometer records, and
 * lets them share a screenshot of the screen to WeChat Moments or Sina Weibo. onCreate builds the
 * views, creates the share service and fills the totals once. onResume reloads the profile details
 * each time the screen returns. Each share button captures the window to a PNG on external storage
 * and attaches it. A share that reports code 200 starts a background task that posts the user and
 * character ids to the server.
 */
package tv.lanbefen.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import tv.lanbefen.db.DatabaseHelper;
import tv.lanbefen.netmodule.bean.ShareSuccessRequest;
import tv.lanbefen.netmodule.ShareApi;
import tv.lanbefen.phone.R;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.base.NetCheckTask;
import tv.lanbefen.phone.user.BitmapLoader;
import tv.lanbefen.phone.user.ResourceMapper;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.phone.dao.bean.JumpData;
import tv.lanbefen.phone.dao.bean.PedoData;
import tv.lanbefen.utils.LogUtils;
import tv.lanbefen.utils.date.DateUtils;
import tv.lanbefen.utils.prefs.PreferenceUtils;
import tv.lanbefen.widget.customshapeimageview.widget.CustomShapeImageView;

public class MainPageShareFragment extends BaseActivity implements
		View.OnClickListener {

	private static MainPageShareFragment instance;
	private CustomShapeImageView avatarView;
	private ImageView bodyImageView;
	private TextView desView;
	private TextView nameView;
	private TextView levelView;
	private TextView calorieView;
	private TextView jumpStrView;
	private TextView jumpNumView;
	private TextView pedoStrView;
	private TextView pedoNumView;
	private int barScale;
	private LinearLayout pedoLayout;
	private LinearLayout jumpLayout;
	private int jumpLayoutWidth;
	private int pedoLayoutWidth;
	private UMSocialService shareService;
	private String appId = "YOUR_WECHAT_APP_ID";
	private String shareUrl = "http://www.sportsapp.example";
	/**
	 * Sum of today's jump and pedometer calories, set by updateStats; the Weibo share text reads
	 * it, so it holds the value computed when the screen was created.
	 */
	private int totalCalorie;
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(this,R.layout.main_share, null);
		setContentView(rootView);
		initViews();
		// Kept for the screen's lifetime; both click handlers and onActivityResult use it, so it
		// must exist before any share button can be pressed.
		shareService = UMServiceFactory.a("tv.lanbefen.phone",
				RequestType.SOCIAL);
		// Register the WeChat platform with the app id and the target link
		shareService.a().b(this, appId,
				shareUrl);
		updateStats();
	}

	/**
	 * Runs once from onCreate, so totals do not refresh while the screen stays open.
	 */
	private void updateStats() {

		nameView.setText(UserProfile.getNick(this));
		int goal = 100;

		// A stored goal of 0, which includes no stored goal, falls back to 100 so the percentage
		// below never divides by zero.
		if (PreferenceUtils.getInt(MainPageShareFragment.this, "USER_GOAL") == 0) {
			goal = 100;
		} else {
			goal = PreferenceUtils.getInt(MainPageShareFragment.this, "USER_GOAL");
		}

		DatabaseHelper db = DatabaseHelper.getInstance(this, "lanbefen_phone.db");

		// Matches rows for the current user whose uploadDate equals today's date string; the same
		// clause filters both tables.
		String selection = " userId=\"" + UserProfile.getUserId(this)
				+ "\" and uploadDate=\"" + DateUtils.getToday() + "\"";
		List<JumpData> jumpdataList = db.findAllByWhere(JumpData.class, selection);
		int jumpTotalCalorie = 0;

		if (jumpdataList != null && jumpdataList.size() > 0) {
			for (JumpData data : jumpdataList) {
				jumpTotalCalorie += data.calorie;
			}
		}

		List<PedoData> pedoList = db.findAllByWhere(PedoData.class, selection);
		int pedoTotalCalorie = 0;
		if (pedoList != null && pedoList.size() > 0) {
			for (PedoData data : pedoList) {
				pedoTotalCalorie += Integer.valueOf(data.calorie).intValue();
			}
		}

		jumpNumView.setText(jumpTotalCalorie + "");
		pedoNumView.setText(pedoTotalCalorie + "");
		// Two fixed decimals: with goal 100 and 37 jump calories, 37 / 100.0 * 100 gives "37.00",
		// then "%" is appended after formatting the resource string.
		DecimalFormat percentFormat = new DecimalFormat("0.00");

		jumpStrView.setText(String.format(
				getResources().getString(R.string.main_done),
				percentFormat.format(jumpTotalCalorie / (double) goal * 100.0d))
				+ "%");
		pedoStrView.setText(String.format(
				getResources().getString(R.string.main_done),
				percentFormat.format(pedoTotalCalorie / (double) goal * 100.0d))
				+ "%");

		// Combined total shown in the header; each bar text above is a share of the goal on its
		// own, so the two percentages can add up to more than 100.
		totalCalorie = jumpTotalCalorie + pedoTotalCalorie;

		calorieView.setText(totalCalorie + "");

	}

	/**
	 * Must run before updateStats, which writes into the text views looked up here.
	 */
	private void initViews() {

		((TextView) findViewById(R.id.title_bar_name)).setText(getResources()
				.getText(R.string.main_share));

		getSupportActionBar().setTitle(R.string.main_share);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		((LinearLayout) findViewById(R.id.title_left_button)).setOnClickListener(this);

		avatarView = (CustomShapeImageView) findViewById(R.id.avatar_iv);
		ImageView weibo = (ImageView) findViewById(R.id.shareweibo_iv);

		weibo.setOnClickListener(this);

		ImageView qq = (ImageView) findViewById(R.id.shareqq_iv);
		qq.setOnClickListener(this);

		nameView = (TextView) findViewById(R.id.name);
		calorieView = (TextView) findViewById(R.id.calorie);
		jumpStrView = (TextView) findViewById(R.id.jump_str);
		jumpNumView = (TextView) findViewById(R.id.jump_num);
		pedoStrView = (TextView) findViewById(R.id.pedo_str);
		pedoNumView = (TextView) findViewById(R.id.pedo_num);
		bodyImageView = (ImageView) findViewById(R.id.userbody_iv);
		levelView = (TextView) findViewById(R.id.level_tv);
		desView = (TextView) findViewById(R.id.des_tv);
		jumpLayout = (LinearLayout) findViewById(R.id.jump_ll);
		pedoLayout = (LinearLayout) findViewById(R.id.pedo_ll);
		// Widths are read from the layout params as declared in XML, not measured sizes.
		pedoLayoutWidth = pedoLayout.getLayoutParams().width;
		jumpLayoutWidth = jumpLayout.getLayoutParams().width;

		barScale = 10;

	}

	/**
	 * A positive stored user id selects the profile-based gender description, avatar, body icon
	 * and level; otherwise only the default avatar is shown and the level is cleared.
	 */
	private void refreshUserInfo() {
		if (UserProfile.getUserId(context) > 0) {

			desView.setText(getResources().getString(
					ResourceMapper
							.descriptionResource(UserProfile.getGender(context))));
			avatarView.setImageResource(ResourceMapper
					.avatarResource(UserProfile.getAvatar(this)));
			bodyImageView.setImageResource(ResourceMapper
					.bodyIconResource(UserProfile.getGender(context)));
			levelView.setText("LV" + UserProfile.getLevel(this));
		} else {

			avatarView
					.setImageResource(R.drawable.defaultuseravatar);
			levelView.setText("");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserInfo();
	}

	@Override
	protected String getPageName() {
		return "MainPageShareFragment";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forward the result to the SSO handler, if any
		UMSsoHandler ssoHandler = shareService.a().a(requestCode);
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}

	/**
	 * 对当前手机截屏并且保存在SD卡上。
	 * */
	private Bitmap captureScreenshot() {
		// Builds the image path inside a folder named lanbefen on external storage, creating the
		// folder when absent.
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "lanbefen");
		if (!file.exists()) {
			file.mkdir();
		}
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "lanbefen"
				+ File.separator
				+ "share.png";

		File myCaptureFile = new File(path);
		LogUtils.debug(true, "soda_test", myCaptureFile.getAbsolutePath());
		// Removes the previous share.png so every share writes a fresh file.
		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}

		Bitmap bitmap = null;

		try {
			// The decor view covers the whole window, so the capture includes the title bar and
			// action bar as well as the content.
			View decorView = getWindow().getDecorView();
			decorView.setDrawingCacheEnabled(true);

			Bitmap bmp = decorView.getDrawingCache();

			FileOutputStream fos = new FileOutputStream(myCaptureFile);

			// For PNG, Android ignores the quality value, so the image stays lossless; flush only
			// runs when compression reports success, and close runs in either case.
			if (bmp.compress(Bitmap.CompressFormat.PNG, 10, fos)) {

				fos.flush();
			}
			fos.close();

		} catch (Exception e) {
			// Any failure while capturing or writing yields null; both callers then share without
			// an image.
			return bitmap;
		}

		// The image handed to the share service is the one reloaded from the written file, not the
		// in-memory drawing cache.
		bitmap = BitmapLoader.load(path);

		return bitmap;
	}

	/**
	 * The title-bar back button finishes the activity; the two share buttons each record an
	 * analytics event, capture the screen and start a post with their own result listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		// Despite the view id, this branch shares to WeChat Moments, using the fixed share_content
		// text rather than the calorie total.
		case R.id.shareqq_iv: {
			MobclickAgent.onEvent(context, "share_circle");

			shareService.a().b(this, appId, shareUrl);

			CircleShareContent circleMedia = new CircleShareContent();

			circleMedia.e(getResources().getString(R.string.share_content));// 分享的文字

			// The screenshot is set on both the Moments content and the service itself; with no
			// bitmap only the text is set.
			Bitmap shareBitmap = captureScreenshot();
			if (shareBitmap != null) {
				UMImage image = new UMImage(context, shareBitmap);
				circleMedia.a(image);// 设置要分享的图片
				shareService.a(image);
			}
			shareService.a(circleMedia);

			shareService.b(this, SHARE_MEDIA.WEIXIN_CIRCLE,
					new SocializeListeners.SnsPostListener() {

						@Override
						public void a(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							// Only code 200 triggers the server report; this branch shows no toast
							// for success, cancel or failure.
							if (eCode == 200) {

								new ShareSuccessTask(MainPageShareFragment.this.context).execute();
							}

						}

						@Override
						public void a() {
						}

					});

		}
			break;
		// The Weibo text embeds totalCalorie via the main_share_content format, for example 412
		// when today's jump and pedometer calories sum to 412.
		case R.id.shareweibo_iv:
			MobclickAgent.onEvent(context, "share_weibo");

			shareService.d(shareUrl);// 要分享的跳转链接

			shareService
					.a(String.format(
							getResources().getString(
									R.string.main_share_content),
							Integer.valueOf(totalCalorie)));

			Bitmap bitmap = captureScreenshot();

			if (bitmap != null) {

				UMImage image = new UMImage(context, bitmap);
				shareService.a(image);// 设置要分享的图片
			}
			shareService.b(this, SHARE_MEDIA.SINA,
					new SocializeListeners.SnsPostListener() {
						@Override
						public void a() {

							Toast.makeText(MainPageShareFragment.this,
									R.string.app_share_begin,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void a(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {

							// 200 reports the share to the server and shows a success toast, 40000
							// shows the cancel toast, and every other code shows the failure
							// toast.
							if (eCode == 200) {

								new ShareSuccessTask(MainPageShareFragment.this)
										.execute();
								Toast.makeText(MainPageShareFragment.this,
										R.string.app_share_succeed,
										Toast.LENGTH_SHORT).show();

							} else if (eCode == 40000) {
								Toast.makeText(MainPageShareFragment.this,
										R.string.app_share_cancle,
										Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(MainPageShareFragment.this,
										R.string.app_share_faild,
										Toast.LENGTH_SHORT).show();

							}
						}

					});
			break;

		default:
			break;
		}
	}

	/**
	 * Reports a completed share; its doInBackground result is always null, so callers learn
	 * nothing about the server response.
	 */
	private class ShareSuccessTask extends NetCheckTask<Void, Void, Map<String, Object>> {

		protected ShareSuccessTask(Context context) {
			super(context);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {

			// A task cancelled before it starts skips building and sending the request but still
			// returns null.
			if (!isCancelled()) {
				ShareSuccessRequest request = new ShareSuccessRequest();

				// Both ids come from the stored user profile at the time the task runs, not when
				// the share began.
				request.userId = UserProfile
						.getUserId(MainPageShareFragment.this);
				request.characterId = UserProfile
						.getCharacterId(MainPageShareFragment.this);

				ShareApi.getInstance()
						.share(request);
			}
			return null;
		}

	}

}
