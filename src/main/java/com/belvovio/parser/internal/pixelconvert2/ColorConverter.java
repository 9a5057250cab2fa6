/*
 * Base for converters that translate a rectangle of pixels from one colour model's byte layout to
 * another's. A caller runs initialize first, which stores line sizes, palettes and the clipping
 * area, checks both line sizes and runs the onInitialize hook; the convert overloads throw until
 * then. Each convert call clips the requested rectangle to the stored area and turns the clip into
 * a source byte offset and a destination line stride. It passes these to the subclass's
 * convertLine, either directly or through convertPlanar for one array per channel.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.core.engine.internal.geometry.Rectangle;
import com.belvovio.parser.internal.callbacks.BlockTransform;
import com.belvovio.parser.internal.callbacks.ByteBlockProcessor;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public abstract class ColorConverter {
    /**
     * Clipping rectangle filled from convertArea by initialize; every convert call intersects its
     * request with it.
     */
    public Rectangle area = new Rectangle();
    public int width;
    public int height;
    public int sourceX;
    public ColorModel2 sourceColorSpace;
    public int sourceLineSize;
    public int bitsPerSourcePixel;
    public PathData sourcePalette;
    public ColorModel2 destColorSpace;
    public int destLineSize;
    public int bitsPerDestPixel;
    public PathData destPalette;
    /**
     * Destination pixels per byte; integer division makes it 0 for formats wider than 8 bits.
     */
    public int pixelsPerByte;
    /**
     * firstBit through lastByte place the area's left and right edges in destination bits and
     * bytes of a full line.
     */
    public int firstBit;
    public int firstByte;
    public int lastBit;
    public int lastByte;
    /**
     * Last byte of a full-width destination line.
     */
    public int lastDestByte;
    public ByteBlockProcessor indexedConverter;
    public int depth;
    public BlockTransform colorMap;
    private int lastSourceByte;
    /**
     * Set only at the end of initialize; both convert overloads throw while it is false.
     */
    private boolean initialized;
    protected Object context;

    public final void initialize(int width, int sourceX, int sourceLineSize, PathData sourcePalette, ColorModel2 sourceColorSpace, Rectangle convertArea, PathData destPalette, ColorModel2 destColorSpace, int destLineSize, int height, ByteBlockProcessor indexedConverter, BlockTransform colorMap, int depth, Object context) {
        int requiredLineSize;
        this.width = width;
        this.sourceX = sourceX;
        this.sourceLineSize = sourceLineSize;
        this.sourceColorSpace = sourceColorSpace;
        convertArea.copyTo(this.area);
        this.destLineSize = destLineSize;
        this.destColorSpace = destColorSpace;
        this.bitsPerDestPixel = this.destColorSpace.getBitsPerPixel();
        // With 24 destination bits per pixel and an area from 2 to 5, the edges fall at bits 48
        // and 119, which are bytes 6 and 14, so at least 9 bytes per line are required.
        this.firstBit = this.area.getLeft() * this.bitsPerDestPixel;
        this.lastBit = (this.area.getRight() * this.bitsPerDestPixel) - 1;
        this.firstByte = this.firstBit / 8;
        this.lastByte = this.lastBit / 8;
        int requiredDestLineSize = (this.lastByte - this.firstByte) + 1;
        this.context = context;
        if (destLineSize < requiredDestLineSize) {
            String shortExplanation = StringUtils.concat(new String[]{"Expected at least ", IntFormatter.format(requiredDestLineSize), " bytes for the line size, otherwise the destination data does not fit."});
            throw new ArgumentOutOfRangeException2("destinationLineSize", shortExplanation);
        }
        this.bitsPerSourcePixel = this.sourceColorSpace.getBitsPerPixel();
        // Rounds up to whole bytes: 10 pixels of 1 bit need 2 bytes.
        requiredLineSize = ((this.bitsPerSourcePixel * this.width) + 7) / 8;
        if (sourceLineSize < requiredLineSize) {
            String shortExplanation2 = StringUtils.concat(new String[]{"Expected at least ", IntFormatter.format(requiredLineSize), " bytes for the line size, otherwise the source data does not fit."});
            throw new ArgumentOutOfRangeException2("lineSize", shortExplanation2);
        }
        this.lastDestByte = ((this.width * this.bitsPerDestPixel) - 1) / 8;
        this.lastSourceByte = ((this.area.getRight() * this.bitsPerSourcePixel) - 1) / 8;
        this.pixelsPerByte = 8 / this.bitsPerDestPixel;
        this.sourcePalette = sourcePalette;
        this.destPalette = destPalette;
        this.height = height;
        this.indexedConverter = indexedConverter;
        this.depth = depth;
        this.colorMap = colorMap;
        // The hook runs after every field is set but before initialized becomes true.
        onInitialize();
        this.initialized = true;
    }

    public final int convert(Rectangle sourceArea, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        if (!this.initialized) {
            throw new BaseXmpException("The color converter is not initialized.");
        }
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        // The first test rejects an offset at or past the end; the second rejects a negative
        // offset.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");
        }
        if (outputData == null) {
            throw new ArgumentNullException2("outputData");
        }
        // Unlike the source check, an offset equal to the length passes here and leaves zero free
        // bytes.
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");
        }
        int totalOutputSize = 0;
        Rectangle convertedArea = Rectangle.intersect(this.area.copy(), sourceArea.copy()).copy();
        int convertedWidth = convertedArea.getWidth();
        int convertedY = convertedArea.getHeight();
        int convertedX = convertedArea.getLeft();
        int y = sourceArea.getLeft();
        // An empty intersection writes nothing and returns 0.
        if (convertedWidth > 0 && convertedY > 0) {
            // bitOffset counts from pixel 0 of the full line, not from the source area's left
            // edge.
            int bitOffset = convertedX * this.bitsPerSourcePixel;
            int y1 = (convertedArea.getTop() - sourceArea.getTop()) * this.sourceLineSize;
            // The data is taken to start at sourceArea's top-left pixel. Take 24 bits per pixel,
            // sourceArea at left 10 and top 5, a clip at left 12 and top 7, and lines of 300
            // bytes: the offset is 36 - 30 + 600 = 606 past dataOffset.
            int sourceDataOffset = ((bitOffset / 8) - (y * this.bitsPerSourcePixel) / 8) + y1 + dataOffset;
            int lineOutputSize = computeByteSpan(bitOffset, convertedWidth, convertedY);
            totalOutputSize = convertedY * lineOutputSize;
            // The size check throws before any byte is written.
            if (outputData.length - outputDataOffset < totalOutputSize) {
                String longExplanation = StringUtils.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{Integer.valueOf(totalOutputSize), Integer.valueOf(outputData.length - outputDataOffset)});
                throw new ArgumentOutOfRangeException2("outputData", longExplanation);
            }
            convertLine(data, sourceDataOffset, bitOffset, convertedWidth, convertedY, outputData, outputDataOffset, lineOutputSize);
        }
        // The result is line count times stride, so it includes any line padding.
        return totalOutputSize;
    }

    public final int convert(Rectangle sourceArea, byte[][] data, int dataOffset, byte[] outputData, int outputDataOffset, int planeStride) {
        if (!this.initialized) {
            throw new BaseXmpException("The color converter is not initialized.");
        }
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");
        }
        if (outputData == null) {
            throw new ArgumentNullException2("outputData");
        }
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");
        }
        int totalOutputSize = 0;
        Rectangle convertedArea = Rectangle.intersect(this.area.copy(), sourceArea.copy()).copy();
        int convertedWidth = convertedArea.getWidth();
        int convertedY = convertedArea.getHeight();
        int convertedX = convertedArea.getLeft();
        int y = sourceArea.getLeft();
        if (convertedWidth > 0 && convertedY > 0) {
            int bitOffset = convertedX * this.bitsPerSourcePixel;
            int y1 = (convertedArea.getTop() - sourceArea.getTop()) * this.sourceLineSize;
            int sourceDataOffset = ((bitOffset / 8) - (y * this.bitsPerSourcePixel) / 8) + y1 + dataOffset;
            int lineOutputSize = computeByteSpan(bitOffset, convertedWidth, convertedY);
            totalOutputSize = convertedY * lineOutputSize;
            convertPlanar(convertedArea.copy(), data, sourceDataOffset, bitOffset, convertedWidth, convertedY, outputData, outputDataOffset, lineOutputSize, planeStride);
        }
        return totalOutputSize;
    }

    // Number of destination bytes one line of the converted area takes.
    protected final int computeByteSpan(int bitOffset, int pixelCount, int lineCount) {
        // Maps the starting pixel to its destination bit, then counts the bytes that pixelCount
        // destination pixels touch; 4 pixels of 8 bits from pixel 0 span bytes 0 to 3.
        int firstDestBit = ((bitOffset / this.bitsPerSourcePixel) * this.bitsPerDestPixel);
        int firstByte = firstDestBit / 8;
        int lastByte = ((firstDestBit + (pixelCount * this.bitsPerDestPixel)) - 1) / 8;
        int byteSpan = (lastByte - firstByte) + 1;
        // A multi-line run that covers a full destination line uses destLineSize, so each line
        // keeps its padding.
        if (firstByte == 0 && lastByte == this.lastDestByte && lineCount > 1) {
            byteSpan = this.destLineSize;
        } else {
            // The ratio exceeds 1 only when a source pixel has at least twice the destination's
            // bits.
            int sourcePixelsPerByte = this.bitsPerSourcePixel / this.bitsPerDestPixel;
            if (sourcePixelsPerByte > 1) {
                int sourceLastByte = ((bitOffset + (pixelCount * this.bitsPerSourcePixel)) - 1) / 8;
                // The span loses a byte when the source run ends before the last byte of its
                // ratio-sized group and short of lastSourceByte. With a ratio of 3, a run ending
                // at source byte 10 (10 % 3 = 1) loses one byte.
                if (sourceLastByte % sourcePixelsPerByte < sourcePixelsPerByte - 1 && sourceLastByte != this.lastSourceByte) {
                    byteSpan--;
                }
            }
        }
        return byteSpan;
    }

    protected void onInitialize() {
    }

    // Grows the palette to 2^bitsPerPixel entries when it is smaller.
    protected static PathData padPalette(PathData palette, int bitsPerPixel) {
        // 4 bits require 16 entries. Added entries are 0, and a palette that is already big enough
        // is returned as given.
        int requiredCount = TypeUtils.toInt(MathUtil.pow(2.0d, bitsPerPixel), 14);
        if (palette.getCount() < requiredCount) {
            int[] values = palette.getValues();
            int[] padded = new int[requiredCount];
            // The existing values go to the front, so their indices keep their meaning.
            System.arraycopy(values, 0, padded, 0, values.length);
            palette = new ColorPalette2(padded);
        }
        return palette;
    }

    protected final byte[] convertIndexed(ByteBlockProcessor indexedConverter, ColorModel2 sourceColorSpace, ColorModel2 destColorSpace, int mapSize, int entryCount) {
        byte[] map = new byte[mapSize];
        if (indexedConverter == null) {
            throw new ArgumentNullException2("indexedConverter");
        }
        indexedConverter.process(map, sourceColorSpace, destColorSpace);
        for (int i = 0; i < mapSize; i++) {
            // Bytes are read unsigned: with 16 entries, a map value of 0x12 (18) fails.
            if ((map[i] & 255) >= entryCount) {
                String reason = StringUtils.concat(new String[]{"The converted value at map index ", IntFormatter.format(i), " is not valid since it goes out of destination entries range."});
                throw new ArgumentOutOfRangeException2("indexedConverter", reason);
            }
        }
        return map;
    }

    /**
     * Implementations read lineCount lines from dataOffset, sourceLineSize apart, and write them
     * outputStride apart from outputOffset; bitOffset is the first pixel's bit position within a
     * full source line.
     */
    protected abstract void convertLine(byte[] data, int dataOffset, int bitOffset, int pixelsPerLine, int lineCount, byte[] outputData, int outputOffset, int outputStride);

    // Interleaves the planes into one buffer, then converts it line by line.
    protected void convertPlanar(Rectangle convertedArea, byte[][] planes, int dataOffset, int bitOffset, int pixelsPerLine, int lineCount, byte[] outputData, int outputOffset, int outputStride, int planeStride) {
        // Each plane supplies one byte per pixel, so a packed line holds channelCount bytes per
        // pixel: with four channels, pixel x lands at bytes 4x to 4x+3.
        int channelCount = this.sourceColorSpace.getChannelCount();
        // Packed lines are sourceLineSize apart, the same stride convertLine uses.
        byte[] packedData = new byte[this.sourceLineSize * lineCount];
        int planeOffset = dataOffset + (convertedArea.getTop() * planeStride);
        int targetOffset = 0;
        for (int y = 0; y < lineCount; y++) {
            int columnOffset = targetOffset;
            for (int x = 0; x < pixelsPerLine; x++) {
                for (int component = 0; component < channelCount; component++) {
                    packedData[columnOffset] = planes[component][planeOffset + x];
                    columnOffset++;
                }
            }
            planeOffset += planeStride;
            targetOffset += this.sourceLineSize;
        }
        convertLine(packedData, 0, bitOffset, pixelsPerLine, lineCount, outputData, outputOffset, outputStride);
    }
}
