/*
 * Turns a loaded page of leaderboard scores into list items and shows them in the fragment's
 * popup. Ranks 1 to 3 are skipped, the rest go to centerScores, and a rank-4 entry clears the
 * fragment's gap flag. allScores then gets a dot item if the flag is still set, followed by the
 * center scores. The fragment shows the list or reports it empty, hiding its loading animation in
 * both cases.
 */
package zenlanex.pisti.fragment;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;

import zenlanex.pisti.adapter.TopScoresAdapter;
import zenlanex.pisti.model.ScoreItemGameServices;

class LeaderboardScoresCallback implements ResultCallback<Leaderboards.LoadScoresResult> {
    private final ArrayList<ScoreItemGameServices> centerScores;
    private final ArrayList<ScoreItemGameServices> allScores;
    final GameFragment fragment;

    LeaderboardScoresCallback(GameFragment fragment, ArrayList<ScoreItemGameServices> centerScores, ArrayList<ScoreItemGameServices> allScores) {
        this.fragment = fragment;
        this.centerScores = centerScores;
        this.allScores = allScores;
    }

    @Override
    public void onResult(Leaderboards.LoadScoresResult result) {
        LeaderboardScoreBuffer scores = result.getScores();

        for(LeaderboardScore entry : scores) {

            // Entries ranked 2, 5, 6 and 7 give items for 5 to 7 only; with no rank 4 the flag
            // keeps its value, and if it is set a dot row comes first.
            if (!(entry.getRank() == 1) && !(entry.getRank() == 2) && !(entry.getRank() == 3)) {
                if (entry.getRank() == 4) {
                    fragment.scoreListDotState = false;
                }

                ScoreItemGameServices scoreItemGameServices = new ScoreItemGameServices();

                scoreItemGameServices.setRank(entry.getRank());
                scoreItemGameServices.setName(entry.getScoreHolderDisplayName());
                scoreItemGameServices.setScore(entry.getRawScore());
                scoreItemGameServices.setDotState(false);

                centerScores.add(scoreItemGameServices);
            }
        }

        // The buffer is closed once all entries are copied into items, releasing its data.
        scores.close();
        if (fragment.scoreListDotState) {
            ScoreItemGameServices scoreItemGameServices = new ScoreItemGameServices();
            scoreItemGameServices.setDotState(true);
            allScores.add(scoreItemGameServices);
        }
        if (centerScores.size() > 0) {
            // Appended after whatever allScores already holds and after the optional dot item.
            allScores.addAll(centerScores);
        }

        if (allScores.size() > 0) {

            TopScoresAdapter listAdapter = new TopScoresAdapter(fragment.getBaseActivity(), allScores);
            fragment.listViewTopScores.setAdapter(listAdapter);

            fragment.showLoadingAnim(false);
            fragment.showPopUpWithScoreList(true);

        } else {
            fragment.showPopUpWithScoreList(false);
            fragment.showLoadingAnim(false);
        }
    }
}
