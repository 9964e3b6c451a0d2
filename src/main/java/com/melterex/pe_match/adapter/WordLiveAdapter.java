package com.melterex.pe_match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.entity.WordLive;

import java.util.ArrayList;

/**
 * 文字直播列表：时间与内容。
 * The context is used only when a row is drawn: the polling of WordLiveFragment can deliver one
 * more list after the fragment has left its activity, and that list is never drawn.
 */
public class WordLiveAdapter extends BaseAdapter {
	private ArrayList<WordLive> list;
	private Context context;

	public WordLiveAdapter(ArrayList<WordLive> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public WordLive getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_word_live, parent, false);
		((TextView) view.findViewById(R.id.time)).setText(getItem(position).getTime());
		((TextView) view.findViewById(R.id.content)).setText(getItem(position).getContent());
		return view;
	}
}
