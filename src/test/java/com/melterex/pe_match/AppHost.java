package com.melterex.pe_match;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.melterex.pe_match.activity.MainActivity;
import com.melterex.pe_match.fragment.HotNewsFragment;
import com.melterex.pe_match.service.NotificationService;
import com.melterex.pe_match.utils.DBUtils;
import com.melterex.pe_match.utils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sportsevent.SportsEventServer;

/**
 * Does the host's part for runs and tests: the server replacement on 127.0.0.1 with the app's server
 * setting pointed at it, MainActivity, and the NotificationService that it starts, created as
 * Android would. Each launch is a new process: what the app keeps in static fields starts afresh.
 */
public final class AppHost {
	private static SportsEventServer server;

	private AppHost() {
	}

	/** A new server replacement from stubs/server/data.json, with the app pointed at it. */
	public static SportsEventServer startServer() throws Exception {
		stopServer();
		server = new SportsEventServer(new File("stubs/server/data.json"), 0);
		System.setProperty(HttpUtils.SERVER_PROPERTY, server.getAddress());
		return server;
	}

	public static void stopServer() {
		if (server != null) server.stop();
		server = null;
	}

	/**
	 * MainActivity started as the launcher does; its NotificationService is created before the first
	 * layout. Returns once the first news page has its answer (its list, or the nonce text).
	 */
	public static ActivityController<MainActivity> launch() throws Exception {
		Field helper = DBUtils.class.getDeclaredField("helper");
		helper.setAccessible(true);
		helper.set(null, null);
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		startedService();
		controller.start().postCreate(null).resume().visible();
		waitFor(() -> HotNewsFragment.getInstance().getView() != null
				&& HotNewsFragment.getInstance().getView().findViewById(R.id.loading_imageView).getVisibility() == View.GONE);
		return controller;
	}

	/** Creates the next service the app started, as Android would. */
	public static NotificationService startedService() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1).get();
	}

	/** Lets time pass on the main looper until the condition holds (answers come from other threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		waitFor(10, condition);
	}

	public static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** Ends the activity as leaving it with back does (no state saved), and the server replacement. */
	public static void close(ActivityController<?> controller) {
		if (controller != null) {
			controller.get().finish();
			controller.pause().stop().destroy();
		}
		stopServer();
	}

	/** The next activity the app started, created and shown; fails unless it is of the given class. */
	public static <T extends Activity> ActivityController<T> opened(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent());
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** A pull on the list, as the swipe gesture ends in: refreshing shown, then the app's listener. */
	public static void pull(SwipeRefreshLayout refreshLayout) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		refreshLayout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
	}

	/** A request to the server replacement, as another client would make it (data: a POST's JSON). */
	public static String request(String path, String data) throws Exception {
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new URL(server.getAddress() + path).openConnection();
		if (data != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(data.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Waits until the server replacement's answer to path holds the text. */
	public static void waitForServer(String path, String text) throws InterruptedException {
		waitFor(() -> {
			try {
				return request(path, null).contains(text);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}
}
