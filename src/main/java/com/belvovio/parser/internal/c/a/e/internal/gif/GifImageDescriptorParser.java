/*
 * Reads a GIF image descriptor and sets up decoding of its frame. It parses the ten-byte header,
 * reads an optional local palette and the LZW code size, then walks the data sub-blocks only to
 * move past them, remembering where they start. A GifFrameDecoder is built over that start offset
 * with the local or global palette, and the resulting GifImageFrame reads its body from the same
 * slice.
 */
package com.belvovio.parser.internal.c.a.e.internal.gif;

import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.toByte;
import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.toInt;
import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.toLong;

import com.belvovio.parser.internal.gif.internal.block.GifImageFrame;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Palette2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.gif2.GifBlockNode;
import com.belvovio.parser.internal.gif2.GifFrameDecoder;
import com.belvovio.parser.internal.gif2.GifStreamHelper;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateException;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.BitConverter;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.exceptions.ArgumentNullException;

/**
 * This class represent the image descriptor parser.
 */
public class GifImageDescriptorParser extends GifExtensionParser {

    @Override
    public boolean canParse(StreamSlice streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // Consumes one byte, and parse expects the separator again at the current position.
        return (streamContainer.readByte() == 0x2C);
    }

    @Override
    public GifBlockNode parse(StreamSlice streamContainer, HuffmanTable globalPalette) {
        // Read image descriptor block header
        byte[] buffer = GifStreamHelper.readBytes(streamContainer, 10);

        // Check if current block is image block
        if (toInt(buffer[0], 6) != 0x2C) {
            throw new InflateException("Extension label is unexpected for image descriptor block.");
        }

        // Read image left position
        int imageLeft = BitConverter.toUInt16(buffer, 1);

        // Read image top position
        int imageTop = BitConverter.toUInt16(buffer, 3);

        // Read image width
        int imageWidth = BitConverter.toUInt16(buffer, 5);

        // Read image height
        int imageHeight = BitConverter.toUInt16(buffer, 7);

        // Read the local palette if its flag is set
        HuffmanTable localPalette = null;
        // Per the GIF format, bit 0x80 of this packed byte flags a local palette, 0x40 interlacing
        // and 0x20 sorting, and the low three bits give the palette size.
        byte imageSize = buffer[9];

        if ((toInt(imageSize, 6) & 0x80) != 0) {
            // 2 << n gives 2^(n+1) entries, e.g. low bits of 3 read a 16-entry palette and 7 reads
            // the maximum of 256.
            localPalette = GifStreamHelper.readPalette(streamContainer, 2 << (toInt(imageSize, 6) & 7));
        }

        // Read LZW minimum code size
        byte lzwSize = toByte(streamContainer.readByte(), 9);

        // Skip the image data sub-blocks
        long imageDataStartPos = streamContainer.getLength();
        // Tracks the stream position by arithmetic, one size byte plus its data per sub-block, so
        // it can be compared against the stream length.
        long imageDataOffset = streamContainer.getPosition();
        // Kept unchanged as the decoder's start while imageDataOffset advances through the
        // sub-blocks.
        long imageDataBlocksStart = imageDataOffset;

        byte dataSubBlocksCount;

        do {
            int blockSize = streamContainer.readByte();

            // A negative value marks the end of the stream, which ends the walk without a
            // terminator.
            if (blockSize < 0) {
                break;
            }
            imageDataOffset += 1;

            dataSubBlocksCount = toByte(blockSize, 9);
            // When wrap leaves offset + size unchanged, seekSize equals the size byte and the
            // whole sub-block fits; otherwise only seekSize is skipped and the walk stops.
            long seekSize = MathHelper.wrap(imageDataOffset + toLong(dataSubBlocksCount, 6), imageDataStartPos) - imageDataOffset;

            // Stop if the sub-block runs past the end of the stream
            if (toInt(dataSubBlocksCount, 6) != seekSize) {
                streamContainer.seek(seekSize, 1);
                break;
            }

            streamContainer.seek(toLong(dataSubBlocksCount, 6), 1);
            imageDataOffset += toLong(dataSubBlocksCount, 6);
        } while (toInt(dataSubBlocksCount, 6) != 0);

        // Initialize GIF decoding routines
        GifFrameDecoder codec = new GifFrameDecoder(
            streamContainer,
            imageDataBlocksStart,
            (toInt(imageSize, 6) & 0x40) != 0,
            new Palette2(GifImageFrame.resolvePalette(localPalette, globalPalette).getValues()),
            imageWidth,
            imageHeight,
            toInt(lzwSize, 6)
        );

        // Return GIF image descriptor block object
        GifImageFrame blockNode = new GifImageFrame(codec,
            imageLeft,
            imageTop,
            imageWidth,
            imageHeight,
            localPalette,
            (toInt(imageSize, 6) & 0x20) > 0,
            (toInt(imageSize, 6) & 0x40) > 0,
            lzwSize
        );

        // Read image data bytes
        blockNode.readBody(streamContainer);

        return blockNode;
    }
}
