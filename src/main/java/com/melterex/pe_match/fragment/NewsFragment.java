/*
 * Hosts six news pages in a pager under a horizontally scrolling row of tab labels and starts each
 * page's load when that page is selected. onCreateView binds the views in initView before
 * initFragment, which builds the page list, attaches the adapter and posts the first selection.
 * After that the pager's onPageSelected drives reflashTable, which repaints the labels, scrolls
 * the tab row and calls that page's loadingData. Label taps only move the pager, so taps and
 * swipes reach the same path.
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
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.adapter.FragmentAdapter;

import java.util.ArrayList;

/**
 * 资讯Fragment
 */
public class NewsFragment extends Fragment implements View.OnClickListener {
    private TextView hot_tv; // 热点
    private TextView nba_tv; // NBA
    private TextView cba_tv;// CBA
    private TextView international_football_tv;// 国际足球
    private TextView internal_football_tv; // 国内足球
    private TextView multiple_tv;// 综合
    private ViewPager viewPager;
    private HotNewsFragment hotFragment; // 热点
    private NBAFragment nbaFragment; // NBA
    private CBAFragment cbaFragment; // CBA
    private InternationalFootballFragment internationalFragment; // 国际足球
    private InternalFootballFragment internalFragment; // 国内足球
    private MultipleFragment multipleFragment; // 综合
    private ArrayList<Fragment> fragmentList;
    private FragmentAdapter adapter;
    private HorizontalScrollView hScrollView;
    /**
     * Created once at class load; getInstance always returns this object.
     */
    private static final  NewsFragment newsFragment = new NewsFragment();

    public static NewsFragment getInstance(){
        return newsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_news,container,false);



        initView(view);

        initFragment();

