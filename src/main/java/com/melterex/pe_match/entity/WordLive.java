/*
 * Holder for one line of text commentary, filled by Gson from the wordlive answer.
 */
package com.melterex.pe_match.entity;

/**
 * 文字直播的一条：时间（MM-dd HH:mm）与内容
 */
public class WordLive {
	private String time;
	private String content;

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
