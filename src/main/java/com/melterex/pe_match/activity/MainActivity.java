/*
 * Hosts the app's three main pages (news, matches and personal) as fragments stacked in one
 * container, and switches between them by showing one and hiding the other two. onCreate adds all
 * three in a single transaction with news visible, then starts NotificationService. Each
 * bottom-bar click opens a fresh transaction that swaps visibility and the tab icons. The back key
 * goes to a double-press check that finishes the activity only on a second press within one
 * second.
 */
package com.melterex.pe_match.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melterex.pe_match.R;
import com.melterex.pe_match.fragment.MatchFragment;
import com.melterex.pe_match.fragment.NewsFragment;
import com.melterex.pe_match.fragment.PersonalFragment;
import com.melterex.pe_match.service.NotificationService;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout news_layout, match_layout, personal_layout;
    private ImageView news_imgView,match_imgView,personal_imgView;
    private NewsFragment newsFragment;
    private MatchFragment matchFragment;
    private PersonalFragment personalFragment;
    private FragmentManager fm;
    /**
     * Reassigned on every tab click. A transaction can be committed only once, so each switch
     * needs a new one.
     */
    private FragmentTransaction ft;
    //双击退出
    private boolean isExit=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three pages are the fragments' shared instances, added in initFragmentManager, so the
        // saved state restores no copies of them: each page is added once.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
        initFragmentManager();
        //启动通知服务
        Intent intent=new Intent(this, NotificationService.class);
        startService(intent);
    }

    //底部导航栏
    private void initView() {
        news_layout= (LinearLayout) findViewById(R.id.news_layout);
        match_layout= (LinearLayout) findViewById(R.id.match_layout);
        personal_layout= (LinearLayout) findViewById(R.id.personal_layout);
        news_imgView= (ImageView) findViewById(R.id.news_imgView);
        match_imgView= (ImageView) findViewById(R.id.match_imgView);
        personal_imgView= (ImageView) findViewById(R.id.personal_imgView);
        news_layout.setOnClickListener(this);
        match_layout.setOnClickListener(this);
        personal_layout.setOnClickListener(this);
    }

    //管理三个fragment,并设置默认页面
    private void initFragmentManager() {
        newsFragment=NewsFragment.getInstance();
        matchFragment=MatchFragment.getInstance();
        personalFragment=PersonalFragment.getInstance();
        //创建管理器
        fm=getSupportFragmentManager();
        //创建事务
        ft=fm.beginTransaction();
        //添加三个页面
        ft.add(R.id.content_layout,newsFragment);
        // Adding all three pages to one container stacks them, so visibility alone decides which
        // page is seen. News starts shown, with its pressed icon.
        ft.add(R.id.content_layout,matchFragment);
        ft.add(R.id.content_layout,personalFragment);
        //隐藏其他两个页面
        ft.show(newsFragment);
        ft.hide(matchFragment);
        ft.hide(personalFragment);
        news_imgView.setImageResource(R.drawable.ic_main_tab_news_p);
        //提交事务
        ft.commit();
    }

    @Override
    public void onClick(View view) {
        // Each click gets a new transaction. Each case shows one page, hides the other two and
        // sets exactly one pressed icon. A view without a listed id commits an empty transaction.
        fm=getSupportFragmentManager();
        ft=fm.beginTransaction();
        switch (view.getId()){
            case R.id.news_layout:
                ft.show(newsFragment);
                ft.hide(matchFragment);
                ft.hide(personalFragment);
                news_imgView.setImageResource(R.drawable.ic_main_tab_news_p);
                match_imgView.setImageResource(R.drawable.ic_main_tab_match);
                personal_imgView.setImageResource(R.drawable.personal_normal);
                break;
            case R.id.match_layout:
                ft.show(matchFragment);
                ft.hide(newsFragment);
                ft.hide(personalFragment);
                news_imgView.setImageResource(R.drawable.ic_main_tab_news);
                match_imgView.setImageResource(R.drawable.ic_main_tab_match_p);
                personal_imgView.setImageResource(R.drawable.personal_normal);
                break;
            // The personal page also recomputes the cache size from the app's cache directory
            // every time it is opened.
            case R.id.personal_layout:
                ft.show(personalFragment);
                ft.hide(matchFragment);
                ft.hide(newsFragment);
                personal_imgView.setImageResource(R.drawable.personal_pressed);
                match_imgView.setImageResource(R.drawable.ic_main_tab_match);
                news_imgView.setImageResource(R.drawable.ic_main_tab_news);

                //计算缓存大小
                personalFragment.getTotalCacheSize(this.getCacheDir());

                break;
        }
        ft.commit();
    }
    //双击退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers the exit check. Every key returns false without calling the
        // superclass handler.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            exitByDoubleClick();
        }
        return false;
    }
    //双击退出程序
    private void exitByDoubleClick() {
        // The first press sets isExit and shows a hint, and a new Timer clears the flag 1000 ms
        // later on its own thread. A second press while the flag is still set finishes the
        // activity. Example: presses 0.6 s apart exit, while presses 1.5 s apart only show the
        // hint again.
        if (!isExit){
            isExit=true;
            Toast.makeText(this, "双击退出程序",Toast.LENGTH_SHORT).show();
            Timer timer=new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit=false;
                }
            },1000);
        }
        else finish();
    }
}
