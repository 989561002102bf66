// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not served
// here), one instance per Application. Defaults are read from the XML resource given
// (<defaultsMap><entry><key/><value/></entry></defaultsMap>). A fetch reads the Java properties
// file named by the system property remoteconfig.file; with no such property or file the fetch
// succeeds with no values, so the defaults stand. A fetch sooner than the minimum fetch interval
// after the last one keeps the values fetched before. Fetched values win over defaults once
// activated. Tasks are real play-services-tasks Tasks; listeners added without an executor run on
// the main thread.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "remoteconfig.file";
    private static final String TAG = "FirebaseRemoteConfig";
    private static Object owner;
    private static FirebaseRemoteConfig instance;

    private final Application app;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched; // fetched and not activated yet
    private boolean everFetched;
    private long lastFetchAt;

    private FirebaseRemoteConfig(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            instance = new FirebaseRemoteConfig(app);
            owner = app;
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return done(null);
    }

    public Task<Void> setDefaultsAsync(int xmlResId) {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser p = app.getResources().getXml(xmlResId)) {
            String key = null, value = null;
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && "entry".equals(p.getName())) {
                    key = null;
                    value = null;
                } else if (e == XmlPullParser.START_TAG && "key".equals(p.getName())) {
                    key = p.nextText().trim();
                } else if (e == XmlPullParser.START_TAG && "value".equals(p.getName())) {
                    value = p.nextText().trim();
                } else if (e == XmlPullParser.END_TAG && "entry".equals(p.getName()) && key != null) {
                    read.put(key, value == null ? "" : value);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "cannot read defaults from resource " + xmlResId, ex);
            tcs.setException(ex);
            return tcs.getTask();
        }
        synchronized (this) {
            defaults = read;
        }
        tcs.setResult(null);
        return tcs.getTask();
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> tcs = new TaskCompletionSource<>();
        long now = SystemClock.elapsedRealtime();
        if (everFetched && now - lastFetchAt < settings.getMinimumFetchIntervalInSeconds() * 1000) {
            Log.i(TAG, "fetch throttled: the values fetched before stay");
        } else {
            Map<String, String> values = new HashMap<>();
            String path = System.getProperty(FILE_PROPERTY);
            if (path != null && new File(path).isFile()) {
                Properties props = new Properties();
                try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
                    props.load(r);
                } catch (Exception ex) {
                    Log.e(TAG, "fetch failed reading " + path, ex);
                    tcs.setException(ex);
                    return tcs.getTask();
                }
                for (String k : props.stringPropertyNames()) values.put(k, props.getProperty(k));
            }
            Log.i(TAG, "fetched " + values.size() + " values" + (path == null ? " (no " + FILE_PROPERTY + " set)"
                    : new File(path).isFile() ? " from " + path : " (" + path + " does not exist)"));
            fetched = values;
            everFetched = true;
            lastFetchAt = now;
        }
        tcs.setResult(activateNow());
        return tcs.getTask();
    }

    /** True when this call activated fetched values, false when there were none left to activate. */
    public synchronized Task<Boolean> activate() {
        return done(activateNow());
    }

    private boolean activateNow() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        return defaults.getOrDefault(key, "");
    }

    private static <T> Task<T> done(T result) {
        TaskCompletionSource<T> tcs = new TaskCompletionSource<>();
        tcs.setResult(result);
        return tcs.getTask();
    }
}
