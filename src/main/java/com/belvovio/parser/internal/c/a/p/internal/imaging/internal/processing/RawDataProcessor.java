/*
 * Validates a whole-rectangle block of packed raw bytes against the bit depth and line size in its
 * RawDataSettings2. It then overlays any cached entry for the palette image, runs the helper's
 * processing on the bytes in place, and forwards them to the first delegate that is not itself a
 * RawDataProcessor. The overload taking an ImageSource drops the source and follows the same path.
 * Settings are required at construction, and the instance is attached to the palette image, then
 * released from the helper before base cleanup.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485.DisposableHelper;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.caching.PixelCacheEntry;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.utilities.GroupCodeFactory;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.utilities.StringUtils;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class RawDataProcessor extends DisposableResource
        implements ByteRowSink
{
    private final ByteRowSink delegate;
    private final RasterImage4 palette;
    private final RawDataSettings2 rawDataSettings;

    public RawDataProcessor(RasterImage4 palette, RawDataSettings2 rawDataSettings, ByteRowSink delegate)
    {
        // Only the settings are required; palette and delegate are stored as given.
        if (rawDataSettings == null)
            throw new ArgumentNullException("rawDataSettings");

        this.delegate = delegate;
        this.palette = palette;
        this.rawDataSettings = rawDataSettings;
        this.register();
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end)
    {
        if (data == null)
            throw new ArgumentNullException("data");

        // Start and end must match the rectangle's location and its (getRight(), getBottom())
        // point.
        if (Point2.op_Inequality(start, rectangle.getLocation()))
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");

        if (Point2.op_Inequality(end, new Point2(rectangle.getRight(), rectangle.getBottom())))
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");

        // Byte span of one row of packed pixels: with left 3, right 10 and 4 bits per pixel, first
        // = 12/8 = 1 and last = (40-1)/8 = 4, so lineSize is 4. The -1 keeps a row ending on a
        // byte boundary from counting an extra byte: right 8 at 8 bits gives last 63/8 = 7, not 8.
        final int firstPixelBytePos = rectangle.getLeft() * this.rawDataSettings.getPixelDataFormat().getBitsPerPixel() / 8;
        final int lastPixelBytePos = (rectangle.getRight() * this.rawDataSettings.getPixelDataFormat().getBitsPerPixel() - 1) / 8;
        final int lineSize = lastPixelBytePos - firstPixelBytePos + 1;

        // The configured stride must hold at least the bytes that one row spans.
        if (this.rawDataSettings.getLineSize() < lineSize)
            throw new ArgumentOutOfRangeException("rawDataSettings",
                    StringUtils.concat("The line size for raw data settings is incorrect. Expected ", GroupCodeFactory.toText(lineSize), " bytes at least."));

        // Every row needs a full stride, so stride 16 with 3 rows needs 48 bytes; a single row
        // needs only its spanned bytes, such as 4 in the example above.
        int reqLen = this.rawDataSettings.getLineSize() * rectangle.getHeight();
        if (rectangle.getHeight() == 1)
        {
            reqLen = lineSize;
        }

        if (data.length < reqLen)
            throw new ArgumentOutOfRangeException("data",
                    StringUtils.concat("The raw data array cannot have less values than specified rectangle. Expected at least ", GroupCodeFactory.toText(reqLen), " raw data values."));

        // check pixels loaded from cache
        PixelCacheEntry cacheEntry = PixelCacheManager.getEntry(this.palette, this.palette.hashCode() ^ PixelCacheManager.seed.hashCode());
        // Same key form as the pixel stages. The entry is applied to the bytes with a clone of the
        // rectangle and the settings before processPixels runs, and processPixels also gets the
        // entry or null.
        if (cacheEntry != null)
            cacheEntry.apply(data, rectangle.Clone(), this.rawDataSettings);

        // process data
        DisposableHelper.getHelper(this).processPixels(this.palette, rectangle, data, this.rawDataSettings, cacheEntry);

        // pass processed data next
        ByteRowSink next = this.delegate;

        // Chained RawDataProcessor delegates are skipped and do not process this call; the
        // delegate reached receives the four-argument call.
        while (TypeUtils.isInstanceOf(next, RawDataProcessor.class))
        {
            next = ((RawDataProcessor) TypeUtils.castTo(next, RawDataProcessor.class)).delegate;
        }

        next.process(rectangle, data, start, end);
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end, ImageSource source)
    {
        // The ImageSource is ignored; the call runs exactly as the four-argument overload.
        this.process(rectangle, data, start, end);
    }

    @Override
    protected void releaseManagedResources() 
    {
        // Releases from the helper before the base class release.
        DisposableHelper.release(this);

        super.releaseManagedResources();

    }

    private void register()
    {
        DisposableHelper.attach(this, this.palette);
    }
}
