/*
 * Drives the game screen through Robolectric by tapping card views as a user would. startGame
 * stores a fast game speed and opens the game. playUntil taps any enabled card twice, once to
 * select and once to throw, and otherwise idles the main looper until a dialog with a given button
 * shows. The tests check the deal and throw, the crash keys, names and scores, the round and end
 * dialogs against the screen, how many media players stay live, the finished-game counter with its
 * feedback prompt, and the back-press confirmation.
 */
package zenlanex.pisti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import zenlanex.pisti.fragment.GameFragment;
import zenlanex.pisti.fragment.MenuFragment;
import zenlanex.pisti.gameengine.Card;
import zenlanex.pisti.helper.SharedPreferencesHelper;
import zenlanex.pisti.view.CardView;

/** The game screen: deal, taps, the computer's answer, rounds, the end, the count and feedback. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

    @After
    public void clearRemoteConfig() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
    }

    @Test
    public void dealsTapsAndPlaysThreeRoundsToTheEndDialog() {
        // Four cards are in the hand before any turn.
        BaseActivity a = startGame();
        assertEquals(4, hand(a).size());
        CardView computer = a.findViewById(R.id.imageGameCardComputer);
        CardView card = waitForTurn(a);
        Card computerBefore = computer.getCard();
        // The margin before the first tap is kept to show that the tap raises the card.
        int top = ((ViewGroup.MarginLayoutParams) card.getLayoutParams()).topMargin;

        // The first tap only selects: the card moves up (smaller top margin) and stays in the
        // hand.
        tap(card);
        assertTrue(((ViewGroup.MarginLayoutParams) card.getLayoutParams()).topMargin < top);
        assertEquals(4, hand(a).size());
        // The second tap on the selected card throws it. After 500 ms of looper time it is hidden
        // and three cards remain.
        tap(card);
        TestApp.idle(500);
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(3, hand(a).size());

        // Waiting for the next enabled card also lets the computer answer, so its card view now
        // holds a different Card object.
        waitForTurn(a);
        assertNotNull(computer.getCard());
        assertNotSame(computerBefore, computer.getCard());
        // The throws are kept as crash keys.
        assertEquals(card.getCard().getCardString(), GameApplication.mCrashlytics.getCustomKeys().get("Human Thrown Card:  "));
        // Both keys are matched with their exact trailing spaces, so the key strings must not
        // change on either side.
        assertEquals(computer.getCard().getCardString(), GameApplication.mCrashlytics.getCustomKeys().get("Computer Thrown Card:  "));
        // Signed in as the stand-in's "Local Player": the game shows the first word.
        assertTrue(text(a, R.id.textPlayerScore).matches("Local  \\d+"));
        // Two spaces separate name and score, and the computer's shown name must contain no
        // whitespace.
        assertTrue(text(a, R.id.textComputerScore).matches("\\S+  \\d+"));

        // Rounds one and two end in a dialog with a continue button. The dialog writes the round
        // as "1 / 3" with spaces, while the screen writes "2/3" without.
        for (int round = 1; round <= 2; round++) {
            Dialog d = playUntil(a, R.id.buttonContinuePlay);
            assertEquals(round + " / 3", text(d, R.id.gameRoundText));
            assertScores(a, d);
            // Continuing closes the dialog and deals a fresh hand of four.
            TestApp.click(d.findViewById(R.id.buttonContinuePlay));
            assertFalse(d.isShowing());
            assertEquals(4, hand(a).size());
            waitForTurn(a);
            assertEquals((round + 1) + "/3", text(a, R.id.textGameRound));
        }
        // The third round ends in the dialog with the play-again button instead.
        assertScores(a, playUntil(a, R.id.buttonPlayAgain));
    }

    @Test
    public void tapThrowsWithSoundKeepOnlyTheGamesOwnPlayers() {
        List<MediaPlayer> players = new ArrayList<>();
        // The listener records every MediaPlayer the app creates, so ones released later can be
        // told apart by their END state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        BaseActivity a = startGame();
        playUntil(a, R.id.buttonContinuePlay);

        int live = 0;
        for (MediaPlayer player : players) {
            // A player that is not in END has not been released.
            if (shadowOf(player).getState() != ShadowMediaPlayer.State.END) live++;
        }
        // Click, radio click, throw and earn: one each.
        assertTrue(live + " of " + players.size() + " players live", live <= 4);
    }

    @Test
    public void finishedGamesAreCountedAndFeedbackShowsAtTheRemoteCount() throws Exception {
        File remote = File.createTempFile("remote", ".properties");
        remote.deleteOnExit();
        // The properties file sets the remote games count to 5, and deleteOnExit removes it when
        // the JVM ends.
        Files.writeString(remote.toPath(), "numberOfGames=5\n");
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, remote.getPath());
        SharedPreferencesHelper prefs = prefs();
        // Starting from four played games, the first finished game reaches the remote count.
        prefs.setNumberOfGamePlayed(4);
        prefs.commitPreferences();
        BaseActivity a = startGame();

        Dialog end = playGame(a);
        TestApp.idle(500);
        // The counter rises by one for the finished game.
        assertEquals(5, prefs().getNumberOfGamePlayed());
        List<Dialog> feedback = feedbackDialogs(a);
        // The feedback prompt shows once when the count reaches 5.
        assertEquals(1, feedback.size());
        ((AlertDialog) feedback.get(0)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        TestApp.click(end.findViewById(R.id.buttonPlayAgain));
        playGame(a);
        TestApp.idle(500);
        assertEquals(6, prefs().getNumberOfGamePlayed());
        // After the sixth game the list of feedback dialogs is unchanged, so the prompt did not
        // repeat at a count past 5.
        assertEquals(feedback, feedbackDialogs(a));
    }

    @Test
    public void longNamesAreShortenedAndBackLeavesOnlyWhenConfirmed() {
        SharedPreferencesHelper prefs = prefs();
        // With auto-login off, the shown name comes from the name setting rather than a signed-in
        // player.
        prefs.putAutoLoginState(false);
        prefs.commitPreferences();
        BaseActivity a = TestApp.start();
        // Each pair is the name set and the name shown. A single word stays whole even at eight
        // letters. A longer name shows its first word, with "..." added when that word has eight
        // letters but not when it has seven.
        String[][] names = {{"Jonathan", "Jonathan"}, {"Abcdefg hij", "Abcdefg"}, {"Abcdefgh ij", "Abcdefgh..."}};
        for (String[] name : names) {
            prefs.putPlayerNameSetting(name[0]);
            prefs.commitPreferences();
            TestApp.click(a.findViewById(R.id.buttonStartGame));
            TestApp.idle(1500);
            // A fresh game shows the name, two spaces and a score of 0.
            assertEquals(name[1] + "  0", text(a, R.id.textPlayerScore));

            // Negative first: the dialog closes and the game screen stays, which the next pass
            // checks. Positive then leaves to the menu.
            for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
                assertTrue(TestApp.shown(a) instanceof GameFragment);
                a.onBackPressed();
                AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
                // The confirmation uses the multiplayer exit text as its message.
                assertEquals(a.getString(R.string.multi_exit_dialog_desc), text(ask, android.R.id.message));
                ask.getButton(button).performClick();
                TestApp.idle(300);
            }
            assertTrue(TestApp.shown(a) instanceof MenuFragment);
        }
    }

    static SharedPreferencesHelper prefs() {
        return new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
    }

    /** Starts the app with the fast game speed and clicks the menu's start button. */
    static BaseActivity startGame() {
        SharedPreferencesHelper prefs = prefs();
        prefs.putGameSpeedSetting(400);
        prefs.commitPreferences();
        BaseActivity a = TestApp.start();
        TestApp.click(a.findViewById(R.id.buttonStartGame));
        return a;
    }

    /** Plays the three rounds, continuing after each round dialog; returns the end dialog. */
    static Dialog playGame(BaseActivity a) {
        // A game has three rounds, so two continue clicks come before the end dialog.
        for (int round = 1; round <= 2; round++) {
            TestApp.click(playUntil(a, R.id.buttonContinuePlay).findViewById(R.id.buttonContinuePlay));
        }
        return playUntil(a, R.id.buttonPlayAgain);
    }

    /** Throws a card whenever one is playable until a dialog holding buttonId shows. */
    static Dialog playUntil(BaseActivity a, int buttonId) {
        // Runs at most 3000 steps, each a throw or 200 ms of looper time, before failing.
        for (int i = 0; i < 3000; i++) {
            // Dismissed dialogs stay in the shown list, so isShowing keeps an old round dialog
            // from matching again.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(buttonId) != null) return d;
            }
            CardView card = playable(a);
            if (card != null) {
                tap(card);
                // The second tap throws the card the first tap selected.
                tap(card);
            } else {
                // With no enabled card it is not the player's turn, so time is advanced for the
                // computer and the next deal.
                TestApp.idle(200);
            }
        }
        throw new AssertionError("no dialog with button " + buttonId);
    }

    private static List<CardView> hand(BaseActivity a) {
        List<CardView> cards = new ArrayList<>();
        ViewGroup hand = a.findViewById(R.id.relative_playerCard);
        // A missing hand group gives an empty list instead of failing, and hidden views (cards
        // already thrown) are left out.
        for (int i = 0; hand != null && i < hand.getChildCount(); i++) {
            View v = hand.getChildAt(i);
            if (v instanceof CardView && v.getVisibility() == View.VISIBLE) cards.add((CardView) v);
        }
        return cards;
    }

    private static CardView playable(BaseActivity a) {
        for (CardView card : hand(a)) {
            // Only visible cards are checked, and the first enabled one is returned. It is enabled
            // only on the player's turn.
            if (card.isEnabled()) return card;
        }
        return null;
    }

    private static CardView waitForTurn(BaseActivity a) {
        // Waits at most 100 steps of 100 ms looper time.
        for (int i = 0; i < 100; i++) {
            CardView card = playable(a);
            if (card != null) return card;
            TestApp.idle(100);
        }
        throw new AssertionError("the player's turn never came");
    }

    /** Taps the card as a finger could: only while it shows and is enabled. */
    private static void tap(CardView card) {
        // Does nothing on a hidden or disabled card, so an extra tap after the card is gone has no
        // effect.
        if (card.getVisibility() == View.VISIBLE && card.isEnabled()) TestApp.click(card);
    }

    /** The dialog's two scores are the ones the game screen shows after "name  ". */
    private static void assertScores(BaseActivity a, Dialog d) {
        // The greedy pattern removes everything up to the last double space: "Local  12" leaves
        // "12".
        assertEquals(text(a, R.id.textPlayerScore).replaceAll(".*  ", ""), text(d, R.id.playerTextScore));
        assertEquals(text(a, R.id.textComputerScore).replaceAll(".*  ", ""), text(d, R.id.computerTextScore));
    }

    /** Every feedback dialog shown so far. */
    private static List<Dialog> feedbackDialogs(BaseActivity a) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            // Dialogs are matched by message text alone, whatever their buttons.
            if (message != null && message.getText().toString().equals(a.getString(R.string.feedback_dialog_desc))) found.add(d);
        }
        return found;
    }

    private static String text(BaseActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
