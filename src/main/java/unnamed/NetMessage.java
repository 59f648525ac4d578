/*
 * Pairs a command byte with a payload reader; ServerLink builds one for command -6 and passes it
 * to the bot.
 */
package unnamed;

import java.io.DataInputStream;

public final class NetMessage {
    public final byte command;
    public final DataInputStream reader;

    public NetMessage(byte command, DataInputStream reader) {
        this.command = command;
        this.reader = reader;
    }
}
