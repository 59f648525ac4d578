/*
 * Splits a string on a literal separator and keeps the empty pieces, including a trailing one.
 */
package unnamed;

import java.util.Vector;

public final class StringUtil {
    public static String[] split(String s, String sep) {
        Vector pieces = new Vector();
        int start = 0;
        int end;
        // The separator must be non-empty. indexOf with "" returns start again, so start would
        // never move.
        while ((end = s.indexOf(sep, start)) != -1) {
            pieces.addElement(s.substring(start, end));
            start = end + sep.length();
        }
        // The tail after the last separator is always added, so "a;" gives "a" and "".
        pieces.addElement(s.substring(start));
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }
}
