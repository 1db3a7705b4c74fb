/*
 * Splash screen that plays a bundled clip matching the orientation while it signs in to the auth
 * server, then opens MainActivity. onCreate starts the Firebase listeners, schedules auth after 2
 * s and marks the splash as over after 10 s. auth retries every 500 ms until function.pass
 * arrives, then posts a keyid and a CRC check and decodes the reply into the static data_ that
 * function reads later. MainActivity starts only once the reply has succeeded and the 10 s have
 * passed, whichever comes last, coordinated through status_ and auto_. A version mismatch shows an
 * update prompt instead, and a failure offers reconnect or close.
 */
package com.t100v.otf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class intro extends AppCompatActivity {
    VideoView videoView;
    /**
     * Decoded config JSON from the auth reply, read by function.getPublicIPAddress and
     * GenerateToken; it is null until the first successful response.
     */
    static String data_;
    static JSONObject PlayerInfo;
    /**
     * Every delayed step is posted through this one handler, so onDestroy can cancel all of them
     * in one call.
     */
    final Handler handler = new Handler();

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intro);
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Registered first so that pass has a chance to arrive before auth first runs 2 s later.
    function.LoadKey(intro.this);

    handler.postDelayed(new Runnable() {
        @Override
        public void run() {
            auth();
        }
    }, 2000);

    videoView = findViewById(R.id.videoView);
    // Returning true marks the error as handled, which keeps VideoView from showing its own error
    // dialog; the splash then stays without video.
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return true;
        }
    });
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
            float screenProportion = (float) videoView.getWidth() / (float) videoView.getHeight();

            // Fills the view without bars: a 16:9 clip (1.78) in a 4:3 view (1.33) gives a scale
            // of 1.33, which widens X; a narrower clip gives a scale below 1, and Y is stretched
            // by 1/scale instead.
            float scale = videoProportion / screenProportion;
            if (scale >= 1.0f) {
                videoView.setScaleX(scale);
            } else {
                videoView.setScaleY(1f / scale);
            }
        }
    });
    // Only landscape and portrait have a clip; any other orientation value leaves the view without
    // a source.
    Configuration configuration = getResources().getConfiguration();
    if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.landscape);
        videoView.setVideoURI(video);
    }
    if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/"+ R.raw.portrait);
        videoView.setVideoURI(video);
    }
    videoView.requestFocus();
    videoView.start();

    // Marks the minimum splash time as over. If auth has already succeeded, MainActivity starts
    // now and auto_ is cleared so a later success does not start it again; otherwise the success
    // branch in auth sees "passed" and starts it.
    handler.postDelayed(new Runnable() {
        @Override
        public void run() {
            auto_="passed";
            if(status_.equals("success")){
                auto_="";
                start_();
            }
        }
    }, 10000);


    try {
        Context context=getApplicationContext();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }catch (Exception ignored){}
}
    /**
     * status_ holds "", "success" or "error"; the start condition needs it to be "success"
     * together with auto_ being "passed".
     */
    String status_="";
    String auto_="";

    /**
     * Every choice in this prompt, including cancelling with back, finishes intro, so a version
     * mismatch never leads to MainActivity.
     */
    private void downloadNewVersion(String new_version,String UpdateType,String UpdateURL) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        TextView title = new TextView(builder.getContext());
        title.setText("New update released!");
        title.setBackgroundColor(Color.parseColor("#99000000"));
        title.setPadding(10,10,10,10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        builder.setCustomTitle(title);
        builder.setMessage("\n OTF V"+new_version);
        builder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For "playstore", UpdateURL is a package id: the store app is tried first, and
                // the web page opens if no activity handles market:. For "http", it opens as a
                // link; any other type only closes the splash.
                if(UpdateType.equals("playstore")) {
                    try {
                        intro.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + UpdateURL)));
                    } catch (ActivityNotFoundException e) {
                        intro.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + UpdateURL)));
                    }
                }
                if(UpdateType.equals("http")) {
                    intro.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(UpdateURL)));
                }
                intro.this.finish();
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                intro.this.finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                intro.this.finish();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sign-in steps and the splash's end are posted; none may run for a closed intro.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Waits in 500 ms steps until LoadKey has filled function.pass, then after another 500 ms
     * shows the progress view and posts the sign-in request.
     */
    void auth(){
        if(function.pass.equals("")){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    auth();
                }
            }, 500);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            findViewById(R.id.error).setVisibility(View.GONE);
            findViewById(R.id.ok).setVisibility(View.GONE);
            findViewById(R.id.progress1).setVisibility(View.VISIBLE);
                // keyid is a fresh random number and check is the CRC-32 of "@" + pass + keyid +
                // "_" + keyid, so pass itself is never sent, only a value derived from it.
                String keyid = String.valueOf(new SecureRandom().nextInt(999999999));
                String hashk = "@"+function.pass+keyid;
                String check = function.CRC32(hashk+"_"+keyid);
                // A saved auth_url preference overrides the built-in endpoint; an empty string
                // means it is unset.
                String authUrl = function.GetData(intro.this, "auth_url");
        AndroidNetworking.post(authUrl.equals("") ? "https://api.service.example/app/auth.php" : authUrl)
                .setUserAgent("your user agent")
                .addHeaders("Cookie", "your cookie")
                .addBodyParameter("keyid", keyid)
                .addBodyParameter("check", check)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the splash has been closed; in that case it
                        // touches no views or dialogs.
                        if (isFinishing()) return;
                        findViewById(R.id.error).setVisibility(View.GONE);
                        findViewById(R.id.progress1).setVisibility(View.GONE);
                        findViewById(R.id.ok).setVisibility(View.VISIBLE);
                        try {
                            // The body is XOR-decoded with pass into JSON config. A wrong key
                            // yields text that fails to parse and goes to onError.
                            data_ = function.xorDecrypt(response,function.pass);

                            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                            JSONObject jso = new JSONObject(data_);
                            // Any difference from the installed versionName, older or newer,
                            // counts as an update.
                            if(!jso.getString("OTF_V").equals(packageInfo.versionName)){
                                downloadNewVersion(jso.getString("OTF_V"),jso.getString("UpdateType"),jso.getString("UpdateURL"));
                            }else{
                                status_="success";
                                // Starts now if the 10 s splash has already ended; otherwise the
                                // timer in onCreate starts MainActivity.
                                if(auto_.equals("passed")){
                                    start_();
                                }
                            }

                        } catch (JSONException | PackageManager.NameNotFoundException e) {
                            // Parse and package errors reuse the network-failure path, so the user
                            // sees the same reconnect dialog.
                            onError(new ANError(e));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (isFinishing()) return;
                        status_="error";
                        Toast.makeText(intro.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        findViewById(R.id.progress1).setVisibility(View.GONE);
                        findViewById(R.id.ok).setVisibility(View.GONE);
                        findViewById(R.id.error).setVisibility(View.VISIBLE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(intro.this);
                        // The dialog cannot be dismissed, so the user must choose Reconnect or
                        // Close.
                        builder.setCancelable(false);
                        builder.setTitle("Connection failed");
                        builder.setMessage("Unable to connect to the server");
                        builder.setPositiveButton("Reconnect", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Reconnect resets the views and calls auth again, which adds its
                                // own 500 ms wait before posting.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        findViewById(R.id.error).setVisibility(View.GONE);
                                        findViewById(R.id.ok).setVisibility(View.GONE);
                                        findViewById(R.id.progress1).setVisibility(View.VISIBLE);
                                        auth();
                                    }
                                }, 500);
                            }
                        });
                        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                intro.this.finish();
                            }
                        });
                        builder.create().show();
                    }
                });
                }
        }, 500);
    }
    private void start_() {
        startActivity(new Intent(intro.this, MainActivity.class));
    }
}
