/*
 * Parses a GIF image descriptor and moves the stream past its image data without decoding that
 * data. readBlock reads the 10-byte descriptor, reads a local color table when the packed byte
 * says one is present, and reads the LZW code size. It then walks the data sub-blocks only to find
 * their end. The data's start offset, the chosen palette, the interlace flag and the size go into
 * an ImageDataContainer. The returned ImageDescriptorBlock wraps that container together with the
 * stream.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.readers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ImageFormatException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.ImageDataContainer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions.ImageDescriptorBlock;

public class ImageDescriptorReader extends ExtensionReader {
    @Override
    public boolean canRead(ImageStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        return (streamContainer.readByte() == 44);
    }

    @Override
    public SegmentBlock readBlock(ImageStream streamContainer, ColorMapData globalColorMap) {
        // Layout: separator 44; left, top, width and height at offsets 1, 3, 5 and 7; and the
        // packed byte at offset 9.
        byte[] data = SegmentReader.readBytes(streamContainer, 10);

        byte value = data[0];
        if (value != 44) {
            throw new ImageFormatException("Extension label is unexpected for image descriptor block.");
        }

        int left = IntBytes.toInt(data, 1);
        int top = IntBytes.toInt(data, 3);
        int width = IntBytes.toInt(data, 5);
        int height = IntBytes.toInt(data, 7);

        byte packedFields = data[9];

        ColorMapData localColorMap = null;
        // Bit 7 marks a local color table, whose size is 2 << n for the low three bits n: n = 0
        // gives 2 colors and n = 7 gives 256.
        if ((packedFields & 128) != 0) {
            int bitsPerPixel = (int) packedFields & 0x07;
            int numberOfLocalColors = 2 << bitsPerPixel;
            localColorMap = SegmentReader.readColorMap(streamContainer, numberOfLocalColors);
        }

        byte lzwCodeSize = (byte) streamContainer.readByte();
        long endPos = streamContainer.getLength();
        // startPos is the first sub-block's size byte, just after the code size; the container
        // receives this offset.
        long startPos = streamContainer.getPosition();
        long dataPos = startPos;
        // The initial value of 1 only makes the loop run at least once; a size byte of 0 ends it.
        byte blockSize = 1;
        // Skip the image data sub-blocks up to the terminator or the end of the stream
        while (blockSize != 0) {
            int size = streamContainer.readByte();
            // A negative result from readByte stops the walk without seeking further.
            if(size < 0) {
                break;
            }
            blockSize = (byte) size;
            // The declared block is clamped to the stream length; if fewer bytes remain than
            // declared, the stream skips what is left and the walk stops. Example: length 100,
            // size byte at 90 and size 20 give nextPos 111 and realEndPos 100, so 9 bytes are
            // skipped instead of 20.
            long nextPos = dataPos + 1 + (blockSize & 0xFF);
            long realStartPos = dataPos + 1;
            long realEndPos = MathUtils.min(nextPos, endPos);
            if (TypeUtils.castToUnsigned(blockSize, 6) != realEndPos - realStartPos) {
                streamContainer.seek(realEndPos - realStartPos, 1);
                break;
            }
            streamContainer.seek(blockSize & 0xFF, 1);
            dataPos += 1 + (blockSize & 0xFF);
        }

        // The palette comes from the map that ImageDescriptorBlock.chooseColorMap returns, given
        // the local map (null when there is no local table) and the global one.
        ColorPalette2 colorTable = new ColorPalette2(ImageDescriptorBlock.chooseColorMap(localColorMap, globalColorMap).getColors());
        boolean interlaced = (packedFields & 64) != 0;
        ImageDataContainer container = new ImageDataContainer(streamContainer, startPos, interlaced, colorTable, width, height, (int) (lzwCodeSize & 0xFF));

        // Bit 6 (64) is the interlace flag, also given to the container above, and bit 5 (32) is
        // passed as a further flag. The code size goes in as the raw byte here but as an unsigned
        // int to the container.
        ImageDescriptorBlock imageDescriptor = new ImageDescriptorBlock(container, left, top, width, height, localColorMap, (packedFields & 32) > 0, (packedFields & 64) > 0, lzwCodeSize);
        imageDescriptor.setSource(streamContainer);

        return imageDescriptor;
    }

}
