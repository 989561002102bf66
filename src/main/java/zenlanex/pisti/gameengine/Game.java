/*
 * Runs a pisti game between a human and a computer player over three rounds, keeping the stock,
 * the table pile, the known cards and both players' scores in shared fields. A round starts with
 * generateAllStockCards and then generateFirstDealTableCards. Each hand after that starts with
 * generatePlayerCards and generateComputerCards, whenever shouldRegenerateCards is true. Every
 * turn goes through throwHumanPlayerCard or makeComputerThrowDecision. Both clear the earn flags,
 * put the played card on the table and, on a capture, score the pile and empty it. Once
 * isGameRoundEnded is true, addLastTableCardsPoint and addMaxEarnCardPoint settle the round, and
 * resetForNewRound with updateGameRound prepare the next.
 */
package zenlanex.pisti.gameengine;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zenlanex.pisti.helper.ImageHelper;
import zenlanex.pisti.helper.Logger;

public class Game {
    // One game consists of 3 rounds. After these 3 rounds the game winner will decided.
    public static final int TOTAL_GAME_LIMIT = 3;

    private HumanPlayer humanPlayer;
    private ComputerPlayer computerPlayer;
    private ImageHelper imageHelper;
    /**
     * Undealt stock; every deal reads from index 0 and then removes those cards, so it shrinks to
     * empty by the end of a round.
     */
    private List<Card> allStockCards = new ArrayList<>();

    // Pile of cards lying on the table.
    private List<Card> tableCards;

    // Cards whose values are known: played cards, the open first deal card and the closed cards once captured.
    private List<Card> outgoingCards;

    /**
     * Set by a throw that captures a lone table card with the same value; cleared at the start of
     * every throw by resetEarnValues.
     */
    public boolean isPisti = false;
    /**
     * Set only by throwHumanPlayerCard, when its pisti was an ELEVEN on an ELEVEN.
     */
    public boolean isPistiWithJack = false;

    // Set when the human player captures a pile (without pisti) with a JACK.
    public boolean isCapturedPileWithJack = false;

    // This variable says that still there are closed cards at the table.
    // If this variable is true, the first earned pile by players will be checked to get these closed cards.
    private boolean areExistClosedCards = true;

    // Count of hands dealt in the current round. It is increased by 1 when each new hand is created.
    // After more than 3 hands, the computer captures with a JACK whenever it can.
    private int newHandCount = 0;

    // The 4 cards put on the table at the first deal.
    private List<Card> firstDealTableCards;

    // Whole game consists of 3 game round.
    // This variable says to us that the total game in which round.
    public int gameRound = 1;
    /**
     * Hand size; the first deal also uses it, laying one fewer closed card plus one open card.
     */
    private final int GAME_PLAYER_CARD_SIZE = 4;
    /**
     * Pisti bonuses, added on top of the points of the captured cards themselves.
     */
    private final int DOUBLE_PISTI_POINT = 20;
    private final int PISTI_POINT = 10;
    /**
     * Bonus given by addMaxEarnCardPoint to the player with more captured cards in the round.
     */
    private final int MAX_EARN_CARD_POINT = 3;

    // Player who made the last capture.
    public PlayerTypes lastEarnPlayer = PlayerTypes.None;

    /**
     * Both players start at score 0; the stock stays empty until generateAllStockCards is called.
     */
    public Game(Context context, String p_humanPlayerName, String p_computerPlayerName) {
        imageHelper = new ImageHelper(context);
        tableCards = new ArrayList<>();
        outgoingCards = new ArrayList<>();
        humanPlayer = new HumanPlayer(p_humanPlayerName, 0);
        computerPlayer = new ComputerPlayer(p_computerPlayerName, 0);
    }

