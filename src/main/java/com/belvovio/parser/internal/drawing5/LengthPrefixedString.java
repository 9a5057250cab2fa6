/*
 * Reads a string stored as an int length followed by null-terminated text, where the length counts
 * the terminator.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.FormatException;
import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.strings.NullTerminatedStringReader;

class LengthPrefixedString {
    private final int length;
    private final String text;

    private LengthPrefixedString(StreamReader2 reader) {
        length = reader.readInt();
        if (length == 0) {
            text = "";
        } else {
            text = NullTerminatedStringReader.read(reader);
            // For example, length 6 requires five characters plus the terminator, and any mismatch
            // throws FormatException. Length zero reads nothing more and yields an empty string.
            if (text.length() + 1 != length)
                throw new FormatException();
        }
    }

    public final String getText() {
        return text;
    }

    public static LengthPrefixedString read(StreamReader2 reader) {
        return new LengthPrefixedString(reader);
    }
}
