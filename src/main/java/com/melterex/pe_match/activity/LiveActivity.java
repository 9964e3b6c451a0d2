/*
 * Shows one match's detail screen: the two teams, scores and logos, a red and blue support bar, a
 * favourite toggle, and three pager tabs for text live, video and talk. onCreate reads the match
 * id from the intent and loads the favourite ids from the database. It then builds the views and
 * the pager, and requests the match from the server. The reply arrives in refreshListView, which
 * fills the header and the fields that the favourite toggle stores. Tab clicks and page swipes
 * both end in reflashTable, and like clicks are counted locally and sent in onDestroy.
 */
package com.melterex.pe_match.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterex.pe_match.R;
import com.melterex.pe_match.adapter.FragmentAdapter;
import com.melterex.pe_match.entity.Match;
import com.melterex.pe_match.fragment.TalkFragment;
import com.melterex.pe_match.fragment.WonderfulVideoFragment;
import com.melterex.pe_match.fragment.WordLiveFragment;
import com.melterex.pe_match.listener.LoadingListener;
import com.melterex.pe_match.utils.DBUtils;
import com.melterex.pe_match.utils.HttpUtils;
import com.melterex.pe_match.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LiveActivity extends ActionBarActivity implements LoadingListener<Match>,View.OnClickListener{
    private TextView teamone_tv, teamotwo_tv, scoreone_tv, scoretwo_tv, support1_tv, support2_tv, wordLive_tv, wonderfulVideo_tv, talk_tv;
    private ImageView img1_iv, img2_iv;
    private String teamone, teamtwo, scoreone, scoretwo, img1, img2,support1,support2,starttime;
    private Button left_zan_btn,right_zan_btn,collect_btn;
    /**
     * left_zan and right_zan count only this visit's like clicks, and they are what onDestroy
     * sends. left_support and right_support start from the server's totals, also grow with each
     * click, and set the widths in the support bar.
     */
    private long left_zan=0,right_zan=0,left_support=0,right_support=0;
    private FrameLayout supportLayout;
    /**
     * Match id from the intent extra "id", or -1 when the extra is absent. The request, the three
     * tabs and the favourite toggle all use it.
     */
    private int id;
    private TextView view1,view2;
    private ImageLoader imageLoader;
    private ViewPager liveViewpager;
    private Toolbar toolbar;
    private ArrayList<Fragment> fragments;
    private WordLiveFragment wordLiveFragment;
    private WonderfulVideoFragment wonderfulVideoFragment;
    private TalkFragment talkFragment;
    private FragmentAdapter fragmentAdapter;
    /**
     * Mirrors whether id is in idList. Each press of the collect button flips it, so the next
     * press does the opposite.
     */
    private boolean isCollection;
    private ArrayList<Integer> idList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        //查询赛事集合
        idList= DBUtils.queryId();

        // idList above and this id must both be ready before initView, which passes them to
        // isCollection. initFragment needs the pager that initView looks up. getData comes last,
        // so its reply finds the views in place.
        id = getIntent().getIntExtra("id", -1);
        initView();
        initFragment();
        getData(id);
    }

    private void getData(int id) {
        // A new HttpUtils is made for each request, with this activity as its listener, so the
        // result comes back through refreshListView or loadingTimeout.
        HttpUtils<Match> httpUtils = new HttpUtils<Match>();
        httpUtils.setLoadingListener(this);
        httpUtils.getMatchevent("matchevent",id);
    }

    private void initView() {
        imageLoader= Utils.getImageLoader(this);
        teamone_tv= (TextView) findViewById(R.id.teamone);
        teamotwo_tv= (TextView) findViewById(R.id.teamtwo);
        scoreone_tv= (TextView) findViewById(R.id.scoreone);
        scoretwo_tv= (TextView) findViewById(R.id.scoretwo);
        support1_tv=(TextView)findViewById(R.id.support1);
        support2_tv=(TextView)findViewById(R.id.support2);
        img1_iv= (ImageView) findViewById(R.id.img1);
        img2_iv= (ImageView) findViewById(R.id.img2);
        left_zan_btn=(Button)findViewById(R.id.left_zan);
        right_zan_btn=(Button)findViewById(R.id.right_zan);
        collect_btn=(Button)findViewById(R.id.collect);
        supportLayout=(FrameLayout)findViewById(R.id.supportLayout);
        left_zan_btn.setOnClickListener(this);
        right_zan_btn.setOnClickListener(this);
        //添加标签以及viewPager
        wordLive_tv= (TextView) findViewById(R.id.word_live);
        wonderfulVideo_tv= (TextView) findViewById(R.id.wonderful_video);
        talk_tv= (TextView) findViewById(R.id.talk);
        liveViewpager= (ViewPager) findViewById(R.id.liveViewPager);

        //初始化toolbar
        toolbar= (Toolbar) findViewById(R.id.toolbar);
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

//viewPager页面
        liveViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }
            @Override
            public void onPageSelected(int i) {
                reflashTable(i);
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
//        对tab标签进行监听
        wordLive_tv.setOnClickListener(this);
        wonderfulVideo_tv.setOnClickListener(this);
        talk_tv.setOnClickListener(this);
//        对收藏按钮进行监听
        collect_btn.setOnClickListener(this);


        // Sets the starting favourite state and icon: filled when the id is already stored,
        // outline otherwise.
        if (isCollection(id)){
            isCollection=true;
            collect_btn.setBackgroundResource(R.drawable.ic_match_detail_attention_p);
        }
        else {
            isCollection=false;
            collect_btn.setBackgroundResource(R.drawable.ic_match_detail_attention_n);
        }


    }

    /**
     * Turns the server's support strings into bar weights. A null or "0" string leaves the field
     * at its current value. Any other text goes through Integer.parseInt, so it must be a plain
     * integer or a NumberFormatException is thrown.
     */
    private void getSupportNumber() {
        if (support1!=null&&!support1.equals("0")){
            left_support=Integer.parseInt(support1);
        }
        if (support2!=null&&!support2.equals("0")){
            right_support=Integer.parseInt(support2);
        }

    }
    /**
     * Draws the support bar as a horizontal row whose two children take their widths from the
     * support counts used as layout weights. Example: left 3 and right 1 give red three quarters
     * of the width and blue one quarter. With both at 0, neither child gets any width and only the
     * green row background shows. Each call adds one more row to the FrameLayout, stacked over the
     * rows added before.
     */
    private void setSupportLine() {
        //创建线型布局
        LinearLayout layout=new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.GREEN);

        view1=new TextView(this);
        // A width of 0 with a weight makes the children share the row's width in proportion to the
        // counts. The long count is widened to the float weight.
        LinearLayout.LayoutParams viewParam1=new LinearLayout.LayoutParams(0, 10,left_support);
        view1.setBackgroundColor(Color.RED);
        view1.setLayoutParams(viewParam1);

        view2=new TextView(this);
        LinearLayout.LayoutParams viewParam2 = new LinearLayout.LayoutParams(0, 10,right_support);
        view2.setBackgroundColor(Color.BLUE);
        view2.setLayoutParams(viewParam2);

        layout.addView(view1);
        layout.addView(view2);
        supportLayout.addView(layout);


    }
    /**
     * The order in which pages are added here fixes the indices 0, 1 and 2 that reflashTable and
     * onClick use for text live, video and talk.
     */
    private void initFragment() {
//        创建fragment并进行添加
        fragments=new ArrayList<Fragment>();
        wordLiveFragment=new WordLiveFragment();
        wonderfulVideoFragment=new WonderfulVideoFragment();
        talkFragment=new TalkFragment();
        fragments.add(wordLiveFragment);
        fragments.add(wonderfulVideoFragment);
        fragments.add(talkFragment);
//        创建管理器
        android.support.v4.app.FragmentManager fm=getSupportFragmentManager();
//        创建适配器
        fragmentAdapter=new FragmentAdapter(fm, fragments);
//        将适配器加载到viewPager中
        liveViewpager.setAdapter(fragmentAdapter);

        // Showing the first page does not fire onPageSelected, so the first tab is highlighted and
        // loaded by hand, once the pager has built its pages.
        liveViewpager.post(new Runnable() {
            @Override
            public void run() {
                reflashTable(0);
            }
        });
    }
    //根据界面变化刷新tab标签
    public void reflashTable(int i) {
        // The index follows the order of the fragments list. The chosen tab is highlighted, the
        // other two are reset, and that fragment loads data for id. Any other index does nothing.
        // This runs on every page selection, so returning to a tab loads its data again.
        switch (i){
            case 0:
                wordLive_tv.setBackgroundResource(R.drawable.bg_textview_selected);
                wonderfulVideo_tv.setBackgroundResource(R.drawable.bg_textview_normal);
                talk_tv.setBackgroundResource(R.drawable.bg_textview_normal);
                wordLiveFragment.loadingData(id);
                break;
            case 1:
                wonderfulVideo_tv.setBackgroundResource(R.drawable.bg_textview_selected);
                wordLive_tv.setBackgroundResource(R.drawable.bg_textview_normal);
                talk_tv.setBackgroundResource(R.drawable.bg_textview_normal);
                wonderfulVideoFragment.loadingData(id);
                break;
            case 2:
                wordLive_tv.setBackgroundResource(R.drawable.bg_textview_normal);
                wonderfulVideo_tv.setBackgroundResource(R.drawable.bg_textview_normal);
                talk_tv.setBackgroundResource(R.drawable.bg_textview_selected);
                talkFragment.loadingData(id);
                break;
        }
    }

