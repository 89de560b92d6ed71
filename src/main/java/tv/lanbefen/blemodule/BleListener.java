package tv.lanbefen.blemodule;

/**
 * 蓝牙的回调侦听
 */
public abstract class BleListener {
    public abstract void onDeviceFound(String macAddress, String deviceName);

    public void onExerciseCount(int exerciseCount) {
    }

    public abstract void onStateChanged(BleState state);

    public void onSportData(SportMetric sportMetric, int data) {
    }


}
