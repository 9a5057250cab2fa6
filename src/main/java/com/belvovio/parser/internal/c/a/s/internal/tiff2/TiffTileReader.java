/*
 * Reads a region of an image whose tiles or strips are JPEG streams. readImageData picks a tile
 * handler or a strip handler and passes it with the region to TileSplitter.processArea. For each
 * tile or strip, the handler parses optional shared Huffman and quantization tables from data into
 * a RecordTable. It then opens the stream at that tile's or strip's offset, scans it with
 * JpegLoader.scanJpeg, and lets the resulting compression object decode into a sink. That sink
 * shifts rows from tile or strip coordinates to image coordinates before they reach the caller's
 * ColorSink. Streams opened along the way are disposed in finally blocks.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiff2;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.exif.JpegLoader;
import com.belvovio.parser.internal.c.a.s.internal.exif.TiffImageInfo;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.imaging.io.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegScanDecoder2;
import com.belvovio.parser.internal.jpeg4.DeflateStream;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.QuantizationTable;
import com.belvovio.parser.internal.c.a.s.internal.memory.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.pixels.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.pixels.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.records.RecordTable;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.c.a.s.internal.streams2.PixelFormats;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.streams2.TileSplitter;
import com.belvovio.parser.internal.tiff4.TiffCodec2;
import com.belvovio.parser.internal.c.a.s.internal.tiling.TileCopier;
import com.belvovio.parser.internal.c.a.s.internal.tiling.TileSource;

public class TiffTileReader extends TiffCodec2 {
    private final LayerState options;
    /**
     * Optional shared table bytes; when null, the RecordTable gets no Huffman or quantization
     * tables.
     */
    private byte[] data;

    public TiffTileReader(ImageDirectory imgInfo, int width, int height, LayerState streamCodecOptions) {
        super(imgInfo, width, height);
        options = streamCodecOptions;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    @Override
    public void readImageData(DataReader source, Rectangle2 region, ColorSink target) {
        // The handler is chosen once per call from isTiled and is given the current data array.
        RecordHandler handler = isTiled ? new TileDecodeTask(this, source, target, data) : new StripReader2(this, source, target, data);

        TileSplitter.processArea(region.toRectangle(), handler);
    }

    /**
     * Serves as both the region handler and the TileCopier's tile source. process builds a copier
     * that calls readTile back on this object, and readTile pushes pixels straight into rowSink.
     */
    private static class TileDecodeTask implements RecordHandler, TileSource {
        private final ColorSink rowSink;
        private final DataReader tileSource;
        private final long[] offsets;
        private final byte[] data;
        private final int compression;
        private final int tileHeight;
        private final int tileWidth;
        private final int tileLength;
        private final TiffTileReader owner;

        public TileDecodeTask(TiffTileReader owner, DataReader source, ColorSink rowSink, byte[] data) {
            tileSource = source;
            this.rowSink = rowSink;
            this.data = data;
            // Refers to the owner's array itself; tile indexes from the copier index into it.
            offsets = owner.tileOffsets;
            tileHeight = owner.getTileHeight();
            tileWidth = owner.tileWidth;
            tileLength = owner.tileLength;
            compression = owner.getImageInfo().getCompressionType();
            this.owner = owner;
        }

        @Override
        public final void process(Rectangle2 tile) {
            TileCopier copier = new TileCopier(tileHeight, tileWidth, tileLength, rowSink);
            copier.copyRegion(tile.toRectangle(), this);
        }

        @Override
        public final int[] readTile(int tileIndex, int tx, int ty, Rectangle2 tileRect) {
            // Pixel origin of the tile in the image; for example, tx=2, ty=1 with 256x256 tiles
            // gives (512,256).
            int xOffset = tx * tileWidth;
            int yOffset = ty * tileLength;

            RecordTable rt = new RecordTable();
            // The record count is derived from the compression code read from the image info.
            rt.setCount(PixelFormats.fromCode(compression));
            // shared JPEG tables are parsed from two independent streams over the same bytes
            if (data != null) {
                DeflateStream ms = null;
                try {
                    ms = new DeflateStream(new MemoryStream2(data), true);
                    DeflateStream ms2 = null;
                    try {
                        ms2 = new DeflateStream(new MemoryStream2(data), true);
                        // The nested finally blocks dispose ms2 before ms, even when parsing
                        // throws.
                        HuffmanTable[] el = JpegScanDecoder2.parseHuffmanTables(ms);
                        QuantizationTable[] tl = JpegScanDecoder2.parseQuantizationTables(ms2);
                        rt.setRecords(el);
                        rt.setEntries(tl);
                    } finally {
                        if (ms2 != null) {
                            ms2.dispose();
                        }
                    }
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            }
            StreamContainer2 stream = null;
            try {
                // The offset is taken as an unsigned 32-bit value, so a stored -1 becomes
                // 4294967295.
                long offset = offsets[tileIndex] & 0xFFFFFFFFL;
                stream = tileSource.openStream(offset);
                Object tag = null;
                // Without options the tag stays null and is still set on the table.
                if (owner.options != null) {
                    tag = owner.options.getTag();
                }
                rt.setTag(tag);
                TiffImageInfo ti = JpegLoader.scanJpeg(stream, rt);
                try {
                    // Gives the compression object a back-reference to the owning reader before
                    // decoding.
                    ti.getCompression().setTileReader(owner);
                    RowAccumulator ta = new RowAccumulator(new Point2(xOffset, yOffset), rowSink);
                    ti.getCompression().decodeRegion(tileRect.toRectangle(), ta);
                    // Pixels travel only through rowSink via the accumulator, so the tile array
                    // returned is null.
                    return null;
                } finally {
                    // Runs even when decoding fails; each scan-created resource is disposed only
                    // if present.
                    if (ti.getExtraTags() != null) {
                        if (ti.getExtraTags().getSource() != null) {
                            ti.getExtraTags().getSource().dispose();
                        }
                    }
                    if (ti.getPlanarConfig() != null) {
                        if (ti.getPlanarConfig().getStream() != null) {
                            ti.getPlanarConfig().getStream().dispose();
                        }
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        /**
         * Wraps the caller's sink for one tile and moves each row from tile coordinates to image
         * coordinates.
         */
        private static class RowAccumulator implements ColorSink {
            private final Point2 origin = new Point2();
            private final ColorSink sink;
            /**
             * Reused for every row, so the forwarded rectangle comes from toRectangle() rather
             * than the buffer itself.
             */
            private Rectangle2 buffer = new Rectangle2();

            public RowAccumulator(Point2 origin, ColorSink sink) {
                origin.copyTo(this.origin);
                this.sink = sink;
            }

            @Override
            public final void writeRow(Rectangle2 r, int[] pixels, Point2 src, Point2 target) {
                // Copies the row's rectangle and shifts it by the tile origin.
                r.copyTo(buffer);
                buffer.setX(buffer.getX() + origin.getX());
                buffer.setY(buffer.getY() + origin.getY());
                // The source point sent on is the tile origin, and the target is the origin offset
                // by the row's size. For example, origin (512,256) with a 256x1 row gives
                // (768,257).
                sink.writeRow(buffer.toRectangle(),
                        pixels,
                        origin.toPoint(),
                        new Point2(origin.getX() + buffer.getWidth(), origin.getY() + buffer.getHeight()));
            }
        }


    }

    /**
     * Walks every strip in offset order and stacks them vertically. Each strip is placed below the
     * previous ones using the heights found by scanning them.
     */
    private static class StripReader2 implements RecordHandler {
        private final ColorSink rowSink;
        private final DataReader tileSource;
        private final byte[] data;
        private final int codec;
        private final TiffTileReader owner;

        public StripReader2(TiffTileReader owner, DataReader source, ColorSink rowSink, byte[] data) {
            tileSource = source;
            this.rowSink = rowSink;
            this.data = data;
            codec = owner.getImageInfo().getCompressionType();
            this.owner = owner;
        }

        @Override
        public final void process(Rectangle2 region) {
            // Image row where the current strip starts: the sum of the heights of all earlier
            // strips. For example, strips of heights 16 and 16 put the third strip at row 32.
            int blockTop = 0;
            // Every strip is opened and scanned, even one outside the region, because its height
            // is needed to place the strips after it.
            for (int i = 0; i < owner.tileOffsets.length; i++) {
                long offset = owner.tileOffsets[i] & 0xFFFFFFFFL;

                RecordTable rt = new RecordTable();
                rt.setCount(PixelFormats.fromCode(codec));
                if (data != null) {
                    DeflateStream ms = null;
                    try {
                        ms = new DeflateStream(new MemoryStream2(data), true);
                        DeflateStream ms2 = null;
                        try {
                            ms2 = new DeflateStream(new MemoryStream2(data), true);
                            HuffmanTable[] el = JpegScanDecoder2.parseHuffmanTables(ms);
                            QuantizationTable[] tl = JpegScanDecoder2.parseQuantizationTables(ms2);
                            rt.setRecords(el);
                            rt.setEntries(tl);
                        } finally {
                            if (ms2 != null) {
                                ms2.dispose();
                            }
                        }
                    } finally {
                        if (ms != null) {
                            ms.dispose();
                        }
                    }
                }
                StreamContainer2 stream = null;
                try {
                    stream = tileSource.openStream(offset);
                    // Scanning and decoding of this strip run while holding the stream's sync
                    // root.
                    synchronized (stream.getSyncRoot()) {
                        Object tag = null;
                        if (owner.options != null) {
                            tag = owner.options.getTag();
                        }
                        rt.setTag(tag);
                        TiffImageInfo imgInfo = JpegLoader.scanJpeg(stream, rt);
                        try {
                            // Compression mode 2 combined with planar configuration 2 is rejected
                            // before any decoding.
                            if (imgInfo.getCompression().getMode() == 2 && owner.getImageInfo().getPlanarConfig() == 2) {
                                throw new NotSupportedException("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
                            }
                            Rectangle2 stripRect = new Rectangle2(0, blockTop, imgInfo.getWidth(), imgInfo.getHeight());
                            RowCollector sink = new RowCollector(new Point2(0, blockTop), rowSink);
                            // only the part of the strip inside the requested region is decoded, in strip-local rows
                            if (stripRect.intersects(region.toRectangle())) {
                                Rectangle2 r = Rectangle2.intersect(stripRect.toRectangle(), region.toRectangle()).toRectangle();
                                // For example, with blockTop 32 and an overlap starting at image
                                // row 40, decoding starts at strip row 8.
                                Rectangle2 t = new Rectangle2(r.getX(), r.getLocation().getY() - blockTop, r.getWidth(), r.getHeight());
                                imgInfo.getCompression().decodeRegion(t.toRectangle(), sink);
                            }
                        } finally {
                            if (imgInfo.getExtraTags() != null) {
                                if (imgInfo.getExtraTags().getSource() != null) {
                                    imgInfo.getExtraTags().getSource().dispose();
                                }
                            }
                            if (imgInfo.getPlanarConfig() != null) {
                                if (imgInfo.getPlanarConfig().getStream() != null) {
                                    imgInfo.getPlanarConfig().getStream().dispose();
                                }
                            }
                        }
                        // Reached only when the strip decoded without throwing; the next strip
                        // starts directly below this one.
                        blockTop += imgInfo.getHeight();
                    }
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
        }

        /**
         * Offsets the rectangle and both points of each row by the strip's origin before
         * forwarding; the passed objects are modified in place.
         */
        private static class RowCollector implements ColorSink {
            /**
             * Strip origin (0, blockTop); only its Y part is ever non-zero here.
             */
            private final Point2 position = new Point2();
            private final ColorSink sink;

            public RowCollector(Point2 position, ColorSink sink) {
                position.copyTo(this.position);
                this.sink = sink;
            }

            @Override
            public final void writeRow(Rectangle2 r, int[] pixels, Point2 src, Point2 target) {
                // With blockTop 32, a strip-local row at (0,8) is sent on at (0,40).
                r.setLocation(new Point2(r.getX() + position.getX(), r.getY() + position.getY()));
                src.setLocation(new Point2(src.getX() + position.getX(), src.getY() + position.getY()));
                target.setLocation(new Point2(target.getX() + position.getX(), target.getY() + position.getY()));

                sink.writeRow(r.toRectangle(), pixels, src.toPoint(), target.toPoint());
            }
        }
    }
}
