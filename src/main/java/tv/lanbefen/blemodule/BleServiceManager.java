package tv.lanbefen.blemodule;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙的操作是异步的
 */
public class BleServiceManager implements BluetoothAdapter.LeScanCallback {
    private Context context;
    private static BleServiceManager instance = null;
    private BleListener callback;
    private BluetoothAdapter bluetoothAdapter;
    private ArrayList<BluetoothDevice> scannedDevices = new ArrayList<BluetoothDevice>();
    private BluetoothGatt gatt = null;
    private HashMap<String, BluetoothGattService> services = new HashMap<String, BluetoothGattService>();

    //运动次数，用来记录当前运动的次数
    private int exerciseCount = 0;
    //设置运动的类型
    private DeviceType sportMode = null;

    private final String pedometerName = "ITONPedometerBLE";
    private final String skippingName = "LanbefenSkip_1";
    private final String skippingAltName = "CP_Skipping?";
    private final String fitnessName = "Henortek BT Fitness";

    public BleServiceManager() {

    }

    public static BleServiceManager getInstance() {
        if (instance == null) {
            instance = new BleServiceManager();
        }

        return instance;
    }

    public void init(Context context, BleListener callback) {
        this.context = context;
        this.callback = callback;

        // 获得蓝牙适配器
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = bluetoothManager.getAdapter();
    }

    public void startScan(DeviceType mode) {
        sportMode = mode;

        if (this.scannedDevices != null) {
            this.scannedDevices.clear();
        }

        if (this.bluetoothAdapter != null) {
            this.bluetoothAdapter.startLeScan(this);
        }
    }

    public void stopScan() {
        if (this.bluetoothAdapter != null) {
            this.bluetoothAdapter.stopLeScan(this);
        }
    }

    public void connect(String address) {
        BluetoothDevice device;
        if (address == null || address.length() <= 0) {
            this.callback.onStateChanged(BleState.MACADDRESS_INVALID);
            return;
        }

        this.services.clear();
        this.exerciseCount = 0;
        device = this.bluetoothAdapter.getRemoteDevice(address);

        this.gatt = device.connectGatt(this.context, false, this.gattCallback);
        this.callback.onStateChanged(BleState.STATE_CONNECTING);
    }

