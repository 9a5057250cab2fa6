/*
 * Provides the shared clipping and sizing logic for converters that turn rows of packed source
 * pixels into another pixel format. The constructor fixes a frame rectangle and the source and
 * destination bits per pixel, checks the given line sizes against them and precomputes byte
 * bounds. convert intersects that frame with a requested rectangle and moves the source offset to
 * the first row and byte of the intersection. It then sizes each output row with countSpanBytes,
 * checks that the output has room and hands the per-pixel work to a subclass's convertLine. Two
 * static helpers pad color tables and build checked index maps for indexed formats.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.IntColorMap;
import com.belvovio.parser.internal.c.a.p.internal.indexed.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.indexed.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public abstract class TrueTypePackedLineConverter {
    public final int destDepth;
    public final int destWidth;
    public final int sourceLineSize;
    public final int destLineSize;
    public final int bitsPerSample;
    public final int lineBits;
    public final int lastBitIndex;
    public final int firstByteIndex;
    public final int lastByteIndex;
    public final int destBitsPerSample;
    public final ColorType2 destFormat;
    public final ColorType2 sourceFormat;
    /**
     * Holds the frame rectangle; the constructor fills it by copying from the argument rather than
     * keeping the caller's object.
     */
    public final ByteWriter frameSize = new ByteWriter();
    private final int lastSourceByte;
    public final int lastDestByte;

    protected TrueTypePackedLineConverter(int destinationRowCount, int destinationLineSize, int lineSize, ColorType2 destinationFormat, ByteWriter frameSize, ColorType2 sourceFormat, int destLineSize) {
        this.destDepth = destinationRowCount;
        this.destWidth = destinationLineSize;
        this.sourceLineSize = lineSize;
        this.destFormat = destinationFormat;
        frameSize.copyTo(this.frameSize);
        this.destLineSize = destLineSize;
        this.sourceFormat = sourceFormat;
        this.bitsPerSample = sourceFormat.getBitsPerPixel();
        // These are bit positions of the frame's left edge and of its last bit at source depth.
        // For example, left 3 and right 10 at 4 bits per pixel give bits 12 and 39, which are
        // bytes 1 and 4, so a line needs 4 bytes.
        this.lineBits = this.frameSize.getLeft() * this.bitsPerSample;
        this.lastBitIndex = (this.frameSize.getRight() * this.bitsPerSample) - 1;
        this.firstByteIndex = this.lineBits / 8;
        this.lastByteIndex = this.lastBitIndex / 8;
        // the byte length required for the line
        int lengthToFitLineInBytes = this.lastByteIndex - this.firstByteIndex + 1;
        if (destLineSize < lengthToFitLineInBytes) {
            throw new ArgumentException4("destinationLineSize", StringHelper.concat(new String[]{"Expected at least ", IntParser.toString(lengthToFitLineInBytes), " bytes for the line size, otherwise the destination data does not fit."}));
        }

        this.destBitsPerSample = destinationFormat.getBitsPerPixel();
        // Rounds up to whole bytes: 12 bits per pixel times 5 gives 60 bits, and (60 + 7) / 8 is 8
        // bytes.
        int requiredDataSizeInBytes = (this.destBitsPerSample * this.destDepth + 7) / 8;
        if (lineSize < requiredDataSizeInBytes) {
            throw new ArgumentException4("lineSize", StringHelper.concat(new String[]{"Expected at least ", IntParser.toString(requiredDataSizeInBytes), " bytes for the line size, otherwise the source data does not fit."}));
        }

        // Both last-byte indices are read only by countSpanBytes, to recognise a span that reaches
        // the end of a line.
        this.lastDestByte = (destinationRowCount * this.bitsPerSample - 1) / 8;
        this.lastSourceByte = (this.frameSize.getRight() * this.destBitsPerSample - 1) / 8;
    }

    public int convert(ByteWriter destinationBounds, byte[] sourceData, int sourceOffset, byte[] destinationData, int destinationOffset) {
        if (sourceData == null) {
            throw new ArgumentNullException2("data");
        }

        // Rejects an offset at or past the end, where no bytes are left, and a negative offset,
        // where more bytes would be left than the array holds.
        if (sourceData.length - sourceOffset <= 0 || sourceData.length - sourceOffset > sourceData.length) {
            throw new ArgumentException4("dataOffset", "Incorrect data offset.");
        }

        if (destinationData == null) {
            throw new ArgumentNullException2("outputData");
        }

        // Unlike the source check, an offset equal to the length passes here; the room check below
        // then fails unless nothing needs writing.
        if (destinationData.length - destinationOffset < 0 || destinationData.length - destinationOffset > destinationData.length) {
            throw new ArgumentException4("outputDataOffset", "Incorrect output data offset.");
        }

        int bytesWritten = 0;
        // Only the part of the requested rectangle inside the frame is converted; an empty
        // intersection skips conversion and returns 0.
        ByteWriter rectInSource = ByteWriter.intersect(this.frameSize.deepClone(), destinationBounds.deepClone()).deepClone();
        int width = rectInSource.getWidth();
        int height = rectInSource.getHeight();
        int left = rectInSource.getLeft();
        int sourceLeft = destinationBounds.getLeft();

        if (width > 0 && height > 0) {
            int startAtBitofFullSize = left * this.destBitsPerSample;
            int top = rectInSource.getTop();
            int sourceTop = destinationBounds.getTop();
            int firstByteIndex1 = startAtBitofFullSize / 8;
            int firstByteIndex2 = (sourceLeft * this.destBitsPerSample) / 8;
            // Moves down by the rows between the rectangle's top and the intersection's top, and
            // right by the byte gap between their left edges at destination depth. For example,
            // tops 1 and 3, lefts 2 and 4, 8 bits and a line size of 100 give an offset of 202.
            sourceOffset += (top - sourceTop) * this.sourceLineSize + (firstByteIndex1 - firstByteIndex2);
            int bytesPerRow = this.countSpanBytes(startAtBitofFullSize, width, height);
            bytesWritten = bytesPerRow * height;
            // Output space is checked before convertLine runs, so a call that throws here has
            // written nothing.
            if (destinationData.length - destinationOffset >= bytesWritten) {
                this.convertLine(sourceData, sourceOffset, startAtBitofFullSize, width, height, destinationData, destinationOffset, bytesPerRow);
                return bytesWritten;
            }

            String message = StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{TypeHelper.asString(bytesWritten), TypeHelper.asString(destinationData.length - destinationOffset)});
            throw new ArgumentException4("outputData", message);
        }

        return bytesWritten;
    }

    protected static ColorMap expandTable(ColorMap table, int bitsPerSampleV1) {
        // This is the number of entries a table needs to cover every value of the sample width,
        // for example 16 for 4 bits.
        int fullBitsPerSample = (int) MathHelper.pow(2.0, bitsPerSampleV1);
        int length = table.getLength();
        if (length >= fullBitsPerSample) {
            return table;
        }

        // A shorter table is copied into the front of a new full-size array, so the missing
        // entries are left as zero.
        int[] buffer = new int[fullBitsPerSample];
        int[] tableData = table.getEntries();
        System.arraycopy(tableData, 0, buffer, 0, tableData.length);
        return new IntColorMap(buffer);
    }

    protected static byte[] buildIndexMap(DxfValueList indexedConverter, ColorType2 indexedColorFormat, ColorType2 destinationColorFormat, int indexMapLength, int destinationColorMapLength) {
        if (indexedConverter == null) {
            throw new ArgumentNullException2("indexedConverter");
        }

        byte[] indexMap = new byte[indexMapLength];
        indexedConverter.convert(indexMap, indexedColorFormat, destinationColorFormat);
        // After the converter fills the map, each entry is read as an unsigned byte and checked
        // against the destination table size; the first index out of range raises an exception.
        for (int sourceIndex = 0; sourceIndex < indexMapLength; ++sourceIndex) {
            int value = indexMap[sourceIndex] & 255;
            if (value >= destinationColorMapLength) {
                throw new ArgumentException4("indexedConverter", StringHelper.concat(new String[]{"The converted value at map index ", IntParser.toString(sourceIndex), " is not valid since it goes out of destination entries range."}));
            }
        }

        return indexMap;
    }

    /**
     * convert calls this only after checking for bytesPerRow times height free bytes, and srcIndex
     * already points at the first byte of the clipped rectangle.
     */
    protected abstract void convertLine(byte[] srcData, int srcIndex, int startBitOfFullSize, int width, int height, byte[] destBuffer, int destIndex, int bytesPerRow);

    protected int countSpanBytes(int startBitOfFullSize, int width, int height) {
        // Turns the start position in destination bits back into a pixel index and then into
        // source bits; this is exact because convert passes a multiple of the destination depth.
        int startAtBitOfSourceSize = startBitOfFullSize / this.destBitsPerSample * this.bitsPerSample;
        int firstByteIndex1 = startAtBitOfSourceSize / 8;
        int lastByteIndex1 = (startAtBitOfSourceSize + width * this.bitsPerSample - 1) / 8;
        // For example, a 4-bit source at pixel 3 with width 5 covers bits 12 to 31, which are
        // bytes 1 to 3, so a row takes 3 bytes.
        int bytesPerRow = lastByteIndex1 - firstByteIndex1 + 1;
        // A span that covers a whole line over several rows uses the full destination line size as
        // its stride instead of the packed byte count.
        if (firstByteIndex1 == 0 && lastByteIndex1 == this.lastDestByte && height > 1) {
            bytesPerRow = this.destLineSize;
        } else {
            // countPerSample is the integer ratio of destination to source depth. Take an 8-bit
            // destination over a 4-bit source, pixel 3, width 4: the last byte is (24 + 32 - 1) /
            // 8 = 6, and 6 % 2 = 0 is below 1. So unless 6 equals lastSourceByte, the row's 3
            // bytes become 2.
            int countPerSample = this.destBitsPerSample / this.bitsPerSample;
            if (countPerSample > 1) {
                int lastByteIndex2 = (startBitOfFullSize + width * this.destBitsPerSample - 1) / 8;
                if (lastByteIndex2 % countPerSample < countPerSample - 1 && lastByteIndex2 != this.lastSourceByte) {
                    --bytesPerRow;
                }
            }
        }

        return bytesPerRow;
    }
}
