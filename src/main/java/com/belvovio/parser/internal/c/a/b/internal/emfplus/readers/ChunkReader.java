/*
 * Builds a Link from an int level followed by an image from ImageReader2; both reads consume the
 * same reader, so their order matters.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Link;
import com.belvovio.parser.internal.io.streams.ContextReader;

class ChunkReader {

    public static Link readChunk(ContextReader reader) {
        Link chunk = new Link();
        chunk.setLevel(reader.readInt());
        chunk.setTarget(ImageReader2.readImage(reader));

        return chunk;
    }
}
