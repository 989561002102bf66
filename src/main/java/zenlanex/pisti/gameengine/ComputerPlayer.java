/*
 * Player subtype for the computer opponent, built from a name and starting score.
 */
package zenlanex.pisti.gameengine;

public class ComputerPlayer extends Player {

    public ComputerPlayer(String p_playerName, int p_score) {
        super(p_playerName, p_score);
    }
}
