/*
 * Hosts three match pages in a pager under three tab labels and keeps the label colours in step
 * with the current page. onCreateView finds the views in initView before initFragment runs,
 * because initFragment sets the pager's adapter and calls reflashTable, and both use those views.
 * A label tap moves the pager, and the pager's onPageSelected repaints the labels, so the page
 * position decides which tab is lit. Selecting page 1 also asks HotMatchFragment to load its data.
 */
package com.melterex.pe_match.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.adapter.FragmentAdapter;

import java.util.ArrayList;

/**
 * 赛事Fragment
 */
public class MatchFragment extends Fragment implements View.OnClickListener {

    private TextView matchevent_tv;// 赛事标题
    private TextView hotmatch_tv;// 热门标题
    private TextView mine_tv;// 我的标题
    private ViewPager viewPager;
    private MatchEventFragment matchEventFragment;// 赛事界面
    private HotMatchFragment hotMatchFragment;// 热门界面
    private MineMatchFragment mineMatchEvent;// 我的界面
    private ArrayList<Fragment> fragmentList;
    private FragmentAdapter adapter;
    /**
     * Created once when the class loads; getInstance always returns this object, so its fields
     * outlive any one view.
     */
    private static final MatchFragment matchFragment = new MatchFragment();

    public static MatchFragment getInstance() {
        return matchFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_match, container,false);

        initView(view);

        initFragment();

        return view;
    }

    private void initView(View view) {
        matchevent_tv = (TextView) view.findViewById(R.id.matchevent);
        hotmatch_tv = (TextView) view.findViewById(R.id.hotmatch);
        mine_tv = (TextView) view.findViewById(R.id.mine);
        viewPager = (ViewPager) view.findViewById(R.id.matchViewPager);

        matchevent_tv.setOnClickListener(this);
        hotmatch_tv.setOnClickListener(this);
        mine_tv.setOnClickListener(this);

        // Only onPageSelected does work: it repaints the labels whenever a swipe or a
        // setCurrentItem call changes the page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                reflashTable(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     *  初始化fragment
     */
    private void initFragment() {
        fragmentList = new ArrayList<>();

        matchEventFragment = MatchEventFragment.getInstance();
        hotMatchFragment = HotMatchFragment.getInstance();
        mineMatchEvent = MineMatchFragment.getInstance();

        // List order fixes the page index used by reflashTable and onClick: 0 MatchEventFragment,
        // 1 HotMatchFragment, 2 MineMatchFragment.
        fragmentList.add(matchEventFragment);
        fragmentList.add(hotMatchFragment);
        fragmentList.add(mineMatchEvent);

        FragmentManager fm = getChildFragmentManager();
        adapter = new FragmentAdapter(fm, fragmentList);
        viewPager.setAdapter(adapter);

        // Attaching an adapter does not report page 0 as selected, so its label is lit by hand
        // here; page 0 starts no load.
        reflashTable(0);
    }

    /**
     * @param position  位置
     *  刷新标题
     */
    public void reflashTable(int position) {
        // Lights the given page's label white and dims the other two; any value outside 0 to 2
        // changes nothing. Page 1 calls loadingData on every selection, so whether a repeat
        // selection refetches is decided inside HotMatchFragment.
        switch (position) {
            case 0:
                matchevent_tv.setTextColor(Color.WHITE);
                hotmatch_tv.setTextColor(Color.DKGRAY);
                mine_tv.setTextColor(Color.DKGRAY);
                break;
            case 1:
                matchevent_tv.setTextColor(Color.DKGRAY);
                hotmatch_tv.setTextColor(Color.WHITE);
                mine_tv.setTextColor(Color.DKGRAY);
                hotMatchFragment.loadingData();
                break;
            case 2:
                matchevent_tv.setTextColor(Color.DKGRAY);
                hotmatch_tv.setTextColor(Color.DKGRAY);
                mine_tv.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }


    /**
     *  监听标题点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.matchevent:
                viewPager.setCurrentItem(0);
                break;
            case R.id.hotmatch:
                viewPager.setCurrentItem(1);
                break;
            case R.id.mine:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
        // reflashTable receives the tapped view's resource id here and acts only on 0 to 2; the
        // label colours after a tap come from onPageSelected.
        reflashTable(id);
    }

}
