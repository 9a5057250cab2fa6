/*
 * Decodes a requested region of a progressive JPEG frame through the renderer, one chunk of block
 * rows at a time, and writes the resulting pixels to a ByteBlockDecoder. decodeBlock registers two
 * event handlers on the renderer only while rows are being decoded. onTileDecoded copies each
 * decoded row into per-component tile buffers, and onTileProgress flushes a tile once enough rows
 * have arrived. A flushed tile passes through the frame's component processors and is interleaved
 * into one pixel buffer. It is then colour-converted if needed and handed to the output. When
 * memory runs out, the code first shrinks the decode chunk, then halves the tile height, and
 * finally reports a CompressionException.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.imaging.core.engine.internal.common.IntegerMath;
import com.belvovio.parser.internal.imaging.core.engine.internal.common.JpegLimits;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.imaging.core.engine.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.imaging.core.engine.internal.drawing.RectangleI;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder.EndOfImageEventArgs;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder.ImageDataEventArgs;
import com.belvovio.parser.internal.pixelconvert4.PixelConverter;
import com.belvovio.parser.internal.pixelconvert4.PixelConverterFactory;
import com.belvovio.parser.internal.pixelconvert4.ProfiledConverter;
import com.belvovio.parser.internal.pixelconvert4.YcckInvertedTransform;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.imaging.core.engine.system.EventArgs;
import com.belvovio.parser.internal.imaging.core.engine.system.EventHandler;
import com.belvovio.parser.internal.imaging.core.engine.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.core.engine.system.io.Stream;

/**
 * Writes decoded image data to an output image by decoding the requested region in chunks of block rows.
 */
class TiledImageWriter implements BlockDecoder {

    private final ProgressiveJpegDecoder renderer;
    private final ByteBlockDecoder output;
    private final JpegImage2 options;
    /**
     * Target format for written pixels; falls back to the renderer's header info when the caller
     * passes null.
     */
    private final RectangleI pixelFormat;
    /**
     * True only when the caller supplied a format whose colour kind differs from the source; a
     * null argument never triggers conversion.
     */
    private final boolean needsConversion;

    /**
     * One-based count of region block rows seen so far, measured from startRow; the event handlers
     * and the flush test share it.
     */
    private int decodedRows = 0;
    /**
     * One plane per component, each holding tileRows block rows with a stride of bitsPerRow;
     * reallocated on every decode attempt.
     */
    private byte[][] tileBuffers = new byte[JpegLimits.MAX_COMPONENTS][];
    /**
     * Block rows buffered before a flush; starts at the region's block-row count and is halved on
     * each out-of-memory retry.
     */
    private int tileRows = 1;
    private int totalRows = 0;
    /**
     * Block-row count of the clipped region, so the last partial tile of the region is also
     * flushed.
     */
    private int regionRows = 0;
    /**
     * Block-row index of the region's first row; it turns the renderer's absolute row indices into
     * region-relative counts.
     */
    private int startRow = 0;
    /**
     * Image area covered by the rows buffered in the current tile; writeTile uses it as the
     * destination region.
     */
    private RectangleF2 dirtyRect = new RectangleF2();

    /**
     * Initializes a new instance of the <see cref="TiledImageWriter"/> class.
     *
     * @param renderer       The image renderer that is decoding the block data.
     * @param output         The decoder for the output image.
     * @param pixelFormat    The pixel format of the output image; can be {@ConstNull} to indicate that the source pixel format is to be used.
     * @param options        The options for writing image data.
     */
    public TiledImageWriter(ProgressiveJpegDecoder renderer, ByteBlockDecoder output, RectangleI pixelFormat, JpegImage2 options) {
        this.renderer = renderer;
        this.output = output;
        this.options = options;
        RectangleI format = pixelFormat;
        if (format == null) {
            format = this.renderer.getHeaderInfo();
        }

        this.pixelFormat = format;

        this.needsConversion = pixelFormat != null && this.renderer.getHeaderInfo().getColor().getKind() != pixelFormat.getColor().getKind();
    }

