/*
 * Decodes TIFF frames whose pixels are one JPEG stream located by tag 513. setTags records the
 * stream offset, and decodeFrame wraps a JpegTileDecoder for each frame. Each release seeks to the
 * offset, decodes the whole JPEG, restores the stream position and passes only the requested
 * rectangle's pixels to the transform.
 */
package com.belvovio.parser.internal.imagecodec.decoders;

import com.belvovio.parser.internal.c.a.b.internal.jpeg4.JpegReader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegImage2;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageWriter2;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageReleasable;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.tiff.TiffFrameDecoder;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Decoder of image has been compressed with JPEG
 */
public class JpegStripDecoder extends TiffFrameDecoder {

    /**
     * Set only by setTags from tag 513, so it stays 0 when the tag is absent or setTags is never
     * called.
     */
    private long jpegOffset;
    private TiffDataType2[] tags;

    public JpegStripDecoder(TiffOptions2 tiffOptions, int width, int height) {
        super(tiffOptions, width, height);
    }

    public TiffDataType2[] getTags() {
        return tags;
    }

    public void setTags(TiffDataType2[] tags) {
        this.tags = tags;

        // Only tag 513 is used, only its first value is read, and a later duplicate overrides an
        // earlier one.
        for (int i = 0; i < this.tags.length; i++) {
            switch (this.tags[i].getTag()) {
                case 513: // JPEG interchange format offset
                    jpegOffset = TypeUtils.cast(this.tags[i].getValue(), long[].class)[0];
                    break;
                default:
            }
        }
    }

    @Override
    public void decodeFrame(DataStream stream, Rectangle2 rect, IntPixelTransform transform) {
        JpegTileDecoder tileDecoder = new JpegTileDecoder(stream, transform, jpegOffset);
        ImageWriter2.process(rect.copy(), tileDecoder);
    }

    static class JpegTileDecoder implements ImageReleasable {

        private final IntPixelTransform output;
        private final long offset;
        private final DataStream stream;

        public JpegTileDecoder(DataStream stream, IntPixelTransform output, long offset) {
            this.stream = stream;
            this.output = output;
            this.offset = offset;
        }

        @Override
        public void release(Rectangle2 rect) {
            JpegReader reader = new JpegReader();

            long p = stream.getPosition();
            // The mask keeps the low 32 bits, so the offset is read as an unsigned 32-bit TIFF
            // value.
            stream.seek(offset & 0xffffffffL, 0);
            // The whole JPEG is decoded again on every release, even when only a small rectangle
            // is wanted.
            JpegImage2 image = (JpegImage2) reader.convert(new OffsetStream(stream.getBaseStream()), null);
            // Restoring the saved position leaves the caller's stream where it was before the JPEG
            // read.
            stream.setPosition(p);

            int[] pixels = image.getPixels(rect.copy());
            output.transformPixels(rect.copy(), pixels, new Point2(rect.getX(), rect.getY()), new Point2(rect.getRight(), rect.getBottom()));
        }
    }
}
