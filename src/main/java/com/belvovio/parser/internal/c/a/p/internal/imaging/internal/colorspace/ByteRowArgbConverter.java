/*
 * Converts pixels produced by a ByteRowDecoder into packed ARGB ints. writePixels asks the decoder
 * for one four-byte RGBA pixel at a time and moves alpha into the top byte. onRowStart resets the
 * decoder, and onSegment passes a stretch of input to decoder.decodeSegment without writing any
 * output. The same decoder instance is used by all three hooks.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.ByteRowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class ByteRowArgbConverter extends TextLine {
    private final ByteRowDecoder decoder;

    public ByteRowArgbConverter(int bitsPerPixel, int columns, int heightAppendable, Rectangle2 rect, ByteRowDecoder decoder) {
        super(bitsPerPixel, columns, heightAppendable, rect.Clone());
        this.decoder = decoder;
    }

    @Override
    protected void writePixels(Object buffer, int[] offset, ByteAccessor pixelAccessor, int startIndexX, int startIndexY, int length) {
        int[] intBuffer = TypeUtils.cast(buffer, int[].class);
        // startIndexX is the byte position of the first pixel, length the pixel count; startIndexY
        // is not read.
        int srcOffset = startIndexX;

        for (int i = 0; i < length; i++) {
            // The one-element array is an in-out offset: whatever position decodeRow leaves in it
            // becomes the start of the next pixel, so this loop never adds a pixel size itself.
            int[] srcOffsetRef = {srcOffset};
            // decodeRow must return at least four bytes in R, G, B, A order, since index 3 is read
            // as alpha.
            byte[] pixel = decoder.decodeRow(pixelAccessor, srcOffsetRef);
            srcOffset = srcOffsetRef[0];

            // Convert RGBA to ARGB format
            // Input: [R, G, B, A] -> Output: [A, R, G, B]
            int argb = ((pixel[3] & 0xFF) << 24) | ((pixel[0] & 0xFF) << 16) | ((pixel[1] & 0xFF) << 8) | (pixel[2] & 0xFF);

            intBuffer[offset[0]++] = argb;
        }
    }

    @Override
    protected void onRowStart() {
        decoder.reset();
    }

    @Override
    protected void onSegment(ByteAccessor pixelAccessor, int currentIndexY, int remainingLength, int reservedAlphaMask) {
        // The arguments are forwarded unchanged, and nothing is written to an output buffer here.
        this.decoder.decodeSegment(pixelAccessor, currentIndexY, remainingLength, reservedAlphaMask);
    }
}
