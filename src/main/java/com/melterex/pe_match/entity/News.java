/*
 * Plain holder that Gson fills from the news answer; it has no setters or constructor, so only
 * parsing sets its fields.
 */
package com.melterex.pe_match.entity;

/**
 * 资讯：标题、发布时间（yyyy-MM-dd HH:mm:ss）与图片
 */
public class News {
	private String title;
	private String date;
	private String img;

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getImg() {
		return img;
	}
}
