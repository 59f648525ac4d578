/*
 * Holds one shared Vector of field objects; the tests add Pickup instances to it.
 */
package unnamed;

import java.util.Vector;

public final class Field {
    public static Vector objects = new Vector();
}
