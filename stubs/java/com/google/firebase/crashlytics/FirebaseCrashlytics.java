// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics, not
// served here): keeps the custom keys in memory (one instance per Application) and logs them.
package com.google.firebase.crashlytics;

import android.app.ActivityThread;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseCrashlytics {
    private static Object owner;
    private static FirebaseCrashlytics instance;

    private final Map<String, String> keys = new LinkedHashMap<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        Object app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            instance = new FirebaseCrashlytics();
            owner = app;
        }
        return instance;
    }

    public synchronized void setCustomKey(String key, String value) {
        keys.put(key, value);
        Log.d("FirebaseCrashlytics", "custom key [" + key + "] = " + value);
    }

    /** Stand-in only: the custom keys set so far, each with its latest value. */
    public synchronized Map<String, String> getCustomKeys() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(keys));
    }
}
