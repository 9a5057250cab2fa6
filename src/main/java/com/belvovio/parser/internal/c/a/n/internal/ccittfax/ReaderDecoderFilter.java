/*
 * Supplies zlib/deflate decompression to the TIFF base image pipeline. initDecoder creates a
 * ZlibDecoder over the given bit reader and resets it, and decompress delegates each compressed
 * block to that decoder. initDecoder must run before decompress.
 */
package com.belvovio.parser.internal.c.a.n.internal.ccittfax;

import com.belvovio.parser.internal.export.html.core.internal.bits.BitReader;
import com.belvovio.parser.internal.c.a.n.internal.compression.ZlibDecoder;
import com.belvovio.parser.internal.export.html.core.internal.options.TiffOptions2;
import com.belvovio.parser.internal.export.html.core.internal.raster.DecodedData;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;

public class ReaderDecoderFilter extends TiffBaseImage
{
    private final boolean zlibWrapped;
    /**
     * Remains null until initDecoder runs.
     */
    private ZlibDecoder decoder;

    public ReaderDecoderFilter(
        TiffOptions2 tiffOptions, int imageWidth, int imageHeight, ParseContext params, boolean zlibWrapped)
    {
        super(tiffOptions, imageWidth, imageHeight, params);
        this.zlibWrapped = zlibWrapped;
    }

    /**
     * @param reader BitReader.
     */
    @Override
    protected void initDecoder(BitReader reader)
    {
        // The zlibWrapped flag from the constructor is passed to the decoder unchanged.
        this.decoder = new ZlibDecoder(reader, this.zlibWrapped);
        this.decoder.reset();
    }

    /**
     * @param src    Compressed data.
     * @param length Compressed data length.
     * @return Decoded data bytes.
     */
    @Override
    protected DecodedData decompress(byte[] src, int length)
    {
        // Decoding starts at index 0 of src and covers length bytes.
        return this.decoder.decode(src, 0, length);
    }
}
