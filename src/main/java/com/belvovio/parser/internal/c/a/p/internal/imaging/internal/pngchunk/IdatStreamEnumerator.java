/*
 * Presents a run of consecutive PNG IDAT chunks as a sequence of input streams, one per chunk,
 * each limited to that chunk's data length. The constructor consumes the first chunk's length and
 * type. Each later hasMoreElements call skips the previous chunk's CRC and reads the next header.
 * It therefore relies on the shared stream sitting just after the previous chunk's data, so each
 * returned stream should be read to its end before asking for more.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pngchunk;

import com.sun.imageio.plugins.common.InputStreamAdapter;
import com.sun.imageio.plugins.common.SubImageInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.imageio.stream.ImageInputStream;

class IdatStreamEnumerator implements Enumeration {

    /**
     * Lets the first hasMoreElements call report true without reading, because the constructor has
     * already consumed the first header.
     */
    boolean firstChunk = true;
    ImageInputStream stream;
    int chunkLength;

    public IdatStreamEnumerator(ImageInputStream stream) throws IOException {
        this.stream = stream;
        chunkLength = stream.readInt();
        stream.readInt(); // skip chunk type
    }

    public InputStream openChunkStream() {
        try {
            firstChunk = false;
            SubImageInputStream subStream = new SubImageInputStream(stream, chunkLength);
            return new InputStreamAdapter(subStream);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean hasMoreElements() {
        if (firstChunk) {
            return true;
        }

        try {

            stream.readInt(); // skip CRC

            // The length is stored before the type is checked, so when the next chunk is not IDAT
            // the stream is left just past that chunk's type field.
            chunkLength = stream.readInt();

            // 1229209940 is the "IDAT" chunk type
            if (stream.readInt() != 1229209940) {
                return false;
            }

            return true;

        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Object nextElement() {
        return openChunkStream();
    }
}
