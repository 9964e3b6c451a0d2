/*
 * Holder for one highlight video, filled by Gson from the video answer.
 */
package com.melterex.pe_match.entity;

/**
 * 精彩视频：标题与播放地址
 */
public class Video {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
