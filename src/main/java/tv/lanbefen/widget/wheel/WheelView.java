package tv.lanbefen.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.lanbefen.widget.wheel.adapters.AbstractWheelTextAdapter;

/**
 * A vertical picker showing VISIBLE_ITEMS adapter items with the current one in the middle,
 * under the foreground drawable. Dragging up by one item height moves to the next item; the
 * current item stays within the adapter's range and every change is told to the listeners.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter adapter;
	private Drawable foreground;
	private int currentItem;
	private final View[] itemViews = new View[VISIBLE_ITEMS];
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float downY;
	private int downItem;
	/** Pixels the drag has moved past the current item, drawn so the items follow the finger. */
	private float dragOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		foreground = getResources().getDrawable(resource);
		invalidate();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Indexes outside the adapter's range are clamped to its first or last item.
	 */
	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	/**
	 * Unless the layout fixes them, the wheel is one item wide and VISIBLE_ITEMS items high.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (adapter != null && adapter.getItemsCount() > 0) {
			itemViews[0] = adapter.getItem(0, itemViews[0], null);
			itemViews[0].measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			width = itemViews[0].getMeasuredWidth();
			height = itemViews[0].getMeasuredHeight() * VISIBLE_ITEMS;
		}
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		int centerTop = (getHeight() - itemHeight) / 2;
		if (adapter != null) {
			for (int slot = 0; slot < VISIBLE_ITEMS; slot++) {
				int index = currentItem - VISIBLE_ITEMS / 2 + slot;
				if (index < 0 || index >= adapter.getItemsCount()) {
					continue;
				}
				View item = adapter.getItem(index, itemViews[slot], null);
				itemViews[slot] = item;
				item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				item.layout(0, 0, getWidth(), itemHeight);
				canvas.save();
				canvas.translate(0, centerTop + (slot - VISIBLE_ITEMS / 2) * itemHeight - dragOffset);
				item.draw(canvas);
				canvas.restore();
			}
		}
		if (foreground != null) {
			foreground.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
			foreground.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = event.getY();
			downItem = currentItem;
			break;
		case MotionEvent.ACTION_MOVE:
			int itemHeight = getItemHeight();
			float distance = downY - event.getY();
			int steps = Math.round(distance / itemHeight);
			setCurrentItem(downItem + steps);
			dragOffset = distance - steps * itemHeight;
			invalidate();
			break;
		default:
			dragOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
