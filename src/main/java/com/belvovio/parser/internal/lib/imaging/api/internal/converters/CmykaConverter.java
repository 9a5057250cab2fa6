/*
 * Prepares the byte buffer of a TIFF page in CMYK. CMYK input is used as given, while CMYKA input
 * is flattened to four bytes per pixel by blending each pixel over the options' background color.
 * That background is converted from RGB to CMYK once in the constructor and reused on every call.
 * The bit depth passed to InitPage comes from the raw settings' pixel format, or is 4 when no
 * settings are given.
 */
package com.belvovio.parser.internal.lib.imaging.api.internal.converters;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.imageoptions.TiffOptions;
import com.belvovio.parser.internal.lib.imaging.api.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.lib.imaging.api.internal.codecs.tiff.InitPage;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.lib.imaging.api.internal.lang.TypeUtils;
import com.belvovio.parser.internal.lib.imaging.api.internal.util.MathHelper;

public class CmykaConverter extends InitPage {
    private final RawDataSettings rawSettings;
    private final byte[] backgroundCmyk;

    public CmykaConverter(TiffOptions options, int width, int height, int samplesPerPixel,
                          RawDataSettings rawSettings, MemoryScope memoryScope) {
        super(options, width, height, samplesPerPixel, rawSettings != null ? rawSettings.getPixelDataFormat()
                .getBitsPerPixel() : 4, memoryScope);
        this.rawSettings = rawSettings;
        this.backgroundCmyk = toCmykBytes(options.getBackgroundColor());
    }

    @Override
    protected void prepareBuffer(byte[] data, int startPointer, int length) {
        if (PixelDataFormat.op_Equality(this.rawSettings.getPixelDataFormat(), PixelDataFormat.getCmyk()))
            this.buffer = data;
        else if (PixelDataFormat.op_Equality(this.rawSettings.getPixelDataFormat(), PixelDataFormat.getCmyka())) {
            // Five input bytes per pixel shrink to four, so 10 bytes (two pixels) give 8; integer
            // division drops a trailing partial group.
            this.buffer = new byte[data.length / 5 * 4];
            blendWithBackground(data, this.buffer, backgroundCmyk);
        }
        // byteCount is reset from whichever buffer was chosen above.
        this.byteCount = this.buffer.length;
    }

    @Override
    protected void prepareBuffer(int[] data, int startPointer, int length) {
        throw new NotImplementedException();
    }

    // Drops the alpha channel of CMYKA pixels by blending them over the background color.
    private static void blendWithBackground(byte[] data, byte[] buffer, byte[] backgroundCmyk) {
        int count = 0;
        int i = 0;
        // The condition holds only while a whole five-byte group starts at i, so a trailing
        // incomplete group is skipped instead of being read past the end.
        while (i + 4 < data.length) {
            switch (data[i + 4]) {
                // A signed byte of -1 is alpha 0xFF, fully opaque, so the CMYK bytes are copied;
                // alpha 0 gives the background unchanged.
                case -1:
                    buffer[count++] = data[i];
                    buffer[count++] = data[i + 1];
                    buffer[count++] = data[i + 2];
                    buffer[count++] = data[i + 3];
                    break;
                case 0:
                    buffer[count++] = backgroundCmyk[0];
                    buffer[count++] = backgroundCmyk[1];
                    buffer[count++] = backgroundCmyk[2];
                    buffer[count++] = backgroundCmyk[3];
                    break;
                default:
                    // d2 is the alpha share and d3 its complement, since ~a & 0xFF equals 255 - a;
                    // for alpha 128, a channel of 200 over a background of 0 gives 200 × 128/255 ≈
                    // 100.4 before toByte.
                    double d2 = (data[i + 4] & 0xff) / 255.0;
                    double d3 = (~data[i + 4] & 0xff) / 255.0;
                    buffer[count++] = TypeUtils.toByte((data[i] & 0xff) * d2 + (backgroundCmyk[0] & 0xff) * d3);
                    buffer[count++] = TypeUtils.toByte((data[i + 1] & 0xff) * d2 + (backgroundCmyk[1] & 0xff) * d3);
                    buffer[count++] = TypeUtils.toByte((data[i + 2] & 0xff) * d2 + (backgroundCmyk[2] & 0xff) * d3);
                    buffer[count++] = TypeUtils.toByte((data[i + 3] & 0xff) * d2 + (backgroundCmyk[3] & 0xff) * d3);
                    break;
            }

            i += 5;
        }
    }

    private static byte[] toCmykBytes(Color backgroundColor) {
        // Inverts R, G and B into 0..1 ink levels, takes K as their minimum, then scales C, M and
        // Y by 1 - K; pure red (255, 0, 0) gives C=0, M=1, Y=1, K=0.
        double d1 = 1 - ((backgroundColor.getR() & 0xff) / 255.0);
        double d2 = 1 - ((backgroundColor.getG() & 0xff) / 255.0);
        double d3 = 1 - ((backgroundColor.getB() & 0xff) / 255.0);
        double d4 = MathHelper.min(MathHelper.min(d1, d2), d3);
        double d5;
        double d6;
        double d7;
        // When K is within 0.001 of 1 (black), the 1 - K divisor is near zero, so C, M and Y are
        // set to 0.
        if (MathHelper.abs(d4 - 1) < 0.001) {
            d5 = 0;
            d6 = 0;
            d7 = 0;
        } else {
            d5 = (d1 - d4) / (1 - d4);
            d6 = (d2 - d4) / (1 - d4);
            d7 = (d3 - d4) / (1 - d4);
        }

        return new byte[]{
                TypeUtils.toByte(MathHelper.max(0, MathHelper.min(255, (255 * d5)))),
                TypeUtils.toByte(MathHelper.max(0, MathHelper.min(255, (255 * d6)))),
                TypeUtils.toByte(MathHelper.max(0, MathHelper.min(255, (255 * d7)))),
                TypeUtils.toByte(MathHelper.max(0, MathHelper.min(255, (255 * d4))))
        };
    }
}
