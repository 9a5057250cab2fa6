/*
 * Adapts a bit-stream reader to the line-by-line strip decoding of the base class. prepare builds
 * and initializes a BitStreamReader over the strip reader with the configured bit depth, and each
 * decodeLine call passes the target buffer and offset to that reader.
 */
package com.belvovio.parser.internal.ccitt;

import com.belvovio.parser.internal.common.api.base.internal.fax.StripReader2;
import com.belvovio.parser.internal.core.imaging.codec.internal.common.DataBarLimitedSettings;
import com.belvovio.parser.internal.imaging.RenderOptions;
import com.belvovio.parser.internal.compression.BitStreamReader;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

public class CcittFaxBitDecoder extends LineDecodingStripImage {
    private int bitDepth;

    private BitStreamReader decoder;

    public CcittFaxBitDecoder(TiffOptions2 aBitsPerSample, int aHeight, int aStripImageWidth, DataBarLimitedSettings aParams) {
        super(aBitsPerSample, aHeight, aStripImageWidth, aParams);
    }

    public final int getBitDepth() {
        return bitDepth;
    }

    public final void setBitDepth(int value) {
        bitDepth = value;
    }

    @Override
    protected void prepare(StripReader2 aReader) {
        // bitDepth is read here, so setBitDepth has to be called before prepare. decodeLine
        // depends on prepare having run, because decoder stays null until then.
        decoder = new BitStreamReader(aReader, bitDepth);
        decoder.initialize();
    }

    @Override
    protected RenderOptions decodeLine(byte[] aBuffer, int aOffset) {
        return decoder.decode(aBuffer, aOffset);
    }

}
