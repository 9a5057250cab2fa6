/*
 * Base for image sinks that holds one RasterImage2, set once in the constructor and exposed
 * through getStream.
 */
package com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.sinks;

import com.belvovio.parser.internal.c.a.p.internal.rasterimage.RasterImage2;

public abstract class ImageSinkBase
{
    private final RasterImage2 stream;

    public ImageSinkBase(RasterImage2 stream)
    {
        this.stream = stream;
    }

    public RasterImage2 getStream()
    {
        return stream;
    }
}
