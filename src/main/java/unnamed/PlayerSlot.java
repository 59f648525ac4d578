/*
 * Plain record of a slot's id, level and cooldown.
 */
package unnamed;

public final class PlayerSlot {
    public int id;
    public int level;
    public int cooldown;
}
