/*
 * Callback that takes one parsed incoming message, its type and its payload stream.
 */
package unnamed;

public interface MessageListener {
    void handleMessage(IncomingMessage msg);
}
