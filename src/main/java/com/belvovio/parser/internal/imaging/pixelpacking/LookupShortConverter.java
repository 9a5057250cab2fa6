package com.belvovio.parser.internal.imaging.pixelpacking;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormatInfo;
import com.belvovio.parser.internal.c.a.p.internal.sampling.ShortSampleMapper;

/**
 * Represents lookup short converter.
 */
@Deprecated
public class LookupShortConverter extends AbstractShortConverter {
    public LookupShortConverter(Bitmap3 idib, PixelFormatInfo format) {
        super(idib, format);
    }

    /**
     * Maps the ARGB32 to the Gray16 sample.
     *
     * @param pixel The pixel.
     * @return Mapped pixel.
     */
    @Override
    protected int mapSample(int pixel) {
        // The whole ARGB pixel is handed to the mapper, which does the mapping.
        return ShortSampleMapper.map(pixel);
    }
}
