/*
 * Feeds strip data to a BufferedLzwDecoder through the TiffRasterLoader hooks. setPixelOrder has
 * to be called before decodeRows, because the value is read only when the decoder is built; until
 * then it is 0. decodeRows builds and resets the decoder, and decompress delegates each buffer
 * fill to it.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiff2;

import com.belvovio.parser.internal.c.a.s.internal.codec.TileDecoder;
import com.belvovio.parser.internal.c.a.s.internal.compression.BufferedLzwDecoder;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.RenderState;

public class PredictorStripDecoder extends TiffRasterLoader {
    /**
     * Read only in decodeRows; changing it afterwards does not affect an existing decoder.
     */
    private int pixelOrder;
    private BufferedLzwDecoder decoder;

    public PredictorStripDecoder(ImageDirectory imgInfo, int width, int height, LayerState streamCodecOptions) {
        super(imgInfo, width, height, streamCodecOptions);
    }

    public final void setPixelOrder(int value) {
        this.pixelOrder = value;
    }

    @Override
    protected void decodeRows(TileDecoder reader) {
        this.decoder = new BufferedLzwDecoder(reader, pixelOrder);
        // Reset runs right after construction, so every new reader starts from the decoder's
        // initial state.
        this.decoder.reset();
    }

    @Override
    protected RenderState decompress(byte[] buff, int size) {
        // Requires decodeRows to have run first; otherwise decoder is still null.
        return this.decoder.decode(buff, size);
    }

}