//标签、点赞与收藏的点击事件
    @Override
    public void onClick(View view) {
        // This local id is the clicked view's id and hides the match id field, so the collect
        // branch reads the match id as this.id.
        int id=view.getId();
        switch (id){
            case R.id.word_live:
                liveViewpager.setCurrentItem(0);
                break;
            case R.id.wonderful_video:
                liveViewpager.setCurrentItem(1);
                break;
            case R.id.talk:
                liveViewpager.setCurrentItem(2);
                break;
            // Each like adds to both the visit counter sent later and the shown total, then
            // redraws the bar with the new weights.
            case R.id.left_zan:
                left_zan++;
                left_support++;
                support1_tv.setText(String.valueOf(left_support));
                setSupportLine();
                break;
            case R.id.right_zan:
                right_zan++;
                right_support++;
                support2_tv.setText(String.valueOf(right_support));
                //修改支持率
                setSupportLine();
                break;

            // Toggles the favourite: it either removes the stored row or stores a Match built from
            // the loaded fields. In both cases the flag and the icon flip together.
            case R.id.collect:
                if (isCollection){
                    DBUtils.delete(this.id);
                    isCollection=false;
                    collect_btn.setBackgroundResource(R.drawable.ic_match_detail_attention_n);
                }
                else {
                    // These fields are filled by refreshListView. Until the data arrives they are
                    // still null.
                    Match match=new Match(this.id,teamone,teamtwo,scoreone,scoretwo,img1,img2,support1,support2,starttime,null);
                    DBUtils.insert(match);
                    isCollection=true;
                    collect_btn.setBackgroundResource(R.drawable.ic_match_detail_attention_p);
                }
                    // The DATABASE_UPDATE action is the one MatchActivity's receiver listens for
                    // to rebuild its list. It is sent after either branch.
                    Intent intent=new Intent();
                intent.setAction("DATABASE_UPDATE");
                sendBroadcast(intent);

        }
    }
