/*
 * Converts a byte range to one Base64 string up front and then hands it out in chunks of at most
 * 76 characters, moving a cursor forward on each call. encodeLines joins those chunks with a
 * delimiter the caller chooses and places it only between chunks, so none follows the last one.
 */
package com.belvovio.parser.internal.c.a.p.internal.xml;

import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class Base64Encoder {

    /**
     * 76 characters is the Base64 line length used by MIME.
     */
    private static final int LINE_LENGTH = 76;
    private final String encoded;
    /**
     * Index in encoded of the first character not yet returned; it starts at 0 and only grows.
     */
    private int position;

    public Base64Encoder(byte[] rawData, int offset, int length) {
        this.encoded = Convert2.toBase64String(rawData, offset, length);
    }

    public static String encodeLines(byte[] rawData, String lineDelimiter) {
        Base64Encoder encoder = new Base64Encoder(rawData, 0, rawData.length);
        TextBuilder2 output = new TextBuilder2();
        // The do-while runs once even for empty input, so it appends one empty line and no
        // delimiter.
        do {
            output.append(encoder.nextLine());
            if (encoder.isDone())
                break;
            output.append(lineDelimiter);
        } while (true);

        return output.toString();
    }

    public String nextLine() {
        // Example: a 100-character string yields 76 characters and then 24, after which isDone is
        // true.
        int count = MathHelper.min(LINE_LENGTH, encoded.length() - position);
        String line = StringHelper.substring(encoded, position, count);
        position += count;
        return line;
    }

    public boolean isDone() {
        return position >= encoded.length();
    }
}
