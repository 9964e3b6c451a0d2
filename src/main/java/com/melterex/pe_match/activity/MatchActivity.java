/*
 * Lists the matches of one category, passed as the "type" extra, and opens LiveActivity for a
 * tapped row. onCreate registers a broadcast receiver, builds the views, then requests the
 * matches. The reply arrives in refreshListView, which sorts the matches, keeps them and sets a
 * new adapter. Pull-to-refresh repeats the request. A DATABASE_UPDATE broadcast, which
 * LiveActivity sends after a favourite change, rebuilds the adapter over the kept list, and the
 * receiver is unregistered in onDestroy.
 */
package com.melterex.pe_match.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.adapter.Matchadapter;
import com.melterex.pe_match.entity.Match;
import com.melterex.pe_match.listener.LoadingListener;
import com.melterex.pe_match.utils.DateformatUtils;
import com.melterex.pe_match.utils.HttpUtils;
import com.melterex.pe_match.utils.Utils;

import java.util.ArrayList;

@SuppressLint("Instantiatable")
public class MatchActivity extends ActionBarActivity implements LoadingListener<Match> {
    private ListView match_lv;
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<Match> matchList;
    private String type;
    private Matchadapter matchadapter;
    private TextView emptyView,title_tv;
    /**
     * This action string must stay equal to the literal that LiveActivity broadcasts after a
     * favourite change, or the list is not rebuilt.
     */
    public static final String DATABASE_UPDATE = "DATABASE_UPDATE";
    private Toolbar toolbar;
    private ImageView loading_iv;
    private MatchReceiver matchReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_module);
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // initView must run before loadingData, because initView reads type, the category that the
        // request uses.
        initReceiver();
        initView();
        loadingData();

    }
    /**
     * 收藏数据变化时刷新列表的Receiver
     */
    public class MatchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter also admits ACTION_TIME_TICK, which this check ignores. Only
            // DATABASE_UPDATE rebuilds the adapter, and it uses the current matchList without a
            // new server request.
            if (intent.getAction().equals(DATABASE_UPDATE)) {
                Log.i("boge", "DATABASE_UPDATE");
                matchadapter=new Matchadapter(context,matchList);
                match_lv.setAdapter(matchadapter);
            }
        }
    }
    private void initReceiver() {
        matchReceiver = new MatchReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(DATABASE_UPDATE);
        // Paired with unregisterReceiver in onDestroy, so the receiver stays registered for the
        // life of the activity.
        registerReceiver(matchReceiver, intentFilter);
    }


    private void initView() {
        type= getIntent().getStringExtra("type");
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        title_tv=(TextView)findViewById(R.id.title_tv);
        match_lv= (ListView) findViewById(R.id.listView);
        emptyView= (TextView) findViewById(R.id.nonce);
        loading_iv=(ImageView)findViewById(R.id.loading_imageView);

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        //返回主页面
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });
        title_tv.setText(type);
//刷新
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_purple,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingData();
                Utils.loadingListener(refreshLayout);
            }
        });

        //点击事件监听
        match_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Position i indexes matchList as last set by refreshListView, which is the same
                // sorted list the adapter shows.
                int m_id=matchList.get(i).getId();
                Intent intent=new Intent(MatchActivity.this,LiveActivity.class);
                intent.putExtra("id",m_id);
                startActivity(intent);

                // After the detail screen is started, a WORLD_LIVE_REFRESH broadcast with no
                // extras is sent.
                Intent receiver=new Intent();
                receiver.setAction("WORLD_LIVE_REFRESH");
                sendBroadcast(receiver);

            }
        });

    }

    @Override
    public void refreshListView(ArrayList<Match> matchList) {
        // Stops both loading indicators (the image and the swipe spinner) and attaches the empty
        // view, so an empty result shows it. The list is sorted in place before it is kept, so
        // positions in onItemClick follow the sorted order.
        match_lv.setEmptyView(emptyView);
        loading_iv.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        DateformatUtils.sortMatchList(matchList);
        this.matchList=matchList;
       matchadapter=new Matchadapter(this,matchList);
        match_lv.setAdapter(matchadapter);
    }

    @Override
    public void loadingTimeout() {
        // On timeout only the loader and the empty text change. matchList keeps its previous
        // value.
        loading_iv.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
    //读取数据
    public void loadingData(){
        // A new HttpUtils is made for each call, with this activity as listener, so every refresh
        // takes the same path as the first load.
        HttpUtils<Match> httpUtils = new HttpUtils<Match>();
        httpUtils.setLoadingListener(this);
        httpUtils.getMatchevents(type);
    }
    @Override
    protected void onDestroy() {
        unregisterReceiver(matchReceiver);
        super.onDestroy();

    }



}
