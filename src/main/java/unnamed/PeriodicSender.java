package unnamed;

import khuongmaxspeed.BackgroundThread;

/**
 * The running flag is static, so every instance shares it and one sender's state governs all.
 */
final class PeriodicSender implements Runnable, Job {
	
	private static boolean running = false;
	private final boolean enabled;
	
	public PeriodicSender(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final void startIfEnabled() {
		if (!enabled) {
			// Clearing the shared flag also ends the loop of any sender already started.
			running = false;
			return;
		}
		if (running) {
			return;
		}
		new BackgroundThread(this).start();
	}
	
	public final void run() {
		running = true;
		
		String[] lines;
		String chatLines = Storage.loadString(Config.settings[0][0].toLowerCase());
		if (chatLines != null && chatLines.length() > 0) {
			// The separator is the two characters slash and n, not a line break; saved lines take
			// precedence over Config.settings[0][5].
			lines = Utils.split(chatLines, "/n");
		} else {
			lines = Utils.split(Config.settings[0][5], "/n");
		}
		int index = 0;
		
		// Sends the next line once a minute, skipping while paused
		while (running) {
			if (!ChatPause.paused) {
				if (index >= lines.length) {
					index = 0;
				}
				ChatManager.getInstance().sendChat(lines[index]);
				index++;
			}
			// 15 * 4000 = 60000 ms, one minute per cycle.
			Utils.sleep(15 * 4000);
		}
	}
	
}
