/*
 * Decodes TIFF images in which each strip holds a complete JPEG stream, stacking the decoded
 * strips from top to bottom. decode hands a StripDecodeTask to RegionRunner. For each region, the
 * task parses every strip's JPEG data, clips the strip's rectangle to the region and decodes only
 * the overlap. Optional table bytes set through setData supply Huffman and quantisation tables for
 * each strip. StripRowSink shifts the strip-local rows back into image coordinates before passing
 * them on.
 */
package com.belvovio.parser.internal.c.a.i.internal.fax;

import com.belvovio.parser.internal.core.api.imaging.internal.geometry.Point2;
import com.belvovio.parser.internal.core.api.imaging.internal.geometry.PhotometricMapper;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.core.api.imaging.internal.geometry.RegionRunner;
import com.belvovio.parser.internal.c.a.i.internal.geometry.StreamSegment;
import com.belvovio.parser.internal.core.api.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.JpegStreamSink;
import com.belvovio.parser.internal.core.api.imaging.internal.jpeg.QuantTable;
import com.belvovio.parser.internal.core.api.imaging.internal.streams.DataStream;
import com.belvovio.parser.internal.core.api.imaging.internal.decoding.DecodeInfo;
import com.belvovio.parser.internal.core.api.imaging.internal.rendering.ImageProgressListener;
import com.belvovio.parser.internal.core.api.imaging.internal.rendering.RegionHandler;
import com.belvovio.parser.internal.core.api.imaging.system.io.MemoryStream;
import com.belvovio.parser.internal.jpeg.scan.JpegScanDecoder;
import com.belvovio.parser.internal.jpeg2.JpegInfo;
import com.belvovio.parser.internal.jpeg2.JpegParser;
import com.belvovio.parser.internal.core.api.imaging.internal.tiffoptions.TiffOptions;
import com.belvovio.parser.internal.core.api.imaging.internal.tiff.TiffImage;

public class TiffEncodedImage extends TiffImage {

    /**
     * When non-null, these bytes are read into the DecodeInfo of each strip; decode uses the value
     * current at the time it is called.
     */
    private byte[] data;

    public TiffEncodedImage(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    @Override
    public void decode(DataStream stream, Rectangle2 region, ImageProgressListener sink) {
        StripDecodeTask renderer = new StripDecodeTask(this, stream, sink, this.data);
        RegionRunner.run(region.toRectangle(), renderer);
    }

    private static class StripDecodeTask implements RegionHandler {

        private final ImageProgressListener sink;
        private final DataStream stream;
        private final long[] offsets;
        private final byte[] data;
        /**
         * Holds the photometric interpretation code, which is mapped through PhotometricMapper for
         * every strip.
         */
        private final int stripSize;

        public StripDecodeTask(TiffEncodedImage owner, DataStream stream, ImageProgressListener sink, byte[] data) {
            this.stream = stream;
            this.sink = sink;
            this.data = data;
            this.offsets = owner.getOptions().getStripOffsets();
            this.stripSize = owner.getOptions().getPhotometricInterpretation();
        }

        @Override
        public void process(Rectangle2 region) {
            // Saved here and restored after the loop, so after a normal return the caller's stream
            // position is unchanged.
            long pos = this.stream.getPosition();
            // Each strip is a separate JPEG stream; strips are stacked vertically.
            int top = 0;
            for (int i = 0; i < this.offsets.length; i++) {
                this.stream.setPosition(this.offsets[i]);

                DecodeInfo decodeInfo = new DecodeInfo();
                decodeInfo.setPhotometric(PhotometricMapper.map(this.stripSize));
                if (this.data != null) {
                    // Each table reader gets its own MemoryStream over data, so both start at its
                    // first byte; the tables are read again for every strip.
                    HuffmanTable[] huffTables = JpegScanDecoder.readHuffmanTables(new JpegStreamSink(new MemoryStream(this.data)));
                    QuantTable[] quantTables = JpegScanDecoder.readQuantTables(new JpegStreamSink(new MemoryStream(this.data)));
                    decodeInfo.setHuffmanTables(huffTables);
                    decodeInfo.setQuantTables(quantTables);
                }

                // The segment wraps the base stream at the strip offset just set, and the finally
                // block disposes of it even when parsing throws.
                StreamSegment segment = new StreamSegment(this.stream.getBaseStream());
                try {
                    JpegInfo img = JpegParser.readJpegData(segment, decodeInfo);

                    // The strip's rectangle in image coordinates, with its top equal to the summed
                    // heights of the earlier strips.
                    Rectangle2 rectSwap = new Rectangle2(0, top, img.getWidth(), img.getHeight());
                    StripRowSink rowSink = new StripRowSink(new Point2(0, top), sink);
                    if (rectSwap.intersects(region.toRectangle())) {
                        // The overlap is moved into strip-local rows by subtracting top; with
                        // 16-row strips and a region covering rows 20 to 39, the second strip at
                        // top 16 gives image rows 20 to 31 and local rows 4 to 15.
                        rectSwap = Rectangle2.intersect(rectSwap.toRectangle(), region.toRectangle()).toRectangle();
                        rectSwap = new Rectangle2(rectSwap.getX(), rectSwap.getY() - top, rectSwap.getWidth(), rectSwap.getHeight());

                        img.getScanData().decodeRegion(rectSwap.toRectangle(), rowSink);
                    }
                    // top grows by every strip's height, including strips outside the region, so
                    // each strip's JPEG data is parsed even when nothing from it is decoded.
                    top += img.getHeight();
                } finally {
                    if (segment != null) {
                        segment.dispose();
                    }
                }
            }
            this.stream.setPosition(pos);
        }

        private static class StripRowSink implements ImageProgressListener {

            /**
             * The strip origin (0, top) added to every rectangle and point this sink forwards.
             */
            private final Point2 pixels = new Point2();
            private final ImageProgressListener target;

            public StripRowSink(Point2 pt, ImageProgressListener sink) {
                pt.copyTo(this.pixels);
                this.target = sink;
            }

            @Override
            public void onRowsReady(Rectangle2 rect, int[] pixels, Point2 left, Point2 right) {
                // Offsets rect, left and right by the origin through their own offset methods,
                // then forwards them, turning strip-local coordinates back into image coordinates.
                rect.offset(this.pixels.copy());
                left.offset(this.pixels.copy());
                right.offset(this.pixels.copy());
                this.target.onRowsReady(rect.toRectangle(), pixels, left.copy(), right.copy());
            }

        }
    }
}
