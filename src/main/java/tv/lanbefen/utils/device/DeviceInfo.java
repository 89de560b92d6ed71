/*
 * Collects build and hardware identifiers into static fields that init fills, so callers must run
 * init before reading them. The hardware address comes from the first line of a sysfs file, read
 * by a helper that yields an empty string when the file is missing or cannot be read.
 */
package tv.lanbefen.utils.device;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息
 */
public class DeviceInfo {
	public static String model;
	public static String osVersion;
	public static String deviceId;
	public static int sdkInt;
	public static String macAddress;
	public static String buildDisplay;
	
	public static void init() {
		model = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		buildDisplay = Build.DISPLAY;
		sdkInt = Build.VERSION.SDK_INT;
		macAddress = readFirstLine("/sys/class/net/eth0/address");
		// readFirstLine returns null for an empty file, so both null and empty trigger the
		// fallback to the first line of /proc/version.
		if (macAddress==null||macAddress.equals("")) {
			macAddress = readFirstLine("/proc/version");
		}
	}

	public static String readFirstLine(String path) {
		String res = "";
		if(!new File(path).exists())
			return res;
		try {
			BufferedReader br = new BufferedReader(
					new FileReader(path), 32);
			try {
				res = br.readLine();
			} finally {
				br.close();
			}
		} catch (IOException e) {
			res = "";
		}
		return res;
	}
}
