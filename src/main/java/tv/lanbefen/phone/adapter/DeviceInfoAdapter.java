/*
 * Lists DeviceItem entries, one row per device, showing a 1-based running number, the device name
 * and its MAC address. The list arrives through setDevices, which also redraws the list; until
 * then the adapter reports zero rows. Row views are recycled through a holder kept in the view
 * tag.
 */
package tv.lanbefen.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.lanbefen.phone.R;
import tv.lanbefen.phone.bean.DeviceItem;

/**
 * 设备信息适配器
 */

public class DeviceInfoAdapter extends BaseAdapter {
    private List<DeviceItem> devices;
    private Context context;

    public DeviceInfoAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setDevices(List<DeviceItem> list) {
        // Only the reference is stored, so later changes to the same list show only after another
        // notifyDataSetChanged.
        devices = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices != null ? devices.size() : 0;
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
        DeviceInfoViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.deviceinfo_item_gym, null);
            holder = new DeviceInfoViewHolder();
            holder.deviceNumber = (TextView) view.findViewById(R.id.devicenumber_tv);
            holder.deviceName = (TextView) view.findViewById(R.id.devicename_tv);
            holder.macAddress = (TextView) view.findViewById(R.id.macaddress_tv);
            view.setTag(holder);
        } else {
            holder = (DeviceInfoViewHolder) view.getTag();
        }
        // devices is non-null here because getCount returns 0 while it is null, so no row is
        // requested.
        DeviceItem device = devices.get(i);
        // The shown number is the position plus one, passed as a string into the devicenumber
        // format; for example, position 0 shows as 1 and position 4 as 5.
        String number = String.format(context.getResources().getString(R.string.devicenumber), String.valueOf(i + 1));
        holder.deviceNumber.setText(number);
        holder.deviceName.setText(device.name);
        holder.macAddress.setText(device.mac_address);
        return view;
    }

    private final class DeviceInfoViewHolder {
        private TextView deviceNumber;
        private TextView deviceName;
        private TextView macAddress;
    }
}
