package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.shaded.lib.runtime.internal.indexed.ColorPalette2;
import com.belvovio.parser.internal.shaded.lib.runtime.internal.indexed.ImageSegment;
import com.belvovio.parser.internal.shaded.lib.runtime.internal.boxing.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.raster.IntArrayBuffer;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.shaded.lib.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.lib.runtime.system.exceptions.ArgumentOutOfRangeException;

/**
 * Base abstract class for a concrete pixel converter.
 */
public abstract class PixelConverter {
    public final int width;
    public final int originOffset;
    public final PixelFormat2 sourceFormat;
    public final int sourceLineSize;
    public final Rectangle2 palette = new Rectangle2();
    public final PixelFormat2 destFormat;
    public final int destLineSize;
    public final int destBitsPerPixel;
    public final int sourceBitsPerPixel;
    public final int lastByteIndex;
    public final int minBitIndex;
    public final int maxBitIndex;
    public final int minByteIndex;
    public final int maxByteIndex;
    private final int lastSourceByteIndex;

    /**
     * Constructs this pixel converter and initializes it with the given settings.
     *
     * @param width                 Source image width.
     * @param originOffset          Source image starting bit offset.
     * @param sourceDataLineSize    Source image data line size.
     * @param sourcePixelFormat     Source image pixel format.
     * @param sourcePalette         Source image bounds.
     * @param destinationPixelFormat    Destination pixel format.
     * @param destinationLineSize       Destination data line size.
     */
    protected PixelConverter(int width, int originOffset, int sourceDataLineSize, PixelFormat2 sourcePixelFormat, Rectangle2 sourcePalette, PixelFormat2 destinationPixelFormat, int destinationLineSize) {
        // The palette rectangle is copied into this instance's own Rectangle2, so later changes to
        // the caller's rectangle do not affect this converter.
        this.width = width;
        this.originOffset = originOffset;
        this.sourceLineSize = sourceDataLineSize;
        this.sourceFormat = sourcePixelFormat;
        sourcePalette.copyTo(this.palette);
        this.destLineSize = destinationLineSize;
        this.destFormat = destinationPixelFormat;
        this.destBitsPerPixel = destinationPixelFormat.getBitsPerPixel();
        // Destination byte span of one line: with left=2, right=10 and 4 bits per pixel, the bits
        // run 8..39, so bytes 1..4 give a minimum line size of 4.
        this.minBitIndex = this.palette.getLeft() * this.destBitsPerPixel;
        this.maxBitIndex = this.palette.getRight() * this.destBitsPerPixel - 1;
        this.minByteIndex = this.minBitIndex / 8;
        this.maxByteIndex = this.maxBitIndex / 8;
        int minDestLineSize = this.maxByteIndex - this.minByteIndex + 1;
        if (destinationLineSize < minDestLineSize) {
            throw new ArgumentOutOfRangeException("destinationLineSize", StringHelper.concat(new String[]{"Expected at least ", IntFormatter.toString(minDestLineSize), " bytes for the line size, otherwise the destination data does not fit."}));
        }
        this.sourceBitsPerPixel = this.sourceFormat.getBitsPerPixel();
        // The minimum source line size is rounded up to whole bytes, so 3 pixels at 4 bits need
        // (12 + 7) / 8 = 2 bytes.
        int minSourceLineSize = (this.sourceBitsPerPixel * this.width + 7) / 8;
        if (sourceDataLineSize < minSourceLineSize) {
            throw new ArgumentOutOfRangeException("lineSize", StringHelper.concat(new String[]{"Expected at least ", IntFormatter.toString(minSourceLineSize), " bytes for the line size, otherwise the source data does not fit."}));
        }
        // Index of the last destination byte of a full-width row; computeRowBytes compares against
        // it to detect whole-row conversion.
        this.lastByteIndex = (width * this.destBitsPerPixel - 1) / 8;
        // The source counterpart is measured to the palette's right edge; it lets computeRowBytes
        // avoid trimming the final byte of a row that ends exactly there.
        this.lastSourceByteIndex = (this.palette.getRight() * this.sourceBitsPerPixel - 1) / 8;
    }

