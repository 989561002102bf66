/*
 * Holds Firebase Remote Config key names and the minimum fetch interval read by
 * OurOtherAppsButton.
 */
package zenlanex.otherapps.utility;

public class Constants {

    public static String FIREBASE_VERSION_CHECK = "versionName";
    public static String FIREBASE_IS_OPEN_MULTI = "multiplayerSwitch";
    public static String FIREBASE_NUMBER_OF_GAMES = "numberOfGames";

    public static String FIREBASE_FETCH_APP_ICON = "appIcon";
    public static String FIREBASE_FETCH_APP_NAME = "appName";
    public static String FIREBASE_FETCH_APP_DOWNLOAD_LINK = "appDownloadLink";
    public static String FIREBASE_FETCH_APP_PACKAGE_NAME = "appPackageName";
    /**
     * Number of seconds passed to setMinimumFetchIntervalInSeconds in initRemoteConfig.
     */
    public static int FIREBASE_FETCH_SECOND = 10;
}