    /*
    This function generates all stock cards.
    Pisti point rule:
      - Each card which has JACK or ACE value is 1 point.
      - 2 of CLUB is 2 points and 10 of DIAMOND is 3 points.
      - At the end of the round, the player who collected more cards wins 3 points.
    */
    public List<Card> generateAllStockCards() {
        allStockCards = new ArrayList<>();
        for (CardType cardType : CardType.values()) {
            for (CardValue cardValue : CardValue.values()) {
                Card card = new Card();
                card.setCardType(cardType);
                card.setCardValue(cardValue);
                // ELEVEN and ACE of every type score 1 and are checked first; other cards keep the
                // point Card starts with.
                if (cardValue.equals(CardValue.ELEVEN) || cardValue.equals(CardValue.ACE)) {
                    card.setPoint(1);
                } else if (cardValue.equals(CardValue.TWO) && cardType.equals(CardType.club)) {
                    card.setPoint(2);
                } else if (cardValue.equals(CardValue.TEN) && cardType.equals(CardType.diamond)) {
                    card.setPoint(3);
                }
                // Every card gets its face image here; generateFirstDealTableCards later swaps the
                // closed ones to the back image.
                card.setImage(imageHelper.getOpenCardImage(cardType, cardValue));
                allStockCards.add(card);
            }
        }
        // Cards are shuffled.
        Collections.shuffle(allStockCards);

        // Returns the list the game itself keeps, so later deals remove cards from this same list.
        return allStockCards;
    }

    /*
    At the first deal: The table gets 3 closed cards and one open card which is not a JACK.
    */
    public List<Card> generateFirstDealTableCards() {
        // Needs a shuffled stock from generateAllStockCards; tableCards is not cleared here, so it
        // must already be empty (new Game or resetForNewRound).
        firstDealTableCards = new ArrayList<>();
        // Takes the first three stock cards face down; they go to tableCards but not
        // outgoingCards, since their values stay hidden until a capture.
        for (int i = 0; i < GAME_PLAYER_CARD_SIZE - 1; i++) {
            Card card = allStockCards.get(i);
            card.setImage(imageHelper.getCloseCardImage());
            card.setIsClosed(true);
            firstDealTableCards.add(card);
            tableCards.add(card);
            Logger.i("-----FIRST DEAL TABLE CARD: " + card.getCardValue() + "-" + card.getCardType());
        }
        // Removing only after the loop keeps the indices stable while reading the stock.
        allStockCards.removeAll(firstDealTableCards);

        Card card = null;
        // Scans for the first stock card that is not an ELEVEN, so the open card is never an
        // ELEVEN; skipped ELEVENs stay in the stock where they were.
        for (int i = 0; i < allStockCards.size(); i++) {
            card = allStockCards.get(i);
            if (!card.getCardValue().equals(CardValue.ELEVEN))
                break;
        }
        Logger.i("-----FIRST DEAL TABLE CARD: " + card.getCardValue() + "-" + card.getCardType());
        card.setIsClosed(false);
        firstDealTableCards.add(card);
        // Added last, so it is the top card (last index) that the first throw is compared against.
        tableCards.add(card);
        // Its value is visible, so it already counts toward the computer's outgoing tallies.
        outgoingCards.add(card);
        allStockCards.remove(card);
        return firstDealTableCards;
    }

    /*
    Player pick 4 cards.
    */
    public void generatePlayerCards() {
        // Counted once per call; makeComputerThrowDecision spends an ELEVEN on any pile once this
        // passes 3.
        newHandCount++;
        for (int i = 0; i < GAME_PLAYER_CARD_SIZE; i++) {
            // Needs at least four stock cards, or get throws IndexOutOfBoundsException.
            humanPlayer.getCardList().add(allStockCards.get(i));
        }
        allStockCards.removeAll(humanPlayer.getCardList());
    }

    /*
    Computer pick 4 cards.
    */
    public void generateComputerCards() {
        for (int i = 0; i < GAME_PLAYER_CARD_SIZE; i++) {
            computerPlayer.getCardList().add(allStockCards.get(i));
        }
        allStockCards.removeAll(computerPlayer.getCardList());
    }

