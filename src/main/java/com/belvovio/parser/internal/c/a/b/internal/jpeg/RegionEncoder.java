/*
 * Decodes requested rectangles of an image and hands their pixels to a ByteRenderer, converting
 * color on the way when needed. accept checks a memory limit, then clears and refills the
 * decoder's image for the rectangle. writeRegion then builds a RegionDecoder, whose ColorConverter
 * createRegionDecoder chooses, and renders the result at the rectangle's position. The constructor
 * fixes the target settings, whether conversion is needed, and the color space object passed to
 * each converter.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.engine.base.internal.graphics.GraphicsState;
import com.belvovio.parser.internal.imaging.IRasterFrame;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.imaging.MemoryUtil;
import com.belvovio.parser.internal.imaging.StreamCache;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.pixelconvert2.CmykImageConverter;
import com.belvovio.parser.internal.pixelconvert2.ColorConverter;
import com.belvovio.parser.internal.pixelconvert2.ConverterRegistry;
import com.belvovio.parser.internal.pixelconvert2.InvertedCmykToRgbConverter;
import com.belvovio.parser.internal.pixelconvert2.PlanarCopy;
import com.belvovio.parser.internal.imaging.engine.base.internal.system.TypeUtils;

public class RegionEncoder implements Visitor {

    private final ScanDecoder context;

    private final ByteRenderer writer;

    private final IRasterFrame sink;
    private final ConversionSettings format;
    /**
     * True only when a target format was given whose color type differs from the decoder's. It
     * decides between a converting codec and PlanarCopy.
     */
    private final boolean needsConversion;

    /**
     * Value taken from the GraphicsState. It stays null when no state is given and is passed to
     * each converter's initialize.
     */
    private Object colorSpace;

    public RegionEncoder(final ScanDecoder context, final ByteRenderer writer, final ConversionSettings format, final IRasterFrame sink, final GraphicsState state) {

        this.context = context;
        this.writer = writer;
        this.sink = sink;

        // Without a target format the decoder's own settings are used, so no conversion happens.
        if (format == null) {

            this.format = this.context.getSettings();
            needsConversion = false;
        } else {

            this.format = format;
            needsConversion = this.context.getSettings().getConverter().getColorType() != format.getConverter().getColorType();
        }

        if (state != null) {

            setColorSpace(state);
        }
    }

    public final void accept(final Rectangle2 rect) {

        // Rejects the region before decoding when its estimated size exceeds the configured byte
        // limit; a limit of zero or less disables the check. The product is taken as a long so it
        // cannot overflow.
        if (MemoryUtil.getMaxBytes() > 0 && (long) rect.getWidth() * rect.getHeight() * TypeUtils.sizeOf(9) > MemoryUtil.getMaxBytes()) {

            throw new OutOfMemoryException2();
        }

        // The decoder's image is reused across calls, so it is cleared before each rectangle is
        // decoded into it.
        context.getState().getImage().clear();

        context.decode(context.getState().getImage(), rect.copy());

        // rect serves as both region and bounds, so the offset region in writeRegion starts at 0,0
        // and the decoded buffer is read from its origin.
        writeRegion(context.getOutputBytes(), rect.copy(), rect.copy());
    }

    private void setColorSpace(final GraphicsState state) {

        colorSpace = state.getValue();
    }

    private void writeRegion(final byte[][] raw, final Rectangle2 rect, final Rectangle2 bounds) {

        final Rectangle2 region = rect.copy();

        // Turns the rectangle into coordinates relative to bounds, so a rect at (40, 10) in bounds
        // at (32, 8) becomes (8, 2).
        region.offset(-bounds.getLeft(), -bounds.getTop());

        final byte[] data = createRegionDecoder(rect.copy(), bounds.copy()).decodeRegion(raw, region.copy());

        // The row width passed to the renderer is the rectangle width, and pixels are placed at
        // the rectangle's top-left corner.
        writer.render(rect.copy(), data, rect.getSize().getWidth(), new IntPoint(rect.getX(), rect.getY()));
    }

    private RegionDecoder createRegionDecoder(final Rectangle2 rect, final Rectangle2 bounds) {

        final Rectangle2 region = rect.copy();

        region.offset(-bounds.getLeft(), -bounds.getTop());

        final ColorModel2 sourceFmt = context.getSettings().getConverter();

        final ColorModel2 dstFmt = format.getConverter();

        // Decoded samples are described as 8 bits per channel whatever the source depth, keeping
        // the source color type and name.
        final int[] bits = new int[sourceFmt.getChannelCount()];

        for (int i = 0; i < bits.length; i++) {

            bits[i] = 8;
        }

        final ColorModel2 currFmt = new ColorModel2(bits, sourceFmt.getColorType(), sourceFmt.getName());

        if (needsConversion) {

            // Color type 4 goes through InvertedCmykToRgbConverter with two ICC profile streams,
            // type 5 below goes through CmykImageConverter, and other types go through
            // ConverterRegistry. currFmt copies the source color type, so both checks test the
            // same value.
            if (currFmt.getColorType() == 4) {

                // the sink's profiles unless it is flagged, else the default profiles
                AbstractStream cmyk = sink.getPalette() != null && !sink.isVisible()
                        ? sink.getPalette().getStream()
                        : IccProfiles.createSwopProfile().getStream();

                AbstractStream rgb = sink.getBuffer() != null && !sink.isVisible()
                        ? sink.getBuffer().getStream()
                        : IccProfiles.createDefaultProfile().getStream();

                BaseStream cmykStream = new BaseStream(cmyk);
                BaseStream rgbStream = new BaseStream(rgb);

                try {
                    InvertedCmykToRgbConverter codec = new InvertedCmykToRgbConverter();

                    // Source stride is channels × bounds width and destination stride is region
                    // width × target channels. For example, 3 channels over 100 pixels give 300,
                    // and a 40-pixel region into 4 channels gives 160.
                    codec.initialize(bounds.getWidth(), bounds.getHeight(), currFmt.getChannelCount() * bounds.getWidth(), null, currFmt, region.copy(), null, dstFmt, region.getWidth() * dstFmt.getChannelCount(), 0, null, null, 0, colorSpace);
                    codec.init(cmykStream, rgbStream, true, true);

                    return new RegionDecoder(codec, dstFmt.getChannelCount(), bounds.getWidth());
                } finally {
                    // Both profile streams go back to StreamCache after init, or when setup
                    // throws, before the decoder is returned.
                    final StreamCache cache = (StreamCache) StreamCache.getInstance();
                    cache.disposeImageStream(cmykStream);
                    cache.disposeImageStream(rgbStream);
                }
            }

            if (context.getSettings().getConverter().getColorType() == 5) {

                AbstractStream cmyk = sink.getPalette() != null && !sink.isVisible()
                        ? sink.getPalette().getStream()
                        : IccProfiles.createSwopProfile().getStream();

                AbstractStream rgb = sink.getBuffer() != null && !sink.isVisible()
                        ? sink.getBuffer().getStream()
                        : IccProfiles.createDefaultProfile().getStream();

                BaseStream cmykStream = new BaseStream(cmyk);
                BaseStream rgbStream = new BaseStream(rgb);

                try {
                    CmykImageConverter codec = new CmykImageConverter();

                    codec.initialize(bounds.getWidth(), bounds.getHeight(), currFmt.getChannelCount() * bounds.getWidth(), null, currFmt, region.copy(), null, dstFmt, region.getWidth() * dstFmt.getChannelCount(), 0, null, null, 0, colorSpace);
                    codec.init(cmykStream, rgbStream, true, true);

                    return new RegionDecoder(codec, dstFmt.getChannelCount(), bounds.getWidth());
                } finally {
                    final StreamCache cache = (StreamCache) StreamCache.getInstance();
                    cache.disposeImageStream(cmykStream);
                    cache.disposeImageStream(rgbStream);
                }
            }

            // The registry picks a converter for the two formats and also receives
            // format.getTarget(), which the other branches pass as null.
            final ColorConverter codec = ConverterRegistry.convert(bounds.getWidth(), bounds.getHeight(), currFmt.getChannelCount() * bounds.getWidth(), null, currFmt, region.copy(), format.getTarget(), dstFmt, region.getWidth() * dstFmt.getChannelCount(), 0, null, null, 0, colorSpace);

            return new RegionDecoder(codec, dstFmt.getChannelCount(), bounds.getWidth());
        }

        // With the same color type on both sides, PlanarCopy gets the same layout arguments as the
        // converting paths.
        final ColorConverter codec = new PlanarCopy();

        codec.initialize(bounds.getWidth(), bounds.getHeight(), currFmt.getChannelCount() * bounds.getWidth(), null, currFmt, region.copy(), null, dstFmt, region.getWidth() * dstFmt.getChannelCount(), 0, null, null, 0, colorSpace);

        // The bounds width becomes the RegionDecoder's rowCount.
        return new RegionDecoder(codec, dstFmt.getChannelCount(), bounds.getWidth());
    }
}
