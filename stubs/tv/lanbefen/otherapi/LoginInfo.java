/*
 * Stand-in for the Baidu sign-in's LoginInfo: the signed-in account id and its access token.
 */
package tv.lanbefen.otherapi;

public class LoginInfo {

	public String userId;
	public String accessToken;

	LoginInfo(String userId, String accessToken) {
		this.userId = userId;
		this.accessToken = accessToken;
	}
}
