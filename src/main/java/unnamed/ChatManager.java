/*
 * Builds two outgoing frames and hands each to ServerLink.send. A chat line goes out as one
 * writeUTF string under command -2. A map join goes out as two ints, map then x, under command -4.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ChatManager {
    private static final ChatManager instance = new ChatManager();

    public static ChatManager getInstance() {
        return instance;
    }

    public final void sendChat(String text) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        try {
            new DataOutputStream(payload).writeUTF(text);
        } catch (IOException e) {}
        ServerLink.send(-2, payload);
    }

    public final void joinMap(int map, int x) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(payload);
        try {
            out.writeInt(map);
            out.writeInt(x);
        } catch (IOException e) {}
        ServerLink.send(-4, payload);
    }
}
