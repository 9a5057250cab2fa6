/*
 * Converts four-byte CMYK pixels into two-byte 15-bit color values. Source pixels sit at a fixed
 * stride of BYTES_PER_PIXEL within each row, and rows are sourceLineSize apart. Each output value
 * keeps blue in bits 0–4, green in bits 5–9 and red in bits 10–14, stored low byte first.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * The type Cmyk to rgb 16 converter.
 */
public class CmykToRgb16Converter extends ColorConverter {
    private static final int MAX_5BIT = 31;
    private static final int BYTES_PER_PIXEL = 4;

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize) {
        for (int y = 0; y < height; y++) {
            int idx0 = sourceOffset + (y * this.sourceLineSize);
            int idx1 = destOffset + (y * destSize);

            for (int i = 0; i < width; ++i) {
                int index0 = idx0 + (i * BYTES_PER_PIXEL);

                // Each byte becomes 1 − byte/255. That makes 1 − c equal to byte/255 again in the
                // formulas below.
                double c = 1.0D - ((double) (source[index0++] & 0xff) / 255.0D);
                double m = 1.0D - ((double) (source[index0++] & 0xff) / 255.0D);
                double y2 = 1.0D - ((double) (source[index0++] & 0xff) / 255.0D);
                double k = 1.0D - ((double) (source[index0] & 0xff) / 255.0D);

                // Red is therefore sourceByte0 × sourceByte3 / 255, clamped to 0–255. For example,
                // 255 and 128 give 128.0.
                byte r = TypeUtils.toByte((Double) (MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - c) * (1.0D - k)))), 14);
                byte g = TypeUtils.toByte((Double) (MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - m) * (1.0D - k)))), 14);
                byte b = TypeUtils.toByte((Double) (MathUtil.max(0.0D, MathUtil.min(255.0D, 255.0D * (1.0D - y2) * (1.0D - k)))), 14);

                // Dividing by 8.225806451612904 (255/31) and adding 0.5 scales 0–255 down to five
                // bits. For example, 255 gives 31.5. MAX_5BIT then keeps only the low five bits of
                // each channel.
                int argb = (MAX_5BIT & TypeUtils.toInt(((double) (b & 0xff) / 8.225806451612904D) + 0.5D, 14))
                        | ((MAX_5BIT & TypeUtils.toInt(((double) (g & 0xff) / 8.225806451612904D) + 0.5D, 14)) << 5)
                        | ((MAX_5BIT & TypeUtils.toInt(((double) (r & 0xff) / 8.225806451612904D) + 0.5D, 14)) << 10);

                dest[idx1++] = (byte) (argb & 255);
                // The mask 65280 is 0xFF00, so this byte holds bits 8–15 of the packed value.
                dest[idx1++] = (byte) ((argb & 65280) >> 8);
            }
        }

    }
}
