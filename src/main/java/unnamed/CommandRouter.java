/*
 * A lazily created singleton LCDUI list titled "Requests". Each request is appended as one line
 * made of the title, a space and the name.
 */
package unnamed;

import javax.microedition.lcdui.List;

public final class CommandRouter extends List {
    private static CommandRouter instance;

    private CommandRouter() {
        super("Requests", List.IMPLICIT);
    }

    /**
     * Synchronized so that two threads calling at the same moment still end up sharing one list.
     */
    public static synchronized CommandRouter getInstance() {
        if (instance == null) {
            instance = new CommandRouter();
        }
        return instance;
    }

    public final void addRequest(int id, String title, String name) {
        // The id argument is not stored; only the joined text goes into the list.
        append(title + " " + name, null);
    }
}