    /**
     * 将指定的characteristic通知置为可用。
     */
    public void enableNotification() {
        BluetoothGattCharacteristic characteristic = null;
        BluetoothGattDescriptor descriptor = null;
        byte[] writeValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;

        if (DeviceType.JUMPING == sportMode || DeviceType.WALKING == sportMode) {
            characteristic = this.services.get(GattUuids.COUNT_SERVICE).getCharacteristic(
                    UUID.fromString(GattUuids.COUNT_CHARACTERISTIC));
            writeValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        } else if (DeviceType.RIDING == sportMode) {
            characteristic = this.services.get(GattUuids.RIDING_SERVICE).getCharacteristic(
                    UUID.fromString(GattUuids.RIDING_CHARACTERISTIC));
            writeValue = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
        }
        if (characteristic != null) {
            int charaProp = characteristic.getProperties();
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                gatt.setCharacteristicNotification(characteristic, true);
            }
            descriptor = characteristic.getDescriptor(UUID
                    .fromString(GattUuids.NOTIFY_DESCRIPTOR));
            descriptor.setValue(writeValue);
            gatt.writeDescriptor(descriptor);
        } else {
            this.callback.onStateChanged(BleState.STATE_DISCONNECTING);
        }
    }

    public void closeGatt() {
        if (this.gatt != null) {
            this.gatt.close();
            this.gatt = null;
        }
    }

    public void disconnect() {
        if ((this.bluetoothAdapter != null) && (this.gatt != null)) {
            this.gatt.disconnect();
        }
    }



    public boolean isBleSupported() {
        return this.context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public BluetoothState getBluetoothState() {
        BluetoothState state = BluetoothState.UNKNOWN;
        if (this.bluetoothAdapter == null) {
            state = BluetoothState.NOT_SUPPORTED;//如果bluetoothAdapter为空，说明不支持蓝牙
        } else if (this.bluetoothAdapter.isEnabled()) {
            state = BluetoothState.OPENED;//如果已开启
        } else if (!this.bluetoothAdapter.isEnabled()) {
            state = BluetoothState.NOT_OPENED;//如果没有开启
        }
        return state;
    }

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            switch (BleServiceManager.this.gatt == null ? BluetoothProfile.STATE_DISCONNECTED
                    : newState) {

                case BluetoothProfile.STATE_DISCONNECTED: {
                    BleServiceManager.this.disconnect();
                    BleServiceManager.this.closeGatt();
                    BleServiceManager.this.callback.onStateChanged(BleState.STATE_DISCONNECTED);
                }
                break;

                case BluetoothProfile.STATE_CONNECTED: {
                    BleServiceManager.this.gatt.discoverServices();
                    BleServiceManager.this.callback.onStateChanged(BleState.STATE_CONNECTED);
                }
                break;
            }
        }

        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            switch (status) {
                case BluetoothGatt.GATT_SUCCESS: {
                    List<BluetoothGattService> services = BleServiceManager.this.gatt.getServices();
                    if (services != null) {
                        Iterator<BluetoothGattService> iterator = services.iterator();
                        while (iterator.hasNext()) {
                            BluetoothGattService service = iterator.next();
                            BleServiceManager.this.services.put(service.getUuid().toString(), service);
                        }

                        BleServiceManager.this.callback.onStateChanged(BleState.STATE_OK);
                    } else {
                        BleServiceManager.this.callback.onStateChanged(BleState.STATE_DISCONNECTING);
                    }
                }
                break;

                case BluetoothGatt.GATT_FAILURE:
                    BleServiceManager.this.callback.onStateChanged(BleState.STATE_DISCONNECTING);
                    break;
            }
        }

        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            if (DeviceType.JUMPING == sportMode
                    || DeviceType.WALKING == sportMode) {
                // 运动次数是一直累加的.
                if (UUID.fromString(GattUuids.COUNT_CHARACTERISTIC).equals(characteristic.getUuid())) {
                    // 运动计数
                    BleServiceManager.this.exerciseCount++;
                    BleServiceManager.this.callback.onExerciseCount(BleServiceManager.this.exerciseCount);
                }
            } else if (DeviceType.RIDING == sportMode) {
                if (UUID.fromString(GattUuids.RIDING_CHARACTERISTIC).equals(characteristic.getUuid())) {
                    byte[] value = characteristic.getValue();
                    // 取出TAG+数据部分，TAG按十进制解析，数据按16进制解析
                    String data = bytesToHex(value).substring(12, 18);

                    int metricType = Integer.valueOf(data.substring(0, 2));
                    int dataValue = Integer.parseInt(data.substring(2), 16);
                    switch (metricType) {
                        case 60:
                            BleServiceManager.this.callback.onSportData(SportMetric.SPEED, dataValue);
                            break;
                        case 61:
                            BleServiceManager.this.callback.onSportData(SportMetric.TIME, dataValue);
                            break;
                        case 62:
                            BleServiceManager.this.callback.onSportData(SportMetric.DISTANCE, dataValue);
                            break;
                        case 63:
                            BleServiceManager.this.callback.onSportData(SportMetric.CALORIE, dataValue);
                            break;
                        case 64:
                            // 当前心率
                            data = data.substring(2, 4);
                            BleServiceManager.this.callback.onSportData(SportMetric.PULSE, Integer.parseInt(data, 16));
                            break;
                    }
                }
            }
        }

        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

    };

    /**
     * 扫描到的设备回调侦听
     */
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (this.scannedDevices == null || this.scannedDevices.contains(device)) {
            return;
        }

        boolean isSpecialDevice = false;
        if (this.pedometerName.equals(device.getName())
                || this.skippingName.equals(device.getName())
                || this.skippingAltName.equals(device.getName())) {
            if (DeviceType.JUMPING == sportMode) {
                isSpecialDevice = true;
            }
        }
        if (this.pedometerName.equals(device.getName())
                || this.skippingName.equals(device.getName())
                || this.skippingAltName.equals(device.getName())) {
            if (DeviceType.WALKING == sportMode) {
                isSpecialDevice = true;
            }
        }
        if (this.fitnessName.equals(device.getName())) {
            if (DeviceType.RIDING == sportMode) {
                isSpecialDevice = true;
            }
        }
        if (isSpecialDevice) {
            this.scannedDevices.add(device);

            this.callback.onDeviceFound(device.getAddress(), device.getName());
        }
    }

    /**
     * 字节转换为16进制.
     * 字符串形式
     */
    private String bytesToHex(byte[] bytes) {
        String ret = null;
        StringBuilder builder = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // 整型转换为16进制表示
                String hv = Integer.toHexString(bytes[i] & 0xFF);
                // 小于0F的就补位，为了解析
                if (hv.length() < 2) {
                    builder.append(0);
                }

                builder.append(hv);
            }
            ret = builder.toString();
        }

        return ret;
    }
}
