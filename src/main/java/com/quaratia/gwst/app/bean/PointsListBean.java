/*
 * Pairs a createTime with a points value. Both are strings, so totals over several rows need
 * parsing.
 */
package com.quaratia.gwst.app.bean;

public class PointsListBean {

	private String createTime;
	private String points;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
