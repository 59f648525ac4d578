/*
 * Holds two static word lists, and its constructor stores nothing from its mode argument.
 */
package unnamed;

public final class ChatFilter {
    public static String[] badWords = {"vcl", "dmm", "clgt"};
    public static String[] extraWords = {"hack", "lừa đảo"};

    public ChatFilter(int mode) {
    }
}
