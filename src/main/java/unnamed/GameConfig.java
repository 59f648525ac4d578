/*
 * Holds one static scale factor, starting at 1.
 */
package unnamed;

public final class GameConfig {
    public static int scale = 1;
}
