package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import khuongmaxspeed.WorkerThread;

public final class AutoPetBot extends WorkerThread {
    private static AutoPetBot instance;

    public static int retryCount;

    private static int sessionId = 0;
    public static int speedLevel;
    public static int gameMode;
    public static int autoAttackEnabled;
    public static int chatEnabled;
    public static int autoHealEnabled;
    public static int actionDelay = 2000;
    public static int actionThreshold = 5;
    public static int zombieWarning;
    public static int spareCount;
    public static int pendingCount;
    public static byte lastKey = -1;
    public static byte lastDirection;
    public static boolean loggedIn;
    public static boolean remoteFlag;
    public static boolean enabled;
    public static boolean mapIndex;
    public static boolean featureEnabled = false;
    public static boolean autoFishEnabled = false;
    public static boolean filterEnabled = false; // loc tin nhan
    public static boolean autoActionEnabled = false;
    public static boolean[] actionFlags = new boolean[8];
    private static boolean[] pendingFlags = new boolean[8];

    private static long actionPauseMs = 500L; // thoi gian nghi giua cac thao tac

    public static long lastShowTime = 0;

    private static int[] actionCounts = new int[8];

    private long lastTickTime;
    private static String userName = "";
    private static String userTitle = "";
    public static StringUtil stringUtil = new StringUtil();
    public static short shortLevel = 0;
    public static short shortCount = 0;
    private String[] chatKeywords; // thu ngu
    private String[] chatReplies; // cau tra loi (cung index)
    private static String[] blockList;
    private static String[] allowList;
    private static Image transparentImage;
    private static boolean pendingUnlock = false;

    static {
        String[] urls = {"http://files.example/fish/", "q.php?s=", "s.php?s=", "&k=", "&v=", ".txt"};
        StringUtil.split("than.tinh.yeu", ";");
        blockList = StringUtil.split("www;. pro", ";");
        allowList = StringUtil.split("gh;hub.pro", ";");
        int[] counts = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 13, 14, 15, 16, 17, 23};

