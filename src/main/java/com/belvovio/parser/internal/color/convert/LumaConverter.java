package com.belvovio.parser.internal.color.convert;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.render.raster.core.internal.jpeg.ValueReaderBase;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Converts RGB to one grey byte per pixel using the Y weights from a fixed-point table.
 */
public class LumaConverter extends ValueReaderBase {

    /**
     * The rounding and fixed point shift.
     */
    private static final int ROUNDING_SHIFT = 16;

    /**
     * Offset for red component in table.
     */
    private static final int Y_RED_OFFSET = 0;

    /**
     * Offset for green component in table.
     */
    private static final int Y_GREEN_OFFSET = 256;
    /**
     * Offset for blue component in table.
     */
    private static final int Y_BLUE_OFFSET = 2 * 256;
    /**
     * Offset for red component in table.
     */
    private static final int CB_RED_OFFSET = 3 * 256;
    /**
     * Offset for green component in table.
     */
    private static final int CB_GREEN_OFFSET = 4 * 256;
    /**
     * Offset for blue component in table.
     */
    private static final int CHROMA_BLUE_OFFSET = 5 * 256;
    /**
     * Offset for red component in table.
     */
    private static final int CR_RED_OFFSET = 6 * 256;
    /**
     * Offset for green component in table.
     */
    private static final int CR_GREEN_OFFSET = 7 * 256;
    /**
     * Offset for blue component in table.
     */
    private static final int CR_BLUE_OFFSET = 8 * 256;

    /**
     * The part of the RGB->YCC conversion that represent the 0,5 offset for Cb and Cr.
     */
    private static final int CHROMA_BIAS = 1 << (ROUNDING_SHIFT + 7);

    /**
     * The part that represents the 0,5 offset for Y in the RGB->YCC conversion.
     */
    private static final int HALF_LUMA_BIAS = 1 << (ROUNDING_SHIFT - 1);

    // Fixed-point lookup table for the RGB to gray level conversion.
    private static final int lumaTable[];

    static {
        // Sized for 2048 entries, but the conversions here read only the three Y blocks.
        int[] table = new int[4 * 256 * 2];
        for (int i = 0; i <= 255; i++) {
            table[Y_RED_OFFSET + i] = toFixedPoint(0.299) * i;
            table[Y_GREEN_OFFSET + i] = toFixedPoint(0.587) * i;
            // HALF_LUMA_BIAS, half of 1 << 16, is added only in the blue block, so the final shift
            // rounds to nearest instead of truncating.
            table[Y_BLUE_OFFSET + i] = toFixedPoint(0.114) * i + HALF_LUMA_BIAS;
            table[CB_RED_OFFSET + i] = -toFixedPoint(0.16874) * i;
            table[CB_GREEN_OFFSET + i] = -toFixedPoint(0.33126) * i;
            table[CHROMA_BLUE_OFFSET + i] = toFixedPoint(0.5) * i + CHROMA_BIAS + HALF_LUMA_BIAS - 1;
            table[CR_RED_OFFSET + i] = -toFixedPoint(0.41869) * i;
            table[CR_GREEN_OFFSET + i] = -toFixedPoint(0.08131) * i;
        }
        lumaTable = table;
    }

    public LumaConverter(ByteRenderer renderer) {
        this.renderer = renderer;
        this.colorModel = ColorModel2.getGrayscale();
    }

    @Override
    protected void convertBytes(byte[] input, byte[] output) {

        int outIndex = 0;

        int[] table = lumaTable;

        // One output byte is written per three input bytes, so output needs input.length / 3
        // bytes.
        for (int i = 0; i < input.length; i += 3) {
            byte r = input[i + 0];
            byte g = input[i + 1];
            byte b = input[i + 2];

            // For white, 65536 * 255 + 32768 shifted right by 16 gives 255.
            output[outIndex++] = (byte) ((table[Y_RED_OFFSET + (r & 0xFF)]
                                        + table[Y_GREEN_OFFSET + (g & 0xFF)]
                                        + table[Y_BLUE_OFFSET + (b & 0xFF)]) >> ROUNDING_SHIFT);
        }

    }

    @Override
    protected byte[] convertInts(int[] input) {

        // One byte is produced per packed int, and the top byte is ignored.
        byte ret[] = new byte[input.length];
        int retIndex = 0;
        int[] table = lumaTable;

        for (int i = 0; i < input.length; i++) {

            int each = input[i];

            int b = ((byte) (each & 0xff)) & 0xFF;
            int g = ((byte) ((each >> 8) & 0xff)) & 0xFF;
            int r = ((byte) ((each >> 16) & 0xff)) & 0xFF;

            ret[retIndex++] = (byte) ((table[Y_RED_OFFSET + r]
                                     + table[Y_GREEN_OFFSET + g]
                                     + table[Y_BLUE_OFFSET + b]) >> ROUNDING_SHIFT);
        }

        return ret;
    }
    
    private static int toFixedPoint(double value) {
        return TypeUtils.toIntShifted(value * 65536.0 + 0.5, 14);
    }
}