    public void throwHumanPlayerCard(Card card) {
        // Flags from the previous throw are cleared so they describe this throw only.
        resetEarnValues();
        boolean isEarn = false;
        if (tableCards.size() != 0) {
            // Only the top card, the last one added, decides a capture.
            Card topCard = tableCards.get(tableCards.size() - 1);
            isEarn = areWonCards(card, topCard);
            if (isEarn) {
                if (isPossibleForPisti()) {
                    // The table holds just the top card here. Example: a lone 7 hit by a 7 gives
                    // 10, and an ELEVEN on an ELEVEN gives 20. An ELEVEN on a 7 gives 0 and falls
                    // to the captured-with-ELEVEN flag.
                    int pistiPoint = getPistiPoint(card, topCard);
                    if (pistiPoint != 0) {
                        isPisti = true;
                        if (pistiPoint == DOUBLE_PISTI_POINT) {
                            isPistiWithJack = true;
                        }
                    } else if (card.getCardValue().equals(CardValue.ELEVEN)) {
                        isCapturedPileWithJack = true;
                    }

                    // Scored before the thrown card joins the table, so its point is added on its
                    // own. Example: an ELEVEN on a lone ELEVEN, each worth 1, gives 1 + 1 + 20 =
                    // 22 on both total and round score.
                    humanPlayer.setScore(humanPlayer.getScore() + getTableCardsPoint() + card.getPoint() + pistiPoint);
                    humanPlayer.setRoundScore(humanPlayer.getRoundScore() + getTableCardsPoint() + card.getPoint() + pistiPoint);
                } else if (!isPossibleForPisti()) {
                    if (card.getCardValue().equals(CardValue.ELEVEN)) {
                        isCapturedPileWithJack = true;
                    }
                    humanPlayer.setScore(humanPlayer.getScore() + getTableCardsPoint() + card.getPoint());
                    humanPlayer.setRoundScore(humanPlayer.getRoundScore() + getTableCardsPoint() + card.getPoint());
                }
                // Counts the pile plus the thrown card, again before the card is moved onto the
                // table.
                humanPlayer.setTotalEarnCard(humanPlayer.getTotalEarnCard() + tableCards.size() + 1);
                // The card goes onto the table first and then the whole table, including it, is
                // emptied. In the other order, the thrown card would be left lying on the empty
                // table.
                removeHumanPlayerCard(card);
                removeTableCards();
            }
        }
        if (isEarn) {
            // Only the first capture of a round takes the hidden first-deal cards;
            // areExistClosedCards then stays false until resetForNewRound.
            if (areExistClosedCards) {
                humanPlayer.setIsEarnFirstCards(true);
                areExistClosedCards = false;
            }
            lastEarnPlayer = PlayerTypes.Human;
        } else {
            // No capture, or an empty table: the card just joins the pile as its new top.
            removeHumanPlayerCard(card);
        }
        humanPlayer.setIsEarn(isEarn);
    }

    // If table has 1 card, pisti is possible.
    public boolean isPossibleForPisti() {
        // Exactly one card on the table means a matching capture counts as a pisti.
        return tableCards != null && tableCards.size() == 1;
    }

    // Players can get cards if the table last card and thrown card have the same value. A JACK captures any card.
    private boolean areWonCards(Card card, Card topCard) {
        // False if either card or its value is null; otherwise true for the same value or a thrown
        // ELEVEN.
        return (card != null && card.getCardValue() != null)
                && (topCard != null && topCard.getCardValue() != null)
                && (card.getCardValue().equals(topCard.getCardValue()) || card.getCardValue().equals(CardValue.ELEVEN));
    }

    // Pisti of a JACK on a JACK gives double pisti points, pisti of other same values gives pisti points.
    private int getPistiPoint(Card thrownCard, Card topCard) {
        // Meant for a table that held one card; returns 0 when the values differ, e.g. an ELEVEN
        // on a 7.
        if (thrownCard != null) {
            if (thrownCard.getCardValue().equals(CardValue.ELEVEN) && topCard.getCardValue().equals(CardValue.ELEVEN)) {
                return DOUBLE_PISTI_POINT;
            } else if (thrownCard.getCardValue().equals(topCard.getCardValue()))
                return PISTI_POINT;
        }
        return 0;
    }

