/*
 * Plain record of a player's numeric id and name.
 */
package unnamed;

public final class Player {
    public int id;
    public String name;
}
