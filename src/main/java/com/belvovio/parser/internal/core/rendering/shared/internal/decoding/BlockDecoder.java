/*
 * Decodes a JPEG region in horizontal strips of DCT tile rows, so that the per-component buffers
 * never need to hold the whole image at once. decode parses the segments, clips the region to the
 * image, then for each strip checks an estimate against MemoryLimit, allocates buffers and asks
 * the source decoder to decode those tile rows. An OutOfMemoryError halves the strip height and
 * retries the same rows. The inherited region and tile fields carry each strip's geometry to
 * convertComponents and emitTile, which releaseBuffers runs for a JpegDecoder sender before
 * clearing its buffers.
 */
package com.belvovio.parser.internal.core.rendering.shared.internal.decoding;

import com.belvovio.parser.internal.core.rendering.shared.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.core.rendering.shared.internal.frames.FrameLoader;
import com.belvovio.parser.internal.core.rendering.shared.internal.frames.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.jpegcodec.JpegDecoder;
import com.belvovio.parser.internal.streams2.ImageDataSource;
import com.belvovio.parser.internal.core.rendering.shared.internal.pixels.MemoryLimit;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.jpeg4.RenderState;
import com.belvovio.parser.internal.core.rendering.shared.internal.jpeg.TileRegions;
import com.belvovio.parser.internal.core.rendering.shared.internal.jpeg.JpegComponent;
import com.belvovio.parser.internal.jpeg4.JpegImage2;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.Console;

import java.awt.image.BufferedImage;

/**
 * Registers itself as a RecordHandler on the source JpegDecoder only for the duration of decode.
 */
