/*
 * Lists the four suits a card can have, one per constant.
 */
package zenlanex.pisti.gameengine;

public enum CardType {
    club,
    diamond,
    heart,
    spade
}
