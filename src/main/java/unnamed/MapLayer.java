/*
 * Plain record of one map layer: flags, id, kind, two shorts, and arrays of x and y points.
 */
package unnamed;

public final class MapLayer {
    public int flags;
    public byte id;
    public byte kind;
    public short param;
    public short extra;
    public short[] xPoints;
    public short[] yPoints;
}
