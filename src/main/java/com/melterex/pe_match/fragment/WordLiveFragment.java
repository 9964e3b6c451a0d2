/*
 * Shows a list of text live entries for an id and reloads it every 30 seconds while the fragment
 * is resumed. loadingData saves the id and requests data through HttpUtils, with this fragment as
 * the WordLiveListener. refreshListView sorts the result and builds a new adapter. onResume starts
 * a background thread that sleeps and posts WORLD_LIVE_REFRESH to handler, which calls
 * loadingData(m_id) on the handler's thread. The liveFlag and interrupt steps in onPause end that
 * loop.
 */
package com.melterex.pe_match.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.adapter.WordLiveAdapter;
import com.melterex.pe_match.adapter.animation.SwingBottomInAnimationAdapter;
import com.melterex.pe_match.entity.WordLive;
import com.melterex.pe_match.listener.WordLiveListener;
import com.melterex.pe_match.utils.DateformatUtils;
import com.melterex.pe_match.utils.HttpUtils;
import com.melterex.pe_match.utils.Utils;

import java.util.ArrayList;

public class WordLiveFragment extends Fragment implements WordLiveListener {
	private ListView wordListLV;
	private TextView nonce_tv;
	private ImageView loading_iv;
	private WordLiveAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Id of the last load, reused by pull-to-refresh and by the 30-second poll; it is 0 until
	 * loadingData runs.
	 */
	private int m_id;
	/**
	 * Loop condition of the polling thread; onPause and onDestroy clear it to stop the loop.
	 */
	private boolean liveFlag = true;
	private Thread liveThread;
	private final int WORLD_LIVE_REFRESH = 1001;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_live_word_live_page,
				container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		loading_iv = (ImageView) view.findViewById(R.id.loading_imageView);
		nonce_tv = (TextView) view.findViewById(R.id.nonce);
		wordListLV = (ListView) view.findViewById(R.id.word_live_listview);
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
	}

	@Override
	public void refreshListView(ArrayList<WordLive> wordliveList) {
		loading_iv.setVisibility(View.GONE);
		wordListLV.setEmptyView(nonce_tv);
		refreshLayout.setRefreshing(false);
		// Sorts the list in place before it reaches the adapter.
		DateformatUtils.sortWordLiveList(wordliveList);
		adapter = new WordLiveAdapter(wordliveList, getActivity());
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		animationAdapter.setListView(wordListLV);
		wordListLV.setAdapter(animationAdapter);
	}

	@Override
	public void loadingTimeout() {
		loading_iv.setVisibility(View.GONE);
		nonce_tv.setVisibility(View.VISIBLE);
	}

	public void loadingData(int id) {
		m_id = id;
		HttpUtils<WordLive> httpUtils = new HttpUtils<WordLive>();
		httpUtils.setWordLiveListener(this);
		httpUtils.getWordLive(id);
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only the poll message triggers a reload. Returning false lets the Handler also run
			// its own handleMessage, which does nothing in a plain Handler.
			if (msg.what == WORLD_LIVE_REFRESH) {
				loadingData(m_id);
			}
			return false;
		}
	});

	/**
	 * Each call starts a new thread. onPause interrupts its sleep, so it ends without another reload.
	 */
	public void openWordLive(){
		try {
			liveThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (liveFlag) {
						try {
							// Waits 30 * 1000 ms = 30 s between reloads, so the first reload comes
							// 30 s after resume, not at once.
							Thread.sleep(30 * 1000);
						} catch (InterruptedException e) {
							return;
						}
						// Hands the reload to the handler so that loadingData is not called from
						// this background thread.
						handler.sendEmptyMessage(WORLD_LIVE_REFRESH);
					}
				}
			});
			liveThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// Reset before the thread starts, because onPause left it false and the loop would
		// otherwise exit at its first check.
		liveFlag = true;
		openWordLive();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Ends the polling thread; onResume starts a new one.
		liveFlag = false;
		liveThread.interrupt();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Also cleared on destroy; a thread still in the loop exits at its next check of the flag.
		liveFlag = false;
		super.onDestroy();
	}
}
