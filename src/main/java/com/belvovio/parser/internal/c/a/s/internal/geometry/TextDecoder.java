/*
 * Turns bytes into a string either through a Charset or through a lookup table indexed by byte
 * value, and the charset wins when one was given. The byte width is stored for callers and
 * defaults to 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Text decoders. It's implemented for support symbol tables whis simple 1 byte
 * encoded.
 *
 */
public class TextDecoder {

    Charset charset = null;

    char[] charTable = null;

    int byteWidth = 1;

    public TextDecoder(Charset charset) throws ParseException2 {
        this.charset = charset;
    }

    public TextDecoder(char[] charTable) throws ParseException2 {
        this.charTable = charTable;
    }

    public String decode(byte[] data) {
        if (charset != null) {
            return charset.decode(ByteBuffer.wrap(data, 0, data.length)).toString();
        } else {
            char[] res = new char[data.length];
            for (int i = 0; i < data.length; ++i) {
                // Masking with 0xFF turns the signed byte into an index from 0 to 255, so the
                // table needs 256 entries; byte -1 reads charTable[255].
                res[i] = charTable[0xFF & data[i]];
            }
            return new String(res);
        }
    }

    public int getByteWidth() {
        return byteWidth;
    }

    public void setByteWidth(int value) {
        byteWidth = value;
    }
}
