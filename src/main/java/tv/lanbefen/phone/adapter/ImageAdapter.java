/*
 * Shows the drawable resource ids passed to the constructor as image cells, one per array entry,
 * recycling cell views through a holder kept in the view tag.
 */
package tv.lanbefen.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import tv.lanbefen.phone.R;

/**
 * 图像适配器
 */

public class ImageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int[] images;

    public ImageAdapter(Context context, int[] images) {
        this.images = images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The images array must not be null, because its length is read directly.
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        // Both the item and its id are simply the position, so a click handler gets the index into
        // the images array.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;

        if (convertView == null) {
            // A new cell is built only when no recycled view is passed in; otherwise the holder
            // stored in the tag is reused.
            convertView = inflater.inflate(R.layout.image_item, null);

            holder = new ImageViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgView);

            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        //设置图像资源
        holder.imageView.setImageResource(images[position]);
        return convertView;
    }

    private final class ImageViewHolder {
        private ImageView imageView;
    }
}
