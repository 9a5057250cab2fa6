/*
 * Base for converters that sit between a producer of pixels and a downstream ByteRenderer. Pixels
 * arrive either as bytes through render or as packed ints through draw. The subclass's
 * transformBytes or packInts converts them once, and the converted bytes are forwarded to source.
 * Both paths share one cache, so the first conversion is reused for every later call until reset
 * clears it. create picks the subclass from the options' density value.
 */
package com.belvovio.parser.internal.vendor.engine.core.internal.colorconversion;

import com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.LongMapper;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.StreamFactory;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public abstract class ColorTransform implements LongMapper, IntArrayCallback, ByteRenderer {

    protected ByteRenderer source;
    protected ColorModel2 format;

    /**
     * Holds the converted bytes for both render and draw. It is filled on first use and not
     * refreshed when different input arrives, so callers must call reset between images.
     */
    protected byte[] cache = null;

    public static ColorTransform create(ByteRenderer source, ImageOptions options) {
        // Densities 0 to 4 each map to one converter; any other value throws
        // ArgumentOutOfRangeException2.
        switch (options.getDensity()) {
            case 4: {
                return new RgbPacker(source);
            }
            case 0: {
                return new RgbToYCbCr(source);
            }
            case 1: {
                return new YccConverter(source);
            }
            case 2: {
                // applyDefaults writes the default and SWOP profiles into the caller's options
                // where they are missing. The streams below are therefore built from non-null
                // profiles, and the change stays visible to the caller.
                applyDefaults(options);
                AbstractStream fprofile = options.getTopPad() != null ? StreamFactory.create(options.getTopPad().getBytes(), true) : null;
                AbstractStream sprofile = options.getBottomPad() != null ? StreamFactory.create(options.getBottomPad().getBytes(), true) : null;
                return new IccCmykConverter(source, fprofile, sprofile);
            }
            case 3: {
                applyDefaults(options);
                AbstractStream fprofile = options.getTopPad() != null ? StreamFactory.create(options.getTopPad().getBytes(), true) : null;
                AbstractStream sprofile = options.getBottomPad() != null ? StreamFactory.create(options.getBottomPad().getBytes(), true) : null;
                return new CmykToYcck(source, fprofile, sprofile);
            }
        }

        throw new ArgumentOutOfRangeException2();
    }

    @Override
    public final void draw(Rectangle2 position, int[] initialBytes, IntPoint offset, IntPoint size) {
        // Packing happens only on the first draw; later draws forward the cached bytes even if
        // initialBytes differ.
        byte[] result = getPackedBytes(initialBytes);
        source.render(position.copy(), result, offset.copy(), size.copy());
    }

    @Override
    public final void render(Rectangle2 position, byte[] sourceBytes, IntPoint offset, IntPoint size) {
        if (cache == null) {
            // The cache is sized to the input length, and the subclass writes into it from index
            // 0.
            cache = new byte[sourceBytes.length];
            transformBytes(sourceBytes, cache);
        }

        source.render(position.copy(), cache, offset.copy(), size.copy());
    }

    @Override
    public final void renderWithOptions(Rectangle2 position, byte[] sourceBytes, IntPoint offset, IntPoint size, GraphicsState2 state) {
        throw new NotImplementedException2();
    }

    @Override
    public final long map(long width) {
        // Scales a pixel width to a byte count using the format's channel count plus three.
        return width * (3 + format.getChannelCount());
    }

    protected abstract void transformBytes(byte[] sourceBytes, byte[] result);

    protected abstract byte[] packInts(int[] colors);

    protected final byte[] getPackedBytes(int[] colors) {
        if (cache == null) {
            cache = packInts(colors);
        }
        return cache;
    }

    public void setSource(ByteRenderer source) {
        this.source = source;
    }

    public void reset() {
        this.cache = null;
    }

    /**
     * Mutates options in place, filling only the profile slots that are null.
     */
    private static void applyDefaults(ImageOptions options) {
        if (options.getTopPad() == null)
            options.setTopPad(IccProfiles.createDefaultProfile());
        if (options.getBottomPad() == null)
            options.setBottomPad(IccProfiles.createSwopProfile());
    }
}
