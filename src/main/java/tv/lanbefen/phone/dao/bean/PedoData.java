/*
 * Plain row record mapped by @Table to the PedoData table, with id as the @Id key column. It holds
 * a user id, duration, calorie, distance and step count plus an upload date string. Every field is
 * public and has a getter and setter that store or return it as is.
 */
package tv.lanbefen.phone.dao.bean;

import tv.lanbefen.db.annotation.Id;
import tv.lanbefen.db.annotation.Table;

@Table(name = "PedoData")
public class PedoData {
	@Id(column = "id")
	public long id;
	public int userId;// 用户ID
	public int totalTime;// 持续时间
	public int calorie;// 卡路里
	/**
	 * distance is the only float measure here; calorie, steps and totalTime are int and hold whole
	 * values only.
	 */
	public float distance;// 距离
	public int steps;// 步数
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

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getDistance() {
		return distance;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getSteps() {
		return steps;
	}

	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}

	public String getUploadDate() {
		return uploadDate;
	}
}
