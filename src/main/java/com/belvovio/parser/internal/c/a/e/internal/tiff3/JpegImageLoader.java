/*
 * Parses a GIF-structured stream: a screen descriptor, an optional global palette, then a run of
 * blocks until the data ends or an unrecognized block stops it. A block that has a known reader is
 * decoded against the global palette, and other blocks are read as raw extensions. Everything is
 * returned as one GifBlockContainer, together with the first image frame and whether the final
 * byte was the trailer.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff3;

import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorSettings;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelSource;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.gif2.GifBlockContainer;
import com.belvovio.parser.internal.gif2.GifBlockDetector;
import com.belvovio.parser.internal.gif2.GifBlockNode;
import com.belvovio.parser.internal.imaging.core.engine.internal.gif.GifBlockReader;
import com.belvovio.parser.internal.gif2.GifScreenDescriptor;
import com.belvovio.parser.internal.gif2.GifStreamHelper;
import com.belvovio.parser.internal.gif.internal.block.GifDataExtension;
import com.belvovio.parser.internal.gif.internal.block.GifImageFrame;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.imaging.core.engine.system.collections.generic.List;

public class JpegImageLoader {
    public PixelSource readImage(StreamSlice source, ColorSettings colorSettings) {
        GifScreenDescriptor gifScreenDescriptorRead = GifScreenDescriptor.read(source, false);
        HuffmanTable huffmanTableReadPalette = null;
        // Without a global palette, the palette stays null and is still passed to every block
        // reader and to the container.
        if (gifScreenDescriptorRead.hasGlobalPalette()) {
            huffmanTableReadPalette = GifStreamHelper.readPalette(source, gifScreenDescriptorRead.getPaletteSize());
        }
        List list = new List<>();
        boolean zHasTrailer = false;
        GifImageFrame gifImageFrame = null;
        while (source.getPosition() < source.getLength()) {
            if (source.getPosition() == source.getLength() - 1L) {
                // the last byte is expected to be the trailer ';'
                zHasTrailer = source.readByte() == 59;
                // Reading the last byte moves the position to the length, so this continue ends
                // the loop.
                continue;
            }
            // A null reader means no known block type matched, and the bytes are handled as a raw
            // extension below.
            GifBlockReader gifBlockReaderReadBlock = GifBlockDetector.readBlock(source.getBaseStream());
            if (gifBlockReaderReadBlock != null) {
                GifBlockNode blockNode = gifBlockReaderReadBlock.read(source, huffmanTableReadPalette);
                // Only the first image frame becomes the container's main frame; later frames are
                // still added to the block list.
                if (TypeHelper.isInstance(blockNode, GifImageFrame.class) && gifImageFrame == null) {
                    gifImageFrame = TypeHelper.cast(blockNode, GifImageFrame.class);
                }
                list.addItem(blockNode);
                continue;
            }
            byte[] dataBytes = new byte[2];
            // an unknown block must be an extension introduced by '!'
            if (source.read(dataBytes) != 2 || TypeHelper.toUnsigned(Byte.valueOf(dataBytes[0]), 6)
                    != TypeHelper.toUnsigned(Byte.valueOf((byte) 33), 6)) {
                // A short read or an introducer other than 33 stops parsing here, and the trailer
                // flag then stays false.
                break;
            }
            byte[] extensionData = GifStreamHelper.readDataBlocks(source);
            // The second byte is stored as the extension's type byte, with the data that
            // readDataBlocks returns.
            list.addItem(new GifDataExtension(dataBytes[1], extensionData));
        }
        return new GifBlockContainer(gifScreenDescriptorRead, (GifBlockNode[]) list.toArray(new GifBlockNode[0]), huffmanTableReadPalette, zHasTrailer, gifImageFrame);
    }
}
