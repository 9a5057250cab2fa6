/*
 * Decodes JPEG-compressed tiles of a tiled TIFF image one at a time and streams their ARGB pixels
 * to a PixelProcessor2 sink. drawTo hands the clip rectangle to a DescriptorItem tile walker and
 * gives it this loader as its callback. loadArgbPixels reads any shared JPEG tables, slices the
 * image source at the tile's offset and decodes the tile. The pixels go through
 * ClipOffsetProcessor, which shifts rectangles by the tile's origin before the sink sees them.
 * Every reader and stream opened for a tile is closed in finally blocks.
 */
package com.belvovio.parser.internal.imaging.internal.tiling;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.HuffmanTable;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.jpeg.MetricsHelper;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.jpeg.QuantizationTable;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.tiles.AsciiString;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.tiles.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg2.BaselineFrameBuilder;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.jpeg3.JpegAdobeHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg3.JpegFrameData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg3.JpegLoader;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.memory.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.processing.ColorTypeConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.image.ProgressEventHandler;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.imaging.internal.tiff.ByteArrayTiffImage;

public class ArgbTileLoader extends TextStyle implements AsciiString, TileCallback {
    private final BinaryReader imageSource;
    private final byte[] colorProfileData;
    private final int tileWidth;
    private final int scaleX;
    private final int scaleY;
    private final int pixelFormat;
    /**
     * Start offset of each tile within imageSource, indexed by tile index.
     */
    private final long[] rowOffsets;
    private final PixelProcessor2 pixelSink;
    private final ByteArrayTiffImage imageInfo;

    /**
     * Tile geometry, offsets and pixel format are read from the image once, here.
     */
    public ArgbTileLoader(ByteArrayTiffImage image, BinaryReader imageSource, PixelProcessor2 pixelSink, byte[] imageTables) {
        this.imageSource = imageSource;
        this.pixelSink = pixelSink;
        // The shared table bytes, when present, are parsed again for every tile.
        this.colorProfileData = imageTables;
        this.rowOffsets = image.getRowOffsets();
        this.tileWidth = image.getTileWidth();
        this.scaleX = image.getScaleX();
        this.scaleY = image.getScaleY();
        this.pixelFormat = image.getPixelFormat().toInt();
        this.imageInfo = image;
    }

    @Override
    public final void drawTo(Rectangle2 clip) {
        new DescriptorItem(this.tileWidth, this.scaleX, this.scaleY, this.pixelSink).processTiles(clip, this);
    }

    @Override
    public final int[] loadArgbPixels(int tileIndex, int tileColumn, int tileRow, Rectangle2 clip) {
        // Tile origin in image pixels is the column and row times the step sizes; for example,
        // column 2 with scaleX 256 gives x = 512.
        final int tileOffsetX = tileColumn * this.scaleX;
        final int tileOffsetY = tileRow * this.scaleY;

        JpegAdobeHeader codecParams = new JpegAdobeHeader();
        codecParams.setColorType(ColorTypeConverter.fromPixelFormat(this.pixelFormat));
        // Without table bytes, no quantization or Huffman tables are set on the codec parameters.
        if (colorProfileData != null) {
            // Two readers over separate streams of the same bytes let each table read start at
            // byte 0, and the nested finally blocks close both readers even if parsing fails.
            MetricsHelper quantizationTablesReader = new MetricsHelper(new MemoryStream2(this.colorProfileData), true);
            try {
                MetricsHelper huffmanTablesReader = new MetricsHelper(new MemoryStream2(this.colorProfileData), true);
                try {
                    QuantizationTable[] quantizationTables = BaselineFrameBuilder.readQuantizationTables(quantizationTablesReader);
                    HuffmanTable[] huffmanTables = BaselineFrameBuilder.readHuffmanTables(huffmanTablesReader);
                    codecParams.setQuantizationTables(quantizationTables);
                    codecParams.setHuffmanTables(huffmanTables);
                } finally {
                    huffmanTablesReader.close();
                }
            } finally {
                quantizationTablesReader.close();
            }
        }

        // The stored offset is read as an unsigned 32-bit value, so -1 becomes 4294967295 and
        // offsets of 2^31 or more stay positive.
        long tileOffset = this.rowOffsets[tileIndex] & 0xFFFFFFFFL;
        DwgOutputStream tileStream = this.imageSource.slice(tileOffset);

        try {
            Object loadingCallback = null;
            ProgressEventHandler progressEventHandler = null;
            // Load options are optional; without them the decoder gets no loading callback and no
            // progress handler.
            if (this.imageInfo.getLoadOptions() != null) {
                loadingCallback = this.imageInfo.getLoadOptions().getLoadingCallback();
                progressEventHandler = this.imageInfo.getLoadOptions().getProgressEventHandler();
            }
            codecParams.setLoadingCallback(loadingCallback);
            codecParams.setProgressEventHandler(progressEventHandler);

            JpegFrameData jpegData = JpegLoader.load(tileStream, codecParams, getOutputOptions());
            try {
                jpegData.getImage().setSourceImage(this.imageInfo);

                // Through this wrapper the sink receives the tile's pixels placed at the tile's
                // origin in the image.
                PixelProcessor2 clippedColorsLoader = new ClipOffsetProcessor(new Point2(tileOffsetX, tileOffsetY), clip, this.pixelSink);
                jpegData.getImage().loadPartialArgb32Pixels(clip, clippedColorsLoader);
            } finally {
                // Each decoder stream is closed only when both the reader and its stream are
                // present.
                if (jpegData.getDataReader() != null) {
                    if (jpegData.getDataReader().getStream() != null) {
                        jpegData.getDataReader().getStream().close();
                    }
                }
                if (jpegData.getBitReader() != null) {
                    if (jpegData.getBitReader().getBaseStream() != null) {
                        jpegData.getBitReader().getBaseStream().close();
                    }
                }
            }
        } finally {
            if (tileStream != null) {
                tileStream.close();
            }
        }

        // Pixels reach the caller only through the sink, and the return value is null.
        return null;
    }

    // Moves the clip rectangle by the tile offset before handing the pixels on.
    private static class ClipOffsetProcessor implements PixelProcessor2 {
        private final PixelProcessor2 sink;
        private final Point2 offset = new Point2();
        private final Rectangle2 clip = new Rectangle2();

        public ClipOffsetProcessor(Point2 offset, Rectangle2 clip, PixelProcessor2 sink) {
            offset.CloneTo(this.offset);
            this.sink = sink;
            clip.CloneTo(this.clip);
        }

        @Override
        public final void process(Rectangle2 sourceRectangle, int[] pixels, Point2 blockSize, Point2 blockPosition) {
            // A copy of the source rectangle is shifted by the tile origin, so each call starts
            // from the rectangle it was given.
            Rectangle2 shifted = new Rectangle2();
            sourceRectangle.CloneTo(shifted);
            shifted.setX(shifted.getX() + this.offset.getX());
            shifted.setY(shifted.getY() + this.offset.getY());
            // The incoming blockSize and blockPosition are replaced: the origin goes third and
            // origin plus clip size goes fourth. For example, origin (512, 256) with a 100 by 50
            // clip gives (612, 306).
            this.sink.process(shifted, pixels, this.offset, new Point2(this.offset.getX() + clip.getWidth(), this.offset.getY() + clip.getHeight()));
        }
    }
}
