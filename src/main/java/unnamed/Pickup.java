/*
 * A field object that can carry a speech bubble, which stays null until set.
 */
package unnamed;

public final class Pickup extends FieldObject {
    public SpeechBubble bubble;
}
