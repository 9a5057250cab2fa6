/*
 * Implements a pixel source that runs packed int pixels through a profile-based converter to
 * 24-bit RGB. The constructor decides support once: only a non-null profile that passes the
 * subclass's compatibility check gets a converter. That converter takes the subclass's pixel
 * format as input and RGB24 as output. transform packs the ints to bytes with toBytes, converts
 * them, and writes the RGB result back into the same int array through fillPixels. Subclasses
 * supply the format, the packing and the profile check.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.NamedClassItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FrameFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageCache;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelSource;

/// <summary>
/// Converts pixels to RGB through a color profile when the profile is compatible.
/// </summary>
public abstract class ColorConvertedImage implements PixelSource
{
    private final NamedClassItem converter;
    private final DwgOutputStream sourceProfile;
    private final DwgOutputStream destinationProfile;

    private boolean supported;

    protected ColorConvertedImage(DataStream profile, ImageSource loadOptions, Rectangle2 Bounds, boolean keepAlpha)
    {
        // isCompatibleProfile and getPixelFormat run from this constructor, before subclass fields
        // are set, so overrides must not depend on subclass state.
        supported = profile != null && isCompatibleProfile(profile);
        if (!supported)
        {
            converter = null;
            sourceProfile = null;
            destinationProfile = null;
            return;
        }

        DataStream destinationProfileCsharp = FrameFactory.getInstance().createDataStream();

        converter = new NamedClassItem();

        Object paletteCsharp = null;
        if (loadOptions != null) { paletteCsharp = loadOptions.getData(); }

        // Source stride is width times the source channel count and destination stride is width
        // times the three RGB channels; the load options' data, when present, is passed as the
        // last argument.
        converter.initialize(Bounds.getWidth(), Bounds.getHeight(), Bounds.getWidth() * getPixelFormat().getChannelsCount(), null,
            getPixelFormat(), Bounds.Clone(), null, PixelDataFormat2.getRgb24Bpp(),
            Bounds.getWidth() * PixelDataFormat2.getRgb24Bpp().getChannelsCount(), 0, null, null, 0, paletteCsharp);

        sourceProfile = new DwgOutputStream(profile);
        destinationProfile = new DwgOutputStream(destinationProfileCsharp);
        boolean isCmykSource = PixelDataFormat2.op_Equality(getPixelFormat(), PixelDataFormat2.getCmyk());
        converter.setProfiles(sourceProfile, destinationProfile, isCmykSource, true);

        converter.setKeepAlpha(keepAlpha);
    }

    @Override
    public final boolean isSupported()
    {
        return supported;
    }

    protected abstract PixelDataFormat2 getPixelFormat();

    @Override
    public final void transform(int[] source, Rectangle2 Bounds)
    {
        try
        {
            byte[] sourceCsharp = toBytes(source);
            byte[] destinationCsharp = new byte[source.length * PixelDataFormat2.getRgb24Bpp().getChannelsCount()];

            this.converter.convert(Bounds, sourceCsharp, 0, destinationCsharp, 0);

            fillPixels(source, destinationCsharp, PixelDataFormat2.getRgb24Bpp().getChannelsCount());
        }
        catch (RuntimeException e)
        {
            // A failed conversion clears the supported flag before rethrowing, so isSupported
            // reports false from then on.
            supported = false;
            throw e;
        }
    }

    @Override
    public final void transformLongs(long[] source, Rectangle2 Bounds)
    {
        throw new NotImplementedException();
    }

    @Override
    public final void dispose()
    {
        // Profiles exist only when the constructor found the profile supported, so an unsupported
        // instance releases nothing.
        if (sourceProfile != null)
        {
            ImageCache.release(sourceProfile);
            ImageCache.release(destinationProfile);
        }
    }

    protected abstract byte[] toBytes(int[] source);

    protected abstract boolean isCompatibleProfile(DataStream profile);

    protected void fillPixels(int[] source, byte[] destination, int destStep)
    {
        for (int i = 0; i < source.length; i++)
        {
            // Alpha is forced to 0xFF; destination bytes 0x12, 0x34, 0x56 give 0xFF123456.
            source[i] = 0xFF000000 |
                ((destination[i * destStep] & 0xFF) << 16) |
                ((destination[i * destStep + 1] & 0xFF) << 8) |
                ((destination[i * destStep + 2] & 0xFF) << 0)
                ;
        }
    }
}
