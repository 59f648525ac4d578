/*
 * Holds the shared string table and view width; refresh repaints the canvas.
 */
package unnamed;

public final class Screen {
    public static StringTable strings;
    public static int unit; // view width, px

    public static void refresh() {
        GameCanvas.instance.repaint();
    }
}
