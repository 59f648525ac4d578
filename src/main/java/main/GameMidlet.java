/*
 * Starts the client on the first startApp call. That call builds the game canvas, installs the
 * message handler, starts the server link thread on the address in the "server" system property,
 * and starts the bot. pauseApp only tells the bot.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AutoPetBot;
import unnamed.GameCanvas;
import unnamed.MessageHandler;
import unnamed.ServerLink;

public final class GameMidlet extends MIDlet {
    private boolean started;

    protected final void startApp() {
        // startApp can run again after a pause, and this flag keeps the canvas, the link and the
        // bot from being created twice.
        if (started) return;
        started = true;
        new GameCanvas(Display.getDisplay(this));
        // The handler has to exist before the link starts, because the link's receive loop passes
        // every command it does not handle to MessageHandler.instance.
        MessageHandler.instance = new MessageHandler();
        new ServerLink(System.getProperty("server")).start();
        AutoPetBot.getInstance().start();
    }

    protected final void pauseApp() {
        AutoPetBot.onPause();
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
