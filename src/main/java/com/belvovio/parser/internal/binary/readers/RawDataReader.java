/*
 * Wraps every byte from the current position to the end of the stream as compressed image data.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.CompressedImageData;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class RawDataReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        CompressedImageData output = new CompressedImageData();
        // For example, a stream of length 100 at position 36 yields 64 bytes and leaves the stream
        // at its end.
        long init = reader.getStream().getPosition();
        // the rest of the stream is the image
        output.setImageBytes(reader.readBytes((int) (reader.getStream().getLength() - init)));

        return output;
    }
}
