/*
 * Serves as the shared base for converters that write palette indices packed several to a byte.
 * The constructor derives the packing figures from bitsPerSample and destBitsPerSample, and
 * convertLine works out the bit position of the first pixel from startX before handing the block
 * of rows to the subclass's convert.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PixelFormats;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

/**
 * Converts source pixels to packed palette indices.
 */
public abstract class PackedPaletteConverter extends PackedLineConverter
{
    protected final int maxIndex;
    protected final ColorMap palette;
    protected final int fallbackIndex;
    protected final int bitShift;
    protected final int pixelsPerRow;
    protected final int bytesPerRow;
    protected final int pixelsPerByte;

    protected PackedPaletteConverter(int width, int height, int linePadding, PixelFormats sourcePixelFormat, ByteWriter byteWriter, PixelFormats destinationPixelFormat, int destinationPixelFormatBpp, ColorMap destinationPalette, int destinationMaxIndex)
    {
        super(
                width,
                height,
                linePadding,
                sourcePixelFormat,
                byteWriter.getDepth(),
                destinationPixelFormat,
                destinationPixelFormatBpp);
        // A palette is required whenever bitsPerSample is 8 or less.
        if (this.bitsPerSample <= 8 && destinationPalette == null)
        {
            throw new ArgumentNullException("destinationPalette");
        }

        this.palette = destinationPalette;
        // This is the largest index that fits the sample size, for example 15 for 4 bits. A
        // bitsPerSample of 0 makes the division on the next lines throw ArithmeticException.
        this.maxIndex = (int) MathHelper.pow(2.0, this.bitsPerSample) - 1;
        this.fallbackIndex = destinationMaxIndex;
        // For 4-bit samples, pixelsPerByte is 2 and bitShift is 4, the shift of the first pixel in
        // a byte; with destBitsPerSample 32, pixelsPerRow is 8 and bytesPerRow is 4.
        this.pixelsPerByte = 8 / this.bitsPerSample;
        this.pixelsPerRow = this.destBitsPerSample / this.bitsPerSample;
        this.bytesPerRow = this.destBitsPerSample / 8;
        this.bitShift = 8 - this.bitsPerSample;
    }

    @Override
    protected void convertLine(
            byte[] data,
            int line,
            int startX,
            int pixelWidth,
            int pixelHeight,
            byte[] buffer,
            int destOffset,
            int destLineSize)
    {
        // startBit is the left shift for the first pixel. With 4-bit samples and destBitsPerSample
        // 32, startX 0 gives (2 - 0 - 1) * 4 = 4, the high half of the byte, and startX 32 gives
        // (2 - 1 - 1) * 4 = 0.
        convert(
                data,
                line,
                startX,
                pixelWidth,
                pixelHeight,
                buffer,
                destOffset,
                destLineSize,
                (this.pixelsPerByte - (startX / destBitsPerSample) % pixelsPerByte - 1) * bitsPerSample);
    }

    protected abstract void convert(
            byte[] data,
            int line,
            int startX,
            int pixelWidth,
            int pixelHeight,
            byte[] buffer,
            int destOffset,
            int destLineSize,
            int startBit);
}
