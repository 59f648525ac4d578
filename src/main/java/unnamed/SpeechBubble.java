/*
 * Immutable bubble made of a duration, a text and a style byte; a Pickup can hold one.
 */
package unnamed;

public final class SpeechBubble {
    public final int duration;
    public final String text;
    public final byte style;

    public SpeechBubble(int duration, String text, byte style) {
        this.duration = duration;
        this.text = text;
        this.style = style;
    }
}
