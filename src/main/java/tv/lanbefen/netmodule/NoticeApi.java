/*
 * Wraps the push-binding endpoint: bindPushNotice posts a BindPushRequest as JSON to
 * /notice/bindPush through BaseApi and parses the answer as a BaseResult.
 */
package tv.lanbefen.netmodule;

import java.util.Map;

import tv.lanbefen.netmodule.bean.BaseResult;
import tv.lanbefen.netmodule.bean.BindPushRequest;

/**
 * Push notices.
 */
public class NoticeApi extends BaseApi {
	private static NoticeApi instance;

	public static NoticeApi getInstance() {
		if (null == instance) {
			instance = new NoticeApi();
		}
		return instance;
	}

	/** response: BaseResult */
	public Map<String, Object> bindPushNotice(BindPushRequest request) {
		return post("/notice/bindPush", request, BaseResult.class);
	}
}