    /**
     * Chooses and plays the computer's card, scores any capture and returns the played card; it
     * returns null only for an empty hand. An ELEVEN is held back unless it makes a pisti or takes
     * the 10 of diamond or 2 of club. It is also spent on a pile worth more than 1 open point, on
     * any pile after the third hand, or when the hand holds nothing else.
     */
    public Card makeComputerThrowDecision() {
        resetEarnValues();
        boolean isEarn = false;
        Card thrownCard = null;
        if (this.tableCards.size() != 0) {
            Card topCard = tableCards.get(this.tableCards.size() - 1);
            if (this.isPossibleForPisti()) {
                // Against a lone ELEVEN, only another ELEVEN makes pisti.
                if (topCard.getCardValue().equals(CardValue.ELEVEN)) {
                    // Another ELEVEN on a lone ELEVEN is the double pisti.
                    thrownCard = getJackIfExist();
                    if (thrownCard != null) {
                        this.isPisti = true;
                        isEarn = true;
                        this.computerPlayer.setIsEarn(true);
                        doJobsWhenComputerWins(thrownCard);
                        // topCard was read before doJobsWhenComputerWins emptied the table, so the
                        // bonus (20 here) is still computed from it.
                        this.computerPlayer.setScore(this.computerPlayer.getScore() + this.getPistiPoint(thrownCard, topCard));
                        this.computerPlayer.setRoundScore(this.computerPlayer.getRoundScore() + this.getPistiPoint(thrownCard, topCard));
                    }

                    // No ELEVEN in hand: the usual choice is played and just joins the table.
                    if (!this.isPisti && thrownCard == null) {
                        thrownCard = getThrownCardDecision();
                        removeComputerPlayerCard(thrownCard);
                        this.computerPlayer.setIsEarn(isEarn);
                    }
                } else {
                    // A card of the same value as the lone table card makes a pisti worth 10 plus
                    // both cards' points.
                    thrownCard = getSameCardWithTableCard(topCard);
                    if (thrownCard != null) {
                        this.isPisti = true;
                        this.computerPlayer.setIsEarn(true);
                        isEarn = true;
                        doJobsWhenComputerWins(thrownCard);
                        this.computerPlayer.setScore(this.computerPlayer.getScore() + this.getPistiPoint(thrownCard, topCard));
                        this.computerPlayer.setRoundScore(this.computerPlayer.getRoundScore() + this.getPistiPoint(thrownCard, topCard));
                    }
                }

                // Reached when no pisti was made and nothing has been played yet.
                if (!this.isPisti && thrownCard == null) {
                    // These two cards are worth 3 and 2 points, so they are taken with an ELEVEN
                    // even without a pisti.
                    if ((topCard.getCardValue().equals(CardValue.TEN) && topCard.getCardType().equals(CardType.diamond))
                            || (topCard.getCardValue().equals(CardValue.TWO) && topCard.getCardType().equals(CardType.club))) {
                        thrownCard = getJackIfExist();
                        if (thrownCard != null) {
                            this.computerPlayer.setIsEarn(true);
                            doJobsWhenComputerWins(thrownCard);
                            isEarn = true;
                        }
                        if (!isEarn && thrownCard == null) {
                            thrownCard = getThrownCardDecision();
                            removeComputerPlayerCard(thrownCard);
                            this.computerPlayer.setIsEarn(isEarn);
                        }
                    } else {
                        if (thrownCard == null) {
                            // The loop below swaps a chosen ELEVEN for the first non-ELEVEN in
                            // hand order, so an ELEVEN stays chosen only if every hand card is
                            // one.
                            thrownCard = getThrownCardDecision();
                            if (thrownCard != null) {
                                for (int i = 0; i < computerPlayer.getCardList().size(); i++) {
                                    if (thrownCard.getCardValue().equals(CardValue.ELEVEN)) {
                                        thrownCard = computerPlayer.getCardList().get(i);
                                    } else
                                        break;
                                }
                            }
                            // An ELEVEN always captures, so it is scored as a win rather than left
                            // on the table.
                            if (thrownCard != null && thrownCard.getCardValue().equals(CardValue.ELEVEN)) {
                                this.computerPlayer.setIsEarn(true);
                                isEarn = true;
                                doJobsWhenComputerWins(thrownCard);
                            } else {
                                this.computerPlayer.setIsEarn(isEarn);
                                removeComputerPlayerCard(thrownCard);
                            }
                        }
                    }
                }
            } else if (this.tableCards.size() > 1) {
                // A card of the same value captures the pile, without any pisti bonus.
                thrownCard = getSameCardWithTableCard(topCard);
                if (thrownCard != null) {
                    this.computerPlayer.setIsEarn(true);
                    doJobsWhenComputerWins(thrownCard);
                    isEarn = true;
                }
                if (!isEarn && thrownCard == null) {
                    // After the third hand, any pile is taken with an ELEVEN if the hand has one.
                    if (this.newHandCount > 3) {
                        thrownCard = this.getJackIfExist();
                        if (thrownCard != null) {
                            this.computerPlayer.setIsEarn(true);
                            doJobsWhenComputerWins(thrownCard);
                            isEarn = true;
                        }
                        if (!isEarn && thrownCard == null) {
                            this.computerPlayer.setIsEarn(isEarn);
                            thrownCard = getThrownCardDecision();
                            removeComputerPlayerCard(thrownCard);
                        }
                    } else {
                        // Earlier hands count only open table cards, since closed first-deal cards
                        // are unknown. An open ACE (1) and 2 of club (2) total 3, enough to spend
                        // an ELEVEN; a lone ACE (1) is not.
                        int point = 0;
                        for (Card card : tableCards) {
                            if (!card.isClosed())
                                point += card.getPoint();
                        }
                        if (point > 1) {
                            thrownCard = this.getJackIfExist();
                            if (thrownCard != null) {
                                this.computerPlayer.setIsEarn(true);
                                doJobsWhenComputerWins(thrownCard);
                                isEarn = true;
                            }
                            if (!isEarn && thrownCard == null) {
                                this.computerPlayer.setIsEarn(isEarn);
                                thrownCard = getThrownCardDecision();
                                removeComputerPlayerCard(thrownCard);
                            }
                        } else {
                            thrownCard = getThrownCardDecision();
                            if (thrownCard != null) {
                                for (int i = 0; i < computerPlayer.getCardList().size(); i++) {
                                    if (thrownCard.getCardValue().equals(CardValue.ELEVEN)) {
                                        thrownCard = computerPlayer.getCardList().get(i);
                                    } else
                                        break;
                                }
                            }
                            if (thrownCard != null && thrownCard.getCardValue().equals(CardValue.ELEVEN)) {
                                this.computerPlayer.setIsEarn(true);
                                isEarn = true;
                                doJobsWhenComputerWins(thrownCard);
                            } else {
                                this.computerPlayer.setIsEarn(isEarn);
                                removeComputerPlayerCard(thrownCard);
                            }
                        }
                    }
                }
            }
        } else {
            // Empty table: nothing can be captured, so a card is just laid down, avoiding an
            // ELEVEN unless the hand holds only ELEVENs.
            this.computerPlayer.setIsEarn(false);
            thrownCard = getThrownCardDecision();
            if (thrownCard != null) {
                for (int i = 0; i < computerPlayer.getCardList().size(); i++) {
                    if (thrownCard.getCardValue().equals(CardValue.ELEVEN)) {
                        thrownCard = computerPlayer.getCardList().get(i);
                    } else
                        break;
                }
            }
            removeComputerPlayerCard(thrownCard);
        }
        // On a computer capture, the last capturer is recorded. The round's first capture also
        // reveals the closed first-deal cards, which join outgoingCards so their values count in
        // later choices.
        if (isEarn) {
            lastEarnPlayer = PlayerTypes.Computer;
            if (this.areExistClosedCards) {
                for (Card c : this.firstDealTableCards) {
                    if (c.isClosed())
                        this.outgoingCards.add(c);
                }
                this.areExistClosedCards = false;
            }
        }
        return thrownCard;
    }

