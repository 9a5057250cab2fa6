/*
 * Keeps the ARGB pixels of a rectangular region of a source raster in one int buffer, split into
 * equal tile slots laid out column by column. The constructor clips the region, sizes the tiles,
 * builds the Tile grid with each tile's buffer offset and clipped bounds, and allocates the
 * buffer. loadAllTiles then copies each tile not yet loaded from the source into its slot. Pixel
 * reads go through getPixelIndex, which maps region-relative coordinates to a tile and an in-tile
 * index; reads never load tiles, so loading has to happen first. The other helpers allocate plain
 * arrays and fall back to tile-buffered arrays when allocation throws OutOfMemoryError.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decomposition;

import com.belvovio.parser.internal.imaging.internal.primitivearrays.DoubleArray;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.IntArray;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.GenericArray;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.PrimitiveArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p417.ArrayChecker;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p417.DefaultValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p419.BufferSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p452.IntArrayWrapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p496.ImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p496.TileMath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.PixelCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p598.ClassConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p602.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p602.DoubleBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p602.UnicodeStringItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p638.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;

/**
 * Provides tiled access to the pixels of a raster image.
 */
public abstract class TiledRaster extends DisposableResource {

    /**
     * Source raster image
     */
    public final RasterImage4 source;

    /**
     * Image bounds
     */
    protected final Rectangle2 bounds = new Rectangle2();

    /**
     * Size of one full tile; every tile slot in the buffer is this many pixels, even for edge
     * tiles whose bounds are clipped smaller.
     */
    private final Size2 tileSize = new Size2();

    /**
     * Indexed as tiles[column][row], which matches the column-major order of the slot offsets.
     */
    private final Tile[][] tiles;

    private final int tileColumns;
    private final int tileRows;
    /**
     * Holds every tile slot back to back, so tile (i, j) starts at (i * tileRows + j) *
     * tilePixelCount.
     */
    private final IntList buffer;
    /**
     * Slot length per tile; used both to space offsets and to split a buffer index back into tile
     * number and in-tile position.
     */
    private final int tilePixelCount;

    /**
     * Creates new {@code TiledRaster} instance.
     */
    protected TiledRaster(RasterImage4 source, Rectangle2 clipBounds) {
        this.source = source;

        Rectangle2 sourceBounds = new Rectangle2(0, 0, source.getWidth(), source.getHeight());
        // An empty clip means the whole source; otherwise only the part of the clip that lies
        // inside the source is kept.
        Rectangle2 imageBounds = clipBounds.isEmpty() ? sourceBounds : Rectangle2.intersect(sourceBounds, clipBounds);
        imageBounds.CloneTo(this.bounds);

        ImageFactory.computeTileSize(this.bounds.getSize(), 16).CloneTo(tileSize);
        tilePixelCount = tileSize.getWidth() * tileSize.getHeight();

        tileColumns = TileMath.countTiles(this.bounds.getWidth(), tileSize.getWidth());
        tileRows = TileMath.countTiles(this.bounds.getHeight(), tileSize.getHeight());
        tiles = new Tile[tileColumns][];
        // The offset grows by one slot per tile in the inner row loop, so for 3 rows and 256-pixel
        // tiles, tile (1, 0) starts at 768.
        for (int i = 0, offset = 0; i < tileColumns; i++) {
            tiles[i] = new Tile[tileRows];
            for (int j = 0; j < tileRows; j++, offset += tilePixelCount) {
                Tile tile = new Tile();

                tile.loaded = false;
                tile.offset = offset;
                // Tile bounds are in source coordinates, shifted by the region origin, because
                // loadTile passes them straight to the source.
                tile.setBounds(new Rectangle2(
                        i * tileSize.getWidth() + this.bounds.getX(),
                        j * tileSize.getHeight() + this.bounds.getY(),
                        tileSize.getWidth(),
                        tileSize.getHeight()));
                // Only the last column or row can stick out past the region, so only those tiles
                // are clipped; their pixels then fill just the front of their slot.
                if ((i == (tileColumns - 1)) || (j == (tileRows - 1))) {
                    tile.setBounds(Rectangle2.intersect(tile.bounds, this.bounds));
                }

                tiles[i][j] = tile;
            }
        }

        // Sized from full tile slots, not from the region's pixel count, so the clipped edge tiles
        // leave unused space at the end of their slots.
        buffer = createIntArray(getTotalBufferSize());
    }

    /**
     * Image size
     */
    protected final Size2 getBoundsSize() {
        return bounds.getSize();
    }