public class BlockDecoder extends ImageDecoder<JpegDecoder> implements RecordHandler
{
    public BlockDecoder(JpegDecoder source, FrameLoader output, GraphicsState2 colorSpace, ImageDataSource converter,
                        LayerState layers, JpegImage2 options, BufferedImage image
    )
    {
        super(source, output, colorSpace, converter, layers, options, image);
    }
    
    
    /**
     * Decodes the given region strip by strip. The parameter region is clipped in place and then
     * shadows the region field, which each strip overwrites.
     */
    @Override
    public final void decode(Rectangle2 region)
    {
        try
        {
            // decode streams
            RenderState state = source.getContext();
            // Reset, segment parsing and strip decoding all use the same shared context, so they
            // are kept together under its sync root.
            synchronized (state.getContext().getSyncRoot())
            {
                // Clears state left by an earlier decode before the segments are parsed again.
                state.getContext().reset();
                
                // The listener is added before any parsing or decoding starts; the finally block
                // removes it even when an exception escapes.
                source.addListener(this);
                source.processSegments(state.getContext(), region.getBuffer(), -1, -1, -1, false);
                source.prepareScanData();
                
                // clip the region to the image dimensions
                Rectangle2.intersect(
                        new Rectangle2(
                                0, 0, state.getFilter().getWidth() & 65535, state.getFilter().getHeight() & 65535),
                        region.getBuffer()
                ).apply(region);
                
                // get raster area
                int width = IntMath.bytesPerLine(state.getFilter().getWidth() & 65535,
                        8 * state.getFilter().getBitDepth());
                
                // A tile row is 8 pixel rows times the component count, and tileCountY holds the
                // index of the last tile row. For example, 3 components give 24-row tiles, and a
                // 100-row image gives divCeil(100, 24) - 1 = 4.
                int tileSize = 8 * state.getFilter().getComponentCount();
                int tileCountY = IntMath.divCeil(
                        state.getFilter().getHeight() & 65535, tileSize) - 1;
                
                // Tile row indices covering the clipped region. For example, with y = 30, bottom =
                // 90 and 24-row tiles: tileStartY = 1, tileEndY = divCeil(90, 24) - 1 = 3 and
                // tileHeight = 3. maxTileEndY fixes 3 as the upper bound for every later strip.
                int tileY = region.getY();
                int tileBottomY = region.getBottom();
                int tileStartY = region.getY() / tileSize;
                int tileEndY = IntMath.divCeil(region.getBottom(), tileSize) - 1;
                final int maxTileEndY = tileEndY;
                int tileHeight = tileEndY - tileStartY + 1;
                
                // Reused for every strip; it holds the pixel rows tileY to tileBottomY across the
                // full region width.
                Rectangle2 sub = new Rectangle2();
                
                while (tileY < region.getBottom())
                {
                    try
                    {
                        // emit data in tiles if memory limit is exceeded
                        sub.setX(region.getX());
                        // The first attempt covers the whole region, because tileBottomY starts at
                        // the region bottom.
                        sub.setY(tileY);
                        sub.setWidth(region.getWidth());
                        sub.setHeight(tileBottomY - tileY);
                        
                        // check if enough memory is available for allocation (if limit is set)
                        if (MemoryLimit.getLimit() > 0)
                        {
                            // Estimates the strip's memory. The check runs only when a positive
                            // limit is set.
                            long memoryUsed = estimateMemory(
                                    tileStartY,
                                    tileEndY, tileCountY, width, tileSize, sub.getBuffer());
                            
                            if (memoryUsed > MemoryLimit.getLimit())
                            {
                                // more than one row of DCT tiles fails; a single row only gets a warning
                                if (tileStartY != tileEndY)
                                {
                                    // Thrown before anything is allocated for this strip.
                                    throw new OutOfMemoryException();
                                }
                                
                                // A single tile row cannot be split further, so decoding goes on
                                // after the warning.
                                Console.writeFormat(
                                        "WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.",
                                        MemoryLimit.getLimit(), width, tileSize, memoryUsed);
                            }
                        }
                        
                        // The strip in raster coordinates: from the first tile row's top, full
                        // line width, tileHeight rows of tiles high. With tileStartY = 1 and
                        // 24-row tiles, it starts at y = 24. emitTile subtracts this origin from
                        // tile.
                        this.region = new Rectangle2(0, tileStartY * tileSize, width, tileHeight * tileSize);
                        
                        // Copies the strip's pixel bounds into the tile field, which is what
                        // emitTile later translates and emits.
                        sub.apply(this.tile);
                        // Buffers must exist before resetAndDecode, because the decoder writes
                        // into them.
                        allocateBuffers(tileHeight, width, tileSize);
                        
                        // Decodes tile rows tileStartY..tileEndY into the component buffers.
                        source.resetAndDecode(tileStartY, tileEndY, tileCountY, sub.getBuffer());
                    }
                    catch (OutOfMemoryError e)
                    {
                        // release partial allocations
                        if (source.getComponentBuffers() != null)
                        {
                            // Drops the references to every component's buffer so that the retry
                            // can allocate afresh.
                            for (int i = 0; i < state.getFilter().getComponents().length; i++)
                            {
                                if (source.getComponentBuffers()[i] != null)
                                {
                                    source.getComponentBuffers()[i] = null;
                                }
                            }
                        }
                        
                        // decrease number of tiles and retry the same rows
                        if (tileHeight > 1)
                        {
                            // Halving keeps tileStartY, so the retry starts at the same rows.
                            // Example: tileStartY = 1, tileHeight 3 becomes 1, tileEndY = 1, and
                            // tileBottomY = min(48, 90) = 48; continue skips advancing tileY.
                            tileHeight >>= 1;
                            tileEndY = tileStartY + tileHeight - 1;
                            Debug.assertTrue(tileEndY <= maxTileEndY);
                            
                            tileBottomY = MathHelper.min((tileEndY + 1) * tileSize, region.getBottom());
                            continue;
                        }
                        else
                        {
                            // A single tile row that still cannot be allocated propagates the
                            // error to the caller.
                            throw e;
                        }
                    }
                    
                    // The strip succeeded, so the next one starts where it ended.
                    tileY = tileBottomY;
                    if (tileY < region.getBottom())
                    {
                        // The next strip keeps the last height that succeeded, clipped to
                        // maxTileEndY. Continuing the example: tileY = 48 gives tileStartY = 2,
                        // tileEndY = 2 and tileBottomY = min(72, 90) = 72.
                        tileStartY = tileY / tileSize;
                        tileEndY = tileStartY + tileHeight - 1;
                        if (tileEndY > maxTileEndY)
                        {
                            tileEndY = maxTileEndY;
                            tileHeight = maxTileEndY - tileStartY + 1;
                        }
                        
                        tileBottomY = MathHelper.min((tileEndY + 1) * tileSize, region.getBottom());
                    }
                }
            }
        }
        finally
        {
            // unsubscribe from decoder
            source.removeListener(this);
        }
    }
    
