/*
 * Turns pixels from a ByteRowDecoder into ARGB ints while removing alpha premultiplication,
 * scaling each colour byte by 255 divided by alpha. writePixels pulls one four-byte pixel per
 * output value from the decoder. onRowStart resets that decoder, and onSegment forwards input to
 * it without producing output.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.ByteRowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class DescriptorItem extends TextLine {
    private final ByteRowDecoder decoder;

    public DescriptorItem(int bitsPerPixel, int maxColumns, int heightAppendable, Rectangle2 stride, ByteRowDecoder decoder) {
        super(bitsPerPixel, maxColumns, heightAppendable, stride.Clone());
        this.decoder = decoder;
    }

    @Override
    protected void writePixels(Object buffer, int[] offset, ByteAccessor pixelAccessor, int invalidAlphaMask, int depth, int x) {
        int[] intBuffer = TypeUtils.cast(buffer, int[].class);
        int srcOffset = invalidAlphaMask;

        for (int i = 0; i < x; i++) {
            // The one-element array carries the offset into decodeRow and back out, so the next
            // pixel starts wherever decodeRow left it.
            int[] srcOffsetRef = {srcOffset};
            byte[] pixel = decoder.decodeRow(pixelAccessor, srcOffsetRef);
            srcOffset = srcOffsetRef[0];

            byte alpha = pixel[3];
            // A zero alpha would divide by zero, so such pixels are written as 0 and their colour
            // bytes are dropped.
            if ((alpha & 0xFF) == 0) {
                intBuffer[offset[0]++] = 0;
            } else {
                // Example: alpha 128 gives a factor of about 1.992, so a stored red of 64 becomes
                // 127.5, plus 0.5 is 128.0 before roundToInt.
                float factor = 255.0f / (alpha & 0xFF);

                int r = TypeUtils.roundToInt((pixel[0] & 0xFF) * factor + 0.5f);
                int g = TypeUtils.roundToInt((pixel[1] & 0xFF) * factor + 0.5f);
                int b = TypeUtils.roundToInt((pixel[2] & 0xFF) * factor + 0.5f);

                // A colour byte larger than alpha scales above 255: red 200 with alpha 100 gives
                // 510.5, so each channel is capped.
                if (r > 0xFF) r = 0xFF;
                if (g > 0xFF) g = 0xFF;
                if (b > 0xFF) b = 0xFF;

                intBuffer[offset[0]++] = ((alpha & 0xFF) << 24) | (r << 16) | (g << 8) | b;
            }
        }
    }

    @Override
    protected void onRowStart() {
        decoder.reset();
    }

    @Override
    protected void onSegment(ByteAccessor pixelAccessor, int currentIndexY, int remainingLength, int reservedAlphaMask) {
        this.decoder.decodeSegment(pixelAccessor, currentIndexY, remainingLength, reservedAlphaMask);
    }
}
