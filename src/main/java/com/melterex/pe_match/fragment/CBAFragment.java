/*
 * Shows the CBA news list. onCreateView inflates the shared news page layout and looks up its
 * views. loadingData then sends one request through HttpUtils, with this fragment as the
 * LoadingListener. The reply arrives either in refreshListView, which passes the list and the
 * display views to UiUtils.updateUi, or in loadingTimeout, which swaps the loading image for the
 * no-network text. The boolLoading flag gates requests: loadingData clears it, and only a
 * pull-to-refresh or the destruction of the view sets it again. Both callbacks touch views that
 * initView looks up, so onCreateView must run before a reply arrives.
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

public class CBAFragment extends Fragment implements LoadingListener<News> {
    private static final String NEWS_TYPE = "CBA";
    /**
     * Built once when the class loads, and getInstance returns this same object every time. Field
     * values such as boolLoading therefore outlive any single view of the fragment.
     */
    private static final CBAFragment cbaFragment = new CBAFragment();
    /**
     * Starts true, so the first loadingData call after creation sends a request.
     */
    private boolean boolLoading = true;
    private ArrayList<News> newsList;
    private NewsClassadapter adapter;
    private ListView newsList_lv;
    private TextView nonce_tv;
    private ImageView top_iv;
    private ImageView loading_imageView;
    private SwipeRefreshLayout refreshLayout;

    public static CBAFragment getInstance() {
        return cbaFragment;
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
        // Sets the flag back to true before calling loadingData. Without this, a pull after an
        // earlier load would find the flag cleared and send nothing.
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
            // Cleared before the request goes out. Further calls do nothing until onRefresh or
            // onDestroyView sets it back to true.
            boolLoading = false;
            HttpUtils<News> httpUtils = new HttpUtils<>();
            //将接口回调设置为此类实现的接口
            httpUtils.setLoadingListener(this);
            // Only the category key ("cba" here) differs among the news fragments; each of them
            // passes "0" as the second argument.
            httpUtils.getNewsList("cba", "0");
        }
    }

    /**
     * 接口回调的实现方法，在此实现方法中更新界面
     *
     * @param newsList
     */
    @Override
    public void refreshListView(ArrayList<News> newsList) {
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

    /**
     * 异步加载失败回调的方法
     */
    @Override
    public void loadingTimeout() {
        // Touches only the two indicator views and leaves the list's contents unchanged.
        loading_imageView.setVisibility(View.GONE);
        nonce_tv.setVisibility(View.VISIBLE);
    }
}
