/*
 * Holds one shared account record whose activation flag the server link sets from login message
 * -1.
 */
package unnamed;

public final class AccountInfo {
    private static final AccountInfo instance = new AccountInfo();
    public boolean activated;

    public static AccountInfo getInstance() {
        return instance;
    }
}
