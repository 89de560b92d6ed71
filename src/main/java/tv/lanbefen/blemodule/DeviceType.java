package tv.lanbefen.blemodule;

/**
 * 运动设备类型
 */
public enum DeviceType {
    JUMPING(1),
    WALKING(2),
    RUNING(3),
    RIDING(4);

    private final int value;

    public int getValue() {
        return this.value;
    }

    private DeviceType(int type) {
        this.value = type;
    }
}
