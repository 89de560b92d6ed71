package tv.lanbefen.widget.fancychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each ChartData as a line over its labels. The x axis spans the largest index and the
 * y axis 0 up to the largest value or y label, whichever is higher.
 */
public class FancyChart extends View {

	private final List<ChartData> data = new ArrayList<ChartData>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float margin;

	public FancyChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		margin = 24 * density;
		paint.setTextSize(10 * density);
		paint.setStrokeWidth(2 * density);
	}

	public void clearData() {
		data.clear();
		invalidate();
	}

	public void setData(ChartData chartData) {
		data.add(chartData);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int maxX = 1;
		int maxY = 1;
		for (ChartData d : data) {
			for (int i = 0; i < d.values.size(); i++) {
				maxX = Math.max(maxX, d.values.keyAt(i));
				maxY = Math.max(maxY, d.values.valueAt(i));
			}
			for (int i = 0; i < d.xLabels.size(); i++) {
				maxX = Math.max(maxX, d.xLabels.keyAt(i));
			}
			for (int i = 0; i < d.yLabels.size(); i++) {
				maxY = Math.max(maxY, d.yLabels.keyAt(i));
			}
		}
		float left = margin;
		float bottom = getHeight() - margin;
		float xStep = (getWidth() - 2 * margin) / maxX;
		float yStep = (bottom - margin) / maxY;

		paint.setColor(Color.GRAY);
		canvas.drawLine(left, bottom, getWidth() - margin, bottom, paint);
		canvas.drawLine(left, margin, left, bottom, paint);
		for (ChartData d : data) {
			for (int i = 0; i < d.xLabels.size(); i++) {
				String label = d.xLabels.valueAt(i);
				canvas.drawText(label, left + d.xLabels.keyAt(i) * xStep - paint.measureText(label) / 2,
						bottom + paint.getTextSize() * 1.5f, paint);
			}
			for (int i = 0; i < d.yLabels.size(); i++) {
				String label = d.yLabels.valueAt(i);
				canvas.drawText(label, left - paint.measureText(label) - paint.getTextSize() / 2,
						bottom - d.yLabels.keyAt(i) * yStep + paint.getTextSize() / 3, paint);
			}
		}
		for (ChartData d : data) {
			paint.setColor(d.color);
			for (int i = 1; i < d.values.size(); i++) {
				canvas.drawLine(left + d.values.keyAt(i - 1) * xStep, bottom - d.values.valueAt(i - 1) * yStep,
						left + d.values.keyAt(i) * xStep, bottom - d.values.valueAt(i) * yStep, paint);
			}
		}
	}
}
