/*
 * Takes image pixel regions and sends them through scanline filters into a CompressingProcessor
 * over the output stream. A region with the image's full size is written at once, or split into
 * seven interlace passes when the interlace method is 1. Smaller regions are copied into
 * tileCache, a full-frame buffer, while bytesProcessed counts the bytes cached across calls.
 * Depending on fullFrame and the interlace method, rows go out as soon as a region reaches the
 * right edge, or only once the cache holds the whole frame.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.ScanlineFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.format.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.interlacing.InterlacePasses;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteCachedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.errors.ImageException2;
import com.belvovio.parser.internal.c.a.p.internal.threading.ResourceHandle;
import com.belvovio.parser.internal.c.a.p.internal.threading.PoolHelper;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/// <summary>
///     Buffers incoming image regions and writes them as encoded rows, splitting the
///     image into seven passes when it is interlaced.
/// </summary>
public class TiledImageProcessor extends DisposableResource implements BooleanItem, ByteRowSink {
    private final AsciiString image;
    private final CompressingProcessor tileWriter;
    private final boolean fullFrame;
    private final MemoryManager cacheFactory;
    private final Rectangle2 bounds;
    private ByteCachedBuffer tileCache;
    /**
     * Counts the region bytes copied into tileCache over all process calls. It is compared with
     * frameLength to tell when the whole frame is cached.
     */
    private long bytesProcessed;

    public TiledImageProcessor(DataStream underlying, AsciiString source, boolean fullFrame, MemoryManager cacheFactory) {
        image = source;
        this.fullFrame = fullFrame;
        this.cacheFactory = cacheFactory;
        bounds = new Rectangle2(new Point2(), new Size2((int)image.getWidth(), (int)image.getHeight()));

        tileWriter = new CompressingProcessor(underlying, source.getCompressionLevel());
    }

    @Override
    public void process(Rectangle2 bounds, byte[] pixelData, Point2 targetLocation, Point2 targetSize) {
        // Below 8 bits each sample stays unpacked in one byte, so width 10 at depth 2 gives
        // scanWidth 10 rather than the packed stride. Packing happens later in IndexedBitPacker.
        int bpp = image.getBytesPerPixel();
        int scanWidth = image.getStride(this.bounds.getWidth());
        if ((image.getBitDepth() & 0xFF) < 8) {
            bpp = 1;
            scanWidth = this.bounds.getWidth();
        }

        // The size of the whole frame in the cache; for example, scanWidth 30 and height 20 give
        // 600 bytes.
        long frameLength = (long)scanWidth * this.bounds.getHeight();
        // Only the size is compared, so any region with the image's width and height takes this
        // path whatever its position. This path never touches tileCache or bytesProcessed.
        if (bounds.getWidth() == this.bounds.getWidth() && bounds.getHeight() == this.bounds.getHeight()) {
            // Interlaced: write each of the seven passes.
            if ((image.getInterlaceMethod() & 0xFF) == 1) {
                for (int plane = 0; plane < 7; plane++) {
                    copyTile(plane,
                            bpp,
                            this.bounds.getWidth(),
                            this.bounds.getHeight(),
                            scanWidth,
                            pixelData);
                }
            } else {
                writeTile(
                        bounds.getWidth(),
                        bounds.getHeight(),
                        pixelData);
            }
        } else {
            // The cache is allocated on the first partial region and kept for later calls until
            // releaseManagedResources disposes it.
            if (tileCache == null) {
                tileCache = cacheFactory.allocateByteBuffer(frameLength, true);
            }

            processTiles(bounds, bpp, pixelData, scanWidth, frameLength);
        }
    }

    @Override
    public void process(
            Rectangle2 bounds,
            byte[] pixelData,
            Point2 targetLocation,
            Point2 targetSize,
            ImageSource source) {
        // The image source argument is ignored.
        process(bounds, pixelData, targetLocation, targetSize);
    }

    public void close() {
        // Closing the tile writer disposes its encoder and the output stream. tileCache is
        // released separately, in releaseManagedResources.
        tileWriter.close();
    }

    @Override
    public final Object saveState() {
        SavedState state = new SavedState();
        state.setPosition(bytesProcessed);
        state.setTileState(tileWriter.saveState());

        return state;
    }

    @Override
    public final void restoreState(Object state) {
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState)state;
            bytesProcessed = savedState.getPosition();
            tileWriter.restoreState(savedState.getTileState());
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (tileCache != null)
        {
            tileCache.dispose();
        }

        super.releaseManagedResources();
    }

    private void processTiles(Rectangle2 bounds, int bpp, byte[] pixelData, int scanWidth, long frameLength) {
        int width = this.bounds.getWidth();
        int height = this.bounds.getHeight();

        byte channels = image.getInterlaceMethod();

        // bounds_width is the byte length of one region row. pixelData holds the region rows back
        // to back, so offset advances by this amount per row.
        int bounds_width = bounds.getWidth() * bpp;

        long position = bytesProcessed;
        long offset = 0;
        // The index in the full-frame cache of the region's top-left byte: with bpp 3, scanWidth
        // 30, x 2 and y 3 it is 6 + 90 = 96.
        long sourceIndex = bounds.getX() * (long)bpp + bounds.getY() * (long)scanWidth;

        // True when the region reaches the right edge of the image, so after the copy, row y of
        // the cache is filled up to the end of the image row. For example, x 5, width 5 and bpp 3
        // give 30 >= 30.
        boolean singleRegion = (bounds.getX() + bounds.getWidth()) * bpp >= scanWidth;

        byte[] segment = null;

        ObjectItem segmentStream = null;
        // The one-row buffer is needed only when rows are written out as they arrive, which is for
        // non-interlaced images without fullFrame.
        if (singleRegion && (channels & 0xFF) == 0 && !fullFrame) {
            segment = new byte[scanWidth];
            segmentStream = new ObjectItem(segment);
        }

        ResourceHandle poolContext = PoolHelper.getCurrent();
        int boundsBottom = bounds.getBottom();
        for (int y = bounds.getY(); y < boundsBottom; y++) {
            // Interruption is checked on rows whose index is a multiple of 100, and it ends the
            // call with an ImageException2.
            if (y % 100 == 0 && poolContext.isInterrupted())
            {
                throw new ImageException2("The operation has been interrupted.");
            }

            ByteCachedBuffer.copyFromArray(
                    new ObjectItem(pixelData),
                    offset,
                    tileCache,
                    sourceIndex,
                    bounds_width);

            sourceIndex += scanWidth;
            // position reaches frameLength once every byte of the frame has been cached over all
            // calls, which triggers the full-frame and interlaced writes below.
            position += bounds_width;

            if ((channels & 0xFF) == 0) {
                // With fullFrame nothing is written until the whole frame is cached; then every
                // row is written in order.
                if (fullFrame) {
                    if (position == frameLength) {
                        processRows(width, height, scanWidth);
                    }
                }
                else {
                    if (singleRegion) {
                        // Otherwise, each time a right-edge region row arrives, cache row y is
                        // copied out and written as a one-row tile.
                        ByteCachedBuffer.copyToArray(
                                tileCache,
                                y * (long)scanWidth,
                                segmentStream,
                                0L,
                                scanWidth);

                        writeTile(width, 1, segment);
                    }
                }
            }
            else if ((channels & 0xFF) == 1 && position == frameLength) {
                for (int plane = 0; plane < 7; plane++) {
                    processBlocks(plane, bpp, width, height, scanWidth);
                }
            }

            offset += bounds_width;
        }

        // Stored so that the next call continues counting from this point.
        bytesProcessed = position;
    }

    /**
     * Writes the cached frame one row at a time, each row as a one-row tile of width pixels, from
     * top to bottom.
     */
    private void processRows(int width, int height, int scanWidth) {
        ResourceHandle poolContext = PoolHelper.getCurrent();
        byte[] scanLine = new byte[scanWidth];
        for (int row = 0; row < height; row++) {
            if (row % 100 == 0 && poolContext.isInterrupted()) {
                throw new ImageException2("The operation has been interrupted.");
            }

            ByteCachedBuffer.copyToArray(
                    tileCache,
                    row * (long)scanWidth,
                    new ObjectItem(scanLine),
                    0,
                    scanWidth);

            writeTile(width, 1, scanLine);
        }
    }

    /**
     * Builds one interlace pass from the cached frame. For each pass row, every vertStep-th pixel
     * from horizStart onward is gathered into scanLine, then filtered by a ScanlineFilter shared
     * by the whole pass and written to tileWriter.
     */
    private void processBlocks(int plane, int bpp, int width, int height, int scanWidth) {
        ResourceHandle poolContext = PoolHelper.getCurrent();

        int planeWidth = InterlacePasses.getPassWidth(width, plane);
        int planeHeight = InterlacePasses.getPassHeight(height, plane);

        int horizStep = InterlacePasses.getRowStep(plane);
        int vertStep = InterlacePasses.getColumnStep(plane);
        int vertStart = InterlacePasses.getRowStart(plane);
        int horizStart = InterlacePasses.getColumnStart(plane);

        // step is the byte distance between two gathered pixels, and offset is the byte position
        // of the first one in a row. With vertStep 8, horizStart 4 and bpp 3 they are 24 and 12.
        int step = vertStep * bpp;
        int offset = horizStart * bpp;

        ScanlineFilter stream = new ScanlineFilter(tileWriter, image.getStride(planeWidth), planeHeight, image.getBytesPerPixel(), image.getFilterType());
        IndexedBitPacker indexedStream = new IndexedBitPacker(image, stream);

        byte[] scanLine = new byte[scanWidth];
        int lineWrite = image.getBitDepth() & 0xFF;
        for (int row = vertStart; row < height; row+=horizStep) {
            // Here interruption is checked on rows whose index leaves a remainder of 1 when
            // divided by 100.
            if (row % 100 == 1 && poolContext.isInterrupted()) {
                throw new ImageException2("The operation has been interrupted.");
            }

            int missing = offset;
            int bufferShift = 0;
            ObjectItem rowStream = new ObjectItem(scanLine);

            for (int c = horizStart; c < width; c+=vertStep) {
                ByteCachedBuffer.copyToArray(
                        tileCache,
                        row * (long)scanWidth + missing,
                        rowStream,
                        bufferShift,
                        bpp);

                missing += step;
                bufferShift += bpp;
            }

            Rectangle2 rowBounds = new Rectangle2(0, row, width, 1);
            // Depths below 8 are packed into bit rows before filtering; deeper samples are
            // filtered as gathered.
            if (lineWrite < 8) {
                byte[] encoded = stream.filter(indexedStream.convertRegion(rowBounds, scanLine), 0);
                tileWriter.process(rowBounds, encoded, rowBounds.getLocation(), new Point2(rowBounds.getRight(), rowBounds.getBottom()));
            } else {
                // The filtered array replaces scanLine, and the next row's pixels are gathered
                // into that array.
                scanLine = stream.filter(scanLine, 0);
                tileWriter.process(rowBounds, scanLine, rowBounds.getLocation(), new Point2(rowBounds.getRight(), rowBounds.getBottom()));
            }
        }
    }

    /**
     * Gathers one pass from a pixelData array that holds the whole image into a tightly packed
     * buffer of planeWidth by planeHeight pixels, then writes it as a single tile. missing is the
     * byte index in source of the next pixel to take.
     */
    private void copyTile(int plane, int bpp, int width, int height, int scanWidth, byte[] source) {
        int planeWidth = InterlacePasses.getPassWidth(width, plane);
        int planeHeight = InterlacePasses.getPassHeight(height, plane);

        int horizStep = InterlacePasses.getRowStep(plane);
        int vertStep = InterlacePasses.getColumnStep(plane);
        int vertStart = InterlacePasses.getRowStart(plane);
        int horizStart = InterlacePasses.getColumnStart(plane);

        int step = vertStep * bpp;
        int offset = horizStart * bpp;
        byte[] buffer = new byte[bpp * planeWidth * planeHeight];
        int k = 0;

        for (int row = vertStart; row < height; row+=horizStep) {
            int missing = row * scanWidth + offset;

            for (int col = horizStart; col < width; col+=vertStep) {
                System.arraycopy(source, missing, buffer, k, bpp);
                k += bpp;

                missing += step;
            }
        }

        writeTile(planeWidth, planeHeight, buffer);
    }

    private void writeTile(int width, int height, byte[] pixelData) {
        // A new filter is made on every call, sized by the tile's stride and height, and it writes
        // the filtered rows into tileWriter.
        ScanlineFilter stream = new ScanlineFilter(tileWriter, image.getStride(width), height, image.getBytesPerPixel(), image.getFilterType());
        // Below depth 8 an IndexedBitPacker packs the samples first and hands its packed rows to
        // the same filter.
        if ((image.getBitDepth() & 0xFF) < 8) {
            IndexedBitPacker indexedStream = new IndexedBitPacker(image, stream);
            indexedStream.process(
                    new Rectangle2(new Point2(), new Size2(width, height)),
                    pixelData,
                    new Point2(),
                    new Point2(width,
                            height));
        }
        else {
            stream.process(
                    new Rectangle2(new Point2(), new Size2(width, height)),
                    pixelData,
                    new Point2(),
                    new Point2(width, height));
        }
    }

    /// <summary>
    ///     Represents a saved state of a Tiled image processor.
    /// </summary>
    private static class SavedState {
        /**
         * Holds the value of bytesProcessed, the count of region bytes cached so far.
         */
        private long position;
        private Object tileState;

        /// <summary>
        ///     Gets a saved position in the output stream.
        /// </summary>
        public final long getPosition() {
            return position;
        }

        public final void setPosition(long value) {
            position = value;
        }

        /// <summary>
        ///     Gets a saved state of a tile writer.
        /// </summary>
        public final Object getTileState() {
            return tileState;
        }

        public final void setTileState(Object value) {
            tileState = value;
        }
    }
}