    /**
     * Decodes the given region of image data and writes it to the output.
     *
     * @param region The region of pixel data to be decoded.
     */
    @Override
    public void decodeBlock(RectangleF2 region) {
        // Rewinding the scan data lets each call decode from the start of the stream, whatever an
        // earlier call consumed.
        renderer.getFrame().getScanData().reset();
        try {

            RectangleF2 bounds = new RectangleF2(region.getX(), region.getY(), region.getWidth(), region.getHeight());

            renderer.decodeScanData(renderer.getFrame().getScanData(), bounds.copy(), -1, -1, -1, false);

            renderer.updateScanParameters();

            // Clips the region in place to the frame size, so every row and column count below
            // stays inside the image.
            RectangleF2.intersect(new RectangleF2(0, 0, TypeHelper.toBits(renderer.getFrame().getHeader().getWidth(), 8),
                    TypeHelper.toBits(renderer.getFrame().getHeader().getHeight(), 8)), region.copy()).copyTo(region);

            // A block row spans maxVerticalSampling * 8 pixel rows. For example, with sampling 2
            // and y = 40, the first block row is 40 / 16 = 2.
            int firstRow = region.getLocation().getY() / (renderer.getFrame().getHeader().getMaxVerticalSampling() * 8);

            totalRows = IntegerMath.ceilDiv(TypeHelper.toBits(renderer.getFrame().getHeader().getHeight(), 8),
                    renderer.getFrame().getHeader().getMaxVerticalSampling() * 8);

            // Rounded up so a partly covered block row still counts. For example, a height of 20
            // with sampling 2 gives ceilDiv(20, 16) = 2.
            int blockRows = IntegerMath.ceilDiv(region.getHeight(), renderer.getFrame().getHeader().getMaxVerticalSampling() * 8);

            tileRows = blockRows;
            regionRows = blockRows;

            boolean tryAgain = false;

            int lastRow = 0;

            // Row stride of a component plane: the width rounded up to whole MCUs. For example, a
            // width of 100 with horizontal sampling 2 gives roundUp(100, 16) = 112.
            int bitsPerRow =
                    IntegerMath.roundUp(TypeHelper.toBits(renderer.getFrame().getHeader().getWidth(), 8),
                            8 * renderer.getFrame().getHeader().getMaxHorizontalSampling());

            // Pixel rows per block row, used as a multiplier when sizing the buffers, despite its
            // name.
            int bytesPerPixel = 8 * renderer.getFrame().getHeader().getMaxVerticalSampling();

            do {

                // Each attempt restarts counting, so rows from a failed attempt never shift tile
                // offsets.
                decodedRows = 0;
                try {
                    for (int i = 0; i < renderer.getFrame().getHeader().getComponents().length; i++) {
                        // With tileRows 3, stride 112 and 16 pixel rows per block row, each plane
                        // is 3 * 112 * 16 = 5376 bytes.
                        tileBuffers[i] = new byte[tileRows * bitsPerRow * bytesPerPixel];
                    }
                    // Settles on the largest value no greater than blockRows that divides
                    // tileRows. Because tileRows never exceeds blockRows, this is tileRows itself.
                    // For example, blockRows 5 and tileRows 2 step 5, 4, 3 and stop at 2.
                    int chunkHeight = blockRows;
                    for (; this.tileRows % chunkHeight != 0; chunkHeight--) {
                    }

                    startRow = firstRow;
                    int startY = startRow;
                    // Inclusive end of the first chunk, shortened when the region has fewer rows
                    // than one chunk.
                    lastRow = blockRows > chunkHeight ? startY + chunkHeight - 1 : startY + blockRows - 1;

                    int tempBlockRows = blockRows;
                    int tempChunkHeight = chunkHeight;
                    boolean done = false;

                    EventHandler onTileDecodedEventHandler = new EventHandler() {
                        @Override
                        public void invoke(Object sender, EventArgs args) {
                            onTileDecoded(sender, (ImageDataEventArgs) args);
                        }
                    };

                    EventHandler onTileProgressEventHandler = new EventHandler() {
                        @Override
                        public void invoke(Object sender, EventArgs args) {
                            onTileProgress(sender, (EndOfImageEventArgs) args);
                        }
                    };

                    while (!done) {
                        try {
                            try {

                                // Handlers are attached for each attempt and detached in the
                                // finally block, so a retry never leaves them registered twice.
                                renderer.imageDataEvent.add(onTileDecodedEventHandler);
                                renderer.endOfImageEvent.add(onTileProgressEventHandler);

                                do {
                                    // Decodes block rows startY..lastRow inclusive; the renderer
                                    // raises the image-data and end-of-image events during this
                                    // call. For example, with blockRows 5 and chunk 2, starting at
                                    // row 0, the calls cover 0-1, 2-3 and 4-4.
                                    renderer.decodeRows(startY, lastRow, totalRows - 1, region.copy());

                                    // Subtracts the rows just decoded and stops at zero rather
                                    // than going negative.
                                    tempBlockRows -= tempBlockRows > tempChunkHeight ? tempChunkHeight : tempBlockRows;

                                    startY = lastRow + 1;
                                    lastRow =
                                            tempBlockRows > tempChunkHeight ? startY + tempChunkHeight - 1 : startY + tempBlockRows - 1;
                                }
                                while (tempBlockRows != 0);

                                done = true;
                            } catch (OutOfMemoryError e) {
                                // A chunk of one block row cannot shrink any further, so the error
                                // goes to the outer handler, which halves the tile height.
                                if (chunkHeight == 1) {
                                    throw e;
                                }
                                // Retry with a smaller chunk height that still divides the tile height.
                                tempBlockRows = blockRows;
                                // Moves to the next smaller divisor of tileRows. For example, with
                                // tileRows 4 and chunk 4, the next try uses 2.
                                chunkHeight--;
                                for (chunkHeight = MathHelper.max(1, chunkHeight); this.tileRows % chunkHeight != 0; chunkHeight--) {
                                }
                                tempChunkHeight = chunkHeight;
                                // The retry restarts from the region's first row with the full row
                                // count, so tiles are rebuilt from scratch.
                                startY = firstRow;
                                lastRow = tempBlockRows > tempChunkHeight
                                        ? startY + tempChunkHeight - 1
                                        : startY + tempBlockRows - 1;
                                // Leaves through the finally block, which detaches the handlers;
                                // the loop then reattaches them.
                                continue;
                            } finally {
                                renderer.imageDataEvent.remove(onTileDecodedEventHandler);
                                renderer.endOfImageEvent.remove(onTileProgressEventHandler);
                            }

                        } finally {
                            tryAgain = false;
                        }
                    }

                } catch (OutOfMemoryError e) {
                    if (tileRows == 1) {
                        throw e;
                    }
                    // Halving the tile height shrinks every plane. For example, 6 becomes 3, then
                    // 1. A single-row tile that still fails ends the retries.
                    tileRows = tileRows >> 1;
                    for (int i = 0; i < renderer.getFrame().getHeader().getComponents().length; i++) {
                        // Releases the old planes before the next attempt reallocates them at the
                        // smaller size.
                        tileBuffers[i] = null;
                    }
                    tryAgain = true;
                }

            } while (tryAgain);
        } catch (OutOfMemoryError e) {
            // Any out-of-memory error that survives every fallback is reported as a
            // CompressionException carrying the original error.
            throw new CompressionException("Cannot allocate image in memory. Image size exceeds memory size", e);
        }
    }

