/*
 * Decodes a TIFF page whose strips are each a separate JPEG stream, stacked top to bottom. For
 * each area the visitor walks every strip offset and parses that strip's JPEG header, using a
 * colour space from the photometric value. When table bytes were set through setData, it also
 * attaches the Huffman and quantisation tables read from them. Strips overlapping the area are
 * decoded in strip-local coordinates, and a TileBufferWriter shifts the output back to page
 * coordinates.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors.ColorInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ColorMapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RegionSplitter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff2.JpegFrameInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff2.JpegHeaderParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.HuffmanTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegdata.QuantTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegdata.StreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegscan.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TiffReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDecoderBase;
import com.belvovio.parser.internal.c.a.p.internal.streams.MemoryStream2;

public class TiffRawStripDecoder extends TiffDecoderBase {
    private byte[] data;

    public TiffRawStripDecoder(TiffOptions2 tiffOptions, int bitsPerPixel, int pageNum) {
        super(tiffOptions, bitsPerPixel, pageNum);
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public void decodeRegion(TiffReader reader, Rectangle2 area, PixelProcessor writer) {
        // data is handed to the visitor here, so setData must run before decodeRegion.
        TileStripVisitor visitor = new TileStripVisitor(this, reader, writer, this.data);
        RegionSplitter.processArea(area.copy(), visitor);
    }

    private static class TileStripVisitor implements ImageWriter2 {
        private final PixelProcessor callback;
        private final long[] offsets;
        private final TiffReader source;
        private final byte[] rawBytes;
        private final int stripRows;

        public TileStripVisitor(TiffRawStripDecoder owner, TiffReader reader, PixelProcessor callback, byte[] data) {
            this.source = reader;
            this.callback = callback;
            this.rawBytes = data;
            this.offsets = owner.getTiffOptions().getStripOffsets();
            TiffOptions2 tiffOptions = owner.getTiffOptions();
            // Despite its name, stripRows holds the photometric value, mapped to a colour space
            // for each strip.
            this.stripRows = tiffOptions.getPhotometric();
        }

        @Override
        public void decodeInto(Rectangle2 region) {
            // Saved so the reader's position is put back after the loop.
            long position = source.getPosition();
            int stripPageOffset = 0;

            // Every strip header is parsed, even for strips outside the region, because each
            // strip's height sets where the next one starts.
            for (int i = 0; i < this.offsets.length; i++) {
                this.source.setPosition(this.offsets[i]);
                ColorInfo colorInfo = new ColorInfo();
                colorInfo.setColorSpace(ColorMapper.toColorSpace(stripRows));

                if (this.rawBytes != null) {
                    // Huffman and quantisation tables are each read from a fresh stream over the
                    // same bytes, again for every strip.
                    HuffmanTable[] huffmanTables = JpegScanDecoder.readHuffmanTables(new StreamReader(new MemoryStream2(this.rawBytes)));
                    QuantTable[] quantTables = JpegScanDecoder.readQuantTables(new StreamReader(new MemoryStream2(this.rawBytes)));
                    colorInfo.setHuffmanTables(huffmanTables);
                    colorInfo.setQuantTables(quantTables);
                }

                ImageStream stream = new ImageStream(this.source.getStream());

                try {
                    JpegFrameInfo frameInfo = JpegHeaderParser.parseDocument(stream, colorInfo);
                    // Strips sit at x 0 and y equal to the summed heights of the strips before
                    // them.
                    Rectangle2 stripBounds = new Rectangle2(0, stripPageOffset, frameInfo.getWidth(), frameInfo.getHeight());
                    TileBufferWriter writer = new TileBufferWriter(new Point2(0, stripPageOffset), callback);

                    if (stripBounds.intersects(region.copy())) {
                        Rectangle2 intersection = Rectangle2.intersect(stripBounds.copy(), region.copy()).copy();
                        // Converts to strip-local rows: with 16-row strips and a region from y 10
                        // to 30, the second strip (y 16 to 32) intersects at y 16 with height 14,
                        // which becomes local y 0.
                        Rectangle2 localArea = new Rectangle2(intersection.getX(), intersection.getLocation().getY() - stripPageOffset, intersection.getWidth(), intersection.getHeight());
                        frameInfo.getScanDecoder().decodeRegionInto(localArea.copy(), writer);
                    }

                    // Advanced whether or not the strip was decoded, keeping later strips aligned.
                    stripPageOffset += frameInfo.getHeight();
                } finally {
                    if (stream != null) {
                        // The stream is disposed for each strip even when parsing throws.
                        stream.dispose();
                    }
                }
            }

            this.source.setPosition(position);
        }

        private static class TileBufferWriter implements PixelProcessor {
            /**
             * The strip's page origin, copied so later changes to the caller's point do not move
             * it.
             */
            private final Point2 buffer = new Point2();
            private final PixelProcessor next;

            public TileBufferWriter(Point2 bufferLocation, PixelProcessor writer) {
                bufferLocation.copyTo(this.buffer);
                this.next = writer;
            }

            @Override
            public void writePixels(Rectangle2 area, int[] pixels, Point2 pixelsStart, Point2 pixelsEnd) {
                // The area is shifted by the strip's page origin, and the start and end points are
                // shifted by the same amount before the pixels are forwarded.
                Point2 location = area.getLocation().copy();
                // The caller's area and points are changed in place; copies of them are what get
                // forwarded.
                location.offset(this.buffer.copy());
                area.setLocation(location);
                pixelsStart.offset(this.buffer.copy());
                pixelsEnd.offset(this.buffer.copy());
                this.next.writePixels(area.copy(), pixels, pixelsStart.copy(), pixelsEnd.copy());
            }
        }
    }
}