        return view;
    }

    /**
     * 初始化UI
     */
    private void initView(View view) {

        // Each id must exist in R.layout.activity_news; findViewById returns null for a missing
        // one, and the listener calls below would then throw.
        hot_tv = (TextView) view.findViewById(R.id.hot);
        nba_tv = (TextView) view.findViewById(R.id.nba);
        cba_tv = (TextView) view.findViewById(R.id.cba);
        international_football_tv = (TextView) view.findViewById(R.id.international_football);
        internal_football_tv = (TextView) view.findViewById(R.id.internal_football);
        multiple_tv = (TextView) view.findViewById(R.id.multiple);
        viewPager = (ViewPager) view.findViewById(R.id.newsViewPager);
        hScrollView = (HorizontalScrollView) view.findViewById(R.id.hScorllView);

        // All six labels share this fragment's onClick, which tells them apart by view id.
        hot_tv.setOnClickListener(this);
        nba_tv.setOnClickListener(this);
        cba_tv.setOnClickListener(this);
        international_football_tv.setOnClickListener(this);
        internal_football_tv.setOnClickListener(this);
        multiple_tv.setOnClickListener(this);

        // Only onPageSelected does work; it runs whenever a swipe or setCurrentItem changes the
        // page and passes the new index to reflashTable.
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
     * 初始化fragment
     */
    private void initFragment() {
        // Rebuilt on each onCreateView, so the list holds only the pages of the current view.
        fragmentList = new ArrayList<>();

        // 初始化子fragment
        hotFragment = HotNewsFragment.getInstance();
        // Each page is its class's shared singleton, so fields such as the loading gate in
        // NBAFragment and MultipleFragment outlive this pager.
        nbaFragment = NBAFragment.getInstance();
        cbaFragment = CBAFragment.getInstance();
        internationalFragment = InternationalFootballFragment.getInstance();
        internalFragment = InternalFootballFragment.getInstance();
        multipleFragment = MultipleFragment.getInstance();

        // List order fixes the page index used by reflashTable and onClick: 0 HotNewsFragment, 1
        // NBAFragment, 2 CBAFragment, 3 InternationalFootballFragment, 4 InternalFootballFragment,
        // 5 MultipleFragment.
        fragmentList.add(hotFragment);
        fragmentList.add(nbaFragment);
        fragmentList.add(cbaFragment);
        fragmentList.add(internationalFragment);
        fragmentList.add(internalFragment);
        fragmentList.add(multipleFragment);

        // The child manager ties the six pages to this fragment's lifecycle instead of the
        // activity's.
        FragmentManager fm = getChildFragmentManager();
        adapter = new FragmentAdapter(fm, fragmentList);
        viewPager.setAdapter(adapter);
        // Keeps all six pages, so a page shown again keeps the list it loaded.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        // Setting the adapter does not call onPageSelected for the first page, so page 0 is
        // highlighted and its first load started here, once the pager has built its pages: an
        // answer that came before would find the page without views.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                reflashTable(0);
            }
        });
    }

    /**
     * 刷新标题并加载当前页数据
     */
    public void reflashTable(int position) {
        // Lights the given page's label white and dims the other five, moves the tab row, then
        // asks that page to load; any value outside 0 to 5 does nothing. The cases repeat one
        // pattern, so adding a page means a new label, a new list entry and a new case here with
        // the same index.
        switch (position) {
            case 0:
                hot_tv.setTextColor(Color.WHITE);
                nba_tv.setTextColor(Color.DKGRAY);
                cba_tv.setTextColor(Color.DKGRAY);
                international_football_tv.setTextColor(Color.DKGRAY);
                internal_football_tv.setTextColor(Color.DKGRAY);
                multiple_tv.setTextColor(Color.DKGRAY);
                // Pages 0 to 2 scroll the tab row to its left edge, and pages 3 to 5 scroll it
                // toward its right end.
                hScrollView.scrollTo(0,0);
                // A page whose loadingData is gated, as in NBAFragment and MultipleFragment,
                // fetches only once until a refresh or onDestroyView reopens the gate, so selecting it
                // again does not refetch.
                hotFragment.loadingData();
                break;
            case 1:
                hot_tv.setTextColor(Color.DKGRAY);
                nba_tv.setTextColor(Color.WHITE);
                cba_tv.setTextColor(Color.DKGRAY);
                international_football_tv.setTextColor(Color.DKGRAY);
                internal_football_tv.setTextColor(Color.DKGRAY);
                multiple_tv.setTextColor(Color.DKGRAY);
                hScrollView.scrollTo(0,0);
                nbaFragment.loadingData();
                break;
            case 2:
                hot_tv.setTextColor(Color.DKGRAY);
                nba_tv.setTextColor(Color.DKGRAY);
                cba_tv.setTextColor(Color.WHITE);
                international_football_tv.setTextColor(Color.DKGRAY);
                internal_football_tv.setTextColor(Color.DKGRAY);
                multiple_tv.setTextColor(Color.DKGRAY);
                hScrollView.scrollTo(0,0);
                cbaFragment.loadingData();
                break;
            case 3:
                hot_tv.setTextColor(Color.DKGRAY);
                nba_tv.setTextColor(Color.DKGRAY);
                cba_tv.setTextColor(Color.DKGRAY);
                international_football_tv.setTextColor(Color.WHITE);
                internal_football_tv.setTextColor(Color.DKGRAY);
                multiple_tv.setTextColor(Color.DKGRAY);
                // HorizontalScrollView clamps scrollTo to its scroll range, so using the view's
                // own width reaches the right end whenever the content is at most twice as wide:
                // with a width of 400 and content of 700, the request for 400 lands at 300.
                hScrollView.scrollTo(hScrollView.getWidth(),0);
                internationalFragment.loadingData();
                break;
            case 4:
                hot_tv.setTextColor(Color.DKGRAY);
                nba_tv.setTextColor(Color.DKGRAY);
                cba_tv.setTextColor(Color.DKGRAY);
                international_football_tv.setTextColor(Color.DKGRAY);
                internal_football_tv.setTextColor(Color.WHITE);
                multiple_tv.setTextColor(Color.DKGRAY);
                hScrollView.scrollTo(hScrollView.getWidth(),0);
                internalFragment.loadingData();
                break;
            case 5:
                hot_tv.setTextColor(Color.DKGRAY);
                nba_tv.setTextColor(Color.DKGRAY);
                cba_tv.setTextColor(Color.DKGRAY);
                international_football_tv.setTextColor(Color.DKGRAY);
                internal_football_tv.setTextColor(Color.DKGRAY);
                multiple_tv.setTextColor(Color.WHITE);
                hScrollView.scrollTo(hScrollView.getWidth(),0);
                multipleFragment.loadingData();
                break;
            default:
                break;
        }
    }

    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v) {
        // Each case only moves the pager; colours, scroll and load follow from onPageSelected when
        // the page actually changes. Tapping the label of the page already shown changes no page,
        // so onPageSelected does not run.
        int id = v.getId();
        switch (id) {
            case R.id.hot:
                viewPager.setCurrentItem(0);
                break;
            case R.id.nba:
                viewPager.setCurrentItem(1);
                break;
            case R.id.cba:
                viewPager.setCurrentItem(2);
                break;
            case R.id.international_football:
                viewPager.setCurrentItem(3);
                break;
            case R.id.internal_football:
                viewPager.setCurrentItem(4);
                break;
            case R.id.multiple:
                viewPager.setCurrentItem(5);
                break;
            default:
                break;
        }
        // reflashTable gets the view's resource id here, not a page index, and acts only on values
        // 0 to 5.
        reflashTable(id);
    }

}
