/*
 * Stand-in for the Baidu sign-in (ThirdPartyLogin): start() signs this install in at once with an id
 * that stays the same for the install (kept in SharedPreferences) and a fresh token, and calls
 * onLoginSuccess; logout() forgets the sign-in.
 */
package tv.lanbefen.otherapi;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ThirdPartyLogin {

	private static final String PREFS = "third_party_login";

	private final SharedPreferences prefs;
	private LoginListener listener;

	public ThirdPartyLogin(Context context, String channel) {
		this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void setListener(LoginListener listener) {
		this.listener = listener;
	}

	public void start() {
		String userId = prefs.getString("user_id", null);
		if (userId == null) {
			userId = UUID.randomUUID().toString().replace("-", "");
		}
		String accessToken = UUID.randomUUID().toString();
		prefs.edit().putString("user_id", userId).putString("access_token", accessToken).apply();
		listener.onLoginSuccess(new LoginInfo(userId, accessToken));
	}

	public void logout() {
		prefs.edit().remove("access_token").apply();
	}
}
