/*
 * Shows one selectable cell per entry in a fixed array of four avatar drawables. A cell layout is
 * inflated only when no recycled view is passed in; otherwise the holder stored in the view's tag
 * is reused.
 */
package tv.lanbefen.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import tv.lanbefen.phone.R;
import tv.lanbefen.widget.customshapeimageview.widget.CustomShapeImageView;

/**
 * 默认头像适配器
 */

public class AvatarAdapter extends BaseAdapter {
    /**
     * getView shows avatars[i] for position i, and getCount returns this array's length, which is
     * four.
     */
    private int[] avatars = {R.drawable.useravatar1, R.drawable.useravatar2, R.drawable.useravatar3, R.drawable.useravatar4};
    private Context context;

    public AvatarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return avatars != null ? avatars.length : 0;
    }

    @Override
    public Object getItem(int i) {
        // Every item is null and every id is 0, so a caller can tell which avatar was picked only
        // from the clicked position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AvatarViewHolder holder;
        if (view == null) {
            holder = new AvatarViewHolder();
            view = View.inflate(context, R.layout.useravatar_item, null);
            view.setTag(holder);
            // Filling the holder after setTag works because the tag keeps a reference to this same
            // holder object.
            holder.avatar = (CustomShapeImageView) view.findViewById(R.id.avatar_iv);
        } else {
            holder = (AvatarViewHolder) view.getTag();
        }

        holder.avatar.setImageResource(avatars[i]);
        return view;
    }

    private final class AvatarViewHolder {
        public CustomShapeImageView avatar;
    }
}
