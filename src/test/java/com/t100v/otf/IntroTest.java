/*
 * Drives the intro splash through Robolectric against the backend started in AppTest. It covers
 * the clip chosen per orientation, a sign-in that opens MainActivity with the catalog, leaving
 * early, a failed connection with its reconnect dialog, and a differing version that offers an
 * update. Each sign-in test stores auth_url in the app's data before building intro. It then polls
 * with waitFor until a started activity or a showing dialog appears.
 */
package com.t100v.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroTest extends AppTest {

    @After
    public void defaultCatalog() {
        // Clears the altered-catalog path set by anotherVersionOffersTheUpdate, so later tests get
        // the default catalog.
        System.clearProperty("otf.catalog");
    }

    private static intro signIn(String authUrl) {
        // Stored before the activity is built, since the build runs its whole start-up at once.
        function.SetData(RuntimeEnvironment.getApplication(), "auth_url", authUrl);
        return Robolectric.buildActivity(intro.class).setup().get();
    }

    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is an AlertDialog that is still showing, so a dismissed
        // one does not satisfy waitFor.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void splashPlaysTheClipOfItsOrientation() {
        RuntimeEnvironment.setQualifiers("port");
        intro portrait = Robolectric.buildActivity(intro.class).setup().get();
        VideoView video = portrait.findViewById(R.id.videoView);
        // The clip's URI ends in the raw resource id, so the test compares ids rather than file
        // names.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.portrait));
        assertTrue((portrait.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        RuntimeEnvironment.setQualifiers("land");
        intro landscape = Robolectric.buildActivity(intro.class).setup().get();
        video = landscape.findViewById(R.id.videoView);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.landscape));
    }

    @Test
    public void signInOpensTheGridWithTheCatalog() throws Exception {
        intro activity = signIn("http://127.0.0.1:18080/app/auth.php");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The answer is kept verbatim in the static intro.data_.
        assertEquals(catalog(), intro.data_);
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() throws Exception {
        function.SetData(RuntimeEnvironment.getApplication(), "auth_url", "http://127.0.0.1:18080/app/auth.php");
        ActivityController<intro> left = Robolectric.buildActivity(intro.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // uptimeMillis is Robolectric's looper clock, which waitFor advances 100 ms for every 20
        // ms of sleep. These 15000 ms therefore pass in about 150 rounds, some 3 s of real time,
        // well inside waitFor's 15 s limit.
        long end = SystemClock.uptimeMillis() + 15000; // past the splash and the sign-in
        waitFor(() -> SystemClock.uptimeMillis() >= end);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void connectionFailureOffersReconnect() throws Exception {
        // Port 1 has no listener, so the sign-in fails and intro shows a toast and the dialog.
        intro activity = signIn("http://127.0.0.1:1/app/auth.php");
        waitFor(() -> latestDialog() != null);

        assertNotNull(ShadowToast.getTextOfLatestToast());
        TextView title = latestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Connection failed", title.getText().toString());

        // The address is corrected before Reconnect, so the retry reaches the backend and
        // succeeds.
        function.SetData(activity, "auth_url", "http://127.0.0.1:18080/app/auth.php");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherVersionOffersTheUpdate() throws Exception {
        Path catalog = Paths.get("target/catalog-update.json");
        // Only the version field differs from the default catalog, with 1.0 becoming 2.0.
        Files.writeString(catalog, catalog().replace("\"OTF_V\": \"1.0\"", "\"OTF_V\": \"2.0\""));
        System.setProperty("otf.catalog", catalog.toString());

        intro activity = signIn("http://127.0.0.1:18080/app/auth.php");
        waitFor(() -> latestDialog() != null);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://127.0.0.1:18080/update/otf.apk", update.getDataString());
        // Accepting the update opens the APK link and ends intro.
        assertTrue(activity.isFinishing());
    }
}
