/*
 * Base for the color converters that sit between pixel input and a downstream FrameLoader. The
 * input is turned into channel bytes once, cached, and the cached bytes are handed to
 * transform.convert. The static factory picks the subclass from the channel code in the encoder
 * options, and subclasses supply only convertBytes and packPixels. Both convert overloads share
 * the cache, which stays until getInstance clears it.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorconvert;

import com.belvovio.parser.internal.core.port.lib.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.JpegEncoderOptions;
import com.belvovio.parser.internal.core.port.lib.internal.pipeline.ColorFilter;
import com.belvovio.parser.internal.core.port.lib.internal.pipeline.ColorSink;
import com.belvovio.parser.internal.core.port.lib.internal.pipeline.FrameLoader;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.StreamHelper;

public abstract class ColorConverter implements ColorFilter, FrameLoader, ColorSink {

    /**
     * Downstream loader that receives the converted bytes; each subclass constructor sets it, and
     * setTransform can replace it.
     */
    protected FrameLoader transform;
    protected PixelFormat2 colorSpace;

    /**
     * Filled by the first convert call and reused by every later call, whatever its input, until
     * getInstance sets it back to null.
     */
    protected byte[] cachedBytes = null;

    /**
     * Channel codes 0 to 4 map to converters whose color spaces are grayscale, YCbCr, CMYK, YCCK
     * and RGB; any other code throws ArgumentOutOfRangeException. For codes 2 and 3,
     * ensureDefaults runs first and writes default profiles into the caller's options object, and
     * each profile's data is copied into a memory stream for the converter.
     */
    public static ColorConverter create(FrameLoader transform, JpegEncoderOptions options) {
        switch (options.getChannels()) {
            case 0:
                return new TableYcbcrConverter(transform);
            case 1:
                return new FixedPointYcbcrConverter(transform);
            case 2:
                ensureDefaults(options);
                return new CmykConverter(transform, options.getPrimaryTable() != null ? StreamHelper.copyToMemoryStream(options.getPrimaryTable().getData(), true) : null, options.getSecondaryTable() != null ? StreamHelper.copyToMemoryStream(options.getSecondaryTable().getData(), true) : null);
            case 3:
                ensureDefaults(options);
                return new YcckConverter(transform, options.getPrimaryTable() != null ? StreamHelper.copyToMemoryStream(options.getPrimaryTable().getData(), true) : null, options.getSecondaryTable() != null ? StreamHelper.copyToMemoryStream(options.getSecondaryTable().getData(), true) : null);
            case 4:
                return new RgbConverter(transform);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public final void convert(Rectangle2 rectangle, int[] bytesIn, Point2 inLocation, Point2 outLocation) {
        // packPixels runs only when the cache is empty; otherwise the bytes from an earlier call
        // are sent on unchanged.
        byte[] cachedBytes = this.getPixelBytes(bytesIn);
        this.transform.convert(rectangle.getBounds(), cachedBytes, inLocation.getLocation(), outLocation.getLocation());
    }

    @Override
    public final void convert(Rectangle2 size, byte[] source, Point2 sourceOffset, Point2 targetOffset) {
        // The cache array is created at source.length bytes and filled by convertBytes only on the
        // first call; later calls skip conversion.
        if (this.cachedBytes == null) {
            this.cachedBytes = new byte[source.length];
            convertBytes(source, this.cachedBytes);
        }
        this.transform.convert(size.getBounds(), this.cachedBytes, sourceOffset.getLocation(), targetOffset.getLocation());
    }

    @Override
    public final long getOutputLength(long length) {
        // Multiplies length by three plus the channel count reported by colorSpace.
        return length * (3 + this.colorSpace.getChannelCount());
    }

    protected abstract void convertBytes(byte[] input, byte[] output);

    protected abstract byte[] packPixels(int[] pixels);

    protected final byte[] getPixelBytes(int[] pixels) {
        if (this.cachedBytes == null) {
            this.cachedBytes = packPixels(pixels);
        }
        return this.cachedBytes;
    }

    // Fills in the default profiles when the options carry none.
    private static void ensureDefaults(JpegEncoderOptions options) {
        if (options.getPrimaryTable() == null)
            options.setPrimaryTable(IccProfiles.createSrgbProfile());
        if (options.getSecondaryTable() == null)
            options.setSecondaryTable(IccProfiles.createRswopProfile());
    }

    public void setTransform(FrameLoader transform) {
        this.transform = transform;
    }

    /**
     * Clearing the cache makes the next convert call convert its own input again; without this,
     * each call keeps sending the first result downstream.
     */
    public void getInstance() {
        this.cachedBytes = null;
    }
}
