package tv.lanbefen.netmodule.bean;

/**
 * Login with the id and access token of a Baidu account.
 */
public class BaiduLoginRequest {
	public String baiduId;
	public String accessToken;
}
