/*
 * Holds the local player, which is set when the server sends login message -1.
 */
package unnamed;

public final class UserManager {
    private static final UserManager instance = new UserManager();
    public Player localPlayer;

    public static UserManager getInstance() {
        return instance;
    }
}
