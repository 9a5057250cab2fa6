/*
 * Helpers for scanning and formatting HTTP header text. A lookup table marks which ASCII
 * characters may appear in a token, and two scanners measure runs of token characters or linear
 * whitespace from a given index so a caller can step through a header value. Both scanners return
 * a length, not an index, and return 0 when the start index is at or past the end. Dates are
 * written with the "r" pattern under the invariant culture and read back by handing the listed
 * patterns to the date parser.
 */
package com.belvovio.parser.internal.c.a.p.internal.l42l;

import com.belvovio.parser.internal.c.a.p.internal.l66h.Preconditions;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.globalization.Pcl6PdfComposer;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawDataSettings2;

public class HttpHeaderUtils {

    /**
     * Built once when the class loads and indexed by character code 0 to 127.
     */
    private static final boolean[] tokenChars = createTokenTable();
    private static final String[] dateFormats = new String[] {
            "ddd, d MMM yyyy H:m:s 'GMT'",      // RFC 1123 (r)
            "ddd, d MMM yyyy H:m:s",            // RFC 1123, no gmt
            "d MMM yyyy H:m:s 'GMT'",           // RFC 1123, no weekday
            "d MMM yyyy H:m:s",                 // RFC 1123, no weekday, no gmt
            "ddd, d MMM yy H:m:s 'GMT'",        // RFC 1123, no century
            "ddd, d MMM yy H:m:s",              // RFC 1123, no century, no gmt
            "d MMM yy H:m:s 'GMT'",             // RFC 1123, no weekday, no century
            "d MMM yy H:m:s",                   // RFC 1123, no weekday, no century, no gmt
            "dddd, d'-'MMM'-'yy H:m:s 'GMT'",   // RFC 850
            "dddd, d'-'MMM'-'yy H:m:s",         // RFC 850 no gmt
            "ddd MMM d H:m:s yyyy",             // ANSI C's asctime() format
            "ddd, d MMM yyyy H:m:s zzz",        // RFC 1123
            "ddd, d MMM yyyy H:m:s",            // RFC 1123
            "d MMM yyyy H:m:s zzz",             // RFC 1123, no weekday
            "d MMM yyyy H:m:s"                  // RFC 1123, no weekday
    };

    private static boolean[] createTokenTable() {
        // Control characters, space and 0x7f stay false; every code from 0x21 to 0x7e starts true,
        // and the separators below are then cleared.
        boolean[] tokens = new boolean[128];
        for (int i = 0x21; i < 0x7f; i++) {
            tokens[i] = true;
        }

        tokens[0x28] = false;   // (
        tokens[0x29] = false;   // )
        tokens[0x3c] = false;   // <
        tokens[0x3e] = false;   // >
        tokens[0x40] = false;   // @
        tokens[0x2c] = false;   // ,
        tokens[0x3b] = false;   // ;
        tokens[0x3a] = false;   // :
        tokens[0x5c] = false;   // \
        tokens[0x22] = false;   // "
        tokens[0x2f] = false;   // /
        tokens[0x5b] = false;   // [
        tokens[0x5d] = false;   // ]
        tokens[0x3f] = false;   // ?
        tokens[0x3d] = false;   // =
        tokens[0x7b] = false;   // {
        tokens[0x7d] = false;   // }
        return tokens;
    }

    public static boolean isTokenChar(char value) {
        // Codes above 0x7f would fall outside the 128-entry table, so they are rejected before the
        // lookup; 0x7f itself is looked up and found false.
        if (value > 0x7f) {
            return false;
        }

        return tokenChars[value];
    }

    public static int tokenLength(String input, int startIndex) {
        // A null input fails this check before any scanning.
        Preconditions.check(input != null);

        if (startIndex >= input.length()) {
            return 0;
        }

        // Example: "abc;d" from index 0 stops at ';' and returns 3; if every remaining character
        // is a token character, the remaining length is returned.
        for (int i = startIndex; i < input.length(); i++) {
            if (!isTokenChar(input.charAt(i))) {
                return i - startIndex;
            }
        }

        return input.length() - startIndex;
    }

    public static int skipWhitespace(String input, int startIndex) {
        Preconditions.check(input != null);

        if (startIndex >= input.length()) {
            return 0;
        }

        int i = startIndex;
        while (i < input.length()) {
            char c = input.charAt(i);
            if (c == (char) 0x20 || c == (char) 0x09) {
                i++;
            } else if (c == (char) 0x0d && i + 2 < input.length() && input.charAt(i + 1) == (char) 0x0a) {
                c = input.charAt(i + 2);
                // If next line starts with LWS, continue scanning using i as the index. Otherwise we're done.
                if (c == (char) 0x20 || c == (char) 0x09) {
                    i += 3;
                } else {
                    break;
                }
            } else {
                break;
            }
        }

        return i - startIndex;
    }

    public static String toRfc1123String(RawDataSettings2 value) {
        return value.getFormatter().format("r", Culture.getInvariant());
    }

    public static boolean tryParseDate(String value, RawDataSettings2[] result) {
        // The result array and the pattern list go straight to RawDataSettings2.tryParse, and its
        // success flag is returned unchanged.
        if (RawDataSettings2.tryParse(value, dateFormats, Pcl6PdfComposer.currentSectionHolder(), 71, result)) {
            return true;
        }

        return false;
    }

}
