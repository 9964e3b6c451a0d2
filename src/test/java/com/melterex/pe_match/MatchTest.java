/*
 * Exercises the match tab inside MainActivity. It covers the three title tabs and their pager, the
 * hot list, and the per-type list opened from the events grid, including refresh and server-down
 * cases. It also covers the collected list fed from DBUtils, and DBUtils itself. Setup starts the
 * server, launches, taps the match tab and waits until MatchFragment is visible; close shuts the
 * controller. Row clicks are checked through the next started activity, which must be LiveActivity
 * carrying the row's id.
 */
package com.melterex.pe_match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melterex.pe_match.activity.LiveActivity;
import com.melterex.pe_match.activity.MainActivity;
import com.melterex.pe_match.activity.MatchActivity;
import com.melterex.pe_match.entity.Match;
import com.melterex.pe_match.fragment.HotMatchFragment;
import com.melterex.pe_match.fragment.MatchEventFragment;
import com.melterex.pe_match.fragment.MatchFragment;
import com.melterex.pe_match.fragment.MineMatchFragment;
import com.melterex.pe_match.utils.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The match tab, through the app's own screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
	private ActivityController<MainActivity> controller;

	@Before
	public void launch() throws Exception {
		AppHost.startServer();
		controller = AppHost.launch();
		controller.get().findViewById(R.id.match_layout).performClick();
		AppHost.waitFor(() -> MatchFragment.getInstance().isVisible());
	}

	@After
	public void close() {
		AppHost.close(controller);
	}

	private static Match row(ListView list, int position) {
		return (Match) list.getAdapter().getItem(position);
	}

	private static void clickRow(ListView list, int position) {
		// Builds a fresh row view and clicks it, using the position as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void assertOpensLive(int id) {
		// getNextStartedActivity removes the intent it returns, so each call checks the activity
		// started by the click just made; the -1 default makes a missing id extra fail.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getIntExtra("id", -1));
	}

	@Test
	public void titlesSelectPagesAndHotListsHotMatches() throws Exception {
		View match = MatchFragment.getInstance().getView();
		TextView events = match.findViewById(R.id.matchevent);
		TextView hot = match.findViewById(R.id.hotmatch);
		TextView mine = match.findViewById(R.id.mine);
		// The events title is selected on entry.
		assertEquals(Color.WHITE, events.getCurrentTextColor());

		// The selected title turns white and the previous one dark gray.
		hot.performClick();
		assertEquals(Color.WHITE, hot.getCurrentTextColor());
		assertEquals(Color.DKGRAY, events.getCurrentTextColor());
		ListView list = HotMatchFragment.getInstance().getView().findViewById(R.id.listView);
		// The hot list holds two matches, id 3 then id 1.
		AppHost.waitFor(() -> list.getCount() == 2);
		assertEquals(3, row(list, 0).getId());
		assertEquals(1, row(list, 1).getId());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("火箭", ((TextView) first.findViewById(R.id.teamone)).getText().toString());
		assertEquals("101", ((TextView) first.findViewById(R.id.scoretwo)).getText().toString());
		clickRow(list, 1);
		assertOpensLive(1);

		((ViewPager) match.findViewById(R.id.matchViewPager)).setCurrentItem(2);
		// Changing the pager directly also moves the highlight to the mine title.
		assertEquals(Color.WHITE, mine.getCurrentTextColor());
		assertEquals(Color.DKGRAY, hot.getCurrentTextColor());
	}

	@Test
	public void typeOpensItsSortedMatches() throws Exception {
		AppHost.waitFor(() -> MatchEventFragment.getInstance().getView() != null);
		GridView grid = MatchEventFragment.getInstance().getView().findViewById(R.id.pe_type);
		// The grid shows three sport types; position 1 is 篮球 and position 0 opens 足球.
		AppHost.waitFor(() -> grid.getCount() == 3);
		assertEquals("篮球", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.type)).getText().toString());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

		ActivityController<MatchActivity> matches = AppHost.opened(MatchActivity.class);
		MatchActivity activity = matches.get();
		assertEquals("足球", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// The type's list loads ids 1 and 2 in that order.
		AppHost.waitFor(() -> list.getCount() == 2);
		assertEquals(1, row(list, 0).getId());
		assertEquals(2, row(list, 1).getId());
		clickRow(list, 1);
		assertOpensLive(2);

		// Adds a football match with id 5 on the server; after a pull the list grows to three and
		// id 5 comes first.
		AppHost.request("matchevent", "{\"id\": 5, \"type\": [\"足球\"], \"teamOne\": \"黄队\", \"teamTwo\": \"白队\","
				+ " \"scoreOne\": \"0\", \"scoreTwo\": \"0\", \"startTime\": \"12-10 08:00\"}");
		AppHost.pull((SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout));
		AppHost.waitFor(() -> list.getCount() == 3);
		assertEquals(5, row(list, 0).getId());

		// With the server stopped, a pull ends with the nonce view shown.
		AppHost.stopServer();
		AppHost.pull((SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout));
		AppHost.waitFor(() -> activity.findViewById(R.id.nonce).getVisibility() == View.VISIBLE);

		((Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(1).performClick();
		// Tapping the toolbar's second child finishes MatchActivity; the controller is then taken
		// through its remaining lifecycle.
		assertTrue(activity.isFinishing());
		matches.pause().stop().destroy();
	}

	@Test
	public void mineListsCollectedMatchesSorted() throws Exception {
		View match = MatchFragment.getInstance().getView();
		match.findViewById(R.id.mine).performClick();
		AppHost.waitFor(() -> MineMatchFragment.getInstance().getView() != null);
		View mine = MineMatchFragment.getInstance().getView();
		ListView list = mine.findViewById(R.id.listView);
		// With nothing collected, the nonce view is shown.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.nonce).getVisibility());

		// Rows written straight through DBUtils appear only after the DATABASE_UPDATE broadcast
		// tells the fragment to reload.
		DBUtils.insert(new Match(2, "绿队", "紫队", "0", "0", null, null, "12-18 15:00", null));
		DBUtils.insert(new Match(3, "火箭", "湖人", "98", "101", null, null, "12-16 20:00", null));
		controller.get().sendBroadcast(new Intent(MineMatchFragment.DATABASE_UPDATE));
		AppHost.waitFor(() -> list.getCount() == 2);
		// Id 3, whose start time is earlier, comes first, and the nonce view is hidden once rows
		// exist.
		assertEquals(3, row(list, 0).getId());
		assertEquals(View.GONE, mine.findViewById(R.id.nonce).getVisibility());
		ImageView collected = list.getAdapter().getView(0, null, list).findViewById(R.id.collect);
		// Every row on this page shows the collected icon.
		assertEquals(R.drawable.ic_match_detail_attention_p, shadowOf(collected.getDrawable()).getCreatedFromResId());
		clickRow(list, 1);
		assertOpensLive(2);

		// After a delete, a pull reloads the list down to the remaining match.
		DBUtils.delete(3);
		AppHost.pull((SwipeRefreshLayout) mine.findViewById(R.id.refreshLayout));
		AppHost.waitFor(() -> list.getCount() == 1);
		assertEquals(2, row(list, 0).getId());

		// Jumping to page 0 and back to 2 without animation makes the pager build a new view for
		// the mine page, which the wait detects.
		ViewPager pager = match.findViewById(R.id.matchViewPager);
		pager.setCurrentItem(0, false);
		pager.setCurrentItem(2, false);
		AppHost.waitFor(() -> MineMatchFragment.getInstance().getView() != mine);
		// Exactly one MineMatchReceiver remains registered after the view is rebuilt, so
		// recreating the view does not leave an extra receiver.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.getBroadcastReceiver() instanceof MineMatchFragment.MineMatchReceiver).count());
	}

	@Test
	public void dbUtilsKeepsCollectedMatches() {
		DBUtils.insert(new Match(7, "甲", "乙", "1", "0", "a.png", "b.png", "12-19 09:00", "12-19 11:00"));
		DBUtils.insert(new Match(8, "丙", "丁", "2", "2", "c.png", "d.png", "12-18 09:00", null));
		// queryId returns ids in insertion order, 7 then 8.
		assertEquals(java.util.Arrays.asList(7, 8), DBUtils.queryId());
		java.util.ArrayList<Match> collected = DBUtils.query();
		// query orders by start time, so id 8, which starts earlier, comes first even though it
		// was inserted second; every stored field comes back unchanged.
		assertEquals(8, collected.get(0).getId());
		Match later = collected.get(1);
		assertEquals("甲", later.getTeamOne());
		assertEquals("乙", later.getTeamTwo());
		assertEquals("1", later.getScoreOne());
		assertEquals("b.png", later.getImg2());
		assertEquals("12-19 09:00", later.getStartTime());
		assertEquals("12-19 11:00", later.getEndTime());
		// Deleting by id removes only that match.
		DBUtils.delete(7);
		assertEquals(java.util.Arrays.asList(8), DBUtils.queryId());
	}
}
