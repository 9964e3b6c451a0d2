/*
 * Shows the NBA news list and fetches it over HTTP only when loadingData is called, as
 * NewsFragment does when this page is selected. Each fetch builds a fresh HttpUtils with this
 * fragment as its LoadingListener. Results reach refreshListView, which hands all drawing to
 * UiUtils.updateUi, and loadingTimeout replaces the spinner with the nonce text.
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

/**
 * NBA Fragment
 */
public  class NBAFragment extends Fragment implements LoadingListener<News>{


    private ListView newsList_lv;
    private NewsClassadapter adapter;
    private ArrayList<News> newsList;
    private ImageView top_iv;
    private ImageView loading_imageView;
    /**
     * Category name given to UiUtils.updateUi with every result.
     */
    private static final String NEWS_TYPE = "NBA";
    /**
     * True means loadingData may start a request. It is cleared once a request starts and set
     * again by pull-to-refresh or onDestroyView.
     */
    private boolean boolLoading = true;
    private TextView nonce_tv;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The single shared instance keeps its fields across views, which is why onDestroyView resets the
     * loading flag.
     */
    private static final NBAFragment nbaFragment = new NBAFragment();

    public static NBAFragment getInstance(){
        return nbaFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_news_page,container,false);

        initView(view);

        return view;
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {

        newsList = new ArrayList<>();

        newsList_lv = (ListView) view.findViewById(R.id.newsList);

        nonce_tv = (TextView) view.findViewById(R.id.nonce);

        top_iv = (ImageView) view.findViewById(R.id.topImageView);

        loading_imageView = (ImageView) view.findViewById(R.id.loading_imageView);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        // The spinner cycles through these colours while a refresh is showing.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_purple,
                android.R.color.holo_red_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Set before loadingData so a pull always issues a new request, whatever the gate
                // held before.
                boolLoading = true;
                loadingData();

                Utils.loadingListener(refreshLayout);
            }
        });
    }

    public void loadingData() {
        // Repeat calls with the gate closed return at once, which keeps revisits to this page from
        // refetching.
        if (boolLoading) {
            // 重置，防止重复提交
            boolLoading = false;

            // 加载数据
            HttpUtils<News> httpUtils = new HttpUtils<>();

            // Registers this fragment as the LoadingListener, whose methods here are
            // refreshListView and loadingTimeout.
            httpUtils.setLoadingListener(this);

            // The strings "nba" and "0" go to HttpUtils unchanged; MultipleFragment passes the
            // same call with "multiple" as the first argument.
            httpUtils.getNewsList("nba","0");

        }
    }

    @Override
    public void refreshListView(ArrayList<News> newsList) {

        // Passes the result and every view this page shows to UiUtils.updateUi, which does the
        // drawing.
        UiUtils.updateUi(getActivity(),newsList,newsList_lv,top_iv,NEWS_TYPE,loading_imageView,refreshLayout,nonce_tv);

    }

    @Override
    public void onDestroyView() {

        boolLoading = true;

        super.onDestroyView();
    }

    @Override
    public void loadingTimeout() {

        // The page then shows the nonce text view instead of a spinner that would otherwise stay
        // visible.
        loading_imageView.setVisibility(View.GONE);

        nonce_tv.setVisibility(View.VISIBLE);
    }
}
