/*
 * Wraps the sport endpoints for sport types, workout upload and workout query. All three are JSON
 * POSTs through BaseApi, and each answer is parsed into the result class named in that method's
 * comment.
 */
package tv.lanbefen.netmodule;

import java.util.Map;

import tv.lanbefen.netmodule.bean.GetSportTypeRequest;
import tv.lanbefen.netmodule.bean.GetSportTypeResult;
import tv.lanbefen.netmodule.bean.SportsDataQueryRequest;
import tv.lanbefen.netmodule.bean.SportsDataQueryResult;
import tv.lanbefen.netmodule.bean.SportsDataUploadResult;

/**
 * Sport types and workout data.
 */
public class SportsApi extends BaseApi {
	private static SportsApi instance;

	public static SportsApi getInstance() {
		if (null == instance) {
			instance = new SportsApi();
		}
		return instance;
	}

	/** response: GetSportTypeResult */
	public Map<String, Object> getSportTypes(GetSportTypeRequest request) {
		return post("/sports/types", request, GetSportTypeResult.class);
	}

	/** json is the {accessToken, datas} list the caller built; response: SportsDataUploadResult */
	public Map<String, Object> uploadData(String json) {
		// Unlike the other calls, this one sends the caller's JSON text unchanged through the
		// String overload of post, so no bean is serialized here.
		return post("/sports/upload", json, SportsDataUploadResult.class);
	}

	/** response: SportsDataQueryResult */
	public Map<String, Object> queryData(SportsDataQueryRequest request) {
		return post("/sports/query", request, SportsDataQueryResult.class);
	}
}
