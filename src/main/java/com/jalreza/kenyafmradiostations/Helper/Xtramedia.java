/*
 * Keeps a foreground notification for the station now playing. Each start reads the song title,
 * station name and icon from the "RADIO_PROFILE" preferences, turns a local icon path into a
 * drawable id and builds a notification that opens RadioActivity when tapped. On Android O and
 * later it first registers a notification channel and builds against it; older versions build
 * without one. The service returns START_STICKY and removes the notification when destroyed; it
 * cannot be bound.
 */
package com.jalreza.kenyafmradiostations.Helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalreza.kenyafmradiostations.Activity.RadioActivity;
import com.jalreza.kenyafmradiostations.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Xtramedia extends Service {
    NotificationCompat.Builder builder;
    private static final CharSequence CHANNEL_NAME = "Default channel";
    static final String CHANNEL_ID = "default-channel-id";
    /**
     * Read when the channel is created, so a change affects only starts that come after it.
     */
    public static int importance = NotificationManager.IMPORTANCE_HIGH;
    DateFormat sdf = DateFormat.getTimeInstance();
    String txt = "Now Playing: ";
    Calendar calendar = GregorianCalendar.getInstance();
    int hrs = calendar.get(Calendar.HOUR_OF_DAY);
    int mins = calendar.get(Calendar.MINUTE);
    int sec = calendar.get(Calendar.SECOND);
    NotificationChannel mChannel = null;

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // NotificationChannel exists only from API 26, so creating and registering it are both
        // guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a notification posted to a channel that was never registered is not
            // shown, so this comes before building.
            RadioActivity.getNotificationManager().createNotificationChannel(mChannel);
        }

        DateFormat.getDateTimeInstance().format(new Date());

        int icon;
        CharSequence tickerText, contentText, contentTitle;
        long when;
        String timeinfo = hrs + ":" + mins;


        tickerText = getApplicationContext().getResources().getString(R.string.app_name);
        when = System.currentTimeMillis();

        // Missing keys read as "", so with nothing stored the title is just "Playing: " and the
        // text is blank.
        stationamepreferences = getApplicationContext().getSharedPreferences("RADIO_PROFILE", MODE_PRIVATE);
        String title = stationamepreferences.getString("songtitle", "");

        String station_name = stationamepreferences.getString("radionames", "");
        String station_icon = stationamepreferences.getString("radioicon", "");
        contentTitle = "Playing: " + title;
        contentText = station_name;

        // A web icon is not downloaded; the small icon has to be a resource, so the launcher icon
        // is used.
        if (station_icon.contains("http")) {
            icon = R.mipmap.ic_launcher;
        } else {
            // Local icons are stored as resource paths; strip them down to a drawable name
            String drawableName = station_icon.replaceAll("res/drawable/", "");
            drawableName = drawableName.replace(".png", "");
            drawableName = drawableName.replace(".jpg", "");

            // Returns 0 when no drawable matches, and a zero small icon is not a valid
            // notification icon, so the launcher icon stands in.
            icon = getResources().getIdentifier(drawableName, "drawable", getPackageName());
            if (icon == 0) {
                icon = R.mipmap.ic_launcher;
            }
        }

        Intent notificationIntent = new Intent(getApplicationContext(), RadioActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT means every start reuses and updates one
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            builder.setContentIntent(contentIntent)
                    .setDefaults(0)
                    .setNumber(0)
                    .setChannelId(CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setTicker(tickerText)
                    .setWhen(when)
                    .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText);

            Notification notification = builder.getNotification();
            // FLAG_NO_CLEAR keeps the notification from being removed by clearing all
            // notifications.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            // Id 1 is reused, so a later start replaces this notification instead of adding
            // another.
            startForeground(1, notification);
        } else {
            // Before O no channel exists, so the builder is made without a channel id.
            builder = new NotificationCompat.Builder(this);
            builder.setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setTicker(tickerText)
                    .setWhen(when)
                    .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText);

            Notification notification = builder.getNotification();
            notification.flags |= Notification.FLAG_NO_CLEAR;

            startForeground(1, notification);
        }

        // START_STICKY asks the system to recreate the service after killing it; the intent may
        // then be null, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passing true removes the notification as the service leaves the foreground.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    String hours, minutes, gmtTime;
    SharedPreferences stationamepreferences;

}
