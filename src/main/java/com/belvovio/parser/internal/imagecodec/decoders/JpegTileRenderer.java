/*
 * Decodes TIFF images whose strips are each a separate JPEG stream, and passes the pixels that
 * fall in a requested rectangle to a pixel sink. decodeTile wraps the renderer's shared JPEG
 * tables and the strip offsets in a TileDecodeTask and hands it, with the rectangle, to
 * ImageWriter2. The task's release method reads the strips in offset order and stacks them top to
 * bottom. It clips each strip against the rectangle and reads the overlapping pixels through
 * TileSink, which moves strip-local coordinates back into image coordinates. The shared stream is
 * moved for each strip, and its earlier position is restored once all strips are read.
 */
package com.belvovio.parser.internal.imagecodec.decoders;

import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BitMasks;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageWriter2;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shared.imaging.engine.internal.decoders.TiffRendererBase;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageReleasable;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.QuantTable;
import com.belvovio.parser.internal.shared.imaging.engine.internal.jpeg.TableStreamReader;
import com.belvovio.parser.internal.layout.PageLayout;
import com.belvovio.parser.internal.c.a.b.internal.jpeg4.DecodeContext;
import com.belvovio.parser.internal.c.a.b.internal.jpeg4.JpegReader;
import com.belvovio.parser.internal.events.JpegScanDecoder;
import com.belvovio.parser.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.shared.imaging.engine.internal.streams.StreamContainer;

public class JpegTileRenderer extends TiffRendererBase {
    /**
     * Shared JPEG table data. When set, Huffman and quantization tables are parsed from it for
     * every strip; when null, the layout gets no preset tables.
     */
    private byte[] jpegTables;

    /**
     * Initializes a new instance of the JpegTileRenderer class.
     *
     * @param options    The TIFF options.
     * @param tileWidth  Width of the tile.
     * @param tileHeight Height of the tile.
     */
    public JpegTileRenderer(TiffOptions2 options, int tileWidth, int tileHeight) {
        super(options, tileWidth, tileHeight);
    }

    public byte[] getJpegTables() {
        return jpegTables;
    }

    public void setJpegTables(byte[] jpegTables) {
        this.jpegTables = jpegTables;
    }


    /**
     * Decodes the specified image region.
     *
     * @param stream    The source stream.
     * @param rect      The destination rectangle.
     * @param writeLine The write line delegate.
     */
    @Override
    public void decodeTile(StreamContainer stream, Rectangle2 rect, IntPixelTransform writeLine) {
        // The task keeps references to the current table array and strip offsets, so a later
        // setJpegTables call does not change a task that already exists.
        final TileDecodeTask task = new TileDecodeTask(this, stream, writeLine, this.jpegTables);
        ImageWriter2.process(rect.copy(), task);
    }

    /**
     * Decodes the JPEG compressed strips of the TIFF image.
     */
    private static class TileDecodeTask implements ImageReleasable {
        private final IntPixelTransform sink;
        private final StreamContainer stream;
        /**
         * Absolute stream positions of the compressed strips, taken from the TIFF strip offsets;
         * the strips are stacked top to bottom in this order.
         */
        private final long[] tileOffsets;
        private final byte[] jpegTables;
        private final int photometric;


        public TileDecodeTask(JpegTileRenderer renderer, StreamContainer stream, IntPixelTransform writeLine, byte[] jpegTables) {
            this.stream = stream;
            this.sink = writeLine;
            this.jpegTables = jpegTables;
            this.tileOffsets = renderer.getOptions().getStripOffsets();
            this.photometric = renderer.getOptions().getPhotometric();
        }

        /**
         * Decodes every strip and writes the part that intersects the specified rectangle.
         *
         * @param rect The destination rectangle.
         */
        public void release(Rectangle2 rect) {
            // Saved because each strip seeks the shared stream; the position is set back after the
            // last strip.
            final long position = this.stream.getPosition();
            // Image Y of the current strip's top row, equal to the summed heights of the strips
            // already read; for example, two strips of height 16 place the third at 32.
            int offset = 0;
            for (int i = 0; i < tileOffsets.length; i++) {
                this.stream.setPosition(tileOffsets[i]);
                PageLayout layout = new PageLayout();
                layout.setCount(BitMasks.convert(this.photometric));
                if (jpegTables != null) {
                    // The Huffman and quantization tables are each read through a fresh stream
                    // over the same bytes, so each reader starts at the first byte of the table
                    // data.
                    HuffmanTable[] tables = JpegScanDecoder.readHuffmanTables(new TableStreamReader(new ByteArrayStream(this.jpegTables)));
                    QuantTable[] quant = JpegScanDecoder.readQuantTables(new TableStreamReader(new ByteArrayStream(this.jpegTables)));

                    layout.setItems(tables);
                    layout.setBlocks(quant);
                }

                // The wrapper starts at the position just set, so the JPEG reader sees the strip
                // as its own stream; its resources are released in the finally block.
                OffsetStream stream = new OffsetStream(this.stream.getInnerStream());
                try {
                    DecodeContext decodeContext = JpegReader.read(stream, layout);
                    // Every strip is read, even one that misses the rectangle, because its height
                    // is needed to place the strips below it.
                    Rectangle2 tileRec = new Rectangle2(0, offset, decodeContext.getWidth(), decodeContext.getHeight());
                    TileSink writer = new TileSink(new Point2(0, offset), this.sink);
                    if (tileRec.intersectsWith(rect.copy())) {
                        Rectangle2 dst = Rectangle2.intersect(tileRec.copy(), rect.copy()).copy();

                        // The intersection is in image coordinates, and subtracting offset turns
                        // it into strip rows. For example, rect rows 20 to 40 against a strip at
                        // offset 16 of height 16 give dst rows 20 to 32 and src rows 4 to 16;
                        // TileSink then adds the 16 back.
                        Rectangle2 src = new Rectangle2(dst.getX(), dst.getLocation().getY() - offset, dst.getWidth(), dst.getHeight());
                        decodeContext.getPixelReader().readPixels(src.copy(), writer);
                    }

                    offset += decodeContext.getHeight();

                } finally {
                    if (stream != null) stream.closeResources();
                }
            }

            this.stream.setPosition(position);
        }


        /**
         * Shifts the decoded strip pixels by the strip origin before passing them on.
         */
        private static class TileSink implements IntPixelTransform {
            /**
             * Strip origin, copied in at construction and added to every coordinate that passes
             * through.
             */
            private final Point2 buffer = new Point2();
            private final IntPixelTransform target;

            public TileSink(Point2 origin, IntPixelTransform writeLineDelegate) {
                origin.copyTo(this.buffer);
                this.target = writeLineDelegate;
            }


            public void transformPixels(Rectangle2 rectangle2, int[] data, Point2 src, Point2 se) {
                // The incoming rectangle and points are shifted in place by the origin, and copies
                // go to the target; the Y shift undoes the strip-local conversion made in release.
                rectangle2.offset(this.buffer.copy());
                src.offset(this.buffer.copy());
                se.offset(this.buffer.copy());
                this.target.transformPixels(rectangle2.copy(), data, src.copy(), se.copy());
            }
        }

    }
}
