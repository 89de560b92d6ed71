/*
 * Lists the reminder modes. Titles come from a string array resource, and icons come from a fixed
 * array at the same positions. The row whose position equals the stored "remind" preference is
 * drawn in the highlight color, and every other row gets the normal color. After the preference
 * changes, the list has to be redrawn for the highlight to move.
 */
package tv.lanbefen.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tv.lanbefen.phone.R;
import tv.lanbefen.utils.prefs.PreferenceUtils;

/**
 * 提醒模式适配器
 */

public class RemindModeAdapter extends BaseAdapter {
    private String[] titles;
    /**
     * This array is indexed by the same position as titles, so the remindmodel string array can
     * have at most three entries; a fourth title would index past this array.
     */
    private int[] icons = {R.drawable.ring_icon, R.drawable.true_icon, R.drawable.false_icon};
    private Context context;

    public RemindModeAdapter(Context context) {
        this.context = context;
        // The titles are read once here, so the row count is fixed for the adapter's lifetime.
        titles = context.getResources().getStringArray(R.array.remindmodel);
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
        RemindModeViewHolder holder;
        if (view == null) {
            holder = new RemindModeViewHolder();
            view = View.inflate(context, R.layout.remindmodel_item, null);
            view.setTag(holder);
            holder.icon = (ImageView) view.findViewById(R.id.icon_iv);
            holder.title = (TextView) view.findViewById(R.id.title_tv);
        } else {
            holder = (RemindModeViewHolder) view.getTag();
        }

        //根据选择的状态显示字体颜色
        //获取选择的值
        if (PreferenceUtils.getInt(context, "remind") == i) {
            //选择中
            holder.title.setTextColor(context.getResources().getColor(R.color.medal_detail_ok));
        } else {
            //未选择
            holder.title.setTextColor(context.getResources().getColor(R.color.remindtext));
        }

        // The text color, icon and title are all set on every call, including for recycled rows,
        // so a reused row never keeps the previous position's highlight or content.
        holder.icon.setImageResource(icons[i]);
        holder.title.setText(titles[i]);
        return view;
    }

    private class RemindModeViewHolder {
        private ImageView icon;
        private TextView title;
    }
}
