/*
 * Shows the signed-in user's medals grouped by category, fetched through MedalApi. onCreate, and
 * later the update menu item, start a MedalLoadTask only when the stored user id is above 0. The
 * task sends the user and character ids and passes the returned map to showMedals. showMedals
 * rebuilds the container with one row view or two row view per category.
 */
package tv.lanbefen.phone.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.List;
import java.util.Map;

import tv.lanbefen.netmodule.MedalApi;
import tv.lanbefen.netmodule.bean.GetMedalRequest;
import tv.lanbefen.netmodule.bean.GetMedalResult;
import tv.lanbefen.netmodule.bean.MedalResult;
import tv.lanbefen.phone.R;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.base.NetCheckTask;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.phone.widget.OneRowMedalsView;
import tv.lanbefen.phone.widget.TwoRowMedalsView;

public class MyMedalFragment extends BaseActivity {
	private LinearLayout medalContainer;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_medal);
		initViews();
		setProgressBarIndeterminateVisibility(true);
		if (UserProfile.getUserId(context)>0) {
			new MedalLoadTask(context).execute(new Void[0]);
		}

	}

	@Override
	protected String getPageName() {
		return "MyMedalFragment";
	}

	private void initViews() {
		getSupportActionBar().setTitle(R.string.all_medal);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		medalContainer = (LinearLayout) findViewById(R.id.root_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

	}

	private class MedalLoadTask extends NetCheckTask {
		public MedalLoadTask(Context context) {
			super(context);
		}

		/**
		 * Returns null when the task was cancelled, and showMedals then leaves the screen
		 * unchanged. Otherwise the returned map carries a GetMedalResult under "response".
		 */
		protected Map<String, Object> loadMedals(Void... params) {
			if (isCancelled()) {
				return null;
			}
			GetMedalRequest req = new GetMedalRequest();
			req.userId = UserProfile.getUserId(MyMedalFragment.this);
			req.characterId = UserProfile.getCharacterId(MyMedalFragment.this);
			return MedalApi.getInstance().getMedalInfo(req);
		}


		@Override
		protected Object doInBackground(Object[] params) {
			// execute is called with new Void[0], which is passed as the varargs array itself, so
			// the runtime type is Void[] and this cast holds.
			return loadMedals((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showMedals((Map<String, Object>) result);
		}

		/**
		 * Rebuilds only when the map is non-null and errno is 0. It clears the container first, so
		 * a refresh replaces the categories instead of appending them again. If result is null
		 * after the clear, the container stays empty and the progress bar stays visible.
		 */
		protected void showMedals(Map<String, Object> result) {
			if (result != null) {
				GetMedalResult data = (GetMedalResult) result
						.get("response");
				if (data.errno == 0) {
					medalContainer.removeAllViews();
					List<MedalResult> categories = data.result;
					if (categories != null) {
						progressBar.setVisibility(View.GONE);
						for (int i = 0; i < categories.size(); i++) {
							MedalResult category = categories.get(i);
							// Up to four medals fit one row: a category with 4 gets
							// OneRowMedalsView and one with 5 gets TwoRowMedalsView. Both are
							// centred horizontally.
							if (category.medals.size() <= 4) {
								OneRowMedalsView oneRowView = new OneRowMedalsView(
										MyMedalFragment.this);
								oneRowView.setActivity(MyMedalFragment.this);
								oneRowView.setTitle(category.name);
								oneRowView.setMedals(category.medals);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
								medalContainer.addView(oneRowView,
										layoutParams);

							} else {
								TwoRowMedalsView twoRowMedalsView = new TwoRowMedalsView(
										MyMedalFragment.this);
								twoRowMedalsView
										.setActivity(MyMedalFragment.this);
								twoRowMedalsView.setTitle(category.name);
								twoRowMedalsView.setMedals(category.medals);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
								medalContainer.addView(twoRowMedalsView,
										layoutParams);
							}

						}
					}
				}
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mymedalactivity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.update_menu:
			if (UserProfile.getUserId(context)>0) {
				new MedalLoadTask(context).execute(new Void[0]);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
