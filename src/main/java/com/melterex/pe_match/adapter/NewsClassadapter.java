/*
 * Fills the news list from item_news: each row shows one News item's title and date, plus a type
 * label that is given once for the whole list.
 */
package com.melterex.pe_match.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.entity.News;

import java.util.ArrayList;

/**
 * 资讯列表：标题、发布时间与资讯类型
 */
public class NewsClassadapter extends ArrayAdapter<News> {
	private String type;

	public NewsClassadapter(Context context, ArrayList<News> newsList, String type) {
		// R.id.title is the TextView the base ArrayAdapter would fill with the item's toString();
		// getView writes the title over it.
		super(context, R.layout.item_news, R.id.title, newsList);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates item_news or reuses convertView, so only the texts need setting
		// here.
		View view = super.getView(position, convertView, parent);
		News news = getItem(position);
		((TextView) view.findViewById(R.id.title)).setText(news.getTitle());
		((TextView) view.findViewById(R.id.date)).setText(news.getDate());
		((TextView) view.findViewById(R.id.type)).setText(type);
		return view;
	}
}
