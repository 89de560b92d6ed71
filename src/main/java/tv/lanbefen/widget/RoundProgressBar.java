/*
 * Draws a circular progress ring: a translucent gradient background circle, an optional centred
 * percentage label, and an opaque gradient arc or pie wedge whose sweep is progress over max. The
 * constructor reads colours, ring width, max, label visibility and style from XML attributes, and
 * the setters change them later. setProgress clamps the value and schedules a redraw with
 * postInvalidate. The colour and size setters only store values, which appear at the next redraw.
 */
package tv.lanbefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View {
	private Paint paint;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;

	private int style;

	public static final int STYLE_STROKE = 0;
	public static final int STYLE_FILL_AND_STROKE = 1;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The attribute defaults are a red ring, a green progress colour, a width of 5, a max of 100,
	 * a visible label and style 0 (stroke).
	 */
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
		roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
		// Recycling must come after every read, because the TypedArray may not be used once it is
		// recycled.
		mTypedArray.recycle();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the width sets the centre, so a ring on a non-square view is sized by width alone;
		// the radius keeps the stroke inside, e.g. width 200 and roundWidth 20 give centre 100 and
		// radius 90, so the outer edge is at 100.
		int centre = getWidth() / 2;
		int radius = (int) (centre - roundWidth / 2);
		paint.setColor(roundColor);
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		// The background ring is 10 px thinner than the progress arc drawn later with the full
		// roundWidth.
		paint.setStrokeWidth(roundWidth - 10);
		// The gradient spans a fixed 100 px square from the origin and mirrors beyond it, whatever
		// the view size; both stops have less than full alpha.
		Shader mShader = new LinearGradient(0, 0, 100, 100,
				Color.parseColor("#7afff800"), Color.parseColor("#7a57ea14"),
				Shader.TileMode.MIRROR);
		paint.setShader(mShader);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);

	
		// Clearing the shader lets the label use the plain textColor instead of the gradient.
		paint.setStrokeWidth(0);
		paint.setShader(null);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// The percentage is truncated, e.g. progress 2 of max 3 gives 66.
		int percent = (int) (((float) progress / (float) max) * 100);
		float textWidth = paint.measureText(percent + "%");

		// The label is drawn only in stroke style and only when the truncated percent is above
		// zero.
		if (textIsDisplayable && percent != 0 && style == STYLE_STROKE) {
			// Offsetting the baseline by half the text size roughly centres the text vertically.
			canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
		}

		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		// setAlpha after setColor forces the arc to be opaque, whatever alpha roundProgressColor
		// has.
		paint.setAlpha(255);
		mShader = new LinearGradient(0, 0, 100, 100,
				Color.parseColor("#ffff00"), Color.parseColor("#ff6e02"),
				Shader.TileMode.MIRROR);
		paint.setShader(mShader);
		// The oval matches the background circle, so the arc lies over it.
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);

		// A style value other than 0 or 1 draws no arc.
		switch (style) {
		case STYLE_STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// Integer sweep from 3 o'clock, clockwise: progress 1 of max 3 gives 120 degrees;
			// clamping in setProgress keeps it within 360. Max 0 draws no arc.
			canvas.drawArc(oval, 0, max == 0 ? 0 : 360 * progress / max, false, paint);
			break;
		}
		case STYLE_FILL_AND_STROKE: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0 && max != 0)
				canvas.drawArc(oval, 0, 360 * progress / max, true, paint);
			break;
		}
		}

	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * A lower max is not applied to the stored progress and does not trigger a redraw.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Negative values throw, and values above max are cut down, e.g. 150 with max 100 is stored as
	 * 100. postInvalidate allows calls from threads other than the UI thread.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getRoundColor() {
		return roundColor;
	}

	/**
	 * This setter and the other plain setters below do not redraw.
	 */
	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}

	public int getRoundProgressColor() {
		return roundProgressColor;
	}

	public void setRoundProgressColor(int roundProgressColor) {
		this.roundProgressColor = roundProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
