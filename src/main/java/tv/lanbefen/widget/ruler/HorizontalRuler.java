package tv.lanbefen.widget.ruler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The weight ruler, 20..200 kg, starting at 50.
 */
public class HorizontalRuler extends Ruler {

	public interface OnValueChangedListener {
		void onValueChanged(int value);
	}

	private OnValueChangedListener listener;

	public HorizontalRuler(Context context, AttributeSet attrs) {
		super(context, attrs, false, 20, 200, 50);
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		this.listener = listener;
	}

	@Override
	void onValueChanged(int value) {
		if (listener != null) {
			listener.onValueChanged(value);
		}
	}
}
