/*
 * Plays one channel's live stream full screen with LibVLC, with overlays for media volume, screen
 * brightness, stream quality and video scale. onCreate binds the views and wires the overlay
 * toggles, then restores the saved switch states and creates the player. It then builds one radio
 * button per entry of the "vq" intent extra and starts the chosen stream, appending
 * MainActivity.token as a query parameter. Player events drive the loader text, progress bar and
 * status label. Choices are stored through function.SetData under keys built from the "chname"
 * extra, and leaving the screen stops playback and closes it unless the brightness grant page was
 * opened.
 */
package com.t100v.otf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lukelorusso.verticalseekbar.VerticalSeekBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

public class player extends AppCompatActivity {

    /**
     * Created in onCreate and released in onDestroy; every listener and lifecycle method below
     * works on this one instance.
     */
    MediaPlayer mMediaPlayer;
    /**
     * URL of the selected quality without the token. It stays empty until an entry is selected,
     * and the start-up loop and its fallback test for that.
     */
    String StreamSource = "";
/**
 * Surface the player draws into; attached once at creation and detached when leaving.
 */
VLCVideoLayout view_vlc_layout;
    LinearLayout center_layout, volume_layout, light_layout, bottom_layout, ss_title,
            settings_layout, select_vq_layout,  quality_title, select_ss_layout;
    ProgressBar LoadingProgressBar, progressBar;
    LibVLC mLibVlc;
    FrameLayout playerForm;
    LinearLayout vq;
    String UserAgent;
    TextView loading_p, stream_status, vq_text, selected_quality1, no_signal, selected_scale1;
    RelativeLayout button_control;
    ImageView thumbnail;
    LinearLayout quality_c1, scale;
    Switch switch_vol1, switch_light1;
   RadioGroup QualityList,ssList;
    /**
     * System brightness read at start-up to seed the slider, in the 0 to 255 range the slider
     * uses.
     */
    int brightness;
    Integer Last_Channel_Viewed_ID;
    /**
     * Set just before the brightness grant page opens. onPause reads it to keep the screen alive,
     * and onResume clears it and restarts the stream.
     */
    boolean write_settings_asked;

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables", "MissingInflatedId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, which would otherwise
        // find nothing.
        setContentView(R.layout.activity_player);

        Window window = getWindow();
        // Keeps the display awake during playback; the two flag calls after it hide the status bar
        // and also the navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        view_vlc_layout = findViewById(R.id.view_vlc_layout);

        center_layout = findViewById(R.id.center_layout);
        volume_layout = findViewById(R.id.volume_layout);
        light_layout = findViewById(R.id.light_layout);
        bottom_layout = findViewById(R.id.bottom_layout);
        no_signal = findViewById(R.id.no_signal);
        loading_p = findViewById(R.id.loading_p);
        playerForm = findViewById(R.id.player);
        vq = findViewById(R.id.vq);
        QualityList = findViewById(R.id.QyalityList);
        LoadingProgressBar = findViewById(R.id.LoadingProgressBar);
        progressBar = findViewById(R.id.progressBar);
        stream_status = findViewById(R.id.stream_status);

        button_control = findViewById(R.id.button_control);
        settings_layout = findViewById(R.id.settings_layout);
        select_vq_layout = findViewById(R.id.select_vq_layout);
        quality_c1 = findViewById(R.id.quality_c1);
        quality_title = findViewById(R.id.quality_title);
        vq_text = findViewById(R.id.vq_text);
        selected_quality1 = findViewById(R.id.selected_quality1);
        thumbnail = findViewById(R.id.thumbnail);

        switch_vol1 = findViewById(R.id.switch_vol1);
        switch_light1 = findViewById(R.id.switch_light1);

        scale = findViewById(R.id.scale);
        select_ss_layout = findViewById(R.id.select_ss_layout);
        ss_title = findViewById(R.id.ss_title);
        ssList = findViewById(R.id.ssList);
        selected_scale1 = findViewById(R.id.selected_scale1);



        // Both results are discarded, and any exception from either call is swallowed, including a
        // JSONException if intro.data_ does not parse, so start-up goes on in every case.
        try {
            function.GenerateToken();
            new JSONObject(intro.data_);
        } catch (Exception ignored) {
        }


