/*
 * Tests the personal page inside MainActivity: the saved switches, cache size and cleaning, the
 * version check, the declaration screen, and the login that names posted comments until exit. Most
 * tests reach the page through open(); a test that needs a fresh launch closes the controller
 * first and calls open() again. Settings are read straight from the "setting" preferences file.
 */
package com.melterex.pe_match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melterex.pe_match.activity.DeclareActivity;
import com.melterex.pe_match.activity.LiveActivity;
import com.melterex.pe_match.activity.MainActivity;
import com.melterex.pe_match.fragment.HotMatchFragment;
import com.melterex.pe_match.fragment.HotNewsFragment;
import com.melterex.pe_match.fragment.MatchFragment;
import com.melterex.pe_match.fragment.PersonalFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The personal page, through PersonalFragment inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	private ActivityController<MainActivity> controller;

	@After
	public void close() {
		AppHost.close(controller);
	}

	/**
	 * Starts the server, launches, taps the personal tab and returns the page's view once it is
	 * visible.
	 */
	private View open() throws Exception {
		AppHost.startServer();
		controller = AppHost.launch();
		controller.get().findViewById(R.id.personal_layout).performClick();
		AppHost.waitFor(() -> PersonalFragment.getInstance().isVisible());
		return PersonalFragment.getInstance().getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static SharedPreferences setting() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	@Test
	public void switchesAreSavedAndRestored() throws Exception {
		View page = open();
		// Each tap writes its switch to preferences immediately.
		page.findViewById(R.id.message_remind).performClick();
		page.findViewById(R.id.wifi).performClick();
		assertTrue(setting().getBoolean("remind", false));
		assertTrue(setting().getBoolean("wifi", false));

		// After a fresh launch the two switches come back checked, while the dark switch, never
		// tapped, stays off.
		AppHost.close(controller);
		page = open();
		assertTrue(((CheckBox) page.findViewById(R.id.message_remind)).isChecked());
		assertTrue(((CheckBox) page.findViewById(R.id.wifi)).isChecked());
		assertFalse(((CheckBox) page.findViewById(R.id.dark)).isChecked());
	}

	@Test
	public void cacheIsShownAndCleanedOnOk() throws Exception {
		AppHost.startServer();
		controller = AppHost.launch();
		// Waiting for the top image first lets that load finish writing to the cache before the
		// cache is emptied, so it cannot change the size checked below.
		ImageView top = HotNewsFragment.getInstance().getView().findViewById(R.id.topImageView);
		AppHost.waitFor(() -> top.getDrawable() != null);
		File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
		// Empties the cache, then writes one 2048-byte file, shown as 2.0 K.
		for (File file : cacheDir.listFiles()) file.delete();
		File cached = new File(cacheDir, "cached");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		controller.get().findViewById(R.id.personal_layout).performClick();
		View page = PersonalFragment.getInstance().getView();
		assertEquals("2.0 K", text(page, R.id.cache));

		page.findViewById(R.id.clean).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("清理缓存后图片需要重新加载，是否继续？", ((TextView) dialog.findViewById(R.id.hint_tv)).getText().toString());
		// Cancel closes the dialog and keeps the file.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(cached.exists());

		page.findViewById(R.id.clean).performClick();
		// Confirming deletes the cached file, shows 0 and a toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertFalse(cached.exists());
		assertEquals("0", text(page, R.id.cache));
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckOffersUpdateBelowOnePointTwo() throws Exception {
		View page = open();
		// The installed version is 1.1 and the check offers 1.2.
		assertEquals("1.1", text(page, R.id.version_leval));
		page.findViewById(R.id.check_version).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 1.2 ,是否立即更新？", ((TextView) dialog.findViewById(R.id.hint_tv)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
		AppHost.close(controller);

		Context app = RuntimeEnvironment.getApplication();
		// Sets the installed package's versionName to 1.2; resetting ShadowDialog means
		// getLatestDialog stays null unless a new dialog opens.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2";
		ShadowDialog.reset();
		page = open();
		page.findViewById(R.id.check_version).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("当前版本已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void declarationOpensItsScreen() throws Exception {
		open().findViewById(R.id.declare).performClick();
		DeclareActivity declare = AppHost.opened(DeclareActivity.class).get();
		View shown = ((ViewGroup) declare.findViewById(android.R.id.content)).getChildAt(0);
		// The declaration screen's first content child shows the declare string.
		assertEquals(declare.getString(R.string.declare), ((TextView) shown).getText().toString());
	}

	@Test
	public void qqLoginNamesCommentsUntilExit() throws Exception {
		View page = open();
		// Tapping the head photo logs in: the nickname and head URL are saved, and the head image
		// then loads as a bitmap.
		page.findViewById(R.id.headPhoto).performClick();
		assertEquals("乐活球迷", text(page, R.id.nickname));
		assertEquals("乐活球迷", setting().getString("nickname", null));
		assertTrue(setting().getString("url", "").endsWith("/SportsEvent/images/qq_head.png"));
		ImageView head = page.findViewById(R.id.headPhoto);
		AppHost.waitFor(() -> head.getDrawable() instanceof BitmapDrawable);

		((TextView) page.findViewById(R.id.nickname)).setText("");
		// While logged in, another tap leaves the cleared label unchanged.
		page.findViewById(R.id.headPhoto).performClick();
		assertEquals("", text(page, R.id.nickname));

		controller.get().findViewById(R.id.match_layout).performClick();
		AppHost.waitFor(() -> MatchFragment.getInstance().getView() != null);
		MatchFragment.getInstance().getView().findViewById(R.id.hotmatch).performClick();
		ListView hot = HotMatchFragment.getInstance().getView().findViewById(R.id.listView);
		AppHost.waitFor(() -> hot.getCount() == 2);
		// Row 0 of the hot list is match 3, which is why the comment is expected under talk?id=3.
		hot.performItemClick(null, 0, 0);
		ActivityController<LiveActivity> live = AppHost.opened(LiveActivity.class);
		((ViewPager) live.get().findViewById(R.id.liveViewPager)).setCurrentItem(2);
		AppHost.waitFor(() -> live.get().findViewById(R.id.content_edt) != null);
		((EditText) live.get().findViewById(R.id.content_edt)).setText("看好火箭");
		live.get().findViewById(R.id.send).performClick();
		// The comment goes out with the logged-in nickname.
		AppHost.waitForServer("talk?id=3", "\"nickname\":\"乐活球迷\",\"content\":\"看好火箭\"");
		live.get().finish();
		live.pause().stop().destroy();

		// Exit clears the saved nickname and URL and puts back the default nickname; a second exit
		// only reports that nobody is logged in.
		page.findViewById(R.id.exit).performClick();
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertEquals(controller.get().getString(R.string.nickname), text(page, R.id.nickname));
		assertNull(setting().getString("nickname", null));
		assertNull(setting().getString("url", null));
		page.findViewById(R.id.exit).performClick();
		assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());
	}
}
