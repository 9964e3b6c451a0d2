/*
 * Shows a pull-to-refresh list of videos fetched over HTTP for a given id, and opens a player
 * activity for the tapped row. loadingData stores the id in m_id and passes this fragment to
 * HttpUtils as its LoadingListener. The refreshListView or loadingTimeout callback then fills the
 * list or shows the empty text. A tap records the row in position. When the "wifi" preference is
 * on and the device is not on Wi-Fi, a confirm dialog appears instead, and its OK button, handled
 * in onClick, plays the stored position. A tap can only play once refreshListView has run, because
 * that is the only place videos is assigned.
 */
package com.melterex.pe_match.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.activity.VideoPlayActivity;
import com.melterex.pe_match.adapter.VideoAdapter;
import com.melterex.pe_match.adapter.animation.SwingBottomInAnimationAdapter;
import com.melterex.pe_match.customview.FlexiListView;
import com.melterex.pe_match.entity.Video;
import com.melterex.pe_match.listener.LoadingListener;
import com.melterex.pe_match.utils.HttpUtils;
import com.melterex.pe_match.utils.Utils;

import java.util.ArrayList;

public class WonderfulVideoFragment extends Fragment implements
		LoadingListener<Video>, OnClickListener {
	/**
	 * Kept from onCreateView so createWifiDialog can inflate the dialog layout later.
	 */
	private LayoutInflater inflater;
	private FlexiListView video_lv;
	private TextView nonce_tv;
	private SwipeRefreshLayout refreshLayout;
	private ImageView loading_iv;
	private VideoAdapter adapter;
	private SharedPreferences sp;
	private Dialog dialog;
	private TextView hint_tv;
	private Button ok_btn, cancel_btn;
	private ArrayList<Video> videos;
	/**
	 * Row index of the last tap, shared by the item listener and the dialog's OK button.
	 */
	private int position;
	/**
	 * Id of the last loadingData call, reused by swipe-to-refresh; it is 0 until loadingData runs.
	 */
	private int m_id;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.activity_video, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		video_lv = (FlexiListView) view.findViewById(R.id.video_lv);
		loading_iv = (ImageView) view.findViewById(R.id.loading_imageView);
		nonce_tv = (TextView) view.findViewById(R.id.nonce);
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.refreshLayout);
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_purple, android.R.color.holo_red_light);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadingData(m_id);
				Utils.loadingListener(refreshLayout);
			}
		});
		// Same "setting" preferences file from which the receiver reads its reminder flags.
		sp = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		video_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				boolean wifisetting = sp.getBoolean("wifi", false);
				position = arg2;
				// The Wi-Fi check applies only when the "wifi" preference is true, and that
				// preference defaults to false; otherwise the video plays directly.
				if (wifisetting) {
					if (Utils.wifiStatus(getActivity())) {
						playingVide(position);
					} else {
						createWifiDialog();
					}
				} else {
					playingVide(position);
				}

			}
		});
	}

	public void playingVide(int position) {
		Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
		// Only the video URL goes to the player, under the extra key "url".
		intent.putExtra("url", videos.get(position).getUrl());
		startActivity(intent);
	}

	@Override
	public void refreshListView(ArrayList<Video> videoList) {
		// Kept for playingVide, which indexes this list by the tapped row.
		videos = videoList;
		loading_iv.setVisibility(View.GONE);
		// With the empty view set here, nonce_tv appears only when the delivered list is empty.
		video_lv.setEmptyView(nonce_tv);
		refreshLayout.setRefreshing(false);
		// A fresh adapter is built on every refresh. The swing animation wrapper is bound to the
		// list view before it is set as that view's adapter.
		adapter = new VideoAdapter(getActivity(), videoList);
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		animationAdapter.setListView(video_lv);
		video_lv.setAdapter(animationAdapter);
	}

	@Override
	public void loadingTimeout() {
		// On failure nonce_tv is shown directly, because the empty view may not be set yet if no
		// list has arrived.
		loading_iv.setVisibility(View.GONE);
		nonce_tv.setVisibility(View.VISIBLE);
	}

	public void loadingData(int id) {
		m_id = id;
		// A new HttpUtils is created for each load, and its results come back through this
		// fragment's LoadingListener methods.
		HttpUtils<Video> httpUtils = new HttpUtils<Video>();
		httpUtils.setLoadingListener(this);
		httpUtils.getWonderfulVideo(id);
	}

	@SuppressLint("InflateParams")
	private void createWifiDialog() {
		// Inflated without a parent, so the MATCH_PARENT/WRAP_CONTENT params passed to
		// setContentView below decide its size.
		View view = inflater.inflate(
				R.layout.activity_check_version_dialog, null, false);
		hint_tv = (TextView) view.findViewById(R.id.hint_tv);
		ok_btn = (Button) view.findViewById(R.id.ok);
		cancel_btn = (Button) view.findViewById(R.id.cancel);
		hint_tv.setText("当前网络非WIFI状态，是否继续？");
		ok_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		dialog = new Dialog(getActivity(), R.style.CreateDialogTheme);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, params);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_anim);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		android.view.WindowManager.LayoutParams attributes = window
				.getAttributes();
		// Places the window at offset 0,0 at full width. onWindowAttributesChanged then applies
		// these attributes to the dialog window.
		attributes.x = 0;
		attributes.y = 0;
		attributes.width = LayoutParams.MATCH_PARENT;
		attributes.height = LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(attributes);
		// A touch outside closes the dialog without playing, just like Cancel.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// OK plays the row stored at tap time, then closes the dialog.
		case R.id.ok:
			playingVide(position);
			dialog.dismiss();
			break;
		case R.id.cancel:
			dialog.dismiss();
			break;
		}
	}
}
