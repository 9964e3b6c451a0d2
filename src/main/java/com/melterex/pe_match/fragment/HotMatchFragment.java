/*
 * Shows a list of hot matches and opens a live page for the match that is tapped. onCreateView
 * registers a broadcast receiver on the host activity, then inflates the layout and wires
 * pull-to-refresh and item clicks. loadingData asks HttpUtils.getMatchevents for the matches, with
 * this fragment as the callback. refreshListView sorts the result, keeps it in matchList and
 * builds a new Matchadapter; the click handler reads matchList by position, so the list and the
 * adapter must stay in step. A DATABASE_UPDATE broadcast makes the receiver rebuild the adapter
 * from the stored list, and onDestroyView unregisters the receiver and re-arms loading.
 */
package com.melterex.pe_match.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.activity.LiveActivity;
import com.melterex.pe_match.adapter.Matchadapter;
import com.melterex.pe_match.entity.Match;
import com.melterex.pe_match.listener.LoadingListener;
import com.melterex.pe_match.utils.DateformatUtils;
import com.melterex.pe_match.utils.HttpUtils;
import com.melterex.pe_match.utils.Utils;

import java.util.ArrayList;

public class HotMatchFragment extends Fragment implements LoadingListener<Match> {

    /**
     * Holds the sorted list last passed to refreshListView. Item clicks and the receiver both read
     * it, and it has no value until the first result arrives.
     */
    private ArrayList<Match> matchList;
    private Matchadapter matchadapter;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Gate for loadingData: true means the next call sends a request, and loadingData sets it back
     * to false.
     */
    private boolean boolLoading = true;
    private ImageView loading_iv;
    private TextView nonce_tv;
    private HotMatchReceiver hotMatchReceiver;
    /**
     * Action name that the receiver checks for; an intent broadcast with this action makes the
     * list redraw from the stored data.
     */
    public static final String DATABASE_UPDATE = "DATABASE_UPDATE";
    /**
     * Created once at class load, and getInstance returns this object every time, so boolLoading
     * and matchList persist across view recreation.
     */
    private static final HotMatchFragment hotMatchFragment = new HotMatchFragment();

    public static HotMatchFragment getInstance() {
        return hotMatchFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers on the host activity before the view is inflated. onDestroyView unregisters from
        // that same activity, so the two calls must stay paired.
        initReceiver();
        View view = inflater.inflate(R.layout.activity_hotmatch, container, false);
        initView(view);
        return view;
    }

    /**
     * 初始化广播接收者
     */
    private void initReceiver() {
        hotMatchReceiver = new HotMatchReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // 每隔1分钟收到一次该广播
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // Both actions reach onReceive, but only DATABASE_UPDATE leads to any work; time-tick
        // broadcasts are received and ignored.
        intentFilter.addAction(DATABASE_UPDATE);
        getActivity().registerReceiver(hotMatchReceiver, intentFilter);
    }

    /**
     * 加载数据
     */
    public void loadingData() {
        if (boolLoading) {
            // Cleared before the request, so repeated calls do nothing until onRefresh or
            // onDestroyView re-arms it.
            boolLoading = false;
            HttpUtils<Match> httpUtils = new HttpUtils<>();
            // 将此类设置成加载数据的回调对象
            httpUtils.setLoadingListener(HotMatchFragment.this);
            // The argument names the match category to fetch. Results come back in refreshListView
            // and failures in loadingTimeout.
            httpUtils.getMatchevents("热门赛事");
        }
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        loading_iv = (ImageView) view.findViewById(R.id.loading_imageView);
        nonce_tv = (TextView) view.findViewById(R.id.nonce);
        //设置刷新时的动画的颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_purple,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-arms the flag before loadingData, so each pull sends a fresh request even
                // after an earlier load cleared the flag.
                boolLoading = true;
                loadingData();
                Utils.loadingListener(refreshLayout);

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes matchList directly, which holds because refreshListView
                // built the adapter from that same list.
                int m_id = matchList.get(position).getId();
                String teamone = matchList.get(position).getTeamOne();
                String teamtwo = matchList.get(position).getTeamTwo();
                String scoreone = matchList.get(position).getScoreOne();
                String scoretwo = matchList.get(position).getScoreTwo();
                String support1 = matchList.get(position).getSupport1();
                String support2 = matchList.get(position).getSupport2();
                // The id goes in as an int and the team names, scores and support values as
                // strings, each under its own fixed key such as "id" or "teamone".
                Intent intent = new Intent(getActivity(), LiveActivity.class);
                intent.putExtra("id", m_id);
                intent.putExtra("teamone", teamone);
                intent.putExtra("teamtwo", teamtwo);
                intent.putExtra("scoreone", scoreone);
                intent.putExtra("scoretwo", scoretwo);
                intent.putExtra("support1", support1);
                intent.putExtra("support2", support2);
                startActivity(intent);
            }
        });
    }

    @Override
    public void refreshListView(ArrayList<Match> matchList) {
        // Stops the refresh spinner and hides the loading image before the new data is shown.
        refreshLayout.setRefreshing(false);
        loading_iv.setVisibility(View.GONE);
        // With nonce_tv as the empty view, the ListView shows the no-network text by itself
        // whenever the adapter has no rows.
        listView.setEmptyView(nonce_tv);
        // The list is sorted before it is stored, so matchList, the adapter and the click
        // positions all see the same order.
        DateformatUtils.sortMatchList(matchList);
        this.matchList = matchList;
        matchadapter = new Matchadapter(getActivity(), matchList);
        listView.setAdapter(matchadapter);
    }

    /**
     * 异步任务执行失败调用此方法
     */
    @Override
    public void loadingTimeout() {
        nonce_tv.setVisibility(View.VISIBLE);
        loading_iv.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the activity that initReceiver registered with. The two calls pair up,
        // so each view lifetime holds exactly one registration.
        getActivity().unregisterReceiver(hotMatchReceiver);
        boolLoading = true;
        super.onDestroyView();
    }

    /**
     * 广播接收器
     */
    public class HotMatchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果收到广播为DATABASE_UPDATE则刷新界面
            if (intent.getAction().equals(DATABASE_UPDATE)) {
                // Redraws with the broadcast's context and the current matchList without sending a
                // new request, so it shows only the data already held.
                matchadapter = new Matchadapter(context, matchList);
                listView.setAdapter(matchadapter);
            }
        }
    }

}