        // The scale row replaces the settings panel with the scale list. requestFocus puts key
        // navigation inside the list straight away.
        scale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings_layout.setVisibility(View.GONE);
                select_ss_layout.setVisibility(View.VISIBLE);
                select_ss_layout.requestFocus();
            }
        });

        // The scale list's title leads back to the settings panel.
        ss_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_ss_layout.setVisibility(View.GONE);
                settings_layout.setVisibility(View.VISIBLE);
            }
        });


        try {

            // The switch state is stored as "true" or as an empty string. The center_layout tap
            // handler reads the same key to decide whether to show the volume overlay again.
            switch_vol1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @SuppressLint("SuspiciousIndentation")
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        function.SetData(player.this, "volume_layout", "true");
                        volume_layout.setVisibility(View.VISIBLE);
                    } else {
                        function.SetData(player.this, "volume_layout", "");
                        volume_layout.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception ignored) {
        }

        try {

            // Same scheme as the volume switch, under the "light_layout" key.
            switch_light1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @SuppressLint("SuspiciousIndentation")
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        function.SetData(player.this, "light_layout", "true");
                        light_layout.setVisibility(View.VISIBLE);
                    } else {
                        function.SetData(player.this, "light_layout", "");
                        light_layout.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception ignored) {
        }

        // This runs after the listeners are set. If the switch starts unchecked, setChecked fires
        // the listener above, which stores "true" again and shows the overlay.
        if (function.GetData(this, "volume_layout").equals("true")) {
            switch_vol1.setChecked(true);
        }

        if (function.GetData(this, "light_layout").equals("true")) {
            switch_light1.setChecked(true);
        }


        final TextView audioP = findViewById(R.id.audioP);
        final TextView lightP = findViewById(R.id.lightP);
        final VerticalSeekBar audioB = findViewById(R.id.audioB);
        final VerticalSeekBar lightB = findViewById(R.id.lightB);
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The slider's range matches the music stream's volume steps, so the value it reports can
        // be passed to setStreamVolume unchanged.
        audioB.setMaxValue(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        audioB.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        audioB.setBarBackgroundStartColor(Color.parseColor("#FFFFFF"));
        audioB.setBarBackgroundEndColor(Color.parseColor("#70000000"));

        lightB.setBarBackgroundStartColor(Color.parseColor("#FFFFFF"));
        lightB.setBarBackgroundEndColor(Color.parseColor("#70000000"));

        // Percent of maximum, truncated: volume 7 of a maximum of 15 gives 46.67, shown as "46%".
        int audio = (int) ((double) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (double) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100);
        audioP.setText(audio + "%");

        // Falls back to 0 if the setting cannot be read. For example, 128 of 255 shows as "50%".
        brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        lightB.setMaxValue(255);
        lightB.setProgress(brightness);
        int light = (int) ((double) brightness / (double) 255 * 100);
        lightP.setText(light + "%");

        try {

            lightB.setOnProgressChangeListener(new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer integer) {

                    try {
                        // This needs the WRITE_SETTINGS grant. Without it the write throws, and
                        // the catch opens the system page where the user can allow it, keeping
                        // this screen open under it. That page opens again on each slider move
                        // until access is granted.
                        Settings.System.putInt(
                                player.this.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS,
                                integer
                        );
                        // The percent label changes only after the write succeeds, so it keeps the
                        // old value while access is missing.
                        lightP.setText((int) ((double) integer / (double) 255 * 100) + "%");
                    } catch (Exception ignored) {
                        // Ask the user for permission to change system settings
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The "package:" URI opens the grant page for this app, not the general
                        // list.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // Set before startActivity because the page's arrival runs onPause, which
                        // must already see the flag.
                        write_settings_asked = true;
                        startActivity(intent);

                    }

                    return null;
                }
            });

        } catch (Exception ignored) {
        }



        try {

            audioB.setOnProgressChangeListener(new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer value) {
                    // For example, value 10 with a maximum of 15 shows "66%". Flags 0 changes the
                    // volume without showing the system volume panel.
                    int progress = (int) ((double) value / (double) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100);
                    audioP.setText(progress + "%");
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
                    return null;

                }
            });
        } catch (Exception ignored) {
        }


        // The player is built on this library instance. onDestroy releases the player first and
        // the library after it.
        mLibVlc = new LibVLC(this);
        mMediaPlayer = new MediaPlayer(mLibVlc);
        mMediaPlayer.attachViews(view_vlc_layout, null, false, false);
        // Start-up scale. A pick in ssList replaces it, and UpdateScreen sets it again after full
        // buffering if nothing was picked.
        mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL);

        // The stream is switched away and the views are detached and reattached.
        // super.onBackPressed is then called directly, which skips this class's onBackPressed and
        // its adapter refresh.
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mMediaPlayer.play(Uri.parse("http//:127.0.0.1"));
                    mMediaPlayer.detachViews();
                    mMediaPlayer.attachViews(view_vlc_layout, null, false, false);
                } catch (Exception ignored) {
                }
                player.super.onBackPressed();
            }
        });


        //action on quality click
        quality_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_vq_layout.setVisibility(View.GONE);
                settings_layout.setVisibility(View.VISIBLE);
            }
        });

        // The quality row replaces the settings panel with the quality list.
        quality_c1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings_layout.setVisibility(View.GONE);
                select_vq_layout.setVisibility(View.VISIBLE);
                select_vq_layout.requestFocus();
            }
        });

        // Toggles the settings panel. When it is open, it slides out and is hidden after 500 ms,
        // which is after the 400 ms animation ends. When it is closed, it opens only if neither
        // sub-list is showing; a showing sub-list is swapped back to the panel instead.
        button_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YoYo.with(Techniques.Pulse).duration(400).repeat(0).playOn(button_control);
                if(settings_layout.getVisibility()==View.VISIBLE){

                    // Clears the quality list so it is not left showing once the panel has gone.
                    select_vq_layout.setVisibility(View.GONE);
                    YoYo.with(Techniques.SlideOutRight).duration(400).repeat(0).playOn(settings_layout);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            settings_layout.setVisibility(View.GONE);
                        }
                    }, 500);

                }else {


                    // Checked first, so once the panel opens here the two tests below find both
                    // lists GONE and do nothing more.
                    if(select_ss_layout.getVisibility()==View.GONE&&select_vq_layout.getVisibility()==View.GONE) {
                        settings_layout.setVisibility(View.VISIBLE);

                        YoYo.with(Techniques.BounceInRight).duration(400).repeat(0).playOn(settings_layout);
                    }

                    if(select_ss_layout.getVisibility()==View.VISIBLE){
                        select_ss_layout.setVisibility(View.GONE);
                        settings_layout.setVisibility(View.VISIBLE);
                    }

                    if(select_vq_layout.getVisibility()==View.VISIBLE){
                        select_vq_layout.setVisibility(View.GONE);
                        settings_layout.setVisibility(View.VISIBLE);
                    }




                }

            }
        });

        // A tap on the video toggles the controls. A visible bottom bar means hide every panel;
        // otherwise show the bar and each side overlay whose switch is stored as "true".
        center_layout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {

                if (bottom_layout.getVisibility() == View.VISIBLE) {

                            select_vq_layout.setVisibility(View.GONE);
                            bottom_layout.setVisibility(View.GONE);
                            volume_layout.setVisibility(View.GONE);
                            light_layout.setVisibility(View.GONE);
                            settings_layout.setVisibility(View.GONE);
                            select_ss_layout.setVisibility(View.GONE);

                } else {
                    if (function.GetData(player.this, "volume_layout").equals("true")) {
                        // Side overlays come back at half opacity so they cover less of the
                        // picture.
                        volume_layout.setAlpha(0.5f);
                        volume_layout.setVisibility(View.VISIBLE);
                    }

                    if (function.GetData(player.this, "light_layout").equals("true")) {
                        light_layout.setAlpha(0.5f);
                        light_layout.setVisibility(View.VISIBLE);
                    }


                    select_vq_layout.setVisibility(View.GONE);
                    bottom_layout.setVisibility(View.VISIBLE);

                    YoYo.with(Techniques.BounceInUp).duration(400).repeat(0).playOn(bottom_layout);


                      YoYo.with(Techniques.BounceInLeft).duration(400).repeat(0).playOn(volume_layout);
                     YoYo.with(Techniques.BounceInRight).duration(400).repeat(0).playOn(light_layout);






                }

            }
        });


        // Maps LibVLC playback events to the loader, the no-signal text, the progress bar and the
        // status label. Each branch swallows its own exceptions, so a failure in one event does
        // not affect later ones.
        mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch (event.type) {
                    case MediaPlayer.Event.Buffering:
                        try {
                            // The float is truncated, so 99.6 shows as "99%" and the loader stays
                            // up until buffering reaches exactly 100.
                            int bufferingStatus = (int) event.getBuffering();
                            loading_p.setText(bufferingStatus + "%");
                            //hide the loader once fully buffered
                            if (bufferingStatus == 100) {
                                loading_p.setVisibility(View.INVISIBLE);
                                LoadingProgressBar.setVisibility(View.INVISIBLE);
                                no_signal.setVisibility(View.GONE);

                                // A full, determinate bar marks the stream as live; the other
                                // states either spin or empty it.
                                progressBar.setIndeterminate(false);
                                progressBar.setProgress(100);

                                stream_status.setText("LIVE");
                                // Full buffering also sets the scale to SURFACE_FILL after 500 ms,
                                // unless one was picked in the scale list.
                                UpdateScreen();
                            } else {
                                stream_status.setText("Buffering...");
                                loading_p.setVisibility(View.VISIBLE);
                                LoadingProgressBar.setVisibility(View.VISIBLE);
                                no_signal.setVisibility(View.GONE);

                                progressBar.setIndeterminate(true);
                                progressBar.setProgress(100);
                            }

                        } catch (Exception ignored) {
                        }

                        break;
                    case MediaPlayer.Event.EndReached:
                        try {

                            function.getPublicIPAddress();

                            // The end of the stream shows the loader with an empty bar. Nothing in
                            // this handler starts playback again.
                            stream_status.setText("EndReached");
                            loading_p.setVisibility(View.VISIBLE);
                            LoadingProgressBar.setVisibility(View.VISIBLE);
                            no_signal.setVisibility(View.GONE);

                            progressBar.setIndeterminate(false);
                            progressBar.setProgress(0);
                        } catch (Exception ignored) {
                        }
                        break;

                    case MediaPlayer.Event.EncounteredError:

                        try {

                            stream_status.setText("EncounteredError");
                            // An error shows the no-signal message in place of the loader and
                            // clears the bar.
                            no_signal.setVisibility(View.VISIBLE);
                            LoadingProgressBar.setVisibility(View.GONE);
                            loading_p.setVisibility(View.GONE);


                            progressBar.setIndeterminate(false);
                            progressBar.setProgress(0);
                        } catch (Exception ignored) {
                        }

                        break;
                    case MediaPlayer.Event.Opening:

                        try {
                            // While the stream opens, the spinner and an indeterminate bar show.
                            stream_status.setText("Opening...");
                            loading_p.setVisibility(View.VISIBLE);
                            LoadingProgressBar.setVisibility(View.VISIBLE);
                            no_signal.setVisibility(View.GONE);

                            progressBar.setIndeterminate(true);
                            progressBar.setProgress(100);

                        } catch (Exception ignored) {
                        }


                        break;
                }
            }
        });



        //build the quality list and start the selected stream
        try {

            // One layout-params object is shared by every button created in the loop.
            RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);


            // Each entry needs "name", "url" and "default". A missing key or a malformed extra
            // throws a JSONException, which stops the loop at that entry and is shown by the catch
            // at the end.
            JSONArray vq_list = new JSONArray(getIntent().getStringExtra("vq"));

            Integer i = 0;
            String default_name = "";
            String default_url = "";


            // Start-up selection order: first the quality saved for this channel, then, if this
            // channel has nothing saved, the last quality used on any channel, then the entry
            // marked default if nothing was picked before it. A later match replays over an
            // earlier one only in that order.
            while (i < vq_list.length()) {
                RadioButton rdbtn = new RadioButton(this);
                rdbtn.setText(vq_list.getJSONObject(i).get("name").toString());
                rdbtn.setLayoutParams(rprms);
                rdbtn.setButtonDrawable(getResources().getDrawable(R.drawable.radio));
                rdbtn.setTextColor(Color.parseColor("#FFFFFF"));
                rdbtn.setTextSize(13f);
                rdbtn.setTypeface(null, Typeface.BOLD);
                rdbtn.setPadding(5, 18, 5, 18);

                rdbtn.setBackground(getResources().getDrawable(R.drawable.stats2));
                rdbtn.setClickable(true);
                rdbtn.setFocusable(true);
                // The buttons are focusable for key navigation but not in touch mode, so a tap
                // selects on the first touch.
                rdbtn.setFocusableInTouchMode(false);


                // Added to the group before any setChecked, so the group keeps a single selection:
                // a later check here unchecks an earlier one.
                QualityList.addView(rdbtn);


                String name = rdbtn.getText().toString();
                String url = vq_list.getJSONObject(i).get("url").toString();

                // Only a JSON boolean true matches, not the string "true". With several defaults,
                // the last one wins.
                if (vq_list.getJSONObject(i).get("default").equals(true)) {
                    default_url = vq_list.getJSONObject(i).get("url").toString();
                    default_name = vq_list.getJSONObject(i).get("name").toString();
                }


                // The per-channel key is the channel name plus "_vq"; for example, channel "A" is
                // stored under "A_vq".
                if (function.GetData(this, getIntent().getStringExtra("chname") + "_vq").equals(name)) {


                    rdbtn.setChecked(true);

                    vq_text.setText(vq_list.getJSONObject(i).get("name").toString());
                    selected_quality1.setText(vq_list.getJSONObject(i).get("name").toString());
                    StreamSource = vq_list.getJSONObject(i).get("url").toString();
                    try {
                        // Any stream already started by an earlier match is stopped before the new
                        // one plays, and a stop failure is ignored.
                        mMediaPlayer.stop();
                    } catch (Exception ignored) {
                    }




                    mMediaPlayer.play(Uri.parse("http//:127.0.0.1"));

                    // The token is read at this moment; an entry URL u is played as "u?token="
                    // followed by the token.
                    mMediaPlayer.play(Uri.parse(StreamSource + "?token=" + MainActivity.token));

                } else if (function.GetData(this, getIntent().getStringExtra("chname") + "_vq").equals("") && function.GetData(this, "last_vq").equals(name)) {

                    // Reached only when this channel has no saved quality and this entry's name
                    // equals the last quality used on any channel.
                    rdbtn.setChecked(true);

                    vq_text.setText(vq_list.getJSONObject(i).get("name").toString());
                    selected_quality1.setText(vq_list.getJSONObject(i).get("name").toString());
                    StreamSource = vq_list.getJSONObject(i).get("url").toString();
                    try {
                        mMediaPlayer.stop();
                    } catch (Exception ignored) {
                    }

                    mMediaPlayer.play(Uri.parse("http//:127.0.0.1"));

                    mMediaPlayer.play(Uri.parse(StreamSource + "?token=" + MainActivity.token));




                } else if (StreamSource.equals("") && function.GetData(this, getIntent().getStringExtra("chname") + "_vq").equals("") && vq_list.getJSONObject(i).get("default").equals(true)) {

                    // Because this branch needs StreamSource to be empty, a default entry that
                    // follows an earlier match is skipped.
                    rdbtn.setChecked(true);

                    vq_text.setText(vq_list.getJSONObject(i).get("name").toString());
                    selected_quality1.setText(vq_list.getJSONObject(i).get("name").toString());
                    StreamSource = vq_list.getJSONObject(i).get("url").toString();
                    try {
                        mMediaPlayer.stop();
                    } catch (Exception ignored) {
                    }

                    mMediaPlayer.play(Uri.parse("http//:127.0.0.1"));

                    mMediaPlayer.play(Uri.parse(StreamSource + "?token=" + MainActivity.token));

                }

                // Attached after the start-up check, so restoring a selection neither rewrites
                // preferences nor restarts the stream. A button unchecked by a later start-up
                // match does nothing, since only isChecked true acts.
                rdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            //set or update text stream quality
                            vq_text.setText(name);
                            selected_quality1.setText(name);

                            try {

                                // A user pick is saved for this channel and as the last quality
                                // overall, so it also seeds channels that have nothing saved.
                                function.SetData(player.this, getIntent().getStringExtra("chname") + "_vq", name);
                                function.SetData(player.this, "last_vq", name);
                                StreamSource = url;


                                mMediaPlayer.play(Uri.parse("http//:127.0.0.1"));

                                mMediaPlayer.play(Uri.parse(StreamSource + "?token=" + MainActivity.token));

                            } catch (Exception ignored) {
                            }



                        }
                    }
                });

                i++;
            }


            // An empty source means no entry was selected in the loop, so playback falls back to
            // the default entry. If there is no default, default_name and default_url stay empty.
            if (StreamSource.equals("")) {



                try {
                    vq_text.setText(default_name);
                    selected_quality1.setText(default_name);
                    StreamSource = default_url;


                    mMediaPlayer.play(Uri.parse("http//:127.0.0.1"));

                    mMediaPlayer.play(Uri.parse(StreamSource + "?token=" + MainActivity.token));

                } catch (Exception ignored) {
                }

            }


        } catch (JSONException e) {
            // Shows the exception text. The buttons added before the failure stay, and a stream
            // started by an earlier match keeps playing.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }


        // Each pick sets the player's scale, its label, and a value stored under the channel name
        // plus "_scale" that holds the child index as a digit. Any pick also makes UpdateScreen
        // stop forcing the fill scale.
        ssList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int chk) {

                // When the group is cleared, chk is NO_ID, findViewById returns null and
                // indexOfChild gives -1. That matches no case, like indices 0 and 1.
                View radioButton = radioGroup.findViewById(chk);
                int index = radioGroup.indexOfChild(radioButton);

                switch (index) {
                    case 2:
                        mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT);
                        selected_scale1.setText("BEST FIT");
                        function.SetData(player.this, getIntent().getStringExtra("chname") + "_scale", "2");
                        break;
                    case 3:
                        mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FIT_SCREEN);
                        selected_scale1.setText("FIT");
                        function.SetData(player.this, getIntent().getStringExtra("chname") + "_scale", "3");
                        break;

                    case 4:
                        mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL);
                        selected_scale1.setText("FILL");
                        function.SetData(player.this, getIntent().getStringExtra("chname") + "_scale", "4");
                        break;

                    case 5:
                        mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_16_9);
                        selected_scale1.setText("16:9");
                        function.SetData(player.this, getIntent().getStringExtra("chname") + "_scale", "5");
                        break;

                    case 6:
                        mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_4_3);
                        selected_scale1.setText("4:3");
                        function.SetData(player.this, getIntent().getStringExtra("chname") + "_scale", "6");
                        break;

                    case 7:
                        mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_16_10);
                        selected_scale1.setText("16:10");
                        function.SetData(player.this, getIntent().getStringExtra("chname") + "_scale", "7");
                        break;

                    case 8:
                        mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_ORIGINAL);
                        selected_scale1.setText("ORIGINAL");
                        function.SetData(player.this, getIntent().getStringExtra("chname") + "_scale", "8");
                        break;

                }
            }
        });


    }


    /**
     * Switches the stream away and detaches the surface before the activity finishes.
     */
    @Override
    public void onBackPressed() {

        try {
            mMediaPlayer.play(Uri.parse("http//:127.0.0.1"));
            mMediaPlayer.detachViews();
        } catch (Exception ignored) {
        }


        try {
            // Asks MainActivity's shared adapter to redraw its list; any failure, such as the
            // adapter not existing, is ignored.
            MainActivity.customAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }

        super.onBackPressed();
    }



    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Playback is paused in every case before deciding whether to close the screen.
            mMediaPlayer.pause();

            // Leaving the activity in any other way (home, another app, screen off) than for the
            // brightness grant page runs the back path too, so the screen closes instead of
            // resuming later.
            if (!write_settings_asked) onBackPressed();
        } catch (Exception ignored) {
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Back from the grant page: the stream paused above plays again.
        if (write_settings_asked) {
            write_settings_asked = false;
            // A new URL is built with the token as it is now, so playback restarts at the live
            // stream rather than resuming the old session.
            mMediaPlayer.play(Uri.parse(StreamSource + "?token=" + MainActivity.token));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player and its library hold native decoders and threads until released.
        mMediaPlayer.release();
        // The library goes last because the player released above was created on it.
        mLibVlc.release();
    }




    /**
     * Posts to the main looper, so this can be called from the player's event callback. The scale
     * is applied 500 ms later, if the user has picked none.
     */
    void UpdateScreen(){

        // Each fully buffered event schedules a new delayed check, so rebuffering sets the fill
        // scale again while no option is checked.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            // NO_ID means no scale option has been checked in ssList during this visit.
            if (ssList.getCheckedRadioButtonId() == View.NO_ID)
                mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL);
        }, 500);

    }


}
