package tv.lanbefen.netmodule;

import com.google.gson.Gson;

import java.util.Map;

import tv.lanbefen.utils.http.HttpGetter;
import tv.lanbefen.utils.http.HttpPoster;

/**
 * Shared part of the server APIs: the server address and the JSON round trip. Every call returns
 * the map of HttpPoster/HttpGetter with "response" turned from the JSON text into the result bean
 * (null when the call failed).
 */
public class BaseApi {
	/**
	 * The server address, the one place it is set. Loopback by default; the system property
	 * lanbefen.server (e.g. -Dlanbefen.server=http://127.0.0.1:8088) or an assignment changes it.
	 */
	public static String serverUrl = System.getProperty("lanbefen.server", "http://127.0.0.1:8088");

	protected final Gson gson = new Gson();

	protected Map<String, Object> post(String path, Object request, Class<?> resultClass) {
		return post(path, gson.toJson(request), resultClass);
	}

	protected Map<String, Object> post(String path, String json, Class<?> resultClass) {
		return parse(HttpPoster.getInstance().postString(serverUrl + path, json), resultClass);
	}

	protected Map<String, Object> get(String path, Class<?> resultClass) {
		return parse(HttpGetter.getInstance().get(serverUrl + path), resultClass);
	}

	private Map<String, Object> parse(Map<String, Object> result, Class<?> resultClass) {
		String text = (String) result.get(HttpPoster.RESPONSE_KEY);
		result.put(HttpPoster.RESPONSE_KEY, text == null ? null : gson.fromJson(text, resultClass));
		return result;
	}
}
