package tv.lanbefen.blemodule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class BLETestActivity extends Activity implements Handler.Callback, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ArrayList<DeviceEntry> devices = new ArrayList<DeviceEntry>();
	private DeviceAdapter deviceAdapter = null;
	private Button searchButton;
	private Button sportButton;
	private boolean searching = false;
	private boolean sporting = false;
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bletest_activity);

		handler = new Handler(this);
		searchButton = (Button) findViewById(R.id.searchDevice_btn);
		sportButton = (Button) findViewById(R.id.startSport_btn);

		ListView deviceListView = (ListView) findViewById(R.id.deviceList_lv);
		deviceAdapter = new DeviceAdapter(this);
		deviceListView.setAdapter(deviceAdapter);

		searchButton.setOnClickListener(this);
		sportButton.setOnClickListener(this);
		deviceListView.setOnItemClickListener(this);

		BleServiceManager.getInstance().init(this, bleCallback);
	}

	@Override
	protected void onDestroy() {
		BleServiceManager.getInstance().stopScan();
		BleServiceManager.getInstance().closeGatt();
		super.onDestroy();
	}

	/**
	 * 蓝牙的回调侦听
	 */
	private BleListener bleCallback = new BleListener() {

		@Override
		public void onExerciseCount(int count) {
			Log.i("soda_test", "exerciseCount"+count);

			Message message = Message.obtain();
			message.what = 2;
			message.arg1 = count;
			handler.sendMessage(message);
		}

		@Override
		public void onDeviceFound(String address, String name) {
			DeviceEntry device = new DeviceEntry();
			device.address = address;
			device.name = name;

			handler.sendMessage(handler.obtainMessage(0, device));
		}

		@Override
		public void onStateChanged(BleState state) {
			Log.i("soda_test", "stateChanged"+state);

			if(BleState.STATE_OK == state){
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onSportData(SportMetric metric, int value) {
			float reading = value;

			String display = "";
			if (SportMetric.TIME == metric) {
				int m = value / 60;
				int s = value % 60;
				display = "时间:" + String.valueOf(m) + ":" + String.valueOf(s);
			}

			else if (SportMetric.SPEED == metric) {
				reading = reading / 10.0f;
				display = "速度:" + String.valueOf(reading);
			}

			else if (SportMetric.DISTANCE == metric) {
				reading = reading / 100.0f;
				display = "距离:" + String.valueOf(reading);
			}

			else if (SportMetric.CALORIE == metric) {
				reading = reading / 10.0f;

				display = "卡路里:" + String.valueOf(reading);
			}

			else if (SportMetric.PULSE == metric) { // 当前心率
				display = "心率:" + String.valueOf(value);
			}

			Message message = Message.obtain();
			message.what = 3;
			message.obj = display;
			handler.sendMessage(message);
		}
	};

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.searchDevice_btn) {
			devices.clear();
			deviceAdapter.setDevices(devices);

			if (searching) {
				BleServiceManager.getInstance().stopScan();
				searchButton.setText("搜索设备");
			} else {
				BleServiceManager.getInstance().startScan(DeviceType.JUMPING);
				searchButton.setText("停止搜索");
			}

			searching = !searching;
		} else if (id == R.id.startSport_btn) {
			if (sporting) {
				BleServiceManager.getInstance().disconnect();
				sportButton.setText("设备未连接");
				searchButton.setEnabled(true);
				sportButton.setEnabled(false);

			} else {
				BleServiceManager.getInstance().enableNotification();
				sportButton.setText("停止运动");
			}

			sporting = !sporting;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DeviceEntry device = devices.get(position);
		BleServiceManager.getInstance().connect(device.address);
	}

	private class DeviceEntry {
		public String address;
		public String name;
	}

	private class DeviceAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<DeviceEntry> devices = new ArrayList<DeviceEntry>();

		public DeviceAdapter(Context context) {
			this.context = context;
		}

		public void setDevices(ArrayList<DeviceEntry> devices) {
			this.devices = devices;
			this.notifyDataSetChanged();
		}

		public int getCount() {
			if (devices != null) {
				return devices.size();
			} else {
				return 0;
			}
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.deviceitem_listview, null);
				convertView.setTag(holder);

				holder.infoView = (TextView) convertView
						.findViewById(R.id.deviceInfo_tv);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DeviceEntry device = devices.get(position);
			holder.infoView.setText(device.name + "**" + device.address);
			return convertView;
		}

		private final class ViewHolder {
			private TextView infoView;
		}
	}

	public boolean handleMessage(Message message) {
		switch (message.what) {
		case 0:
			devices.add((DeviceEntry) message.obj);
			deviceAdapter.setDevices(devices);
			break;

		default:
			break;

		case 1:
			devices.clear();
			deviceAdapter.setDevices(devices);
			BleServiceManager.getInstance().stopScan();
			searching = false;

			searchButton.setText("搜索设备");
			searchButton.setEnabled(false);
			sportButton.setEnabled(true);

			sportButton.setText("开始运动");
			break;

		case 2:
			sportButton.setText("停止运动:运动次数:" + message.arg1);

			break;
		case 3:
			String display = (String) message.obj;
			sportButton.setText("停止运动:" + display);
			break;

		}
		return false;
	};
}
