/*
 * Decodes one rectangle of a JPEG scan and delivers it as converted pixels to a FrameLoader. The
 * constructor settles the target graphics state and whether colour conversion is needed, which
 * happens when the target colour type differs from the stream's. draw checks the memory limit,
 * resets the decoder's reader and decodes the area, then passes the decoded planes to compose.
 * compose calls createPipeline for a TileCodec, encodes the planes into one buffer and hands it to
 * the sink. createPipeline picks an inverted CMYK converter, a CMYK transform, a registry
 * converter or a plain planar interleaver.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.FrameLoader;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.CmykColorTransform;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.ColorConverter;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.ConverterRegistry;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.InvertedCmykConverter;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.PlanarInterleaver;
import com.belvovio.parser.internal.c.a.s.internal.iostreams.SeekableStream;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.ImageDataSource;
import com.belvovio.parser.internal.c.a.s.internal.streams2.ImageLimits;
import com.belvovio.parser.internal.c.a.s.internal.streams2.RenderOptions;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.c.a.s.internal.streams2.ScanlineList;
import com.belvovio.parser.internal.streams2.StreamContainer2;

public class PixelPipeline implements RecordHandler {
    private final JpegScanDecoder source;
    private final FrameLoader sink;
    private final ImageDataSource cache;
    private final GraphicsState2 bounds;
    private final boolean needsResample;
    private Object options;

    public PixelPipeline(JpegScanDecoder decoder, FrameLoader frameLoader, GraphicsState2 graphicsState, ImageDataSource imageCache, RenderOptions renderOptions) {
        source = decoder;
        sink = frameLoader;
        cache = imageCache;

        // Without a graphics state, output uses the stream's own state, so no colour conversion is
        // requested.
        if (graphicsState == null) {
            bounds = source.getStream();
            needsResample = false;
        } else {
            bounds = graphicsState;
            // Conversion is needed only when the colour types differ; a difference in channel bit
            // depths alone does not set it.
            needsResample = source.getStream().getClipPath().getColorType() != graphicsState.getClipPath().getColorType();
        }

        // Without options, the options field stays null and null is passed as the last argument to
        // each converter.
        if (renderOptions != null)
            setOptions(renderOptions);
    }

    @Override
    public final void draw(Rectangle2 rect) {
        // Fail early when the area exceeds the configured memory limit
        if (ImageLimits.getMaxMemory() > 0 && rect.getWidth() * rect.getHeight() *
                (ObjectCasts.castToInt(9)) > ImageLimits.getMaxMemory())
            throw new OutOfMemoryException();

        // The reader is reset before every decode, because each draw gets the same reader from the
        // decoder's context.
        source.getContext().getContext().reset();
        source.decode(source.getContext().getContext(), rect.copy());
        // The same rectangle is passed as both destination and bounds, so both describe the drawn
        // area.
        compose(source.getOutput(), rect.copy(), rect.copy());
    }

    private void setOptions(RenderOptions settings) {
        options = settings.getTag();
    }

    private void compose(byte[][] output, Rectangle2 destRect, Rectangle2 bounds) {
        Rectangle2 rect = destRect.copy();
        // Shifts the area by the bounds origin so the encoder works in local coordinates; the sink
        // still gets the original location.
        rect.offset(-bounds.getOriginX(), -bounds.getOriginY());
        TileCodec pipeline = createPipeline(destRect.copy(), bounds.copy());
        byte[] buffer = pipeline.encode(output, rect.copy());
        // Both the source point and the destination point passed to the sink come from the
        // destination rectangle's position.
        sink.convertPixels(destRect.copy(), buffer, destRect.getLocation().copy(), new Point2(destRect.getX(), destRect.getY()));
    }

    /**
     * Here the parameter bounds is a Rectangle2 that hides the GraphicsState2 field; that field is
     * reached as this.bounds.
     */
    private TileCodec createPipeline(Rectangle2 destRect, Rectangle2 bounds) {
        Rectangle2 rect = destRect.copy();
        rect.offset(-bounds.getOriginX(), -bounds.getOriginY());
        PixelFormat2 format = source.getStream().getClipPath();
        PixelFormat2 clipPath = this.bounds.getClipPath();
        // Builds a copy of the stream format with 8 bits for every channel, keeping colour type
        // and name; three channels give {8, 8, 8}.
        int[] bits = new int[format.getChannelCount()];

        for (int i = 0; i < bits.length; i++) {
            bits[i] = 8;
        }

        PixelFormat2 clipPath2 = new PixelFormat2(bits, format.getColorType(), format.getName());

        // All three conversion paths run only when the constructor found differing colour types;
        // otherwise the planar interleaver at the end is used.
        if (needsResample) {
            ScanlineList scanlineList;

            if (clipPath2.getColorType() == 4) {
                // Uses the cache's primary or secondary profile stream when present and the cache
                // is not default; otherwise it generates the RSWOP or sRGB profile.
                SeekableStream rSWOPProfile = ((cache.getPrimary() != null) && cache.isDefault() == false) ? cache.getPrimary().getStream() : IccProfiles.createRswopProfile().getStream();
                SeekableStream sRGBProfile = ((cache.getSecondary() != null) && cache.isDefault() == false) ? cache.getSecondary().getStream() : IccProfiles.createSrgbProfile().getStream();
                StreamContainer2 container2 = new StreamContainer2(rSWOPProfile);
                StreamContainer2 container3 = new StreamContainer2(sRGBProfile);
                try {
                    InvertedCmykConverter converter = new InvertedCmykConverter();
                    // Source stride is bounds width times the 8-bit channel count and target
                    // stride is rect width times the target channel count; width 64 with three
                    // channels each gives 192 and 192.
                    converter.initialize(bounds.getWidth(), bounds.getHeight(), bounds.getWidth() * clipPath2.getChannelCount(), null, clipPath2, rect.copy(), null, clipPath, rect.getWidth() * clipPath.getChannelCount(), 0, null, null, 0, this.options);
                    converter.setConverters(container2, container3, true, true);
                    return new TileCodec(converter, clipPath.getChannelCount(), bounds.getWidth());
                } finally {
                    // The finally block releases both profile containers through the shared
                    // ScanlineList after the converter has been built, and also when initialize or
                    // setConverters throws.
                    ScanlineList temp3 = (ScanlineList) ScanlineList.getInstance();
                    scanlineList = temp3;
                    scanlineList.releaseStream(container2);
                    scanlineList.releaseStream(container3);
                }
            }

            // This test reads the stream's colour type rather than the 8-bit copy, and runs only
            // when the type-4 branch did not return.
            if (source.getStream().getClipPath().getColorType() == 5) {
                SeekableStream primary = ((cache.getPrimary() != null) && cache.isDefault() == false) ? cache.getPrimary().getStream() : IccProfiles.createRswopProfile().getStream();
                SeekableStream secondary = ((cache.getSecondary() != null) && cache.isDefault() == false) ? cache.getSecondary().getStream() : IccProfiles.createSrgbProfile().getStream();
                StreamContainer2 container4 = new StreamContainer2(primary);
                StreamContainer2 container5 = new StreamContainer2(secondary);
                try {
                    CmykColorTransform transform = new CmykColorTransform();
                    transform.initialize(bounds.getWidth(), bounds.getHeight(), bounds.getWidth() * clipPath2.getChannelCount(), null, clipPath2, rect.copy(), null, clipPath, rect.getWidth() * clipPath.getChannelCount(), 0, null, null, 0, this.options);
                    transform.setConverters(container4, container5, true, true);
                    return new TileCodec(transform, clipPath.getChannelCount(), bounds.getWidth());
                } finally {
                    ScanlineList temp6 = (ScanlineList) ScanlineList.getInstance();
                    scanlineList = temp6;
                    scanlineList.releaseStream(container4);
                    scanlineList.releaseStream(container5);
                }
            }

            // The fallback is the only path that passes the graphics state's brush to its
            // converter; the others pass null there.
            ColorConverter mapper = ConverterRegistry.convert(bounds.getWidth(), bounds.getHeight(), clipPath2.getChannelCount() * bounds.getWidth(), null, clipPath2, rect.copy(), this.bounds.getBrush(), clipPath, rect.getWidth() * clipPath.getChannelCount(), 0, null, null, 0, this.options);
            return new TileCodec(mapper, clipPath.getChannelCount(), bounds.getWidth());
        }

        ColorConverter array = new PlanarInterleaver();
        array.initialize(bounds.getWidth(), bounds.getHeight(), bounds.getWidth() * clipPath2.getChannelCount(), null, clipPath2, rect.copy(), null, clipPath, rect.getWidth() * clipPath.getChannelCount(), 0, null, null, 0, this.options);
        // TileCodec receives the converter, the target channel count and the bounds width for use
        // during encoding.
        return new TileCodec(array, clipPath.getChannelCount(), bounds.getWidth());
    }
}
