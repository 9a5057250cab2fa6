/*
 * Format probe that accepts a stream when ExifReader can parse a TIFF header from it, and then
 * supplies a TiffReader to decode the pages.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff.reader;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.OutOfRangeException;
import com.belvovio.parser.internal.media.raster.engine.internal.tiffio.TiffStream;
import com.belvovio.parser.internal.callbacks.FilterFactory;
import com.belvovio.parser.internal.callbacks.FilterWithStyle;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.GraphicsState2;

class ClassicTiffDetector implements FilterWithStyle {
    //
    //The order of bytes can be 49 49 either 4D 4D

    @Override
    public final long getOffset() {
        return 32L;
    }

    @Override
    public final boolean matches(BaseStream stream, GraphicsState2 graphicsState) {
        boolean isTiff;
        try {
            // The source position is saved and restored so the probe leaves the stream where it
            // found it for the next reader; the restore happens only when readTiff returns
            // normally.
            final long originalPosition = stream.getSourceStream().getPosition();
            final TiffStream tiffHeader = ExifReader.readTiff(stream, false);
            isTiff = tiffHeader != null;
            stream.getSourceStream().setPosition(originalPosition);
        } catch (OutOfRangeException ex)
        {
            // An OutOfRangeException from readTiff counts as a non-match instead of propagating.
            isTiff = false;
        }
        return isTiff;
    }

    @Override
    public final FilterFactory getFactory() {
        return new TiffReader();
    }

}
