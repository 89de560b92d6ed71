/*
 * Issues a blocking HTTP GET and returns the outcome as a map instead of throwing. The map starts
 * with error_code -1 and response null. error_code becomes the HTTP status once one arrives, and
 * response is filled only on status 200, with the body decoded as UTF-8. A malformed URL or a
 * network error returns the defaults, so callers check error_code first.
 */
package tv.lanbefen.utils.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import tv.lanbefen.utils.LogUtils;

/**
 * HTTP_GET请求
 */
public class HttpGetter {
	private static final String TAG = HttpGetter.class.getSimpleName();
	private static final boolean DEBUG = true;
	/**
	 * Created on the first getInstance call. It holds no request state, because each call builds
	 * its own client.
	 */
	private static HttpGetter instance;
	public static final String ERROR_CODE_KEY = "error_code";
	public static final String RESPONSE_KEY = "response";
	private static final int DEFAULT_ERROR_CODE = -1;

	public static HttpGetter getInstance() {
		if (null == instance) {
			instance = new HttpGetter();
		}
		return instance;
	}

	public Map<String, Object> get(String url) {
		Map<String, Object> mResultMap = new HashMap<String, Object>();
		mResultMap.put(ERROR_CODE_KEY, DEFAULT_ERROR_CODE);
		mResultMap.put(RESPONSE_KEY, null);
		LogUtils.info(DEBUG, TAG, "Request URL is :" + url);
		// A null or empty url skips the request and returns the defaults unchanged.
		if (!TextUtils.isEmpty(url)) {
			StringBuilder builder = new StringBuilder();
			/* 建立HTTP Get联机 */
			HttpGet httpRequest = null;

			/* 设置网络连接时限10s */
			HttpParams httpParams = new BasicHttpParams();
			// Both the connect and the read timeout are 10000 ms, applied to a fresh client on
			// every call.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			try {
				// HttpGet rejects a malformed URI with IllegalArgumentException, which is turned
				// into the default result.
				httpRequest = new HttpGet(url);
			} catch (IllegalArgumentException e1) {
				LogUtils.error(DEBUG, TAG, e1.getMessage() + "");
				e1.printStackTrace();
				return mResultMap;
			}
			httpRequest
					.addHeader(
							"User-Agent",
							"Mozilla/5.0 (X11; Linux i686) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.66 Safari/537.36");
			HttpResponse httpResponse;
			try {
				httpResponse = httpClient.execute(httpRequest);
			} catch (ClientProtocolException e) {

				e.printStackTrace();
				return mResultMap;
			} catch (IOException e) {
				e.printStackTrace();
				return mResultMap;
			} catch (Exception e) {
				e.printStackTrace();
				return mResultMap;
			}

			int errorCode = httpResponse.getStatusLine().getStatusCode();
			// The status is recorded before the 200 check, so a non-200 reply reports its status
			// with response still null.
			mResultMap.put(ERROR_CODE_KEY, errorCode);
			if (errorCode != HttpStatus.SC_OK || httpResponse == null) {

				LogUtils.error(
						DEBUG,
						TAG,
						"response error ,and code is :"
								+ (httpResponse == null ? "null" : httpResponse
										.getStatusLine().getStatusCode()));

			} else {
				/* 若状态码为200 ok */
				/* 取出回应字串 */
				HttpEntity entity = httpResponse.getEntity();
				BufferedReader reader = null;
				// With no entity, nothing is appended and response becomes an empty string rather
				// than null.
				if (entity != null) {
					InputStream content;
					try {
						content = entity.getContent();
						reader = new BufferedReader(new InputStreamReader(
								content, "UTF-8"), 8 * 1024);
						String line;
						// readLine strips line breaks, so the lines are joined with no separator:
						// a body of "a\nb" becomes "ab".
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
						reader.close();
					} catch (UnsupportedEncodingException e) {
						// When reading fails partway, error_code already holds 200 but response
						// stays null, so callers must check both keys.
						e.printStackTrace();
						return mResultMap;
					} catch (IllegalStateException e) {
						e.printStackTrace();
						return mResultMap;
					} catch (IOException e) {
						e.printStackTrace();
						return mResultMap;
					} catch (Exception e1) {
						e1.printStackTrace();
						return mResultMap;
					}

				}

				LogUtils.info(DEBUG, TAG,
						"request server and revice :" + builder.toString());
				mResultMap.put(RESPONSE_KEY, builder.toString());
			}
		}
		return mResultMap;
	}

}
