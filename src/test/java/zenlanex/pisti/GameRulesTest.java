/*
 * Unit tests of Game's rules on hand-built cards. The helpers load the table and a hand, call the
 * human's throw or the computer's decision, and return the points gained or the card chosen.
 * Within a test, one Game and its two players carry scores, captured card counts and the last
 * capturer from one case to the next, so the expected totals below are running sums. The last test
 * plays a whole dealt round and checks that all 52 cards and every point end with a player.
 */
package zenlanex.pisti;

import static org.junit.Assert.*;
import static zenlanex.pisti.gameengine.CardType.*;
import static zenlanex.pisti.gameengine.CardValue.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;

import zenlanex.pisti.gameengine.*;

/** Game rules: points, captures, bonuses, round / game end, the computer's choice. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /**
     * JUnit builds a new instance for each test, so every test starts with its own Game at zero.
     */
    private final Game game = new Game(RuntimeEnvironment.getApplication(), "P", "C");
    private final Player human = game.getHumanPlayer(), computer = game.getComputerPlayer();

    /**
     * The expected deck points: each jack and ace 1, the two of clubs 2, the ten of diamonds 3,
     * and every other card 0. Over 52 cards that sums to 8 + 2 + 3 = 13.
     */
    private static int points(CardValue value, CardType type) {
        if (value == ELEVEN || value == ACE) return 1;
        if (value == TWO && type == club) return 2;
        return value == TEN && type == diamond ? 3 : 0;
    }

    private static Card c(CardValue value, CardType type) {
        Card card = new Card();
        card.setCardValue(value);
        card.setCardType(type);
        card.setPoint(points(value, type));
        return card;
    }

    private void table(Card... cards) {
        // The table is replaced in place, because the test reaches it only through getTableCards.
        game.getTableCards().clear();
        game.getTableCards().addAll(List.of(cards));
    }

    private int human(Card thrown, Card... onTable) {
        table(onTable);
        // The card is put in the hand before the throw, as a dealt card would be.
        human.getCardList().add(thrown);
        int before = human.getScore();
        game.throwHumanPlayerCard(thrown);
        // Score and round score must move together, since neither is reset between cases.
        assertEquals(human.getScore(), human.getRoundScore());
        // Returns only this throw's gain, because the score runs on across cases.
        return human.getScore() - before;
    }

    private Card computer(List<Card> hand, Card... onTable) {
        table(onTable);
        computer.getCardList().clear();
        // The computer's whole hand is replaced, and the card it chose is returned.
        computer.getCardList().addAll(hand);
        return game.makeComputerThrowDecision();
    }

    @Test
    public void deckHoldsEachCardOnceWithItsPoints() {
        HashSet<String> names = new HashSet<>();
        for (Card card : game.generateAllStockCards()) {
            assertTrue(names.add(card.getCardString()));
            assertEquals(card.getCardString(), points(card.getCardValue(), card.getCardType()), card.getPoint());
        }
        assertEquals(52, names.size());
    }

    @Test
    public void humanCapturesScoreThePileAndPisti() {
        // Of the 13 points, 3 are the ten of diamonds.
        assertEquals(13, human(c(TEN, spade), c(TEN, diamond))); // pisti: 10 + the cards
        assertTrue(game.isPisti && !game.isPistiWithJack && game.getTableCards().isEmpty());
        assertEquals(22, human(c(ELEVEN, diamond), c(ELEVEN, club))); // jack on jack: 20 + 2
        assertTrue(game.isPisti && game.isPistiWithJack);
        // A jack takes a three-card pile: 1 for the jack + 2 for the two of clubs + 3 for the ten
        // = 6. There is no pisti, because the pile held more than one card.
        assertEquals(6, human(c(ELEVEN, heart), c(TWO, club), c(TEN, diamond), c(FIVE, heart)));
        assertTrue(game.isCapturedPileWithJack && !game.isPisti);
        // The 1 point is the ace of hearts in the pile, and the nines score nothing.
        assertEquals(1, human(c(NINE, heart), c(ACE, heart), c(NINE, spade))); // the top card's value
        assertFalse(game.isPisti || game.isCapturedPileWithJack);
        // 1 for the jack + 3 for the ten = 4, yet a jack on a single non-jack counts as no pisti.
        assertEquals(4, human(c(ELEVEN, spade), c(TEN, diamond))); // a jack on a lone other card
        assertFalse(game.isPisti);
        assertEquals(0, human(c(SIX, heart), c(SIX, spade), c(FIVE, heart))); // not on top: no take
        assertFalse(human.isEarn());
        // The six stays on top, leaving three cards on the table.
        assertEquals(3, game.getTableCards().size());
        // Cards taken so far: 2 + 2 + 4 + 3 + 2 = 13.
        assertEquals(13, human.getTotalEarnCard());
        // The human stays the last capturer even though its final throw took nothing.
        assertEquals(Game.PlayerTypes.Human, game.lastEarnPlayer);
    }

    private static void has(Player p, int score, int roundScore, int cards) {
        assertEquals(List.of(score, roundScore, cards), List.of(p.getScore(), p.getRoundScore(), p.getTotalEarnCard()));
    }

    @Test
    public void computerTakesWithAMatchAndSpendsAJackOnlyWhenItPays() {
        human(c(SIX, heart), c(SIX, spade)); // the first pile (no first deal here)
        Card seven = c(SEVEN, spade);
        // The seven matches the lone seven: a pisti worth 10, with two cards taken.
        assertSame(seven, computer(List.of(c(FOUR, club), seven, c(ELEVEN, diamond)), c(SEVEN, heart)));
        assertTrue(game.isPisti);
        has(computer, 10, 10, 2);
        Card jack = c(ELEVEN, diamond);
        // A jack on a lone jack gives 20 for the pisti + 1 for each jack, bringing the total from
        // 10 to 32, with 4 cards.
        assertSame(jack, computer(List.of(c(FOUR, club), jack), c(ELEVEN, club)));
        has(computer, 32, 32, 4);
        jack = c(ELEVEN, diamond); // a lone ten of diamonds is worth a jack
        // 32 + 1 for the jack + 3 for the ten = 36, and two more cards make 6. There is no pisti,
        // because the jack lands on a non-jack.
        assertSame(jack, computer(List.of(c(FOUR, club), jack), c(TEN, diamond)));
        assertFalse(game.isPisti);
        has(computer, 36, 36, 6);
        Card four = c(FOUR, club); // a lone card of no value is not
        assertSame(four, computer(List.of(c(ELEVEN, spade), four), c(SEVEN, heart)));
        // The four is added to the pile, so the table holds two cards.
        assertEquals(2, game.getTableCards().size());
        Card nine = c(NINE, heart); // a match before a jack
        // The nine takes the nine and the ten of diamonds beneath it: +3 makes 39, and three cards
        // make 9.
        assertSame(nine, computer(List.of(c(ELEVEN, heart), nine), c(TEN, diamond), c(NINE, spade)));
        has(computer, 39, 39, 9);
        jack = c(ELEVEN, spade); // open cards worth 2
        // The two aces make 2 in open value, so the jack takes three cards: 1 + 1 + 1 = 3 gives
        // 42, and 9 + 4 = 13 cards.
        assertSame(jack, computer(List.of(c(FOUR, club), jack), c(ACE, heart), c(ACE, spade), c(SEVEN, heart)));
        has(computer, 42, 42, 13);
        Card closedTen = c(TEN, diamond); // open cards worth 1: the closed ten does not count
        closedTen.setIsClosed(true);
        four = c(FOUR, heart);
        // The four goes down instead of the jack, and nothing is taken.
        assertSame(four, computer(List.of(c(ELEVEN, club), four), closedTen, c(ACE, heart), c(SEVEN, heart)));
        Card three = c(THREE, spade); // empty table
        // On an empty table the three is thrown and the jack is kept.
        assertSame(three, computer(List.of(c(ELEVEN, heart), three)));
        // Scores are unchanged since the two-ace capture.
        has(computer, 42, 42, 13);
        assertEquals(Game.PlayerTypes.Computer, game.lastEarnPlayer);
    }

    @Test
    public void lastPileGoesToTheLastCapturerAndMostCardsGetThree() {
        table(c(TEN, diamond));
        // With no capturer, the pile goes to no one.
        game.addLastTableCardsPoint(); // nobody has captured
        has(human, 0, 0, 0);
        has(computer, 0, 0, 0);
        // The human takes the sevens (pisti 10, 2 cards) and becomes the last capturer.
        human(c(SEVEN, spade), c(SEVEN, heart));
        table(c(TWO, club), c(ACE, heart), c(FIVE, spade));
        game.addLastTableCardsPoint();
        // The three leftover cards go to the human: 10 + 2 + 1 = 13 points, and 2 + 3 = 5 cards.
        has(human, 13, 13, 5);
        // The computer takes the fours (pisti 10, 2 cards) and is now the last capturer.
        computer(List.of(c(FOUR, club)), c(FOUR, heart));
        table(c(TEN, diamond), c(NINE, club));
        game.addLastTableCardsPoint();
        // The computer gets 10 + 3 = 13 points, and 2 + 2 = 4 cards.
        has(computer, 13, 13, 4);
        has(human, 13, 13, 5);

        game.addMaxEarnCardPoint(); // 5 cards to 4
        // The human gains 3 and reaches 16.
        has(human, 16, 16, 5);
        computer.setTotalEarnCard(5);
        game.addMaxEarnCardPoint(); // a tie: nobody
        has(human, 16, 16, 5);
        has(computer, 13, 13, 5);
        computer.setTotalEarnCard(6);
        // Six cards beat five, so the computer gains 3 and reaches 16.
        game.addMaxEarnCardPoint();
        has(computer, 16, 16, 6);
    }

    private int pisti(Card thrown) {
        // Reads isPisti as the last throw left it: 20 for a jack, otherwise 10. Java evaluates the
        // call arguments left to right, so the human's flag is read before the computer throws.
        return !game.isPisti ? 0 : thrown.getCardValue() == ELEVEN ? 20 : 10;
    }

    /** Any deal: every card and point ends with a player; the third round's end ends the game. */
    @Test
    public void aPlayedRoundHandsOutEverythingAndTheThirdEndsTheGame() {
        game.generateAllStockCards();
        game.gameRound = Game.TOTAL_GAME_LIMIT;
        // With a full deck, setting the round to TOTAL_GAME_LIMIT alone does not end the game.
        assertFalse(game.isGameEnded());
        game.gameRound = 1;
        // The table's first deal comes once, before the hands.
        game.generateFirstDealTableCards();
        int pisti = 0;
        // Six hands of four cards for each player is 48 cards, plus 4 from the first table deal,
        // which makes 52.
        for (int hand = 0; hand < 6; hand++) {
            // Between hands both players are out of cards, so a new deal is due.
            assertTrue(game.shouldRegenerateCards());
            assertFalse(game.isGameRoundEnded());
            game.generatePlayerCards();
            game.generateComputerCards();
            for (int turn = 0; turn < 4; turn++) {
                assertFalse(game.shouldRegenerateCards());
                // The human always throws its first card, and the computer chooses by its own
                // rule.
                Card thrown = human.getCardList().get(0);
                game.throwHumanPlayerCard(thrown);
                pisti += pisti(thrown) + pisti(game.makeComputerThrowDecision());
            }
        }
        // Every card has been played, so the round is over but the game is not.
        assertTrue(game.isGameRoundEnded());
        assertFalse(game.isGameEnded());
        game.addLastTableCardsPoint();
        game.addMaxEarnCardPoint();
        // Once the last pile is handed out, every card belongs to a player.
        assertEquals(52, human.getTotalEarnCard() + computer.getTotalEarnCard());
        int most = human.getTotalEarnCard() == computer.getTotalEarnCard() ? 0 : 3;
        // Both round scores add to the 13 card points, plus the pisti bonuses, plus 3 for most
        // cards unless the counts tie.
        assertEquals(13 + pisti + most, human.getRoundScore() + computer.getRoundScore());
        // Two updates starting from round 1 reach the game's end.
        game.updateGameRound();
        assertFalse(game.isGameEnded());
        game.updateGameRound();
        assertTrue(game.isGameEnded());
    }
}
