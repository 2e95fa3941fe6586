/*
 * Keeps an ongoing foreground notification whose custom view shows the music, ring and alarm
 * levels as percentages, a ringer-mode icon, and buttons that send broadcasts to Button. onCreate
 * builds the notification and promotes the service to the foreground. onStartCommand registers a
 * VolumeObserver on system settings, and its onChange rebuilds the whole notification and re-posts
 * it under the same foreground id. buildNotification fills the remoteViews and notificationBuilder
 * fields, so startForegroundNotification must call it before reading notificationBuilder. The
 * "sttlevel" preference controls whether the level labels are shown.
 */
package com.torriren.controlvolume.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.torriren.controlvolume.Helper.Button;
import com.torriren.controlvolume.MainActivity;
import com.torriren.controlvolume.R;

public class Service_notification extends Service {
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private int notificationId;
    private VolumeObserver volumeObserver;

    /**
     * Hides the three percentage labels and the vibrate caption together; showLevelViews reverses
     * exactly these four views.
     */
    private void hideLevelViews(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.levelmusic, View.GONE);
        remoteViews.setViewVisibility(R.id.levelring, View.GONE);
        remoteViews.setViewVisibility(R.id.levelalarm, View.GONE);
        remoteViews.setViewVisibility(R.id.vibtxt, View.GONE);
    }

    private void showLevelViews(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.levelmusic, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.levelring, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.levelalarm, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.vibtxt, View.VISIBLE);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    public void buildNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The builder's channel id matches CHANNEL_ID below; on Android O and later that channel
        // must exist before the notification is posted.
        notificationBuilder = new NotificationCompat.Builder(this,"rgy");

        String CHANNEL_ID = "rgy";
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "myvolume";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    name, NotificationManager.IMPORTANCE_HIGH);

            // Runs on every rebuild; creating a channel again with an existing id does not reset
            // settings the user changed.
            notificationManager.createNotificationChannel(notificationChannel);

        }
        remoteViews = new RemoteViews(getPackageName(),
                R.layout.custom_notification);

        SharedPreferences sp = getSharedPreferences("volume", Context.MODE_PRIVATE);
        String stt = sp.getString("sttlevel", "");
        // An empty "sttlevel" (never set) or "no" shows the levels; any other value hides them.
        if (stt.equals("no") || stt.equals("")) {
            showLevelViews(remoteViews);
        } else {
            hideLevelViews(remoteViews);
        }

        // Levels are integer percentages of each stream's maximum, truncated: volume 7 of max 15
        // gives 700 / 15 = 46%.
        int currentVolume = 100 * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentRingVolume = 100 * audioManager.getStreamVolume(AudioManager.STREAM_RING) / audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        // The float product is cast back to int before the division, so this truncates like the
        // two lines above: 7 of 15 still gives 46.
        int currentAlarmVolume = (int) (100.0f * audioManager.getStreamVolume(AudioManager.STREAM_ALARM)) / audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

        remoteViews.setTextViewText(R.id.levelmusic, "" + currentVolume + "%");
        remoteViews.setTextViewText(R.id.levelring, "" + currentRingVolume + "%");
        remoteViews.setTextViewText(R.id.levelalarm, "" + currentAlarmVolume + "%");

        // In silent mode neither branch runs and setImageViewResource is not called, so the
        // layout's own icon stays.
        if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE){
            remoteViews.setImageViewResource(R.id.vibrate,R.drawable.ic_volume);
        }else if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_NORMAL){
            remoteViews.setImageViewResource(R.id.vibrate,R.drawable.ic_smartphone);
        }

        // Truncating the millisecond clock to int can give any int, negative values included; it
        // tags each button intent and is the music PendingIntent's request code.
        notificationId = (int) System.currentTimeMillis();
        Intent music = new Intent(getApplicationContext(), Button.class);
        music.putExtra("id", notificationId);
        music.putExtra("type", "music");

        Intent ring = new Intent(getApplicationContext(), Button.class);
        ring.putExtra("id", notificationId);
        ring.putExtra("type", "ring");

        Intent alarm = new Intent(getApplicationContext(), Button.class);
        alarm.putExtra("id", notificationId);
        alarm.putExtra("type", "alarm");

        Intent vibrate = new Intent(getApplicationContext(), Button.class);
        vibrate.putExtra("id", notificationId);
        vibrate.putExtra("type", "vibrate");


        // The four intents differ only in their extras, which PendingIntent matching ignores, so
        // each one uses a different request code to get its own PendingIntent.
        PendingIntent pmusic = PendingIntent.getBroadcast(this, notificationId, music, 0);
        PendingIntent pring = PendingIntent.getBroadcast(this, 0, ring, 0);
        PendingIntent palarm = PendingIntent.getBroadcast(this, 1, alarm, 0);
        PendingIntent pvibrate = PendingIntent.getBroadcast(this, 2, vibrate, 0);


        remoteViews.setOnClickPendingIntent(R.id.music, pmusic);
        remoteViews.setOnClickPendingIntent(R.id.ring, pring);
        remoteViews.setOnClickPendingIntent(R.id.alarm, palarm);
        remoteViews.setOnClickPendingIntent(R.id.vibrate, pvibrate);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Tapping the notification body opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);


        notificationBuilder.setSmallIcon(android.R.color.transparent);
        notificationBuilder.setOngoing(true);
        // The same RemoteViews serves both the collapsed and the expanded layout.
        notificationBuilder.setCustomBigContentView(remoteViews);
        notificationBuilder.setCustomContentView(remoteViews);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setChannelId(CHANNEL_ID);

        // The notification posted under notificationId is removed at once; the lasting one is
        // posted by startForeground with id 23451.
        notificationManager.notify(notificationId, notificationBuilder.build());
        notificationManager.cancel(notificationId);

    }

    public void startForegroundNotification() {
        buildNotification();

        // A fixed id means each rebuild from the observer replaces the existing foreground
        // notification instead of adding another.
        startForeground(23451, notificationBuilder.build());
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before any onStartCommand has registered
        // the observer.
        if (volumeObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        startForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One observer per service, registered on the first start and unregistered in onDestroy.
        if (volumeObserver == null) {
            volumeObserver = new VolumeObserver(new Handler());
            // With notifyForDescendants set to true, a change to any URI under Settings.System,
            // such as the volume entries, triggers onChange.
            getApplicationContext().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, volumeObserver);

        }
        // START_STICKY asks the system to recreate the service after it is killed; the new
        // instance registers its own observer again here.
        return START_STICKY;
    }


    // Rebuilds the notification whenever a system setting (e.g. a volume level) changes
    public class VolumeObserver extends ContentObserver {
        //constructor
        public VolumeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Reads current levels and ringer mode afresh on each change; callbacks arrive through
            // the Handler created in onStartCommand, so they run on the service's main thread.
            startForegroundNotification();
        }

    }

}
