/*
 * Shows sport types in a grid and opens a match list for the type that is tapped. Unlike the news
 * fragments it keeps no loading flag, so onResume and every pull-to-refresh each call loadingData,
 * which sends a fresh HttpUtils.getPetypeList request. refreshListView stores the returned list,
 * builds a PeTypeAdapter over it and clears the loading indicators, while loadingTimeout shows the
 * no-network text instead. The click handler reads the stored list by position, so it relies on
 * refreshListView having run first.
 */
package com.melterex.pe_match.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.activity.MatchActivity;
import com.melterex.pe_match.adapter.PeTypeAdapter;
import com.melterex.pe_match.entity.Petype;
import com.melterex.pe_match.listener.PELoadingListener;
import com.melterex.pe_match.utils.HttpUtils;
import com.melterex.pe_match.utils.Utils;

import java.util.ArrayList;

public class MatchEventFragment extends Fragment implements PELoadingListener {
    private ArrayList<Petype> list;
    private PeTypeAdapter adapter;
    private GridView pe_type_view;
    private TextView nonce_tv;
    private SwipeRefreshLayout refreshLayout;
    private ImageView loading_iv;
    /**
     * Created once at class load, and getInstance returns this same object on every call.
     */
    private static final MatchEventFragment matchEventFragment = new MatchEventFragment();

    public static MatchEventFragment getInstance() {
        return matchEventFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_matchevent, container, false);
        initView(view);
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        pe_type_view = (GridView) view.findViewById(R.id.pe_type);
        nonce_tv = (TextView) view.findViewById(R.id.nonce);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        loading_iv = (ImageView) view.findViewById(R.id.loading_imageView);
        //设置刷新时的动画的颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_purple,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // There is no guard here, so every pull sends a new request, even if one is still
                // pending.
                loadingData();
                Utils.loadingListener(refreshLayout);
            }
        });
        pe_type_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MatchActivity.class);
                // Only the tapped item's type is passed, under the key "type", and the position
                // indexes the list kept by refreshListView.
                intent.putExtra("type", list.get(position).getType());
                startActivity(intent);
            }
        });
    }

    /**
     * 当fragment重新显示到最前端时执行此方法
     */
    @Override
    public void onResume() {
        // Runs on every resume, not just the first, so returning to this screen always fetches the
        // types again.
        loadingData();
        super.onResume();
    }

    /**
     * 加载赛事类型数据
     */
    public void loadingData() {
        HttpUtils httpUtils = new HttpUtils<Petype>();
        // Uses setPeTypeListener rather than setLoadingListener, to match the PELoadingListener
        // callback that this class implements.
        httpUtils.setPeTypeListener(this);
        httpUtils.getPetypeList("pe", "0");
    }

    /**
     * 接口回调的方法
     *
     * @param list
     */
    @Override
    public void refreshListView(ArrayList<Petype> list) {
        // Stored so the grid's click handler can look up items by position.
        this.list = list;
        adapter = new PeTypeAdapter(getActivity(), list);
        pe_type_view.setAdapter(adapter);
        // Once set as the empty view, nonce_tv appears in place of the grid whenever the returned
        // list has no items.
        pe_type_view.setEmptyView(nonce_tv);
        refreshLayout.setRefreshing(false);
        loading_iv.setVisibility(View.GONE);
        pe_type_view.setEmptyView(nonce_tv);
    }

    /**
     * 异步任务失败调用此方法
     */
    @Override
    public void loadingTimeout() {
        // On failure the grid is left as it was; only the loading image hides and the no-network
        // text appears.
        loading_iv.setVisibility(View.GONE);
        nonce_tv.setVisibility(View.VISIBLE);
    }
}
