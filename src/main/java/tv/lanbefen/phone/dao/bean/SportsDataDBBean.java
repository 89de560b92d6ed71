/*
 * Row record for the SportsData table, keyed by the boxed Long id marked @Id. It carries
 * per-session measures plus two parallel forms of detail data: the stored strings extraStr and
 * locationStr, and the in-memory lists extra and locations. getGps and setGps are the only
 * accessors for the locations list, and the extra list is reached only through its public field.
 */
package tv.lanbefen.phone.dao.bean;

import java.util.List;

import tv.lanbefen.db.annotation.Id;
import tv.lanbefen.db.annotation.Table;
import tv.lanbefen.netmodule.bean.Extra;
import tv.lanbefen.netmodule.bean.Location;

@Table(name = "SportsData")
public class SportsDataDBBean {
	/**
	 * id is a boxed Long, so it can hold null, while the getter and setter work with a primitive
	 * long.
	 */
	@Id
	public Long id; // 本地数据库ID
	public int userId;// 用户ID
	public int characterId;// 人偶ID
	public int deviceId;// 设备ID
	public int totalTime;// 持续时间
	/**
	 * calorie is a float here, unlike the int calorie fields of the JumpData and PedoData records.
	 */
	public float calorie;// 卡路里
	public int frequency;// 次数
	public float averageSpeed;// 平均速度
	public float totalMileage;// 总里程
	public String uploadDate;// 上传日期
	/**
	 * These string forms are what the database stores; the extra and locations lists are not
	 * stored, so a track is saved in locationStr and read back into locations for the upload.
	 */
	public String extraStr;// 额外数据字符串
	public String locationStr;// GPS坐标字符串
	public int source;// 数据来源

	/**
	 * extra has no getter or setter, so code reaches it only through this public field.
	 */
	public List<Extra> extra;

	public List<Location> locations;

	/**
	 * Unboxes id, so calling this while id is null throws NullPointerException.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getCharacterId() {
		return characterId;
	}

	public void setCharacterId(int characterId) {
		this.characterId = characterId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public float getCalorie() {
		return calorie;
	}

	public void setCalorie(float calorie) {
		this.calorie = calorie;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public float getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public float getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(float totalMileage) {
		this.totalMileage = totalMileage;
	}

	public String getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}

	public String getExtraStr() {
		return extraStr;
	}

	public void setExtraStr(String extraStr) {
		this.extraStr = extraStr;
	}

	public String getLocationStr() {
		return locationStr;
	}

	public void setLocationStr(String locationStr) {
		this.locationStr = locationStr;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	/**
	 * Returns the locations list under the name gps; no accessor is named after the field itself.
	 */
	public List<Location> getGps() {
		return locations;
	}

	/**
	 * Keeps the caller's list reference, so later changes made to that list show up in this bean.
	 */
	public void setGps(List<Location> gps) {
		this.locations = gps;
	}

}
