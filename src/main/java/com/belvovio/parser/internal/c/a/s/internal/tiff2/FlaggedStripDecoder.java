/*
 * Adapts a ZlibDecompressor to the TiffRasterLoader hooks. decodeRows wraps the given TileDecoder
 * in a new decompressor, and decompress forwards each buffer fill to it, so decodeRows has to run
 * before any decompress call.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiff2;

import com.belvovio.parser.internal.c.a.s.internal.codec.TileDecoder;
import com.belvovio.parser.internal.c.a.s.internal.compression.ZlibDecompressor;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.RenderState;

public class FlaggedStripDecoder extends TiffRasterLoader {
    /**
     * Passed unchanged as the decompressor's second constructor argument.
     */
    private final boolean invertOrder;
    private ZlibDecompressor decoder;

    public FlaggedStripDecoder(ImageDirectory imgInfo, int width, int height, LayerState streamCodecOptions, boolean invert) {
        super(imgInfo, width, height, streamCodecOptions);
        invertOrder = invert;
    }

    @Override
    protected void decodeRows(TileDecoder reader) {
        // Each call replaces any earlier decompressor, so state from a previous reader is dropped.
        decoder = new ZlibDecompressor(reader, invertOrder);
    }

    @Override
    protected RenderState decompress(byte[] buff, int size) {
        // Always decompresses into the buffer from index 0, up to size bytes.
        return decoder.decompress(buff, 0, size);
    }

}
