/*
 * Puts a loaded page of news on screen and ends the loading state that the page showed.
 */
package com.melterex.pe_match.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melterex.pe_match.adapter.NewsClassadapter;
import com.melterex.pe_match.entity.News;

import java.util.ArrayList;

/**
 * 资讯页面的界面更新
 */
public class UiUtils {

	/**
	 * 最新的资讯在前；第一条的图片显示在顶部；列表为空时显示nonce
	 */
	public static void updateUi(Context context, ArrayList<News> newsList, ListView listView, ImageView top_iv,
			String type, ImageView loading_iv, SwipeRefreshLayout refreshLayout, TextView nonce_tv) {
		// The list is sorted in place before the adapter takes it, so the caller's list is
		// reordered too.
		DateformatUtils.sortNewsList(newsList);
		listView.setAdapter(new NewsClassadapter(context, newsList, type));
		// nonce_tv is shown while the adapter has no rows.
		listView.setEmptyView(nonce_tv);
		// An empty list leaves top_iv as it was.
		if (!newsList.isEmpty()) {
			Utils.getImageLoader(context).displayImage(newsList.get(0).getImg(), top_iv);
		}
		loading_iv.setVisibility(View.GONE);
		// Stops the pull-to-refresh spinner whether or not a pull started this load.
		refreshLayout.setRefreshing(false);
	}
}
