/*
 * Drives whole games through GameFlowTest and TestApp, then checks what the game services
 * received. The end dialog's player score lands in the winners leaderboard, and a second game adds
 * to that total. The first-win achievement must follow the comparison with the computer's score.
 * Another test clicks the achievements and leaderboard buttons signed in and signed out, expecting
 * a started activity in the first case and a dialog message in the second. A last test hands a
 * recycled row view to TopScoresAdapter to check that a gap row clears what a player row left in
 * it.
 */
package zenlanex.pisti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import zenlanex.pisti.adapter.TopScoresAdapter;
import zenlanex.pisti.model.ScoreItemGameServices;

/** Game services: the leaderboard's running total and top scores, achievements, and the two screens' buttons. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    @Test
    public void endOfGameSubmitsTheScoreAndTheNextGameAddsToIt() {
        BaseActivity a = GameFlowTest.startGame();
        String board = a.getString(R.string.leaderboard_game_winners);
        // Read once up front; the same name keys the stored-score lookup and is matched against
        // the top-scores row.
        String me = a.mGoogleApiClient.getSignedInPlayerName();

        Dialog end = GameFlowTest.playGame(a);
        long first = playerScore(end);
        // After one game the stored total equals that game's score, because stored() counts a
        // player with no earlier score as 0.
        assertEquals(first, stored(board, me));
        // The end dialog lists the top scores under its header, and a win unlocks its achievement.
        ListView top = end.findViewById(R.id.listViewTopScores);
        assertEquals(View.VISIBLE, top.getVisibility());
        // The player's entry is expected at adapter position 1, below the header, and its name and
        // score are joined so a mismatch in either shows in one message.
        ScoreItemGameServices row = (ScoreItemGameServices) top.getAdapter().getItem(1);
        assertEquals(me + " " + first, row.getName() + " " + row.getScore());
        long computer = Long.parseLong(((TextView) end.findViewById(R.id.computerTextScore)).getText().toString());
        // A tie or a loss, e.g. 20 against 30, expects the achievement to stay locked; only a
        // strictly higher score expects it unlocked.
        assertEquals(first > computer, Games.Achievements.getUnlocked().contains(a.getString(R.string.achievement_first_win)));

        // Play Again starts the next game in the same activity, so the client and the
        // leaderboard's stored total carry over.
        TestApp.click(end.findViewById(R.id.buttonPlayAgain));
        long second = playerScore(GameFlowTest.playGame(a));
        // Scores accumulate rather than replace: e.g. games of 40 and then 25 must leave 65
        // stored.
        assertEquals(first + second, stored(board, me));
    }

    @Test
    public void buttonsOpenTheScreensWhenSignedInAndExplainWhenNot() {
        BaseActivity a = TestApp.start();
        TestApp.click(a.findViewById(R.id.buttonGameServices));
        TestApp.click(a.findViewById(R.id.btnAchievements));
        // Only the intent actions are compared, so the check holds as long as the started intent
        // has the same action as the one the Games API builds.
        assertEquals(Games.Achievements.getAchievementsIntent(a.mGoogleApiClient).getAction(), nextIntent(a).getAction());
        TestApp.click(a.findViewById(R.id.btnLeaderboard));
        assertEquals(Games.Leaderboards.getAllLeaderboardsIntent(a.mGoogleApiClient).getAction(), nextIntent(a).getAction());

        // Back and a 300 ms idle return to the menu, whose sign-out button is clicked before the
        // game-services screen is reopened.
        a.onBackPressed();
        TestApp.idle(300);
        TestApp.click(a.findViewById(R.id.sign_out_button));
        TestApp.click(a.findViewById(R.id.buttonGameServices));
        TestApp.click(a.findViewById(R.id.btnAchievements));
        assertEquals(a.getString(R.string.achievements_not_available), latestMessage());
        TestApp.click(a.findViewById(R.id.btnLeaderboard));
        assertEquals(a.getString(R.string.leaderboards_not_available), latestMessage());
        // Signed out, neither button may start an activity; the two signed-in intents were already
        // taken by nextIntent, so anything left here came from these clicks.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void aRecycledRowShowsNoPlayerWhenItMarksAGap() {
        ScoreItemGameServices player = new ScoreItemGameServices();
        player.setRank(1);
        player.setName("Ayse");
        player.setScore(120);
        ScoreItemGameServices gap = new ScoreItemGameServices();
        gap.setDotState(true);
        ArrayList<ScoreItemGameServices> rows = new ArrayList<>();
        rows.add(player);
        rows.add(gap);
        TopScoresAdapter adapter = new TopScoresAdapter(RuntimeEnvironment.getApplication(), rows);
        FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());

        // Row 0's view is built first and passed back as convertView for row 1, so the gap row
        // must overwrite the rank and clear the name and score left by the player row.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("...", text(row, R.id.textViewRank));
        // Name and score are concatenated so that one check proves both are empty.
        assertEquals("", text(row, R.id.textViewName) + text(row, R.id.textViewScore));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static long playerScore(Dialog end) {
        return Long.parseLong(((TextView) end.findViewById(R.id.playerTextScore)).getText().toString());
    }

    /** The stand-in's kept score; a player with no submitted score counts as 0. */
    private static long stored(String board, String player) {
        return Games.Leaderboards.getStoredScores(board).getOrDefault(player, 0L);
    }

    private static Intent nextIntent(BaseActivity a) {
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static String latestMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
