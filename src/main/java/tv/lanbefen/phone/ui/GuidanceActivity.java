/*
 * Runs a swipeable guide of three inflated layouts with a row of dot indicators, and writes false
 * under the "isFirst" preference key as soon as it is created. onCreate builds the page views and
 * dots first. GuidePagerAdapter then hands those same View objects to the ViewPager, and
 * PageChangeListener repaints the dots from the shared indicators array. A button on the third
 * page calls the listener set in onCreate, which calls openPage with 17 and finishes this
 * activity.
 */
package tv.lanbefen.phone.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tv.lanbefen.phone.R;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.utils.prefs.PreferenceUtils;

public class GuidanceActivity extends BaseActivity {
	private ViewPager viewPager;

	private ArrayList<View> pageViews;

	private ImageView indicator;

	private ImageView[] indicators;

	private ViewGroup root;
	private ViewGroup indicatorContainer;

	@Override
	protected String getPageName() {
		return "GuidanceActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Written before any page is shown, so the key is false even if the user leaves before
		// reaching the last page.
		PreferenceUtils.putBoolean(context, "isFirst", false);

		getSupportActionBar().hide();//去除标题栏
		int[] imageRes = new int[] { R.drawable.guide_1, R.drawable.guide_2,
				R.drawable.guide_3, };
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.guide_one, null));
		pageViews.add(inflater.inflate(R.layout.guide_two, null));
		pageViews.add(inflater.inflate(R.layout.guide_three, null));
		// One dot per page; onPageSelected indexes this array by page position, so its length must
		// equal pageViews.size().
		indicators = new ImageView[pageViews.size()];

		root = (ViewGroup) inflater.inflate(R.layout.guidance, null);
		indicatorContainer = (ViewGroup) root.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) root.findViewById(R.id.guidePages);

		for (int i = 0; i < pageViews.size(); i++) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			param.setMargins(10, 0, 0, 0);

			indicator = new ImageView(this);
			indicator.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			indicators[i] = indicator;
			// Dot 0 starts focused to match the pager's initial page 0; all others start
			// unfocused.
			if (i == 0) {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			indicatorContainer.addView(indicators[i], param);
		}
		setContentView(root);
		GuidePagerAdapter adapter = new GuidePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// The listener is only read when the last-page button is clicked, so setting it after
		// setAdapter still puts it in place before any click.
		adapter.setListener(new OnGotoMainListener() {
			@Override
			public void onGotoMainClick() {
				openPage(17);
				// finish() takes this activity off the back stack, so Back from the opened page
				// does not return to the guide.
				finish();
			}
		});
	}

	/**
	 * Serves the prebuilt views in pageViews by position; each time a position is instantiated,
	 * the same View object is added back.
	 */
	class GuidePagerAdapter extends PagerAdapter {
		private OnGotoMainListener listener;

		public void setListener(OnGotoMainListener listener) {
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Keys are the page views themselves, because instantiateItem returns
			// pageViews.get(position).
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));

		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			// Position 2 is the third guide page. The lookup searches the pager's children,
			// including the page just added, and the click listener is set again on each
			// re-instantiation.
			if (position == 2) {
				Button button = (Button) container.findViewById(R.id.goto_main);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onGotoMainClick();
					}
				});
			}
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		@Override
		public void onPageSelected(int position) { // 用户选择了某个引导页面
			// Ends with the selected dot focused and every other dot unfocused; e.g. selecting 1
			// of 3 leaves dot 1 focused and dots 0 and 2 unfocused.
			for (int i = 0; i < indicators.length; i++) {
				indicators[position]
						.setBackgroundResource(R.drawable.page_indicator_focused);
				if (position != i) {
					indicators[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}

	/**
	 * Lets the adapter's last-page button hand control back to the activity.
	 */
	public interface OnGotoMainListener {
		void onGotoMainClick();
	}
}
