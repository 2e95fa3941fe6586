/*
 * Main screen that starts and stops a notification service and keeps two on/off settings in the
 * private "volume" SharedPreferences file. The "stt" and "sttlevel" values restore the two
 * switches, whose change listeners write them back, and changing the level setting restarts the
 * service if it is running. The start and stop buttons swap visibility to follow the service's
 * state. Starting is blocked on Android M and later until Do Not Disturb policy access is granted,
 * and a network check on each creation may offer an upgrade.
 */
package com.torriren.controlvolume;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torriren.controlvolume.Helper.AdsHelper;
import com.torriren.controlvolume.Service.Service_notification;

public class MainActivity extends AppCompatActivity {
    private Switch serviceSwitch,levelSwitch;
    private RelativeLayout serviceNavLayout,levelNavLayout;
    private FloatingActionButton startFab, stopFab;
    SharedPreferences preferences;
    private RequestQueue requestQueue;
    /**
     * Matches by class name against the system's running-service list; this check backs both the
     * initial button state and restartVolumeService.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Anything Double.parseDouble accepts counts as numeric, including decimals and a leading
     * sign; only NumberFormatException is caught.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    private void checkForUpdate() {
        String updateUrl = "http://updates.example/update.php?pro=volume";

        // Volley delivers these callbacks on the main thread, which the dialog in showUpdateDialog
        // needs.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, updateUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Empty or non-numeric responses are ignored; the dialog shows only for a
                        // number above 16, with any fraction cut off.
                        if (response.length() > 0) {
                            if (isNumeric(response)) {
                                // For example "17.9" becomes 17 and shows the dialog, while "16.9"
                                // becomes 16 and does not.
                                int versionCode = (int) Double.parseDouble(response);
                                if (versionCode > 16) {
                                    showUpdateDialog();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are ignored
            }
        });

        // Queue the request on a new request queue, stopped in onDestroy
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void startVolumeService() {

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // if android M or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without policy access the method returns after showing the dialog and leaves the
            // buttons unchanged, so the user has to tap start again after granting it.
            if (!nm.isNotificationPolicyAccessGranted()) {
                showPolicyDialog();
                return;
            }
        }
        startService(new Intent(getBaseContext(), Service_notification.class));
        startFab.setVisibility(View.GONE);
        stopFab.setVisibility(View.VISIBLE);
    }

    private void restartVolumeService() {
        // A stopped service is left stopped, so toggling the level switch never starts it; a
        // running one is stopped and started again after the new "sttlevel" value has been
        // committed.
        if (isServiceRunning(Service_notification.class)) {
            stopService(new Intent(getBaseContext(), Service_notification.class));
            startService(new Intent(getBaseContext(), Service_notification.class));
        }
    }

    private void showPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please allow access to Do Not Disturb for Set Volume App!");
        builder.setPositiveButton("Go to Setting", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system screen where Do Not Disturb access is granted; no result comes
                // back here, so startVolumeService checks again on the next tap.
                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No, thanks!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Realize a new version, Do you want to upgrade?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_VIEW lets the system pick an app to open the listing.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.torriren.controlvolume"));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No, thanks!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        levelSwitch = findViewById(R.id.sw2);
        serviceSwitch = findViewById(R.id.sw);
        serviceNavLayout = findViewById(R.id.navsv);
        levelNavLayout = findViewById(R.id.navhide);
        startFab = findViewById(R.id.fab);
        stopFab = findViewById(R.id.fab1);
        // Private preferences file that the switch listeners below write through one shared
        // editor.
        preferences = getSharedPreferences("volume", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditor = preferences.edit();
        final String serviceState = preferences.getString("stt", "");
        final String levelState = preferences.getString("sttlevel", "");

        // An empty "stt", which is also the default when none is saved, counts as on; any value
        // other than "yes" or empty turns the switch off.
        if (serviceState.equals("yes") || serviceState.equals("")) {
            serviceSwitch.setChecked(true);
        } else {
            serviceSwitch.setChecked(false);
        }

        // "sttlevel" defaults the other way: empty or "no" is off, and anything else is on.
        if (levelState.equals("no") || levelState.equals("")) {
            levelSwitch.setChecked(false);
        } else {
            levelSwitch.setChecked(true);
        }

        // Tapping the row toggles the switch, which fires its change listener below and so saves
        // the new value.
        serviceNavLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (serviceSwitch.isChecked()) {
                    serviceSwitch.setChecked(false);
                } else {
                    serviceSwitch.setChecked(true);
                }
            }
        });

        levelNavLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (levelSwitch.isChecked()) {
                    levelSwitch.setChecked(false);
                } else {
                    levelSwitch.setChecked(true);
                }
            }
        });

        AdsHelper ads = new AdsHelper(this);
        ads.requestConsent(AdsHelper.AdType.BANNER_ADS);

        checkForUpdate();

        // The buttons start from the real service state rather than from the saved "stt" value.
        if (isServiceRunning(Service_notification.class)) {
            startFab.setVisibility(View.GONE);
            stopFab.setVisibility(View.VISIBLE);
        } else {
            stopFab.setVisibility(View.GONE);
            startFab.setVisibility(View.VISIBLE);
        }

        startFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVolumeService();
            }
        });


        stopFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop goes straight to stopService with no policy check, then swaps the buttons
                // back.
                stopService(new Intent(getBaseContext(), Service_notification.class));
                stopFab.setVisibility(View.GONE);
                startFab.setVisibility(View.VISIBLE);
            }
        });


        // Listeners are attached only after the initial setChecked calls, so restoring the saved
        // state neither rewrites preferences nor restarts the service.
        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putString("stt", (isChecked)?"yes":"no");
                prefsEditor.commit();
            }
        });
        levelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putString("sttlevel", (isChecked)?"yes":"no");
                // commit() writes before returning, so the value is stored before
                // restartVolumeService stops and starts the service.
                prefsEditor.commit();
                restartVolumeService();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // requestQueue is set only by checkForUpdate, which onCreate calls, so it is non-null here
        // once onCreate has reached that call.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The about item opens the same listing as the update dialog; other items go to the
        // default handler.
        if (item.getItemId() == R.id.about) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.torriren.controlvolume"));
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
