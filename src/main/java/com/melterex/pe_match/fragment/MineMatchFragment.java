/*
 * Lists the matches held in the local database and re-reads them on pull-to-refresh or on a
 * DATABASE_UPDATE broadcast. onCreateView registers the receiver, then initView fills the list
 * from DBUtils.query and wires taps and refresh; queryToDB is the re-read path shared by the
 * refresh gesture and the receiver. A tap opens LiveActivity with the chosen match's id.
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
import android.widget.ListView;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.activity.LiveActivity;
import com.melterex.pe_match.adapter.Matchadapter;
import com.melterex.pe_match.entity.Match;
import com.melterex.pe_match.utils.DBUtils;
import com.melterex.pe_match.utils.Utils;

import java.util.ArrayList;

/**
 * 我的关注 Fragment
 */
public class MineMatchFragment extends Fragment {

    private ListView listView;
    private Matchadapter matchadapter;
    private ArrayList<Match> matchList;
    private TextView nonce_tv;
    private SwipeRefreshLayout refreshLayout;
    private static final MineMatchFragment mineMatchFragment = new MineMatchFragment();

    public static MineMatchFragment getInstance(){
        return mineMatchFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Registered with the host activity here and unregistered in onDestroyView; the two calls must
        // stay paired.
        initReceiver();

        View view = inflater.inflate(R.layout.activity_minematch,container,false);

        initView(view);

        return view;
    }

    private void initReceiver() {

        mineMatchReceiver = new MineMatchReceiver();

        IntentFilter intentFilter = new IntentFilter();
        // ACTION_TIME_TICK is delivered once a minute, but onReceive acts only on DATABASE_UPDATE,
        // so ticks change nothing.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(DATABASE_UPDATE);

        // Registers through the host activity, so the fragment must be attached when onCreateView
        // runs.
        getActivity().registerReceiver(mineMatchReceiver,intentFilter);
    }

    private void initView(View view) {

        matchList = new ArrayList<>();

        matchList = DBUtils.query();

        listView = (ListView) view.findViewById(R.id.listView);

        nonce_tv = (TextView) view.findViewById(R.id.nonce);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);

        matchadapter = new Matchadapter(getActivity(),matchList);

        listView.setAdapter(matchadapter);

        // While the adapter has no rows, the list hides itself and the nonce view is shown
        // instead.
        listView.setEmptyView(nonce_tv);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View
                    arg1, int position, long arg3) {

                // Looks up the tapped row by its position in matchList and passes that match's id
                // to LiveActivity under the key "id".
                int m_id = matchList.get(position).getId();

                Intent intent = new Intent(getActivity(), LiveActivity.class);
                intent.putExtra("id",m_id);
                startActivity(intent);
            }

        });

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_purple,
                android.R.color.holo_red_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Re-reads the database before handing the layout to Utils.loadingListener.
                queryToDB();

                Utils.loadingListener(refreshLayout);
            }
        });
    }

    public void queryToDB() {
        // matchadapter is set only in initView, so a refresh or broadcast that arrives before the
        // first view exists does nothing.
        if (matchadapter != null) {
            matchList = DBUtils.query();

            matchadapter.notifyDataSetChanged();

            // Stops the spinner shown by the pull gesture; when no refresh is showing this has no
            // effect.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {

        // Unregistering a receiver that is not registered throws IllegalArgumentException, so each
        // call here needs one earlier initReceiver.
        getActivity().unregisterReceiver(mineMatchReceiver);

        super.onDestroyView();
    }

    /**
     * 广播接收者  更新信息
     */
    public class MineMatchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(DATABASE_UPDATE)) {
                queryToDB();
            }
        }
    }
    private MineMatchReceiver mineMatchReceiver;

    /**
     * A sender must broadcast an Intent with exactly this action string for the list to re-read
     * the database.
     */
    public static final String DATABASE_UPDATE = "DATABASE_UPDATE";
}
