/*
 * Produces 1-bit grayscale output. When the region's left edge falls on a byte boundary, it copies
 * packed source bytes row by row. Otherwise it writes each pixel's band-0 sample one at a time
 * through a ByteArrayPixelOutput. When the formats differ, the inherited conversion path turns
 * each ARGB pixel into 0 or 1 by comparing the plain average of R, G and B against 127.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.locker.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.pixelio.ByteArrayPixelOutput;
import com.belvovio.parser.internal.c.a.p.internal.pixelio.PixelOutput;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class GrayBitPixelWriter extends RasterPixelWriter {

    private static final byte BLACK = (byte) 0;
    private static final byte WHITE = (byte) 1;
    private static final int THRESHOLD = 127;

    private final double RED_WEIGHT = 0.212655;
    private final double GREEN_WEIGHT = 0.715158;
    private final double BLUE_WEIGHT = 0.072187;

    public GrayBitPixelWriter(Bitmap3 image, BrowsingContext ctx) {
        super(image, ctx);
    }

    @Override
    protected void fillPixels(byte[] dest) {
        // Whole-byte copying only works when the first pixel starts a source byte; any other
        // offset needs per-pixel access.
        if (offsetX % 8 == 0) {
            copyPackedRows(dest, offsetX, multiScan, options, DxfValueList);
        } else {
            final WritableRaster raster = getWritableRaster();
            createPixelLoop(dest).run((i, j, x, y, writer) -> {
                int c = raster.getSample(x, y, 0);
                writePixel(c, writer);
            });
        }
    }

    /// Copies whole bytes of the 1-bit rows; the unused trailing bits of the last byte are masked out.
    private void copyPackedRows(byte[] dest, int offsetX, int offsetY, int pixelW, int pixelH) {

        byte[] src = ((DataBufferByte) getDataBuffer()).getData();

        // A source row occupies whole bytes, so a width of 10 pixels takes 2 bytes.
        int srcWidthBytes = (int) Math.ceil(getImage().getWidth() / 8f);
        int destWidthBytes = (int) Math.ceil(pixelW / 8f);

        // A non-zero bitoffset means the last output byte of each row is only partly inside the
        // region.
        int bitoffset = pixelW % 8;

        // offsetX is a multiple of 8 here, so offsetX / 8 is the exact starting byte within the
        // row.
        int srcIdx = (offsetX / 8) + (offsetY * srcWidthBytes);
        int destIdx = 0;
        for (int y = 0; y < pixelH; y++) {
            if (bitoffset == 0) {
                System.arraycopy(src, srcIdx, dest, destIdx, destWidthBytes);
            } else {
                System.arraycopy(src, srcIdx, dest, destIdx, destWidthBytes - 1);
                // Shift binds tighter than &, so the mask is 0xFF << (8 - bitoffset), cut to 8
                // bits. With pixelW 10, bitoffset is 2 and the mask is 0xC0, which keeps only the
                // two high bits.
                dest[destIdx + destWidthBytes - 1] = (byte) (src[srcIdx + destWidthBytes - 1] & 0xFF << (8 - bitoffset) & 0xFF);
            }
            srcIdx += srcWidthBytes;
            destIdx += macroBlockEncoder + destWidthBytes;
        }
    }

    @Override
    protected PixelOutput createWriter(byte[] dest) {
        return new ByteArrayPixelOutput(options, macroBlockEncoder, dest);
    }

    @Override
    protected void writePixel(int value, PixelOutput writer) {
        // The value is already 0 or 1, so narrowing it to a byte loses nothing.
        byte sample = (byte) value;
        writer.write(sample);
    }

    @Override
    protected int toPixelValue(int rgb) {
        // The average is unweighted: 0x808080 averages 128 and maps to 1, while 0x7F7F7F averages
        // 127 and maps to 0.
        float y = average(rgb);
        return y > THRESHOLD ? WHITE : BLACK;
    }

    /// Converts sRGB value to linear value.
    private double linearize(int srgb) {
        double c = srgb / 255d;
        // Applies the sRGB curve: a linear segment below 0.04045, otherwise a 2.4 power.
        if (c <= .04045)
            return c / 12.92;
        else
            return Math.pow((c + 0.055) / 1.055, 2.4);
    }

    /// Converts linear value to sRGB value
    private int delinearize(double v) {
        double r;
        if (v <= 0.0031308)
            r = v * 12.92;
        else
            r = 1.055 * Math.pow(v, 1 / 2.4) - 0.055;

        // Adding 0.5 before truncating rounds to the nearest integer, so v = 1.0 yields 255.
        return (int) (r * 255 + 0.5);
    }

    private float average(int rgb) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;

        return (r + g + b) / 3f;
    }

    private int luminance(int red, int green, int blue) {
        // The three weights add up to 1.0, so white stays white. Channels are combined in linear
        // light and then converted back to an sRGB value from 0 to 255.
        return delinearize(RED_WEIGHT * linearize(red) + GREEN_WEIGHT * linearize(green) + BLUE_WEIGHT * linearize(blue));
    }
}
