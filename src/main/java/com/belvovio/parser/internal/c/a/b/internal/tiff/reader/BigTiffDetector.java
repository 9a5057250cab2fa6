/*
 * Format probe that matches a stream when HeaderProbe finds both a JPEG header and a start of
 * scan. It reports 8 as its offset and supplies a new JpegReader as the factory.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff.reader;

import com.belvovio.parser.internal.callbacks.FilterFactory;
import com.belvovio.parser.internal.callbacks.FilterWithStyle;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.GraphicsState2;

public class BigTiffDetector implements FilterWithStyle {

    @Override
    public final long getOffset() {
        return 8L;
    }

    @Override
    public final boolean matches(BaseStream baseStream, GraphicsState2 state) {
        return HeaderProbe.isJpegHeader(baseStream) && HeaderProbe.hasStartOfScan(baseStream);
    }

    @Override
    public final FilterFactory getFactory() {
        return new com.belvovio.parser.internal.media.raster.engine.internal.jpeg5.JpegReader();
    }
}
