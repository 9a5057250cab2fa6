/*
 * Decodes deflate-compressed TIFF page data by plugging a ZlibDecompressor into the BaseTiffPage
 * hooks. initialize builds the decompressor over the strip reader, using the predictor flag given
 * at construction. decodeBytes then pulls bytes from that decompressor, so initialize has to run
 * first, because inflater stays null until it does.
 */
package com.belvovio.parser.internal.ccitt;

import com.belvovio.parser.internal.compression.ZlibDecompressor;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.RenderOptions;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.common.api.base.internal.fax.StripReader2;

public class DeflateTiffPage extends BaseTiffPage {

    private final boolean predictorEnabled;
    private ZlibDecompressor inflater;

    public DeflateTiffPage(TiffOptions2 tiffOptions, int width, int height, GraphicsState2 options,
                           boolean predictorEnabled) {
        super(tiffOptions, width, height, options);
        this.predictorEnabled = predictorEnabled;
    }

    @Override
    protected void initialize(StripReader2 buffer) {
        this.inflater = new ZlibDecompressor(buffer, this.predictorEnabled);
    }

    @Override
    protected RenderOptions decodeBytes(byte[] buffer, int count) {
        // Output always starts at offset 0 of buffer, and count is passed through unchanged.
        return this.inflater.decompress(buffer, 0, count);
    }
}
