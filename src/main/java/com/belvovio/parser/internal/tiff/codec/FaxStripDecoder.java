/*
 * Plugs a DeflateDecoder into the AbstractStripDecoder strip pipeline: each codec restart wraps
 * the shared StreamBitReader in a new DeflateDecoder, and each block request goes straight to it.
 */
package com.belvovio.parser.internal.tiff.codec;

import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorSettings;
import com.belvovio.parser.internal.c.a.e.internal.drawing.TaggedValue;
import com.belvovio.parser.internal.imaging.lib.engine.internal.deflate.DeflateDecoder;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.lib.imaging.engine.internal.fax.StreamBitReader;

public class FaxStripDecoder extends AbstractStripDecoder {
    /**
     * Read only when initDecoder builds a decoder, so it must be set before decoding starts.
     */
    private int fillOrder;
    private DeflateDecoder decoder;

    public FaxStripDecoder(TiffDirectory directory, int startRow, int rows, ColorSettings lookup) {
        super(directory, startRow, rows, lookup);
    }

    public void setFillOrder(int fillOrder) {
        this.fillOrder = fillOrder;
    }

    @Override
    protected void initDecoder(StreamBitReader reader) {
        // A new instance per restart carries no state over from the previous strip.
        decoder = new DeflateDecoder(reader, fillOrder);
        decoder.initialize();
    }

    @Override
    protected TaggedValue decodeBlock(byte[] outputBuffer, int bytesRemaining) {
        return decoder.decode(outputBuffer, bytesRemaining);
    }
}
