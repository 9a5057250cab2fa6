/*
 * Decodes a rectangular region of strip-stored image data into int pixels and delivers them to a
 * PixelProcessor2 tile by tile. The constructor builds a strip reader, a row decoder that starts
 * at the strip offset of the region's top row, and a pixel source from these. loadChunk decodes
 * the whole region at once, then lets ImageProcessor.forEachTile call RegionCopier, which passes
 * each tile's pixels to the processor. The size methods report 16 per pixel, and the memory
 * manager is only stored.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiles;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.IntRowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.StripReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ChunkLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sources.PixelSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sources.PixelSourceFactory;
import com.belvovio.parser.internal.imaging.internal.tiff.TiffRegionRenderer;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;

public class RegionRaster implements ChunkLoader {

    protected final PixelProcessor2 processor;
    protected final PixelSource pixelSource;
    private final ImageSource options;
    /**
     * This field is only set and returned here, and nothing in this class reads it.
     */
    private MemoryManager target;

    @Override
    public final MemoryManager getMemoryManager() {
        return target;
    }

    @Override
    public final void setMemoryManager(MemoryManager value) {
        target = value;
    }

    @Override
    public void loadChunk(Rectangle2 rectangle) {
        // The whole region is decoded into one int array before any tile is handed on, and
        // RegionCopier indexes that array row by row using the region's width.
        int[] raster = pixelSource.readPixels(rectangle);
        TileCallback processor2 = new RegionCopier(raster, processor, rectangle);
        // forEachTile calls back onTile on the copier, with the image source taken from the
        // context as options.
        ImageProcessor.forEachTile(rectangle, processor2, options);
    }

    @Override
    public final long getChunkSize(Rectangle2 rectangle) {
        // The result is height times row size, and because getRowSize returns long, the product is
        // computed in long. For example, a region 100 wide and 10 high gives 100 * 16 = 1600 per
        // row and 16000 for the chunk.
        return rectangle.getHeight() * getRowSize(rectangle);
    }

    @Override
    public final long getRowSize(Rectangle2 rectangle) {
        return rectangle.getWidth() * getPixelSize();
    }

    public RegionRaster(TiffRegionRenderer context, BinaryReader input, PixelProcessor2 processor,
                        Rectangle2 rectangle) {
        this.processor = processor;
        int line = context.getLineSize();
        StripReader reader = new StripReader(input,
                context.getCompression(), context.getStripOffsets(), context.getStripByteCounts(),
                context.getRowsPerStrip(), line
        );
        int startOffset = reader.getOffset(rectangle.getY());
        IntRowDecoder row = new IntRowDecoder(rectangle,
                context.getBitsPerPixel(), startOffset,
                context.getCompression().getValue() != 1
        );
        // The image source is kept for the forEachTile call in loadChunk.
        options = context.getImageSource();
        pixelSource = PixelSourceFactory.createForPixels(context, reader, rectangle, row);
    }

    @Override
    public final long getPixelSize() {
        // This method is final, so every subclass reports 16 and all row and chunk sizes scale by
        // it.
        return 16;
    }

    /**
     * Passes tiles of the decoded region to the processor, copying out the tile's pixels
     * when the tile is only a part of the region.
     */
    private static class RegionCopier implements TileCallback {

        private final int[] pixels;
        private final Rectangle2 region;
        private final PixelProcessor2 processor;

        public RegionCopier(int[] pixels,
                            PixelProcessor2 processor,
                            Rectangle2 source
        ) {
            this.region = new Rectangle2();
            this.processor = processor;
            this.pixels = pixels;
            // The region is a separate Rectangle2 that CloneTo fills from the source passed to the
            // constructor.
            source.CloneTo(region);
        }


        @Override
        public final void onTile(Rectangle2 source) {
            // When the tile equals the whole region, the full decoded array goes to the processor
            // without being copied.
            if (Rectangle2.op_Equality(source, region)) {
                processor.process(source,
                        pixels,
                        source.getLocation(),
                        new Point2(source.getRight(), source.getBottom())
                );
                return;
            }
            // Otherwise the tile gets its own packed array, tile width times tile height in size.
            int[] pixels = new int[source.getWidth() * source.getHeight()];
            int width = region.getWidth();
            // This is the region row where the tile begins. The tile must lie inside the region,
            // or System.arraycopy throws IndexOutOfBoundsException.
            int startLine = source.getTop() - region.getTop();

            // A tile that spans the full width has contiguous rows, so one copy from startLine *
            // width is enough. For example, with a region width of 100, a tile covering rows 5 to
            // 7 copies 300 values starting at index 500.
            if (source.getLeft() == region.getLeft() && source.getRight() == region.getRight()) {
                System.arraycopy(
                        this.pixels, startLine * width, pixels,
                        0, pixels.length
                );
            } else {
                int chunkWidth = source.getWidth();
                int destOffset = 0;
                int start = source.getLeft() - region.getLeft();
                for (int line = 0; line < source.getHeight(); line++) {
                    // The copy starts at the source row times the region width, plus the column
                    // offset. For example, with a region left of 0 and width of 100, a tile with
                    // left 20, right 50 and top 5 copies 30 values from index 520, then 620, and
                    // so on, as startLine++ moves to the next row.
                    int offset = startLine++ * width + start;
                    System.arraycopy(
                            this.pixels, offset, pixels,
                            destOffset, chunkWidth
                    );
                    destOffset += chunkWidth;
                }
            }
            // The processor gets the tile, its packed pixels, the tile's top-left point and the
            // point at its right and bottom edges.
            processor.process(source,
                    pixels,
                    source.getLocation(),
                    new Point2(source.getRight(), source.getBottom())
            );
        }
    }
}
