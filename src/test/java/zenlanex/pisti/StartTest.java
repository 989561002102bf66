/*
 * Starts the app through TestApp and checks where the splash leaves it, given a remote version
 * value read from a properties file named by a system property. With no file the splash reaches
 * the menu. A versionName of 1.2.0 brings up an update dialog that holds the splash until its
 * negative button is pressed. The @After method clears the property so the file cannot affect
 * other tests.
 */
package zenlanex.pisti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import zenlanex.pisti.fragment.MenuFragment;
import zenlanex.pisti.fragment.SplashFragment;

/** Start: the splash checks the remote version, then opens the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void clearRemoteValues() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
    }

    @Test
    public void splashReachesTheMenu() {
        BaseActivity activity = TestApp.start();

        assertTrue(TestApp.shown(activity) instanceof MenuFragment);
    }

    @Test
    public void newerRemoteVersionAsksForUpdateAndItsNegativeButtonGoesOn() throws Exception {
        File remote = File.createTempFile("remote", ".properties");
        // 1.2.0 must count as newer than the app's own version for the update dialog to show.
        Files.writeString(remote.toPath(), "versionName=1.2.0\n");
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, remote.getPath());

        BaseActivity activity = TestApp.start();

        assertTrue(TestApp.shown(activity) instanceof SplashFragment);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertNotNull(update.findViewById(R.id.dialog_force_update_positive));
        update.findViewById(R.id.dialog_force_update_negative).performClick();
        // 5000 ms lets the splash finish its remaining steps after the dialog closes.
        TestApp.idle(5000);

        assertTrue(TestApp.shown(activity) instanceof MenuFragment);
        assertEquals(false, update.isShowing());
    }
}
