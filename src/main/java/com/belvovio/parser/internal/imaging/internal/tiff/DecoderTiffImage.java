/*
 * Decodes TIFF blocks with a ScanlineDecoder that setup builds from the data source and sampleSize
 * and initializes. Each readBlock call is delegated to that decoder together with the strip
 * offset.
 */
package com.belvovio.parser.internal.imaging.internal.tiff;

import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.tiffio.TiffDataSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.decoders.ScanlineDecoder;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.processing.DecodeResult;
import com.belvovio.parser.internal.core.api.platform.internal.raster.RasterImageBase;

public class DecoderTiffImage extends AbstractTiffImage {
    private int sampleSize;
    private ScanlineDecoder decoder;

    public DecoderTiffImage(RasterImageBase tiffDirectory, int width, int height,
                            ImageSource options) {
        super(tiffDirectory, width, height, options);
    }

    public final int getSampleSize() {
        return sampleSize;
    }

    /**
     * Must be set before setup, since the int is passed to the decoder's constructor. A later
     * change does not reach an existing decoder.
     */
    public final void setSampleSize(int value) {
        sampleSize = value;
    }

    @Override
    public void setup(TiffDataSource source) {
        decoder = new ScanlineDecoder(source, sampleSize);
        // init runs once for each setup call, and calling setup again replaces the decoder.
        decoder.init();
    }

    @Override
    public DecodeResult readBlock(ByteAccessor data, int stripOffset) {
        return decoder.decode(data, stripOffset);
    }
}
