/*
 * Drives LiveActivity the way a user reaches it. Each test starts the server and main screen,
 * opens the match tab, switches to the hot list and taps its second row. It then checks the detail
 * header, support taps, collecting, the three pager tabs, video playback and comments. Setup
 * leaves `activity` on a detail screen whose home team label has already loaded, so tests can read
 * header fields at once. Teardown finishes and destroys that screen only if a test has not already
 * done so, then closes the main screen.
 */
package com.melterex.pe_match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.melterex.pe_match.activity.LiveActivity;
import com.melterex.pe_match.activity.MainActivity;
import com.melterex.pe_match.activity.VideoPlayActivity;
import com.melterex.pe_match.entity.Match;
import com.melterex.pe_match.entity.Talk;
import com.melterex.pe_match.entity.WordLive;
import com.melterex.pe_match.fragment.HotMatchFragment;
import com.melterex.pe_match.fragment.MatchFragment;
import com.melterex.pe_match.fragment.WordLiveFragment;
import com.melterex.pe_match.utils.DBUtils;
import com.melterex.pe_match.utils.DateformatUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Match detail, opened from the hot list as the app does, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
	/**
	 * Kept so close() can shut the main screen after each test.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Reassigned by every openMatchOne call, so a test that reopens the match leaves the newest
	 * controller here for teardown.
	 */
	private ActivityController<LiveActivity> live;
	private LiveActivity activity;

	@Before
	public void open() throws Exception {
		AppHost.startServer();
		main = AppHost.launch();
		// The match fragment's view exists only after its tab is tapped, so the wait must come
		// before hotmatch is clicked; otherwise getView() would return null.
		main.get().findViewById(R.id.match_layout).performClick();
		AppHost.waitFor(() -> MatchFragment.getInstance().getView() != null);
		MatchFragment.getInstance().getView().findViewById(R.id.hotmatch).performClick();
		openMatchOne();
	}

	/** Taps 红队 vs 蓝队 (id 1, the second hot match) and shows its detail. */
	private void openMatchOne() throws Exception {
		ListView hot = HotMatchFragment.getInstance().getView().findViewById(R.id.listView);
		// The hot list fills asynchronously, so row 1 may not exist until the count reaches two.
		AppHost.waitFor(() -> hot.getCount() == 2);
		// Passing a null convertView builds a fresh row, so the click carries a real view;
		// position and id are both 1.
		hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
		live = AppHost.opened(LiveActivity.class);
		activity = live.get();
		// Waiting on the home team label means every header field is filled before any test reads
		// it.
		AppHost.waitFor(() -> text(R.id.teamone).equals("红队"));
	}

	@After
	public void close() {
		// Skips the lifecycle calls when the screen is already destroyed, so the same controller
		// is never driven through destroy twice.
		if (live != null && !live.get().isDestroyed()) {
			live.get().finish();
			live.pause().stop().destroy();
		}
		AppHost.close(main);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Threads running the text live's reload loop. */
	private static long pollers() {
		// Counts threads whose current stack holds any frame from WordLiveFragment; startsWith
		// also matches its nested and anonymous classes, which carry the same name prefix.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> java.util.Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().startsWith(WordLiveFragment.class.getName()))).count();
	}

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	private int background(int id) {
		// getCreatedFromResId gives the drawable resource the background was loaded from, so it
		// can be compared with R.drawable constants.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void headerAndSupportTapsReachTheServer() throws Exception {
		assertEquals("蓝队", text(R.id.teamtwo));
		assertEquals("2", text(R.id.scoreone));
		assertEquals("1", text(R.id.scoretwo));
		assertEquals("12", text(R.id.support1));
		assertEquals("7", text(R.id.support2));
		FrameLayout bar = (FrameLayout) activity.findViewById(R.id.supportLayout);
		// Before any tap the support bar holds a single child.
		assertEquals(1, bar.getChildCount());

		// Two left taps and one right tap: 12 + 2 = 14 and 7 + 1 = 8, and each tap adds one child
		// to the bar, 1 + 3 = 4.
		activity.findViewById(R.id.left_zan).performClick();
		activity.findViewById(R.id.left_zan).performClick();
		activity.findViewById(R.id.right_zan).performClick();
		assertEquals("14", text(R.id.support1));
		assertEquals("8", text(R.id.support2));
		assertEquals(4, bar.getChildCount());

		// The screen is destroyed before the server is checked and the match reopened, so the 14
		// and 8 shown afterwards must come back from the server rather than from the old screen.
		live.get().finish();
		live.pause().stop().destroy();
		AppHost.waitForServer("matchevent?id=1", "\"support1\":\"14\"");
		openMatchOne();
		assertEquals("14", text(R.id.support1));
		assertEquals("8", text(R.id.support2));
	}

	@Test
	public void collectStoresTheMatchWithItsStartTime() throws Exception {
		// The collect button starts with the not-collected drawable.
		assertEquals(R.drawable.ic_match_detail_attention_n, background(R.id.collect));
		activity.findViewById(R.id.collect).performClick();
		assertEquals(R.drawable.ic_match_detail_attention_p, background(R.id.collect));
		// get(0) is the collected match because the second tap below leaves the table empty.
		Match collected = DBUtils.query().get(0);
		assertEquals(1, collected.getId());
		assertEquals("红队", collected.getTeamOne());
		assertEquals("12-17 19:30", collected.getStartTime());
		// Index 0 is the first broadcast the app sent in this test, the one caused by collecting.
		assertEquals("DATABASE_UPDATE",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		// A second tap reverses the first: the icon goes back and the row is removed.
		activity.findViewById(R.id.collect).performClick();
		assertEquals(R.drawable.ic_match_detail_attention_n, background(R.id.collect));
		assertTrue(DBUtils.query().isEmpty());
	}

	@Test
	public void tabsLoadTheirPagesAndTextLiveReloads() throws Exception {
		ListView words = list(R.id.word_live_listview);
		// The text live page starts with three entries; the newest is at position 0.
		AppHost.waitFor(() -> words.getCount() == 3);
		assertEquals("蓝队扳平，1比1", ((WordLive) words.getAdapter().getItem(0)).getContent());
		assertEquals(R.drawable.bg_textview_selected, background(R.id.word_live));
		AppHost.request("wordlive", "{\"id\": 1, \"time\": \"12-17 21:30\", \"content\": \"比赛结束\"}");
		// The longer wait gives the reload loop time to fetch the newly posted entry, which then
		// appears first.
		AppHost.waitFor(40, () -> words.getCount() == 4);
		assertEquals("比赛结束", ((WordLive) words.getAdapter().getItem(0)).getContent());
		// Pausing and resuming must not leave extra reload threads: the count returns to its value
		// before the pause.
		long pollers = pollers();
		live.pause().resume();
		AppHost.waitFor(() -> pollers() == pollers);

		// Tapping the video tab moves the pager to page 1 and swaps the selected background from
		// the text live tab to this one.
		activity.findViewById(R.id.wonderful_video).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.liveViewPager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.bg_textview_selected, background(R.id.wonderful_video));
		assertEquals(R.drawable.bg_textview_normal, background(R.id.word_live));
		// The video list is built lazily with its page, so the null check has to come before the
		// count.
		AppHost.waitFor(() -> list(R.id.video_lv) != null && list(R.id.video_lv).getCount() == 2);

		// Moving the pager directly, not through the tab, still marks the talk tab selected.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.bg_textview_selected, background(R.id.talk));
		AppHost.waitFor(() -> list(R.id.flexiListView) != null && list(R.id.flexiListView).getCount() == 2);

	}

	@Test
	public void videoPlaysAfterTheWifiQuestion() throws Exception {
		activity.findViewById(R.id.wonderful_video).performClick();
		AppHost.waitFor(() -> list(R.id.video_lv) != null && list(R.id.video_lv).getCount() == 2);
		ListView videos = list(R.id.video_lv);
		videos.performItemClick(null, 0, 0);
		ActivityController<VideoPlayActivity> player = AppHost.opened(VideoPlayActivity.class);
		// The player receives the video's URL as an extra and hands that same URI to the VideoView
		// it puts first in its content.
		String url = player.getIntent().getStringExtra("url");
		assertTrue(url.endsWith("/SportsEvent/videos/goal1.mp4"));
		android.view.ViewGroup content = player.get().findViewById(android.R.id.content);
		assertEquals(url, shadowOf((VideoView) content.getChildAt(0)).getVideoURIString());

		// commit() writes synchronously, so the wifi setting is in place before the next tap reads
		// it.
		activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("wifi", true).commit();
		videos.performItemClick(null, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("当前网络非WIFI状态，是否继续？", ((TextView) dialog.findViewById(R.id.hint_tv)).getText().toString());
		// Cancel closes the dialog and starts no activity.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Confirming starts the player with the second video's URL.
		videos.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(AppHost.opened(VideoPlayActivity.class).getIntent().getStringExtra("url").endsWith("highlights1.mp4"));
	}

	@Test
	public void commentsListNewestFirstAndSendPosts() throws Exception {
		((ViewPager) activity.findViewById(R.id.liveViewPager)).setCurrentItem(2);
		// The comments page is created only when the pager reaches it, so the wait covers both the
		// list appearing and its two rows loading.
		AppHost.waitFor(() -> list(R.id.flexiListView) != null && list(R.id.flexiListView).getCount() == 2);
		ListView talks = list(R.id.flexiListView);
		// The newest comment is at position 0.
		assertEquals("老球迷", ((Talk) talks.getAdapter().getItem(0)).getNickname());
		View row = talks.getAdapter().getView(0, null, talks);
		assertEquals("这个进球漂亮", ((TextView) row.findViewById(R.id.content)).getText().toString());

		((EditText) activity.findViewById(R.id.content_edt)).setText("好球");
		// Sending clears the input box at once, before the server is checked.
		activity.findViewById(R.id.send).performClick();
		assertEquals("", text(R.id.content_edt));
		AppHost.waitForServer("talk?id=1", "好球");
		// The list's parent is its SwipeRefreshLayout; pulling it reloads the comments.
		AppHost.pull((SwipeRefreshLayout) ((View) talks.getParent()));
		AppHost.waitFor(() -> list(R.id.flexiListView).getCount() == 3);
		ListView after = list(R.id.flexiListView);
		// Searches for the posted comment instead of assuming its position among the loaded rows.
		int position = 0;
		while (!((Talk) after.getAdapter().getItem(position)).getContent().equals("好球")) position++;
		Talk sent = (Talk) after.getAdapter().getItem(position);
		// With nobody logged in, a sent comment carries the nickname 匿名 and a head photo URL built
		// from the pe_match.server property plus images/headphoto.png.
		assertEquals("匿名", sent.getNickname());
		assertEquals(System.getProperty("pe_match.server") + "images/headphoto.png", sent.getUrl());
		View sentRow = after.getAdapter().getView(position, null, after);
		// The row shows the stored time formatted by DateformatUtils.timePick_talk.
		assertEquals(DateformatUtils.timePick_talk(sent.getTime()),
				((TextView) sentRow.findViewById(R.id.time)).getText().toString());
	}
}
