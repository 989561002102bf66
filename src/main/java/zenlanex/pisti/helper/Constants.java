package zenlanex.pisti.helper;

/**
 * Constants used across the application.
 *
 */
@SuppressWarnings("unused")
public class Constants {

    // --------------------------------------------------------------------------
    // -------------------------- GENERAL DEFINITIONS ---------------------------
    // --------------------------------------------------------------------------
    public static final String LOG_TAG = "PISTI"; // Log tag for android logs
    /**
     * Key for the intent extras bundle that carries a full-screen advertisement.
     */
    public static final String BUNDLE_FULL_AD = "BUNDLE_FULL_AD"; // Name for intents bundle containing a full advertisement

    // --------------------------------------------------------------------------
    // -------------------------- GAME MODES DEFINITIONS -------------------------
    // --------------------------------------------------------------------------
    public static final String TapCards = "TapCards";
    public static final String DragCards = "DragCards";
    /**
     * Player animation indices 0 to 2. ComputerThrowAnim and ComputerEarnAnim reuse 0 and 1, so
     * the two groups are separate index sets and must not be mixed.
     */
    public static final int PlayerPistiEarnAnim = 0;
    public static final int PlayerEarnAnim = 1;
    public static final int ComputerPistiEarnAnim = 2;
    public static final int ComputerThrowAnim = 0;
    public static final int ComputerEarnAnim = 1;

    /**
     * Stored as the game speed setting. Normal (600) is the default when nothing has been saved.
     */
    public static final int Fast = 400;
    public static final int Normal = 600;
    public static final int Slow = 800;

    public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * The application package name is appended directly after "id=".
     */
    public static final String GOOGLEPLAY_BASE_URL = "https://play.google.com/store/apps/details?id=";


    // --------------------------------------------------------------------------
    // --------------------------- SETTING KEYS ---------------------------------
    // --------------------------------------------------------------------------

    public static final String Pref_Name = "Shared_Pref"; // Shared preferences name key
    /**
     * Saved values are found only by these exact strings. Renaming a key makes old values
     * unreachable, and the getters then fall back to their defaults.
     */
    public static final String Game_Speed_Key = "Game_Speed"; // Game speed settings key in shared preferences
    public static final String Playing_Style_Key = "Playing_Style"; // Tap/Drag playing style settings key in shared preferences
    public static final String Sounds_Key = "Sounds"; // Sounds are on/off settings key in shared preferences
    public static final String Vibrate_Key = "Vibrate"; // Vibrate is on/off settings key in shared preferences
    public static final String Sleep_Mode_Key = "Sleep_Mode"; // Sleep mode is on/off settings key in shared preferences
    public static final String Player_Name_Key = "Player_Name"; // Player name settings key in shared preferences
    public static final String Auto_Login_State_Key = "Auto_Login"; // Auto login is on/off settings key in shared preferences

    // --------------------------------------------------------------------------
    // --------------------------- STATISTIC KEYS -------------------------------
    // --------------------------------------------------------------------------
    public final static String KEY_NUMBER_OF_GAME_PLAYED = "numberOfGamePlayed";


}
