package com.melterex.pe_match.listener;

import com.melterex.pe_match.entity.WordLive;

import java.util.ArrayList;

/**
 * 文字直播监听器
 *
 */
public interface WordLiveListener {
	/**
	 * 直播信息列表
	 *
	 * @param wordLiveList
	 */
	void refreshListView(ArrayList<WordLive> wordLiveList);

	/**
	 * 获取信息失败
	 */
	void loadingTimeout();

}
