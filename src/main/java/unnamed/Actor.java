/*
 * Base type with a numeric kind and a horizontal position x, which field objects inherit.
 */
package unnamed;

public class Actor {
    public int kind;
    public int x;
}
