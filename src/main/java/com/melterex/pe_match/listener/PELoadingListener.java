/*
 * Callback pair for a Petype list request: refreshListView receives the fetched list, and
 * loadingTimeout reports that the request failed.
 */
package com.melterex.pe_match.listener;

import com.melterex.pe_match.entity.Petype;

import java.util.ArrayList;

public interface PELoadingListener {
	/**
	 * PE信息列表
	 * 
	 * @param petypeList
	 *            PE信息列表
	 */
	void refreshListView(ArrayList<Petype> petypeList);

	/**
	 * 获取信息失败
	 */
	void loadingTimeout();
}
