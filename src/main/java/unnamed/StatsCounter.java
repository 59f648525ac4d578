/*
 * Holds the unread request count, which the canvas draws and Requests sets back to zero.
 */
package unnamed;

public final class StatsCounter {
    public static int unreadCount;
}
