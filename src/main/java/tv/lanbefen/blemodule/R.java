package tv.lanbefen.blemodule;

public final class R {
	public static final class string {
		public static int app_name = 0x7f070000;
	}

	public static final class layout {
		public static int bletest_activity = 0x7f03001d;
		public static int deviceitem_listview = 0x7f03002a;
		public static int listitem_device = 0x7f030040;
		public static int main = 0x7f030043;
	}

	public static final class id {
		public static int deviceInfo_tv = 0x7f08006a;
		public static int deviceList_lv = 0x7f08004e;
		public static int device_address = 0x7f080097;
		public static int device_name = 0x7f080096;
		public static int searchDevice_btn = 0x7f08004c;
		public static int startSport_btn = 0x7f08004d;
	}

	public static final class drawable {
		public static int ic_launcher = 0x7f02008d;
		public static int icon = 0x7f02008e;
	}
}