    /**
     * Retrieves size of the internal buffer.
     */
    protected final int getTotalBufferSize() {
        // Equal to tileColumns * tileRows * tilePixelCount.
        return tileColumns * tileSize.getWidth() * tileRows * tileSize.getHeight();
    }

    /**
     * Loads all tiles.
     */
    public void loadAllTiles() {
        // Tiles that are already loaded are skipped inside loadTile, so calling this more than
        // once does not reload pixels.
        for (int w = 0; w < tileColumns; w++) {
            for (int h = 0; h < tileRows; h++) {
                loadTile(w, h);
            }
        }
    }

    /**
     * Writes this instance's handle to the given writer.
     *
     * @param writer Writer to write to.
     */
    public void applyTo(BinaryWriter writer) {
        writer.writeInt32(ObjectUtils.wrap(this).getHandle());
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // The pixel buffer is the managed resource released here.
        PixelBufferConverter.release(buffer);
    }

    /**
     * Creates an array, falling back to a tile-backed array when memory runs out.
     */
    protected final <TSource> ListItem<TSource> newArray(Class<TSource> tClass, int baseRank) {
        Class<?> elementType = ClassConverter.toPrimitive(tClass);
        EnumTagValue tag = TypeUtils.getTypeTag(elementType);
        // Object element types are sized by their own class; primitive types are sized by
        // PixelBuffer.class.
        int elementSize = PixelWriter.getElementSize(tag.isObjectType() ? tClass : PixelBuffer.class);
        int arraySize = baseRank * elementSize;

        // If the allocation check or the allocation throws OutOfMemoryError, a PrimitiveArray
        // backed by tile-sized buffer settings is returned instead.
        try {
            ArrayChecker.checkAllocation(arraySize, 0);
            return UnicodeStringItem.create(tClass, baseRank);
        } catch (OutOfMemoryError ex) {
            return PrimitiveArray.createArray(elementType, baseRank,
                    DefaultValues.defaultValueOf(tClass),
                    createTileBuffer(elementType));
        }
    }

    protected final IntList createIntArray(int baseRank) {
        return createFilledIntArray(baseRank, ((Integer) TypeUtils.getDefaultValue(int.class)).intValue());
    }

    protected final IntList createFilledIntArray(int baseRank, int filler) {
        try {
            int[] buffer = new int[baseRank];
            // A new int array already holds zeros, so the fill loop runs only for a non-zero
            // filler.
            if (!ObjectUtils.equals(Integer.valueOf(filler), Integer.valueOf(0))) {
                for (int i = 0; i < buffer.length; i++) {
                    buffer[i] = filler;
                }
            }

            return new IntArrayWrapper(buffer);
        } catch (OutOfMemoryError ex) {
            // The fallback uses buffer settings for 4-byte elements, the size of an int, and is
            // marked read-only.
            IntArray result = new IntArray(baseRank, filler, createTileBufferOfSize(4));
            result.setReadOnly(true);

            return result;
        }
    }

    protected final Glyph createDoubleArray(int baseRank) {
        return createFilledDoubleArray(baseRank, 0.0);
    }

    protected final Glyph createFilledDoubleArray(int baseRank, double value) {
        try {
            double[] buffer = new double[baseRank];
            // Same as the int version: a new double array is already zero, so a zero value skips
            // the fill.
            if (!ObjectUtils.equals(Double.valueOf(value), Double.valueOf(0.0))) {
                for (int i = 0; i < buffer.length; i++) {
                    buffer[i] = value;
                }
            }

            return new DoubleBuffer(buffer);
        } catch (OutOfMemoryError ex) {
            DoubleArray result = new DoubleArray(
                    baseRank,
                    Double.valueOf(value),
                    createTileBufferOfSize(TypeUtils.getElementTypeSize(14)));
            result.setReadOnly(true);

            return result;
        }
    }

    /**
     * Creates a filled array, falling back to a tile-backed array when memory runs out.
     */
    protected final <TSource> ListItem<TSource> newFilledArray(Class<TSource> tClass, int baseRank, Object filler) {
        Class<?> elementType = ClassConverter.toPrimitive(tClass);
        EnumTagValue tag = TypeUtils.getTypeTag(elementType);
        int elementSize = PixelWriter.getElementSize(tag.isObjectType() ? tClass : PixelBuffer.class);
        int arraySize = baseRank * elementSize;

        try {
            ArrayChecker.checkAllocation(arraySize, 0);
            return UnicodeStringItem.create(tClass, baseRank, filler);
        } catch (OutOfMemoryError ex) {
            // The fallback array is marked read-only only when it is a GenericArray.
            ListItem<TSource> result = PrimitiveArray.createArray(tClass, baseRank, filler, createTileBuffer(elementType));
            if (result instanceof GenericArray) {
                ((GenericArray) result).setReadOnly(true);
            }

            return result;
        }
    }

