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
		View view = convertView;
		if (view == null) {
			// Inflated without a parent; a TextView root measured once throws on its next setText
			// unless it has layout params.
			view = inflater.inflate(itemResource, parent, false);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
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
