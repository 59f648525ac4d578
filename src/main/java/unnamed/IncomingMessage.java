/*
 * Pairs a message type byte with a stream over that message's payload only, as MessageListener
 * handlers receive it.
 */
package unnamed;

import java.io.DataInputStream;

public final class IncomingMessage {
    public final byte type;
    public final DataInputStream stream;

    public IncomingMessage(byte type, DataInputStream stream) {
        this.type = type;
        this.stream = stream;
    }
}