    /**
     * Converts the given pixel data
     *
     * @param bounds            Rectangular area of source image to be converted.
     * @param data              Source data.
     * @param dataOffset        Source data offset, in bytes.
     * @param outputData        Output data.
     * @param outputDataOffset  Output data offset, in bytes.
     * @return                  Total number of bytes written into output data buffer.
     */
    public int convert(Rectangle2 bounds, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        if (data == null) {
            throw new ArgumentNullException("data");
        } else if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }
        if (outputData == null) {
            throw new ArgumentNullException("outputData");
        } else if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }

        int result = 0;
        // Only the overlap of the requested bounds and the palette rectangle is converted; an
        // empty overlap writes nothing and returns 0.
        Rectangle2 intersection = Rectangle2.intersect(this.palette.copy(), bounds.copy()).copy();
        int width = intersection.getWidth();
        int height = intersection.getHeight();
        int intersectionX = intersection.getLeft();
        int rectX = bounds.getLeft();
        if (width > 0 && height > 0) {
            int sourceBitOffset = intersectionX * sourceBitsPerPixel;
            int linesOffset = (intersection.getTop() - bounds.getTop()) * sourceLineSize;
            // The source start is relative to bounds: the offset of bounds' left edge is
            // subtracted, so dataOffset must point at the first byte of bounds in the source data.
            int sourceOffset = dataOffset + sourceBitOffset / 8 + linesOffset - (rectX * sourceBitsPerPixel / 8);
            int lineBytes = computeRowBytes(sourceBitOffset, width, height);
            // The returned size counts lineBytes for every row, so rows in the output are packed
            // with lineBytes as their stride.
            result = lineBytes * height;
            // The output capacity is checked before any row is converted, so an output buffer that
            // is too small leaves outputData untouched.
            if (outputData.length - outputDataOffset < result) {
                String errorMessage = StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{ElementCaster.cast(result), ElementCaster.cast(outputData.length - outputDataOffset)});
                throw new ArgumentOutOfRangeException("outputData", errorMessage);
            }
            convertRows(data, sourceOffset, sourceBitOffset, width, height, outputData, outputDataOffset, lineBytes);
        }
        return result;
    }

    /**
     * Expands the given {@link ColorPalette2} instance in order to have it's capacity not less
     * that the given value.
     *
     * @param colors     Color palette buffer to expad it's capacity.
     * @param bitsPerPixel  Bits per pixel characteristics which should affect the
     *                      minimum required capacity of color palette.
     * @return              Expanded instance of color palette, if it's capacity was less
     *                      than requested one, otherwise the same given palette instance.
     */
    protected static ColorPalette2 ensureCapacity(ColorPalette2 colors, int bitsPerPixel) {
        // A palette needs 2^bitsPerPixel entries; 8 bits per pixel require 256.
        int minPaletteCapacity = (int) FloatMath.pow(2.0, bitsPerPixel);
        if (colors.getLength() < minPaletteCapacity) {
            int[] oldValues = colors.getEntries();
            int[] values = new int[minPaletteCapacity];
            // The existing entries keep their indices and any new slots are zero.
            System.arraycopy(oldValues, 0, values, 0, oldValues.length);
            return new IntArrayBuffer(values);
        }
        return colors;
    }

    /**
     * Converts indexed image data via the given indexed converter.
     *
     * @param indexedConverter    {@link ImageSegment} instance to perform
     *                            indexed values conversion based on pixels formats characteristics.
     * @param srcFormat           Source pixel format.
     * @param dstFormat           Destination pixel format.
     * @param size                Size of data block been processed.
     * @param dstEntriesCount     Number of entries in the destination palette.
     * @return                    Converted color index data.
     */
    protected static byte[] convertIndexed(ImageSegment indexedConverter, PixelFormat2 srcFormat, PixelFormat2 dstFormat, int size, int dstEntriesCount) {
        if (indexedConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }
        byte[] result = new byte[size];
        indexedConverter.convert(result, srcFormat, dstFormat);
        // Every mapped index must fall inside the destination palette, otherwise it would address
        // a color that does not exist.
        for (int i = 0; i < result.length; i++) {
            if ((result[i] & 0xFF) >= dstEntriesCount) {
                throw new ArgumentOutOfRangeException("indexedConverter", StringHelper.concat(new String[]{"The converted value at map index ", IntFormatter.toString(i), " is not valid since it goes out of destination entries range."}));
            }
        }
        return result;
    }

    /**
     * Performs conversion of the every line by using concrete implementation.
     *
     * @param data              Source data.
     * @param dataOffset        Source data offset.
     * @param bitOffset         Bit offset from which row starts.
     * @param width             Width of rows to be converted.
     * @param height            Height of rows to be converted.
     * @param outputData        Output data.
     * @param outputDataOffset  Output data offset.
     * @param outputLineSize    Line size of the output buffer.
     */
    protected abstract void convertRows(byte[] data, int dataOffset, int bitOffset, int width, int height, byte[] outputData, int outputDataOffset, int outputLineSize);

    /**
     * Calculates required number of bytes to be used for the one row of image.
     *
     * @param sourceBitOffset   Bit offset from where row starts inside the source data.
     * @param width             Number of pixels per row.
     * @param height            Rows count.
     * @return                  Required number of bytes to be used for the one row of image.
     */
    protected int computeRowBytes(int sourceBitOffset, int width, int height) {
        // The source bit offset is turned into a pixel index and then into destination bits, which
        // makes the output byte range independent of the source bit depth.
        int destinationBitsNeeded = sourceBitOffset / sourceBitsPerPixel * destBitsPerPixel;
        int minByteIndex = destinationBitsNeeded / 8;
        int maxByteIndex = (destinationBitsNeeded + width * destBitsPerPixel - 1) / 8;
        int lineBytes = maxByteIndex - minByteIndex + 1;
        // A full-width block of several rows uses the destination line size, padding included, as
        // its stride; a single row or a partial row is packed tightly.
        if (minByteIndex == 0 && maxByteIndex == lastByteIndex && height > 1) {
            lineBytes = destLineSize;
        } else {
            int sampleSizeRatio = sourceBitsPerPixel / destBitsPerPixel;
            if (sampleSizeRatio > 1) {
                int lastSourceByteIndex = (sourceBitOffset + width * sourceBitsPerPixel - 1) / 8;
                // When a source pixel is larger than a destination pixel and the row stops partway
                // into a source byte group, one byte is dropped; this never applies to a row
                // ending at the palette's right edge.
                if (lastSourceByteIndex % sampleSizeRatio < sampleSizeRatio - 1 && lastSourceByteIndex != this.lastSourceByteIndex) {
                    --lineBytes;
                }
            }
        }
        return lineBytes;
    }
}
