/*
 * Base for ColorTransform converters that turn a buffer of int pixels into RGB through a
 * TransparentImage, whose source is the given stream and whose target is the default profile's
 * stream. The constructor accepts the stream only if the subclass's isValidStream does. convert
 * then packs pixels in the subclass's format, processes them into three-byte RGB and unpacks the
 * result back into the same int array. dispose releases both stream containers.
 */
package com.belvovio.parser.internal.lib.imaging.api.internal.converters;

import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.lib.imaging.api.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.lib.imaging.api.internal.profiles.DefaultProfileLoader;
import com.belvovio.parser.internal.lib.imaging.api.internal.profiles.StreamHelper;
import com.belvovio.parser.internal.lib.imaging.api.internal.transform.TransparentImage;
import com.belvovio.parser.internal.lib.imaging.api.internal.colorspace.ColorTransform;
import com.belvovio.parser.internal.lib.imaging.api.system.io.Stream;

public abstract class PixelConverter implements ColorTransform {
    private final StreamContainer source;
    private final TransparentImage converter;
    private final StreamContainer target;
    /**
     * False when the stream was null or rejected, and cleared again if convert throws.
     */
    private boolean valid;

    protected PixelConverter(Stream sourceStream, LoadOptions loadOptions, Rectangle size, boolean hasAlpha) {
        // getPixelDataFormat and isValidStream run here before any subclass field is assigned, so
        // overrides must not depend on subclass state.
        this.valid = sourceStream != null && isValidStream(sourceStream);
        if (!this.valid) {
            this.converter = null;
            this.source = null;
            this.target = null;
            return;
        }
        final Stream stream = DefaultProfileLoader.getDefaultProfile().getStream();
        this.converter = new TransparentImage();
        Object converterOptions = null;
        if (loadOptions != null) {
            converterOptions = loadOptions.getConverterOptions();
        }
        // Source stride is width × the subclass's channel count and target stride is width × 3;
        // for a CMYK image 100 pixels wide that is 400 and 300 bytes.
        this.converter.init(size.getWidth(), size.getHeight(), size.getWidth() * this.getPixelDataFormat().getChannelsCount(), null, this.getPixelDataFormat(), size.Clone(), null, PixelDataFormat.getRgb24Bpp(), size.getWidth() * PixelDataFormat.getRgb24Bpp().getChannelsCount(), 0, null, null, 0, converterOptions);
        this.source = new StreamContainer(sourceStream);
        this.target = new StreamContainer(stream);
        boolean b;
        // The third argument to setStreams is true only when the subclass format equals CMYK.
        if (PixelDataFormat.op_Equality(this.getPixelDataFormat(), PixelDataFormat.getCmyk())) {
            b = true;
        } else {
            b = false;
        }
        this.converter.setStreams(this.source, this.target, b, true);
        this.converter.setHasAlpha(hasAlpha);
    }

    @Override
    public final boolean isValid() {
        return this.valid;
    }

    protected abstract PixelDataFormat getPixelDataFormat();

    @Override
    public final void convert(final int[] pixels, final Rectangle rectangle) {
        try {
            final byte[] packPixels = this.packPixels(pixels);
            // Sized at three bytes per pixel to hold the RGB 24bpp output that unpackPixels reads.
            final byte[] array = new byte[pixels.length * PixelDataFormat.getRgb24Bpp().getChannelsCount()];
            this.converter.process(rectangle.Clone(), packPixels, 0, array, 0);
            this.unpackPixels(pixels, array, PixelDataFormat.getRgb24Bpp().getChannelsCount());
        }
        catch (RuntimeException ex) {
            // Marks the converter unusable so later isValid calls report false, then rethrows the
            // original exception.
            this.valid = false;
            throw ex;
        }
    }

    @Override
    public final void convert(final long[] array, final Rectangle rectangle) {
        throw new NotImplementedException();
    }

    @Override
    public final void dispose() {
        // source and target are set together in the constructor, so checking source covers both.
        if (this.source != null) {
            StreamHelper.release(this.source);
            StreamHelper.release(this.target);
        }
    }

    protected abstract byte[] packPixels(final int[] pixels);

    protected abstract boolean isValidStream(final Stream stream);

    // Writes the converted RGB bytes back as opaque ARGB pixels.
    protected void unpackPixels(final int[] pixels, final byte[] data, final int n) {
        for (int i = 0; i < pixels.length; ++i) {
            // With n = 3 and bytes 0x10, 0x20, 0x30, the pixel becomes 0xFF102030.
            pixels[i] = (0xFF000000 | (data[i * n] & 0xFF) << 16 | (data[i * n + 1] & 0xFF) << 8 | (data[i * n + 2] & 0xFF));
        }
    }
}
