package com.t100v.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PlayerTest extends AppTest {

    private static String text(player activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static player open(int position) throws Exception {
        return Robolectric.buildActivity(player.class, tapChannel(startMain(), position)).setup().get();
    }

    @Test
    public void playsTheDefaultQualityWithAToken() throws Exception {
        player activity = open(0);

        assertEquals("HD", text(activity, R.id.selected_quality1));
        assertEquals("HD", text(activity, R.id.vq_text));
        waitFor(() -> text(activity, R.id.stream_status).equals("EndReached"));
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("/live/news1_hd.ts?token=")));
    }
}
