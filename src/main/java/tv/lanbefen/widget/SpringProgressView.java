/*
 * Draws a horizontal rounded progress bar whose filled length is progress/max of the measured
 * width. The fill is solid green up to one third and a gradient of the first two or all three
 * GRADIENT_COLORS beyond that. onMeasure stores width and height in fields that onDraw reads, so a
 * drawing reflects the last measure pass. setProgress clamps the value to max and invalidates,
 * while setMax only stores it.
 */
package tv.lanbefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class SpringProgressView extends View {
	/**
	 * The array is public, static and mutable, so changing it changes the colours for every
	 * instance.
	 */
	public static int[] GRADIENT_COLORS = {0xff00ff00, 0xffffff00, 0xffff0000};

	private float max;
	private float progress;
	private Paint paint;
	
	private int height;

	private int width;

	public SpringProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SpringProgressView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// A fresh Paint on each draw stops a shader from an earlier frame from carrying over to
		// the solid-colour case.
		paint = new Paint();
		paint.setAntiAlias(true);
		
		// Half the height as corner radius makes both ends fully round.
		int radius = height / 2;
		
		paint.setColor(Color.rgb(0x47, 0x4C, 0x50));
		RectF back = new RectF(0, 0, width, height);
		paint.setColor(Color.BLACK);
		paint.setAlpha(80);
		// The track is inset 2 px and drawn in black at alpha 80.
		canvas.drawRoundRect(new RectF(2, 2, width - 2, height - 2), radius, radius, paint);
		paint.setAlpha(255);
		
		float percent = progress / max;
		// The right edge scales with the fraction, e.g. width 300 at 0.5 gives 148.5.
		RectF greenarea = new RectF(3, 3, (width - 3) * percent, height - 3);
		if (percent <= (1.0f / 3.0f)) {
			if (percent != 0) {
				paint.setColor(GRADIENT_COLORS[0]);
			} else {
				// At zero progress the fill is fully transparent, so only the track shows.
				paint.setColor(0x00000000);
			}
			
		} else {
			int colorArraySize = 0;
			// Up to two thirds the gradient runs green to yellow, and past that it runs green,
			// yellow, red.
			if (percent <= (2.0f / 3.0f)) {
				colorArraySize = 2;
			} else {
				colorArraySize = 3;
			}
			
			int[] colors = new int[colorArraySize];
			System.arraycopy(GRADIENT_COLORS, 0, colors, 0, colorArraySize);
			
			float[] positions = new float[colorArraySize];
			if (colorArraySize == 2) {
				positions[0] = 0;
				positions[1] = 1 - positions[0];
			} else {
				positions[0] = 0;
				positions[1] = (max / (float)3) / progress;
				positions[2] = 1 - positions[0] * 2;
			}
			positions[positions.length - 1] = 1f;
			// The gradient spans only the filled length, so every chosen colour appears within the
			// fill however short it is; passing null positions spreads the colours evenly.
			final LinearGradient gradient = new LinearGradient(3, 3, (width - 3) * percent, height - 3, 
					colors, null, Shader.TileMode.MIRROR);
			paint.setShader(gradient);
		}
		canvas.drawRoundRect(greenarea, radius, radius, paint);
	}

	/**
	 * Rounds half away from zero, e.g. 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
	 */
	private int dpToPx(int dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int)((dp >= 0 ? 1 : -1) * 0.5f + dp * density);
	}
	
	public void setMax(float max) {
		this.max = max;
	}
	
	public void setProgress(float progress) {
		this.progress = (progress > max) ? max : progress;
		this.invalidate();
	}
	
	public float getMax() {
		return max;
	}
	
	public float getProgress() {
		return progress;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	    int widthSize = MeasureSpec.getSize(widthMeasureSpec);

	    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

	    // The width takes the spec size for EXACTLY or AT_MOST and is 0 when UNSPECIFIED.
	    if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
	        width = widthSize;
	    } else {
	    	width = 0;
	    }
	    
	    // The height is fixed at 15 dp unless the parent gives an exact size.
	    if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
	    	height = dpToPx(15);
	    } else {
	    	height = heightSize;
	    }
	    
	    
	    setMeasuredDimension(width,height);
	}
}
