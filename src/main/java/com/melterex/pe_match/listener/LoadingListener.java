package com.melterex.pe_match.listener;

import java.util.ArrayList;

/**
 * 获取服务器数据监听器
 *
 * @param <T>
 */
public interface LoadingListener<T> {
	/**
	 * 图片视频头条列表
	 *
	 * @param list
	 */
	void refreshListView(ArrayList<T> list);

	/**
	 * 获取信息失败
	 */
	void loadingTimeout();
}
