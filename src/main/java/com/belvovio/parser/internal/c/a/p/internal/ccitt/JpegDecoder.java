/*
 * Decodes a TIFF image whose strips are each a JPEG stream, optionally using Huffman and
 * quantization tables held in data. decode passes a JpegStripSink and the requested rectangle to
 * Dispatcher. For each region, process walks every strip in order, parses its JPEG header at the
 * strip offset, places the strip below the heights of the strips before it, and decodes only the
 * part overlapping the region. OffsetRowSink shifts each decoded block from strip coordinates back
 * to image coordinates before passing it on, and the stream position is put back once all strips
 * are done.
 */
package com.belvovio.parser.internal.c.a.p.internal.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.TagValues;
import com.belvovio.parser.internal.jpeg.core.EncoderStream;
import com.belvovio.parser.internal.jpeg.core.HuffmanTable;
import com.belvovio.parser.internal.jpeg.core.QuantTable;
import com.belvovio.parser.internal.c.a.p.internal.jpeg3.JpegImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.jpeg3.JpegReader;
import com.belvovio.parser.internal.c.a.p.internal.directory.TiffImageDirectory;
import com.belvovio.parser.internal.c.a.p.internal.jpegtables.JpegTableReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageOptions;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RegionTask;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffDecoderBase;

public class JpegDecoder extends TiffDecoderBase {
    public JpegDecoder(ImageOptions imageOptions, int width, int height) {
        super(imageOptions, width, height);
    }

    /**
     * JPEG tables used for every strip; when null, each strip's directory holds only the color
     * transform.
     */
    private byte[] data;

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public void decode(DataStream stream, Rectangle2 rectangle, RenderingContext context) {
        JpegStripSink strip = new JpegStripSink(this, stream, context, this.data);
        Dispatcher.dispatch(rectangle.getRegion(), strip);
    }

    private static class JpegStripSink implements RegionTask {
        private final RenderingContext consumer;
        private final DataStream stream;
        private final long[] stripOffsets;
        private final byte[] jpegTables;
        private final int colorTransform;

        public JpegStripSink(JpegDecoder owner, DataStream stream, RenderingContext consumer, byte[] data) {
            this.stream = stream;
            this.consumer = consumer;
            this.jpegTables = data;
            this.stripOffsets = owner.getImage().getStripOffsets();
            this.colorTransform = owner.getImage().getColorTransform();
        }

        @Override
        public void process(Rectangle2 region) {
            // Saved because seeking to each strip moves the shared stream.
            long position = this.stream.getPosition();
            int stripStart = 0;

            // Every strip is parsed, even ones outside the region, because its height sets where
            // the next strip starts.
            for (int strip = 0; strip < this.stripOffsets.length; strip++) {
                this.stream.setPosition(TypeHelper.toLong(Long.valueOf(this.stripOffsets[strip]), 10));
                TiffImageDirectory directory = new TiffImageDirectory();
                {
                    directory.setCount(TagValues.of(this.colorTransform));
                    if (jpegTables != null) {
                        // Each table reader gets its own stream over the same bytes, so both start
                        // reading at the beginning of the tables.
                        HuffmanTable[] huffmanTables = JpegTableReader.readHuffmanTables(
                                new EncoderStream(new MemoryStream2(this.jpegTables)));
                        QuantTable[] quantTables =
                                JpegTableReader.readQuantTables(new EncoderStream(new MemoryStream2(this.jpegTables)));

                        directory.setEntries(huffmanTables);
                        directory.setValues(quantTables);
                    }
                }

                ByteWriter2 jpegStream = new ByteWriter2(this.stream.getStream());
                try {
                    JpegImageInfo info = JpegReader.parseJpeg(jpegStream, directory);
                    Rectangle2 jpegRegion = new Rectangle2(0, stripStart, info.getWidth(), info.getHeight());
                    OffsetRowSink sink = new OffsetRowSink(new Dimensions2(0, stripStart), this.consumer);
                    if (jpegRegion.intersects(region.getRegion())) {
                        // The overlap is moved into strip-local rows: with stripStart 32 and an
                        // overlap starting at row 40, the decoder is asked for local row 8.
                        Rectangle2 intersection =
                                Rectangle2.intersection(jpegRegion.getRegion(), region.getRegion()).getRegion();
                        Rectangle2 frame = new Rectangle2(intersection.getX(),
                                intersection.getDimensions().getTop() - stripStart, intersection.getWidth(),
                                intersection.getHeight());
                        info.getDecoder().decode(frame.getRegion(), sink);
                    }
                    // Heights accumulate, so strips of 16 rows start at 0, 16, 32 and so on.
                    stripStart += info.getHeight();
                } finally {
                    // Disposed after each strip, whether parsing succeeded or threw.
                    if (jpegStream != null) {
                        jpegStream.dispose();
                    }
                }
            }

            this.stream.setPosition(position);
        }

        /**
         * Forwards decoded blocks after adding a fixed offset, here (0, stripStart), to the region
         * and both tile bounds.
         */
        private static class OffsetRowSink implements RenderingContext {
            private final Dimensions2 offset;
            private final RenderingContext consumer;

            {
                // Runs before the constructor body, so copyTo has a target to copy into.
                this.offset = new Dimensions2();
            }

            public OffsetRowSink(Dimensions2 offset, RenderingContext consumer) {
                offset.copyTo(this.offset);
                this.consumer = consumer;
            }

            @Override
            public void accept(Rectangle2 region, int[] rgb, Dimensions2 beginTile, Dimensions2 endTile) {
                // All three values get the same offset before being forwarded, turning local row 8
                // back into image row 40 for a strip starting at 32.
                region.offsetBy(this.offset.getValue());
                beginTile.offsetBy(this.offset.getValue());
                endTile.offsetBy(this.offset.getValue());

                this.consumer.accept(region.getRegion(), rgb, beginTile.getValue(), endTile.getValue());
            }
        }
    }
}
