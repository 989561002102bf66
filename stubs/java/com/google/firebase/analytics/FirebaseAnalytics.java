// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, not served
// here): logs each event with its parameters and keeps them in memory (one instance per
// Application).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static Object owner;
    private static FirebaseAnalytics instance;

    /** Stand-in only: one logged event; params is a copy of the bundle given (empty for null). */
    public record LoggedEvent(String name, Bundle params) {
    }

    private final List<LoggedEvent> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Object app = context.getApplicationContext();
        if (instance == null || owner != app) {
            instance = new FirebaseAnalytics();
            owner = app;
        }
        return instance;
    }

    @SuppressWarnings("deprecation") // Bundle.get(String), to print values of any type
    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        StringBuilder text = new StringBuilder(name).append(" {");
        for (String key : copy.keySet()) text.append(' ').append(key).append('=').append(copy.get(key));
        Log.i(TAG, "event " + text.append(" }"));
        synchronized (events) {
            events.add(new LoggedEvent(name, copy));
        }
    }

    /** Stand-in only: the events logged so far, oldest first. */
    public List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }
}
