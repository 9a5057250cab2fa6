/*
 * Base for decoders that read strip data from a TiffDataStream into an IntBlockDecoder. Its
 * constructor checks the directory's strip tables before any subclass code runs.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff2;

import com.belvovio.parser.internal.mapi.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateDataException;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.mapi.internal.tiffio.TiffDataStream;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;

public abstract class StripDataReader extends TiffStripInfo {
    protected StripDataReader(TiffDirectory dataOptions, int width, int height) {
        super(dataOptions, width, height);
        // Offsets and byte counts must both be present and equal in length, one pair per strip, or
        // construction fails with InflateDataException. Two empty arrays of equal length pass this
        // check.
        long[] offsets = dataOptions.getStripOffsets();
        long[] counts = dataOptions.getStripByteCounts();
        if (offsets == null || counts == null) {
            throw new InflateDataException("Cannot read image data. The strip offset counts or strip byte counts were undefined.");
        } else if (offsets.length != counts.length) {
            throw new InflateDataException("Cannot read image data. The strip offset counts and strip byte counts array lengths are not equal.");
        }
    }

    public abstract void decodeStrip(TiffDataStream dataStream, RectangleF2 area, IntBlockDecoder writer);
}
