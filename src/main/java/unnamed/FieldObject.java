/*
 * An Actor subclass that adds nothing, used as the base of objects placed on the field.
 */
package unnamed;

public class FieldObject extends Actor {
}
