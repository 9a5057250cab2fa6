/*
 * Decodes a TIFF image whose pixel data is a single JPEG stream located through a directory entry.
 * setEntries records that stream's offset. decode hands an OffsetStripReader to RegionRunner,
 * which for each region parses the JPEG at that offset and forwards the region's pixels to the
 * sink.
 */
package com.belvovio.parser.internal.c.a.i.internal.fax;

import com.belvovio.parser.internal.core.api.imaging.internal.geometry.Point2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.core.api.imaging.internal.geometry.RegionRunner;
import com.belvovio.parser.internal.c.a.i.internal.geometry.StreamSegment;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.JpegImage2;
import com.belvovio.parser.internal.core.api.imaging.internal.streams.DataStream;
import com.belvovio.parser.internal.core.api.imaging.internal.rendering.ImageProgressListener;
import com.belvovio.parser.internal.core.api.imaging.internal.rendering.RegionHandler;
import com.belvovio.parser.internal.core.api.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.jpeg2.JpegParser;
import com.belvovio.parser.internal.core.api.imaging.internal.tiffoptions.TiffOptions;
import com.belvovio.parser.internal.tiff2.DirectoryEntry;
import com.belvovio.parser.internal.core.api.imaging.internal.tiff.TiffImage;

public class TiffUncompressedImage extends TiffImage {

    /**
     * Stays 0 unless setEntries finds an entry with id 513.
     */
    private long firstStripOffset;
    private DirectoryEntry[] entries;

    public TiffUncompressedImage(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    public DirectoryEntry[] getEntries() {
        return entries;
    }

    /**
     * The array must be non-null because it is scanned at once; if id 513 occurs more than once,
     * the last match wins, and only the first element of its value is used.
     */
    public void setEntries(DirectoryEntry[] value) {
        entries = value;
        for (int i = 0; i < this.entries.length; i++) {
            switch (this.entries[i].getId()) {
                // tag 513 holds the offset of the embedded JPEG stream
                case 513:
                    this.firstStripOffset = TypeUtils.convert(this.entries[i].getValue(), long[].class)[0];
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void decode(DataStream stream, Rectangle2 region, ImageProgressListener sink) {
        OffsetStripReader renderer = new OffsetStripReader(stream, sink, this.firstStripOffset);
        RegionRunner.run(region.toRectangle(), renderer);
    }

    static class OffsetStripReader implements RegionHandler {

        private final ImageProgressListener sink;
        private final long stripOffset;
        private final DataStream stream;

        public OffsetStripReader(DataStream stream, ImageProgressListener sink, long stripOffset) {
            this.stream = stream;
            this.sink = sink;
            this.stripOffset = stripOffset;
        }

        @Override
        public void process(Rectangle2 region) {
            JpegParser parser = new JpegParser();
            long pos = this.stream.getPosition();
            // Every process call parses the whole JPEG again from this offset, which is masked to
            // an unsigned 32-bit value.
            this.stream.seek(this.stripOffset & 0x0ffffffffL, 0);
            JpegImage2 img = (JpegImage2) parser.parse(new StreamSegment(this.stream.getBaseStream()), null);
            // The position is restored right after parsing, before pixels are taken from the
            // parsed image.
            this.stream.setPosition(pos);
            int[] pixels = img.getPixels(region.toRectangle());
            // The sink receives the region's own top-left corner and its bottom-right corner as
            // the two points.
            this.sink.onRowsReady(region.toRectangle(), pixels, new Point2(region.getX(), region.getY()), new Point2(region.getRight(), region.getBottom()));
        }
    }
}
