/*
 * Adapts one of three decoder types to the BrushStyle rendering interface by choosing a handler
 * for each render request. Each constructor passes its decoder and options to setSource. setSource
 * records a mode: 2 for a JpegScanDecoder, 3 for a ScanLinearDecoder, and 0 for anything else.
 * render wraps the ColorSink in an RgbToArgbConverter, describes a 24-bit RGB target, and calls
 * renderWith. renderWith uses the mode to pick PixelPipeline or RegionDecoder, which run under
 * TileSplitter, or JpegTileEncoder, which encodes directly. Each of the three handlers receives
 * the cache as last set through setCache.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.BrushStyle;
import com.belvovio.parser.internal.c.a.s.internal.rendering.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.rendering.FrameLoader;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegDecoderBase;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegScanDecoder2;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.ScanLinearDecoder;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.ImageDataSource;
import com.belvovio.parser.internal.c.a.s.internal.streams2.RenderOptions;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.TileSplitter;

public class ImageRenderer implements BrushStyle {
    private RenderOptions options;
    private JpegDecoderBase source;
    private int mode;
    private Point2 transform = new Point2();

    public final void setTransform(Point2 value) {
        // Stores the result of copy() rather than the caller's object.
        transform = value.copy();
    }

    private ImageDataSource cache;

    public final ImageDataSource getCache() {
        return cache;
    }

    public final void setCache(ImageDataSource value) {
        cache = value;
    }

    @Override
    public final boolean isSupported() {
        // Reports unsupported only when the decoder's position equals 5; every other position
        // counts as supported.
        return source.getPosition() != 5;
    }

    public final int getMode() {
        return mode;
    }

    public ImageRenderer(JpegScanDecoder2 decoder, RenderOptions options) {
        super();
        setSource(decoder, options);
    }

    public ImageRenderer(JpegScanDecoder decoder, RenderOptions options) {
        super();
        setSource(decoder, options);
    }

    public ImageRenderer(ScanLinearDecoder decoder, RenderOptions options) {
        super();
        setSource(decoder, options);
    }

    public final ValueBuffer getContext() {
        return source.getContext();
    }

    @Override
    public void render(Rectangle2 rect, ColorSink sink) {
        RgbToArgbConverter frameLoader = new RgbToArgbConverter(sink);
        GraphicsState2 graphicsState = new GraphicsState2();
        graphicsState.setClipPath(PixelFormat2.getRgb24Bpp());
        // Sets three bytes per pixel across the row, matching the three-byte groups that
        // RgbToArgbConverter requires; a rectangle 100 pixels wide gives 300.
        graphicsState.setFlags(3 * rect.getWidth());
        renderWith(rect.copy(), graphicsState, frameLoader);
    }

    @Override
    public void renderWith(Rectangle2 rect, GraphicsState2 graphicsState, FrameLoader frameLoader) {
        ImageDataSource dataSource = this.getCache();

        // Each branch casts source to one decoder type, so the mode must have been set by
        // setSource from this same decoder.
        if (mode == 2) {
            PixelPipeline pipeline = new PixelPipeline((JpegScanDecoder) source, frameLoader, graphicsState, dataSource, this.options);
            TileSplitter.processArea(rect.copy(), pipeline);
        } else if (mode == 3) {
            RegionDecoder decoder = new RegionDecoder((ScanLinearDecoder) source, frameLoader, graphicsState, dataSource, this.options);
            TileSplitter.processArea(rect.copy(), decoder);
        } else {
            JpegTileEncoder encoder = new JpegTileEncoder((JpegScanDecoder2) source, frameLoader, graphicsState, dataSource, this.options);
            encoder.encode(rect.copy());
        }
    }

    private void setSource(JpegDecoderBase decoder, RenderOptions options) {
        source = decoder;
        this.options = options;
        // JpegScanDecoder is tested first, so a decoder that matches both types gets mode 2.
        if (ObjectCasts.isInstance(decoder, JpegScanDecoder.class))
            mode = 2;
        else if (ObjectCasts.isInstance(decoder, ScanLinearDecoder.class))
            mode = 3;
        else
            mode = 0;
    }
}
