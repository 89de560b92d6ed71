package tv.lanbefen.blemodule;

/**
 * 状态定义
 */
public enum BleState {
    STATE_CONNECTED(0),
    STATE_CONNECTING(1),
    STATE_DISCONNECTED(2),
    STATE_REMOVE(3),
    STATE_OK(4),
    STATE_DISCONNECTING(5),
    SERVICEFAIL(101),
    MACADDRESS_INVALID(102);

    private final int value;

    public int getValue() {
        return this.value;
    }

    private BleState(int value) {
        this.value = value;
    }
}
