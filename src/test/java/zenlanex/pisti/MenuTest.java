/*
 * Starts the app via TestApp and drives the menu by clicking views in the fragment shown in
 * fragment_container. One test walks each menu button and back, then checks the analytics events
 * those clicks logged, in order. Another toggles sign-out and sign-in and watches the two buttons
 * swap visibility. A third runs the activity lifecycle to destroy and checks that the API client
 * disconnects, and the last reads the help screen's version line.
 */
package zenlanex.pisti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenlanex.pisti.fragment.GameFragment;
import zenlanex.pisti.fragment.GameServiceFragment;
import zenlanex.pisti.fragment.HelpFragment;
import zenlanex.pisti.fragment.MenuFragment;
import zenlanex.pisti.fragment.SettingsFragment;

/** The menu's buttons, sign in / out, and the help screen; the click events. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Set at the start of each test that uses it; clickInMenu and back read it, so it must be
     * assigned first.
     */
    private BaseActivity activity;

    private void clickInMenu(int id) {
        // Looks the id up in the shown fragment's view, not in the activity, so it only finds
        // buttons of the screen on top.
        TestApp.click(TestApp.shown(activity).getView().findViewById(id));
    }

    private void back() {
        activity.onBackPressed();
        // The idle lets the fragment transaction finish before the shown fragment is checked.
        TestApp.idle(300);
        assertTrue(TestApp.shown(activity) instanceof MenuFragment);
    }

    @Test
    public void eachButtonOpensItsScreen() {
        activity = TestApp.start();

        clickInMenu(R.id.buttonSettings);
        assertTrue(TestApp.shown(activity) instanceof SettingsFragment);
        back();
        clickInMenu(R.id.buttonHelp);
        assertTrue(TestApp.shown(activity) instanceof HelpFragment);
        back();
        clickInMenu(R.id.buttonGameServices);
        assertTrue(TestApp.shown(activity) instanceof GameServiceFragment);
        back();
        // R.id.button opens a dialog instead of a screen; it is cancelled so the menu is reachable
        // for the next click.
        clickInMenu(R.id.button);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();
        clickInMenu(R.id.buttonStartGame);
        assertTrue(TestApp.shown(activity) instanceof GameFragment);

        // Each click is logged as an analytics event.
        List<String> events = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(activity).getLoggedEvents()) {
            events.add(event.name());
        }
        // Five menu clicks produce four expected events in click order, so one click is expected
        // to log nothing; an extra event from back navigation or a repeat would break the
        // equality.
        assertEquals(Arrays.asList("click_settings", "click_help", "click_others", "start_single_game"), events);
    }

    @Test
    public void signOutShowsSignInAndSignInShowsSignOut() {
        activity = TestApp.start();
        View menu = TestApp.shown(activity).getView();
        View signIn = menu.findViewById(R.id.sign_in_button);
        View signOut = menu.findViewById(R.id.sign_out_button);
        assertTrue(activity.isSignedIn());
        assertEquals(View.VISIBLE, signOut.getVisibility());

        TestApp.click(signOut);
        assertEquals(false, activity.isSignedIn());
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.GONE, signOut.getVisibility());

        // Signing in again connects through a task posted to the main looper, which the idle
        // inside click runs before visibility is checked.
        TestApp.click(signIn);
        assertTrue(activity.isSignedIn());
        assertEquals(View.GONE, signIn.getVisibility());
        assertEquals(View.VISIBLE, signOut.getVisibility());
    }

    @Test
    public void closingTheAppDisconnectsTheClient() {
        // Built directly instead of via TestApp.start, so the controller stays available to drive
        // pause, stop and destroy.
        ActivityController<BaseActivity> app = Robolectric.buildActivity(BaseActivity.class).setup();
        // 5000 ms lets the posted connect task run and the splash reach the menu before
        // isConnected is checked.
        TestApp.idle(5000);
        GoogleApiClient client = app.get().mGoogleApiClient;
        assertTrue(client.isConnected());

        app.pause().stop().destroy();
        // The reference kept from before teardown is checked, so the result does not depend on the
        // activity's field after destroy.
        assertFalse(client.isConnected());
    }

    @Test
    public void helpShowsNameVersionAndCopyright() {
        activity = TestApp.start();
        clickInMenu(R.id.buttonHelp);

        String text = ((TextView) TestApp.shown(activity).getView().findViewById(R.id.helpCopyRightText)).getText().toString();
        assertEquals(activity.getString(R.string.app_name) + " 1.1.9 " + activity.getString(R.string.copyright), text);
    }
}
