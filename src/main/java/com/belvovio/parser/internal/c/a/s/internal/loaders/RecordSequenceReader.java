/*
 * Reads a stream laid out as a header, an optional palette, a run of blocks and one final byte,
 * and gathers them into an ImageData. Each loop pass peeks the next byte and hands the stream to
 * the BlockReader registered for that byte, passing along the palette, which is null when there is
 * none. A byte with no registered reader is read as a two-byte extension header, and any other
 * content ends the walk early.
 */
package com.belvovio.parser.internal.c.a.s.internal.loaders;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Image;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Placeholder;
import com.belvovio.parser.internal.c.a.s.internal.buffers.SubStream;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.ApplicationExtension;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.GifFrame;
import com.belvovio.parser.internal.c.a.s.internal.gif.Block;
import com.belvovio.parser.internal.c.a.s.internal.gif.BlockHeader;
import com.belvovio.parser.internal.c.a.s.internal.gif.BlockRegistry;
import com.belvovio.parser.internal.c.a.s.internal.gif.BlockReader;
import com.belvovio.parser.internal.c.a.s.internal.gif.DataBlocks;
import com.belvovio.parser.internal.c.a.s.internal.gif.ImageData;
import com.belvovio.parser.internal.render.callbacks.IndexMap;

/**
 * Reads a sequential collection of GIF logical records — header, palette, frames, and trailer.
 */
public class RecordSequenceReader {

    /**
     * Reads all records from the stream, building a complete image data object.
     */
    public Image readRecords(SubStream stream, Placeholder placeholder) {
        // The header has to be parsed first, because it decides whether a palette follows and how
        // many entries the palette holds.
        BlockHeader header = BlockHeader.parse(stream, false);
        IndexMap palette = null;
        if (header.hasPalette()) {
            palette = DataBlocks.readPalette(stream, header.paletteSize());
        }

        List<Block> blocks = new List<Block>();
        GifFrame firstFrame = null;
        boolean hasTrailer = false;

        // The loop stops when the position reaches the length or at one of the two breaks below.
        // After a break the remaining bytes are ignored and hasTrailer stays false.
        while (stream.getPosition() < stream.getLength()) {
            // Only the very last byte is checked as the trailer. In a 10-byte stream this is the
            // byte at position 9, and reading it moves the position to 10, so the loop ends.
            if (stream.getPosition() == stream.getLength() - 1) {
                // 59 (';') is the trailer byte
                hasTrailer = stream.readByte() == 59;
                continue;
            }

            BlockReader reader = BlockRegistry.getReader(stream.peekByte());
            if (reader != null) {
                Block record = reader.readBlock(stream, palette);
                // Only the first GifFrame read is kept in firstFrame. Later frames are still added
                // to blocks, which keeps stream order.
                if (ObjectCasts.isInstanceOf(record, GifFrame.class)) {
                    if (firstFrame == null) {
                        firstFrame = ObjectCasts.castTo(record, GifFrame.class);
                    }
                }
                blocks.addItem(record);
                continue;
            }

            // Unknown extension — read first two bytes to get extension info
            byte[] extHeader = new byte[2];
            // A short read means the stream ended inside the two-byte header, so the walk stops
            // instead of building an extension from partial bytes.
            if (stream.read(extHeader) != 2) {
                break;
            }
            // 33 ('!') introduces an extension
            if (ObjectCasts.toInt32(extHeader[0], 6) == ObjectCasts.toInt32((byte) 33, 6)) {
                // The second header byte and the data read here go into an ApplicationExtension,
                // whatever that second byte holds.
                byte[] extData = DataBlocks.readApplicationData(stream);
                blocks.addItem(new ApplicationExtension(extHeader[1], extData));
            } else {
                // The first byte is not 33, so the walk stops here and everything from this point
                // on is dropped.
                break;
            }
        }

        // firstFrame is null when no GifFrame was read. palette is null when the header had none.
        return new ImageData(header, blocks.toArray(new Block[0]), palette, hasTrailer, firstFrame);
    }
}
