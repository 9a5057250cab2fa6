/*
 * Converts RGB pixels into four-byte CMYK pixels for the ValueReaderBase decoding path, using
 * either an ICC ColorTransform or a plain arithmetic formula. The constructor chooses the mode
 * once: it builds a transform only when both profile streams are given. The convertBytes and
 * convertInts overrides then pick the matching private helper on every call. Every path clamps
 * each channel to 0..255 and writes it inverted, as 255 times one minus the ink amount.
 */
package com.belvovio.parser.internal.color.convert;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.MissingDataException;
import com.belvovio.parser.internal.render.raster.core.internal.icc.ColorTransform;
import com.belvovio.parser.internal.render.raster.core.internal.jpeg.ValueReaderBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class CmykProfileConverter extends ValueReaderBase {

    /**
     * Null when either profile stream was missing at construction; both convert overrides test it
     * to choose between the ICC path and the arithmetic path.
     */
    private ColorTransform profile;

    /**
     * Sets the inherited renderer and the 32-bit CMYK color model. Profiles are loaded into one
     * ColorTransform in order, input first and then output. If a profile fails with DataException,
     * the built-in default profile replaces the input side and the IccProfiles SWOP profile
     * replaces the output side, so the error does not propagate from that load.
     */
    public CmykProfileConverter(ByteRenderer renderer, AbstractStream inputProfile, AbstractStream outputProfile) {
        this.renderer = renderer;
        this.colorModel = ColorModel2.getCmyk32();

        if (inputProfile != null && outputProfile != null) {

            profile = new ColorTransform();

            try {
                profile.load(inputProfile);
            } catch (DataException ee) {
                profile.load(IccProfiles.createDefaultProfile().getStream());
            }

            try {
                profile.load(outputProfile);
            } catch (DataException ee) {
                profile.load(IccProfiles.createSwopProfile().getStream());
            }

        }
    }

    @Override
    protected void convertBytes(byte[] inputBuffer, byte[] outputBuffer) {
        if (profile != null) {
            convertBytesWithProfile(inputBuffer, outputBuffer, profile);
        } else {
            convertBytesDirect(inputBuffer, outputBuffer);
        }
    }

    @Override
    protected byte[] convertInts(int[] inputBuffer) {
        if (profile != null) {
            return convertIntsWithProfile(inputBuffer, profile);
        } else {
            return convertIntsDirect(inputBuffer);
        }
    }

    /**
     * Reads packed 3-byte RGB pixels and writes 4 bytes per pixel, so output must hold
     * input.length / 3 * 4 bytes. The rgb and cmyk arrays are reused across pixels, and the
     * transform refills cmyk on each call.
     */
    private void convertBytesWithProfile(byte[] input, byte[] output, ColorTransform profile) {

        if (input.length % 3 != 0 && output.length % 4 != 0) {
            throw new MissingDataException();
        }

        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        int outputIndex = 0;

        for (int i = 0; i < input.length; i += 3) {

            // Masking with 0xFF undoes Java's signed bytes before scaling to 0..1; for example,
            // byte -1 becomes 255 and then 1.0.
            rgb[0] = (input[i + 0] & 0xFF) / 255.0;
            rgb[1] = (input[i + 1] & 0xFF) / 255.0;
            rgb[2] = (input[i + 2] & 0xFF) / 255.0;

            profile.convert(rgb, cmyk);

            double c = cmyk[0];
            double m = cmyk[1];
            double y = cmyk[2];
            double k = cmyk[3];

            // The stored value is 255 * (1 - c), so zero ink becomes 255 and full ink becomes 0.
            // The clamp absorbs transform results that fall slightly outside 0..1.
            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1 - c), 0, 255.0), 14);
            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1 - m), 0, 255.0), 14);
            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1 - y), 0, 255.0), 14);
            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1 - k), 0, 255.0), 14);
        }

    }

    /**
     * Same as the byte path, but each int carries one pixel as 0xRRGGBB in its low 24 bits. The
     * top byte is ignored, and the result array is allocated here at 4 bytes per int.
     */
    private byte[] convertIntsWithProfile(int[] input, ColorTransform profile) {

        int outputIndex = 0;

        byte[] output = new byte[input.length * 4];

        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int i = 0; i < input.length; i++) {

            int each = input[i];

            // The cast to byte followed by & 0xFF leaves the 0..255 channel value unchanged; for
            // 0x00FF8000, red is 255, green 128 and blue 0.
            rgb[0] = ((byte) ((each >> 16) & 0xff) & 0xFF) / 255.0;
            rgb[1] = ((byte) ((each >> 8) & 0xff) & 0xFF) / 255.0;
            rgb[2] = ((byte) (each & 0xff) & 0xFF) / 255.0;

            profile.convert(rgb, cmyk);

            double c = cmyk[0];
            double m = cmyk[1];
            double y = cmyk[2];
            double k = cmyk[3];

            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1.0 - c), 0.0, 255.0), 14);
            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1.0 - m), 0.0, 255.0), 14);
            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1.0 - y), 0.0, 255.0), 14);
            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1.0 - k), 0.0, 255.0), 14);
        }

        return output;
    }

    /**
     * Profile-free conversion: K is one minus the largest channel, and C, M and Y are each
     * channel's shortfall from that maximum divided by 1 - K.
     */
    private void convertBytesDirect(byte[] input, byte[] output) {

        double r, g, b;

        int outputIndex = 0;

        for (int i = 0; i < input.length; i += 3) {

            r = (input[i + 0] & 0xFF) / 255.0;
            g = (input[i + 1] & 0xFF) / 255.0;
            b = (input[i + 2] & 0xFF) / 255.0;

            // Example: RGB (255, 128, 0) gives r=1.0, g≈0.502 and b=0, so k=0, c=0, m≈0.498 and
            // y=1. The stored values before byte conversion are 255, about 128, 0 and 255.
            double k = 1.0 - MathUtil.max(b, MathUtil.max(r, g));
            double c, m, y;

            // For black or near-black input, 1 - k approaches zero, so the division is skipped and
            // C, M and Y are set to zero. Pure black then stores 255, 255, 255 for C, M and Y and
            // 0 for K.
            if (MathUtil.abs(k - 1.0) < 0.001) {
                c = m = y = 0.0;
            } else {
                c = (1.0 - r - k) / (1.0 - k);
                m = (1.0 - g - k) / (1.0 - k);
                y = (1.0 - b - k) / (1.0 - k);
            }

            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1 - c), 0, 255.0), 14);
            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1 - m), 0, 255.0), 14);
            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1 - y), 0, 255.0), 14);
            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1 - k), 0, 255.0), 14);
        }

    }

    /**
     * Int variant of the direct formula, producing 4 bytes per packed 0xRRGGBB pixel in a freshly
     * allocated array.
     */
    private byte[] convertIntsDirect(int[] input) {
        
        int outputIndex = 0;
        
        byte[] output = new byte[input.length * 4];

        for (int i = 0; i < input.length; i++) {

            int each = input[i];

            double r = ((byte) ((each >> 16) & 0xff) & 0xFF) / 255.0;
            double g = ((byte) ((each >> 8) & 0xff) & 0xFF) / 255.0;
            double b = ((byte) (each & 0xff) & 0xFF) / 255.0;

            double k = 1.0 - MathUtil.max(b, MathUtil.max(r, g));
            double c, m, y;

            if (MathUtil.abs(k - 1.0) < 0.001) {
                c = m = y = 0.0;
            } else {
                c = (1.0 - r - k) / (1.0 - k);
                m = (1.0 - g - k) / (1.0 - k);
                y = (1.0 - b - k) / (1.0 - k);
            }

            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1.0 - c), 0.0, 255.0), 14);
            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1.0 - m), 0.0, 255.0), 14);
            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1.0 - y), 0.0, 255.0), 14);
            output[outputIndex++] = TypeUtils.toByteShifted(clamp(255.0 * (1.0 - k), 0.0, 255.0), 14);
        }

        return output;
    }

    /**
     * Bounds a value to min..max; NaN passes through unchanged because both comparisons are false
     * for it.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }
}