    /**
     * Called when a row of image data is decoded.
     *
     * @param sender The source of the event.
     * @param e      The <see cref="ImageDataEventArgs"/> instance containing the event data.
     */
    private void onTileDecoded(Object sender, ImageDataEventArgs e) {
        // Converts the renderer's absolute row index into a one-based count within the region. For
        // example, index 7 with startRow 5 gives 3.
        decodedRows = (e.getIndex() - startRow) + 1;
        int componentCount = 0;
        if (e.getPixelRows() == null) {
            // A missing row array is an error, while an empty one is ignored.
            throw new ArgumentNullException("e.ImageData");
        }
        if (e.getPixelRows().length == 0) {
            return;
        }
        // Counts the non-null component rows; that count bounds the copy loop below.
        for (byte[] row : e.getPixelRows()) {
            if (row != null) {
                componentCount++;
            }
        }

        int rowLength = e.getPixelRows()[0].length;
        // Equals 1 exactly on the first row of each tile. For example, with tileRows 3, counts 1,
        // 4 and 7 give 1.
        int rowIndex = decodedRows % tileRows;
        for (int componentIndex = 0; componentIndex < componentCount; componentIndex++) {
            ComponentSpec component = renderer.getFrame().getHeader().getComponents()[componentIndex];
            // Places the row in its slot within the tile, scaled by the component's low nibble
            // over the maximum vertical sampling. For example, with tileRows 4, count 6, rowLength
            // 1792, nibble 1 and sampling 2, the slot is 1, the length is 896 and the offset is
            // 896.
            int offset = ((tileRows == 1) ? 0 : (decodedRows - 1) % tileRows) * rowLength * (component.getLowNibble() & 0xff) / renderer.getFrame().getHeader().getMaxVerticalSampling();
            int length = rowLength * (component.getLowNibble() & 0xff) / renderer.getFrame().getHeader().getMaxVerticalSampling();

            ArrayCopier.copy(e.getPixelRows()[componentIndex], 0, tileBuffers[componentIndex], offset, length);
        }

        // The first row of a tile, or any row when tiles are one row high, starts a new dirty
        // rectangle; later rows only extend it downward.
        if (rowIndex == 1 || tileRows == 1) {
            dirtyRect = new RectangleF2(e.getRegion().getX(), e.getRegion().getY(), e.getRegion().getWidth(),
                    e.getRegion().getHeight());
        } else if (dirtyRect.getBottomEdge() < e.getRegion().getBottomEdge()) {
            dirtyRect.setHeight(dirtyRect.getHeight() + e.getRegion().getHeight());
        }
    }

