/*
 * Shows three help images in a swipeable pager with a dot indicator row, under an action bar
 * titled with the help string and an up arrow. setupViews decodes the bitmaps through BitmapLoader
 * and wraps each one in its own LinearLayout page. It then builds one dot per page and attaches
 * HelpPagerAdapter and PageIndicatorListener, which both read the shared pageViews and indicators.
 * onDestroy recycles the bitmaps that the page ImageViews draw from.
 */
package tv.lanbefen.phone.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tv.lanbefen.phone.R;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.user.BitmapLoader;

public class HelpFragment extends BaseActivity {
	private ViewPager viewPager;

	private ArrayList<View> pageViews;

	private ImageView indicator;

	private ImageView[] indicators;

	private ViewGroup root;

	private ViewGroup indicatorContainer;
	
	/**
	 * Kept so onDestroy can recycle every decoded image; filled in setupViews in page order.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<>();

	@Override
	protected String getPageName() {
		return "HelpFragment";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}
	
	private void setupViews() {
		getSupportActionBar().setTitle(R.string.help);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		bitmaps.add(BitmapLoader.load(this, R.drawable.help_1));
		bitmaps.add(BitmapLoader.load(this, R.drawable.help_2));
		bitmaps.add(BitmapLoader.load(this, R.drawable.help_3));
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// The page count follows bitmaps.size(), so adding another load call above adds a page and
		// a dot with no other change.
		for (int i = 0; i < bitmaps.size(); i++) {
			LinearLayout layout = new LinearLayout(this);
			// Each image spans the page width and takes its own height.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ImageView iv = new ImageView(this);
			iv.setImageBitmap(bitmaps.get(i));
			layout.addView(iv, params);
			pageViews.add(layout);
		}
		// onPageSelected indexes this by page position, so it is sized from pageViews.
		indicators = new ImageView[pageViews.size()];

		root = (ViewGroup) inflater.inflate(R.layout.help, null);
		indicatorContainer = (ViewGroup) root.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) root.findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(10, 0, 0, 0);

			// No size is set on the dot itself; param's wrap_content measures it from its
			// background drawable.
			indicator = new ImageView(this);
			indicators[i] = indicator;
			// Dot 0 starts focused to match the pager's initial page 0.
			if (i == 0) {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			indicatorContainer.addView(indicators[i], param);
		}
		viewPager.setAdapter(new HelpPagerAdapter());
		viewPager.setOnPageChangeListener(new PageIndicatorListener());
		setContentView(root);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Bitmap bitmap : bitmaps) {
			// Null entries and bitmaps already recycled are skipped, so recycle is only called on
			// live ones.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			System.gc();
		}
	}
	
	/**
	 * Returns the prebuilt page views by position; the same View is re-added whenever a position
	 * comes back into range.
	 */
	class HelpPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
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
			// The page view itself is returned as the key, which the identity check in isViewFromObject(View,
			// Object) depends on.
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

	class PageIndicatorListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		@Override
		public void onPageSelected(int selected) {
			// Leaves only the selected dot focused; e.g. selecting 2 of 3 makes dot 2 focused and
			// dots 0 and 1 unfocused.
			for (int i = 0; i < indicators.length; i++) {
				indicators[selected]
						.setBackgroundResource(R.drawable.page_indicator_focused);
				if (selected != i) {
					indicators[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);

				}
			}
		}
	}
}
