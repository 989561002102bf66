package zenlanex.pisti.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import zenlanex.pisti.R;

/**
 * Manages local storage information about application settings.
 */
@SuppressLint("CommitPrefEdits")
public class SharedPreferencesHelper {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPrefEditor;
    private Context context;

    /**
     * Default constructor.
     * @param context Application context
     */
    public SharedPreferencesHelper(Context context){
        this.context = context;
        sharedPreferences = context.getSharedPreferences(Constants.Pref_Name ,Context.MODE_PRIVATE);
        // One editor serves every put method. Values are held here and are not saved, or visible
        // to the getters, until commitPreferences() runs.
        sharedPrefEditor = sharedPreferences.edit();
    }

    /**
     * Holds information about game speed setting.
     * @param gameSpeed Game speed value
     */
    public void putGameSpeedSetting(int gameSpeed){
        // Pending until commitPreferences(); a get before that returns the old value.
        sharedPrefEditor.putInt(Constants.Game_Speed_Key, gameSpeed);
    }

    /**
     * Returns game speed setting
     * @return Game speed as an integer
     */
    public int getGameSpeedSetting(){
        // Falls back to Normal (600) when no speed has been saved.
        return sharedPreferences.getInt(Constants.Game_Speed_Key, Constants.Normal);
    }

    /**
     * Holds information about playing style setting.
     * @param playingStyle Playing style as string
     */
    public void putPlayingStyleSetting(String playingStyle){
        sharedPrefEditor.putString(Constants.Playing_Style_Key, playingStyle);
    }

    /**
     * Returns playing style setting
     * @return Playing style as string
     */
    public String getPlayingStyleSetting(){
        return sharedPreferences.getString(Constants.Playing_Style_Key, Constants.TapCards);
    }

    /**
     * Holds information about sound setting.
     * @param isOn Is sound on/off
     */
    public void putSoundSetting(boolean isOn){
        sharedPrefEditor.putBoolean(Constants.Sounds_Key, isOn);
    }

    /**
     * Returns is sound on status.
     * @return Is sound on
     */
    public boolean isSoundOn(){
        // Sound defaults to on when never saved; vibrate, sleep mode and auto login also default
        // to true.
        return sharedPreferences.getBoolean(Constants.Sounds_Key, true);
    }

    /**
     * Holds information about vibrate setting.
     * @param isOn Is vibrate on/off
     */
    public void putVibrateSetting(boolean isOn){
        sharedPrefEditor.putBoolean(Constants.Vibrate_Key, isOn);
    }

    /**
     * Returns is vibrate on status.
     * @return Is vibrate on
     */
    public boolean isVibrateOn(){
        return sharedPreferences.getBoolean(Constants.Vibrate_Key, true);
    }

    /**
     * Holds information about sleep mode setting.
     * @param isOn Is sleep mode on/off
     */
    public void putSleepModeSetting(boolean isOn){
        sharedPrefEditor.putBoolean(Constants.Sleep_Mode_Key, isOn);
    }

    /**
     * Returns is sleep mode on status.
     * @return Is sleep mode on
     */
    public boolean isSleepModeOn(){
        return sharedPreferences.getBoolean(Constants.Sleep_Mode_Key, true);
    }

    /**
     * Holds player name setting.
     * @param playerName Player name string
     */
    public void putPlayerNameSetting(String playerName){
        // If player doesnt enter any name, fill with default name
        if(playerName == "" || playerName.isEmpty()) {
            // playerName must not be null, since isEmpty() would throw. An empty name is replaced
            // by the same default that getPlayerNameSetting returns.
            playerName = context.getString(R.string.name_default);
        }
        sharedPrefEditor.putString(Constants.Player_Name_Key, playerName);
    }

    /**
     * Returns player name setting.
     * @return Player name string
     */
    public String getPlayerNameSetting(){
        // The default comes from resources, so it follows the device language until a name is
        // saved.
        return sharedPreferences.getString(Constants.Player_Name_Key, context.getString(R.string.name_default));
    }

    /**
     * Holds auto login setting.
     * @param isOn Is auto login on/off
     *
     */
    public void putAutoLoginState(boolean isOn){
        sharedPrefEditor.putBoolean(Constants.Auto_Login_State_Key, isOn);
    }

    /**
     * Returns is auto login on status.
     * @return Is auto login on
     */
    public boolean isAutoLoginState(){
        return sharedPreferences.getBoolean(Constants.Auto_Login_State_Key, true);
    }

    /**
     * Holds number of games played.
     * @param numberOfGames number of games played in single player mode
     */
    public void setNumberOfGamePlayed(int numberOfGames){
        sharedPrefEditor.putInt(Constants.KEY_NUMBER_OF_GAME_PLAYED,numberOfGames);
    }

    /**
     * Returns number of games played.
     */

    public int getNumberOfGamePlayed(){
        // 0 until a count has been committed.
        return sharedPreferences.getInt(Constants.KEY_NUMBER_OF_GAME_PLAYED,0);
    }


    /**
     * Commits all changes done with shared preferences.
     */
    public void commitPreferences() {
        // commit() writes synchronously on the calling thread, flushing every pending put from all
        // setters in one write.
        sharedPrefEditor.commit();
    }

}