    private void onTileProgress(Object sender, EndOfImageEventArgs e) {
        // End-of-image progress reports the last row finished, so the flush test uses the same
        // region-relative count as onTileDecoded.
        decodedRows = e.getEndRow() - startRow + 1;
        // A tile is flushed when its last row arrives, or when the final image or region row ends
        // a partial tile.
        if (decodedRows % tileRows == 0 || decodedRows == totalRows || decodedRows == regionRows) {
            // Wraps the planes in a one-element holder so the component processors and writeTile
            // can swap in a different buffer array; the field is read back after each call.
            byte[][][] tileBuffersArray = {tileBuffers};
            this.encodeTiles(tileBuffersArray);
            tileBuffers = tileBuffersArray[0];
            tileBuffersArray[0] = tileBuffers;
            this.writeTile(tileBuffersArray, dirtyRect.copy());
            tileBuffers = tileBuffersArray[0];
        }
    }

    /**
     * Processes the buffered tile data of every frame component.
     *
     * @param tiles The holder of the per-component tile buffers.
     */
    private void encodeTiles(byte[][][] tiles) {
        // Hands the same holder to the processor of each frame component, in header order.
        for (ComponentSpec componentSpec : renderer.getFrame().getHeader().getComponents()) {
            renderer.getImageRegion().getComponentProcessor(componentSpec).process(tiles);
        }
    }

