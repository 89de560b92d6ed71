package tv.lanbefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring that fills clockwise from the top with a thumb at the end of the filled arc. Dragging
 * the thumb round the ring sets the progress (0..1) and tells the listener; setProgress alone
 * does not.
 */
public class HoloCircularProgressBar extends View {

	public interface ProgressListener {
		void onProgressChanged(HoloCircularProgressBar hcpb, float progress);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float strokeWidth;
	private int progressColor = 0xff3b86c4;
	private int progressBackgroundColor = 0xffffffff;
	private int thumbColor = 0xffffffff;
	private float progress;
	private ProgressListener listener;

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = 10 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The thumb is twice the stroke wide, so the ring is inset by a whole stroke.
		float radius = Math.min(cx, cy) - strokeWidth;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(progressBackgroundColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(progressColor);
		canvas.drawArc(oval, -90, progress * 360, false, paint);

		double angle = progress * 2 * Math.PI;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(thumbColor);
		canvas.drawCircle(cx + (float) (radius * Math.sin(angle)),
				cy - (float) (radius * Math.cos(angle)), strokeWidth, paint);
	}

	/**
	 * The angle of the touch from twelve o'clock, clockwise, becomes the progress: a touch straight
	 * right of the centre gives 0.25.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			// falls through: a tap sets the progress too
		case MotionEvent.ACTION_MOVE:
			double angle = Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY());
			if (angle < 0) {
				angle += 2 * Math.PI;
			}
			setProgress((float) (angle / (2 * Math.PI)));
			if (listener != null) {
				listener.onProgressChanged(this, progress);
			}
			return true;
		default:
			return true;
		}
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setProgressListener(ProgressListener listener) {
		this.listener = listener;
	}

	public void setProgressColor(int color) {
		progressColor = color;
		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		progressBackgroundColor = color;
		invalidate();
	}

	public void setThumbColor(int color) {
		thumbColor = color;
		invalidate();
	}
}
