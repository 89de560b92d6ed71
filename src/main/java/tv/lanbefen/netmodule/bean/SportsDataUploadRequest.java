package tv.lanbefen.netmodule.bean;

import java.util.List;

/**
 * One uploaded workout, with the fields of the local SportsDataDBBean row it is made from (its
 * id and string forms are left out when sent).
 */
public class SportsDataUploadRequest {
	public int userId;// 用户ID
	public int characterId;// 人偶ID
	public int deviceId;// 设备ID
	public int totalTime;// 持续时间
	public float calorie;// 卡路里
	public int frequency;// 次数
	public float averageSpeed;// 平均速度
	public float totalMileage;// 总里程
	public String uploadDate;// 上传日期
	public int source;// 数据来源
	public List<Extra> extra;
	public List<Location> locations;
}