    private void writeTile(byte[][][] tiles, RectangleF2 region) {
        // Must match the stride used when the planes were allocated in decodeBlock, or pixel
        // lookups would read the wrong rows.
        int bitsPerRow =
                IntegerMath.roundUp(TypeHelper.toBits(renderer.getFrame().getHeader().getWidth(), 8),
                        8 * renderer.getFrame().getHeader().getMaxHorizontalSampling());

        // Here this is the component count: one byte per component per pixel in the interleaved
        // buffer.
        int bytesPerPixel = renderer.getFrame().getHeader().getComponents().length;
        byte[] imageData = new byte[region.getHeight() * region.getWidth() * bytesPerPixel];
        int imageDataIndex = 0;
        int blockRow = 0;
        int maxRow = region.getBottomEdge() - region.getBottom();
        int blockColumn;
        int maxColumn = region.getRightEdge();

        // Interleave the component planes into one pixel buffer.
        while (blockRow < maxRow) {
            blockColumn = region.getRight();
            while (blockColumn < maxColumn) {
                for (int componentIndex = 0; componentIndex < bytesPerPixel; componentIndex++) {
                    // Emits the components of one pixel in header order. With three components,
                    // the buffer reads C0 C1 C2, C0 C1 C2, and so on.
                    imageData[imageDataIndex++] = tiles[0][componentIndex][(blockRow * bitsPerRow) + blockColumn];
                }
                blockColumn++;
            }
            blockRow++;
        }
        if (needsConversion) {

            PixelFormat2 pixelFormat = renderer.getHeaderInfo().getColor();

            // Kind 5 goes through YcckInvertedTransform into CMYK and then through a profile-based
            // CMYK-to-RGB step.
            if (renderer.getHeaderInfo().getColor().getKind() == 5) {
                for (int pixelIndex = 0; pixelIndex < imageData.length; pixelIndex++) {
                    // Inverts each byte before the transform, so 0x10 becomes 0xEF.
                    imageData[pixelIndex] = (byte) (0xff - (imageData[pixelIndex] & 0xff));
                }

                byte[] pixelData = new byte[imageData.length];

                YcckInvertedTransform previousConverter = new YcckInvertedTransform(region.getWidth(),
                        region.getHeight(), region.getWidth() * PixelFormat2.ycck().getChannelCount(),
                        renderer.getHeaderInfo().getColor(), region.copy(), PixelFormat2.cmyk(),
                        region.getWidth() * PixelFormat2.cmyk().getChannelCount());

                previousConverter.convert(region.copy(), imageData, 0, pixelData, 0);

                // Four channels become three. For example, a 10 by 2 region holds 80 bytes and
                // yields 60.
                byte[] imageData2 = new byte[imageData.length / 4 * 3];

                // Profiles from the options are used only when present and not cached; otherwise
                // the built-in SWOP and default CMYK profiles are used.
                Stream preview = options.getPreview() != null && !options.isCached() ? options.getPreview().openStream() : IccProfiles.createSwopProfile().openStream();
                Stream thumbnail = options.getThumbnail() != null && !options.isCached() ? options.getThumbnail().openStream() : IccProfiles.createDefaultCmykProfile().openStream();

                ProfiledConverter previousConverter2 = new ProfiledConverter(region.getWidth(), region.getHeight(),
                        region.getWidth() * PixelFormat2.cmyk().getChannelCount(), renderer.getHeaderInfo().getColor(),
                        region.copy(), PixelFormat2.rgb24Bpp(), region.getWidth() * PixelFormat2.rgb24Bpp().getChannelCount(), new StreamSlice(preview), new StreamSlice(thumbnail));

                previousConverter2.convert(region.copy(), pixelData, 0, imageData2, 0);

                pixelFormat = PixelFormat2.rgb24BppAlt();

                imageData = imageData2;
            } else if (renderer.getHeaderInfo().getColor().getKind() == 4) {
                for (int pixelIndex = 0; pixelIndex < imageData.length; pixelIndex++) {
                    imageData[pixelIndex] = (byte) (0xff - (imageData[pixelIndex] & 0xff));
                }

                Stream preview = options.getPreview() != null && !options.isCached() ? options.getPreview().openStream() : IccProfiles.createSwopProfile().openStream();
                Stream thumbnail = options.getThumbnail() != null && !options.isCached() ? options.getThumbnail().openStream() : IccProfiles.createDefaultCmykProfile().openStream();

                byte[] imageData2 = new byte[imageData.length / 4 * 3];

                ProfiledConverter previousConverter = new ProfiledConverter(region.getWidth(), region.getHeight(),
                        region.getWidth() * PixelFormat2.cmyk().getChannelCount(), renderer.getHeaderInfo().getColor(),
                        region.copy(), PixelFormat2.rgb24Bpp(), region.getWidth() * PixelFormat2.rgb24Bpp().getChannelCount(), new StreamSlice(preview), new StreamSlice(thumbnail));

                previousConverter.convert(region.copy(), imageData, 0, imageData2, 0);

                imageData = imageData2;
                pixelFormat = PixelFormat2.rgb24BppAlt();
            }

            // The final converter maps the current data, either in its source format or the RGB
            // format set above, into the target format. Source and destination strides are each
            // channel count times the region width.
            PixelConverter converter = PixelConverterFactory.create(region.getWidth(),
                    region.getHeight(),
                    TypeHelper.toBits(renderer.getFrame().getHeader().getPrecision(), 6) / 8 * pixelFormat.getChannelCount() *
                            region.getWidth(), null, pixelFormat, region.copy(),
                    this.pixelFormat.getColorModel(),
                    this.pixelFormat.getColor(),
                    this.pixelFormat.getColor().getChannelCount() * region.getWidth(), 0, null, null, 0);

            // Scales the buffer by the channel ratio. For example, 60 bytes of three-channel RGB
            // converted to a four-channel target need 80 bytes.
            byte[] pixelData2 = new byte[this.pixelFormat.getColor().getChannelCount() * imageData.length
                    / pixelFormat.getChannelCount()];

            converter.convert(region.copy(), imageData, 0, pixelData2, 0);
            // The output receives the pixels together with the region's top-left point and its
            // right and bottom edges as the far corner.
            output.decodeBlockBytes(region.copy(), pixelData2, region.getLocation().copy(),
                    new Point2(region.getRightEdge(), region.getBottomEdge()));

        } else {
            output.decodeBlockBytes(region.copy(), imageData, region.getLocation().copy(),
                    new Point2(region.getRightEdge(), region.getBottomEdge()));
        }
    }
}
