/*
 * Parses a GIF-structured segment into a GifImage2: the screen descriptor and optional global
 * palette come first, then blocks are read until the stream ends or an unknown byte appears. Each
 * block is read by a handler that GifBlockFactory picks from the base stream, with the global
 * palette passed along. Bytes no handler claims are accepted only as 0x21 extensions, whose data
 * sub-blocks are gathered whole. The first GifFrame found is passed to the image separately,
 * together with whether the very last byte was the 0x3B trailer.
 */
package com.belvovio.parser.internal.jpeg2;

import com.belvovio.parser.internal.c.a.i.internal.geometry.GifBlockOwner;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LoadOptions2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.StreamSegment;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.gifblocks.GifExtension;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.gifblocks.GifFrame;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.decoding.ColorPalette2;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.decoding.ImageDecoder;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.gif3.GifBlock;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.gif3.GifBlockFactory;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.gif3.GifBlockReader;
import com.belvovio.parser.internal.gif3.GifImage2;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.gif3.MarkerHandler;
import com.belvovio.parser.internal.gif3.ScreenDescriptor;
import com.belvovio.parser.internal.shaded.graphics.imaging.system.collections.Generic.List;

public class JpegSegmentParser implements ImageDecoder {
    @Override
    public GifBlockOwner parse(StreamSegment segment, LoadOptions2 options) {
        ScreenDescriptor gifScreenDescriptor = ScreenDescriptor.read(segment, false);
        ColorPalette2 colorMap = null;
        if (gifScreenDescriptor.hasColorTable())
            colorMap = GifBlockReader.readPalette(segment, gifScreenDescriptor.getColorTableSize());

        List<GifBlock> blocks = new List<>();
        boolean hasGifTrailer = false;
        GifFrame firstFrame = null;

        while (segment.getPosition() < segment.getLength()) {
            // The final byte is consumed and checked for the trailer; the continue then ends the
            // loop because the position has reached the length.
            if (segment.getPosition() == segment.getLength() - 1) {
                hasGifTrailer = segment.readByte() == 0x3B;
                continue;
            }

            MarkerHandler markerFactory = GifBlockFactory.getHandler(segment.getBaseStream());

            if (markerFactory != null) {
                GifBlock block = markerFactory.readBlock(segment, colorMap);

                // Only the first frame is kept here; every block, frames included, still goes into
                // the list in stream order.
                if (TypeUtils.is(block, GifFrame.class) && firstFrame == null) {
                    firstFrame = TypeUtils.as(block, GifFrame.class);
                }

                blocks.addItem(block);
            } else {
                // Without a handler, two bytes are read as introducer and label; a short read or
                // any introducer other than 0x21 stops parsing and keeps the blocks read so far.
                byte[] marker = new byte[2];
                if (segment.read(marker) != marker.length)
                    break;

                if (TypeUtils.toInt(marker[0], 6) == TypeUtils.toInt((byte) 0x21, 6)) { // Extensions marker
                    byte[] allData = GifBlockReader.readDataBlocks(segment);

                    GifExtension gifExtension = new GifExtension(marker[1], allData);

                    blocks.addItem(gifExtension);
                } else break;
            }
        }

        return new GifImage2(
                gifScreenDescriptor,
                blocks.toArray(new GifBlock[0]),
                colorMap,
                hasGifTrailer,
                firstFrame
        );
    }
}
