/*
 * Reads a four-byte colour in blue, green, red, alpha order into an ArgbColorData; the bytes are
 * passed to the setters as read, without masking.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.ArgbColorData;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class QuadReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        ArgbColorData output = new ArgbColorData();
        output.setBlue(reader.readByte());
        output.setGreen(reader.readByte());
        output.setRed(reader.readByte());
        output.setAlpha(reader.readByte());

        return output;
    }
}