    // Computer tries to find same card with table card.
    private Card getSameCardWithTableCard(Card tableCard) {
        // Returns the first match in current hand order, which sortByOutgoingCount may have
        // changed.
        for (int i = 0; i < computerPlayer.getCardList().size(); i++) {
            Card card = computerPlayer.getCardList().get(i);
            if (card.getCardValue().equals(tableCard.getCardValue()))
                return card;
        }
        return null;
    }

    // Computer tries to find a JACK. If there is no JACK, returns null.
    private Card getJackIfExist() {
        for (int i = 0; i < computerPlayer.getCardList().size(); i++) {
            Card card = this.computerPlayer.getCardList().get(i);
            if (card.getCardValue().equals(CardValue.ELEVEN))
                return card;
        }
        return null;
    }

    /**
     * Scores the pile plus the played card before moving it, so the card's point is counted once,
     * then adds pile size + 1 captured cards and empties the table. Example: a 5-card pile worth 3
     * taken with an ELEVEN worth 1 gives score +4 and cards +6.
     */
    private void doJobsWhenComputerWins(Card card) {
        computerPlayer.setScore(computerPlayer.getScore() + getTableCardsPoint() + card.getPoint());
        computerPlayer.setRoundScore(computerPlayer.getRoundScore() + getTableCardsPoint() + card.getPoint());
        computerPlayer.setTotalEarnCard(computerPlayer.getTotalEarnCard() + this.tableCards.size() + 1);
        removeComputerPlayerCard(card);
        removeTableCards();
    }

