/*
 * Player subtype for the human player, built from a name and starting score.
 */
package zenlanex.pisti.gameengine;

public class HumanPlayer extends Player {

    public HumanPlayer(String p_playerName, int p_score) {
        super(p_playerName, p_score);
    }
}
