/*
 * Shows the international football news list. onCreateView inflates the shared news page layout,
 * and initView looks up the list, image, text and refresh widgets. loadingData sends one request
 * through HttpUtils with this fragment registered as the LoadingListener. The result is drawn by
 * UiUtils.updateUi inside refreshListView, while loadingTimeout shows the no-network text in place
 * of the loading image. The boolLoading flag blocks further requests until a pull-to-refresh or
 * onDestroyView sets it back to true.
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

public class InternationalFootballFragment extends Fragment implements LoadingListener<News> {
    private static final String NEWS_TYPE = "国际足球";
    /**
     * Starts true so the first loadingData call goes through; loadingData clears it each time it
     * sends a request.
     */
    private boolean boolLoading = true;
    private ArrayList<News> newsList;
    private NewsClassadapter adapter;
    private ListView newsList_lv;
    private TextView nonce_tv;
    private ImageView top_iv;
    private ImageView loading_imageView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * A single instance built at class load; every getInstance call returns it, so its flag
     * persists when the view is destroyed and rebuilt.
     */
    private static final InternationalFootballFragment internationalFragment = new InternationalFootballFragment();

    public static InternationalFootballFragment getInstance() {
        return internationalFragment;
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
        // Sets the flag to true before loadingData, since the flag would otherwise still be false
        // from the previous load and no request would be sent.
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
            // Cleared before requesting, so a second call ignores a request already started until
            // onRefresh or onDestroyView sets it true again.
            boolLoading = false;
            HttpUtils<News> httpUtils = new HttpUtils<>();
            //将接口回调设置为此类实现的接口
            httpUtils.setLoadingListener(this);
            // "internationalfootball" picks the category; the "0" argument matches the one used by
            // the other news fragments.
            httpUtils.getNewsList("internationalfootball", "0");
        }
    }

    /**
     * 接口回调的实现方法，在此实现方法中更新界面
     *
     * @param newsList
     */
    @Override
    public void refreshListView(ArrayList<News> newsList) {
        // Passes the views and NEWS_TYPE to the shared UiUtils.updateUi, which fills the list for
        // this screen.
        UiUtils.updateUi(getActivity(), newsList, newsList_lv, top_iv, NEWS_TYPE, loading_imageView, refreshLayout, nonce_tv);
    }

    /**
     * 当fragment的视图销毁时执行的方法
     */
    @Override
    public void onDestroyView() {
        //重置加载标志，允许再次加载数据
        boolLoading = true;
        super.onDestroyView();
    }

    @Override
    public void loadingTimeout() {
        // Hides the loading image and shows the no-network text; the list itself is left as it
        // was.
        loading_imageView.setVisibility(View.GONE);
        nonce_tv.setVisibility(View.VISIBLE);
    }
}
