/*
 * Lists target modes. Each row combines an icon from a fixed four-entry array with a title and a
 * description from two string array resources, all matched by position. The row count follows the
 * titles array, so the descriptions array and the icon array need at least as many entries. Rows
 * recycle through a holder kept in the view tag.
 */
package tv.lanbefen.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tv.lanbefen.phone.R;

/**
 * 目标模式适配器
 */

public class TargetModelAdapter extends BaseAdapter {
    private String[] titles, descriptions;
    /**
     * With four titles, positions 0 to 3 map to targetmodel1 to targetmodel4; a fifth title would
     * index past this array.
     */
    private int[] drawables = {R.drawable.targetmodel1, R.drawable.targetmodel2, R.drawable.targetmodel3, R.drawable.targetmodel4};
    private Context context;

    public TargetModelAdapter(Context context) {
        this.context = context;
        titles = context.getResources().getStringArray(R.array.targetmodel);
        // Both arrays are read once at construction, so a change of locale shows only in a new
        // adapter.
        descriptions = context.getResources().getStringArray(R.array.targetmodeldes);
    }

    @Override
    public int getCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TargetModelViewHolder holder;
        if (view == null) {
            holder = new TargetModelViewHolder();
            view = View.inflate(context, R.layout.choosetarget_item, null);
            view.setTag(holder);
            holder.icon = (ImageView) view.findViewById(R.id.icon_iv);
            holder.title = (TextView) view.findViewById(R.id.title_tv);
            holder.description = (TextView) view.findViewById(R.id.des_tv);
        } else {
            holder = (TargetModelViewHolder) view.getTag();
        }
        // All three fields are set on every call, so a recycled row always shows the current
        // position's content.
        holder.icon.setImageResource(drawables[i]);
        holder.title.setText(titles[i]);
        holder.description.setText(descriptions[i]);
        return view;
    }

    private class TargetModelViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView description;
    }
}
