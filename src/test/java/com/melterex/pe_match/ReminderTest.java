/*
 * Checks that start reminders for collected matches are posted. Each test writes the remind and
 * dark settings, launches the app against the local server, stores two matches and sends a
 * TIME_TICK broadcast. It then reads every notification Robolectric recorded. A reminder is
 * expected only when remind is on and, with dark on, the local hour is not before 7.
 */
package com.melterex.pe_match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melterex.pe_match.activity.LiveActivity;
import com.melterex.pe_match.activity.MainActivity;
import com.melterex.pe_match.entity.Match;
import com.melterex.pe_match.utils.DBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Start reminders: the NotificationService that MainActivity starts, and a TIME_TICK broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/**
	 * Kept so close() can restore it, since darkPostsNothingBefore7 changes the default zone for
	 * the whole JVM.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private ActivityController<MainActivity> controller;

	@After
	public void close() {
		AppHost.close(controller);
		TimeZone.setDefault(zone);
	}

	/** Launches with these settings and a collected match that starts this minute (id 4). */
	private List<Notification> tickWith(boolean remind, boolean dark) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putBoolean("remind", remind).putBoolean("dark", dark).commit();
		AppHost.startServer();
		controller = AppHost.launch();
		while (Calendar.getInstance().get(Calendar.SECOND) > 50) Thread.sleep(500);
		// The wait above keeps at least ten seconds of this minute, so the tick still falls in the
		// minute written into match 4's start time.
		String now = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
		DBUtils.insert(new Match(4, "张", "李", "0", "0", null, null, now, null));
		// This match's start time has passed, so it is a control that must not be notified.
		DBUtils.insert(new Match(2, "绿队", "紫队", "0", "0", null, null, "01-01 00:00", null));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Runs the queued broadcast and any main-thread work it posts before the notifications are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void matchStartingThisMinuteIsNotified() throws Exception {
		List<Notification> posted = tickWith(true, false);
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("乐活体育", shadowOf(notification).getContentTitle().toString());
		assertTrue(shadowOf(notification).getContentText().toString().startsWith("张vs李"));
		// The reminder's PendingIntent must open LiveActivity for match 4.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(LiveActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(4, open.getIntExtra("id", -1));
	}

	@Test
	public void remindOffPostsNothing() throws Exception {
		assertEquals(0, tickWith(false, false).size());
	}

	@Test
	public void darkPostsNothingBefore7() throws Exception {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Shifts the zone so local time reads 03:xx. For example, at UTC hour 10 the offset is -7
		// hours, and 10 - 7 = 3, which is before 7.
		TimeZone.setDefault(new SimpleTimeZone((3 - utcHour) * 3600 * 1000, "three o'clock"));
		assertEquals(0, tickWith(true, true).size());
	}
}
