/*
 * Sends one analytics event per user action or game outcome through a single FirebaseAnalytics
 * instance obtained when the manager is built. Each public method logs its own event name with one
 * boolean parameter set to true, so callers only need to call the method that matches the action.
 */
package zenlanex.pisti.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsManager {

    /**
     * Event names as logged; each public method uses exactly one of these.
     */
    private static final String EVENT_START_ONLINE_GAME = "start_online_game";
    private static final String EVENT_START_SINGLE_GAME = "start_single_game";
    private static final String EVENT_CLICK_HELP = "click_help";
    private static final String EVENT_CLICK_LEADERBOARD = "click_leaderboard";
    private static final String EVENT_CLICK_OTHERS = "click_others";
    private static final String EVENT_CLICK_SETTINGS = "click_settings";

    private static final String EVENT_WIN = "game_win";
    private static final String EVENT_LOST = "game_lost";

    /**
     * Obtained through getInstance with the given context and reused by every log call.
     */
    private final FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAnalyticsManager(Context context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void clickHelp(){
        Bundle bundle = new Bundle();
        // The parameter key differs per method but its value is always true, so the event name
        // alone tells the actions apart.
        bundle.putBoolean("isClickHelp", true);
        mFirebaseAnalytics.logEvent(EVENT_CLICK_HELP, bundle);
    }

    public void clickLeaderBoard(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isClickLeaderBoard", true);
        mFirebaseAnalytics.logEvent(EVENT_CLICK_LEADERBOARD, bundle);
    }

    public void clickOthers(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isClickOthers", true);
        mFirebaseAnalytics.logEvent(EVENT_CLICK_OTHERS, bundle);
    }

    public void clickSettings(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isClickSettings", true);
        mFirebaseAnalytics.logEvent(EVENT_CLICK_SETTINGS, bundle);
    }

    public void gameLost(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGameLost", true);
        mFirebaseAnalytics.logEvent(EVENT_LOST, bundle);
    }

    public void gameWin(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGameWin", true);
        mFirebaseAnalytics.logEvent(EVENT_WIN, bundle);
    }

    /**
     * Online and single-player starts log separate events, so the two game modes are counted
     * apart.
     */
    public void gameOnline(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGameOnline", true);
        mFirebaseAnalytics.logEvent(EVENT_START_ONLINE_GAME, bundle);
    }

    public void gameSingle(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGameSingle", true);
        mFirebaseAnalytics.logEvent(EVENT_START_SINGLE_GAME, bundle);
    }

}
