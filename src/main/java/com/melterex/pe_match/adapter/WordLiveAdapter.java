package com.melterex.pe_match.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.entity.WordLive;

import java.util.ArrayList;

/**
 * 文字直播列表：时间与内容
 */
public class WordLiveAdapter extends ArrayAdapter<WordLive> {

	public WordLiveAdapter(ArrayList<WordLive> list, Context context) {
		super(context, R.layout.item_word_live, R.id.content, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		WordLive wordLive = getItem(position);
		((TextView) view.findViewById(R.id.time)).setText(wordLive.getTime());
		((TextView) view.findViewById(R.id.content)).setText(wordLive.getContent());
		return view;
	}
}
