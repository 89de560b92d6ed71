package tv.lanbefen.widget.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ruler that slides under a fixed pointer in its middle. The value under the pointer runs
 * minValue..maxValue; larger values lie right (horizontal) or up (vertical), so dragging left or
 * down by one step moves the value up by one. Every change is passed to onValueChanged.
 */
abstract class Ruler extends View {

	private final boolean vertical;
	private final int minValue;
	private final int maxValue;
	private int value;
	private final float step;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downPos;
	private int downValue;

	Ruler(Context context, AttributeSet attrs, boolean vertical, int minValue, int maxValue, int value) {
		super(context, attrs);
		this.vertical = vertical;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.value = value;
		float density = getResources().getDisplayMetrics().density;
		step = 8 * density;
		paint.setTextSize(12 * density);
		paint.setStrokeWidth(density);
	}

	abstract void onValueChanged(int value);

	public int getValue() {
		return value;
	}

	/**
	 * Values outside the ruler are clamped to its ends.
	 */
	public void setValue(int value) {
		value = Math.max(minValue, Math.min(value, maxValue));
		if (value != this.value) {
			this.value = value;
			invalidate();
			onValueChanged(value);
		}
	}

	/**
	 * Ticks every unit, longer every 5 and labelled every 10.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float length = vertical ? getWidth() : getHeight();
		float centre = (vertical ? getHeight() : getWidth()) / 2f;
		paint.setColor(Color.GRAY);
		for (int v = minValue; v <= maxValue; v++) {
			float pos = vertical ? centre - (v - value) * step : centre + (v - value) * step;
			float tick = v % 10 == 0 ? length / 2 : v % 5 == 0 ? length / 3 : length / 5;
			if (vertical) {
				canvas.drawLine(0, pos, tick, pos, paint);
			} else {
				canvas.drawLine(pos, 0, pos, tick, paint);
			}
			if (v % 10 == 0) {
				String label = String.valueOf(v);
				if (vertical) {
					canvas.drawText(label, tick + step / 2, pos + paint.getTextSize() / 3, paint);
				} else {
					canvas.drawText(label, pos - paint.measureText(label) / 2, tick + paint.getTextSize(), paint);
				}
			}
		}
		paint.setColor(Color.RED);
		if (vertical) {
			canvas.drawLine(0, centre, length, centre, paint);
		} else {
			canvas.drawLine(centre, 0, centre, length, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float pos = vertical ? event.getY() : -event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			downPos = pos;
			downValue = value;
			break;
		case MotionEvent.ACTION_MOVE:
			setValue(downValue + Math.round((pos - downPos) / step));
			break;
		default:
			break;
		}
		return true;
	}
}
