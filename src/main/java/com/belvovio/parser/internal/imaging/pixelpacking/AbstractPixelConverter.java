package com.belvovio.parser.internal.imaging.pixelpacking;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormatInfo;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterConverterBase;
import com.belvovio.parser.internal.c.a.p.internal.pixelwriter.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;

/**
 * Represents pixel converter.
 */
public abstract class AbstractPixelConverter extends RasterConverterBase implements PixelWriter {
    protected AbstractPixelConverter(Bitmap3 idib, PixelFormatInfo format) {
        super(idib, format);
    }

    /**
     * Converts this instance to the image buffer.
     *
     * @param bypassConvertion if set to <c>true</c>, the pixel data is left empty.
     * @return Image buffer.
     */
    @Override
    public BitmapData2 toImage(boolean bypassConvertion) {
        this.validateFormat();
        // The buffer size is the row stride times the row count, and the arrays start zeroed,
        // which the bit packer relies on.
        byte[] bmpData = new byte[this.dctTransform * this.DxfValueList];

        if (!bypassConvertion) {
            // With matching formats the raw samples are copied directly; otherwise the pixels are
            // converted through ARGB values from getRGB.
            if (this.getSourceFormat() == this.getTargetFormat()) {
                this.copyRawBytes(bmpData);
            } else {
                int[] rowPixels = this.getSourceImage().
                        getRGB(this.startX, this.multiScan, this.options, this.DxfValueList, null, 0, this.options);
                this.convertPixels(rowPixels, bmpData);
            }
        }

        // When the conversion is bypassed the buffer stays all zero but keeps its full size.
        return new BitmapData2(this.options, this.DxfValueList, this.getTargetFormat(), this.dctTransform, 0, bmpData);
    }

    /**
     * Converts the data to the specific pixels.
     *
     * @param rgbSequence The RGB sequence.
     * @param bmpData The destination bitmap data.
     */
    protected abstract void convertPixels(int[] rgbSequence, byte[] bmpData);

    /**
     * Copies the raw bytes.
     *
     * @param destinationBuffer The destination buffer.
     */
    protected abstract void copyRawBytes(byte[] destinationBuffer);

    /**
     * Rudimentary checks, designed to catch the obvious non-sense.
     * Rejects if:
     * The target format is 1052676, the source format differs and the band count is not valid;
     * Or the source has four bands;
     * Or the target format is one of the listed unsupported format values.
     */
    protected void validateFormat() {
        int targetFormat = this.getTargetFormat();

        // The band check applies only when converting into 1052676 from a different format.
        if ((targetFormat == 1052676) && (this.getSourceFormat() != 1052676) && hasInvalidBands(getBandCount())) {
            throw new ArgumentException3("Parameter 'format' is not valid");
        }

        // Any source with four bands is rejected, whatever the target format.
        if (getBandCount() == 4) {
            throw new ArgumentException3("Parameter 'format' is not valid");
        }

        if ((targetFormat == 131072)
                || (targetFormat == 2097152)
                || (targetFormat == 262144)
                || (targetFormat == 0)
                || (targetFormat == 1048576)
                || (targetFormat == 65536)
                || (targetFormat == 15)
                || (targetFormat == 524288)) {
            throw new ArgumentException3("Parameter 'format' is not valid");
        }
    }
}
