/*
 * Shows four introduction images in a swipeable pager with a dot indicator row, under an action
 * bar titled with the introduce string and an up arrow. onCreate decodes the bitmaps through
 * BitmapLoader and builds one full-size page and one dot per bitmap. It then attaches
 * IntroPagerAdapter and PageIndicatorListener, which read the shared pageViews and indicators.
 * onDestroy recycles the decoded bitmaps.
 */
package tv.lanbefen.phone.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tv.lanbefen.phone.R;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.user.BitmapLoader;

public class IntroduceActivity extends BaseActivity {
	private ViewPager viewPager;

	private ArrayList<View> pageViews;

	private ImageView indicator;

	private ImageView[] indicators;

	private ViewGroup root;

	private ViewGroup indicatorContainer;
	
	/**
	 * Holds the four decoded images in page order so onDestroy can recycle them.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<>();

	@Override
	protected String getPageName() {
		return "IntroduceActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.introduce);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		bitmaps.add(BitmapLoader.load(this, R.drawable.introduce_1));
		bitmaps.add(BitmapLoader.load(this, R.drawable.introduce_2));
		bitmaps.add(BitmapLoader.load(this, R.drawable.introduce_3));
		bitmaps.add(BitmapLoader.load(this, R.drawable.introduce_4));
		pageViews = new ArrayList<View>();
		// One page per bitmap, so the pager has four pages and the dot row has four dots.
		for (int i = 0; i < bitmaps.size(); i++) {
			LinearLayout layout = new LinearLayout(this);
			// Both dimensions match the parent, so each image fills the page.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The cast requires the imageview layout's root view to be an ImageView; each page
			// inflates a fresh instance.
			ImageView iv = (ImageView) View.inflate(this, R.layout.imageview, null);
			iv.setImageBitmap(bitmaps.get(i));
			layout.addView(iv, params);
			pageViews.add(layout);
		}
		// onPageSelected indexes this by page position, so its length equals the page count.
		indicators = new ImageView[pageViews.size()];

		root = (ViewGroup) View.inflate(this, R.layout.introduce, null);
		indicatorContainer = (ViewGroup) root.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) root.findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(10, 0, 0, 0);

			// The dots reuse the imageview layout; their look comes from the background set below.
			indicator = (ImageView) View.inflate(this, R.layout.imageview, null);
			indicators[i] = indicator;
			// Dot 0 starts focused because the pager opens on page 0.
			if (i == 0) {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			indicatorContainer.addView(indicators[i], param);
		}
		viewPager.setAdapter(new IntroPagerAdapter());
		viewPager.setOnPageChangeListener(new PageIndicatorListener());
		setContentView(root);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Bitmap bitmap : bitmaps) {
			// Null entries and bitmaps already recycled are skipped.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			System.gc();
		}
	}
	
	/**
	 * Hands the prebuilt page views to the pager; each view object doubles as its page key.
	 */
	class IntroPagerAdapter extends PagerAdapter {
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
			// Only the selected dot ends up focused; e.g. selecting 3 of 4 focuses dot 3 and
			// unfocuses dots 0 to 2.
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
