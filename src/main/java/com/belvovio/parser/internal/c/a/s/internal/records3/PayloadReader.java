/*
 * Reads an optional color and then, if enough of the given size is left, an image data block sized
 * to whatever remains.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.layout2.ResourcePair;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

class PayloadReader {
    private final int flags;
    private final int size;

    public PayloadReader(int flags, int size) {
        this.flags = flags;
        this.size = size;
    }

    public final ResourcePair read(StreamReader2 reader) {
        long start = reader.getStream().getPosition();
        ResourcePair pair = new ResourcePair();
        if ((this.flags & 2) > 0) {
            pair.setFirst(ColorParser.read(reader));
        }

        // Bytes left after the color. Example: size 100 with a 16-byte color leaves 84, which is
        // over 24, so image data of 84 bytes is read. At 24 or fewer, nothing more is read.
        int remaining = this.size - (int) (reader.getStream().getPosition() - start);
        if (remaining > 24) {
            pair.setSecond((new ImageDataReader(null, remaining, remaining)).readImageData(reader));
        }

        return pair;
    }
}
