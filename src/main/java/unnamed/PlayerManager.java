/*
 * One shared table of six player slots, filled from index 0 by message -5.
 */
package unnamed;

public final class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();
    public PlayerSlot[] slots = new PlayerSlot[6];

    public static PlayerManager getInstance() {
        return instance;
    }
}
