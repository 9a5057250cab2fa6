/*
 * Decodes a rectangular region of an image band by band and writes it to a pixel sink as
 * interleaved pixels, converting color when the target format's color space differs from the
 * decoder's. write prepares the decoder, allocates one planar buffer per component and subscribes
 * onTileBatch and onRowRange to the decoder's events before each call to decodeRegion. onTileBatch
 * copies each decoded block row into its slot in the buffers and tracks the bounds; onRowRange
 * flushes a full or final group through flushTiles and writeTileRegion. Those handlers share the
 * buffers, renderDepth, firstRow, tilesPerRow and lastBounds with write. An OutOfMemoryError
 * shrinks the decode batch and then the buffer group, and an ImageAllocationException is thrown
 * once neither can shrink further.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.color.ProfileData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.IntegerMath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Limits;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.PixelConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.PixelConverterFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.ProfileColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.ImageDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ColorProfile;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.CornerPosition;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.DefaultProfiles;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.OutputFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.PixelFormat;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Rect;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ImageAllocationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.loading.PixelSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.loading.RegionWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.EventHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathExtensions;

class TileImageWriter implements RegionWriter {
    private final ImageDecoder context;
    private final PixelSink sink;
    private final DecoderOptions colorOptions;
    /**
     * One-based position of the latest decoded block row within the region, recomputed by every
     * decoder event as row minus firstRow plus one.
     */
    private int renderDepth = 0;
    /**
     * Planar buffers indexed by component, each holding tilesPerRow block rows; onRowRange may
     * replace this array with the one left in its holder after a flush.
     */
    private byte[][] tileBuffers = new byte[Limits.MAX_COMPONENTS][];
    /**
     * Number of block rows buffered before a flush. It starts as the region's block row count and
     * is halved after each failed allocation.
     */
    private int tilesPerRow = 1;
    private final boolean needsColorConversion;
    private final OutputFrame targetFrame;
    /**
     * Block row count of the whole frame; write passes tileCount - 1 to decodeRegion.
     */
    private int tileCount = 0;
    /**
     * Block row where the region starts, subtracted from event rows to get renderDepth.
     */
    private int firstRow = 0;
    private int regionRowCount = 0;
    /**
     * Bounds accumulated over the current buffered group and handed to writeTileRegion when it
     * flushes.
     */
    private Rect lastBounds = new Rect();

    public TileImageWriter(ImageDecoder context, PixelSink sink, OutputFrame targetFrame,
                           DecoderOptions colorOptions) {
        this.context = context;
        this.sink = sink;
        this.colorOptions = colorOptions;
        // A null target frame falls back to the decoder's own output frame.
        this.targetFrame = targetFrame != null ? targetFrame : this.context
                .getOutputFrame();
        // Conversion is only needed when an explicit target frame has a color space other than the
        // decoder's, so the fallback above never converts.
        needsColorConversion = targetFrame == null ? false
                : context.getOutputFrame().getPixelFormat().getColorSpace() != targetFrame.getPixelFormat().getColorSpace();
    }

    @Override
    public void write(Rect rectangle) {
        // The source is prepared before setupDecoding reads it, and decoding begins before any
        // frame geometry is queried below.
        context.getState().getSource().prepare();
        try {
            Rect documentRect = new Rect(rectangle.getX(), rectangle.getY(),
                    rectangle.getWidth(), rectangle.getHeight());
            // The decoder gets a copy so it cannot alter the caller's rectangle.
            context.setupDecoding(context.getState().getSource(), documentRect.copy(), -1,
                    -1, -1, false);
            context.begin();

            // Builds the frame's extent from its width and height, intersects it with the
            // rectangle and expands the result to the rectangle.
            Rect bandRect = new Rect(0, 0, Operators.truncate(
                    context.getState().getFrame().getWidth(), 8),
                    Operators.truncate(context.getState().getFrame().getHeight(), 8));
            Rect.intersect(bandRect, rectangle.copy())
                    .expandTo(rectangle);

            // One block row is 8 * maxVerticalSampling pixel rows, so dividing the top edge by
            // that size gives the first block row; for example y = 40 with vertical sampling 2
            // gives 40 / 16 = 2.
            int startRow = rectangle.getLocation().getY()
                    / (context.getState().getFrame().getMaxVerticalSampling() * 8);
            // Block rows in the whole frame, rounded up so that a partial bottom block row still
            // counts.
            tileCount = IntegerMath.divideRoundUp(
                    Operators.truncate(context.getState()
                                    .getFrame().getHeight(), 8),
                    context.getState().getFrame().getMaxVerticalSampling() * 8);
            // Block rows covered by the region; a height of 100 with vertical sampling 2 gives
            // ceil(100 / 16) = 7.
            int blockRowCount = IntegerMath.divideRoundUp(rectangle.getHeight(),
                    context.getState().getFrame().getMaxVerticalSampling() * 8);
            tilesPerRow = blockRowCount;
            regionRowCount = blockRowCount;

            // Width of each buffered block row in pixels, rounded up to a whole number of
            // horizontal blocks, matching the stride that writeTileRegion reads with.
            int tileBufferHeight = IntegerMath
                    .alignUp(
                            Operators.truncate(
                                    context.getState()
                                            .getFrame().getWidth(), 8),
                            8 * context.getState().getFrame().getMaxHorizontalSampling());

            // Pixel rows in one block row.
            int bytesInPixel = 8 * context.getState().getFrame().getMaxVerticalSampling();

            boolean batchSucceded = false;
            // Each pass allocates buffers for tilesPerRow block rows and decodes the region; an
            // OutOfMemoryError halves tilesPerRow and tries again.
            while (!batchSucceded) {
                renderDepth = 0;

                try {
                    // Pokusím se rezervovat plochu pro všechny tile
                    for (int i = 0; i < context.getState()
                            .getFrame().getComponents().length; i++) {
                        // Each component buffer holds tilesPerRow block rows. Each block row is
                        // tileBufferHeight pixels wide (the width rounded up to whole tiles) and
                        // 8 * maxVerticalSampling rows tall.
                        tileBuffers[i] = new byte[tilesPerRow
                                * tileBufferHeight * bytesInPixel];
                    }

                    // Block rows still left to decode in this attempt.
                    int totalTiles = blockRowCount;

                    // Potřebuji zjistit, v kolika krocích se vyřeší celý
                    // výpočet, aby velikost kroku vždy dělila tilesPerRow
                    int tileBatchSize;
                    // Counts down from the remaining row count to the largest batch size that
                    // divides tilesPerRow; with 7 rows and tilesPerRow 3 the sizes 7, 6, 5 and 4
                    // fail and 3 is chosen.
                    for (tileBatchSize = totalTiles; tilesPerRow % tileBatchSize != 0;) {
                        tileBatchSize--;
                    }

                    firstRow = startRow;
                    int tileBatchIndex = startRow;
                    // Inclusive last block row of the first batch: the start plus the smaller of
                    // the batch size and the rows left, minus one.
                    int batchRowCount = tileBatchIndex
                            + (totalTiles > tileBatchSize ? tileBatchSize
                            : totalTiles) - 1;

                    boolean allTilesCompleted = false;

                    // The decoder reports through these two handlers, so they are created once per
                    // allocation attempt and attached only while decodeRegion runs.
                    EventHandler<ImageDecoder.TileEventArgs> tileDelegate = new EventHandler<ImageDecoder.TileEventArgs>() {
                        @Override
                        public void invoke(Object sender, ImageDecoder.TileEventArgs e) {
                            onTileBatch(sender, e);
                        }
                    };

                    EventHandler<ImageDecoder.RowEventArgs> progressDelegate = new EventHandler<ImageDecoder.RowEventArgs>() {
                        @Override
                        public void invoke(Object sender,
                                                            ImageDecoder.RowEventArgs e) {
                            onRowRange(sender, e);
                        }
                    };

                    while (!allTilesCompleted) {
                        try {
                            // Handlers are attached on each try and removed in the finally block,
                            // so a retry after an error never leaves a handler registered twice.
                            context.tileListeners.add(tileDelegate);
                            context.progressListeners.add(progressDelegate);
                            do {
                                // Potřebuji aby vyplnil celou konstantní šířku
                                // dokumentu
                                context.decodeRegion(tileBatchIndex,
                                        batchRowCount, tileCount - 1,
                                        rectangle.copy());

                                // The smaller of the batch size and the rows left has now been
                                // decoded, so the next batch starts right after the inclusive end
                                // row.
                                totalTiles -= totalTiles > tileBatchSize ? tileBatchSize
                                        : totalTiles;
                                tileBatchIndex = batchRowCount + 1;

                                batchRowCount = tileBatchIndex
                                        + (totalTiles > tileBatchSize ? tileBatchSize
                                        : totalTiles) - 1;

                            } while (totalTiles != 0);

                            allTilesCompleted = true;
                        } catch (OutOfMemoryError e) {
                            // A batch of one row cannot shrink, so the error goes to the outer
                            // handler, which halves tilesPerRow instead.
                            if (tileBatchSize == 1) {
                                // Vracím chybu dál, jinak se můžu snažit
                                // zpracovat tile po menším počtu
                                throw e;
                            }

                            // The whole region is decoded again from startRow with the smaller
                            // batch, because rows already decoded in this attempt are not kept.
                            totalTiles = blockRowCount;
                            tileBatchSize--;

                            // Steps down to the next divisor of tilesPerRow, never below 1; with
                            // tilesPerRow 6 a failed batch of 6 tries 5 and 4, then settles on 3.
                            for (tileBatchSize = MathExtensions.max(1,
                                    tileBatchSize); tilesPerRow
                                    % tileBatchSize != 0;) {
                                tileBatchSize--;
                            }

                            tileBatchIndex = startRow;
                            batchRowCount = tileBatchIndex
                                    + (totalTiles > tileBatchSize ? tileBatchSize
                                    : totalTiles) - 1;
                        } finally {
                            // Detaching here covers success, retry and rethrow alike.
                            context.tileListeners.remove(tileDelegate);
                            context.progressListeners.remove(progressDelegate);
                        }
                    }

                    batchSucceded = true;
                } catch (OutOfMemoryError e) {
                    // Buffers for a single block row are the smallest allocation, so the error
                    // escapes to be wrapped below.
                    if (tilesPerRow == 1) {
                        throw e;
                    }

                    // Halving tilesPerRow also shrinks each buffer by half on the next pass, as
                    // its size is tilesPerRow times one block row.
                    tilesPerRow >>= 1;
                    for (int i = 0; i < context.getState()
                            .getFrame().getComponents().length; i++) {
                        // The old buffers are dropped before the new allocation so their memory
                        // can be reclaimed first.
                        tileBuffers[i] = null;
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError from any stage of write surfaces as this allocation exception,
            // with the original error kept as the cause.
            throw new ImageAllocationException(
                    "Cannot allocate image in memory. Image size exceeds memory size",
                    e);
        }
    }

    private void onTileBatch(Object sender, ImageDecoder.TileEventArgs e) {
        // renderDepth is set before the argument checks, so it advances even for an event that
        // carries no data.
        renderDepth = e.getRow() - firstRow + 1;

        if (e.getImageData() == null) {
            throw new ArgumentNullException("e.ImageData");
        }

        // An empty component array carries nothing to copy or bound.
        if (e.getImageData().length == 0) {
            return;
        }

        // Counts the non-null component arrays; the copy loop below handles only that many,
        // starting from index 0.
        int tileColors = 0;
        for (byte[] data : e.getImageData()) {
            tileColors += data != null ? 1 : 0;
        }

        // Zkopíruju řádky do pole
        int tileLength = e.getImageData()[0].length; // Délka jednoho tilu
        // Equals 1 only for the first block row of a group, which starts a new lastBounds below.
        int tileColumnsCount = renderDepth % tilesPerRow;

        for (int i = 0; i < tileColors; i++) {
            ComponentInfo compFrame = context.getState()
                    .getFrame().getComponents()[i];
            // Slot of this block row within the group; with tilesPerRow 4, renderDepth 6 fills
            // slot 1.
            int rowIndex = (tilesPerRow == 1 ? 0
                    : (renderDepth - 1) % tilesPerRow);
            // Offsets and lengths scale the first component's length by this component's sampling
            // factor over the maximum vertical sampling; length 4096, factor 1 and maximum 2 put
            // slot 2 at offset 4096 with 2048 bytes.
            int offset = rowIndex * tileLength * (compFrame.getSamplingFactor() & 0xff)
                    / context.getState().getFrame().getMaxVerticalSampling();
            int length = tileLength * (compFrame.getSamplingFactor() & 0xff)
                    / context.getState().getFrame().getMaxVerticalSampling();

            ArrayUtils.copy(e.getImageData()[i], 0, tileBuffers[i], offset,
                    length);
        }

        // The event's bounds drive the region that writeTileRegion later crops and writes.
        Rect bounds = e.getBounds();

        // With tilesPerRow 1 the remainder is always 0, so that case is tested separately to
        // replace the bounds on every row.
        if (tileColumnsCount == 1 || tilesPerRow == 1) {
            lastBounds = new Rect(bounds.getX(), bounds.getY(),
                    bounds.getWidth(), bounds.getHeight());
        } else {
            // Potřebuji aby se průběžně změnovaly hranice, dokud neskončí
            // obdelník
            if (lastBounds.getBottom() < bounds.getBottom()) {
                // Later rows of a group only grow the height, and only when they reach below the
                // current bottom, so a row already covered is not added twice.
                lastBounds.setHeight(lastBounds.getHeight() + bounds.getHeight());
            }
        }
    }

    private void onRowRange(Object sender, ImageDecoder.RowEventArgs e) {
        // A row-range event both advances renderDepth and decides when the buffered group is
        // written.
        renderDepth = e.getCompletedRow() - firstRow + 1;

        // Flush and write once a full group of tilesPerRow rows has been buffered, or when the
        // last row of the region is reached, so that a partial group is not dropped.
        if (renderDepth % tilesPerRow == 0 || renderDepth == regionRowCount) {
            // The buffers travel in a one-element holder so the component sinks and the writer
            // share the same reference.
            byte[][][] array = new byte[][][] { tileBuffers };
            flushTiles(array);
            writeTileRegion(array, lastBounds.copy());
            // Reads the holder back so any array the flush left in it becomes the buffer set for
            // the next group.
            tileBuffers = array[0];
        }
    }

    /**
     * Provede explicitní flush dat do sinků všech komponent
     */
    private void flushTiles(byte[][][] colors) {
        // Every component's sink is flushed with the same holder, in frame component order.
        for (ComponentInfo cmpFrame : context.getState()
                .getFrame().getComponents()) {
            context.getComponentSinks().getComponentSink(cmpFrame)
                    .flush(colors);
        }
    }

    private void writeTileRegion(byte[][][] tiles,
                                 Rect modifiedRegion) {
        FrameInfo sourceFrame = context.getState()
                .getFrame();
        int imageWidth = sourceFrame.getWidth();
        // Row stride of the planar buffers: the image width rounded up to whole horizontal blocks,
        // as in write.
        int actualTileStride = IntegerMath.alignUp(
                imageWidth, 8 * sourceFrame.getMaxHorizontalSampling());
        int pixelSize = sourceFrame.getComponents().length;
        // Output is interleaved, with one byte per component for each pixel of the region.
        byte[] croppedTile = new byte[modifiedRegion.getHeight()
                * modifiedRegion.getWidth() * pixelSize];

        int offset = 0;
        int sourceY = 0;
        // Rows are read from buffer row 0 onward, because the buffers hold only the current group
        // starting at its top row.
        int targetHeight = modifiedRegion.getBottom()
                - modifiedRegion.getTop();
        // Columns run from the region's left edge up to, but not including, this right edge.
        int targetWidth = modifiedRegion.getRight();

        // Here x walks rows and y walks columns; row 3, column 10 with a stride of 640 reads
        // planar index 1930 from every component.
        for (int x = sourceY; x < targetHeight; x++) {
            for (int y = modifiedRegion.getLeft(); y < targetWidth; y++) {
                for (int cmp = 0; cmp < pixelSize; cmp++) {
                    // The source buffers are planar, one array per component, and are indexed by
                    // the image width rounded up to whole tiles, in pixels.
                    croppedTile[offset++] = tiles[0][cmp][actualTileStride
                            * x + y];
                }
            }
        }

        // Converted output goes through up to two color steps and then a generic pixel conversion
        // into the target format; otherwise the cropped bytes are written as they are.
        if (needsColorConversion) {
            PixelFormat targetColorSpace = context
                    .getOutputFrame().getPixelFormat();
            byte[] bgrBuffer = croppedTile;
            PixelFormat lastColorSpace = targetColorSpace;

            // For color space 5 every byte is inverted, converted into the CMYK format, and then
            // profile-converted to three-channel RGB.
            if (targetColorSpace.getColorSpace() == 5) {
                for (int i = 0; i < croppedTile.length; i++) {
                    croppedTile[i] = (byte) (255 - (croppedTile[i] & 0xff));
                }

                // Same size as the input, since both layouts here use four bytes per pixel.
                byte[] argbBuffer = new byte[croppedTile.length];
                ColorConverter cmykToRgbConverter = new ColorConverter(
                        modifiedRegion.getWidth(), modifiedRegion.getHeight(),
                        modifiedRegion.getWidth()
                                * PixelFormat.getYcck().getChannelCount(),
                        targetColorSpace, modifiedRegion.copy(),
                        PixelFormat.getCmyk(), modifiedRegion.getWidth()
                        * PixelFormat.getCmyk().getChannelCount());
                cmykToRgbConverter.convert(modifiedRegion.copy(), croppedTile,
                        0, argbBuffer, 0);

                // Three channels out for every four in: 400 input bytes give 300.
                bgrBuffer = new byte[croppedTile.length / 4 * 3];
                // The options' profiles are used only when present and not ignored; otherwise the
                // default profiles are used for each end.
                ProfileData fromSpace = (colorOptions.getSourceProfile() != null && !colorOptions
                        .isProfilesIgnored()) ? colorOptions.getSourceProfile().getData()
                        : DefaultProfiles.getSourceProfile().getData();

                ProfileData toSpace = (colorOptions.getTargetProfile() != null && !colorOptions
                        .isProfilesIgnored()) ? colorOptions.getTargetProfile().getData()
                        : DefaultProfiles.getTargetProfile().getData();

                ProfileColorConverter rgbToBgrConverter = new ProfileColorConverter(
                        modifiedRegion.getWidth(), modifiedRegion.getHeight(),
                        modifiedRegion.getWidth()
                                * PixelFormat.getCmyk().getChannelCount(),
                        targetColorSpace, modifiedRegion.copy(),
                        PixelFormat.getRgb(), modifiedRegion.getWidth()
                        * PixelFormat.getRgb().getChannelCount(), new ColorProfile(
                        fromSpace), new ColorProfile(toSpace));

                rgbToBgrConverter.convert(modifiedRegion.copy(), argbBuffer, 0,
                        bgrBuffer, 0);

                // Later steps read the profile converter's three-channel output instead of the
                // cropped bytes.
                lastColorSpace = PixelFormat.getOutputRgb();
            } else if (targetColorSpace.getColorSpace() == 4) {
                // For color space 4 the bytes are inverted and converted with the profiles
                // straight to RGB, without the first step.
                for (int i = 0; i < croppedTile.length; i++) {
                    croppedTile[i] = (byte) (255 - (croppedTile[i] & 0xff));
                }

                ProfileData fromSpace = (colorOptions.getSourceProfile() != null && !colorOptions
                        .isProfilesIgnored()) ? colorOptions.getSourceProfile().getData()
                        : DefaultProfiles.getSourceProfile().getData();
                ProfileData toSpace = (colorOptions.getTargetProfile() != null && !colorOptions
                        .isProfilesIgnored()) ? colorOptions.getTargetProfile().getData()
                        : DefaultProfiles.getTargetProfile().getData();

                // Holds three bytes per pixel in place of four, as in the branch above.
                bgrBuffer = new byte[croppedTile.length / 4 * 3];
                ProfileColorConverter rgbToBgrConverter = new ProfileColorConverter(
                        modifiedRegion.getWidth(), modifiedRegion.getHeight(),
                        modifiedRegion.getWidth()
                                * PixelFormat.getCmyk().getChannelCount(),
                        targetColorSpace, modifiedRegion.copy(),
                        PixelFormat.getRgb(), modifiedRegion.getWidth()
                        * PixelFormat.getRgb().getChannelCount(), new ColorProfile(
                        fromSpace), new ColorProfile(toSpace));

                rgbToBgrConverter.convert(modifiedRegion.copy(),
                        croppedTile, 0, bgrBuffer, 0);

                lastColorSpace = PixelFormat.getOutputRgb();
            }

            // Converts from lastColorSpace, which is still the decoder's format when neither
            // branch ran, into the target frame's format and palette.
            PixelConverter conversion = PixelConverterFactory.create(
                    modifiedRegion.getWidth(), modifiedRegion.getHeight(),
                    (sourceFrame.getPrecision() & 0xff) / 8 * lastColorSpace.getChannelCount()
                            * modifiedRegion.getWidth(), null,
                    lastColorSpace, modifiedRegion, targetFrame.getPalette(),
                    targetFrame.getPixelFormat(), targetFrame.getPixelFormat().getChannelCount()
                    * modifiedRegion.getWidth(), 0, null, null, 0);

            // Sized by pixel count times target channels: 300 bytes of three-channel input is 100
            // pixels, which takes 400 bytes at four target channels.
            byte[] bytes = new byte[targetFrame.getPixelFormat().getChannelCount()
                    * bgrBuffer.length
                    / lastColorSpace.getChannelCount()];
            conversion.convert(modifiedRegion.copy(), bgrBuffer, 0, bytes, 0);

            // The far corner passed to the sink is the region's right and bottom edges.
            sink.write(modifiedRegion.copy(), bytes,
                    modifiedRegion.getLocation(), new CornerPosition(
                            targetWidth, modifiedRegion
                            .getBottom()));
        } else {
            // No conversion is needed, so the interleaved cropped bytes go straight to the sink
            // with the same corner.
            sink.write(modifiedRegion.copy(), croppedTile,
                    modifiedRegion.getLocation(), new CornerPosition(
                            targetWidth, modifiedRegion
                            .getBottom()));
        }
    }
}
