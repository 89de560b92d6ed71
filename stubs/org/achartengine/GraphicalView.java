/*
 * Stand-in for AChartEngine's GraphicalView: a view that draws a pie, one slice per series value in
 * the series renderers' colours, in order, from the renderer's start angle.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
	}

	/**
	 * Only the slices are drawn, with no labels, legend or title, unlike AChartEngine, whose pie
	 * chart also draws labels and a legend.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			total += series.getValue(i);
		}
		if (total <= 0) {
			return;
		}
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		oval.set(left, top, left + size, top + size);

		float angle = renderer.getStartAngle();
		for (int i = 0; i < series.getItemCount(); i++) {
			float sweep = (float) (series.getValue(i) / total * 360d);
			paint.setColor(renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount()).getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			angle += sweep;
		}
	}
}
