/*
 * Shows one news category's list, loaded over HTTP when a parent calls loadingData rather than
 * when the view is built. loadingData starts a request through HttpUtils only while the
 * boolLoading gate is open and registers this fragment as its LoadingListener, so results return
 * through refreshListView, and loadingTimeout swaps the spinner for the nonce text.
 * Pull-to-refresh reopens the gate and loads again.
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
 * 综合体育 Fragment
 */
public  class MultipleFragment extends Fragment implements LoadingListener<News>{

    private ListView newsList_lv;
    private NewsClassadapter adapter;
    private ArrayList<News> newsList;
    private ImageView top_iv; // 置顶图片
    /**
     * Passed to UiUtils.updateUi along with each result list.
     */
    private static final String NEWS_TYPE = "综合体育"; // 新闻类型
    /**
     * Gate for loadingData: true means the next call may start a request. A request clears it, and
     * pull-to-refresh or onDestroyView set it again.
     */
    private boolean boolLoading = true; //判断是否正在获取数据
    private TextView nonce_tv;
    private SwipeRefreshLayout refreshLayout;
    private ImageView loading_imageView;
    /**
     * Single shared instance, so field values outlive a destroyed view; onDestroyView resets
     * boolLoading so a later view loads again.
     */
    private static final MultipleFragment multipleFragment = new MultipleFragment();

    public static MultipleFragment getInstance() {
        return multipleFragment;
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

        top_iv = (ImageView) view.findViewById(R.id.topImageView);

        loading_imageView = (ImageView) view.findViewById(R.id.loading_imageView);

        nonce_tv = (TextView) view.findViewById(R.id.nonce);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_purple,
                android.R.color.holo_red_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Opening the gate first makes a pull always start a new request, even while one
                // started by page selection is still pending.
                boolLoading = true;
                loadingData();

                Utils.loadingListener(refreshLayout);
            }
        });
    }

    public void loadingData() {
        // A call while the gate is closed returns at once, so switching back to this page does not
        // start another request.
        if (boolLoading) {
            // 重置，防止重复提交
            boolLoading = false;

            // 加载数据
            HttpUtils<News> httpUtils = new HttpUtils<>();

            httpUtils.setLoadingListener(this);

            // The two arguments go to HttpUtils as they are; its results arrive through
            // refreshListView.
            httpUtils.getNewsList("multiple","0");

        }
    }

    @Override
    public void refreshListView(ArrayList<News> newsList) {

        // Drawing is left to UiUtils.updateUi, which gets the result list together with the list
        // view, top image, category name, spinner, refresh layout and empty-text view.
        UiUtils.updateUi(getActivity(),newsList,newsList_lv,top_iv,NEWS_TYPE,loading_imageView,refreshLayout,nonce_tv);

    }

    @Override
    public void onDestroyView() {

        boolLoading = true;

        super.onDestroyView();
    }

    @Override
    public void loadingTimeout() {

        // Uses the views from the latest initView, so it relies on a view still existing; the page
        // then shows the nonce text in place of the spinner.
        loading_imageView.setVisibility(View.GONE);

        nonce_tv.setVisibility(View.VISIBLE);
    }
}
