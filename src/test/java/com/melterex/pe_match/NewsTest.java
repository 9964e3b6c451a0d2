/*
 * Tests the news tab inside MainActivity: the hot page's first load, the title tabs and their
 * one-time loading, and what happens when the server cannot be reached. Each test sets up its own
 * server before launching, so there is no @Before; close shuts the controller. The class runs in
 * Robolectric's native graphics mode.
 */
package com.melterex.pe_match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.melterex.pe_match.activity.MainActivity;
import com.melterex.pe_match.entity.News;
import com.melterex.pe_match.fragment.HotNewsFragment;
import com.melterex.pe_match.fragment.NBAFragment;
import com.melterex.pe_match.fragment.NewsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

/** The news tab, through NewsFragment inside MainActivity against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {
	private ActivityController<MainActivity> controller;

	@After
	public void close() {
		AppHost.close(controller);
	}

	private View news() {
		return NewsFragment.getInstance().getView();
	}

	/**
	 * Finds the news list inside the given page's view.
	 */
	private ListView list(android.support.v4.app.Fragment page) {
		return (ListView) page.getView().findViewById(R.id.newsList);
	}

	private String title(ListView list, int row) {
		return ((News) list.getAdapter().getItem(row)).getTitle();
	}

	@Test
	public void firstPageShowsNewestFirstWithLabelTopImageAndCache() throws Exception {
		AppHost.startServer();
		controller = AppHost.launch();
		ListView list = list(HotNewsFragment.getInstance());
		View page = HotNewsFragment.getInstance().getView();
		// The first page lists three items, newest first.
		AppHost.waitFor(() -> list.getCount() == 3);
		assertEquals("红队2比1逆转蓝队", title(list, 0));
		assertEquals("冬季转会窗口即将开启", title(list, 1));
		assertEquals("湖人险胜火箭", title(list, 2));
		View row = list.getAdapter().getView(0, null, list);
		// Each row shows its type label and its date in full.
		assertEquals("热门新闻", ((TextView) row.findViewById(R.id.type)).getText().toString());
		assertEquals("2026-12-17 21:40:00", ((TextView) row.findViewById(R.id.date)).getText().toString());
		// Once loading finishes, the loading image is hidden and the refresh spinner is off.
		assertEquals(View.GONE, page.findViewById(R.id.loading_imageView).getVisibility());
		assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.refreshLayout)).isRefreshing());
		// Loading the top image also leaves files in the app's cache directory.
		AppHost.waitFor(() -> ((android.widget.ImageView) page.findViewById(R.id.topImageView)).getDrawable() != null);
		assertTrue(controller.get().getCacheDir().listFiles().length > 0);

		// Refreshing with an empty list shows the nonce view.
		HotNewsFragment.getInstance().refreshListView(new ArrayList<News>());
		assertEquals(View.VISIBLE, page.findViewById(R.id.nonce).getVisibility());
	}

	@Test
	public void titleSelectsPageOnceUntilPullRearms() throws Exception {
		AppHost.startServer();
		controller = AppHost.launch();
		TextView hot = news().findViewById(R.id.hot);
		TextView nba = news().findViewById(R.id.nba);
		ViewPager pager = news().findViewById(R.id.newsViewPager);
		HorizontalScrollView titles = news().findViewById(R.id.hScorllView);

		// Tapping the NBA title moves the pager to page 1 and highlights that title.
		nba.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.WHITE, nba.getCurrentTextColor());
		assertEquals(Color.DKGRAY, hot.getCurrentTextColor());
		ListView nbaList = list(NBAFragment.getInstance());
		AppHost.waitFor(() -> nbaList.getCount() == 2);
		assertEquals("湖人客场三连胜", title(nbaList, 0));
		assertEquals("NBA", ((TextView) nbaList.getAdapter().getView(0, null, nbaList).findViewById(R.id.type)).getText().toString());

		// Selecting page 4 highlights its title and scrolls the title strip right; tapping the hot
		// title scrolls it back to 0.
		pager.setCurrentItem(4);
		assertEquals(Color.WHITE, ((TextView) news().findViewById(R.id.internal_football)).getCurrentTextColor());
		assertTrue(titles.getScrollX() > 0);
		hot.performClick();
		assertEquals(0, titles.getScrollX());
		// Leaving the hot page and returning does not reload it, so it still shows three items.
		pager.setCurrentItem(5, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		hot.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(3, list(HotNewsFragment.getInstance()).getCount());

		// A story posted after the NBA page has loaded is not fetched when that page is revisited;
		// the page keeps two items.
		AppHost.request("news", "{\"type\": \"nba\", \"title\": \"新赛季揭幕\", \"date\": \"2026-12-17 22:00:00\"}");
		nba.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(2, list(NBAFragment.getInstance()).getCount());

		SwipeRefreshLayout refresh = NBAFragment.getInstance().getView().findViewById(R.id.refreshLayout);
		// Only a pull reloads the page, putting the new story first and stopping the spinner.
		AppHost.pull(refresh);
		AppHost.waitFor(() -> list(NBAFragment.getInstance()).getCount() == 3);
		assertEquals("新赛季揭幕", title(list(NBAFragment.getInstance()), 0));
		assertFalse(refresh.isRefreshing());
	}

	@Test
	public void serverDownShowsNonceAndPullStopsSpinning() throws Exception {
		// Points the app's server property at an address where no server answers, instead of
		// starting one.
		System.setProperty("pe_match.server", "http://127.0.0.1:9/SportsEvent/");
		controller = AppHost.launch();
		View page = HotNewsFragment.getInstance().getView();
		// A failed first load shows the nonce view and hides the loading image.
		AppHost.waitFor(() -> page.findViewById(R.id.nonce).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.loading_imageView).getVisibility());

		SwipeRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
		// The spinner is still running one second after the pull and has stopped within the
		// following five seconds.
		AppHost.pull(refresh);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(refresh.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(refresh.isRefreshing());
		assertNotNull(page.findViewById(R.id.nonce));
	}
}
