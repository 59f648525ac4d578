/*
 * Shares the chat entries, the current map number and a selected index. refresh ignores its byte
 * argument and only repaints.
 */
package unnamed;

import java.util.Vector;

public final class GameScreen {
    public static Vector chatEntries = new Vector();
    public static int currentMap;
    public static int selectedIndex;

    public static void refresh(byte b) {
        Screen.refresh();
    }
}
