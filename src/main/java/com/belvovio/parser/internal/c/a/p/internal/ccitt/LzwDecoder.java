/*
 * Plugs an LZW codec into the strip loop of StripDecoderBase: each time a strip starts,
 * initDecoder builds and initializes a new LzwCodec over the shared bit reader with the current
 * earlyChange value, and decodeStrip passes the buffer and bytesTaken to it.
 */
package com.belvovio.parser.internal.c.a.p.internal.ccitt;

import com.belvovio.parser.internal.codec.ccitt.BitReader;
import com.belvovio.parser.internal.c.a.p.internal.compression.LzwCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.DecodeResult;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageOptions;

public class LzwDecoder extends StripDecoderBase {
    /**
     * Read only when a strip starts, so a change affects only strips started afterwards.
     */
    private int earlyChange;
    private LzwCodec decoder;

    public LzwDecoder(ImageOptions imageOptions, int width, int height, Background background) {
        super(imageOptions, width, height, background);
    }

    public int getEarlyChange() {
        return earlyChange;
    }

    public void setEarlyChange(int value) {
        earlyChange = value;
    }

    @Override
    protected void initDecoder(BitReader reader) {
        decoder = new LzwCodec(reader, earlyChange);
        decoder.initialize();
    }

    @Override
    protected DecodeResult decodeStrip(byte[] buffer, int bytesTaken) {
        return decoder.decode(buffer, bytesTaken);
    }
}