    /**
     * Called at the start of every throw so the flags reflect only the latest one.
     */
    private void resetEarnValues() {
        this.humanPlayer.setIsEarn(false);
        this.humanPlayer.setIsEarnFirstCards(false);
        this.computerPlayer.setIsEarn(false);
        this.computerPlayer.setIsEarnFirstCards(false);
        this.isPisti = false;
        this.isPistiWithJack = false;
        this.isCapturedPileWithJack = false;
    }

    // If both player hands are empty, a new hand should be created.
    public boolean shouldRegenerateCards() {
        // Also true before the first hand of a round, since both hands start empty.
        return this.humanPlayer.getCardList().size() == 0 && this.computerPlayer.getCardList().size() == 0;
    }

    // A round ends when the stock and both player hands are empty.
    public boolean isGameRoundEnded() {
        // Both hands must be empty too, so the last hand is played out before the round counts as
        // over.
        return allStockCards.size() == 0 && shouldRegenerateCards();
    }

    // The game ends when the last round ends.
    public boolean isGameEnded() {
        // gameRound must still equal TOTAL_GAME_LIMIT when this is checked; calling
        // updateGameRound first would push it past the limit.
        return isGameRoundEnded() && gameRound == TOTAL_GAME_LIMIT;
    }

    public void updateGameRound() {
        gameRound++;
    }

    public void addMaxEarnCardPoint() {
        // A tie gives no bonus. Example: 28 captured cards against 24 gives the first player +3 on
        // both total and round score.
        if (humanPlayer.getTotalEarnCard() > computerPlayer.getTotalEarnCard()) {
            humanPlayer.setScore(humanPlayer.getScore() + MAX_EARN_CARD_POINT);
            humanPlayer.setRoundScore(humanPlayer.getRoundScore() + MAX_EARN_CARD_POINT);
        } else if (computerPlayer.getTotalEarnCard() > humanPlayer.getTotalEarnCard()) {
            computerPlayer.setScore(computerPlayer.getScore() + MAX_EARN_CARD_POINT);
            computerPlayer.setRoundScore(computerPlayer.getRoundScore() + MAX_EARN_CARD_POINT);
        }
    }

    private void removeComputerPlayerCard(Card card) {
        // Playing a card: it leaves the hand, becomes known in outgoingCards and becomes the new
        // top of tableCards; null is ignored.
        if (card != null) {
            computerPlayer.getCardList().remove(card);
            outgoingCards.add(card);
            tableCards.add(card);
        }
    }

    private void removeHumanPlayerCard(Card card) {
        if (card != null) {
            humanPlayer.getCardList().remove(card);
            outgoingCards.add(card);
            tableCards.add(card);
        }
    }

    private void removeTableCards() {
        // Removing the list's own contents empties it while keeping the same list object that
        // getTableCards returns.
        tableCards.removeAll(tableCards);
    }

    /*
     * Decides which card of the computer hand will be played.
     * The card whose value has been seen most often (in hand and among outgoing cards) is chosen.
     * Among cards with the same outgoing count, the one with the smaller point is selected.
     */
    private Card getThrownCardDecision() {
        Card card = null;
        // A one-card hand returns that card directly; an empty hand returns null.
        if (computerPlayer.getCardList().size() > 1) {
            setComputerCardsOutgoingCount();
            // Sorting reorders the hand itself, so later index lookups see the new order.
            sortByOutgoingCount();
            card = computerPlayer.getCardList().get(0);
            // Walks the leading group of highest count, keeps the lowest point (the first found
            // wins ties) and stops at the first lower count. Example: hand ACE, 9, 9, K with
            // nothing out gives counts 0, 1, 1, 0. The sorted order is 9, 9, ACE, K, so the first
            // 9 is played.
            for (int i = 1; i < computerPlayer.getCardList().size(); i++) {
                Card tmpCard = computerPlayer.getCardList().get(i);
                if (card.getOutgoingCount() != tmpCard.getOutgoingCount())
                    return card;
                else {
                    if (card.getPoint() > tmpCard.getPoint())
                        card = tmpCard;
                }
            }
        } else if (computerPlayer.getCardList().size() == 1) {
            card = computerPlayer.getCardList().get(0);
        }
        return card;
    }