    /**
     * Sums four estimates for one strip: decoded raster bytes, per-component coefficient buffers,
     * emitted output bytes and, when needsConversion is set, conversion output.
     */
    private long estimateMemory(int startTileY, int endTileY, int tileCountY, int scanWidth, int tileHeight,
                                Rectangle2 bounds
    )
    {
        RenderState state = source.getContext();
        final long metaOverhead = 0;
        
        // The number of tile rows in the strip, e.g. 3 for rows 1..3.
        final int tileCountInStrip = endTileY - startTileY + 1;
        final int componentCount = state.getFilter().getComponents().length;
        
        // get memory used for decoding data
        final long decodedBytesInStrip = tileCountInStrip * scanWidth * tileHeight * componentCount;
        
        // get memory used for allocating component buffers
        long allocatedMemory = 0;
        final int composedBytesPerCoefficient = 8 * ObjectCasts.sizeOf(7);
        for (int i = 0; i < state.getFilter().getComponents().length; i++)
        {
            JpegComponent component = state.getFilter().getComponents()[i];
            // Each component contributes its masked height, times the strip's tile rows, times its
            // masked width scaled by the sampler, times the bytes per coefficient.
            allocatedMemory += (component.getHeight() & 255) * tileCountInStrip * (
                    (component.getWidth() & 255) * state.getSampler()) *
                    composedBytesPerCoefficient;
        }
        
        // get memory used for emitting the data
        Rectangle2 stripSrgb = TileRegions.getTileRegion(
                startTileY, tileCountY, state.getFilter().getComponentCount(), bounds.getBuffer()).getRegion();
        
        // Tile regions of the first and last rows. The total spans from the first row's top to the
        // last row's bottom, using the last row's width.
        Rectangle2 stripYcc = TileRegions.getTileRegion(
                endTileY, tileCountY, state.getFilter().getComponentCount(), bounds.getBuffer()).getRegion();
        
        Rectangle2 stripTotal = new Rectangle2(stripSrgb.getLeft(), stripSrgb.getTop(), stripYcc.getWidth(),
                stripYcc.getBottom() - stripSrgb.getY());
        
        final int composedSrgbBytesPerPixel = ObjectCasts.sizeOf(6);
        // Output bytes: the pixel area of the strip times the component count times a per-pixel
        // size.
        final long convertedBytesInStrip = stripTotal.getWidth() * stripTotal.getHeight() * componentCount *
                composedSrgbBytesPerPixel;
        
        // get memory used for data conversion
        long conversionData = 0;
        
        if (needsConversion)
        {
            final PixelFormat2 pixelFormat = source.getStream().getPixelFormat();
            // Scales the output bytes by the ratio of target to source channel counts. For
            // example, 4 source channels and 3 target channels give 3/4 of convertedBytesInStrip;
            // the multiplication comes before the integer division.
            conversionData = colorSpace.getPixelFormat().getChannelCount() * convertedBytesInStrip /
                    pixelFormat.getChannelCount();
        }
        
        return decodedBytesInStrip + allocatedMemory + convertedBytesInStrip
                + conversionData + metaOverhead;
    }
    
    public final void onTileEvent(Object sender, int level, Rectangle2 region)
    {
    
    }
    
    /**
     * Converts and emits the sender's component buffers, then clears them. Senders for which the
     * cast yields null are ignored.
     */
    public final void releaseBuffers(Object sender, int quality)
    {
        JpegDecoder decoder = ObjectCasts.castTo(sender, JpegDecoder.class);
        if (decoder == null)
        {
            return;
        }
        
        // Conversion must run before emission, because emitTile consumes the converted arrays.
        try
        {
            convertComponents(decoder.getComponentBuffers());
            emitTile(decoder.getComponentBuffers());
        }
        finally
        {
            // Runs even if conversion or emission throws, so a strip's buffers are not kept into
            // the next one.
            for (int i = 0; i < decoder.getContext().getFilter().getComponents().length; i++)
            {
                decoder.getComponentBuffers()[i] = null;
            }
        }
    }
    
    /**
     * Replaces each component buffer in place with its sampler's converted block, sized by the
     * current strip held in region.
     */
    private void convertComponents(byte[][] source)
    {
        RenderState state = this.source.getContext();
        
        for (int i = 0; i < state.getFilter().getComponents().length; i++)
            source[i] = state.getFilter().getComponents()[i].getSampler()
                    .convertBlock(source[i], region.getWidth(), region.getHeight());
    }
    
    /**
     * Gives each component a buffer of width × bytesPerBlock × total bytes, e.g. 300 × 24 × 2 =
     * 14400. The array has 10 slots, but only the first component-count slots are filled.
     */
    private void allocateBuffers(int total, int width, int bytesPerBlock)
    {
        RenderState state = source.getContext();
        int size = width * bytesPerBlock * total;
        
        source.setComponentBuffers(new byte[10][]);
        for (int i = 0; i < state.getFilter().getComponents().length; i++)
        {
            source.getComponentBuffers()[i] = new byte[size];
            // Resets each component's DC value to 0 before the strip is decoded.
            state.getFilter().getComponents()[i].resetDc(0);
        }
    }
}
