/*
 * Stand-in for the Firebase Realtime Database client: a reference to one key of the JSON file
 * that FirebaseDatabase names. A listener gets the key's value on the main thread, and again each
 * time the file gives it another value; a key that isn't there calls onCancelled.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DatabaseReference {
    private static final Timer WATCH = new Timer("database", true);
    private final String key;

    DatabaseReference(String key) {
        this.key = key;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(path);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        WATCH.schedule(new TimerTask() {
            private Object last = this; // nothing handed on yet

            @Override
            public void run() {
                final Object value = read();
                if (Objects.equals(value, last)) return;
                last = value;
                main.post(() -> {
                    if (value == null) listener.onCancelled(new DatabaseError());
                    else listener.onDataChange(new DataSnapshot(value));
                });
            }
        }, 0, 500);
        return listener;
    }

    private Object read() {
        try {
            String file = System.getProperty("otf.database", "stubs/data/database.json");
            return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).opt(key);
        } catch (Exception e) {
            return null;
        }
    }
}
