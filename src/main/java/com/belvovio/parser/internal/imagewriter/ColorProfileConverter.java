/*
 * Wraps an existing JPEG codec so that decoding runs through a TiledImageWriter bound to a given
 * destination image. The constructor takes the source and options from the wrapped codec. readInto
 * builds a FrameFormat that carries the stored profile buffer and wraps the target in a
 * PassthroughPixelWriter, then hands both to decode. decode creates a new TiledImageWriter on each
 * call and releases the requested rectangle into it.
 */
package com.belvovio.parser.internal.imagewriter;

import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegImageCodec;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.jpegtiles.TiledImageWriter;

import java.awt.image.BufferedImage;

class ColorProfileConverter extends JpegImageCodec {
    /**
     * Profile buffer placed on every FrameFormat that readInto builds; decode itself uses whatever
     * format it is given.
     */
    private final ByteBuffer2 profile;
    /**
     * Destination image handed to each TiledImageWriter that decode creates.
     */
    private final BufferedImage image;

    public ColorProfileConverter(JpegImageCodec original, ByteBuffer2 profile, BufferedImage image) {
        super(original.getSource());
        setOptions(original.getOptions());
        this.profile = profile;
        this.image = image;
    }

    @Override
    public void readInto(Rectangle2 rect, IntPixelTransform target) {
        // The pass-through writer forwards each region's rectangle, offset and scale to target but
        // passes null instead of the decoded bytes.
        PassthroughPixelWriter writer = new PassthroughPixelWriter(target);
        FrameFormat format = new FrameFormat();
        format.setColorProfile(this.profile);
        decode(rect.copy(), format, writer);
    }

    @Override
    public void decode(Rectangle2 rect, FrameFormat frameFormat, ByteRowFilter target) {
        // A new writer is built per call from this codec's source and options, so nothing is kept
        // between decode calls.
        TiledImageWriter writer = new TiledImageWriter(getSource(), target, frameFormat, getOptions(), image);
        writer.release(rect.copy());
    }
}
