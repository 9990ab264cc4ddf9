package com.quaratia.gwst.app.bean;

import java.io.Serializable;

/**
 * Holds four strings and implements Serializable, so default Java serialization writes all four.
 * With no serialVersionUID declared, adding or removing a field changes the computed one.
 */
public class MyCodeBean implements Serializable {

	private String title;
	private String words;
	private String link;
	private String img;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