        new Bootstrap();
    }

    public static void onPause() {
    }

    private char[] upperAlphabet = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    private char[] lowerAlphabet = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};

    public final void paint(Graphics g) {
        g.setColor(0xff0000);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        if (System.currentTimeMillis() - this.lastTickTime > 1000L) {
            GameScreen.refresh((byte) 1);
            this.lastTickTime = System.currentTimeMillis();
        }
    }

    public AutoPetBot() {
        instance = this;
        String[] ss = StringUtil.split(readResource("/AutoPhuThuy.clazz"), "[br]");
        chatKeywords = new String[ss.length];
        chatReplies = new String[ss.length];
        for (int i = 0; i < ss.length; i++) {
            chatKeywords[i] = extractTag(ss[i], "ch");
            chatReplies[i] = extractTag(ss[i], "da");
        }

        // load hinh trong suot
        try { transparentImage = Image.createImage("/GameHub/tranp.png"); } catch (Exception e) {}
    }

    public static AutoPetBot getInstance() {
        if (instance == null) {
            instance = new AutoPetBot();
        }
        return instance;
    }

    public static void addMenuItems(Vector v) {
        v.addElement(new MenuItem("Auto đua Pet", new MenuAction(27)));
    }

    public final void run() {

        try { WorkerThread.sleep(800L); } catch (Exception e) { }

        // lay thong bao va danh sach chan tu may chu
        if (!AccountInfo.getInstance().activated) {
            String res = httpGet("http://updates.example/files/avatar/version.html");
            if (res != null) {
                if(extractTag(res,"sion").equals("0")) GameCanvas.showMessage(extractTag(res,"tb"));

                blockList = StringUtil.split(extractTag(res,"block"),";");
                allowList = StringUtil.split(extractTag(res,"unblock"),";");
            }
        }

        for (;;) {
            processPendingSkills();

            int count = 0;
            while (count < actionCounts[0] && pendingFlags[0]) {
                if (BattleState.target != null) {
                    ChatSender.getInstance().sendCommand(71, BattleState.target.id);
                    count++;
                    try { WorkerThread.sleep(500L); } catch (Exception e) {}
                }
            }
            pendingFlags[0] = false;

            count = 0;
            while (count < actionCounts[1] && pendingFlags[1]) {
                ChatSender.getInstance().sendCommand(52, -1);
                count++;
                try { WorkerThread.sleep(500L); } catch (Exception e) {}
            }
            pendingFlags[1] = false;

            count = 0;
            while (count < actionCounts[2] && pendingFlags[2]) {
                ChatSender.getInstance().sendItem(2000000097, (byte)0, 1);
                count++;
                try { WorkerThread.sleep(500L); } catch (Exception e) {}
            }
            pendingFlags[2] = false;

            count = 0;
            while (count < actionCounts[3] && pendingFlags[3]) {
                ChatSender.getInstance().sendCommand(53, -1);
                count++;
                try { WorkerThread.sleep(500L); } catch (Exception e) {}
            }
            pendingFlags[3] = false;

            count = 0;
            while (count < actionCounts[4] && pendingFlags[4]) {
                ChatSender.getInstance().sendCommand(48, -1);
                count++;
                try { WorkerThread.sleep(500L); } catch (Exception e) {}
            }
            pendingFlags[4] = false;

            if (autoActionEnabled) {
                racePets();
            }

            if (actionFlags[1] || actionFlags[2]) {
                int i = 0;
                while (i < GameScreen.chatEntries.size()) {
                    ChatEntry e = (ChatEntry) GameScreen.chatEntries.elementAt(i);
                    if (e.type != 0) { i++; continue; }
                    ChatMessage cmsg = (ChatMessage) e;
                    if (cmsg.name.indexOf(UserManager.getInstance().localPlayer.name) != -1) { i++; continue; }
                    if (actionFlags[1] && cmsg.name.indexOf(".") == -1) {
                        ChatSender.getInstance().sendCommand(55, cmsg.id);
                        try { WorkerThread.sleep(1000L); } catch (Exception ee) {}
                    }
                    if (actionFlags[2] && cmsg.name.indexOf(".") == -1) {
                        ChatSender.getInstance().sendCommand(56, cmsg.id);
                        try { WorkerThread.sleep(1000L); } catch (Exception ee) {}
                    }
                    i++;
                    try { WorkerThread.sleep(500L); } catch (Exception ee) {}
                }
            }

            if (actionFlags[0]) {
                if (GameScreen.currentMap != 0 && GameScreen.currentMap != 11) {
                    switchMap(11);
                    try { WorkerThread.sleep(2000L); } catch (Exception e) {}
                } else {
                    if (GameScreen.currentMap == 11) {
                        switchMap(0);
                        try { WorkerThread.sleep(2000L); } catch (Exception e) {}
                    }
                    if (GameScreen.currentMap == 0) {
                        ChatManager.getInstance().sendChat("trung thu vui ve");
                        try { WorkerThread.sleep(1000L); } catch (Exception e) {}
                    }
                }
            }

            if (actionFlags[5]) {
                ChatSender.getInstance().sendCommand(46, -1);
                try { WorkerThread.sleep(actionPauseMs); } catch (Exception e) {}
            }

            try { WorkerThread.sleep(100L); } catch (Exception e) {}
        }
    }

    public static void racePets() {        
        try {
            for (int i = 0; i < 6; i++) {
                PlayerSlot p = PlayerManager.getInstance().slots[i];
                if (p == null) continue;
                if (p.cooldown <= 0 && p.level >= actionThreshold) {
                    PlayerManager.getInstance().slots[i].cooldown = actionDelay;
                    ChatSender.getInstance().sendSlotDelay(p.id, actionDelay);
                    try { WorkerThread.sleep(800L); } catch (Exception e) {}
                }
            }
        } catch (Exception e) {}
    }

    public static void switchMap(int mapId) {
        try {
            GameCanvas.resetScreen();
            BattleState.reset();
            GameScreen.selectedIndex = -1;
            ChatManager.getInstance().joinMap(mapId, -1);
            try { WorkerThread.sleep(2000L); } catch (Exception e) {}
        } catch (Exception e) {}
    }

    public static void sleepQuietly(long ms) {
        try { WorkerThread.sleep(ms); } catch (Exception e) {}
    }

    public final boolean isFilteredText(String s) {
        if (!filterEnabled) return false;
        String lower = s;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            int idx = -1;
            for (int k = 0; k < upperAlphabet.length; k++) {
                if (c == upperAlphabet[k]) { idx = k; }
            }
            if (idx != -1) sb.append(lowerAlphabet[idx]);
            else sb.append(c);
        }
        lower = sb.toString();
        new ChatFilter(-1);
        int len = ChatFilter.badWords.length + ChatFilter.extraWords.length;
        String[] words = new String[len];
        for (int i = 0; i < ChatFilter.badWords.length; i++) words[i] = ChatFilter.badWords[i];
        for (int i = 0; i < ChatFilter.extraWords.length; i++) words[ChatFilter.badWords.length + i] = ChatFilter.extraWords[i];
        int blocked = 0;
        for (int i = 0; i < words.length; i++) {
            if (lower.indexOf(words[i]) != -1) blocked++;
        }
        if (blocked == 0) {
            return false;
        }
        return true;
    }

    public static String statusText(boolean active) {
        if (active) return "Đã kích hoạt ";
        return "Đã vô hiệu hóa ";
    }

    public static void logMessage(String msg) {
        GameCanvas.showMessage(msg);
    }

    public static void handleZombieMessage(String msg) {
        if (msg.indexOf("Bạn đã bị biến thành zombie") != -1) {
            if (actionFlags[3]) ChatSender.getInstance().sendCommand(57, -1);
            if (actionFlags[4]) ChatSender.getInstance().sendCommand(58, -1);
        }
    }

    public static void clearState() {}

    public final boolean replyToChat(String s) {
        if (!featureEnabled) return false;
        for (int i = 0; i < chatKeywords.length; i++) {
            if (s.indexOf(chatKeywords[i]) != -1) {
                ChatSender.getInstance().sendText(6, (byte) 0, chatReplies[i]);
                pendingUnlock = false;
                return true;
            }
        }
        ChatSender.getInstance().sendText(6, (byte) 0, " ");
        pendingUnlock = false;
        return true;
    }

    // khi bac.thay.phu.thuy bao "chơi bắt đầu" thi danh dau de xu ly o vong lap
    public static void onChatMessage(String from, String message) {
        if (!featureEnabled) return;
        if (from.indexOf("bac.thay.phu.thuy") != -1 && message.indexOf("chơi bắt đầu") != -1) {
            pendingUnlock = true;
        }
    }

    public static void processPendingSkills() {
        if (!featureEnabled) return;
        if (pendingUnlock && GameScreen.currentMap == 58) {
            for (int i = 4; i < 10; i++) {
                ChatSender.getInstance().sendOption((short) i);
            }
            pendingUnlock = false;
        }
    }

    public final String readResource(String path) {
        try {
            InputStream input = getClass().getResourceAsStream(path);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            int ch;
            while ((ch = input.read()) != -1) data.write(ch);
            input.close();
            return new String(data.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String extractTag(String s, String tag) {
        String open  = "[" + tag + "]";
        String close = "[/" + tag + "]";
        int start = s.indexOf(open) + open.length();
        int end   = s.indexOf(close);
        return s.substring(start, end);
    }
    public static long now() { return System.currentTimeMillis(); }

    public static void drawTransparentBar(Graphics g) {
        if (System.currentTimeMillis() - lastShowTime > 2000) { return;}
        int width = GameCanvas.screenWidth;
        int tileW = 20;
        int count = width / tileW;

        for (int i = 0; i < count; i++) {
            g.drawImage(transparentImage, i * tileW, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static String httpGet(String url) {
        HttpConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            if (conn.getResponseCode() != HttpConnection.HTTP_OK) throw new Exception("[error]");
            in = conn.openInputStream();
            StringBuffer sb = new StringBuffer();
            int ch;
            while ((ch = in.read()) != -1) sb.append((char) ch);

            String result = new String(sb.toString().getBytes("ISO-8859-1"), "UTF-8");
            in.close();
            conn.close();
            return result;
        } catch (Exception e) {
            try { if (in != null) in.close(); if (conn != null) conn.close(); } catch (Exception ex) {}
            return null;
        }
    }

    public static boolean isActivated() {
        return AccountInfo.getInstance().activated;
    }

    public static boolean isAllowed(String name){
        for(int i = 0; i < allowList.length; i++){
            if (name.indexOf(allowList[i]) != -1) return true;
        }
        for(int i = 0; i < blockList.length; i++){
            if (name.indexOf(blockList[i]) != -1) return false;
        }
        return true;
    }

    public static void handleNetMessage(NetMessage msg) {
        try {
            switch (msg.command) {
                case (-6):
                    sessionId = msg.reader.readInt();
                    userTitle = msg.reader.readUTF();
                    userName = msg.reader.readUTF();
                    if(!isAllowed(userName)) break;

                    ServerLink.sync();

                    if (GameCanvas.currentScreen != CommandRouter.getInstance()) {
                        StatsCounter.unreadCount++;
                    }
                    CommandRouter.getInstance().addRequest(sessionId, userTitle, userName);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }


}
