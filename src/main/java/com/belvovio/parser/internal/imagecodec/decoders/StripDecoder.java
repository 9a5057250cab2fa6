/*
 * Decodes LZW-compressed TIFF strips. The base class hands a reader to initDecoder and then
 * buffers to decodeStrip. The predictor is given to BufferLzwDecoder when it is built, so
 * setPredictor has to be called before initDecoder. Otherwise the decoder gets the default 0.
 */
package com.belvovio.parser.internal.imagecodec.decoders;

import com.belvovio.parser.internal.c.a.b.internal.compression.BufferLzwDecoder;
import com.belvovio.parser.internal.fax.TableReader;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeResult;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.tiff.TiffOptions2;

/**
 * Strip (a part of image) decoder
 */
public class StripDecoder extends TiffStripDecoder {

    private int predictor;
    private BufferLzwDecoder decoder;

    public StripDecoder(TiffOptions2 tiffOptions, int width, int height, FrameData frameData) {
        super(tiffOptions, width, height, frameData);
    }

    public int getPredictor() {
        return predictor;
    }

    public void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    @Override
    protected void initDecoder(TableReader reader) {
        // The decoder is created and initialized again on each call, so each reader gets its own
        // LZW state.
        this.decoder = new BufferLzwDecoder(reader, predictor);
        this.decoder.initialize();
    }

    @Override
    protected DecodeResult decodeStrip(byte[] buffer, int bufferSize) {
        // Delegates to the decoder set up by initDecoder, so initDecoder has to run before any
        // strip is decoded.
        return this.decoder.decode(buffer, bufferSize);
    }
}
