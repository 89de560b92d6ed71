/*
 * Wraps the user and character endpoints. Each is a JSON POST through BaseApi.post to a path under
 * /user, and the answer is parsed into the result class named in that method's comment. The calls
 * are independent: none needs another to run first, and no state is kept between them.
 */
package tv.lanbefen.netmodule;

import java.util.Map;

import tv.lanbefen.netmodule.bean.BaiduLoginRequest;
import tv.lanbefen.netmodule.bean.BaiduLoginResult;
import tv.lanbefen.netmodule.bean.BaseResult;
import tv.lanbefen.netmodule.bean.BindEmailRequest;
import tv.lanbefen.netmodule.bean.GetUserInfoRequest;
import tv.lanbefen.netmodule.bean.GetUserInfoResult;
import tv.lanbefen.netmodule.bean.RoleUpdateRequest;
import tv.lanbefen.netmodule.bean.RoleUpdateResult;
import tv.lanbefen.netmodule.bean.UserCreateRequest;
import tv.lanbefen.netmodule.bean.UserCreateResult;

/**
 * Users and their characters.
 */
public class ServerApi extends BaseApi {
	private static ServerApi instance;

	/**
	 * Created on the first call and then shared by every later caller.
	 */
	public static ServerApi getInstance() {
		if (null == instance) {
			instance = new ServerApi();
		}
		return instance;
	}

	/** response: UserCreateResult */
	public Map<String, Object> createUser(UserCreateRequest request) {
		// The typed username and password go out as the JSON body; UserCreateResult carries errno
		// and the new userId.
		return post("/user/create", request, UserCreateResult.class);
	}

	/** response: BaiduLoginResult */
	public Map<String, Object> loginByBaidu(BaiduLoginRequest request) {
		return post("/user/loginByBaidu", request, BaiduLoginResult.class);
	}

	/** response: GetUserInfoResult */
	public Map<String, Object> getUserInfo(GetUserInfoRequest request) {
		return post("/user/info", request, GetUserInfoResult.class);
	}

	/** response: BaseResult */
	public Map<String, Object> bindEmail(BindEmailRequest request) {
		return post("/user/bindEmail", request, BaseResult.class);
	}

	/** response: RoleUpdateResult */
	public Map<String, Object> updateRole(RoleUpdateRequest request) {
		return post("/user/updateRole", request, RoleUpdateResult.class);
	}
}
