/*
 * Carries an access token together with a list of SportsDataDBBean records in one object.
 */
package tv.lanbefen.phone.dao.bean;

import java.util.List;

public class SportsDataDBListBean {
	public String accessToken;
	public List<SportsDataDBBean> datas;// 运动数据
}
