/*
 * Stand-in for the game server and the update host, which cannot be had here; not part of the
 * program. Run from the project root: java stubs/GameServer.java [script]
 * - Game link on 127.0.0.1:19128, one client at a time. A frame is: byte command, unsigned short
 *   payload length, payload. Sends the frames of the script (default stubs/session.txt), a line
 *   each: the command, then typed values b: byte, s: short, i: int, z: boolean, u: UTF text (it
 *   runs to the next typed value); "wait N" pauses N ms; "#" starts a comment. Prints each frame
 *   the client sends, and answers a -4 join with a -4 map frame of that map.
 * - Update host on 127.0.0.1:19129, reached as the program's HTTP proxy: serves the file under
 *   stubs/updates/ at the request's path, 404 when there is none.
 */
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class GameServer {
    public static void main(String[] args) throws Exception {
        List<String> script = Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/session.txt"));
        ServerSocket updates = new ServerSocket(19129, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            for (;;) {
                try (Socket s = updates.accept()) {
                    serveFile(s);
                } catch (Exception e) {
                    System.out.println("update host: " + e);
                }
            }
        }).start();
        ServerSocket game = new ServerSocket(19128, 50, InetAddress.getLoopbackAddress());
        System.out.println("game link on 127.0.0.1:19128, update host on 127.0.0.1:19129");
        for (;;) {
            try (Socket s = game.accept()) {
                System.out.println("client connected");
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                Thread reader = new Thread(() -> readFrames(s, out));
                reader.start();
                for (String line : script) {
                    play(line.trim(), out);
                }
                reader.join();
            }
            System.out.println("client gone");
        }
    }

    static void play(String line, DataOutputStream out) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("wait ")) {
            Thread.sleep(Long.parseLong(line.substring(5)));
            return;
        }
        String[] words = line.split(" (?=[bsizu]:)");
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream values = new DataOutputStream(payload);
        for (int i = 1; i < words.length; i++) {
            String v = words[i].substring(2);
            switch (words[i].charAt(0)) {
                case 'b': values.writeByte(Integer.parseInt(v)); break;
                case 's': values.writeShort(Integer.parseInt(v)); break;
                case 'i': values.writeInt(Integer.parseInt(v)); break;
                case 'z': values.writeBoolean(Boolean.parseBoolean(v)); break;
                default: values.writeUTF(v);
            }
        }
        send(out, Integer.parseInt(words[0]), payload.toByteArray());
        System.out.println("sent " + line);
    }

    static void send(DataOutputStream out, int command, byte[] payload) throws IOException {
        synchronized (out) {
            out.writeByte(command);
            out.writeShort(payload.length);
            out.write(payload);
            out.flush();
        }
    }

    static void readFrames(Socket s, DataOutputStream out) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            for (;;) {
                byte command = in.readByte();
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                StringBuilder hex = new StringBuilder();
                for (byte b : payload) hex.append(String.format("%02x", b));
                System.out.println("client frame " + command + " " + hex);
                if (command == -4) {
                    send(out, -4, Arrays.copyOf(payload, 4));
                }
            }
        } catch (IOException e) {
            System.out.println("link closed: " + e);
        }
    }

    static void serveFile(Socket s) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
        String request = in.readLine();
        while (!in.readLine().isEmpty()) { }
        Path file = Paths.get("stubs/updates", new URI(request.split(" ")[1]).getPath());
        byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : "not found".getBytes();
        String status = Files.isRegularFile(file) ? "200 OK" : "404 Not Found";
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.0 " + status + "\r\nContent-Length: " + body.length
            + "\r\nContent-Type: text/html; charset=utf-8\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(body);
        out.flush();
        System.out.println("update host: " + request + " -> " + status);
    }
}
