package tv.lanbefen.netmodule.bean;

/**
 * Values of the asked meta data ids, as text.
 */
public class GetUserInfoResult {
	public UserInfo[] result;

	public static class UserInfo {
		public int metaDataId;
		public String value;
	}
}
