/*
 * Parses a Digest challenge header into its realm, opaque, nonce, algorithm and qop values. parse
 * walks the string with one shared position: readParam reads a name up to '=' through readToken,
 * then a quoted or bare value. skipWhitespace leaves the position on the next non-blank character.
 * Names outside PARAM_NAMES are skipped, a repeated known name fails the parse, and realm and
 * nonce must both be present.
 */
package com.belvovio.parser.internal.c.a.b.internal.http;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class DigestChallenge {
    private String header;
    private int length;
    private int position;
    /**
     * The index of each name is the slot its value takes in paramValues, which the getters read by
     * fixed number.
     */
    static String[] PARAM_NAMES = {"realm", "opaque", "nonce", "algorithm", "qop"};
    private String[] paramValues = new String[PARAM_NAMES.length];

    public DigestChallenge(String header2) {
        header = StringUtils.trim(header2);
    }

    public String getRealm() {
        return paramValues[0];
    }

    public String getOpaque() {
        return paramValues[1];
    }

    public String getNonce() {
        return paramValues[2];
    }

    public String getAlgorithm() {
        return paramValues[3];
    }

    public String getQop() {
        return paramValues[4];
    }

    public boolean parse() {
        if (!StringUtils.startsWith(StringUtils.toLower(header), "digest ")) {
            return false;
        }
        // Starts on the blank after the six letters of digest. Tracing Digest realm="a",
        // nonce="b": realm reads a and leaves the position at 17, already past the comma. nonce
        // then reads b, and the position ends at 28, beyond length 27.
        position = 6;
        length = header.length();
        while (position < length) {
            String name = null;
            String value = null;
            String[] p1 = {name};
            String[] p2 = {value};
            boolean f = !readParam(p1, p2);
            name = p1[0];
            value = p2[0];
            if (f) {
                return false;
            }
            skipWhitespace();
            if (position < length && header.charAt(position) == ',') {
                position++;
            }
            int ordinal = ArrayUtils.indexOf(PARAM_NAMES, name);
            if (ordinal != -1) {
                if (paramValues[ordinal] != null) {
                    return false;
                }
                paramValues[ordinal] = value;
            }
        }
        if (getRealm() == null || getNonce() == null) {
            return false;
        }
        return true;
    }

    private void skipWhitespace() {
        char ch = ' ';
        // ch starts as a blank, so the loop reads at least one character whenever position is
        // below length.
        while (position < length && (ch == ' ' || ch == 9 || ch == 13 || ch == 10)) {
            String str = header;
            int i = position;
            position = i + 1;
            ch = str.charAt(i);
        }
        // Steps back onto the first non-blank character read. If the end is reached on a blank,
        // position stays on that last blank.
        position--;
    }

    private String readToken() {
        skipWhitespace();
        int tokenStart = position;
        while (position < length && header.charAt(position) != '=') {
            position++;
        }
        return StringUtils.toLower(StringUtils.trim(StringUtils.substring(header, tokenStart, position - tokenStart)));
    }

    private boolean readParam(String[] name, String[] value) {
        String str = null;
        value[0] = null;
        name[0] = str;
        name[0] = readToken();
        if (position >= length) {
            return false;
        }
        skipWhitespace();
        // At least one character must follow the '=', so a name whose '=' is the last character
        // fails.
        if (position + 1 >= length || header.charAt(position) != '=') {
            return false;
        }
        position++;
        skipWhitespace();
        if (position + 1 >= length) {
            return false;
        }
        boolean isQuoted = false;
        if (header.charAt(position) == '\"') {
            position++;
            isQuoted = true;
        }
        int valueStart = position;
        if (!isQuoted) {
            char charAt = header.charAt(position);
            while (true) {
                char ch = charAt;
                // A bare value ends at a comma, a blank or the end of the header. position
                // advances inside the condition, and only when the current character is not a
                // delimiter.
                if (ch == ',' || ch == ' ' || ch == 9 || ch == 13 || ch == 10 || (position = position + 1) >= length) {
                    break;
                }
                charAt = header.charAt(position);
            }
            if (position >= length && valueStart == position) {
                return false;
            }
        } else {
            // position becomes the index of the closing quote. Without a closing quote the parse
            // fails.
            position = StringUtils.indexOfFrom(header, '\"', position);
            if (position == -1) {
                return false;
            }
        }
        value[0] = StringUtils.substring(header, valueStart, position - valueStart);
        // Skip the closing quote as well for quoted values
        position += isQuoted ? 2 : 1;
        return true;
    }
}