//点赞数量提交到服务器
    @Override
    protected void onDestroy() {
        // Sends this visit's like counts for the match id. Likes from earlier visits are not sent
        // again, because left_zan and right_zan start at 0 on each visit.
        HttpUtils httpUtils=new HttpUtils();

       httpUtils.setZanEvent(id,left_zan,right_zan);

        super.onDestroy();
    }

    @Override
    public void refreshListView(ArrayList<Match> matchList) {
        // Only the first match in the reply is read, so the list must hold at least one entry. The
        // values are kept in fields because the collect button builds its stored Match from them.
        teamone=matchList.get(0).getTeamOne();
        teamtwo=matchList.get(0).getTeamTwo();
        scoreone=matchList.get(0).getScoreOne();
        scoretwo=matchList.get(0).getScoreTwo();
        img1=matchList.get(0).getImg1();
        img2=matchList.get(0).getImg2();
        support1=matchList.get(0).getSupport1();
        support2=matchList.get(0).getSupport2();
        starttime=matchList.get(0).getStartTime();

        teamone_tv.setText(teamone);
        teamotwo_tv.setText(teamtwo);
        scoreone_tv.setText(scoreone);
        scoretwo_tv.setText(scoretwo);
        support1_tv.setText(support1);
        support2_tv.setText(support2);
        imageLoader.displayImage(img1,img1_iv);
        imageLoader.displayImage(img2,img2_iv);

        // Parsing must come before drawing, because setSupportLine reads the counts that
        // getSupportNumber fills.
        getSupportNumber();
        setSupportLine();

    }

    @Override
    public void loadingTimeout() {

    }

    //是否已收藏该赛事
    public boolean isCollection(int id) {
        // Linear scan of the ids read in onCreate. Each Integer is unboxed for the == test, so the
        // values compare by number. Example: with ids [4, 9] and id 9, it returns true on the
        // second step.
        for (int i=0;i<idList.size();i++){
            if (id==idList.get(i)){
                return true;
            }
        }
        return false;
    }
}
