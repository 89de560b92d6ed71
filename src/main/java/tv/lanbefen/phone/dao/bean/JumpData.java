/*
 * Plain row record mapped by @Table to the JumpData table, with id as the @Id key column. It holds
 * a user id, duration, calorie and count values and an upload date string. Each field is public
 * and also has a getter and setter that neither checks nor converts.
 */
package tv.lanbefen.phone.dao.bean;

import tv.lanbefen.db.annotation.Id;
import tv.lanbefen.db.annotation.Table;

@Table(name = "JumpData")
public class JumpData {
	@Id(column = "id")
	public long id;
	public int userId;// 用户ID
	public int totalTime;// 持续时间
	public int calorie;// 卡路里
	public int frequency;// 次数
	/**
	 * uploadDate is a String, so no date format is enforced here.
	 */
	public String uploadDate;// 上传日期

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}

	public String getUploadDate() {
		return uploadDate;
	}

}
