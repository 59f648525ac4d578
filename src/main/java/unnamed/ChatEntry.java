/*
 * Base of the entries kept in the shared chat list, with a numeric type code.
 */
package unnamed;

public class ChatEntry {
    public int type; // 0: chat
}
