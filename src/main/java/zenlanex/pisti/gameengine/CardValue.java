package zenlanex.pisti.gameengine;

/**
 * The 13 card values. getValue() is the number in the card's drawable name, so ACE gives "club1"
 * and THIRTEEN gives "club13".
 */
public enum CardValue {
    ACE(1),
    TWO(2),
    THREE(3),
    FOUR(4),
    FIVE(5),
    SIX(6),
    SEVEN(7),
    EIGHT(8),
    NINE(9),
    TEN(10),
    ELEVEN(11),
    TWELVE(12),
    THIRTEEN(13);

    private final int value;

    CardValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
