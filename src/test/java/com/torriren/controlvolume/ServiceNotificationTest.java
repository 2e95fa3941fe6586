/*
 * Starts Service_notification under Robolectric and inspects the foreground notification it posts.
 * Its remote views are inflated to read the music level text, the vibrate button icon and the tap
 * intent. A recording AudioManager shadow lets the stream buttons be checked. Other tests drive
 * volume and ringer changes, the "sttlevel" preference, settings change notifications and the
 * service lifecycle.
 */
package com.torriren.controlvolume;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torriren.controlvolume.Service.Service_notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceNotificationTest.RecordingAudioManager.class)
public class ServiceNotificationTest {
    /** Records the volume panels asked for, which the stock shadow forgets. */
    @Implements(AudioManager.class)
    public static class RecordingAudioManager extends ShadowAudioManager {
        /**
         * One {stream, direction, flags} triple per call, in call order.
         */
        final List<int[]> adjusted = new ArrayList<>();

        @Implementation
        @Override
        protected void adjustStreamVolume(int stream, int direction, int flags) {
            // Records instead of changing any volume, so volumes stay as the test set them.
            adjusted.add(new int[] {stream, direction, flags});
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);

    private Notification start() {
        // Flags 0 and start id 1; getLastForegroundNotification reads what the service passed to
        // startForeground.
        Service_notification service = Robolectric.buildService(Service_notification.class).create().startCommand(0, 1).get();
        return shadowOf(service).getLastForegroundNotification();
    }

    private static String level(View view) {
        return ((TextView) view.findViewById(R.id.levelmusic)).getText().toString();
    }

    private static int icon(View view) {
        // Compares the resource id the drawable was created from, since drawables have no useful
        // equality.
        return shadowOf(((ImageButton) view.findViewById(R.id.vibrate)).getDrawable()).getCreatedFromResId();
    }

    private void click(View view, int id) {
        view.findViewById(id).performClick();
        // Idles so work that the click handler posted runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsLevelsVibrateIconAndOpensMainScreen() {
        // Max 15 with volume 7 is 46.67 percent; the expected "46%" shows the fraction is dropped,
        // not rounded.
        shadowOf(audio).setStreamMaxVolume(15);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Notification notification = start();
        // apply inflates the RemoteViews into a real view tree so its widgets can be read.
        View view = notification.contentView.apply(app, null);
        assertEquals("46%", level(view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.levelmusic).getVisibility());
        // Vibrate mode is expected to show ic_volume; the next test expects ic_smartphone in
        // normal mode.
        assertEquals(R.drawable.ic_volume, icon(view));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void hidesLevelsWhenAskedAndShowsPhoneIconInNormalMode() {
        // "sttlevel" set to "yes" hides the music level text.
        app.getSharedPreferences("volume", 0).edit().putString("sttlevel", "yes").commit();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        View view = start().contentView.apply(app, null);
        assertEquals(View.GONE, view.findViewById(R.id.levelmusic).getVisibility());
        assertEquals(R.drawable.ic_smartphone, icon(view));
    }

    @Test
    public void rebuildsWhenASystemSettingChangesWithOneObserverUntilDestroyed() {
        // Two start commands on one instance must still register a single settings observer.
        ServiceController<Service_notification> controller = Robolectric.buildService(Service_notification.class).create().startCommand(0, 1).startCommand(0, 2);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        // Signals a change on the volume_music entry under Settings.System; after idling, the
        // newest notification must show 100%.
        app.getContentResolver().notifyChange(Uri.withAppendedPath(Settings.System.CONTENT_URI, "volume_music"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100%", level(shadowOf(controller.get()).getLastForegroundNotification().contentView.apply(app, null)));
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
        // Destroying the service must unregister its observer, leaving none.
        controller.destroy();
        assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
    }

    @Test
    public void streamButtonsOpenTheirVolumePanels() {
        View view = start().contentView.apply(app, null);
        // The music, ring and alarm buttons each request their stream's panel with ADJUST_SAME and
        // FLAG_SHOW_UI, leaving the level unchanged.
        click(view, R.id.music);
        click(view, R.id.ring);
        click(view, R.id.alarm);
        List<int[]> adjusted = ((RecordingAudioManager) Shadow.extract(audio)).adjusted;
        int[] streams = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};
        assertEquals(3, adjusted.size());
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(new int[] {streams[i], AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI}, adjusted.get(i));
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so earlier ones may be anything.
        assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void vibrateButtonTogglesBothWaysAndRestartsTheService() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        View view = start().contentView.apply(app, null);
        // From normal mode, a click sets vibrate, shows a toast, and restarts the service with a
        // stop then a start.
        click(view, R.id.vibrate);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("Setted to vibrate profile!", ShadowToast.getTextOfLatestToast());
        assertEquals(Service_notification.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Service_notification.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The same view is clicked again, toggling back to normal mode.
        click(view, R.id.vibrate);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals("Removed vibrate profile!", ShadowToast.getTextOfLatestToast());
    }
}
