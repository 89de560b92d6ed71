/*
 * Wraps the medal endpoint: getMedalInfo posts the request as JSON to /medal/info through BaseApi,
 * and the returned map holds a GetMedalResult under response.
 */
package tv.lanbefen.netmodule;

import java.util.Map;

import tv.lanbefen.netmodule.bean.GetMedalRequest;
import tv.lanbefen.netmodule.bean.GetMedalResult;

/**
 * Medals.
 */
public class MedalApi extends BaseApi {
	private static MedalApi instance;

	/**
	 * Created on the first call and shared by later callers.
	 */
	public static MedalApi getInstance() {
		if (null == instance) {
			instance = new MedalApi();
		}
		return instance;
	}

	/** response: GetMedalResult */
	public Map<String, Object> getMedalInfo(GetMedalRequest request) {
		return post("/medal/info", request, GetMedalResult.class);
	}
}
