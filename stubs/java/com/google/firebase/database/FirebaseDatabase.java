/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves. The
 * database is a JSON file on this machine, named by the system property otf.database
 * (stubs/data/database.json by default); the backend stand-in reads the same file.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
