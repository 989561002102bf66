/*
 * Mutable bean with no logic besides getCardString. Every field starts at its Java default: null
 * type and value, 0 point and angle, and false flags. A new Card therefore has no identity until
 * both setCardType and setCardValue run, and callers set everything else as the game moves on.
 */
package zenlanex.pisti.gameengine;

/**
 * One playing card. Its point stays 0 unless Game sets one; image is a drawable id.
 */
public class Card {

    private CardType cardType;
    private CardValue cardValue;
    private int point;
    private int image;
    /**
     * The computer's choice ignores a closed card on the table when it sums open card values, as
     * the rules tests check with a closed ten of diamonds.
     */
    private boolean isClosed;
    private boolean isSelected;
    private int angle;
    private int outgoingCount;

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public CardValue getCardValue() {
        return cardValue;
    }

    public void setCardValue(CardValue cardValue) {
        this.cardValue = cardValue;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setIsClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getOutgoingCount() {
        return outgoingCount;
    }

    public void setOutgoingCount(int outgoingCount) {
        this.outgoingCount = outgoingCount;
    }

    /**
     * Value and type in the form Game logs them, for example "ACE-club".
     */
    public String getCardString() {
        // The rules tests use this string as a unique key for each of the 52 cards. With a null
        // value or type it gives "null-null" instead of throwing, because string concatenation
        // renders null.
        return cardValue + "-" + cardType;
    }
}
