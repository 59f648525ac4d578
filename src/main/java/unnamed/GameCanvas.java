/*
 * Draws the game screen and routes its soft-key commands. paint clears to white, lets the bot draw
 * its bar and overlay, shows the last notice for two seconds after showMessage, and shows the
 * unread request count at the top right. Menu asks the bot for MenuItem entries, shows them as a
 * list, and on a pick runs that item's action and goes back to the canvas. Requests zeroes the
 * unread count and shows the request list. currentScreen always mirrors the last Displayable
 * passed to Display.setCurrent.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * The game screen: the bot's overlay, the notice bar and the unread request count.
 */
public final class GameCanvas extends Canvas implements CommandListener {
    /**
     * Set in the constructor; Screen.refresh and resetScreen dereference it, so the canvas must be
     * built before either is called.
     */
    public static GameCanvas instance;
    public static int screenWidth;
    public static Displayable currentScreen;
    /**
     * Empty until showMessage sets it; paint draws it only while the bot's lastShowTime is within
     * 2000 ms.
     */
    static String message = "";

    final Command menu = new Command("Menu", Command.SCREEN, 1);
    final Command requests = new Command("Requests", Command.SCREEN, 2);
    private final Command back = new Command("Back", Command.BACK, 1);
    private final Display display;
    List menuList;
    private Vector menuItems;

    public GameCanvas(Display display) {
        // Published first so that Screen.refresh and resetScreen, reached from the link thread,
        // already see this canvas.
        instance = this;
        this.display = display;
        screenWidth = getWidth();
        // The view width is shared through Screen.unit; the pickup job places an object at half of
        // it.
        Screen.unit = screenWidth;
        addCommand(menu);
        addCommand(requests);
        setCommandListener(this);
        // The request list gets the same Back command and this listener, so Back there lands in
        // commandAction and returns to the canvas.
        CommandRouter.getInstance().addCommand(back);
        CommandRouter.getInstance().setCommandListener(this);
        show(this);
    }

    public static void showMessage(String s) {
        message = s;
        // The timestamp is kept on the bot class, so paint and the bot measure the same two-second
        // window.
        AutoPetBot.lastShowTime = System.currentTimeMillis();
        Screen.refresh();
    }

    public static void resetScreen() {
        instance.show(instance);
    }

    private void show(Displayable d) {
        currentScreen = d;
        display.setCurrent(d);
    }

    protected final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        AutoPetBot.drawTransparentBar(g);
        AutoPetBot.getInstance().paint(g);
        // The window is inclusive, so at exactly 2000 ms the notice still shows. job12 moves
        // lastShowTime back by 2100 ms to get past it.
        if (System.currentTimeMillis() - AutoPetBot.lastShowTime <= 2000) {
            g.drawString(message, 2, 2, Graphics.TOP | Graphics.LEFT);
            repaint(); // until the bar is gone
        }
        // A count of zero or below draws nothing.
        if (StatsCounter.unreadCount > 0) {
            g.drawString(String.valueOf(StatsCounter.unreadCount), getWidth() - 2, 2, Graphics.TOP | Graphics.RIGHT);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == back) {
            resetScreen();
        } else if (c == requests) {
            StatsCounter.unreadCount = 0;
            show(CommandRouter.getInstance());
        } else if (c == menu) {
            // Items are rebuilt on every Menu press, so list positions line up with menuItems
            // indexes when a selection comes back.
            menuItems = new Vector();
            AutoPetBot.addMenuItems(menuItems);
            menuList = new List("Menu", List.IMPLICIT);
            for (int i = 0; i < menuItems.size(); i++) {
                menuList.append(((MenuItem) menuItems.elementAt(i)).caption, null);
            }
            menuList.addCommand(back);
            menuList.setCommandListener(this);
            show(menuList);
        } else if (d == menuList) {
            MenuItem item = (MenuItem) menuItems.elementAt(menuList.getSelectedIndex());
            // The caption is passed so the action can append it to its log line.
            item.action.perform(item.caption);
            resetScreen();
        }
    }
}
