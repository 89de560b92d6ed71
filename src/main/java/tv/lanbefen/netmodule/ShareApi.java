/*
 * Wraps the share report: share posts a ShareSuccessRequest as JSON to /share/success through
 * BaseApi, and the answer is parsed as a BaseResult.
 */
package tv.lanbefen.netmodule;

import java.util.Map;

import tv.lanbefen.netmodule.bean.BaseResult;
import tv.lanbefen.netmodule.bean.ShareSuccessRequest;

/**
 * Shares.
 */
public class ShareApi extends BaseApi {
	private static ShareApi instance;

	public static ShareApi getInstance() {
		if (null == instance) {
			instance = new ShareApi();
		}
		return instance;
	}

	/** response: BaseResult */
	public Map<String, Object> share(ShareSuccessRequest request) {
		return post("/share/success", request, BaseResult.class);
	}
}
