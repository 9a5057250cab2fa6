/*
 * Undoes a horizontal difference predictor on three-byte pixels and converts each one to a packed
 * colour through labToRgb, inherited from the base class. The three running sums live in fields.
 * onRowStart sets them to zero, and onSegment advances them over pixels that are read but not
 * output, so writePixels continues each row from the right point.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class ColorPredictorRgbToArgb extends LabPackedConverter {
    private byte redSum;
    private byte greenSum;
    private byte blueSum;

    public ColorPredictorRgbToArgb(int bpp, int widthBits, int height, Rectangle2 tileBounds) {
        super(bpp, widthBits, height, tileBounds.Clone());
    }

    @Override
    protected void writePixels(Object buffer, int[] ptr, ByteAccessor reader, int offset, int inOffset, int pixelCount) {
        int[] output = TypeUtils.cast(buffer, int[].class);
        int red = this.redSum & 0xff;
        // Green and blue stay as signed bytes, so values above 127 reach labToRgb as negatives,
        // while red is handled as 0..255.
        byte green = this.greenSum;
        byte blue = this.blueSum;
        for (int k = 0; k < pixelCount; k++) {
            red = (byte) (red + (reader.readByte(offset) & 0xff)) & 0xff;
            // The first channel is scaled from 0..255 to 0..100 before conversion.
            byte iconRed = TypeUtils.roundToByte((0.5d + ((((double) red) * 100.0d) / 255.0d)));
            // The byte cast wraps the sum modulo 256, matching the & 0xff form used for red.
            green = (byte) (green + (reader.readByte(offset + 1) & 0xff));
            blue = (byte) (blue + (reader.readByte(offset + 2) & 0xff));
            int color = super.labToRgb(iconRed, green, blue);
            output[ptr[0]] = color;
            ptr[0] = ptr[0] + 1;
            // Steps by bytesPerPixel from the base class, so any bytes after the third are
            // skipped.
            offset += this.bytesPerPixel;
        }
        this.redSum = (byte) red;
        this.greenSum = green;
        this.blueSum = blue;
    }

    @Override
    protected void onRowStart() {
        this.redSum = (byte) 0;
        this.greenSum = (byte) 0;
        this.blueSum = (byte) 0;
    }

    @Override
    protected void onSegment(ByteAccessor reader, int offset, int inOffset, int pixelCount) {
        int red = this.redSum & 0xff;
        int green = this.greenSum & 0xff;
        int blue = this.blueSum & 0xff;
        for (int k = 0; k < pixelCount; k++) {
            red = (byte) (red + (reader.readByte(offset) & 0xff)) & 0xff;
            green = (byte) (green + (reader.readByte(offset + 1) & 0xff)) & 0xff;
            blue = (byte) (blue + (reader.readByte(offset + 2) & 0xff)) & 0xff;
            offset += this.bytesPerPixel;
        }
        this.redSum = (byte) red;
        this.greenSum = (byte) green;
        this.blueSum = (byte) blue;
    }
}
