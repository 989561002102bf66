package zenlanex.pisti.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import zenlanex.pisti.GameApplication;
import zenlanex.pisti.gameengine.Card;
import zenlanex.pisti.gameengine.Player;

/**
 * Collection of public static methods used across the application.
 *
 */
@SuppressWarnings("unused")
public class CommonFunctions {

    /**
     * Checks whether device has an active internet connection.
     *
     * @param context Application context
     * @return true if there is a connected active network
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network at all, so the null check must come before
        // isConnected().
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network can be present but still connecting; only a fully connected one counts.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Sends all game state related information to Fabric Keys.
     * This can be checked in the firebase crash analytics console .
     *
     *   @param computerPlayer Computer Player Data
     *   @param humanPlayer Human Player Data
     *   @param lastTableCard Last table card or null if table is empty
     *   @param thrownCard Thrown card card by the throwing player
     *   @param isHumanThrow Whether the card was thrown by the human player
     *   @param handCount Current hand count
     */
    public static void sendKeysToFabric(Player computerPlayer, Player humanPlayer, Card lastTableCard, Card thrownCard, boolean isHumanThrow, int handCount) {
        Logger.i("--- HAND COUNT ---: " + handCount);

        // Crashlytics keeps one value per key name, so each call overwrites the previous hand's
        // values and a crash report shows the last state sent. The key strings, including their
        // trailing spaces and colons, are the identities; editing one starts a separate key.
        GameApplication.mCrashlytics.setCustomKey("HAND COUNT  ", Integer.toString(handCount));

        // ------- PLAYER 1 -----
        String computerPlayerCards = ""; // Computer player cards joined with ';' char in one string.
        // Every card is followed by ';', so two cards give "A;B;" with a trailing separator, and
        // an empty hand gives "".
        for (int i = 0; i < computerPlayer.getCardList().size(); i++) {
            Card card = computerPlayer.getCardList().get(i);
            computerPlayerCards += (card.getCardString() + ";");
        }
        Logger.i("Computer Player Hand: " + computerPlayerCards);

        GameApplication.mCrashlytics.setCustomKey("Computer Player -Hand: ", computerPlayerCards);

        // ------ PLAYER 2 -------
        String humanPlayerCards = ""; // Human player cards joined with ';' char in one string.
        for (int i = 0; i < humanPlayer.getCardList().size(); i++) {
            Card card = humanPlayer.getCardList().get(i);
            humanPlayerCards += (card.getCardString() + ";");
        }
        Logger.i("Human Player Hand: " + humanPlayerCards);

        GameApplication.mCrashlytics.setCustomKey("Human Player -Hand: ", humanPlayerCards);

        // ------ TABLE -------
        if(lastTableCard != null) {
            Logger.i("Last Table Card:  " + lastTableCard.getCardString());
            GameApplication.mCrashlytics.setCustomKey("Last Table Card: ", lastTableCard.getCardString());
        }else {
            Logger.i("Last Table Card:  null");
            GameApplication.mCrashlytics.setCustomKey("Last Table Card: ", "null");
        }

        // Check if player is human or computer
        if(isHumanThrow){
            if(thrownCard != null) {
                Logger.i("Human Thrown Card:  " + thrownCard.getCardString());
                GameApplication.mCrashlytics.setCustomKey("Human Thrown Card:  ", thrownCard.getCardString());
            } else {
                Logger.i("Human Thrown Card:  null");
                GameApplication.mCrashlytics.setCustomKey("Human Thrown Card:  ", "null");
            }
        }
        else
        {
            if(thrownCard != null) {
                Logger.i("Computer Thrown Card:  " + thrownCard.getCardString());
                GameApplication.mCrashlytics.setCustomKey("Computer Thrown Card:  ", thrownCard.getCardString());
            } else {
                Logger.i("Computer Thrown Card:  null");
                GameApplication.mCrashlytics.setCustomKey("Computer Thrown Card:  ", "null");
            }
        }
    }
}
