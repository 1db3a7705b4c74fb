/*
 * Shows the player with a list of the current category's channels beneath it. The player's own
 * setup runs first, against a swapped-in portrait layout. Then the title is set from the first
 * entry of the catJSON extra, and the list is filled with the name of each entry of the
 * ChannelsJSON extra. A tap starts a fresh player_portrait for the picked channel and passes
 * catID, catJSON and ChannelsJSON on unchanged, so every pick keeps the same list.
 */
package com.t100v.otf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The player in portrait: player's screen above the channel's category (catJSON) and that
 * category's channels (ChannelsJSON), a tap on one of which plays it here.
 */
public class player_portrait extends player {

    // player lays out activity_player; this screen holds those views (an include) and the list.
    @Override
    public void setContentView(int layoutResID) {
        // Only the player's own layout is swapped; any other id reaches the base unchanged.
        super.setContentView(layoutResID == R.layout.activity_player ? R.layout.activity_player_portrait : layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: findViewById below only finds title2 and list2 once the base has set the
        // content view.
        super.onCreate(savedInstanceState);
        // A malformed extra, or an entry without a name, ends setup here silently and leaves the
        // title or the list unfilled.
        try {
            final JSONArray channels = new JSONArray(getIntent().getStringExtra("ChannelsJSON"));
            ((TextView) findViewById(R.id.title2)).setText(new JSONArray(getIntent().getStringExtra("catJSON")).getJSONObject(0).getString("name"));

            String[] names = new String[channels.length()];
            for (int i = 0; i < names.length; i++) names[i] = channels.getJSONObject(i).getString("name");
            ListView list2 = findViewById(R.id.list2);
            list2.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            list2.setOnItemClickListener((adapterView, view, i, l) -> {
                try {
                    Intent intent = new Intent(player_portrait.this, player_portrait.class);
                    // vq is copied as the text of whatever value the entry holds (a JSON array in
                    // the tests), so the new screen parses it again.
                    intent.putExtra("vq", channels.getJSONObject(i).get("vq").toString());
                    intent.putExtra("chname", channels.getJSONObject(i).getString("name"));
                    intent.putExtra("catID", getIntent().getStringExtra("catID"));
                    intent.putExtra("catJSON", getIntent().getStringExtra("catJSON"));
                    intent.putExtra("ChannelsJSON", getIntent().getStringExtra("ChannelsJSON"));
                    startActivity(intent);
                } catch (JSONException ignored) {
                }
            });
        } catch (JSONException ignored) {
        }
    }
}
