/* Stand-in for the Firebase Realtime Database client: what a cancelled listener gets. */
package com.google.firebase.database;

public class DatabaseError {
}
