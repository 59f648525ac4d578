/*
 * Checks, each on its own, the rules the jobs depend on: string splitting, tag extraction, the
 * chat filter, frame reassembly on the link, the link's error path, and handlers ignoring messages
 * they cannot apply. TestServer.start brings up the same shared client the jobs use.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on. */
public class RulesTest {
    @BeforeClass
    public static void startMidlet() throws Exception {
        TestServer.start();
    }

    @Test
    public void splitGivesThePiecesBetweenSeparatorsInOrder() {
        // Adjacent separators give an empty piece, and a trailing separator gives a trailing empty
        // piece.
        assertArrayEquals(new String[] {"a", "b", "", "c"}, StringUtil.split("a;b;;c", ";"));
        // A multi-character separator matches literally, brackets included.
        assertArrayEquals(new String[] {"[ch]x", "y", ""}, StringUtil.split("[ch]x[br]y[br]", "[br]"));
        // With no separator present, the whole string comes back as one piece.
        assertArrayEquals(new String[] {"abc"}, StringUtil.split("abc", ";"));
    }

    @Test
    public void extractTagTakesTheTextBetweenTheTags() {
        String page = "[sion]0[/sion][tb]Xin chào[/tb]";
        assertEquals("0", AutoPetBot.extractTag(page, "sion"));
        assertEquals("Xin chào", AutoPetBot.extractTag(page, "tb"));
    }

    /**
     * With the filter off even a listed word passes. With it on, words from both lists match in
     * any case, and other text passes.
     */
    @Test
    public void filterMatchesListedWordsInAnyCaseOnlyWhenEnabled() {
        AutoPetBot bot = AutoPetBot.getInstance();
        assertFalse(bot.isFilteredText("đồ vcl"));
        AutoPetBot.filterEnabled = true;
        try {
            assertTrue(bot.isFilteredText("Đồ VCL"));
            assertTrue(bot.isFilteredText("bán HACK"));
            assertFalse(bot.isFilteredText("xin chào"));
        } finally {
            AutoPetBot.filterEnabled = false;
        }
    }

    @Test
    public void frameReadInPartsIsWhole() throws Exception {
        // A -4 frame carrying 77 is 7 bytes: the command, 2 length bytes, and a 4-byte int. The
        // writes split it inside the length and inside the payload, with pauses between them.
        byte[] frame = TestServer.frame(-4, 77);
        TestServer.write(frame, 0, 2);
        Thread.sleep(300);
        TestServer.write(frame, 2, 5);
        Thread.sleep(300);
        TestServer.write(frame, 5, frame.length);
        TestServer.waitFor(() -> GameScreen.currentMap == 77);
    }

    @Test
    public void linkThatCannotOpenShowsItsError() throws Exception {
        // Binding a port and then closing it gives a local address nothing listens on, so opening
        // the link fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // run is called on this thread and returns after the failure, which the next line then
        // checks.
        new ServerLink("socket://127.0.0.1:" + closed.getLocalPort()).run();
        // The notice holds the exception's toString, which includes its class name.
        assertTrue(GameCanvas.message.indexOf("Exception") != -1);
    }

    @Test
    public void messagesWithUnknownLayerOrNoStringsOnlyRefresh() throws Exception {
        GameState state = GameState.getInstance();
        MapLayer layer = new MapLayer();
        layer.id = 3;
        // One layer with id 3 at scroll 0, with the target set as well; layerIndex starts at 0.
        state.setLayers(new MapLayer[] {layer}, (short) 0, false, true);
        state.layerIndex = 0;
        // Message 5 names layer id 9, which no layer has, so flags and index stay as they were.
        MessageHandler.instance.handleMessage(message(5, new byte[] {9, 0, 0, 0, 1}));
        assertEquals(0, layer.flags);
        assertEquals(0, state.layerIndex);

        StringTable strings = new StringTable(new short[0], new String[0]);
        Screen.strings = strings;
        // Message 8 with a count of 0 keeps the same table object.
        MessageHandler.instance.handleMessage(message(8, new byte[] {0}));
        assertSame(strings, Screen.strings);
    }

    /**
     * Wraps raw payload bytes the way the link hands them to a handler.
     */
    private static IncomingMessage message(int type, byte[] payload) {
        return new IncomingMessage((byte) type, new DataInputStream(new ByteArrayInputStream(payload)));
    }
}
