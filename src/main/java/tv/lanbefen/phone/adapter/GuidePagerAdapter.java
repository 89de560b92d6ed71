/*
 * Pages through a fixed list of prepared views in a ViewPager. Each page view is added to the
 * pager when it is instantiated and removed when it is destroyed, and the view itself is returned
 * as the page key. The page at position 5, the sixth page, gets a click handler on its login area
 * that forwards to the LoginListener given through setListener. No page state is saved or
 * restored.
 */
package tv.lanbefen.phone.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import tv.lanbefen.phone.R;

/**
 * 导航引导适配器
 */

public class GuidePagerAdapter extends PagerAdapter {
    private List<View> views;
    private Activity activity;
    private LoginListener listener;

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    //增加一个登录回调接口
    public interface LoginListener {
        void onLogin();
    }

    public GuidePagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    /**
     * 判断是否由对象生成界面
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This match holds because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    /**
     * 返回要滑动的View的个数
     */
    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager pViewPager = ((ViewPager) container);
        pViewPager.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ViewPager pViewPager = ((ViewPager) container);
        // The view is inserted at child index 0 of the pager; the same view object is what gets
        // returned as the key.
        pViewPager.addView(views.get(position), 0);
        // 第6页带有登录按钮
        if (position == 5) {
            // The search runs over the whole pager, not only the page just added. setListener must
            // have been called before the user taps, because the click calls listener directly.
            RelativeLayout login_rl = (RelativeLayout) container.findViewById(R.id.login_rl);
            login_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onLogin();
                }
            });
        }
        return views.get(position);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
