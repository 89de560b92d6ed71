package tv.lanbefen.phone.bean;

/**
 * A rope found by the Bluetooth scan, as listed on the jumping screen.
 */
public class DeviceItem {
	public String name;
	public String mac_address;
}
