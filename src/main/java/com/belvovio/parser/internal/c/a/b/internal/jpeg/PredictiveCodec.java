/*
 * Base of the colour-space converters: create picks a subclass from the options' colour-space
 * code, and each instance wraps a ByteRenderer that receives the converted bytes. draw has the
 * subclass pack int samples into bytes through packSamples and forwards them with the same bounds
 * and points, while render forwards bytes unchanged. For codes 2 and 3, create first fills in
 * missing profiles on the options, so the caller's options object is changed.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.LongMapper;
import com.belvovio.parser.internal.color.convert.CmykProfileConverter;
import com.belvovio.parser.internal.color.convert.CmykYcckConverter;
import com.belvovio.parser.internal.color.convert.LumaConverter;
import com.belvovio.parser.internal.color.convert.RgbPassThrough;
import com.belvovio.parser.internal.color.convert.YccConverter;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.vendor.media.raster.internal.imaging.Ean13Settings;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public abstract class PredictiveCodec implements LongMapper, IntArrayCallback, ByteRenderer {

	protected ByteRenderer source;
    protected ColorModel2 componentInfo;

    public static PredictiveCodec create(ByteRenderer sample, ImageOptions options) {
        int colorSpace = options.getDensity();
        // Code 4 with a palette is handled as code 1, so paletted input goes to YccConverter
        // rather than RgbPassThrough.
        if (options.getDensity() == 4) {
            if (options.getPalette() != null) {
                colorSpace = 1;
            }
        }

        PredictiveCodec result;
        // Codes 0 to 4 map to LumaConverter, YccConverter, CmykProfileConverter, CmykYcckConverter
        // and RgbPassThrough; any other code throws ArgumentOutOfRangeException2.
        switch (colorSpace) {
            case 0:
                result = new LumaConverter(sample);
                break;

            case 1:
                result = new YccConverter(sample);
                break;

            case 2:
            {
                // Runs before the streams are opened, so the top and bottom pads read next hold
                // the default profiles when none were set.
                ensureTables(options);

                AbstractStream tif = options.getTopPad() != null ? Ean13Settings.openStream(options.getTopPad().getBytes(), true) : null;
                AbstractStream tof = options.getBottomPad() != null ? Ean13Settings.openStream(options.getBottomPad().getBytes(), true) : null;
                result = new CmykProfileConverter(sample, tif, tof);
                break;
            }

            case 3:
            {
                ensureTables(options);

                AbstractStream tif = options.getTopPad() != null ? Ean13Settings.openStream(options.getTopPad().getBytes(), true) : null;
                AbstractStream tof = options.getBottomPad() != null ? Ean13Settings.openStream(options.getBottomPad().getBytes(), true) : null;
                result = new CmykYcckConverter(sample, tif, tof);
                break;
            }

            case 4:
                result = new RgbPassThrough(sample);
                break;

            default:
                throw new ArgumentOutOfRangeException2();
        }

        return result;
    }

    protected abstract void transformBlock(byte[] block, byte[] component);

    /**
     * The int block goes through the subclass's packSamples before the bytes are forwarded to
     * source.
     */
    public final void draw(Rectangle2 bounds, int[] block, IntPoint supplProfile, IntPoint displayProfile) {
        byte[] buffer = packSamples(block);
        source.render(bounds.copy(), buffer, supplProfile.copy(), displayProfile.copy());
    }

    public final void render(Rectangle2 bounds, byte[] clipPath, IntPoint renderHints, IntPoint anotherPoint) {
        source.render(bounds.copy(), clipPath, renderHints.copy(), anotherPoint.copy());
    }

    public final void renderWithOptions(Rectangle2 bounds, byte[] strokeProps, IntPoint renderHints, IntPoint quality, GraphicsState2 coercionRange) {
        throw new NotImplementedException2();
    }

    /**
     * Scales by 3 plus the channel count of componentInfo, which must be set beforehand; for
     * example, 4 channels turn 10 into 70.
     */
    public final long map(long value) {
    	int bias = 3;
        return value * (3 + this.componentInfo.getChannelCount());
    }

    protected abstract byte[] packSamples(int[] source);

    /**
     * Fills only missing pads: the top gets the default profile and the bottom the SWOP profile,
     * and existing values are left alone.
     */
    private static void ensureTables(ImageOptions opts) {
        if (opts.getTopPad() == null) {
            opts.setTopPad(IccProfiles.createDefaultProfile());
        }

        if (opts.getBottomPad() == null) {
            opts.setBottomPad(IccProfiles.createSwopProfile());
        }
    }
}
