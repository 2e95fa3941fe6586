/*
 * Runs one launch for inspection rather than assertion. It serves an update body, opens
 * MainActivity, waits for a dialog, renders the window into a PNG and prints whether a dialog
 * appeared.
 */
package com.torriren.controlvolume;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import updates.UpdateServer;

/**
 * Starts the app as its launcher icon would, with the update server stand-in serving the version
 * code given as -DupdateVersion (17 when unset), and saves a screenshot of the main screen. Not a
 * test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // The served body is "volume=" plus the version property, for example volume=17 by
        // default.
        HttpServer server = UpdateServer.start("volume=" + System.getProperty("updateVersion", "17"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls in 50 ms steps for up to 3000 ms, that is 60 rounds, idling the main looper each
        // time so work posted to it can run and show the dialog.
        for (int waited = 0; waited < 3000 && ShadowAlertDialog.getLatestAlertDialog() == null; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        View screen = activity.getWindow().getDecorView();
        // createBitmap needs a positive width and height, so this relies on setup having laid out
        // the decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        System.out.println("Update dialog shows: " + (ShadowAlertDialog.getLatestAlertDialog() != null));
    }
}
