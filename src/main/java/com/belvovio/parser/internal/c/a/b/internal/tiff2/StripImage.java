package com.belvovio.parser.internal.c.a.b.internal.tiff2;

import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.core.StringHelper;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.imaging.ByteArrayUtils;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.ValueException;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.tiffio.TiffReader;

public abstract class StripImage extends TiffColorConverter {

    /**
     * Initializes a new instance of the {@link StripImage} class.
     *
     * @param options     The {@link TiffOptions2} options.
     * @param rowsPerStrip The rows per strip.
     * @param bpp         The bits per pixel.
     */
    protected StripImage(TiffOptions2 options, int rowsPerStrip, int bpp) {
        super(options, rowsPerStrip, bpp);


        // Relies on the superclass constructor having filled the strip arrays.
        if (stripOffsets == null || stripByteCounts == null) {
            throw new ErrorCodeException("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }


        if (stripOffsets.length != stripByteCounts.length) {
            throw new ErrorCodeException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }
    }

    /**
     * Decodes the strip.
     *
     * @param reader         The {@link TiffReader} reader.
     * @param rect           The {@link Rectangle2} rectangle.
     * @param processPixel The process pixel argument.
     */
    public abstract void decodeStrip(TiffReader reader, Rectangle2 rect, IntArrayCallback processPixel);

    /**
     * Checks the memory limit.
     *
     * @param amount The amount of memory.
     */
    public void checkMemoryLimit(long amount) {
        // Any amount above the memory limit results in a count of 2 or more and is rejected. An
        // amount equal to the limit passes.
        long mempoolCount = ByteArrayUtils.divideCeil(amount, getOptions().getMemoryLimit());

        if (mempoolCount > 1) {
            throw new ValueException(StringHelper.format(
                    "The required amount of memory {0} exceeds memory allocation limit {1} for TIFF reader",
                    new Object[]{Long.valueOf(amount), Integer.valueOf(getOptions().getMemoryLimit())}), mempoolCount);
        }
    }
}
