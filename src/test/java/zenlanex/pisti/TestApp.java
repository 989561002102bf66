package zenlanex.pisti;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android's launcher would and drives it as a person would: clicks real views
 * and lets the main looper run.
 */
public final class TestApp {

    private TestApp() {
    }

    /** Starts BaseActivity and lets the splash run to the menu. */
    public static BaseActivity start() {
        // The host's part: a device's decoder knows the media, so MediaPlayer.create returns a player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle(5000);
        return activity;
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Clicks the view and lets its press animation end. */
    public static void click(View view) {
        view.performClick();
        idle(300);
    }

    public static Fragment shown(BaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
