package com.melterex.pe_match.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.entity.Match;
import com.melterex.pe_match.utils.DBUtils;
import com.melterex.pe_match.utils.DateformatUtils;
import com.melterex.pe_match.utils.Utils;

import java.util.ArrayList;

/**
 * 赛事列表：球队、比分、队徽、开始时间、是否已开始与是否已收藏。
 * It shows the list it is given, so refilling that list and calling notifyDataSetChanged redraws
 * it. The collected ids are read when it is built and on each notifyDataSetChanged.
 */
public class Matchadapter extends ArrayAdapter<Match> {
	private ArrayList<Integer> idList;

	/**
	 * A list that is still null (a rebuild before the first answer) shows no rows.
	 */
	public Matchadapter(Context context, ArrayList<Match> matchList) {
		super(context, R.layout.item_match, R.id.teamone, matchList != null ? matchList : new ArrayList<Match>());
		// queryId refills one shared list on every call, so this adapter keeps a copy.
		idList = new ArrayList<Integer>(DBUtils.queryId());
	}

	@Override
	public void notifyDataSetChanged() {
		idList = new ArrayList<Integer>(DBUtils.queryId());
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Match match = getItem(position);
		((TextView) view.findViewById(R.id.teamone)).setText(match.getTeamOne());
		((TextView) view.findViewById(R.id.teamtwo)).setText(match.getTeamTwo());
		((TextView) view.findViewById(R.id.scoreone)).setText(match.getScoreOne());
		((TextView) view.findViewById(R.id.scoretwo)).setText(match.getScoreTwo());
		((TextView) view.findViewById(R.id.starttime)).setText(DateformatUtils.timePick(match.getStartTime()));
		((TextView) view.findViewById(R.id.status)).setText(DateformatUtils.compareTime(match.getStartTime()) == 0 ? "已开始" : "未开始");
		((ImageView) view.findViewById(R.id.collect)).setImageResource(idList.contains(match.getId())
				? R.drawable.ic_match_detail_attention_p : R.drawable.ic_match_detail_attention_n);
		Utils.getImageLoader(getContext()).displayImage(match.getImg1(), (ImageView) view.findViewById(R.id.img1));
		Utils.getImageLoader(getContext()).displayImage(match.getImg2(), (ImageView) view.findViewById(R.id.img2));
		return view;
	}
}
