/*
 * Plain record of a chat's type, text, id, and a start, end and limit range.
 */
package unnamed;

public final class ChatInfo {
    public byte type;
    public String text;
    public int chatId;
    public int rangeStart;
    public int rangeEnd;
    public int rangeLimit;
}
