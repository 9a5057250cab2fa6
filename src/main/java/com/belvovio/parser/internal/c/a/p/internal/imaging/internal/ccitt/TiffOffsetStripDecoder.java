/*
 * Decodes a TIFF page whose image is a single embedded JPEG stream found at a byte offset.
 * setEntries picks that offset out of the directory entries, decodeRegion passes it to an
 * OffsetStripVisitor, and the visitor parses the JPEG at that offset and writes the samples for
 * each area it is given. The reader's stream position is saved before the header parse and
 * restored after it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RegionSplitter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff2.JpegHeaderParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.JpegInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TiffReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDataType2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDecoderBase;

public class TiffOffsetStripDecoder extends TiffDecoderBase {
    private long offset;
    private TiffDataType2[] entries;

    public TiffOffsetStripDecoder(TiffOptions2 tiffOptions, int bitsPerPixel, int pageNum) {
        super(tiffOptions, bitsPerPixel, pageNum);
    }

    public TiffDataType2[] getEntries() {
        return this.entries;
    }

    public void setEntries(TiffDataType2[] value) {
        this.entries = value;
        for (int index = 0; index < this.entries.length; index++) {
            switch (this.entries[index].getTag()) {
                // Tag 513 is JPEGInterchangeFormat in the TIFF specification; the first element of
                // its value becomes the offset. If several entries carry it the last one wins, and
                // if none does the offset keeps its earlier value, initially 0.
                case 513: {
                    this.offset = TypeUtils.convert(this.entries[index].getValue(), long[].class)[0];
                    break;
                }
            }
        }
    }

    @Override
    public void decodeRegion(TiffReader reader, Rectangle2 area, PixelProcessor writer) {
        // The offset is copied into the visitor here, so setEntries must run before decodeRegion.
        OffsetStripVisitor visitor = new OffsetStripVisitor(reader, writer, this.offset);
        RegionSplitter.processArea(area.copy(), visitor);
    }

    static class OffsetStripVisitor implements ImageWriter2 {
        private final PixelProcessor callback;
        private final long offset;
        private final TiffReader source;

        public OffsetStripVisitor(TiffReader reader, PixelProcessor callback, long offset) {
            this.source = reader;
            this.callback = callback;
            this.offset = offset;
        }

        @Override
        public void decodeInto(Rectangle2 region) {
            JpegHeaderParser parser = new JpegHeaderParser();
            // Saved so the header parse leaves the caller's reader where it was.
            long position = source.getPosition();

            // The offset is read as an unsigned 32-bit value
            this.source.seek(this.offset & 0xFFFFFFFFL, 0);

            JpegInfo jpegInfo = (JpegInfo) parser.parseInfo(new ImageStream(this.source.getStream()), null);
            // Restored right after the header parse, before the samples for the region are
            // requested.
            this.source.setPosition(position);

            int[] pixels = jpegInfo.getRowSamples(region.copy());
            // The pixels cover exactly the region, so they start at its top-left and end at its
            // right and bottom.
            this.callback.writePixels(region.copy(), pixels, new Point2(region.getX(), region.getY()), new Point2(region.getRight(), region.getBottom()));
        }
    }
}
