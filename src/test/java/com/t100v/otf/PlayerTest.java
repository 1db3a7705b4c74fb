/*
 * Checks the landscape player opened by tapping a grid row. It covers which quality the player
 * starts with and how a pick is saved, the scale buttons, the side-bar switches and sliders, the
 * taps that show and hide its panels, and how leaving ends playback. open clears the backend's
 * request log first, so waitForStream sees only the stream requests of the player just opened.
 * Saved settings live in function's data under keys such as "News One_vq", "last_vq" and "News
 * One_scale".
 */
package com.t100v.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.lukelorusso.verticalseekbar.VerticalSeekBar;

import java.time.Duration;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PlayerTest extends AppTest {

    private static String text(player activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static player open(int position) throws Exception {
        Backend.requests.clear();
        return Robolectric.buildActivity(player.class, tapChannel(startMain(), position)).setup().get();
    }

    private static int visibility(player activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Waits for the player to have asked the server for the stream at that path. */
    private static void waitForStream(String path) throws InterruptedException {
        // A stream counts as requested only when a token query follows its path directly.
        waitFor(() -> Backend.requests.stream().anyMatch(request -> request.startsWith(path + "?token=")));
    }

    @Test
    public void playsTheDefaultQualityWithAToken() throws Exception {
        player activity = open(0);

        assertEquals("HD", text(activity, R.id.selected_quality1));
        assertEquals("HD", text(activity, R.id.vq_text));
        waitFor(() -> text(activity, R.id.stream_status).equals("EndReached"));
        waitForStream("/live/news1_hd.ts");
    }

    @Test
    public void aStreamTheServerLacksShowsNoSignal() throws Exception {
        // Row 5's stream is one the server does not have, so playback errors and the no-signal
        // view appears.
        player activity = open(5);
        waitFor(() -> text(activity, R.id.stream_status).equals("EncounteredError"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.no_signal));
    }

    @Test
    public void theChannelsSavedQualityWinsAtTheStart() throws Exception {
        // The channel's own key wins over last_vq: SD plays although HD was used last.
        function.SetData(RuntimeEnvironment.getApplication(), "News One_vq", "SD");
        function.SetData(RuntimeEnvironment.getApplication(), "last_vq", "HD");
        player activity = open(0);
        assertEquals("SD", text(activity, R.id.selected_quality1));
        // The first radio button stands for SD in this channel's list.
        assertTrue(((RadioButton) ((RadioGroup) activity.findViewById(R.id.QyalityList)).getChildAt(0)).isChecked());
        waitForStream("/live/news1_sd.ts");
    }

    @Test
    public void theLastUsedQualityWinsOverTheDefault() throws Exception {
        // With no channel key, last_vq beats the catalog's default HD.
        function.SetData(RuntimeEnvironment.getApplication(), "last_vq", "SD");
        player activity = open(0);
        assertEquals("SD", text(activity, R.id.selected_quality1));
        waitForStream("/live/news1_sd.ts");
    }

    @Test
    public void aQualityPickIsSavedShownAndPlayed() throws Exception {
        player activity = open(0);
        ((RadioGroup) activity.findViewById(R.id.QyalityList)).getChildAt(0).performClick();

        assertEquals("SD", text(activity, R.id.vq_text));
        assertEquals("SD", function.GetData(activity, "News One_vq"));
        assertEquals("SD", function.GetData(activity, "last_vq"));
        waitForStream("/live/news1_sd.ts");
    }

    @Test
    public void eachScaleButtonSetsAndSavesItsScale() throws Exception {
        player activity = open(0);
        RadioGroup scales = activity.findViewById(R.id.ssList);
        String[] labels = {"BEST FIT", "FIT", "FILL", "16:9", "4:3", "16:10", "ORIGINAL"};
        for (int i = 0; i < labels.length; i++) {
            // Scale buttons start at child 2, and each saves its own child index: child 2 shows
            // BEST FIT and saves "2", while child 8 shows ORIGINAL and saves "8".
            scales.getChildAt(i + 2).performClick();
            assertEquals(labels[i], text(activity, R.id.selected_scale1));
            assertEquals(String.valueOf(i + 2), function.GetData(activity, "News One_scale"));
        }
    }

    @Test
    public void sideBarSwitchesShowHideAndAreRemembered() throws Exception {
        player activity = open(0);
        ((Switch) activity.findViewById(R.id.switch_vol1)).setChecked(true);
        assertEquals(View.VISIBLE, visibility(activity, R.id.volume_layout));
        ((Switch) activity.findViewById(R.id.switch_light1)).setChecked(true);
        ((Switch) activity.findViewById(R.id.switch_light1)).setChecked(false);
        assertEquals(View.GONE, visibility(activity, R.id.light_layout));

        player again = open(0);
        assertTrue(((Switch) again.findViewById(R.id.switch_vol1)).isChecked());
        assertEquals(View.VISIBLE, visibility(again, R.id.volume_layout));
        assertEquals(View.GONE, visibility(again, R.id.light_layout));
    }

    @Test
    public void slidersSetTheVolumeAndTheBrightness() throws Exception {
        player activity = open(0);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        ((VerticalSeekBar) activity.findViewById(R.id.audioB)).setProgress(max / 2);
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The label is the integer percent of the level: if max were 15, progress 7 would read
        // 46%, since 7/15 is 0.466.
        assertEquals((int) ((double) (max / 2) / max * 100) + "%", text(activity, R.id.audioP));

        ((VerticalSeekBar) activity.findViewById(R.id.lightB)).setProgress(300);
        // Progress past 255 still leaves the system brightness at 255.
        assertEquals(255, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void aCentreTapTogglesTheControls() throws Exception {
        // The light panel is switched on beforehand, so the centre tap has it to hide and restore.
        function.SetData(RuntimeEnvironment.getApplication(), "light_layout", "true");
        player activity = open(0);
        View centre = activity.findViewById(R.id.center_layout);

        centre.performClick();
        assertEquals(View.GONE, visibility(activity, R.id.bottom_layout));
        assertEquals(View.GONE, visibility(activity, R.id.light_layout));
        centre.performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.bottom_layout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.light_layout));
        // The volume panel stays hidden after the second tap because its switch was never turned
        // on.
        assertEquals(View.GONE, visibility(activity, R.id.volume_layout));
    }

    @Test
    public void theSettingsButtonOpensThePanelAndItsMenus() throws Exception {
        player activity = open(0);
        View button = activity.findViewById(R.id.button_control);

        // The button opens the settings panel. quality_c1 and scale each swap the panel for their
        // menu, and the button steps back from a menu to the panel.
        button.performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.settings_layout));
        activity.findViewById(R.id.quality_c1).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.select_vq_layout));
        assertEquals(View.GONE, visibility(activity, R.id.settings_layout));
        // quality_title leaves the quality menu, so scale can be reached from the panel again.
        activity.findViewById(R.id.quality_title).performClick();
        activity.findViewById(R.id.scale).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.select_ss_layout));
        button.performClick();
        assertEquals(View.GONE, visibility(activity, R.id.select_ss_layout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.settings_layout));

        button.performClick();
        // Closing the panel is not immediate, so the looper runs for 500 ms before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, visibility(activity, R.id.settings_layout));
    }

    @Test
    public void backOrLeavingStopsTheStreamAndFinishes() throws Exception {
        player activity = open(0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A second player on the same intent checks leaving without pressing back.
        ActivityController<player> left = Robolectric.buildActivity(player.class, activity.getIntent()).setup();
        waitFor(() -> text(left.get(), R.id.stream_status).equals("EndReached"));
        // Pausing alone already finishes the player. Once the posted work runs, the status moves
        // away from EndReached.
        left.pause();
        assertTrue(left.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(text(left.get(), R.id.stream_status).equals("EndReached"));
        left.stop().destroy();
        // Destroy releases the media player.
        assertTrue(left.get().mMediaPlayer.isReleased());
    }
}
