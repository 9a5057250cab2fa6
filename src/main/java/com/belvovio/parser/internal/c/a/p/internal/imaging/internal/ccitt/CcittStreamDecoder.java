/*
 * Decodes strip bytes through a CcittCodec that initDecoder builds from the given BitReader and
 * the invertBits flag and then initializes. decodeStrip gives the codec the first srcCount bytes
 * of each buffer, starting at offset zero, so initDecoder must run before any decodeStrip call,
 * while the codec field is still null.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.DecodedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.LoadOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.CcittCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;

public class CcittStreamDecoder extends TiffBaseStripDecoder {
    private final boolean invertBits;

    private CcittCodec codec;

    public CcittStreamDecoder(TiffOptions2 tiffOptions, int pixelBits, int samplesPerPixel,
                              LoadOptions2 source, boolean invertBits) {
        super(tiffOptions, pixelBits, samplesPerPixel, source);
        this.invertBits = invertBits;
    }

    @Override
    protected void initDecoder(BitReader bitReader) {
        this.codec = new CcittCodec(bitReader, invertBits);
        codec.initialize();
    }

    @Override
    protected DecodedBuffer decodeStrip(byte[] src, int srcCount) {
        return codec.decode(src, 0, srcCount);
    }
}
