package tv.lanbefen.widget.fancychart;

import android.graphics.Color;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * One line for FancyChart: values by x index, labels by x index and labels at y values, drawn in
 * the colour given as "#rrggbb".
 */
public class ChartData {

	final int color;
	final SparseIntArray values = new SparseIntArray();
	final SparseArray<String> xLabels = new SparseArray<String>();
	final SparseArray<String> yLabels = new SparseArray<String>();

	public ChartData(String color) {
		this.color = Color.parseColor(color);
	}

	public void clear() {
		values.clear();
		xLabels.clear();
		yLabels.clear();
	}

	public void setValue(int index, int value) {
		values.put(index, value);
	}

	public void setXLabel(int index, String text) {
		xLabels.put(index, text);
	}

	public void setYLabel(int value, String text) {
		yLabels.put(value, text);
	}
}
