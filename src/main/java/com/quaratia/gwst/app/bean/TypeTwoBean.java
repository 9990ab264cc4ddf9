/*
 * A Serializable holder of an int tid, a title and a count; count is a String, so it cannot be
 * used in arithmetic until parsed, while tid defaults to 0.
 */
package com.quaratia.gwst.app.bean;

import java.io.Serializable;

public class TypeTwoBean implements Serializable {

	private int tid;
	private String title;
	private String count;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
