/*
 * Drives MainActivity under Robolectric and checks its switches, start and stop buttons, dialogs,
 * menu, ad banner and update check. These are checked against shared preferences, the shadow
 * system services and a local update server. Preferences live in the "volume" file, where "stt"
 * and "sttlevel" hold "yes" or "no". Helpers open the activity, mark Service_notification as
 * running, read widget state, and assert on the next started activity or service, consuming that
 * entry.
 */
package com.torriren.controlvolume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.torriren.controlvolume.Service.Service_notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import updates.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The data string assertStore expects on the view intent for the store listing.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.torriren.controlvolume";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is Context.MODE_PRIVATE; the tests edit this file to set the state the activity
     * restores.
     */
    private final SharedPreferences preferences = app.getSharedPreferences("volume", 0);

    private static MainActivity open() {
        // setup runs the create, start, post-create, resume and visible steps before the looper is
        // idled for posted work.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void markServiceRunning() {
        // Lists Service_notification among the shadow ActivityManager's running services, so the
        // activity sees a running service.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, Service_notification.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
    }

    private static boolean checked(MainActivity activity, int id) {
        return ((Switch) activity.findViewById(id)).isChecked();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void assertService(Intent intent) {
        assertEquals(Service_notification.class.getName(), intent.getComponent().getClassName());
    }

    private static void press(AlertDialog dialog, int button) {
        // Clicks the dialog button, then idles so its handler runs before the assertions.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStore(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
    }

    @Test
    public void opensWithDefaultsAndTheToolbarAsActionBar() {
        MainActivity activity = open();
        assertNotNull(activity.getActionBar());
        // With empty preferences the switch at R.id.sw is on and the one at R.id.sw2 off, and fab
        // shows while fab1 hides.
        assertTrue(checked(activity, R.id.sw));
        assertFalse(checked(activity, R.id.sw2));
        assertEquals(View.VISIBLE, visibility(activity, R.id.fab));
        assertEquals(View.GONE, visibility(activity, R.id.fab1));
    }

    @Test
    public void restoresSwitchesAndShowsStopWhileTheServiceRuns() {
        // "stt" set to "no" and "sttlevel" set to "yes" invert both switch defaults; a running
        // service swaps fab for fab1.
        preferences.edit().putString("stt", "no").putString("sttlevel", "yes").commit();
        markServiceRunning();
        MainActivity activity = open();
        assertFalse(checked(activity, R.id.sw));
        assertTrue(checked(activity, R.id.sw2));
        assertEquals(View.GONE, visibility(activity, R.id.fab));
        assertEquals(View.VISIBLE, visibility(activity, R.id.fab1));
    }

    @Test
    public void startAsksForPolicyAccessFirst() {
        MainActivity activity = open();
        // Policy access is not granted by default, so fab shows a dialog before anything starts.
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the notification policy access settings screen and dismisses
        // the dialog.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        activity.findViewById(R.id.fab).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // The negative button only dismisses: no activity or service is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void startAndStopSwapTheButtons() {
        // With access granted, fab starts the service directly, without a dialog.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        MainActivity activity = open();
        activity.findViewById(R.id.fab).performClick();
        assertService(shadowOf(app).getNextStartedService());
        assertEquals(View.GONE, visibility(activity, R.id.fab));
        // fab1 stops the service and restores fab.
        activity.findViewById(R.id.fab1).performClick();
        assertService(shadowOf(app).getNextStoppedService());
        assertEquals(View.VISIBLE, visibility(activity, R.id.fab));
        assertEquals(View.GONE, visibility(activity, R.id.fab1));
    }

    @Test
    public void bootRowTogglesAndSavesTheSwitch() {
        MainActivity activity = open();
        // Each click on the navsv row flips the switch and stores "no" or "yes" under "stt".
        activity.findViewById(R.id.navsv).performClick();
        assertFalse(checked(activity, R.id.sw));
        assertEquals("no", preferences.getString("stt", ""));
        activity.findViewById(R.id.navsv).performClick();
        assertEquals("yes", preferences.getString("stt", ""));
    }

    @Test
    public void hideLevelsRowSavesAndRestartsOnlyARunningService() {
        MainActivity activity = open();
        activity.findViewById(R.id.navhide).performClick();
        assertEquals("yes", preferences.getString("sttlevel", ""));
        // While the service is not running, toggling only saves the preference.
        assertNull(shadowOf(app).getNextStoppedService());
        markServiceRunning();
        // Once the service runs, toggling saves "no" and restarts the service with a stop followed
        // by a start.
        activity.findViewById(R.id.navhide).performClick();
        assertEquals("no", preferences.getString("sttlevel", ""));
        assertService(shadowOf(app).getNextStoppedService());
        assertService(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aboutOpensTheStoreListing() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.about);
        assertStore(activity);
    }

    @Test
    public void bannerFollowsTheConsentStatus() {
        // Three passes: personalized consent, non-personalized consent, and a pass that sets no
        // status and so keeps whatever the consent information already holds.
        ConsentStatus[] stored = {ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED, null};
        // Expected "npa" extra per pass: none for personalized, and "1" otherwise.
        String[] npa = {null, "1", "1"};
        for (int i = 0; i < stored.length; i++) {
            if (stored[i] != null) {
                ConsentInformation.getInstance(app).setConsentStatus(stored[i]);
            }
            AdView adView = open().findViewById(R.id.adView);
            assertEquals(View.VISIBLE, adView.getVisibility());
            android.os.Bundle extras = adView.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
            // A request without AdMob network extras counts as having no npa value.
            assertEquals(npa[i], extras == null ? null : extras.getString("npa"));
        }
    }

    /**
     * Serves "volume=" plus the code, opens the activity and waits for a new dialog. Returns that
     * dialog after pressing its positive button and checking the store launch, or null if none
     * appeared.
     */
    private static AlertDialog updateDialogFor(String code) throws Exception {
        HttpServer server = UpdateServer.start("volume=" + code);
        // Dialogs from earlier calls in the same test stay latest, so only a different object
        // counts as new.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        try {
            MainActivity activity = open();
            // Polls in 50 ms steps for up to 5000 ms, that is 100 rounds, idling the main looper
            // so work posted to it can run.
            for (int waited = 0; waited < 5000 && ShadowAlertDialog.getLatestAlertDialog() == before; waited += 50) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != before) {
                press(dialog, AlertDialog.BUTTON_POSITIVE);
                assertStore(activity);
            }
            return dialog == before ? null : dialog;
        } finally {
            // Runs even when an assertion above fails, so no server outlives the call.
            server.stop(0);
        }
    }

    @Test
    public void updateDialogShowsOnlyForANewerVersion() throws Exception {
        // Code 17, also with a trailing newline, brings the dialog and 16 does not, so the check
        // treats 17 as newer and tolerates the newline.
        assertNotNull(updateDialogFor("17"));
        assertNotNull(updateDialogFor("17\n"));
        assertNull(updateDialogFor("16"));
    }
}
