/*
 * Adapts a JpegDecoder to the ArrayHandler interface. It reports whether raw data can be read,
 * hands out the decoder's image info as the raw data settings, and decodes a rectangle through an
 * assignPageIds object. loadPixels picks a loader and a colour space, then calls loadRawData,
 * which does the decoding.
 */
package com.belvovio.parser.internal.decoding2;

import com.belvovio.parser.internal.c.a.n.internal.jpegencoder.JpegDecoder;
import com.belvovio.parser.internal.export.html.internal.pixelloading.ArrayHandler;
import com.belvovio.parser.internal.export.html.internal.pixelloading.ByteOrderBits;
import com.belvovio.parser.internal.export.html.internal.pixelloading.PixelDataCallback;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.RawDataSettings2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class SegmentDecoder implements ArrayHandler
{
    private final JpegDecoder decoder;

    public SegmentDecoder(JpegDecoder decoder)
    {
        this.decoder = decoder;
    }

    @Override
    public boolean isRawDataAvailable()
    {
        // Raw data counts as available for every current component value except 5.
        return getDecoder().getCurrentComponent() != 5;
    }

    @Override
    public RawDataSettings2 getRawDataSettings()
    {
        return getDecoder().getImageInfo();
    }

    public JpegDecoder getDecoder()
    {
        return decoder;
    }

    private ImageInfo imageInfo;

    public ImageInfo getImageInfo()
    {
        return imageInfo;
    }

    public void setImageInfo(ImageInfo value)
    {
        imageInfo = value;
    }

    @Override
    public void loadPixels(Rectangle2 sourceRectangle, PixelDataCallback callback)
    {
        ByteOrderBits loader = null;
        RawDataSettings2 rawDataSettings = new RawDataSettings2();
        // If the decoder has image info in the pass-through format, pixels go to DirectPixelLoader
        // in that format. A null image info or any other format falls back to
        // ConvertingPixelLoader with the default format.
        if (decoder.getImageInfo() != null && PixelFormat2.areEqual(PixelFormat2.getPassThroughFormat(), decoder.getImageInfo().getColorSpace()))
        {
            loader = new DirectPixelLoader(callback);
            rawDataSettings.setColorSpace(PixelFormat2.getPassThroughFormat());
        }
        else
        {
            loader = new ConvertingPixelLoader(callback);
            rawDataSettings.setColorSpace(PixelFormat2.getDefaultFormat());
        }
        this.loadRawData(sourceRectangle.copy(), rawDataSettings, loader);
    }

    @Override
    public void loadRawData(Rectangle2 sourceRectangle, RawDataSettings2 rawDataSettings, ByteOrderBits loader)
    {
        // Passes this object's own imageInfo field, which stays null until setImageInfo is called,
        // rather than the decoder's image info.
        assignPageIds scanlineDecoder = new assignPageIds(getDecoder(), loader, rawDataSettings, getImageInfo());
        scanlineDecoder.decode(sourceRectangle.copy());
    }
}
