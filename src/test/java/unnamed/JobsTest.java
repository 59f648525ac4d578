/*
 * Drives the whole client end to end, with TestServer standing in for the server. send writes
 * frames to the client, expect and received read the frames the client writes, and waitFor polls
 * until a condition holds. The jobs run in name order against one client, so later jobs rely on
 * state left by earlier ones, such as the login, the loaded name lists and the three slots. Each
 * job turns its bot flags off again before it ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestServer.clear;
import static unnamed.TestServer.expect;
import static unnamed.TestServer.received;
import static unnamed.TestServer.send;
import static unnamed.TestServer.waitFor;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One test a job, through main.GameMidlet and its link; the test sets the flags the rest of the game would. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    /**
     * Runs once for the whole class, so every job shares one client and one link.
     */
    @BeforeClass
    public static void startMidlet() throws Exception {
        TestServer.start();
    }

    /**
     * Calls TestServer.clear before each job, so frame collection starts afresh for every job.
     */
    @Before
    public void clearFrames() {
        clear();
    }

    /**
     * The login frame arrives on the link thread, so the name is read only after waitFor sees a
     * local player; the account stays inactive.
     */
    @Test
    public void job01StartShowsGameScreenOpensLinkStartsBot() throws Exception {
        assertTrue(GameCanvas.instance.isShown());
        assertSame(GameCanvas.instance, GameCanvas.currentScreen);
        assertTrue(AutoPetBot.getInstance().isAlive());
        waitFor(() -> UserManager.getInstance().localPlayer != null);
        assertEquals(TestServer.LOCAL_NAME, UserManager.getInstance().localPlayer.name);
        assertFalse(AutoPetBot.isActivated());
    }

    /**
     * The notice and the name lists come in asynchronously, so both are polled before they are
     * checked. A name in the block list is refused, and a dotted name outside both lists passes.
     */
    @Test
    public void job02NoticeAndNameListsFromUpdateHost() throws Exception {
        waitFor(() -> TestServer.NOTICE.equals(GameCanvas.message));
        waitFor(() -> !AutoPetBot.isAllowed("xau"));
        assertTrue(AutoPetBot.isAllowed("tot.xau")); // the allow list goes first
        assertTrue(AutoPetBot.isAllowed("ai.do")); // in neither list
        assertTrue(AutoPetBot.isAllowed("x. pro")); // the built-in lists are replaced
        assertFalse(AutoPetBot.isAllowed("gh.www"));
        assertNull(AutoPetBot.httpGet("http://updates.example/files/avatar/none.html")); // no page, no tags to read
    }

    /**
     * Only the first slot, id 11 with cooldown 0 and level 5, gets a -8 delay frame of 2000 and
     * takes 2000 as its cooldown. Slot 12 keeps its 300 and slot 13 stays at 0 without a frame.
     */
    @Test
    public void job03MenuAutoPetSendsDelayForReadyPetsOnly() throws Exception {
        // Count 3, then id, level and cooldown for each of three slots.
        send(-5, (byte) 3, 11, 5, 0, 12, 9, 300, 13, 4, 0);
        waitFor(() -> PlayerManager.getInstance().slots[2] != null);
        GameCanvas canvas = GameCanvas.instance;
        canvas.commandAction(canvas.menu, canvas);
        assertSame(canvas.menuList, GameCanvas.currentScreen);
        // Selecting on the menu list runs the chosen item's action and returns to the canvas.
        canvas.commandAction(List.SELECT_COMMAND, canvas.menuList);
        assertSame(canvas, GameCanvas.currentScreen);
        assertEquals("Đã kích hoạt Auto đua Pet", GameCanvas.message);
        DataInputStream delay = expect(-8);
        assertEquals(11, delay.readInt());
        assertEquals(2000, delay.readInt());
        // For 1.5 s after the first -8 frame no further -8 frame arrives, so the other two slots
        // are skipped.
        for (TestServer.Frame f : received(1500)) assertTrue(f.command != -8);
        PlayerSlot[] slots = PlayerManager.getInstance().slots;
        assertEquals(2000, slots[0].cooldown);
        assertEquals(300, slots[1].cooldown);
        assertEquals(0, slots[2].cooldown);
        // A second pick flips the flag back and logs the disabled wording.
        canvas.commandAction(canvas.menu, canvas);
        canvas.commandAction(List.SELECT_COMMAND, canvas.menuList);
        assertFalse(AutoPetBot.autoActionEnabled);
        assertEquals("Đã vô hiệu hóa Auto đua Pet", GameCanvas.message);
    }

    /**
     * Two requests come in on command -6, from a blocked name and an allowed one. Only the allowed
     * one is listed and counted, and exactly one -10 frame follows within the wait.
     */
    @Test
    public void job04RequestFromAllowedNameOnly() throws Exception {
        int entries = CommandRouter.getInstance().size();
        int unread = StatsCounter.unreadCount;
        // Payload: an int, the title, then the sender name.
        send(-6, 6, "Lời mời", "xau");
        send(-6, 5, "Lời mời", "tot.xau");
        expect(-10);
        for (TestServer.Frame f : received(500)) assertTrue(f.command != -10);
        assertEquals(entries + 1, CommandRouter.getInstance().size());
        // The new entry is the title, a space and the name, as addRequest joins them.
        assertEquals("Lời mời tot.xau", CommandRouter.getInstance().getString(entries));
        assertEquals(unread + 1, StatsCounter.unreadCount);
        GameCanvas canvas = GameCanvas.instance;
        // Opening the request list zeroes the counter. The job then returns to the canvas so that
        // later jobs start from it.
        canvas.commandAction(canvas.requests, canvas);
        assertSame(CommandRouter.getInstance(), GameCanvas.currentScreen);
        assertEquals(0, StatsCounter.unreadCount);
        GameCanvas.resetScreen();
    }

    /**
     * Checks message types 1, 2, 5, 8, 9 and 10 against GameState, Screen and Field in turn. The
     * later checks depend on the layers set up first.
     */
    @Test
    public void job05ServerMessagesChangeGameState() throws Exception {
        GameState state = GameState.getInstance();
        // Full form: a 0 byte, then six layers of two bytes and two shorts each, then scroll 99.
        // Layer 5 has kind 25 and extra 45, and with no separate target, targetScroll is 99 too.
        ArrayList<Object> full = new ArrayList<>(Arrays.asList((byte) 0));
        for (int i = 0; i < 6; i++) full.addAll(Arrays.asList((byte) i, (byte) (20 + i), (short) i, (short) (40 + i)));
        full.add((short) 99);
        send(1, full.toArray());
        waitFor(() -> state.scroll == 99);
        assertEquals(99, state.targetScroll);
        assertEquals(25, state.layers[5].kind);
        assertEquals(45, state.layers[5].extra);

        // The point-list form with new layers carries scroll 5 and target 40 separately. Layer 1
        // takes id 31, kind 0 and yPoints[1] of 4.
        send(1, layers(false, (short) 5, (short) 40));
        waitFor(() -> state.scroll == 5);
        assertEquals(40, state.targetScroll);
        assertEquals(31, state.layers[1].id);
        assertEquals(0, state.layers[1].kind);
        assertEquals(4, state.layers[1].yPoints[1]);

        // The replace form keeps the layers and rewrites only their points, so yPoints[1] becomes
        // 71.
        send(1, layers(true, (short) 6, (short) 50));
        waitFor(() -> state.scroll == 6);
        assertEquals(50, state.targetScroll);
        assertEquals(31, state.layers[1].id); // layers kept
        assertEquals(71, state.layers[1].yPoints[1]);

        // Message 2 queues a bubble: short 7, the text, duration 100, two bytes 3 and 4, then
        // style 1.
        send(2, (short) 7, "Chào", (short) 100, (byte) 3, (byte) 4, (byte) 1);
        waitFor(() -> state.bubblePending);
        assertEquals("Chào", state.bubbleText);
        assertEquals(100, state.bubbleDuration);
        assertEquals(1, state.bubbleStyle);

        // Byte 32 is matched against layer ids. The layer with id 32 is at index 2, so layerIndex
        // becomes 2 and that layer's flags become 77.
        send(5, (byte) 32, 77);
        waitFor(() -> state.layerIndex == 2);
        assertEquals(77, state.layers[2].flags);

        // Message 8 loads a string table: count 1, then id 4 and its text.
        send(8, (byte) 1, (short) 4, "bốn");
        waitFor(() -> Screen.strings != null);
        assertEquals("bốn", Screen.strings.texts[0]);

        // Both pickups have kind 9, but only the one at x = unit / 2 gets the bubble; the one left
        // at x 0 gets none.
        Pickup inside = new Pickup();
        inside.kind = 9;
        inside.x = Screen.unit / 2;
        Pickup outside = new Pickup();
        outside.kind = 9;
        Field.objects.addElement(outside);
        Field.objects.addElement(inside);
        send(9, "Nhặt đi");
        waitFor(() -> inside.bubble != null);
        assertEquals("Nhặt đi", inside.bubble.text);
        assertNull(outside.bubble);

        // Message 10 fills chatInfo: type 2, the text, a 0 byte, chat id 8, then 1, 2 and 3, with
        // 3 read back as the limit.
        send(10, (byte) 2, "tin", (byte) 0, 8, 1, 2, 3);
        waitFor(() -> state.chatInfo != null);
        assertEquals("tin", state.chatInfo.text);
        assertEquals(8, state.chatInfo.chatId);
        assertEquals(3, state.chatInfo.rangeLimit);
    }

    /**
     * The two lines arrive in order, so once the second is listed the first has been handled as
     * well, and its absence shows it was dropped. The listed word matches in upper case.
     */
    @Test
    public void job06FilteredChatIsDropped() throws Exception {
        AutoPetBot.filterEnabled = true;
        send(-2, 20, "lan", "đồ VCL");
        send(-2, 21, "lan", "xin chào");
        waitFor(() -> hasChat(21));
        AutoPetBot.filterEnabled = false;
        assertFalse(hasChat(20));
    }

    /**
     * A start line from the quiz host's name, then a join of map 58, makes the client send options
     * 4 to 9 as -9 frames. Each -3 question is answered with command 6: a 0 byte and the known
     * answer, or a single space when no answer is known.
     */
    @Test
    public void job07WizardQuiz() throws Exception {
        AutoPetBot.featureEnabled = true;
        send(-2, 22, "bac.thay.phu.thuy", "Trò chơi bắt đầu!");
        send(-4, 58);
        for (int option = 4; option < 10; option++) assertEquals(option, expect(-9).readShort());
        send(-3, "Câu hỏi: Thủ đô của Việt Nam là gì?");
        DataInputStream answer = expect(6);
        assertEquals(0, answer.readByte());
        assertEquals("Hà Nội", answer.readUTF());
        send(-3, "Câu hỏi không có trong sách");
        answer = expect(6);
        assertEquals(0, answer.readByte());
        assertEquals(" ", answer.readUTF());
        AutoPetBot.featureEnabled = false;
        send(-4, 1);
    }

    /**
     * With flags 3 and 4 on, the zombie line makes the client send 57 and then 58, each carrying
     * -1.
     */
    @Test
    public void job08ZombieSends57And58() throws Exception {
        AutoPetBot.actionFlags[3] = true;
        AutoPetBot.actionFlags[4] = true;
        send(-2, 23, "he thong", "Bạn đã bị biến thành zombie!");
        assertEquals(-1, expect(57).readInt());
        assertEquals(-1, expect(58).readInt());
        AutoPetBot.actionFlags[3] = false;
        AutoPetBot.actionFlags[4] = false;
    }

    /**
     * Lines arrive from a plain name, a dotted name and the local player. With flags 1 and 2 on,
     * commands 55 and 56 carry only id 40, both at first and for the 3 s that follow.
     */
    @Test
    public void job09ChatActionsOnOtherPlayersPlainNames() throws Exception {
        GameScreen.chatEntries.removeAllElements();
        send(-2, 40, "an", "chào");
        send(-2, 41, "bac.si", "chào");
        send(-2, 42, TestServer.LOCAL_NAME, "chào");
        waitFor(() -> hasChat(42));
        AutoPetBot.actionFlags[1] = true;
        AutoPetBot.actionFlags[2] = true;
        assertEquals(40, expect(55).readInt());
        assertEquals(40, expect(56).readInt());
        AutoPetBot.actionFlags[1] = false;
        AutoPetBot.actionFlags[2] = false;
        for (TestServer.Frame f : received(3000)) {
            if (f.command == 55 || f.command == 56) assertEquals(40, f.data.readInt());
        }
    }

    /**
     * At map 5 with flag 0 on, the client joins map 11 at x -1. After the server confirms, it
     * joins map 0, and once at 0 it sends a chat line. selectedIndex ends at -1.
     */
    @Test
    public void job10MapRounds() throws Exception {
        send(-4, 5);
        waitFor(() -> GameScreen.currentMap == 5);
        AutoPetBot.actionFlags[0] = true;
        DataInputStream join = expect(-4);
        assertEquals(11, join.readInt());
        assertEquals(-1, join.readInt());
        send(-4, 11);
        assertEquals(0, expect(-4).readInt());
        send(-4, 0);
        assertEquals("trung thu vui ve", expect(-2).readUTF());
        AutoPetBot.actionFlags[0] = false;
        assertEquals(-1, GameScreen.selectedIndex);
        received(1500);
    }

    /**
     * While flag 5 is on, command 46 with -1 is sent more than once.
     */
    @Test
    public void job11RepeatsCommand46() throws Exception {
        AutoPetBot.actionFlags[5] = true;
        assertEquals(-1, expect(46).readInt());
        assertEquals(-1, expect(46).readInt());
        AutoPetBot.actionFlags[5] = false;
    }

    /**
     * The notice paints right after showMessage. Moving lastShowTime back 2100 ms puts it past the
     * 2000 ms window, so the next paint leaves that area white.
     */
    @Test
    public void job12NoticeShowsOverBarForTwoSeconds() throws Exception {
        GameCanvas.showMessage("Thông báo");
        assertTrue(messagePixels() > 0);
        AutoPetBot.lastShowTime -= 2100;
        assertEquals(0, messagePixels());
    }

    /**
     * Linear scan of the chat entries by sender id; each entry is cast to ChatMessage.
     */
    private static boolean hasChat(int id) {
        for (int i = 0; i < GameScreen.chatEntries.size(); i++) {
            if (((ChatMessage) GameScreen.chatEntries.elementAt(i)).id == id) return true;
        }
        return false;
    }

    /** Paints the game screen and counts the drawn pixels where the message stands. */
    private static int messagePixels() {
        // Paints into an off-screen image so the test can read its pixels.
        GameCanvas canvas = GameCanvas.instance;
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        // Samples the top-left block where the notice is drawn at (2, 2): half the width by 20
        // rows, which is 2400 ints on a 240-wide screen. The count drawn at the right edge stays
        // outside this block.
        int[] rgb = new int[canvas.getWidth() / 2 * 20];
        image.getRGB(rgb, 0, canvas.getWidth() / 2, 0, 0, canvas.getWidth() / 2, 20);
        int drawn = 0;
        for (int i = 0; i < rgb.length; i++) {
            // Alpha is masked off, so any colour other than pure white counts as drawn.
            if ((rgb[i] & 0xffffff) != 0xffffff) drawn++;
        }
        return drawn;
    }

    /** Message 1 with point lists: six new layers, or (replace) new points for the layers there. */
    private static Object[] layers(boolean replace, short scroll, short targetScroll) {
        // The leading byte 1 selects the point-list form, followed by the replace flag.
        ArrayList<Object> values = new ArrayList<>(Arrays.asList((byte) 1, replace));
        for (int i = 0; i < 6; i++) {
            // New layers start with id 30 + i and a short, while replacing sends points only.
            if (!replace) values.addAll(Arrays.asList((byte) (30 + i), (short) i));
            // Each point list is a count of 2 and four shorts. The last short, 4 or 71, ends up in
            // yPoints[1].
            values.addAll(Arrays.asList((byte) 2, (short) 1, (short) 2, (short) 3, (short) (replace ? 71 : 4)));
        }
        values.addAll(Arrays.asList(scroll, targetScroll));
        return values.toArray();
    }
}
