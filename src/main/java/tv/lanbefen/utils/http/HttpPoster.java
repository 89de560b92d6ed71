/*
 * Sends blocking HTTP POSTs, either as a UTF-8 url-encoded form or as a raw UTF-8 string body, and
 * returns a map in the same shape as the GET helper. error_code starts at -1 and becomes the HTTP
 * status, and response is set only on 200. Both methods follow one flow: build a client with 10 s
 * connect and read timeouts, attach the body, execute, then read the reply line by line into one
 * string.
 */
package tv.lanbefen.utils.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import tv.lanbefen.utils.LogUtils;

/**
 * HTTP_POST请求
 */
public class HttpPoster {
	private static final String TAG = HttpPoster.class.getSimpleName();
	private static final boolean DEBUG = true;
	/**
	 * Created on the first getInstance call. Each request builds its own client, so the instance
	 * carries no request state.
	 */
	private static HttpPoster instance;

	public static final String ERROR_CODE_KEY = "error_code";
	public static final String RESPONSE_KEY = "response";

	private static final int DEFAULT_ERROR_CODE = -1;

	public static HttpPoster getInstance() {
		if (null == instance) {
			instance = new HttpPoster();
		}
		return instance;
	}

	/**
	 * Each pair in params is url-encoded and the pairs are joined with '&', so [a=1, b=x y] is
	 * sent as a=1&b=x+y.
	 */
	public Map<String, Object> postForm(String url,List<NameValuePair> params) {
		Map<String, Object> mResultMap = new HashMap<String, Object>();
		mResultMap.put(ERROR_CODE_KEY, DEFAULT_ERROR_CODE);
		mResultMap.put(RESPONSE_KEY, null);
		LogUtils.info(DEBUG, TAG, "Request URL is :" + url);
		// A null or empty url skips the request and returns error_code -1 with a null response.
		if (!TextUtils.isEmpty(url)) {
			StringBuilder builder = new StringBuilder();
			// 设置连接超时和 Socket 超时
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = null;
			try {
				// A malformed URL is caught here and returns the defaults without any network
				// call.
				httpPost = new HttpPost(url);
			} catch (Exception e1) {
				e1.printStackTrace();
				return mResultMap;
			}
			httpPost
					.addHeader(
							"User-Agent",
							"Mozilla/5.0 (X11; Linux i686) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.66 Safari/537.36");
			HttpResponse httpResponse = null;
			try {
				// If the charset is rejected, the exception is only printed and the request
				// continues without a body.
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				// Only IOException, which includes protocol errors, is caught here. It returns the
				// defaults with error_code -1.
				httpResponse = httpClient.execute(httpPost);
			} catch (IOException e) {
				e.printStackTrace();
				return mResultMap;
			}

			int errorCode = httpResponse.getStatusLine().getStatusCode();
			// The status is recorded before the 200 check, so a non-200 reply keeps its status
			// while response stays null.
			mResultMap.put(ERROR_CODE_KEY, errorCode);
			if (errorCode != HttpStatus.SC_OK || httpResponse == null) {
				LogUtils.error(
						DEBUG,
						TAG,
						"response error ,and code is :"
								+ (httpResponse == null ? "null" : httpResponse
										.getStatusLine().getStatusCode()));
			} else {
				// 若状态码为200 ok
				// 取出回应字串
				HttpEntity entity = httpResponse.getEntity();
				BufferedReader reader = null;
				// With no entity, response becomes an empty string rather than null.
				if (entity != null) {
					InputStream content;
					try {
						content = entity.getContent();
						reader = new BufferedReader(new InputStreamReader(
								content, "UTF-8"), 8 * 1024);
						String line;
						// Line breaks are dropped, so "a\nb" becomes "ab".
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
						reader.close();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// Reached when reading fails partway. error_code already holds 200 but
						// response stays null.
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

	/**
	 * params is sent as the body exactly as given, encoded as UTF-8. StringEntity labels the body
	 * as plain text with that charset, not as a form.
	 */
	public Map<String, Object> postString(String url, String params) {
		Map<String, Object> mResultMap = new HashMap<String, Object>();
		mResultMap.put(ERROR_CODE_KEY, DEFAULT_ERROR_CODE);
		mResultMap.put(RESPONSE_KEY, null);
		LogUtils.info(DEBUG, TAG, "Request URL is :" + url);
		// A null or empty url returns the defaults without sending anything.
		if (!TextUtils.isEmpty(url)) {
			StringBuilder builder = new StringBuilder();
			// 设置连接超时和 Socket 超时
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = null;
			try {
				// A malformed URL returns the defaults before any connection is made.
				httpPost = new HttpPost(url);
			} catch (Exception e1) {
				e1.printStackTrace();
				return mResultMap;
			}
			httpPost
					.addHeader(
							"User-Agent",
							"Mozilla/5.0 (X11; Linux i686) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.66 Safari/537.36");
			HttpResponse httpResponse = null;
			try {
				// If the charset is rejected, the exception is only printed and the post is sent
				// without a body.
				httpPost.setEntity(new StringEntity(params, "UTF-8"));
			} catch (UnsupportedCharsetException e1) {
				e1.printStackTrace();
			}
			try {
				// An IOException, including a timeout after 10 s, returns error_code -1.
				httpResponse = httpClient.execute(httpPost);
			} catch (IOException e) {
				e.printStackTrace();
				return mResultMap;
			}

			int errorCode = httpResponse.getStatusLine().getStatusCode();
			// The status is stored first, so any non-200 reply leaves response null but reports
			// its status.
			mResultMap.put(ERROR_CODE_KEY, errorCode);
			if (errorCode != HttpStatus.SC_OK || httpResponse == null) {
				LogUtils.error(
						DEBUG,
						TAG,
						"response error ,and code is :"
								+ (httpResponse == null ? "null" : httpResponse
										.getStatusLine().getStatusCode()));
			} else {
				// 若状态码为200 ok
				// 取出回应字串
				HttpEntity entity = httpResponse.getEntity();
				BufferedReader reader = null;
				// A missing entity yields an empty-string response on status 200.
				if (entity != null) {
					InputStream content;
					try {
						content = entity.getContent();
						reader = new BufferedReader(new InputStreamReader(
								content, "UTF-8"), 8 * 1024);
						String line;
						// readLine drops the line breaks, so a multi-line body is flattened into
						// one string.
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
						reader.close();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// If reading fails partway, error_code is already 200 while response stays
						// null.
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
