/*
 * Supplies a single grayscale channel to the shared pipeline in ColorFilterBase. That pipeline
 * transforms the channel, writes a header whose count is 1 and whose only offset is 64, and then
 * appends the bytes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colortransform;

import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.core.adapters.platform.internal.context.ImageContext;
import com.belvovio.parser.internal.core.adapters.platform.internal.io.DataStream;
import com.belvovio.parser.internal.core.adapters.platform.internal.collections.ObjectList;

/**
 * Implements grayscale color filter.
 */
public class GrayscaleFilter extends ColorFilterBase {
    public GrayscaleFilter(DataStream stream, RasterImage4 rasterImage, ImageContext context) {
        super(stream, rasterImage, context);
    }

    @Override
    protected ObjectList<byte[]> encodeChannels(Rectangle2 rectangle) {
        ObjectList<byte[]> channels = new ObjectList<byte[]>();
        // The single entry becomes channel 0, which means the other 14 header offset slots are
        // written as zero.
        channels.addItem(readRegionBytes(rectangle, PixelDataFormat2.getGrayscale()));
        return channels;
    }
}
