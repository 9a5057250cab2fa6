/*
 * Adapts a JpegScanDecoder to the ImageLoader interface, taking readiness and frame format from
 * the decoder. Each region read builds a new TiledImageWriter over the decoder, a row filter, a
 * target format and the stored options. readInto wraps a pixel transform in FilterParams and
 * requests BGR output, while decode passes the caller's format through. The options set here are
 * read by the writer on its ICC conversion branches.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.events.JpegScanDecoder;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageLoader;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;

/**
 * Loads regions of a decoded jpeg image and passes them to a filter.
 */
public class JpegImageCodec implements ImageLoader
{
    //~--- fields ---------------------------------------------------------------------------------

    private final JpegScanDecoder source;

    private JpegImage2 options;

    //~--- constructors ---------------------------------------------------------------------------

    public JpegImageCodec(JpegScanDecoder source)
    {
        this.source = source;
    }

    //~--- get methods ----------------------------------------------------------------------------

    public boolean isReady()
    {
        // Ready means the decoder's MCU row is anything other than 5.
        return this.getSource().getMcuRow() != 5;
    }

    public FrameFormat getFormat()
    {
        return this.getSource().getBitmapHeader();
    }

    public JpegScanDecoder getSource()
    {
        return source;
    }

    public JpegImage2 getOptions()
    {
        return options;
    }

    //~--- set methods ----------------------------------------------------------------------------

    public void setOptions(JpegImage2 value)
    {
        options = value;
    }

    //~--- methods --------------------------------------------------------------------------------

    public void readInto(Rectangle2 rect, IntPixelTransform transform)
    {
        // The transform is wrapped as the row filter that receives decoded bytes. The new format
        // requests BGR, which turns on the writer's conversion whenever the source pixel format id
        // differs.
        FilterParams rasterFilterParams = new FilterParams(transform);
        FrameFormat format = new FrameFormat();
        format.setPixelFormat(ByteBuffer2.getBgrFormat());
        this.decode(rect.copy(), format, rasterFilterParams);
    }

    public void decode(Rectangle2 rect, FrameFormat format, ByteRowFilter filter)
    {
        // A new writer per call means band state never carries over between reads. A null format
        // makes the writer use the source header and skip conversion.
        new TiledImageWriter(this.getSource(), filter, format, this.getOptions()).release(rect.copy());
    }
}
