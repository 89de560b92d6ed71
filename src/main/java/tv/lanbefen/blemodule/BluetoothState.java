package tv.lanbefen.blemodule;

/**
 * 蓝牙状态
 *
 */
public enum BluetoothState {
    UNKNOWN(0), NOT_SUPPORTED(1), OPENED(2), NOT_OPENED(3);
    private final int value;

    public int getValue() {
        return this.value;
    }

    private BluetoothState(int value) {
        this.value = value;
    }
}
