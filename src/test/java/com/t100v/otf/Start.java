/*
 * Walks the app from its launcher activity through sign-in to the channel grid, then into the
 * player for row 0, capturing each screen once it has settled. Each step waits on the previous
 * one: the splash's started intent builds MainActivity, and the grid tap's intent builds the
 * player.
 */
package com.t100v.otf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): the app from its launcher activity, signed in against the backend
 * stand-in, a tap on the first channel. Prints each screen's visible texts and writes a PNG of
 * it to target/screens. Not one of the tests: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h400dp-land")
public class Start extends AppTest {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Built from Backend.DEFAULT_PORT, the port AppTest starts the backend on.
        function.SetData(app, "auth_url", "http://127.0.0.1:" + Backend.DEFAULT_PORT + "/app/auth.php");
        // The launcher class comes from the manifest rather than being named here, so the run
        // starts wherever the app really starts.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(splash, "intro");

        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Built from the splash's own intent, so MainActivity gets whatever extras intro sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        long shown = System.currentTimeMillis() + 2000;
        // Two seconds of real time, during which waitFor also runs up to about ten seconds of
        // looper time.
        waitFor(() -> System.currentTimeMillis() > shown); // thumbnails and logos
        show(main, "main");

        player screen = Robolectric.buildActivity(player.class, tapChannel(main, 0)).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.stream_status)).getText().toString().equals("EndReached"));
        show(screen, "player");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " ==");
        print(root);
        // The bitmap takes the decor view's laid-out size, 720 by 400 dp under the configured
        // qualifiers. NATIVE graphics mode lets draw put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Files.createDirectories(Paths.get("target/screens"));
        // A later run overwrites the file of the same name.
        try (OutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A hidden view is skipped along with all its children. Texts print depth-first in child
        // order, and empty ones are left out.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
