/*
 * Reads a GIF image descriptor, the block starting with 0x2C, together with its optional local
 * palette and its image data. isSupported checks only the first byte. createImage parses the
 * 10-byte descriptor and reads the local palette when it is flagged. It then walks the LZW data
 * sub-blocks without decoding them and records where they start; the GifFrameImage and GifContext
 * it builds keep the stream and that offset. The stream must be back at the descriptor start
 * before createImage is called.
 */
package com.belvovio.parser.internal.gif.block;

import com.belvovio.parser.internal.imaging.format.codec.internal.gif.ImageLoader;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifUtils;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifFrameImage;
import com.belvovio.parser.internal.imaging.format.codec.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette2;
import com.belvovio.parser.internal.imaging.format.codec.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.gif.GifContext;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.exceptions.LimitException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class GifImageDescriptorBlock extends GifBlock {

    @Override
    public boolean isSupported(OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        // Only one byte is consumed here, unlike the two-byte probes of the extension blocks.
        final int leadingByte = streamContainer.readByte();
        return leadingByte == 44;
    }

    @Override
    public ImageLoader createImage(OffsetStream streamContainer, IndexedPalette gitPalette) {
        // Offset 0 holds the separator; left, top, width and height follow as unsigned 16-bit
        // values, and the packed flags sit at offset 9.
        byte[] descriptorBlock = GifUtils.readBytes(streamContainer, 10);
        if (TypeUtils.castToInt32(descriptorBlock[0], 6) != 44) {
            throw new LimitException("Extension label is unexpected for image descriptor block.");
        }

        int left = BitConverter2.toUInt16(descriptorBlock, 1);
        int top = BitConverter2.toUInt16(descriptorBlock, 3);
        int width = BitConverter2.toUInt16(descriptorBlock, 5);
        int height = BitConverter2.toUInt16(descriptorBlock, 7);
        byte packedFields = descriptorBlock[9];

        IndexedPalette localPalette = null;

        // Bit 7 marks a local palette whose size is encoded in the lowest three bits.
        if ((TypeUtils.castToInt32(packedFields, 6) & 0x80) != 0) {
            // The entry count doubles with each step of the low bits: 0 gives 2, 3 gives 16 and 7
            // gives 256.
            localPalette = GifUtils.readPalette(streamContainer, 2 << (TypeUtils.castToInt32(packedFields, 6) & 7));
        }

        // The code size byte comes directly before the data, so startPosition below points at the
        // first sub-block length byte.
        byte lzwCodeSize = TypeUtils.castToByte(streamContainer.readByte(), 9);

        long streamLength = streamContainer.getLength();
        long startPosition = streamContainer.getPosition();
        long currentPosition = startPosition;
        // Starting at 1 makes the loop run at least once; a length byte of 0, the terminator, ends
        // it.
        byte subBlockDataLenght = 1;

        // Skip the image data sub-blocks up to the terminator or the end of the stream.
        while (TypeUtils.castToInt32(subBlockDataLenght, 6) != 0) {
            int oneByte = streamContainer.readByte();
            if (oneByte < 0) {
                break;
            }

            long dataPosition = currentPosition + 1L;
            subBlockDataLenght = TypeUtils.castToByte(oneByte, 9);
            // This clamps the sub-block to the end of the stream. E.g. with currentPosition 100,
            // length 5 and stream length 1000, dataPosition is 101 and available is min(106, 1000)
            // - 101 = 5, so 5 bytes are skipped and currentPosition becomes 106. With stream
            // length 103, available is 2, the 2 bytes are skipped and the loop stops.
            long availableLength = MathUtil.min(dataPosition + TypeUtils.castToInt64(subBlockDataLenght, 6), streamLength) - dataPosition;
            if (TypeUtils.castToInt32(subBlockDataLenght, 6) != availableLength) {
                streamContainer.seek(availableLength, 1);
                break;
            }

            streamContainer.seek(TypeUtils.castToInt64(subBlockDataLenght, 6), 1);
            currentPosition = dataPosition + TypeUtils.castToInt64(subBlockDataLenght, 6);
        }

        // The frame gets the stream and startPosition rather than decoded pixels. It also gets the
        // interlace flag 0x40 and a palette picked by GifContext.selectPalette from the local
        // palette and the passed-in one.
        GifFrameImage imageFrame = new GifFrameImage(
                streamContainer,
                startPosition,
                (TypeUtils.castToInt32(packedFields, 6) & 0x40) != 0,
                new ColorPalette2(GifContext.selectPalette(localPalette, gitPalette).getEntries()),
                width,
                height,
                TypeUtils.castToInt32(lzwCodeSize, 6));

        // The context keeps the local palette itself, which stays null when bit 7 is clear, along
        // with the sort flag 0x20 and the interlace flag 0x40.
        GifContext imageLoader = new GifContext(
                imageFrame,
                left,
                top,
                width,
                height,
                localPalette,
                ((TypeUtils.castToInt32(packedFields, 6) & 0x20) > 0),
                ((TypeUtils.castToInt32(packedFields, 6) & 0x40) > 0),
                lzwCodeSize);
        imageLoader.attachStream(streamContainer);

        return imageLoader;
    }
}
