/*
 * Encodes small requests as DataOutputStream payloads and gives each one to ServerLink.send, which
 * adds the command byte and the length. sendCommand and sendText take their command from the
 * caller. sendItem, sendSlotDelay and sendOption use the fixed commands -7, -8 and -9. The order
 * of the writes in each method is the wire format the server reads, so reordering them changes the
 * protocol.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ChatSender {
    private static final ChatSender instance = new ChatSender();

    public static ChatSender getInstance() {
        return instance;
    }

    /**
     * The payload is one 4-byte big-endian int, so the frame announces a length of 4.
     */
    public final void sendCommand(int command, int id) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        try {
            new DataOutputStream(payload).writeInt(id);
        } catch (IOException e) {}
        ServerLink.send(command, payload);
    }

    /**
     * The payload is one byte followed by the text as writeUTF writes it: a 2-byte length, then
     * the modified UTF-8 bytes.
     */
    public final void sendText(int command, byte b, String text) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(payload);
        try {
            out.writeByte(b);
            out.writeUTF(text);
        } catch (IOException e) {}
        ServerLink.send(command, payload);
    }

    /**
     * Nine bytes in total: an int item, one byte, then an int count.
     */
    public final void sendItem(int item, byte b, int n) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(payload);
        try {
            out.writeInt(item);
            out.writeByte(b);
            out.writeInt(n);
        } catch (IOException e) {}
        ServerLink.send(-7, payload);
    }

    /**
     * Eight bytes: slot, then delay. The pet-race job expects slot 11 with a delay of 2000 here.
     */
    public final void sendSlotDelay(int slot, int delay) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(payload);
        try {
            out.writeInt(slot);
            out.writeInt(delay);
        } catch (IOException e) {}
        ServerLink.send(-8, payload);
    }

    /**
     * A single big-endian short, so the frame carries a length of 2.
     */
    public final void sendOption(short option) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        try {
            new DataOutputStream(payload).writeShort(option);
        } catch (IOException e) {}
        ServerLink.send(-9, payload);
    }
}
