/*
 * One shared record, filled from server messages, of the map's layers, current and target scroll,
 * a pending speech bubble, a layer index, flags and chat info.
 */
package unnamed;

public final class GameState {
    private static final GameState instance = new GameState();

    public MapLayer[] layers;
    public short scroll;
    public short targetScroll;
    public long scrollStart;
    public boolean bubblePending;
    public short bubbleId;
    public String bubbleText;
    public short bubbleDuration;
    public byte bubbleX;
    public byte bubbleY;
    public byte bubbleStyle;
    public byte layerIndex;
    public boolean paused;
    public boolean ready;
    public ChatInfo chatInfo;

    public static GameState getInstance() {
        return instance;
    }

    /**
     * keepLayers leaves the current array in place but still updates scroll. noTarget copies
     * scroll into targetScroll, and otherwise targetScroll keeps its old value. For example,
     * (layers, 5, false, false) after scroll 99 gives scroll 5 with target 99 unchanged. Every
     * call ends in a repaint.
     */
    public final void setLayers(MapLayer[] layers, short scroll, boolean keepLayers, boolean noTarget) {
        if (!keepLayers) {
            this.layers = layers;
        }
        this.scroll = scroll;
        if (noTarget) {
            targetScroll = scroll;
        }
        Screen.refresh();
    }
}
