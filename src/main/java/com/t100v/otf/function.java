/*
 * Static helpers shared across the app: filtering and locating entries of a JSONArray by a
 * case-insensitive field match, reading and writing strings in the private "myPref" preferences,
 * and holding values pushed from Firebase Realtime Database. LoadKey registers listeners that fill
 * the static pass and flussonic_key fields, which intro.auth polls before signing in and
 * GenerateToken later mixes into its hash. getPublicIPAddress and GenerateToken both parse the
 * JSON config in intro.data_, so they need intro to have decoded the server reply first. The
 * LastIP_ value set by getPublicIPAddress becomes the host part of the token.
 */
package com.t100v.otf;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class function {
    static  Integer IpLastUpdate=0;
    /**
     * Last address seen, with line breaks stripped; GenerateToken uses it as the host, and it is
     * empty until getPublicIPAddress has run.
     */
    static  String LastIP_="";
    public static Integer ads_count=0;
    public static Integer ads_between=0;
    /**
     * Filled from the Firebase "pass" node by LoadKey and empty until the first value arrives,
     * which intro.auth waits for; it is also the XOR key for the auth reply.
     */
    public static String pass="";
    /**
     * Filled from the Firebase flussonic_key node; it is the one part of the string GenerateToken
     * hashes that never appears in the token itself.
     */
    public static String flussonic_key="";

    /**
     * Keeps objects whose field contains the text, ignoring case; for example, name "title" and
     * contain "news" keep {"title":"World News"}. An empty name or contain returns the input array
     * itself, not a new one. Entries that are not objects or lack the field are skipped silently.
     */
    public static JSONArray SearchJSON(String name,String contain,JSONArray data){
        JSONArray srchJs = new JSONArray();
        if (name.equals("") || contain.equals("")){
            return data;
        }
        for (int i = 0; i < data.length(); i++) {
            try {
                String test = data.getJSONObject(i).getString(name).toLowerCase();
                int x=test.indexOf(contain.toLowerCase());
                if(x>=0){
                    srchJs.put(data.getJSONObject(i));
                }
            }catch (Exception ignored){}
        }
        return srchJs;
    }
    /**
     * Complement of SearchJSON: it keeps objects whose field does not contain the text. Entries
     * that throw, such as non-objects or a missing field, are also left out of the result rather
     * than kept.
     */
    public static JSONArray RemoveJSON(String name,String contain,JSONArray data){
        JSONArray srchJs = new JSONArray();
        if (name.equals("") || contain.equals("")){
            return data;
        }
        for (int i = 0; i < data.length(); i++) {
            try {
                String test = data.getJSONObject(i).getString(name).toLowerCase();
                int x=test.indexOf(contain.toLowerCase());
                if(x<0){
                    srchJs.put(data.getJSONObject(i));
                }
            }catch (Exception ignored){}
        }
        return srchJs;
    }

    /**
     * Index of the first object whose field equals the text ignoring case, which is an exact match
     * unlike SearchJSON. A result of 0 comes back for a match at index 0, for no match and for
     * empty arguments alike.
     */
    public static int JSONPosition(String name,String contain,JSONArray data){
        if (name.equals("") || contain.equals("")){
            return 0;
        }
        for (int i = 0; i < data.length(); i++) {
            try {
                String test = data.getJSONObject(i).getString(name).toLowerCase();
                if(test.equals(contain.toLowerCase())){
                    return i;
                }
            }catch (Exception ignored){}
        }
        return 0;
    }

    public static String SetData(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored when the method returns; the empty
        // string returned carries no information.
        sharedPreferences.edit().putString(key,value).commit();
        return "";
    }
    public static String GetData(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // A missing key reads as an empty string, which callers such as intro.auth treat as unset.
        return sharedPreferences.getString(key,"");
    }

    /**
     * The listeners stay registered and fire again on every change of their node, so the statics
     * follow the database. The method returns true at once, before any value has arrived.
     */
    public static Boolean LoadKey(Context context) {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
        dbRef.child("pass").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                pass=dataSnapshot.getValue().toString();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });
        dbRef.child("flussonic_key").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                flussonic_key=dataSnapshot.getValue().toString();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });
        dbRef.child("channels_update").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    // A change to channels_update only asks MainActivity's adapter to redraw; the
                    // catch covers the adapter not existing yet.
                    MainActivity.customAdapter.notifyDataSetChanged();
                }catch (Exception ignored){}
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });
        return true;
    }

    /**
     * When the config's CheckLastIP is anything but "no", this fetches the IPDomain URL and
     * returns its body. Otherwise it stores the config's ip in LastIP_ and still returns null. Any
     * failure, including bad config, an IO error or an interrupted wait, yields null.
     */
    public static String getPublicIPAddress(){
        try {
            JSONObject jso = new JSONObject(intro.data_);
            if(!jso.getString("CheckLastIP").equals("no")) {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                String result = null;
                // Android rejects network calls on the main thread, so the request runs on a
                // worker; future.get below still blocks the caller until the worker finishes.
                Future<String> future = executor.submit(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        URL url;
                        try {
                            JSONObject jso2 = new JSONObject(intro.data_);
                            url = new URL(jso2.getString("IPDomain"));

                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                            try {
                                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                                StringBuilder stringBuilder = new StringBuilder();
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    stringBuilder.append(line).append('\n');
                                }
                                urlConnection.disconnect();
                                LastIP_ = stringBuilder.toString();
                                // Lines were joined with '\n' above and all CR and LF characters
                                // are removed here, so a one-line body is returned with no
                                // trailing newline.
                                LastIP_ = LastIP_.replace("\n", "").replace("\r", "");

                                return LastIP_;
                            } finally {
                                urlConnection.disconnect();
                            }
                        } catch (IOException e) {
                            return null;
                        }
                    }
                });
                try {
                    result = future.get();
                }catch (Exception ignored){}
                // A new single-thread executor is created on each call, and shutdown lets its
                // thread end.
                executor.shutdown();
                return result;
            }else{
                LastIP_ = jso.getString("ip");
            }
        }catch (Exception ignored){

        }
        return null;
    }

    /**
     * Returns true only when the stored MainActivity.ip and a fresh lookup are both non-empty and
     * differ; in that case the new value replaces the stored one. An empty old value or a null
     * lookup, which is always the case when CheckLastIP is "no", gives false and leaves
     * MainActivity.ip unchanged.
     */
    public static Boolean CheckIPChanged(){
        String oldIp=MainActivity.ip;
        String ip=getPublicIPAddress();
        if(oldIp.length()>0 && ip != null && ip.length()>0){
            if(!oldIp.equals(ip)){
                MainActivity.ip=ip;
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the lowercase hex MD5 digest. BigInteger drops leading zero digits, so the result
     * can be shorter than 32 characters.
     */
    public static String MD5_Hash(String s) {
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(s.getBytes(),0,s.length());
        return new BigInteger(1,m.digest()).toString(16);
    }

    /**
     * Builds hash-salt-expiry-start-host and stores it in MainActivity.token. The SHA-1 covers
     * host, start, expiry, flussonic_key, salt and host again, so anyone holding flussonic_key can
     * recompute it from the visible fields.
     */
    public static String GenerateToken() throws JSONException {
        JSONObject jso = new JSONObject(intro.data_);
        // Uses whatever LastIP_ holds at this moment; the host is empty if getPublicIPAddress has
        // not run yet.
        String host = function.LastIP_;
        Random rng = new SecureRandom();
        // The first ten digits of the millisecond clock give Unix seconds for current dates. A
        // TokenLifeTime of 5 hours adds 18000 to get the expiry.
        String time=String.valueOf(System.currentTimeMillis()).substring(0, 10);
        Integer lifeTimeHours=jso.getInt("TokenLifeTime");
        String lifeTime = String.valueOf(Integer.valueOf(time) + (lifeTimeHours*3600));
        // The salt is the MD5 hex of a random int below 999999999.
        String rnds = MD5_Hash(String.valueOf(rng.nextInt(999999999)));

        String full = host+time+lifeTime+flussonic_key+rnds+host;
        String hash= Hashing.sha1().hashString(full, Charsets.UTF_8).toString();

        MainActivity.token=hash+"-"+rnds+"-"+lifeTime+"-"+time+"-"+host;
        return MainActivity.token;
    }


    /**
     * Returns the unsigned CRC-32 of the string's default-charset bytes as decimal text, in the
     * range 0 to 4294967295.
     */
    public static String CRC32(String data) {
        CRC32 crc = new CRC32();
        crc.update(data.getBytes());
        return String.valueOf(crc.getValue());
    }

    /**
     * XORs each char with the key char at the same index modulo the key length; with key "ab",
     * index 3 uses 'b' because 3 % 2 is 1. Applying it twice with the same key restores the input.
     * Non-empty data with an empty key throws ArithmeticException at the modulo.
     */
    public static String xorDecrypt(String data, String key) {
        StringBuilder decrypted = new StringBuilder();
        int keyLength = key.length();

        for (int i = 0; i < data.length(); i++) {
            char encryptedChar = data.charAt(i);
            char keyChar = key.charAt(i % keyLength);
            char decryptedChar = (char) (encryptedChar ^ keyChar);
            decrypted.append(decryptedChar);
        }

        return decrypted.toString();
    }

}
