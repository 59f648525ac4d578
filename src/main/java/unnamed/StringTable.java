/*
 * Parallel arrays of short ids and their texts, matched by index.
 */
package unnamed;

public final class StringTable {
    public final short[] ids;
    public final String[] texts;

    public StringTable(short[] ids, String[] texts) {
        this.ids = ids;
        this.texts = texts;
    }
}
