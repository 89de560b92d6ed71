package tv.lanbefen.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The home data page chart: one column per x label, with the count series (blue) and the calorie
 * series (orange) each drawn as a line scaled to its own largest value. With showValues each
 * point is labelled with its value.
 */
public class MyLineView extends View {

	private static final int COUNT_COLOR = Color.parseColor("#3b86c4");
	private static final int CALORIE_COLOR = Color.parseColor("#ff6e02");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float margin;
	private boolean showValues;
	private List<String> xLabels = new ArrayList<String>();
	private List<Integer> countSeries = new ArrayList<Integer>();
	private List<Integer> calorieSeries = new ArrayList<Integer>();

	public MyLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		margin = 20 * density;
		paint.setTextSize(10 * density);
		paint.setStrokeWidth(2 * density);
	}

	public void setShowValues(boolean showValues) {
		this.showValues = showValues;
		invalidate();
	}

	/**
	 * mode is the screen's chart mode (0 day, 1 week, 2 month); the labels already say which, so
	 * the chart draws every mode alike. The lists are copied, since the screen refills its own.
	 */
	public void setXLabels(int mode, ArrayList<String> labels) {
		xLabels = new ArrayList<String>(labels);
		invalidate();
	}

	public void setCountSeries(ArrayList<Integer> series) {
		countSeries = new ArrayList<Integer>(series);
		invalidate();
	}

	public void setCalorieSeries(ArrayList<Integer> series) {
		calorieSeries = new ArrayList<Integer>(series);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int columns = xLabels.size();
		if (columns == 0) {
			return;
		}
		float columnWidth = (float) getWidth() / columns;
		float bottom = getHeight() - margin;
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, bottom, getWidth(), bottom, paint);
		for (int i = 0; i < columns; i++) {
			String label = xLabels.get(i);
			canvas.drawText(label, columnWidth * (i + 0.5f) - paint.measureText(label) / 2,
					bottom + paint.getTextSize() * 1.5f, paint);
		}
		drawSeries(canvas, countSeries, COUNT_COLOR, columnWidth, bottom);
		drawSeries(canvas, calorieSeries, CALORIE_COLOR, columnWidth, bottom);
	}

	private void drawSeries(Canvas canvas, List<Integer> series, int color, float columnWidth, float bottom) {
		int points = Math.min(series.size(), xLabels.size());
		int max = 1;
		for (int i = 0; i < points; i++) {
			max = Math.max(max, series.get(i));
		}
		float scale = (bottom - 2 * margin) / max;
		paint.setColor(color);
		float lastX = 0;
		float lastY = 0;
		for (int i = 0; i < points; i++) {
			float x = columnWidth * (i + 0.5f);
			float y = bottom - series.get(i) * scale;
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			canvas.drawCircle(x, y, paint.getStrokeWidth() * 2, paint);
			if (showValues) {
				String value = String.valueOf(series.get(i));
				canvas.drawText(value, x - paint.measureText(value) / 2, y - paint.getTextSize() / 2, paint);
			}
			lastX = x;
			lastY = y;
		}
	}
}
