/*
 * Plain state for one side of a game, changed by Game. After each throw in the rules tests, score
 * and roundScore are equal. totalEarnCard counts captured cards, and cardList is the live hand.
 */
package zenlanex.pisti.gameengine;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of HumanPlayer and ComputerPlayer: name, scores, earned card count and the hand.
 */
public class Player {

    private String name;
    private int score;
    private int roundScore;
    private int totalEarnCard;
    /**
     * The list is final and getCardList returns it directly, so callers change the hand in place
     * (the rules tests clear it and add to it) and never replace it.
     */
    private final List<Card> cardList = new ArrayList<>();
    /**
     * The rules tests check that this flag is false after a throw that takes nothing.
     */
    private boolean isEarn;
    private boolean isEarnFirstCards;

    public Player(String p_playerName, int p_score) {
        this.name = p_playerName;
        this.score = p_score;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRoundScore() {
        return roundScore;
    }

    public void setRoundScore(int roundScore) {
        this.roundScore = roundScore;
    }

    public int getTotalEarnCard() {
        return totalEarnCard;
    }

    public void setTotalEarnCard(int totalEarnCard) {
        this.totalEarnCard = totalEarnCard;
    }

    public List<Card> getCardList() {
        return cardList;
    }

    public boolean isEarn() {
        return isEarn;
    }

    public void setIsEarn(boolean isEarn) {
        this.isEarn = isEarn;
    }

    public boolean isEarnFirstCards() {
        return isEarnFirstCards;
    }

    public void setIsEarnFirstCards(boolean isEarnFirstCards) {
        this.isEarnFirstCards = isEarnFirstCards;
    }
}
