package tv.lanbefen.blemodule;

/**
 * GATT UUIDs of the ropes and bikes, written lower-case as UUID.toString() writes them: the
 * discovered services are looked up by that text.
 */
public final class GattUuids {
    // 计数（跳绳、计步）
    public static final String COUNT_SERVICE = "0000ffa0-0000-1000-8000-00805f9b34fb";
    public static final String COUNT_CHARACTERISTIC = "0000ffa1-0000-1000-8000-00805f9b34fb";
    // 骑行
    public static final String RIDING_SERVICE = "0000ffb0-0000-1000-8000-00805f9b34fb";
    public static final String RIDING_CHARACTERISTIC = "0000ffb1-0000-1000-8000-00805f9b34fb";
    // Client Characteristic Configuration (0x2902)
    public static final String NOTIFY_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";
}
