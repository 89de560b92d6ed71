/*
 * Stand-in for the Baidu sign-in's LoginListener: the outcome of ThirdPartyLogin.start().
 */
package tv.lanbefen.otherapi;

public interface LoginListener {

	void onLoginSuccess(LoginInfo loginInfo);

	void onLoginFailed();
}