    // Computer hand cards have outgoingCount property. This function prepares it.
    private void setComputerCardsOutgoingCount() {
        // Counts are rebuilt from zero on each call.
        resetOutGoingCount();
        for (int index1 = 0; index1 < computerPlayer.getCardList().size(); index1++) {
            for (int index2 = 0; index2 < computerPlayer.getCardList().size(); index2++) {
                // Reference comparison keeps a card from counting itself; every other hand card
                // with its value adds 1.
                if (computerPlayer.getCardList().get(index1) != computerPlayer.getCardList().get(index2)) {
                    if (computerPlayer.getCardList().get(index1).getCardValue().equals(computerPlayer.getCardList().get(index2).getCardValue()))
                        computerPlayer.getCardList().get(index1).setOutgoingCount(computerPlayer.getCardList().get(index1).getOutgoingCount() + 1);
                }
            }
        }
        for (int index = 0; index < computerPlayer.getCardList().size(); index++) {
            Card playerCard = computerPlayer.getCardList().get(index);
            // Each known outgoing card of the same value adds 1 more; fewer copies of that value
            // can then remain unseen.
            for (int outgoingCardIndex = 0; outgoingCardIndex < outgoingCards.size(); outgoingCardIndex++) {
                Card outgoingCard = outgoingCards.get(outgoingCardIndex);
                if (playerCard.getCardValue().equals(outgoingCard.getCardValue()))
                    playerCard.setOutgoingCount(playerCard.getOutgoingCount() + 1);
            }
        }
    }

    // Resets outgoing count of each computer hand card.
    private void resetOutGoingCount() {
        for (int i = 0; i < computerPlayer.getCardList().size(); i++)
            computerPlayer.getCardList().get(i).setOutgoingCount(0);
    }

    // Sort hand cards by outgoing count, highest first.
    private void sortByOutgoingCount() {
        // Operands are swapped so higher counts come first; Collections.sort is stable, so equal
        // counts keep their hand order.
        Collections.sort(computerPlayer.getCardList(), new Comparator<Card>() {
            @Override
            public int compare(Card o1, Card o2) {
                Integer firstCount = o1.getOutgoingCount();
                Integer secondCount = o2.getOutgoingCount();
                return secondCount.compareTo(firstCount);
            }
        });
    }

    // The player who made the last capture gets the points and cards left on the table.
    public void addLastTableCardsPoint() {
        // Leftover table cards go to the last capturer; with None nobody gets them. The table
        // itself is not emptied here.
        if (this.lastEarnPlayer.equals(PlayerTypes.Human)) {
            humanPlayer.setScore(humanPlayer.getScore() + getTableCardsPoint());
            humanPlayer.setRoundScore(humanPlayer.getRoundScore() + getTableCardsPoint());
            humanPlayer.setTotalEarnCard(humanPlayer.getTotalEarnCard() + tableCards.size());
        } else if (this.lastEarnPlayer.equals(PlayerTypes.Computer)) {
            computerPlayer.setScore(computerPlayer.getScore() + getTableCardsPoint());
            computerPlayer.setRoundScore(computerPlayer.getRoundScore() + getTableCardsPoint());
            computerPlayer.setTotalEarnCard(computerPlayer.getTotalEarnCard() + tableCards.size());
        }
    }

    /**
     * Sums the points of every table card, closed ones included.
     */
    private int getTableCardsPoint() {
        int point = 0;
        for (Card card : this.tableCards)
            point += card.getPoint();
        return point;
    }

    // Objects should reset for each new round.
    public void resetForNewRound() {
        // Total scores and gameRound carry over, while round scores, captured-card counts, all
        // card lists and per-round state start fresh.
        allStockCards.clear();
        tableCards.clear();
        outgoingCards.clear();
        computerPlayer.getCardList().clear();
        humanPlayer.getCardList().clear();
        humanPlayer.setTotalEarnCard(0);
        humanPlayer.setRoundScore(0);
        computerPlayer.setTotalEarnCard(0);
        computerPlayer.setRoundScore(0);
        areExistClosedCards = true;
        newHandCount = 0;
    }

    public HumanPlayer getHumanPlayer() {
        return humanPlayer;
    }

    public ComputerPlayer getComputerPlayer() {
        return computerPlayer;
    }

    public List<Card> getTableCards() {
        // Returns the live list, not a copy.
        return tableCards;
    }

    public int getNewHandCount() {
        return newHandCount;
    }

    public enum PlayerTypes {
        Human,
        Computer,
        None
    }
}
