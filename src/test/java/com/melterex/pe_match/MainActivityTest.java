/*
 * Checks MainActivity's bottom tabs, its recreation, the double-back exit and the service it
 * starts. Each test launches against a started server, and the controller is closed afterwards.
 * Pages are reached through their static getInstance accessors, and tab icons are compared by the
 * drawable resource they were created from.
 */
package com.melterex.pe_match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.melterex.pe_match.activity.MainActivity;
import com.melterex.pe_match.fragment.MatchFragment;
import com.melterex.pe_match.fragment.NewsFragment;
import com.melterex.pe_match.fragment.PersonalFragment;
import com.melterex.pe_match.service.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() throws Exception {
		AppHost.startServer();
		controller = AppHost.launch();
		activity = controller.get();
	}

	@After
	public void close() {
		AppHost.close(controller);
	}

	private int icon(int id) {
		// Reads which drawable resource an ImageView's current drawable was created from.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabsShowOnePageAndSwapIcons() throws Exception {
		// The news page is the one shown at launch, with its icon in the pressed state.
		assertTrue(NewsFragment.getInstance().isVisible());
		assertFalse(MatchFragment.getInstance().isVisible());
		assertFalse(PersonalFragment.getInstance().isVisible());
		assertEquals(R.drawable.ic_main_tab_news_p, icon(R.id.news_imgView));

		// After each tab tap only that page is visible; its icon switches to the pressed drawable
		// and the others to their normal ones.
		activity.findViewById(R.id.match_layout).performClick();
		AppHost.waitFor(() -> MatchFragment.getInstance().isVisible());
		assertFalse(NewsFragment.getInstance().isVisible());
		assertFalse(PersonalFragment.getInstance().isVisible());
		assertEquals(R.drawable.ic_main_tab_news, icon(R.id.news_imgView));
		assertEquals(R.drawable.ic_main_tab_match_p, icon(R.id.match_imgView));
		assertEquals(R.drawable.personal_normal, icon(R.id.personal_imgView));

		activity.findViewById(R.id.personal_layout).performClick();
		AppHost.waitFor(() -> PersonalFragment.getInstance().isVisible());
		assertFalse(MatchFragment.getInstance().isVisible());
		assertEquals(R.drawable.personal_pressed, icon(R.id.personal_imgView));
		assertEquals(R.drawable.ic_main_tab_match, icon(R.id.match_imgView));

		activity.findViewById(R.id.news_layout).performClick();
		AppHost.waitFor(() -> NewsFragment.getInstance().isVisible());
		assertFalse(PersonalFragment.getInstance().isVisible());
		assertEquals(R.drawable.ic_main_tab_news_p, icon(R.id.news_imgView));
		assertEquals(R.drawable.personal_normal, icon(R.id.personal_imgView));
	}

	@Test
	public void recreatedScreenHoldsEachPageOnce() throws Exception {
		// recreate() rebuilds the activity, so the field is refreshed to the new instance.
		controller.recreate();
		activity = controller.get();
		AppHost.waitFor(() -> NewsFragment.getInstance().isVisible());
		// Three children after recreation means each page is attached once and not added again on
		// top of the restored ones.
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.content_layout)).getChildCount());
		AppHost.waitFor(() -> ((ListView) activity.findViewById(R.id.newsList)).getCount() == 3);
		activity.findViewById(R.id.match_layout).performClick();
		AppHost.waitFor(() -> MatchFragment.getInstance().isVisible());
		assertFalse(NewsFragment.getInstance().isVisible());
	}

	@Test
	public void backTwiceWithinOneSecondExits() throws Exception {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the toast and does not finish.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("双击退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// Sleeping past one second makes the next press count as a first press again, so it only
		// shows the toast.
		Thread.sleep(1300);
		ShadowToast.reset();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("双击退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// A press within a second of the previous one finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startsNotificationService() {
		// A separately built activity is created, and the next started service the application
		// recorded must be NotificationService.
		Robolectric.buildActivity(MainActivity.class).create();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
	}
}
