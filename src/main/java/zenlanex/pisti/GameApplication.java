package zenlanex.pisti;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class GameApplication extends Application {

    private static GameApplication singleton;
    public static FirebaseCrashlytics mCrashlytics;

    /**
     * Returns null until onCreate has run; holds the application, not an activity.
     */
    public static GameApplication getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;// Context referencing the application instead of an activity, no need to worry about a memory leak.
        mCrashlytics = FirebaseCrashlytics.getInstance();
    }

}
