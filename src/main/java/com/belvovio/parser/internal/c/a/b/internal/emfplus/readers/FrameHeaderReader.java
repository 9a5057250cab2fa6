/*
 * Reads a Link2 whose leading int limits how far the following path may advance the stream,
 * rejecting the record when PathReader goes past that limit.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException;
import com.belvovio.parser.internal.drawing.model.Link2;
import com.belvovio.parser.internal.io.streams.ContextReader;

class FrameHeaderReader {

    public static Link2 readFrameHeader(ContextReader reader) {
        Link2 frame = new Link2();
        frame.setIndex(reader.readInt());
        long position = reader.getStream().getPosition();
        frame.setTarget(PathReader.readPath(reader));
        // The position is taken after the int, so only the path counts; an index of 20 with a path
        // that advanced the stream by 24 throws UnsupportedMetafileException.
        if ((int) (reader.getStream().getPosition() - position) > frame.getIndex()) {
            throw new UnsupportedMetafileException("Stream position is out of object bounds.");
        }

        return frame;
    }
}
