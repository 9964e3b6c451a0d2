/*
 * Shows the hot news list and follows the same pattern as the other news fragments. onCreateView
 * inflates the news page layout, and initView looks up the list, the top image, the loading image,
 * the no-network text and the refresh layout. loadingData sends a single request through
 * HttpUtils, and the reply comes back to refreshListView, which hands everything to
 * UiUtils.updateUi, or to loadingTimeout on failure. The boolLoading flag stops repeat requests
 * until a pull-to-refresh or onDestroyView sets it to true again.
 */
package com.melterex.pe_match.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.adapter.NewsClassadapter;
import com.melterex.pe_match.entity.News;
import com.melterex.pe_match.listener.LoadingListener;
import com.melterex.pe_match.utils.HttpUtils;
import com.melterex.pe_match.utils.UiUtils;
import com.melterex.pe_match.utils.Utils;

import java.util.ArrayList;

public class HotNewsFragment extends Fragment implements LoadingListener<News> {
    private static final String NEWS_TYPE = "热门新闻";
    /**
     * Static final instance created at class load; getInstance hands out this one object every
     * time, so there is one fragment for the whole app.
     */
    private static final HotNewsFragment hotFragment = new HotNewsFragment();
    /**
     * True until loadingData sends a request, so the first call after creation reaches the
     * network.
     */
    private boolean boolLoading = true;
    private ArrayList<News> newsList;
    private NewsClassadapter adapter;
    private ListView newsList_lv;
    private TextView nonce_tv;
    private ImageView top_iv;
    private ImageView loading_imageView;
    private SwipeRefreshLayout refreshLayout;


    public static HotNewsFragment getInstance() {
        return hotFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_news_page, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        newsList = new ArrayList<>();
        // 获取ListView控件
        newsList_lv = (ListView) view.findViewById(R.id.newsList);
        // 获取无网络组件id
        nonce_tv = (TextView) view.findViewById(R.id.nonce);
        // 获取图片显示组件
        top_iv = (ImageView) view.findViewById(R.id.topImageView);
        loading_imageView = (ImageView) view.findViewById(R.id.loading_imageView);
        // 初始化SwipeRefreshLayout

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        //设置刷新时的动画的颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_purple,
                android.R.color.holo_red_light);
        // Each pull first sets the flag back to true, so the guard in loadingData lets this
        // request through even if an earlier one already ran.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolLoading = true;
                loadingData();
                Utils.loadingListener(refreshLayout);

            }
        });
    }

    /**
     * 获取数据
     */
    public void loadingData() {
        if (boolLoading) {
            // Cleared before requesting, so later calls are ignored until onRefresh or onDestroyView
            // re-arms it.
            boolLoading = false;
            HttpUtils<News> httpUtils = new HttpUtils<>();
            //将接口回调设置为此类实现的接口
            httpUtils.setLoadingListener(this);
            // "hot" selects this screen's news category; the other news fragments pass their own
            // key along with the same "0".
            httpUtils.getNewsList("hot", "0");
        }

    }

    /**
     * 接口回调的实现方法，在此实现方法中更新界面
     *
     * @param newsList
     */
    @Override
    public void refreshListView(ArrayList<News> newsList) {
        // NEWS_TYPE goes along with the views so the shared UiUtils.updateUi call can tell which
        // screen the list belongs to.
        UiUtils.updateUi(getActivity(), newsList, newsList_lv, top_iv, NEWS_TYPE, loading_imageView, refreshLayout, nonce_tv);
    }

    /**
     * 网络异步访问失败的时候回调
     */
    @Override
    public void loadingTimeout() {
        // Replaces the loading image with the no-network text and does not touch the list.
        loading_imageView.setVisibility(View.GONE);
        nonce_tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Re-arms loading, because this same instance can be shown again after its view is destroyed.
        boolLoading = true;
        super.onDestroyView();
    }
}
