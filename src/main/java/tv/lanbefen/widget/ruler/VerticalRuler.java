/*
 * Sets up the base ruler with fixed arguments for a 50 to 250 range that starts at 170. Each value
 * it reports through onValueChanged is passed to the one registered listener, if there is one.
 */
package tv.lanbefen.widget.ruler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The height ruler, 50..250 cm, starting at 170.
 */
public class VerticalRuler extends Ruler {

	public interface OnValueChangedListener {
		void onValueChanged(int value);
	}

	private OnValueChangedListener listener;

	public VerticalRuler(Context context, AttributeSet attrs) {
		super(context, attrs, true, 50, 250, 170);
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
