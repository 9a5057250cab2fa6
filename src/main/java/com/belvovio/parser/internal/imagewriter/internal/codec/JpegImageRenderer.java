/*
 * Redirects a JPEG codec's scan output into a given BufferedImage. It takes over the context and
 * pixel data of an existing JpegImageCodec. When decodeScan is called, it wraps the int block
 * decoder in a PixelWriterAdapter, requests the chosen color format, and passes everything to a
 * FrameImageWriter, which decodes the clip region straight into the destination.
 */
package com.belvovio.parser.internal.imagewriter.internal.codec;

import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.framewriter.FrameImageWriter;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RawDataSettings2;
import com.belvovio.parser.internal.mapi.internal.imaging.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegImageCodec;

import java.awt.image.BufferedImage;

class JpegImageRenderer extends JpegImageCodec {
    /**
     * Pixel format requested for the output; JpegImageDecoder passes either the image's default
     * color or 24-bit RGB.
     */
    private final PixelFormat2 colorTransform;
    private final BufferedImage destination;

    public JpegImageRenderer(JpegImageCodec source, PixelFormat2 colorTransform, BufferedImage destination) {
        super(source.getContext());
        // Uses the source codec's pixel data, so this renderer decodes the same image the source
        // codec holds.
        this.setPixels(source.getPixels());
        this.colorTransform = colorTransform;
        this.destination = destination;
    }

    @Override
    public void decodeScan(RectangleF2 clip, IntBlockDecoder blockDecoder) {
        PixelWriterAdapter block = new PixelWriterAdapter(blockDecoder);
        RawDataSettings2 settings = new RawDataSettings2();
        settings.setColor(this.colorTransform);

        // Routes through initialize, so the scan and block paths both end in
        // FrameImageWriter.decodeBlock.
        this.initialize(clip.copy(), settings, block);
    }

    @Override
    public void initialize(RectangleF2 clip, RawDataSettings2 desiredSettings, ByteBlockDecoder blockDecoder) {
        new FrameImageWriter(this.getContext(), blockDecoder, desiredSettings, this.getPixels(), this.destination)
                .decodeBlock(clip.copy());
    }
}
