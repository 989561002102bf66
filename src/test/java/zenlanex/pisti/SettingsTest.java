/*
 * Opens the settings screen from the menu, changes each control by clicking or setting it, then
 * reads a fresh SharedPreferencesHelper to check that each change was written with no explicit
 * save step. A blank name submitted with the editor's done action must leave the default name
 * while still writing the Player_Name key. The back button must then show the menu again.
 */
package zenlanex.pisti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.rey.material.widget.EditText;
import com.rey.material.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenlanex.pisti.fragment.MenuFragment;
import zenlanex.pisti.helper.SharedPreferencesHelper;

/** Settings: every setting ends in the preferences; back returns to the menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsAreStoredAndBackReturns() {
        BaseActivity activity = TestApp.start();
        TestApp.click(TestApp.shown(activity).getView().findViewById(R.id.buttonSettings));
        View screen = TestApp.shown(activity).getView();

        // Fast speed is expected to store 400, against the default of 600.
        screen.findViewById(R.id.radioFast).performClick();
        screen.findViewById(R.id.radioDragCards).performClick();
        Switch sound = screen.findViewById(R.id.switchSound);
        Switch vibrate = screen.findViewById(R.id.switchVibrate);
        Switch sleepMode = screen.findViewById(R.id.switchSleepMode);
        // Sound, vibrate and sleep mode start on; sleep mode's switch shows the inverse.
        assertTrue(sound.isChecked());
        assertFalse(sleepMode.isChecked());
        sound.setChecked(false);
        vibrate.setChecked(false);
        sleepMode.setChecked(true);
        EditText name = screen.findViewById(R.id.editPlayerName);
        // Two spaces rather than an empty string, so whitespace-only input must also fall back to
        // the default name.
        name.setText("  ");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);

        SharedPreferencesHelper preferences = new SharedPreferencesHelper(activity);
        assertEquals(400, preferences.getGameSpeedSetting());
        assertEquals("DragCards", preferences.getPlayingStyleSetting());
        assertFalse(preferences.isSoundOn());
        assertFalse(preferences.isVibrateOn());
        // The sleep-mode switch was checked on screen, yet false is stored, the inverse of what
        // the switch shows.
        assertFalse(preferences.isSleepModeOn());
        assertEquals(activity.getString(R.string.name_default), preferences.getPlayerNameSetting());
        // The key exists although the value read back is the default, so the done action did write
        // the key.
        assertTrue(activity.getSharedPreferences("Shared_Pref", 0).contains("Player_Name"));

        TestApp.click(screen.findViewById(R.id.buttonBackSettings));
        assertTrue(TestApp.shown(activity) instanceof MenuFragment);
    }
}
