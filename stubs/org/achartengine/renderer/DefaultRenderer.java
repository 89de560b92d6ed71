/*
 * Stand-in for AChartEngine's DefaultRenderer; member names are the scrambled ones HomeActivity calls:
 * f = start angle, a = add a series renderer, h/k/c/n/o = switches for chart parts (labels, legend
 * and the like) that the stand-in never draws.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private float startAngle;

	public void a(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	/** Degrees, clockwise from 3 o'clock, where the first slice starts. */
	public void f(float startAngle) {
		this.startAngle = startAngle;
	}

	public void h(boolean show) {
	}

	public void k(boolean show) {
	}

	public void c(boolean show) {
	}

	public void n(boolean show) {
	}

	public void o(boolean show) {
	}

	public float getStartAngle() {
		return startAngle;
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}
}
