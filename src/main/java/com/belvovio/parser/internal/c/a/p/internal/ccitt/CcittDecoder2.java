/*
 * Adapts a CCITT decoder to the strip loop in StripDecoderBase: each time the base class starts a
 * strip it calls initDecoder, which builds and initializes a new CcittDecoder over the shared bit
 * reader, and each decodeStrip call then asks that decoder to fill the buffer from index 0 up to
 * limit.
 */
package com.belvovio.parser.internal.c.a.p.internal.ccitt;

import com.belvovio.parser.internal.codec.ccitt.BitReader;
import com.belvovio.parser.internal.c.a.p.internal.ccitt.CcittDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.DecodeResult;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageOptions;

public class CcittDecoder2 extends StripDecoderBase {

    /**
     * Passed unchanged to every CcittDecoder this class creates.
     */
    private final boolean byteAligned;
    private CcittDecoder decoder;

    public CcittDecoder2(ImageOptions imageOptions, int width, int height, Background background, boolean byteAligned) {
        super(imageOptions, width, height, background);
        this.byteAligned = byteAligned;
    }

    @Override
    protected void initDecoder(BitReader reader) {
        this.decoder = new CcittDecoder(reader, this.byteAligned);
        this.decoder.initialize();
    }

    @Override
    protected DecodeResult decodeStrip(byte[] buffer, int limit) {
        return this.decoder.decode(buffer, 0, limit);
    }
}
