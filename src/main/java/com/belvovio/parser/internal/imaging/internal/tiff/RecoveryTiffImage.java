/*
 * Decodes TIFF blocks through a JpegStripDecoder that setup creates with the recoveryMode flag.
 * Strict or lenient decoding is chosen for each block from the image options.
 */
package com.belvovio.parser.internal.imaging.internal.tiff;

import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.tiffio.TiffDataSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.decoders.JpegStripDecoder;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.processing.DecodeResult;
import com.belvovio.parser.internal.core.api.platform.internal.raster.RasterImageBase;

public class RecoveryTiffImage extends AbstractTiffImage {
    private final boolean recoveryMode;
    private JpegStripDecoder decoder;
    private final ImageSource options;

    public RecoveryTiffImage(RasterImageBase tiffDirectory, int width, int height, ImageSource options, boolean recoveryMode) {
        super(tiffDirectory, width, height, options);
        this.recoveryMode = recoveryMode;
        this.options = options;
    }

    @Override
    public void setup(TiffDataSource source) {
        decoder = new JpegStripDecoder(source, recoveryMode);
    }

    @Override
    public DecodeResult readBlock(ByteAccessor data, int stripOffset) {
        // Decoding is strict only when options exist and getDataRecoveryMode() returns 0. Null
        // options or any other mode decode leniently.
        boolean strict = false;
        if ( options != null )
        {
            strict = options.getDataRecoveryMode() == 0;
        }
        // recoveryMode is fixed in the decoder at setup, while strictness is recomputed from
        // options on every call.
        return this.decoder.decode(data, 0, stripOffset, strict);
    }
}
