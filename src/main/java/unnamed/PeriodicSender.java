/*
 * Sends chat lines one at a time on a background thread, one per minute, until a disabled instance
 * clears the shared running flag. The lines come from storage under a settings key, or else from a
 * default setting, split on the literal "/n". Only one sender can start at a time, and a newer run
 * makes an older loop end.
 */
package unnamed;

import khuongmaxspeed.BackgroundThread;

final class PeriodicSender implements Runnable, Job {
	
	private static volatile boolean running = false;
	private static volatile int generation = 0;
	private final boolean enabled;
	
	public PeriodicSender(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final void startIfEnabled() {
		if (!enabled) {
			running = false;
			return;
		}
		synchronized (PeriodicSender.class) {
			if (running) {
				return;
			}
			running = true;
		}
		new BackgroundThread(this).start();
	}
	
	public final void run() {
		int myGeneration;
		// The newest sender takes over; one left sleeping from before a disable then ends.
		synchronized (PeriodicSender.class) {
			myGeneration = ++generation;
		}
		
		String[] lines;
		String chatLines = Storage.loadString(Config.settings[0][0].toLowerCase());
		if (chatLines != null && chatLines.length() > 0) {
			lines = Utils.split(chatLines, "/n");
		} else {
			lines = Utils.split(Config.settings[0][5], "/n");
		}
		int index = 0;
		
		// Sends the next line once a minute, skipping while paused
		while (running && myGeneration == generation) {
			if (!ChatPause.paused) {
				if (index >= lines.length) {
					index = 0;
				}
				ChatManager.getInstance().sendChat(lines[index]);
				index++;
			}
			// 15 * 4000 ms is 60 000 ms, which is one minute.
			Utils.sleep(15 * 4000);
		}
	}
	
}
