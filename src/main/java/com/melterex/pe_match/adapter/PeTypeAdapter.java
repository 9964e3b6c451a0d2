/*
 * Fills a grid of event types from item_petype: each cell shows one Petype's name and loads its
 * picture through the shared image loader.
 */
package com.melterex.pe_match.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.entity.Petype;
import com.melterex.pe_match.utils.Utils;

import java.util.ArrayList;

/**
 * 赛事类型的网格：名称与图片
 */
public class PeTypeAdapter extends ArrayAdapter<Petype> {

	public PeTypeAdapter(Context context, ArrayList<Petype> list) {
		// R.id.type is the TextView the base class would fill with toString(); getView sets the
		// type name into it instead.
		super(context, R.layout.item_petype, R.id.type, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Petype petype = getItem(position);
		((TextView) view.findViewById(R.id.type)).setText(petype.getType());
		// The loader fetches the image away from the main thread and puts it into img1 when it is
		// ready.
		Utils.getImageLoader(getContext()).displayImage(petype.getImg(), (ImageView) view.findViewById(R.id.img1));
		return view;
	}
}
