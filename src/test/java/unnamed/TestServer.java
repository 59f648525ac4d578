/*
 * Plays the server side for a headless game client in tests. start launches the client once,
 * serves it an update page through a fake HTTP proxy, accepts its game connection and greets it
 * with a -1 frame. A reader thread turns each incoming frame into a Frame on a shared queue, which
 * expect, received and clear consume. send and write push frames back over the one shared output
 * stream. start must run before the other methods, because out and the queue stay empty until it
 * has run.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * The test's side: starts main.GameMidlet headless once per JVM, acts as the game server on a
 * loopback port named by the `server` setting and as the update host through http.proxyHost
 * (version.html; any other page is missing).
 */
final class TestServer {
    static final String NOTICE = "Thông báo thử";
    static final String LOCAL_NAME = "chuot";
    private static final String VERSION = "[sion]0[/sion][tb]" + NOTICE + "[/tb][block]xau;www[/block][unblock]tot.xau[/unblock]";
    /**
     * Only the reader thread started in start fills this queue, and tests take from it, so a frame
     * that has been taken once is gone.
     */
    private static final LinkedBlockingQueue<Frame> frames = new LinkedBlockingQueue<>();
    private static DataOutputStream out;

    /**
     * One frame from the client; data yields the payload's fields in the order they were written.
     */
    static final class Frame {
        final byte command;
        final DataInputStream data;

        Frame(byte command, byte[] payload) {
            this.command = command;
            this.data = new DataInputStream(new ByteArrayInputStream(payload));
        }
    }

    interface Loop {
        void run() throws Exception;
    }

    static synchronized void start() throws Exception {
        // A non-null out marks a finished start, so later calls return at once and the client is
        // launched only once per JVM.
        if (out != null) return;
        ServerSocket game = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ServerSocket updates = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try (Socket s = updates.accept()) {
                InputStream in = s.getInputStream();
                StringBuilder head = new StringBuilder();
                // tail keeps the last four bytes read, and the loop ends when they are CR LF CR
                // LF, the blank line that ends HTTP headers; head collects each byte as a char.
                for (int tail = 0; tail != 0x0d0a0d0a; tail = tail << 8 | in.read()) head.append((char) (tail & 0xff));
                boolean found = head.indexOf("/version.html ") != -1;
                byte[] body = (found ? VERSION : "").getBytes("UTF-8");
                s.getOutputStream().write(("HTTP/1.0 " + (found ? "200 OK" : "404 Not Found") + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
                s.getOutputStream().write(body);
            }
        });
        // These properties are set before Headless.main so the client sees the game address and
        // sends its HTTP requests to the update socket.
        System.setProperty("server", "socket://127.0.0.1:" + game.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(updates.getLocalPort()));
        // If the client has not connected within 15 seconds, accept throws and start fails.
        game.setSoTimeout(15000);
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "main.GameMidlet"});
        Socket client = game.accept();
        DataInputStream in = new DataInputStream(client.getInputStream());
        // Reads frames until the stream fails or closes; daemon then prints the exception and the
        // thread ends.
        daemon(() -> {
            byte command = in.readByte();
            byte[] payload = new byte[in.readUnsignedShort()];
            in.readFully(payload);
            frames.add(new Frame(command, payload));
        });
        out = new DataOutputStream(client.getOutputStream());
        // The greeting payload is int 1 (4 bytes), the UTF name (2 + 5 bytes) and a boolean (1
        // byte), 12 bytes in all, so 15 bytes with the header.
        send(-1, 1, LOCAL_NAME, false);
    }

    private static void daemon(Loop loop) {
        Thread t = new Thread(() -> {
            try {
                // Each run handles one connection or one frame, and the loop repeats until run
                // throws; as daemon threads, these do not keep the JVM running.
                for (;;) loop.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** A frame: byte command, unsigned short length, the values (Byte, Short, Integer, Boolean, String as UTF). */
    static byte[] frame(int command, Object... values) throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(payload);
        for (Object v : values) {
            // Any value not matched below is cast to String and written as UTF.
            if (v instanceof Byte) d.writeByte((Byte) v);
            else if (v instanceof Short) d.writeShort((Short) v);
            else if (v instanceof Integer) d.writeInt((Integer) v);
            else if (v instanceof Boolean) d.writeBoolean((Boolean) v);
            else d.writeUTF((String) v);
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        d = new DataOutputStream(frame);
        d.writeByte(command);
        d.writeShort(payload.size());
        payload.writeTo(d);
        return frame.toByteArray();
    }

    /**
     * Writes bytes from index from up to but not including to, so a test can send part of a frame;
     * synchronized stops concurrent calls from interleaving their bytes.
     */
    static synchronized void write(byte[] bytes, int from, int to) throws IOException {
        out.write(bytes, from, to - from);
        out.flush();
    }

    static void send(int command, Object... values) throws IOException {
        byte[] f = frame(command, values);
        write(f, 0, f.length);
    }

    /** The payload of the next frame the client sends with this command; other frames are passed over. */
    static DataInputStream expect(int command) throws Exception {
        for (;;) {
            Frame f = frames.poll(15, TimeUnit.SECONDS);
            // fail throws, so a null never reaches the comparison; frames with other commands are
            // dropped from the queue.
            if (f == null) fail("no frame " + command + " from the client");
            if (f.command == command) return f.data;
        }
    }

    /** The frames queued now and those the client sends over the next ms. */
    static List<Frame> received(long ms) throws InterruptedException {
        Thread.sleep(ms);
        List<Frame> list = new ArrayList<>();
        frames.drainTo(list);
        return list;
    }

    static void clear() {
        frames.clear();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms up to 750 times, about 15 seconds, then asserts the condition once
        // more.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }
}
