/*
 * Fills the comment list from item_talk: each row shows one Talk's nickname, text, time and
 * avatar. The raw time string goes through DateformatUtils.timePick_talk before it is shown.
 */
package com.melterex.pe_match.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.entity.Talk;
import com.melterex.pe_match.utils.DateformatUtils;
import com.melterex.pe_match.utils.Utils;

import java.util.ArrayList;

/**
 * 评论列表：头像、昵称、内容与发表时间（几分钟前）
 */
public class TalkAdapter extends ArrayAdapter<Talk> {

	public TalkAdapter(Context context, ArrayList<Talk> list) {
		super(context, R.layout.item_talk, R.id.content, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Talk talk = getItem(position);
		((TextView) view.findViewById(R.id.nickname)).setText(talk.getNickname());
		((TextView) view.findViewById(R.id.content)).setText(talk.getContent());
		((TextView) view.findViewById(R.id.time)).setText(DateformatUtils.timePick_talk(talk.getTime()));
		// The avatar is loaded by its URL through the cached loader from Utils, not through
		// HttpUtils.loadHeadImageView.
		Utils.getImageLoader(getContext()).displayImage(talk.getUrl(), (ImageView) view.findViewById(R.id.headPhoto));
		return view;
	}
}
