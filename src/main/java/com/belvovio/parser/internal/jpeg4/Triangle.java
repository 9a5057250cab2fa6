/*
 * Decodes a requested image rectangle in horizontal bands of block rows. It converts each band's
 * color and sends the finished pixels to a FrameLoader. processRegion locks the decoder context
 * and registers this object as a listener. For each pass it sets currentTile and scratchTile,
 * builds a codec, allocates component buffers and calls resetAndDecode. releaseComponentBuffers,
 * when given the decoder, transforms and encodes those buffers and sends them out through
 * BufferedTileSink. An OutOfMemoryError halves the number of bands and retries the same rows.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegScanDecoder2;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.CmykColorTransform;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.ColorConverter;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.ConverterRegistry;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.InvertedCmykConverter;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.PlanarInterleaver;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.ImageDataSource;
import com.belvovio.parser.internal.streams2.ImageStreamCache;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.c.a.s.internal.streams2.MemoryLimits;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.streams2.TileSplitter;
import com.belvovio.parser.internal.c.a.s.internal.tiles.FrameLoader;
import com.belvovio.parser.internal.c.a.s.internal.tiles.RecordHandler;
import com.belvovio.parser.internal.c.a.s.ms.System.Console;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

// CHECKSTYLE IGNORE Coding|Naming|Design|Whitespace FOR 1000 LINES
public class Triangle implements RecordHandler {
    private final JpegScanDecoder2 frame;
    private final FrameLoader tileWriter;
    private final ImageDataSource options;
    private final GraphicsState2 format;
    /**
     * This is true only when a separate graphics state was supplied and its color type differs
     * from the decoder stream's.
     */
    private final boolean needsColorConversion;
    /**
     * The codec is rebuilt on every pass because its geometry depends on currentTile and
     * scratchTile.
     */
    private TileCodec codec;
    /**
     * currentTile is the whole band area held in the decoder buffers, while scratchTile is the
     * requested part of it. createCodec and storeTile work on the offset between the two.
     */
    private Rectangle2 currentTile = new Rectangle2();
    private Rectangle2 scratchTile = new Rectangle2();
    /**
     * This is the layer tag, passed as the last argument to every converter that createCodec
     * builds.
     */
    private Object extraData;

    public Triangle(JpegScanDecoder2 frame, FrameLoader tileWriter, GraphicsState2 graphicsState, ImageDataSource options, LayerState layer) {
        this.frame = frame;
        this.tileWriter = tileWriter;
        this.options = options;

        // When no graphics state is given, output uses the decoder stream's own format.
        format = graphicsState != null ? graphicsState : this.frame.getStream();
        needsColorConversion = graphicsState != null && this.frame.getStream().getClipPath().getColorType() != graphicsState.getClipPath().getColorType();

        if (layer != null) {
            applyOptions(layer);
        }
    }

    @Override
    public final void processRegion(Rectangle2 imageRectangle) {
        try {
            RenderState context = frame.getContext();
            // Resetting and decoding the shared context happen under its sync root, so other users
            // of that root cannot interleave with this pass.
            synchronized (context.getContext().getSyncRoot()) {
                context.getContext().reset();
                this.frame.addListener(this);
                this.frame.decodeScanData(context.getContext(), imageRectangle.copy(), -1, -1, -1, false);

                this.frame.computeScanOffset();
                // Clips the request to the image bounds, using getSamplingY as the width and
                // getRestartInterval as the height. For a 100x50 image, a request of (90,40,20,20)
                // becomes (90,40,10,10).
                Rectangle2.intersect(new Rectangle2(0, 0, context.getFilter().getSamplingY() & 0xFFFF, context.getFilter().getRestartInterval() & 0xFFFF), imageRectangle.copy()).copyTo(imageRectangle);

                // tileHeight is used as the width of currentTile and of the component buffers.
                int tileHeight = IntMath.scaleCeil(context.getFilter().getSamplingY() & 0xFFFF, 8 * context.getFilter().getNumLines());
                // A band spans eight rows per unit of getSamplingX; for example, 2 gives 16 rows.
                int bandHeight = 8 * context.getFilter().getSamplingX();
                // This is the index of the last band in the image; a height of 48 with 16-row
                // bands gives 3 - 1 = 2.
                int isigtopt = IntMath.divideCeil(context.getFilter().getRestartInterval() & 0xFFFF, bandHeight) - 1;

                int ntile = imageRectangle.getTop();
                int maxtile = imageRectangle.getBottom();
                // These are the first and last band indexes that touch the request. A top of 20
                // and a bottom of 64 with 16-row bands give 1 and 3, so bandCount is 3.
                int tileCountX = imageRectangle.getTop() / bandHeight;
                int tileCountY = IntMath.divideCeil(imageRectangle.getBottom(), bandHeight) - 1;
                // Keeps the last band index so that later passes never go beyond it.
                int isigidxmax = tileCountY;
                int bandCount = tileCountY - tileCountX + 1;
                Rectangle2 subRect = new Rectangle2();

                // ntile is the next unprocessed row and maxtile is the exclusive end of the
                // current pass. The first pass tries to decode all bands at once.
                while (ntile < imageRectangle.getBottom()) {
                    try {
                        subRect.setLeft(imageRectangle.getLeft());
                        subRect.setTop(ntile);
                        subRect.setWidth(imageRectangle.getWidth());
                        subRect.setHeight(maxtile - ntile);

                        // The check runs only when a positive limit is set. With a single band
                        // there is nothing left to split, so only a warning is printed and
                        // decoding goes on.
                        if (MemoryLimits.getLimit() > 0) {
                            // Arguments map by position: the band range tileCountX..tileCountY,
                            // then isigtopt as startTileY, then tileHeight and bandHeight.
                            long bufferSize = this.estimateTileMemory(tileCountX, tileCountY, isigtopt, tileHeight, bandHeight, subRect.copy());
                            if (bufferSize > MemoryLimits.getLimit()) {
                                if (tileCountX != tileCountY) {
                                    throw new OutOfMemoryException();
                                }

                                Console.writeFormat("WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.", MemoryLimits.getLimit(), tileHeight, bandHeight, bufferSize);
                            }
                        }

                        // currentTile starts at the first band's top row; with tileCountX 1, three
                        // bands and 16-row bands, it spans rows 16 to 64.
                        this.currentTile = new Rectangle2(0, tileCountX * bandHeight, tileHeight, bandCount * bandHeight);
                        subRect.copyTo(this.scratchTile);
                        // scratchTile must be set before this call because the codec geometry uses
                        // its offset from currentTile. Buffers must be allocated before
                        // resetAndDecode fills them.
                        this.createCodec();
                        this.allocateBuffers(bandCount, tileHeight, bandHeight);
                        this.frame.resetAndDecode(tileCountX, tileCountY, isigtopt, subRect.copy());
                    } catch (OutOfMemoryError e) {
                        // All component buffers are dropped before retrying, so the failed pass's
                        // memory can be reclaimed.
                        if (this.frame.getComponentData() != null) {
                            int i = 0;
                            while (i < context.getFilter().getTables().length) {
                                if (this.frame.getComponentData()[i] != null) {
                                    this.frame.getComponentData()[i] = null;
                                }
                                ++i;
                            }
                        }

                        // A single band cannot be split any further, so the error is rethrown.
                        if (bandCount <= 1) {
                            throw e;
                        }

                        // Retry with half as many bands per pass
                        bandCount >>= 1;
                        // The last band is recomputed from the new count; 3 >> 1 gives 1, so
                        // tileCountY becomes tileCountX. The same ntile is retried with a smaller
                        // maxtile.
                        tileCountY = tileCountX + bandCount - 1;
                        Debug.assertTrue(tileCountY <= isigidxmax);
                        maxtile = MathHelper.min((tileCountY + 1) * bandHeight, imageRectangle.getBottom());
                        continue;
                    }

                    // After a successful pass, the next one starts at the band holding ntile and
                    // keeps the current band count. The last band is clamped to isigidxmax, and
                    // bandCount shrinks to match.
                    ntile = maxtile;
                    if (ntile < imageRectangle.getBottom()) {
                        tileCountX = ntile / bandHeight;
                        tileCountY = tileCountX + bandCount - 1;
                        if (tileCountY > isigidxmax) {
                            tileCountY = isigidxmax;
                            bandCount = isigidxmax - tileCountX + 1;
                        }

                        maxtile = MathHelper.min((tileCountY + 1) * bandHeight, imageRectangle.getBottom());
                    }
                }
            }
        } finally {
            // The listener is removed even when decoding throws.
            this.frame.removeListener(this);
        }

    }

    // CHECKSTYLE IGNORE LineLength FOR 1 LINE
    private long estimateTileMemory(int startTileX, int endTileX, int startTileY, int blockHeight, int blockWidth, Rectangle2 extractedRegion) {
        RenderState context = this.frame.getContext();
        int countX = endTileX - startTileX + 1;
        long imageSize = countX * blockHeight * blockWidth * context.getFilter().getTables().length;

        long samplingBufferSize = 0L;
        int samplingBuffer = 8 * ObjectCasts.sizeOf(7);

        for (int j = 0; j < context.getFilter().getTables().length; ++j) {
            DecodeParams blockBuffer = context.getFilter().getTables()[j];
            samplingBufferSize += (long) ((blockBuffer.getHorizontalSampling() & 255) * countX * ((blockBuffer.getVerticalSampling() & 255) * context.getHeight()) * samplingBuffer);
        }

        Rectangle2 leftTile = RegionSplitter.getTileRegion(startTileX, startTileY, context.getFilter().getSamplingX(), extractedRegion.copy()).copy();
        Rectangle2 rightTile = RegionSplitter.getTileRegion(endTileX, startTileY, context.getFilter().getSamplingX(), extractedRegion.copy()).copy();
        Rectangle2 bufferArea = new Rectangle2(leftTile.getX(), leftTile.getY(), rightTile.getWidth(), rightTile.getBottom() - leftTile.getTop());
        long decodedPixelSize = bufferArea.getWidth() * bufferArea.getHeight() * context.getFilter().getTables().length * ObjectCasts.sizeOf(6);
        long result = 0L;

        if (this.needsColorConversion) {
            PixelFormat2 sourceRequirement = frame.getStream().getClipPath();
            PixelFormat2 targetRequirement = format.getClipPath();
            // Scales the decoded size by the ratio of target to source channels; four source
            // channels and three target channels give three quarters of it.
            long resizeBuffer = targetRequirement.getChannelCount() * decodedPixelSize / sourceRequirement.getChannelCount();
            result = resizeBuffer;
        }

        return imageSize + samplingBufferSize + decodedPixelSize + result;
    }

    /**
     * This callback does nothing.
     */
    public final void onTileReady(Object sender, int requestedScale, Rectangle2 tileRectangle) {
    }

    /**
     * The buffers are transformed and then stored, in that order. The finally block clears every
     * component slot even when encoding fails, so each pass's memory can be released.
     */
    public final void releaseComponentBuffers(Object sender, int requestedScale) {
        JpegScanDecoder2 decoder = ObjectCasts.castTo(sender, JpegScanDecoder2.class);
        if (decoder != null) {
            try {
                this.transformComponents(decoder.getComponentData());
                this.storeTile(decoder.getComponentData());
            } finally {
                for (int i = 0; i < decoder.getContext().getFilter().getTables().length; ++i) {
                    decoder.getComponentData()[i] = null;
                }

            }
        }

    }

    private void applyOptions(LayerState extraOptions) {
        this.extraData = extraOptions.getTag();
    }

    /**
     * Replaces each component plane with its table stream's transform, sized to currentTile;
     * storeTile depends on this having run.
     */
    private void transformComponents(byte[][] componentData) {
        RenderState context = this.frame.getContext();

        for (int i = 0; i < context.getFilter().getTables().length; ++i) {
            componentData[i] = context.getFilter().getTables()[i].getStream().transform(componentData[i], this.currentTile.getWidth(), this.currentTile.getHeight());
        }

    }

    private void storeTile(byte[][] components) {
        Rectangle2 localTileArea = scratchTile.copy();
        // Moves the requested area into band coordinates; a scratchTile at (10,20) with
        // currentTile at y=16 becomes (10,4).
        localTileArea.offset(-currentTile.getX(), -currentTile.getY());
        // CHECKSTYLE IGNORE LineLength FOR 2 LINES
        byte[] rawTileData = codec.encode(components, localTileArea.copy());
        // The sink receives the channel count of the output format as its bytes-per-pixel value.
        RecordHandler sink = new BufferedTileSink(rawTileData, scratchTile.copy(), format.getClipPath().getChannelCount(), this.tileWriter);
        // TileSplitter divides scratchTile into regions, and each region is passed to the sink,
        // which serves it from the encoded buffer.
        TileSplitter.processArea(scratchTile.copy(), sink);
    }

    /**
     * Picks the converter: color type 5 uses CmykColorTransform and color type 4 uses
     * InvertedCmykConverter, both built from ICC profile streams. Any other converted type goes
     * through ConverterRegistry, and a pass without conversion uses PlanarInterleaver.
     */
    public final void createCodec() {
        Rectangle2 actualTileRect = scratchTile.copy();
        actualTileRect.offset(-currentTile.getX(), -currentTile.getY());
        PixelFormat2 sourcePixelFormat = frame.getStream().getClipPath();
        PixelFormat2 targetPixelFormat = format.getClipPath();

        if (needsColorConversion) {
            if (sourcePixelFormat.getColorType() == 5) {
                // An explicit source profile is used unless it is absent or embedded profiles are
                // ignored, in which case the built-in Rswop profile is used. The target profile
                // falls back to sRGB in the same way.
                SeekableStream sourceProfileData = options.getSourceProfile() == null || options.isIgnoreEmbeddedProfiles() ? IccProfiles.createRswopProfile().getStream() : options.getSourceProfile().getStream();
                SeekableStream targetProfileData = options.getTargetProfile() == null || options.isIgnoreEmbeddedProfiles() ? IccProfiles.createSrgbProfile().getStream() : options.getTargetProfile().getStream();
                StreamContainer2 sourceProfile = new StreamContainer2(sourceProfileData);
                StreamContainer2 targetProfile = new StreamContainer2(targetProfileData);

                try {
                    CmykColorTransform converter = new CmykColorTransform();
                    // The source stride is width × channels × precision / 8; a width of 64 with
                    // four channels at precision 8 gives 256 bytes. The target stride is based on
                    // the requested width instead.
                    converter.initialize(currentTile.getWidth(), currentTile.getHeight(), currentTile.getWidth() * sourcePixelFormat.getChannelCount() * (frame.getContext().getFilter().getPrecision() & 0xFF) / 8, null, sourcePixelFormat, actualTileRect.copy(), null, targetPixelFormat, actualTileRect.getWidth() * targetPixelFormat.getChannelCount(), 0, null, null, 0, extraData);
                    converter.setConverters(sourceProfile, targetProfile, true, true);
                    codec = new TileCodec(converter, targetPixelFormat.getChannelCount(), currentTile.getWidth());
                } finally {
                    ImageStreamCache cache = (ImageStreamCache) (ImageStreamCache.getInstance());
                    cache.releaseStream(sourceProfile);
                    cache.releaseStream(targetProfile);
                }
            } else if (sourcePixelFormat.getColorType() == 4) {
                SeekableStream sourceProfileData = options.getSourceProfile() == null || options.isIgnoreEmbeddedProfiles() ? IccProfiles.createRswopProfile().getStream() : options.getSourceProfile().getStream();
                SeekableStream targetProfileData = options.getTargetProfile() == null || options.isIgnoreEmbeddedProfiles() ? IccProfiles.createSrgbProfile().getStream() : options.getTargetProfile().getStream();
                StreamContainer2 sourceProfile = new StreamContainer2(sourceProfileData);
                StreamContainer2 targetProfile = new StreamContainer2(targetProfileData);

                try {
                    InvertedCmykConverter converter = new InvertedCmykConverter();
                    converter.initialize(currentTile.getWidth(), currentTile.getHeight(), currentTile.getWidth() * sourcePixelFormat.getChannelCount() * (frame.getContext().getFilter().getPrecision() & 0xFF) / 8, null, sourcePixelFormat, actualTileRect.copy(), null, targetPixelFormat, actualTileRect.getWidth() * targetPixelFormat.getChannelCount(), 0, null, null, 0, extraData);
                    converter.setConverters(sourceProfile, targetProfile, true, true);
                    codec = new TileCodec(converter, targetPixelFormat.getChannelCount(), currentTile.getWidth());
                } finally {
                    ImageStreamCache cache = (ImageStreamCache) (ImageStreamCache.getInstance());
                    cache.releaseStream(sourceProfile);
                    cache.releaseStream(targetProfile);
                }
            } else {
                // Only this path passes the format's brush instead of null.
                ColorConverter converter = ConverterRegistry.convert(currentTile.getWidth(), currentTile.getHeight(), currentTile.getWidth() * sourcePixelFormat.getChannelCount() * (frame.getContext().getFilter().getPrecision() & 0xFF) / 8, null, sourcePixelFormat, actualTileRect.copy(), format.getBrush(), targetPixelFormat, actualTileRect.getWidth() * targetPixelFormat.getChannelCount(), 0, null, null, 0, extraData);
                codec = new TileCodec(converter, targetPixelFormat.getChannelCount(), currentTile.getWidth());
            }
        } else {
            ColorConverter converter = new PlanarInterleaver();
            converter.initialize(currentTile.getWidth(), currentTile.getHeight(), currentTile.getWidth() * sourcePixelFormat.getChannelCount() * (frame.getContext().getFilter().getPrecision() & 0xFF) / 8, null, sourcePixelFormat, actualTileRect.copy(), null, targetPixelFormat, actualTileRect.getWidth() * targetPixelFormat.getChannelCount(), 0, null, null, 0, extraData);
            codec = new TileCodec(converter, targetPixelFormat.getChannelCount(), currentTile.getWidth());
        }
    }

    /**
     * A fresh ten-slot array is created on each pass, and only the first slots, one per table, get
     * buffers. For example, with bandCount 3, tileHeight 64 and bandHeight 16, each buffer is 3072
     * bytes. Each table's sample offset is reset to 0 for the new pass.
     */
    private void allocateBuffers(int blockWidth, int blockHeight, int componentLinesNum) {
        RenderState context = frame.getContext();
        int bufferSize = blockHeight * componentLinesNum * blockWidth;
        frame.setComponentData(new byte[10][]);

        for (int i = 0; i < context.getFilter().getTables().length; ++i) {
            frame.getComponentData()[i] = new byte[bufferSize];
            context.getFilter().getTables()[i].setSampleOffset(0);
        }
    }

    /**
     * Holds one encoded tile and serves any subregion of it to the FrameLoader.
     */
    static class BufferedTileSink implements RecordHandler {
        private final byte[] pixels;
        private final Rectangle2 tileRect = new Rectangle2();
        private final int bytesPerPixel;
        private final FrameLoader sink;

        public BufferedTileSink(byte[] pixels, Rectangle2 tileRect, int bytesPerPixel, FrameLoader sink) {
            this.pixels = pixels;
            tileRect.copyTo(this.tileRect);
            this.bytesPerPixel = bytesPerPixel;
            this.sink = sink;
        }

        @Override
        public final void processRegion(Rectangle2 extractedRegion) {
            // When the region is the whole tile, the buffer is passed on without copying.
            if (extractedRegion.getX() == tileRect.getX()
                    && extractedRegion.getY() == tileRect.getY()
                    && extractedRegion.getWidth() == tileRect.getWidth()
                    && extractedRegion.getHeight() == tileRect.getHeight()) {
                sink.putPixels(extractedRegion.copy(), pixels,
                        new Point2(extractedRegion.getX(), extractedRegion.getY()),
                        new Point2(extractedRegion.getRight(), extractedRegion.getBottom()));
            } else {
                // Otherwise the region's rows are copied out of the tile. For a tile 100 pixels
                // wide with 3 bytes per pixel and a region at (10,5) of 20x4, the copy starts at
                // (5×100+10)×3 = 1530 and steps 300 bytes per source row. It writes 60 bytes per
                // row into a 240-byte buffer.
                int offsetX = extractedRegion.getX() - tileRect.getX();
                int offsetY = extractedRegion.getY() - tileRect.getY();
                int srcIndex = (offsetY * tileRect.getWidth() + offsetX) * bytesPerPixel;
                int destIndex = 0;
                int srcLineLength = tileRect.getWidth() * bytesPerPixel;
                int destLineLength = extractedRegion.getWidth() * bytesPerPixel;
                int bufferSize = extractedRegion.getWidth() * extractedRegion.getHeight() * bytesPerPixel;
                byte[] buffer = new byte[bufferSize];

                for (int i = 0; i < extractedRegion.getHeight(); ++i) {
                    System.arraycopy(pixels, srcIndex, buffer, destIndex, destLineLength);
                    srcIndex += srcLineLength;
                    destIndex += destLineLength;
                }

                sink.putPixels(extractedRegion.copy(), buffer,
                        new Point2(extractedRegion.getX(), extractedRegion.getY()),
                        new Point2(extractedRegion.getRight(), extractedRegion.getBottom()));
            }
        }
    }
}
