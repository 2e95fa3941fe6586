/*
 * Handles taps on the notification's buttons, dispatched by the "type" extra. The music, ring and
 * alarm types open the system volume panel for that stream. Any other type toggles the ringer
 * between vibrate and normal and restarts Service_notification so its icon is redrawn. Every path
 * ends by broadcasting ACTION_CLOSE_SYSTEM_DIALOGS, which collapses the notification shade.
 */
package com.torriren.controlvolume.Helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Toast;

import com.torriren.controlvolume.Service.Service_notification;

public class Button extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String check = extras.getString("type");

        AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (check.equals("music")) {
            // ADJUST_SAME with FLAG_SHOW_UI leaves the level unchanged and only shows the volume
            // slider for that stream.
            aManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        } else if (check.equals("ring")) {
            aManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        } else if (check.equals("alarm")) {
            aManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        } else {

            // A silent ringer matches neither branch and is left as it is.
            if(aManager.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE){
                Toast.makeText(context,"Removed vibrate profile!",Toast.LENGTH_SHORT).show();
                aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }else if(aManager.getRingerMode()==AudioManager.RINGER_MODE_NORMAL) {
                Toast.makeText(context,"Setted to vibrate profile!",Toast.LENGTH_SHORT).show();
                aManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
            // Stopping then starting the service runs onCreate on a fresh instance, which rebuilds
            // the notification with the new ringer icon.
            context.stopService(new Intent(context, Service_notification.class));
            context.startService(new Intent(context, Service_notification.class));

        }
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
