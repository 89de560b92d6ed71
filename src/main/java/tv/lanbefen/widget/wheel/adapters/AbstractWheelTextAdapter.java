package tv.lanbefen.widget.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.lanbefen.widget.wheel.WheelView;

/**
 * Builds a wheel's item views from the item layout the screen gives: the item text goes into the
 * item text view, and the unit view (if named) shows on the wheel's current item only.
 */
public abstract class AbstractWheelTextAdapter {

	private final LayoutInflater inflater;
	private WheelView wheelView;
	private int itemResource;
	private int itemTextResource;
	private int itemUnitResource;

	protected AbstractWheelTextAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
		((TextView) view.findViewById(itemTextResource)).setText(getItemText(index));
		if (itemUnitResource != 0) {
			view.findViewById(itemUnitResource).setVisibility(
					wheelView != null && wheelView.getCurrentItem() == index ? View.VISIBLE : View.INVISIBLE);
		}
		return view;
	}

	public void setWheelView(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public void setItemUnitResource(int itemUnitResource) {
		this.itemUnitResource = itemUnitResource;
	}
}
