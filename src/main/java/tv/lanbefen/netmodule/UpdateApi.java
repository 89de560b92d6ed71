/*
 * Asks the server for the newest phone app version with a GET to /update/phone, appending the
 * installed version code as a query parameter, and parses the answer as a CheckUpdateResult.
 */
package tv.lanbefen.netmodule;

import java.util.Map;

import tv.lanbefen.netmodule.bean.CheckUpdateResult;

/**
 * App updates.
 */
public class UpdateApi extends BaseApi {
	private static UpdateApi instance;

	public static UpdateApi getInstance() {
		if (null == instance) {
			instance = new UpdateApi();
		}
		return instance;
	}

	/** Sends the installed version code; response: CheckUpdateResult */
	public Map<String, Object> checkForPhone(int versionCode) {
		return get("/update/phone?versionCode=" + versionCode, CheckUpdateResult.class);
	}
}
