/*
 * On each time-tick broadcast, reads the "setting" preferences and, when reminders are on, posts a
 * notification for each stored match whose start time equals the current minute. onReceive reads
 * the "remind" and "dark" flags and the current hour. notification() queries matches through
 * DBUtils, and for each hit, initNotification() builds a builder whose PendingIntent opens
 * LiveActivity with that match's id. m_id is shared state that notification sets before
 * initNotification reads it, so that order must be kept.
 */
package com.melterex.pe_match.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.melterex.pe_match.R;
import com.melterex.pe_match.activity.LiveActivity;
import com.melterex.pe_match.entity.Match;
import com.melterex.pe_match.utils.DBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 时间BroadcastReceiver
 *
 */
public class DateChangeReceiver extends BroadcastReceiver {

    private NotificationManager manager;
    private Builder builder;
    private Context context;
    private boolean remind;
    private boolean dark;
    private SharedPreferences sp;
    /**
     * Formats the current hour as two digits from 00 to 23, which onReceive parses into an int.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH");
    private int m_id;

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        initSharedPreference();
        String action = intent.getAction();
        remind = sp.getBoolean("remind", false);
        dark = sp.getBoolean("dark", false);
        int hour = Integer
                .parseInt(sdf.format(new Date(System.currentTimeMillis())));

        // Other actions are ignored; the system sends ACTION_TIME_TICK once per minute.
        if (action.equals(Intent.ACTION_TIME_TICK)) {
            if (remind) {
                // With "remind" off nothing is posted. With "dark" on, ticks before hour 7 post
                // nothing: at 06:59 the hour is 6 and is skipped, while from 07:00 on
                // notifications go ahead.
                if (dark) {
                    if (hour >= 7) {
                        notification();
                    }
                } else {
                    notification();
                }
            }
        }
    }

    /**
     * sharedPreference
     */
    private void initSharedPreference() {
        sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    @SuppressLint("NewApi")
    private void notification() {
        // Matching uses the exact string, so a start time must be stored in this same "MM-dd
        // HH:mm" form. A tick at 20:05 matches only start times whose time part is "20:05" on the
        // same month and day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String time = dateFormat.format(new Date(System.currentTimeMillis()));
        ArrayList<Match> query = DBUtils.query();
        for (int i = 0; i < query.size(); i++) {
            if (query.get(i).getStartTime().equals(time)) {
                m_id = query.get(i).getId();
                Log.i("boge", "query m_id=" + m_id);
                // the pending intent has to carry the id of this match
                initNotification();
                // The content text joins both team names around "vs", and DEFAULT_SOUND plays the
                // default notification sound.
                Notification notification = builder.setContentText(
                        query.get(i).getTeamOne() + "vs"
                                + query.get(i).getTeamTwo()
                                + "正在进行比赛，点击观看比赛").setDefaults(
                        Notification.DEFAULT_SOUND).build();
                // One notification per match, so matches that start in the same minute each stay
                // visible.
                manager.notify(m_id, notification);
            }
        }

    }

    /**
     * initial notification
     */
    private void initNotification() {
        manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context.getApplicationContext(),
                LiveActivity.class);
        intent.putExtra("id", m_id);
        Log.i("boge", "notice m_id=" + m_id);
        // The match id is also the request code, so each match gets its own PendingIntent and its
        // own id extra, not a shared one whose extras are replaced.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, m_id,
                intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        // Auto-cancel removes the notification once it is tapped.
        builder = new Builder(context).setContentIntent(pendingIntent)
                .setAutoCancel(true).setSmallIcon(R.drawable.icon)
                .setWhen(System.currentTimeMillis()).setContentTitle("乐活体育");
    }
}
