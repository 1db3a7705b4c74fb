/*
 * Exercises MainActivity's channel grid with Robolectric. It covers rows built from the catalog,
 * an empty grid when the startup data lacks a token, and tabs that filter by category. It also
 * covers a search that spans every channel, taps that start the player of the screen's
 * orientation, the portrait player's own list, and a refresh when the database file changes. Most
 * tests go through startMain, which waits until the database has set function's pass and
 * flussonic_key. The grid's contents are read from the static MainActivity.MyChannels.
 */
package com.t100v.otf;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @After
    public void defaultDatabase() {
        // Drops the database path set by aDatabaseUpdateRefreshesTheGrid, so later tests read the
        // default file.
        System.clearProperty("otf.database");
    }

    /** The channel names that the grid shows, in order. */
    private static String names(MainActivity activity) throws Exception {
        StringBuilder names = new StringBuilder();
        // Names come from the static MyChannels; the count check below ties them to what the
        // grid's adapter shows.
        for (int i = 0; i < MainActivity.MyChannels.length(); i++) {
            names.append(MainActivity.MyChannels.getJSONObject(i).getString("name")).append(';');
        }
        GridView grid = activity.findViewById(R.id.list1);
        assertEquals(MainActivity.MyChannels.length(), grid.getAdapter().getCount());
        return names.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsARowPerChannel() throws Exception {
        // Seeds the startup data directly rather than through intro, and does not wait for the
        // database.
        intro.data_ = catalog();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.list1);

        // There are six channels in one column, and the first row shows its name with a prefix,
        // its group and its quality label.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(1, grid.getNumColumns());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("N | News One", text(row, R.id.ch_name));
        assertEquals("News", text(row, R.id.group_name));
        assertEquals("HD", text(row, R.id.q));
        assertEquals(View.VISIBLE, row.findViewById(R.id.q).getVisibility());
        // The second row hides the quality label that the first row shows.
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.q).getVisibility());
    }

    @Test
    public void startupDataWithoutATokenLeavesTheGridEmpty() throws Exception {
        // Renaming the token key leaves the data without one.
        intro.data_ = catalog().replace("\"token\"", "\"no_token\"");
        // Resets the static adapter, so one left by an earlier test cannot pass for this run's.
        MainActivity.customAdapter = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(((GridView) activity.findViewById(R.id.list1)).getAdapter());
    }

    @Test
    public void aTabShowsItsCategory() throws Exception {
        MainActivity activity = startMain();
        TabLayout tabs = activity.findViewById(R.id.tab1);
        assertEquals(4, tabs.getTabCount());

        // Tab 2 narrows the list to the two sports channels; tab 0 brings back all six.
        tabs.getTabAt(2).select();
        assertEquals("Sport One;Sport Two;", names(activity));
        tabs.getTabAt(0).select();
        assertEquals(6, MainActivity.MyChannels.length());
    }

    @Test
    public void typingSearchesAllChannelsByName() throws Exception {
        MainActivity activity = startMain();
        TabLayout tabs = activity.findViewById(R.id.tab1);
        EditText search = activity.findViewById(R.id.search);
        tabs.getTabAt(3).select();

        // Typing from tab 3 jumps back to tab 0 and matches across all channels regardless of
        // case: ONE finds three.
        search.setText("ONE");
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals("News One;Sport One;Movie One;", names(activity));

        search.requestFocus();
        // Clearing the text gives up focus and restores the full list.
        search.setText("");
        assertFalse(search.hasFocus());
        assertEquals(6, MainActivity.MyChannels.length());
    }

    @Test
    public void aTapOpensThePlayerOfTheOrientation() throws Exception {
        RuntimeEnvironment.setQualifiers("land");
        Intent landscape = tapChannel(startMain(), 1);
        assertEquals(player.class.getName(), landscape.getComponent().getClassName());
        assertEquals("News Two", landscape.getStringExtra("chname"));
        // Only the stream URL's file name is compared, so the backend's host and port do not
        // matter.
        assertEquals("news2.ts", new JSONArray(landscape.getStringExtra("vq")).getJSONObject(0).getString("url").replaceAll(".*/", ""));

        RuntimeEnvironment.setQualifiers("port");
        // In portrait the tap opens player_portrait and also carries the category's id, its JSON
        // and that category's two channels.
        Intent portrait = tapChannel(startMain(), 2);
        assertEquals(player_portrait.class.getName(), portrait.getComponent().getClassName());
        assertEquals("Sport One", portrait.getStringExtra("chname"));
        assertEquals("2", portrait.getStringExtra("catID"));
        assertEquals("Sports", new JSONArray(portrait.getStringExtra("catJSON")).getJSONObject(0).getString("name"));
        assertEquals(2, new JSONArray(portrait.getStringExtra("ChannelsJSON")).length());
        assertEquals("FHD", new JSONArray(portrait.getStringExtra("vq")).getJSONObject(0).getString("name"));
    }

    @Test
    public void portraitPlayerListsTheCategoryAndPlaysAPick() throws Exception {
        RuntimeEnvironment.setQualifiers("port");
        // The player is built from the intent that tapping row 0 produced, so it gets the extras
        // MainActivity really sends.
        player_portrait activity = Robolectric.buildActivity(player_portrait.class, tapChannel(startMain(), 0)).setup().get();
        assertEquals("News", text(activity.getWindow().getDecorView(), R.id.title2));
        ListView list = activity.findViewById(R.id.list2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());

        // A null view is enough, because the listener uses only the position.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(player_portrait.class.getName(), next.getComponent().getClassName());
        assertEquals("News Two", next.getStringExtra("chname"));
        assertEquals("1", next.getStringExtra("catID"));
        // The pick passes the category's channel list on verbatim, so the next screen lists the
        // same channels.
        assertEquals(activity.getIntent().getStringExtra("ChannelsJSON"), next.getStringExtra("ChannelsJSON"));
        assertEquals("SD", new JSONArray(next.getStringExtra("vq")).getJSONObject(0).getString("name"));
    }

    @Test
    public void aDatabaseUpdateRefreshesTheGrid() throws Exception {
        MainActivity activity = startMain();
        // Lets pending start-up work run before the observer is attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AtomicBoolean refreshed = new AtomicBoolean();
        ((GridView) activity.findViewById(R.id.list1)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed.set(true);
            }
        });
        Path database = Paths.get("target/database-update.json");
        // Only channels_update changes, from 1 to 2, and the property names the altered copy.
        Files.writeString(database, Files.readString(Paths.get("stubs/data/database.json")).replace("\"channels_update\": \"1\"", "\"channels_update\": \"2\""));
        System.setProperty("otf.database", database.toString());
        // Passes once the grid's adapter reports a data change.
        waitFor(refreshed::get);
    }
}
