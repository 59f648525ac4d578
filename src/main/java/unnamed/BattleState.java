/*
 * Keeps one static target player, and reset clears it back to null.
 */
package unnamed;

public final class BattleState {
    public static Player target;

    public static void reset() {
        target = null;
    }
}
