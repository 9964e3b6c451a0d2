/*
 * Holder for one event type, filled by Gson from the server's answer.
 */
package com.melterex.pe_match.entity;

/**
 * 赛事类型：名称与图片
 */
public class Petype {
	private String type;
	private String img;

	public String getType() {
		return type;
	}

	public String getImg() {
		return img;
	}
}
