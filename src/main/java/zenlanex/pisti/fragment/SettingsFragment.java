/*
 * Shows the stored settings and saves each change as soon as the user makes it. onCreateView reads
 * every value into the radios, switches and name field before any listener is attached, so
 * restoring the screen writes nothing and plays no sound. After that, each radio or switch change
 * plays a click if sound is on, then writes and commits its own preference. The player name is
 * saved when the keyboard's Done action is pressed. Two MediaPlayer fields are recreated on each
 * click and released along with the view.
 */
package zenlanex.pisti.fragment;

import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.EditText;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.Switch;

import zenlanex.pisti.R;
import zenlanex.pisti.helper.Constants;
import zenlanex.pisti.helper.Logger;
import zenlanex.pisti.helper.SharedPreferencesHelper;

/**
 * Acts as the change listener for all five radios. The method tells the speed group from the
 * playing-style group by the parent's id.
 */
public class SettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private RadioButton radioSlow, radioNormal, radioFast, radioTapCards, radioDragCards;
    private Switch switchSound, switchVibrate, switchSleepMode;
    private EditText editPlayerName;
    private ImageButton buttonBack;
    private TextView textVersion;

    /**
     * One player serves the radios and the other the switches. Each is released and rebuilt before
     * every click sound.
     */
    private MediaPlayer mediaPlayerRadio;
    private MediaPlayer mediaPlayerSwitch;
    /**
     * Shared by the initial read in updateUISettings and every write made by the listeners.
     */
    private SharedPreferencesHelper sharedPreferencesHelper;

    public static final String TAG = "SettingsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i("SettingsFragment - onCreateView()");

        // Created before the views are filled, because updateUISettings reads from it.
        sharedPreferencesHelper = new SharedPreferencesHelper(getBaseActivity());

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        initializeViews(view);
        initializeMediaPlayer();
        // Runs before any listener is set, so checking radios and switches here neither writes
        // preferences nor plays sounds.
        updateUISettings();
        setTextTypeface(view);
        setRadioListeners();
        setSwitchListeners();
        setButtonListeners();
        setEditTextListener();
        // textVersion was found by initializeViews above.
        updateVersionText(textVersion);

        return view;
    }

    private void initializeViews(View view) {
        buttonBack = view.findViewById(R.id.buttonBackSettings);

        radioSlow = view.findViewById(R.id.radioSlow);
        radioNormal = view.findViewById(R.id.radioNormal);
        radioFast = view.findViewById(R.id.radioFast);

        radioTapCards = view.findViewById(R.id.radioTapCards);
        radioDragCards = view.findViewById(R.id.radioDragCards);

        switchSound = view.findViewById(R.id.switchSound);
        switchVibrate = view.findViewById(R.id.switchVibrate);
        switchSleepMode = view.findViewById(R.id.switchSleepMode);

        editPlayerName = view.findViewById(R.id.editPlayerName);
        textVersion = view.findViewById(R.id.textVersion);
    }

    private void initializeMediaPlayer() {
        mediaPlayerRadio = MediaPlayer.create(getBaseActivity(), R.raw.sound_radio_click);
        mediaPlayerSwitch = MediaPlayer.create(getBaseActivity(), R.raw.sound_click);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both players were created with the view, so they are released with it.
        if (mediaPlayerRadio != null) mediaPlayerRadio.release();
        if (mediaPlayerSwitch != null) mediaPlayerSwitch.release();
    }

    private void updateUISettings() {
        String playerName = sharedPreferencesHelper.getPlayerNameSetting();
        int gameSpeed = sharedPreferencesHelper.getGameSpeedSetting();
        String playingStyle = sharedPreferencesHelper.getPlayingStyleSetting();
        boolean isSoundOn = sharedPreferencesHelper.isSoundOn();
        boolean isVibrateOn = sharedPreferencesHelper.isVibrateOn();
        boolean isSleepModeOn = sharedPreferencesHelper.isSleepModeOn();

        // The stored speed must be exactly Slow, Normal or Fast, the values written by
        // setGameSpeedPreferences. Any other value leaves no speed radio checked.
        if (gameSpeed == Constants.Slow)
            radioSlow.setChecked(true);
        else if (gameSpeed == Constants.Normal)
            radioNormal.setChecked(true);
        else if (gameSpeed == Constants.Fast)
            radioFast.setChecked(true);

        // Only TapCards and DragCards check a radio, the values written by
        // setPlayingStylePreferences.
        if (playingStyle.equals(Constants.TapCards))
            radioTapCards.setChecked(true);
        else if (playingStyle.equals(Constants.DragCards))
            radioDragCards.setChecked(true);

        // Only switches the view on. When the stored value is off, the switch keeps whatever state
        // the layout gives it.
        if (isSoundOn)
            switchSound.setChecked(true);

        if (isVibrateOn)
            switchVibrate.setChecked(true);

        // The switch shows the inverse of the stored value. A stored sleep mode of true leaves the
        // switch unchecked, matching the !isChecked written by its listener.
        if (isSleepModeOn)
            switchSleepMode.setChecked(false);
        else
            switchSleepMode.setChecked(true);

        editPlayerName.setText(playerName);
    }

    private void setTextTypeface(View view) {
        // Three faces from the assets: one for the title, one for labels and radios, and one for
        // the version text.
        Typeface typefaceText = Typeface.createFromAsset(getBaseActivity().getAssets(), "fonts/linux_libertine_bold.otf");
        Typeface typefaceOther = Typeface.createFromAsset(getBaseActivity().getAssets(), "fonts/open_sans_semi_bold.otf");
        Typeface typefaceVersion = Typeface.createFromAsset(getBaseActivity().getAssets(), "fonts/open_sans_bold.otf");

        radioTapCards.setTypeface(typefaceOther);
        radioDragCards.setTypeface(typefaceOther);
        radioSlow.setTypeface(typefaceOther);
        radioNormal.setTypeface(typefaceOther);
        radioFast.setTypeface(typefaceOther);
        editPlayerName.setTypeface(typefaceOther);
        textVersion.setTypeface(typefaceVersion);

        ((TextView) view.findViewById(R.id.textSettings)).setTypeface(typefaceText);
        ((TextView) view.findViewById(R.id.gameSpeedText)).setTypeface(typefaceOther);
        ((TextView) view.findViewById(R.id.playingStyleText)).setTypeface(typefaceOther);
        ((TextView) view.findViewById(R.id.soundText)).setTypeface(typefaceOther);
        ((TextView) view.findViewById(R.id.vibrateText)).setTypeface(typefaceOther);
        ((TextView) view.findViewById(R.id.sleepModeText)).setTypeface(typefaceOther);
        ((TextView) view.findViewById(R.id.textCopyRight)).setTypeface(typefaceOther);
    }

    private void setRadioListeners() {
        radioSlow.setOnCheckedChangeListener(this);
        radioNormal.setOnCheckedChangeListener(this);
        radioFast.setOnCheckedChangeListener(this);
        radioTapCards.setOnCheckedChangeListener(this);
        radioDragCards.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each radio must sit directly inside a RadioGroup, or this cast fails. The group's id
        // decides which setting changes.
        RadioGroup radioGroup = (RadioGroup) buttonView.getParent();

        if (radioGroup.getId() == R.id.gameSpeedRadioGroup) {
            // The current player is released and a new one created, so every click sound plays
            // from the start.
            if (sharedPreferencesHelper.isSoundOn()) {
                mediaPlayerRadio.release();
                mediaPlayerRadio = MediaPlayer.create(getBaseActivity(), R.raw.sound_radio_click);
                mediaPlayerRadio.start();
            }

            // Only the call for a radio being checked writes a preference. Calls for a radio being
            // unchecked just play the sound. Exclusivity is set by hand: tapping Fast sets Slow to
            // false, Normal to false and Fast to true.
            if (isChecked) {
                radioSlow.setChecked(buttonView.getId() == R.id.radioSlow);
                radioNormal.setChecked(buttonView.getId() == R.id.radioNormal);
                radioFast.setChecked(buttonView.getId() == R.id.radioFast);

                setGameSpeedPreferences(buttonView);
            }

        } else if (radioGroup.getId() == R.id.playingStyleRadioGroup) {
            // Same click handling as in the speed group.
            if (sharedPreferencesHelper.isSoundOn()) {
                mediaPlayerRadio.release();
                mediaPlayerRadio = MediaPlayer.create(getBaseActivity(), R.raw.sound_radio_click);
                mediaPlayerRadio.start();
            }

            // Checking one style unchecks the other before the choice is stored.
            if (isChecked) {
                radioTapCards.setChecked(buttonView.getId() == R.id.radioTapCards);
                radioDragCards.setChecked(buttonView.getId() == R.id.radioDragCards);

                setPlayingStylePreferences(buttonView);
            }
        }
    }

    private void setSwitchListeners() {
        switchSleepMode.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch buttonView, boolean isChecked) {
                // The sound setting is read at click time, so the click follows the value already
                // stored.
                if (sharedPreferencesHelper.isSoundOn()) {
                    mediaPlayerSwitch.release();
                    mediaPlayerSwitch = MediaPlayer.create(getBaseActivity(), R.raw.sound_click);
                    mediaPlayerSwitch.start();
                }

                // Stored inverted: turning the switch on saves sleep mode as false, and turning it
                // off saves true.
                sharedPreferencesHelper.putSleepModeSetting(!isChecked);
                sharedPreferencesHelper.commitPreferences();
            }
        });

        switchVibrate.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch buttonView, boolean isChecked) {
                if (sharedPreferencesHelper.isSoundOn()) {
                    mediaPlayerSwitch.release();
                    mediaPlayerSwitch = MediaPlayer.create(getBaseActivity(), R.raw.sound_click);
                    mediaPlayerSwitch.start();
                }

                // Each switch commits straight away, so the value is already stored if the screen
                // is left right after.
                sharedPreferencesHelper.putVibrateSetting(isChecked);
                sharedPreferencesHelper.commitPreferences();
            }
        });

        switchSound.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch buttonView, boolean isChecked) {
                // Read before the new value is written below. Turning sound on is therefore
                // silent, while turning it off still plays one click.
                if (sharedPreferencesHelper.isSoundOn()) {
                    mediaPlayerSwitch.release();
                    mediaPlayerSwitch = MediaPlayer.create(getBaseActivity(), R.raw.sound_click);
                    mediaPlayerSwitch.start();
                }

                sharedPreferencesHelper.putSoundSetting(isChecked);
                sharedPreferencesHelper.commitPreferences();
            }
        });
    }

    private void setButtonListeners() {
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key.
                getBaseActivity().onBackPressed();
            }
        });
    }

    private void setEditTextListener() {
        editPlayerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action saves. Other editor actions leave the stored name
                // unchanged.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Leading and trailing spaces are cut, so a name of only spaces is stored
                    // empty.
                    String newPlayerName = editPlayerName.getText().toString().trim();

                    // Hides the cursor as a sign that editing is finished.
                    editPlayerName.setCursorVisible(false);
                    sharedPreferencesHelper.putPlayerNameSetting(newPlayerName);
                    sharedPreferencesHelper.commitPreferences();

                    Toast.makeText(getBaseActivity(), getBaseActivity().getString(R.string.name_is_updated), Toast.LENGTH_SHORT).show();
                }

                // Returning false lets the field's default handling for the action still run.
                return false;
            }
        });
    }

    private void setGameSpeedPreferences(CompoundButton buttonView) {
        // An id other than the three speed radios writes nothing, but the commit below still runs.
        if (buttonView.getId() == R.id.radioSlow)
            sharedPreferencesHelper.putGameSpeedSetting(Constants.Slow);
        else if (buttonView.getId() == R.id.radioNormal)
            sharedPreferencesHelper.putGameSpeedSetting(Constants.Normal);
        else if (buttonView.getId() == R.id.radioFast)
            sharedPreferencesHelper.putGameSpeedSetting(Constants.Fast);

        sharedPreferencesHelper.commitPreferences();
    }

    private void setPlayingStylePreferences(CompoundButton buttonView) {
        // The stored strings are the same constants that updateUISettings compares against.
        if (buttonView.getId() == R.id.radioTapCards)
            sharedPreferencesHelper.putPlayingStyleSetting(Constants.TapCards);
        else if (buttonView.getId() == R.id.radioDragCards)
            sharedPreferencesHelper.putPlayingStyleSetting(Constants.DragCards);

        sharedPreferencesHelper.commitPreferences();
    }

    private void updateVersionText(TextView textView) {
        String versionName = "";
        // Reads the installed package's version name at runtime.
        try {
            versionName = getBaseActivity().getPackageManager()
                    .getPackageInfo(getBaseActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the trace is printed and the view shows no version.
            e.printStackTrace();
        }

        textView.setText(versionName);
    }
}
