/*
 * Feeds a ViewPager from a list of fragments it is handed: page n is element n of the list, and
 * the page count is the list's size.
 */
package com.melterex.pe_match.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的页面适配器，页面顺序即列表顺序
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		// The caller's list is held as it is, so the pages follow whatever that list holds.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
