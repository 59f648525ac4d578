/*
 * Runs the game server connection on its own thread. run opens the address, publishes the output
 * stream for send, then loops reading frames and dispatching each payload by command. Commands -1
 * to -5 update shared player, chat and map state directly, -6 goes to the bot, and every other
 * command goes to MessageHandler. send is static and synchronized, so frames written from the bot,
 * the UI and this thread do not interleave.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The link to the game server. A frame is: byte command, unsigned short payload length, payload.
 */
public final class ServerLink extends Thread {
    /**
     * Null until run has opened the link; any send before then ends in the catch and nothing goes
     * out.
     */
    private static DataOutputStream out;
    private final String address;

    public ServerLink(String address) {
        this.address = address;
    }

    /**
     * An empty frame: command -10 with a length of 0.
     */
    public static void sync() {
        send(-10, new ByteArrayOutputStream());
    }

    // A send that fails is dropped.
    static synchronized void send(int command, ByteArrayOutputStream payload) {
        try {
            out.writeByte(command);
            // The length is written as 2 bytes and read back unsigned, so a payload can hold at
            // most 65535 bytes.
            out.writeShort(payload.size());
            out.write(payload.toByteArray());
            // Flushing pushes the whole frame out now instead of leaving it in a buffer.
            out.flush();
        } catch (Exception e) {}
    }

    public final void run() {
        try {
            StreamConnection link = (StreamConnection) Connector.open(address);
            out = link.openDataOutputStream();
            DataInputStream in = link.openDataInputStream();
            for (;;) {
                byte command = in.readByte();
                // readUnsignedShort yields 0 to 65535. A zero length makes an empty array, and
                // readFully then returns at once.
                byte[] payload = new byte[in.readUnsignedShort()];
                // readFully blocks until every payload byte has arrived, so a frame split across
                // several network reads still decodes whole.
                in.readFully(payload);
                // Each payload gets its own stream. A handler that reads less than the payload
                // leaves the next frame aligned. Reading past the end throws EOFException, which
                // leaves this loop.
                receive(command, new DataInputStream(new ByteArrayInputStream(payload)));
            }
        } catch (Exception e) {
            GameCanvas.showMessage(e.toString());
        }
    }

    /**
     * Fields are read in the server's order. An IOException from a short payload propagates to run
     * and ends the link.
     */
    private static void receive(byte command, DataInputStream reader) throws IOException {
        switch (command) {
            // Login: an int id, a UTF name, then the activation boolean. A new Player object
            // replaces the local player.
            case -1: {
                Player player = new Player();
                player.id = reader.readInt();
                player.name = reader.readUTF();
                UserManager.getInstance().localPlayer = player;
                AccountInfo.getInstance().activated = reader.readBoolean();
                break;
            }
            // Chat: sender id, name, text. A filtered text is dropped before it is listed or
            // passed to the bot, as job06 shows.
            case -2: {
                int id = reader.readInt();
                String name = reader.readUTF();
                String text = reader.readUTF();
                if (AutoPetBot.getInstance().isFilteredText(text)) break;
                GameScreen.chatEntries.addElement(new ChatMessage(id, name));
                AutoPetBot.onChatMessage(name, text);
                AutoPetBot.handleZombieMessage(text);
                break;
            }
            case -3: {
                String question = reader.readUTF();
                // The bot gets the first chance at a question, and the question is shown as a
                // notice only when replyToChat returns false.
                if (!AutoPetBot.getInstance().replyToChat(question)) GameCanvas.showMessage(question);
                break;
            }
            case -4:
                GameScreen.currentMap = reader.readInt();
                break;
            case -5: {
                // Slots are filled from index 0 in message order, and slots beyond the count keep
                // their old values. A negative count fills none, and a count above six throws out
                // of the array. job03 sends 3, then (11, 5, 0), (12, 9, 300), (13, 4, 0) as id,
                // level, cooldown.
                byte n = reader.readByte();
                for (int i = 0; i < n; i++) {
                    PlayerSlot slot = new PlayerSlot();
                    slot.id = reader.readInt();
                    slot.level = reader.readInt();
                    slot.cooldown = reader.readInt();
                    PlayerManager.getInstance().slots[i] = slot;
                }
                break;
            }
            case -6:
                // The reader is passed on unread, so the bot reads the rest of the payload itself.
                AutoPetBot.handleNetMessage(new NetMessage(command, reader));
                break;
            default:
                MessageHandler.instance.handleMessage(new IncomingMessage(command, reader));
                break;
        }
    }
}
