/*
 * Lists highlight videos from item_video, with one row per Video; a row shows only the title, and
 * the item keeps its play address.
 */
package com.melterex.pe_match.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.entity.Video;

import java.util.ArrayList;

/**
 * 精彩视频列表：视频标题
 */
public class VideoAdapter extends ArrayAdapter<Video> {

	public VideoAdapter(Context context, ArrayList<Video> list) {
		super(context, R.layout.item_video, R.id.title, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates or reuses the row; setText then writes the title over the
		// toString() text the base class put into R.id.title.
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(R.id.title)).setText(getItem(position).getTitle());
		return view;
	}
}