    /**
     * Coordinates are relative to the region origin, not source coordinates. With 16x16 tiles,
     * pixel (20, 5) falls in tile [1][0] at in-tile position (4, 5); that position and the tile's
     * own clipped width go to computeIndex, and the tile offset is added.
     */
    protected final int getPixelIndex(int pixelColumn, int pixelRow) {
        int tw = tileSize.getWidth();
        int th = tileSize.getHeight();
        Tile tile = tiles[pixelColumn / tw][pixelRow / th];

        return tile.offset + ImageFactory.computeIndex(pixelColumn % tw, pixelRow % th, tile.bounds.getWidth());
    }

    /**
     * Reads the buffer as it stands; a tile that was never loaded gives back the buffer's default
     * value.
     */
    protected final int getPixel(int pixelColumn, int pixelRow) {
        return buffer.get(getPixelIndex(pixelColumn, pixelRow));
    }

    protected final int getBufferValue(int index) {
        return buffer.get(index);
    }

    /**
     * Checks that the buffer index falls inside the used part of its tile.
     */
    protected final boolean isValidIndex(int index) {
        if (index < 0 || index >= buffer.size()) {
            return false;
        }

        // Recovers the tile number from the column-major slot layout, then splits it into column
        // and row the same way the constructor assigned offsets.
        int idx = index / tilePixelCount;
        Tile tile = tiles[idx / tileRows][idx % tileRows];

        // Rejects indices in the unused tail of a clipped edge tile's slot; for a 256-pixel slot
        // whose tile is 8x16, in-tile positions 128 and above are invalid.
        return (index % tilePixelCount) < (tile.bounds.getWidth() * tile.bounds.getHeight());
    }

    /**
     * The rectangle is shifted to origin-relative coordinates and is then intersected with the
     * bounds shifted the same way.
     */
    protected final Rectangle2 toLocalBounds(Rectangle2 clipBounds) {
        // For region bounds (10, 20, 100, 50) and clip (30, 25, 200, 10), the shifted rectangle
        // (20, 5, 200, 10) is cut to (20, 5, 80, 10).
        return Rectangle2.intersect(new Rectangle2(
                clipBounds.getX() - bounds.getX(),
                clipBounds.getY() - bounds.getY(),
                clipBounds.getWidth(),
                clipBounds.getHeight()), new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight()));
    }

    private <TSource> BufferSettings createTileBuffer(Class<TSource> tClass) {
        BufferSettings bufferSettings = BufferSettings.create();

        EnumTagValue tag = TypeUtils.getTypeTag(tClass);
        int elementSize = PixelWriter.getElementSize(tag.isObjectType() ? tClass : PixelBuffer.class);
        // Tile dimensions are recomputed for the element size, so the fallback buffer size depends
        // on the element type.
        Size2 size = ImageFactory.computeTileSize(tileSize, elementSize);
        bufferSettings.setSize(size.getWidth() * size.getHeight());

        return bufferSettings;
    }

    private BufferSettings createTileBufferOfSize(int elementSize) {
        BufferSettings bufferSettings = BufferSettings.create();

        Size2 size = ImageFactory.computeTileSize(tileSize, elementSize);
        bufferSettings.setSize(size.getWidth() * size.getHeight());

        return bufferSettings;
    }

    private void loadTile(int column, int row) {
        Tile tile = tiles[column][row];
        if (tile.loaded) {
            return;
        }

        // Only the tile's clipped rectangle is requested, and its block is copied from the start
        // of the tile's slot.
        int[] localBlock = source.loadArgb32Pixels(tile.bounds);
        PixelCache.copyPixels(localBlock, 0L, buffer, tile.offset, localBlock.length);
        // Set after the copy so the tile is skipped on later loads.
        tile.loaded = true;
    }

    /**
     * Per-tile bookkeeping: clipped bounds in source coordinates, start of its slot in the shared
     * buffer, and whether its pixels have been copied.
     */
    private static final class Tile {

        private final Rectangle2 bounds = new Rectangle2();
        private int offset;
        private boolean loaded;

        final void setBounds(Rectangle2 value) {
            value.CloneTo(bounds);
        }
    }
}
