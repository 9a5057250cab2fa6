/*
 * Decodes JPEG-compressed tiles of a tiled TIFF image into raw byte rows for a ByteRowSink, with
 * optional alpha or mask data. drawTo passes the requested rectangle to a DoubleItem tile walker,
 * along with the alpha source (or the mask source when alpha is null) and the image's load
 * options, and supplies this loader as the per-tile callback. loadRawData2 parses any shared JPEG
 * tables, slices the tile from the image source and decodes it with the stored output options. It
 * routes the bytes through ByteOffsetProcessor, which shifts each rectangle by the tile's origin.
 * Readers and streams opened for a tile are closed in finally blocks.
 */
package com.belvovio.parser.internal.imaging.internal.tiling;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.HuffmanTable;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.jpeg.MetricsHelper;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.jpeg.QuantizationTable;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.tiles.BooleanItem;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.tiles.DoubleItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg2.BaselineFrameBuilder;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.jpeg3.JpegAdobeHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg3.JpegFrameData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg3.JpegLoader;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.memory.ImageableX;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.processing.ColorTypeConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.image.ProgressEventHandler;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.imaging.internal.tiff.ByteArrayTiffImage;

public class RawTileLoader implements BooleanItem, ImageableX, TileCallback {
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
    private final ByteRowSink byteSink;
    private final ByteArrayTiffImage imageInfo;
    /**
     * The tile walker uses alphaSource ahead of this mask, while the decoder is given only
     * alphaSource.
     */
    private final RawDataSettings2 maskSource;
    private final RawDataSettings2 alphaSource;
    /**
     * Output options used for every tile decode.
     */
    private final MemoryManager outputOptions;

    public RawTileLoader(
            ByteArrayTiffImage image,
            BinaryReader imageSource,
            byte[] imageTables,
            RawDataSettings2 maskSource,
            RawDataSettings2 alphaSource,
            ByteRowSink byteSink,
            MemoryManager outputOptions) {
        this.imageInfo = image;
        this.imageSource = imageSource;
        this.colorProfileData = imageTables;
        this.maskSource = maskSource;
        this.alphaSource = alphaSource;
        this.byteSink = byteSink;
        this.outputOptions = outputOptions;
        // Tile geometry, offsets and pixel format are read from the image once, here.
        this.rowOffsets = image.getRowOffsets();
        this.tileWidth = image.getTileWidth();
        this.scaleX = image.getScaleX();
        this.scaleY = image.getScaleY();
        this.pixelFormat = image.getPixelFormat().toInt();
    }

    @Override
    public final MemoryManager getOutputOptions() {
        return this.outputOptions;
    }

    @Override
    public final void setOutputOptions(MemoryManager value) {
    }

    @Override
    public final void drawTo(Rectangle2 tileRectangle) {
        // maskSource is used only when alphaSource is null.
        new DoubleItem(this.tileWidth, this.scaleX, this.scaleY, this.byteSink, this.alphaSource != null ? this.alphaSource : this.maskSource, this.imageInfo.getLoadOptions()).processTiles(tileRectangle, this);
    }

    @Override
    public final byte[] loadRawData2(int tileIndex, int tileOrder, int rowIndex, Rectangle2 tileRectangle) {
        // Tile origin is the order and row index times the step sizes; for example, tileOrder 3
        // with scaleX 128 gives x = 384.
        final int tileOffsetX = tileOrder * this.scaleX;
        final int tileOffsetY = rowIndex * this.scaleY;

        JpegAdobeHeader codecParams = new JpegAdobeHeader();
        codecParams.setColorType(ColorTypeConverter.fromPixelFormat(this.pixelFormat));
        if (colorProfileData != null) {
            // Two readers over separate streams of the same bytes let each table read start at
            // byte 0, and the nested finally blocks close both readers even if parsing fails.
            // Without table bytes, no tables are set.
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

        // The stored offset is read as an unsigned 32-bit value, so -1 becomes 4294967295 instead
        // of a negative position.
        long tileOffset = rowOffsets[tileIndex] & 0xFFFFFFFFL;
        DwgOutputStream tileStream = imageSource.slice(tileOffset);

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

            // The tile is decoded with the output options fixed at construction.
            JpegFrameData jpegData = JpegLoader.load(tileStream, codecParams, this.outputOptions);
            try {
                jpegData.getImage().setSourceImage(this.imageInfo);

                ByteRowSink clippedColorsLoader = new ByteOffsetProcessor(new Point2(tileOffsetX, tileOffsetY), tileRectangle, this.byteSink);
                // The decoder receives alphaSource exactly as stored, null included, with no
                // fallback to the mask as in drawTo.
                jpegData.getImage().loadRawData(tileRectangle, this.alphaSource, clippedColorsLoader);
            } finally {
                // Each decoder stream is closed only when both the reader and its stream are
                // present, and the tile slice is closed after them in the outer finally block.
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

        // Bytes reach the caller only through the sink, and the return value is null.
        return null;
    }

    // Moves the clip rectangle by the tile offset before handing the bytes on.
    private static class ByteOffsetProcessor implements ByteRowSink {
        private final Point2 offset = new Point2();
        private final ByteRowSink sink;
        private final Rectangle2 clip = new Rectangle2();

        public ByteOffsetProcessor(Point2 offset, Rectangle2 clip, ByteRowSink sink) {
            offset.CloneTo(this.offset);
            this.sink = sink;
            clip.CloneTo(this.clip);
        }

        @Override
        public final void process(Rectangle2 sourceRectangle, byte[] pixels, Point2 blockSize, Point2 blockPosition) {
            // This overload forwards a null image source to the full overload.
            process(sourceRectangle, pixels, blockSize, blockPosition, null);
        }

        @Override
        public final void process(Rectangle2 sourceRectangle, byte[] pixels, Point2 blockSize, Point2 blockPosition, ImageSource imageSource) {
            // A copy of the source rectangle is shifted by the tile origin, so each call starts
            // from the rectangle it was given.
            Rectangle2 shifted = sourceRectangle.Clone();
            // For example, with origin (384, 0) a source rectangle at (10, 20) becomes (394, 20).
            shifted.setX(shifted.getX() + this.offset.getX());
            shifted.setY(shifted.getY() + this.offset.getY());
            // A copy of the offset is passed on, so changes made by the sink do not reach this
            // wrapper's fields. The end point is the origin plus the clip size.
            this.sink.process(shifted, pixels, this.offset.Clone(), new Point2(this.offset.getX() + clip.getWidth(), this.offset.getY() + clip.getHeight()), imageSource);
        }
    }
}
