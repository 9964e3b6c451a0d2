package com.melterex.pe_match.adapter.animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Wraps a list adapter: each row slides in from the bottom of the list the first time it is shown.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {
	private static final long DURATION = 300;
	private BaseAdapter adapter;
	private ListView listView;
	/**
	 * Rows up to this position have slid in once and are shown still from then on.
	 */
	private int lastAnimatedPosition = -1;

	public SwingBottomInAnimationAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The list whose height the rows slide in from.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = adapter.getView(position, convertView, parent);
		if (position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			ObjectAnimator.ofFloat(view, "translationY", listView.getHeight(), 0).setDuration(DURATION).start();
		}
		return view;
	}
}
