/*
 * Orders strings without regard to letter case, through one shared instance that serves as both a
 * raw Comparator and a Comparator<String>. The comparison walks both strings in step. ASCII
 * letters are folded by arithmetic, and other characters go through upper-case and then lower-case
 * conversion. It returns the first difference found, or else the difference in lengths.
 */
package com.belvovio.parser.internal.c.a.s.internal.comparison;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.conversion.CharCaseConverter;

import java.util.Comparator;

public class CaseInsensitiveComparer implements Comparator {
    public static final java.util.Comparator<String> INSTANCE = new CaseInsensitiveComparer();

    private CaseInsensitiveComparer() {

    }

    /**
     * Compares two strings ignoring case (includes Unicode comparison).
     */
    public final int compareIgnoreCase(String a, String b) {
        // Strings that StringHelper reports as equal short-circuit to 0 before the null checks
        // run.
        if (StringHelper.equals(a, b)) {
            return 0;
        }
        // A null sorts before any non-null string, and a non-null string sorts after a null.
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }

        String s = a, s2 = b;
        int length1 = s.length();
        int length2 = s2.length();
        int n2 = 0;

        for (int n = 0; n < length1 && n2 < length2; n++, n2++) {
            char char1 = s.charAt(n);
            char char2 = s2.charAt(n2);

            // The OR of both chars is at most 127 only when both are ASCII, so this fast path
            // never sees non-ASCII input.
            if ((char1 | char2) <= 127) {
                if (char1 >= 'a' && char1 <= 'z') {
                    // Subtracting ' ' (32) maps 'a'..'z' onto 'A'..'Z'. For example, 'b' (98)
                    // becomes 'B' (66).
                    char1 -= ' ';
                }
                if (char2 >= 'a' && char2 <= 'z') {
                    char2 -= ' ';
                }
                if (char1 != char2) {
                    return char1 - char2;
                }
            } else {
                // A non-ASCII pair counts as equal if it matches after upper-casing. Failing that,
                // it counts as equal if the upper-cased chars match after lower-casing.
                if (char1 != char2) {
                    char1 = CharCaseConverter.toUpper(char1);
                    char2 = CharCaseConverter.toUpper(char2);
                    if (char1 != char2) {
                        char1 = CharCaseConverter.toLower(char1);
                        char2 = CharCaseConverter.toLower(char2);
                        if (char1 != char2) {
                            return char1 - char2;
                        }
                    }
                }
            }
        }

        // When one string is a case-insensitive prefix of the other, the shorter sorts first. For
        // example, "ab" against "ABC" gives 2 - 3 = -1.
        return length1 - length2;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareIgnoreCase((String) o1, (String) o2);
    }
}
