package com.belvovio.parser.internal.render.internal.page;

import com.belvovio.parser.internal.core.api.shared.internal.codec.FallbackJpegDecoder;
import com.belvovio.parser.internal.core.api.shared.internal.drawing.DrawContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.core.api.shared.internal.imageio.JpegImage;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegDecoderBase;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.ScanLinearDecoder;
import com.belvovio.parser.internal.core.api.shared.internal.painting.FrameLoader;
import com.belvovio.parser.internal.core.api.shared.internal.painting.ColorSink;
import com.belvovio.parser.internal.core.api.shared.internal.painting.BrushStyle;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.streams2.ImageDataSource;
import com.belvovio.parser.internal.streams2.TileSplitter;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.core.rendering.shared.internal.decoding.BlockDecoder;
import com.belvovio.parser.internal.core.rendering.shared.internal.decoding.DirectDecoder;
import com.belvovio.parser.internal.core.rendering.shared.internal.decoding.PlainDecoder;

import java.awt.image.BufferedImage;

/**
 * Draws images decoded by one of the JPEG decoder classes.
 */
public class ImageRenderer implements BrushStyle {
    private PixelFormat2 drawContext;
    private JpegImage source;
    private BufferedImage image;
    private LayerState options;
    private JpegDecoderBase imageData;
    private int imageKind;
    private DrawContext buffer;
    private ImageDataSource graphics;

    /**
     * Sets the pixel format, the source image and the buffered image.
     *
     * @param gp    the pixel format
     * @param przez the source image
     * @param im    the buffered image
     */
    public void init(PixelFormat2 gp, JpegImage przez, BufferedImage im) {
        drawContext = gp;
        source = przez;
        image = im;
    }

    /**
     * Instantiates a new renderer for the fallback JPEG decoder.
     *
     * @param jpegDecoder the decoder
     * @param ops         the options
     */
    public ImageRenderer(FallbackJpegDecoder jpegDecoder, LayerState ops) {
        buffer = new DrawContext();
        setDecoder(jpegDecoder, ops);
    }

    /**
     * Instantiates a new renderer for a scan decoder.
     *
     * @param jpegDecoder the decoder
     * @param ops         the options
     */
    public ImageRenderer(JpegScanDecoder jpegDecoder, LayerState ops) {
        buffer = new DrawContext();
        setDecoder(jpegDecoder, ops);
    }

    /**
     * Instantiates a new renderer for a linear scan decoder.
     *
     * @param jpegDecoder the decoder
     * @param ops         the options
     */
    public ImageRenderer(ScanLinearDecoder jpegDecoder, LayerState ops) {
        buffer = new DrawContext();
        setDecoder(jpegDecoder, ops);
    }

    /**
     * Gets the graphics provider.
     *
     * @return the graphics provider
     */
    public final ImageDataSource getGraphics() {
        return graphics;
    }

    /**
     * Sets the graphics provider.
     *
     * @param graphics the graphics provider.
     */
    public final void setGraphics(ImageDataSource graphics) {
        this.graphics = graphics;
    }

    /**
     * Checks whether the decoder position is other than 5.
     */
    @Override
    public final boolean isReady() {
        // Reports not ready only while the decoder position equals 5.
        return imageData.getPosition() != 5;
    }

    /**
     * Gets the image kind, derived from the decoder type.
     */
    public final int getImageKind() {
        return imageKind;
    }

    /**
     * Draws the given region into the color sink.
     */
    @Override
    public void drawRegion(Rectangle2 box, ColorSink dc) {
        ColorSinkAdapter adapter = new ColorSinkAdapter(dc);
        GraphicsState2 state = new GraphicsState2();
        state.setClipPath(drawContext);
        // Flags are set to the box height times the channel count; for example 10 rows with 3
        // channels gives 30.
        state.setFlags(box.getHeight() * drawContext.getChannelCount());
        drawImage(box.getBounds(), state, adapter);
    }

    /**
     * Draws the image with the decoder-specific tile decoder.
     */
    @Override
    public void drawImage(Rectangle2 target, GraphicsState2 options, FrameLoader renderer) {
        ImageDataSource c = getGraphics();
        // Kind 2 uses the scan decoder and kind 3 the linear scan decoder, both tiled through
        // TileSplitter; any other kind is cast to the fallback decoder and run over the whole area
        // at once.
        if (getImageKind() == 2) {
            DirectDecoder g = new DirectDecoder((JpegScanDecoder) imageData, renderer, options, c, this.options, source, image);
            TileSplitter.processArea(target.getBounds(), g);
        } else if (getImageKind() == 3) {
            PlainDecoder g = new PlainDecoder((ScanLinearDecoder) imageData, renderer, options, c, this.options, source, image);
            TileSplitter.processArea(target.getBounds(), g);
        } else {
            BlockDecoder g = new BlockDecoder((FallbackJpegDecoder) imageData, renderer, options, c, this.options, source, image);
            g.run(target.getBounds());
        }
    }

    private void setDecoder(JpegDecoderBase decoder, LayerState ops) {
        imageData = decoder;
        options = ops;
        // The checks run in this order, so a decoder matching neither known type gets kind 0 and
        // takes the fallback path when drawing.
        if (ObjectCasts.isInstanceOf(decoder, JpegScanDecoder.class)) {
            imageKind = 2;
        } else if (ObjectCasts.isInstanceOf(decoder, ScanLinearDecoder.class)) {
            imageKind = 3;
        } else {
            imageKind = 0;
        }
    }
}
