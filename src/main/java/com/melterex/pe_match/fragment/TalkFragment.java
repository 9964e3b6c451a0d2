/*
 * Shows the comments posted for one item and lets the user add one. loadingData stores the item id
 * in m_id and asks HttpUtils for the talks, and HttpUtils reports back through refreshListView or
 * loadingTimeout. Pull-to-refresh and sending both reuse m_id, so loadingData must run first. A
 * post carries the nickname and avatar URL that login stored in the "setting" preferences, with
 * "匿名" and a server default image as fallbacks.
 */
package com.melterex.pe_match.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.adapter.TalkAdapter;
import com.melterex.pe_match.adapter.animation.SwingBottomInAnimationAdapter;
import com.melterex.pe_match.customview.FlexiListView;
import com.melterex.pe_match.entity.Talk;
import com.melterex.pe_match.listener.LoadingListener;
import com.melterex.pe_match.utils.DateformatUtils;
import com.melterex.pe_match.utils.HttpUtils;
import com.melterex.pe_match.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 交流界面
 *
 */
public class TalkFragment extends Fragment implements LoadingListener<Talk>, View.OnClickListener{
	private FlexiListView flexiListView;
	private TalkAdapter adapter;
	private Button send_btn;
	private EditText content_edt;
	private SharedPreferences sp;
	/**
	 * Last item id passed to loadingData; it stays 0 until loadingData has been called.
	 */
	private int m_id;
	private String nickname;
	private String url;
	private ImageView loading_iv;
	private TextView nonce_tv;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Default avatar URL built from the HttpUtils server address, used when no QQ avatar is
	 * stored.
	 */
	private final String URL_NORMAL = HttpUtils.getServer() + "images/headphoto.png";
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_talk, container, false);
		initView(view);
		initSharedPreference();
		return view;
	}

	/**
	 * 初始化SharedPreference
	 */
	private void initSharedPreference() {
		// Opens the same "setting" file that the personal fragment writes the login nickname and
		// url into.
		sp = getActivity().getSharedPreferences("setting", getActivity().MODE_PRIVATE);
	}
	
	/**
	 * 初始化视图
	 * @param view 布局的根视图
	 */
	private void initView(View view) {
		flexiListView = (FlexiListView) view.findViewById(R.id.flexiListView);
		content_edt = (EditText) view.findViewById(R.id.content_edt);
		send_btn = (Button) view.findViewById(R.id.send);
		loading_iv = (ImageView) view.findViewById(R.id.loading_imageView);
		nonce_tv = (TextView) view.findViewById(R.id.nonce);

		send_btn.setOnClickListener(this);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,
				android.R.color.holo_orange_light,android.R.color.holo_purple,android.R.color.holo_red_light);
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads the talks for the item loaded last.
				loadingData(m_id);
				Utils.loadingListener(refreshLayout);
			}
		});
	}

	/**
	 * 刷新留言列表
	 * @param list 留言列表，按时间排序后显示
	 */
	@Override
	public void refreshListView(ArrayList<Talk> list) {
		// Hides the loading image, and the empty view set here appears when the list has no items.
		loading_iv.setVisibility(View.GONE);
		flexiListView.setEmptyView(nonce_tv);
		refreshLayout.setRefreshing(false);
		DateformatUtils.sortTalkList(list);
		// A new adapter wraps each result, so the list is rebuilt rather than appended to.
		adapter = new TalkAdapter(getActivity(), list);
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
		animationAdapter.setListView(flexiListView);
		flexiListView.setAdapter(animationAdapter);
	}
	
	/**
	 * 加载数据超时
	 */
	@Override
	public void loadingTimeout() {
		// On timeout the empty-state text is shown in place of the loading image.
		loading_iv.setVisibility(View.GONE);
		nonce_tv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 加载数据
	 * @param id 项目编号
	 */
	public void loadingData(int id){
		// Stored first, so later refreshes and posts target the same item.
		m_id = id;
		HttpUtils<Talk> httpUtils = new HttpUtils<Talk>();
		httpUtils.setLoadingListener(this);
		httpUtils.getTalk(id);
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.send:
			saveTalk();
			break;
		}
	}

	/**
	 * 保存发表的内容
	 */
	private void saveTalk() {
		nickname = sp.getString("nickname", "匿名");
		url = sp.getString("url", URL_NORMAL);
		String content = content_edt.getText().toString();
		String time = DateformatUtils.getCurrentDate();
		Talk talk = new Talk(url, nickname, content, time, m_id);
		Gson gson = new Gson();
		// The Talk is serialized to JSON and sent together with the item id.
		String data = gson.toJson(talk);
		
		HttpUtils<Talk> httpUtils = new HttpUtils<Talk>();
		httpUtils.saveTalk(m_id, data);
		// The input is cleared once the request is handed to HttpUtils.
		content_edt.setText(null);
	}
}
