/*
 * Holds one comment, built by its constructor or by Gson from the talk answer; id ties it to a
 * match and has no getter here.
 */
package com.melterex.pe_match.entity;

/**
 * 一条评论：头像地址、昵称、内容、时间（MM-dd HH:mm）与赛事编号
 */
public class Talk {
	private String url;
	private String nickname;
	private String content;
	private String time;
	private int id;

	public Talk(String url, String nickname, String content, String time, int id) {
		this.url = url;
		this.nickname = nickname;
		this.content = content;
		this.time = time;
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
