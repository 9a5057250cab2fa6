/*
 * Decodes a TIFF whose strips are each a separate JPEG stream, stacked top to bottom in strip
 * order. setData optionally supplies a shared table block; its Huffman and quantization tables are
 * attached to every strip before parsing. For each requested block, RowCallback parses every strip
 * in turn to learn its height and decodes only the part that overlaps the block, in strip-local
 * coordinates. OffsetCallback then moves those pixels back down by the strip's offset before
 * forwarding them. The stream position is restored after all strips are done.
 */
package com.belvovio.parser.internal.tiff.codec;

import com.belvovio.parser.internal.c.a.e.internal.tiling.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.tiling.BigEndianWriter;
import com.belvovio.parser.internal.c.a.e.internal.tiling.QuantTable;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RegionProcessor;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.imaging.lib.engine.internal.common.DecoderHelper;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.StripDataReader;
import com.belvovio.parser.internal.imaging.lib.engine.internal.tiffstreams.TiffDataStream;
import com.belvovio.parser.internal.core.imaging.engine.internal.jpegtables.CurveData;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.tiff3.JpegData;
import com.belvovio.parser.internal.c.a.e.internal.tiff3.JpegParser;
import com.belvovio.parser.internal.imaging.lib.engine.system.io.MemoryStream;

public class StripDecoder extends StripDataReader {
    /**
     * Optional shared tables; when null, no Huffman or quantization tables are attached before
     * parsing.
     */
    private byte[] data;

    public StripDecoder(TiffDirectory directory, int firstRow, int rowsPerStrip) {
        super(directory, firstRow, rowsPerStrip);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void decodeStrip(TiffDataStream stream, Rectangle2 region, IntBlockDecoder callback) {
        RowCallback rowCallback = new RowCallback(this, stream, callback, data);
        RegionProcessor.processArea(region.copy(), rowCallback);
    }

    private static class RowCallback implements BlockDecoder {
        private final IntBlockDecoder callback;
        private final TiffDataStream stream;
        private final long[] stripOffsets;
        private final byte[] data;
        private final int stripCount;
 
        public RowCallback(StripDecoder decoder, TiffDataStream stream, IntBlockDecoder callback, byte[] data) {
            this.stream = stream;
            this.callback = callback;
            this.data = data;
 
            stripOffsets = decoder.getDirectory().getStripOffsets();
            stripCount = decoder.getDirectory().getStripCount();
        }
 
        @Override
        public void decodeBlock(Rectangle2 region) {
            long oldPosition = stream.getPosition();

            // Running top row of the current strip, summed from the heights of earlier strips;
            // heights 16, 16 and 8 give offsets 0, 16 and 32.
            int currentStripOffset = 0;

            // Every strip is parsed even when it misses the block, because its height is needed
            // for the offsets of later strips.
            for (int i = 0; i < stripOffsets.length; i++) {
                stream.setPosition(stripOffsets[i]);

                CurveData curveData = new CurveData();
                curveData.setCount(DecoderHelper.countFor(stripCount));

                if (data != null) {
                    // Each table reader gets its own MemoryStream over data, so both reads start
                    // at the beginning of the block.
                    HuffmanTable[] curves = ProgressiveJpegDecoder.readHuffmanTables(new BigEndianWriter(new MemoryStream(data)));
                    QuantTable[] tables = ProgressiveJpegDecoder.readQuantizationTables(new BigEndianWriter(new MemoryStream(data)));
                    
                    curveData.setCurves(curves);
                    curveData.setTables(tables);
                }

                StreamSlice slice = new StreamSlice(stream.getStream());

                try {
                    JpegData jpegData = JpegParser.parseSegments(slice, curveData);
                    Rectangle2 imageRect = new Rectangle2(0, currentStripOffset, jpegData.getWidth(), jpegData.getHeight());
 
                    OffsetCallback offsetSink = new OffsetCallback(new Point2(0, currentStripOffset), callback);
 
                    // Only the overlap is decoded, shifted into the strip's own rows: with strip
                    // offset 16 and block rows 20 to 30, the strip decodes rows 4 to 14.
                    if (imageRect.intersects(region.copy())) {
                        Rectangle2 intersection = Rectangle2.intersect(imageRect.copy(), region.copy()).copy();
                        Rectangle2 local = new Rectangle2(intersection.getX(), intersection.getLocation().getY() - currentStripOffset, intersection.getWidth(), intersection.getHeight());
                        jpegData.getDecoder().decodeScan(local.copy(), offsetSink);
                    }
                    currentStripOffset += jpegData.getHeight();
                } finally {
                    if (slice != null)
                        slice.dispose();
                }
            }
            // Puts back the position saved before the strips were visited.
            stream.setPosition(oldPosition);
        }

        private static class OffsetCallback implements IntBlockDecoder {
            /**
             * The strip's offset in image coordinates, added to every forwarded area and corner.
             */
            private final Point2 state = new Point2();
            private final IntBlockDecoder callback;
 
            public OffsetCallback(Point2 state, IntBlockDecoder callback) {
                state.copyTo(this.state);
                this.callback = callback;
            }
 
            @Override
            public void decodeBlockInts(Rectangle2 area, int[] values, Point2 tl, Point2 br) {
                // Shifts the block and its corners from strip-local to image coordinates before
                // forwarding.
                area.offsetByPoint(state.copy());
                tl.offset(state.copy());
                br.offset(state.copy());
                callback.decodeBlockInts(area.copy(), values, tl.copy(), br.copy());
            }
        }
    }
}
