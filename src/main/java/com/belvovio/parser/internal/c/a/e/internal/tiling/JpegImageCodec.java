/*
 * Adapts a progressive JPEG decoder to the scan-decoding interface, taking its state from the
 * decoder's header info. Each decode call builds a new TiledImageWriter over the decoder, the
 * target writer, the settings and the stored pixel image. decodeScan wraps an integer-block writer
 * in Rgb24Converter and fixes the format to 24-bit RGB before delegating to initialize.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RawDataSettings2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ProgressiveScanDecoder;

public class JpegImageCodec implements ProgressiveScanDecoder {
    private final ProgressiveJpegDecoder context;
    private JpegImage2 pixels;

    public JpegImageCodec(ProgressiveJpegDecoder context) {
        this.context = context;
    }

    @Override
    public boolean isProgressive() { return getContext().getCurrentRow() != 5; }

    @Override
    public RawDataSettings2 getState() { return getContext().getHeaderInfo(); }

    public ProgressiveJpegDecoder getContext() { return context; }

    public JpegImage2 getPixels() { return pixels; }

    public void setPixels(JpegImage2 value) { pixels = value; }

    @Override
    public void decodeScan(Rectangle2 rectangle, IntBlockDecoder writer) {
        Rgb24Converter writerWrapper = new Rgb24Converter(writer);
        RawDataSettings2 settings = new RawDataSettings2();
        settings.setColor(PixelFormat2.rgb24Bpp());

        initialize(rectangle.copy(), settings, writerWrapper);
    }

    @Override
    public void initialize(Rectangle2 rectangle, RawDataSettings2 settings, ByteBlockDecoder writer) {
        // pixels must be set through setPixels beforehand, because it is passed to the writer as
        // it stands.
        new TiledImageWriter(getContext(), writer, settings, getPixels()).write(rectangle.copy());
    }
}
