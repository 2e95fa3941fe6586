/*
 * Starts Service_notification when this receiver fires, unless the "stt" preference in the
 * "volume" store holds a value other than "yes"; an absent value counts as enabled.
 */
package com.torriren.controlvolume.Helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.torriren.controlvolume.Service.Service_notification;

public class Boot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp= context.getSharedPreferences("volume",Context.MODE_PRIVATE);
        String stt= sp.getString("stt","");
        if(stt.equals("") || stt.equals("yes")){
            Intent myservice = new Intent(context, Service_notification.class);
            // Above API 25 the service is started as a foreground service, which must call
            // startForeground soon after; Service_notification does so in onCreate.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                context.startForegroundService(myservice);
            } else {
                context.startService(myservice);
            }
        }
    }
}
