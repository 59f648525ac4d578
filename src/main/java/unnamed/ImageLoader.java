/*
 * Builds images from byte arrays and passes them to a background task. This happens only on
 * screens 14 to 16, and only when the current account and server match the stored licensed pair. A
 * request id of -1 completes at once with 0. Every other case logs a message.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import khuongmaxspeed.BackgroundThread;

import main.GameMidlet;

public final class ImageLoader {
	
	private static Image[] images;
	
	public static int index = 0;
	public static boolean active = true;
	public static boolean busy = false;
	
	public static void loadImages(ImageRequest target, byte[][] datas) {
		try {
			if (target.requestId == -1) {
				target.complete(0);
				return;
			}
			
			if (GameScreen.currentId == 14 || GameScreen.currentId == 15 || GameScreen.currentId == 16) {
				if (GameMidlet.instance.account.equals(GameMidlet.instance.licensedAccount) && GameMidlet.instance.server.equals(GameMidlet.instance.licensedServer)) {
					// A fresh array replaces the previous batch on each successful load.
					images = new Image[datas.length];
					for (int i = 0; i < datas.length; i++) {
						byte[] data = datas[i];
						images[i] = Image.createImage(data, 0, data.length);
					}
					new BackgroundThread(new ImageTask(target, images)).start();
					return;
				}
			}
			
			AutoPetBot.logMessage(TextCodec.toText(
				TextCodec.decode("QuG6oW4gY+G6p24ga8OtY2ggaG/huqF0IEF1dG8gRmlzaGluZyB24bubaSBjw7ogcGjDoXA6IE9OIEZJU0ggdGFpa2hvYW4gZ+G7rWkgODY4NSAoMSB0aMOhbmcpLiBIb+G6t2MgZ+G7rWkgNTAwMFZORCB2w6BvIHTDoGkga2hv4bqjbiBNT01PIDA4ODY3ODg4ODUgduG7m2kgbuG7mWkgZHVuZzogZmlzaCB0YWlraG9hbg==")));
			
		} catch (Exception e) {
			// A failed image decode ends up here, so the target is left uncompleted.
			e.printStackTrace();
		}
	}
	
}
