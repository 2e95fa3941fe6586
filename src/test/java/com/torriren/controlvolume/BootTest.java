/*
 * Checks that the boot-completed broadcast starts Service_notification unless the "stt" preference
 * reads "no".
 */
package com.torriren.controlvolume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torriren.controlvolume.Service.Service_notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper lets the app's receiver handle the broadcast before the started
        // services are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was started, which the second boot expects.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsTheServiceUnlessTurnedOff() {
        assertEquals(Service_notification.class.getName(), boot().getComponent().getClassName());
        // commit writes synchronously, so the next broadcast sees the change.
        app.getSharedPreferences("volume", 0).edit().putString("stt", "no").commit();
        assertNull(boot());
    }
}
