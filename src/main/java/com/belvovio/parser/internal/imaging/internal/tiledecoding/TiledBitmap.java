/*
 * An ImageNode that also records an image size and a list of tiles, each placing one shape: a
 * tile's Depth selects the shape through getShape, and its Height and Width values serve as
 * drawing coordinates. loadWithParent resets the node and refills it through
 * BitmapDecoder2.decodeBitmap, whose validateBitmap sets the size. createSubsampledBitmap draws
 * every tile in parallel into one scaled bitmap, while the render overloads draw tiles in order
 * into a region-sized bitmap shifted by the region's scaled origin and can record in a BitmapMask
 * which tiles drew.
 */
package com.belvovio.parser.internal.imaging.internal.tiledecoding;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.Parallel;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.ParallelAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p167.Bitmap2;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.bitmaps.BitmapRegion;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.masks.BitmapMask;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.collections.ObjectList;

public class TiledBitmap extends ImageNode {
    /**
     * Kept in decode order; addTile only accepts a tile whose shape index is below getEnd().
     */
    private final ObjectList<Dimensions16> tiles;
    private int width;
    private int height;

    public TiledBitmap() {
        super();
        this.tiles = new ObjectList<>();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        if (width != value)
            width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        if (height != value)
            height = value;
    }

    public ObjectList<Dimensions16> getTiles() {
        return tiles;
    }

    public Bitmap2 createBitmap() {
        return createScaledBitmap(1);
    }

    public Bitmap2 createScaledBitmap(int scale) {
        return createSubsampledBitmap(scale, 1);
    }

    public Bitmap2 createSubsampledBitmap(int scale, int alignment) {
        if (height == 0 || width == 0)
            throw new SystemException("Image can not create bitmap");
        // Ceiling division so a partial cell still gets a pixel: height 10 at scale 3 gives 4.
        final int h = (height + scale - 1) / scale;
        final int w = (width + scale - 1) / scale;
        // Rounds h up to a multiple of alignment, which this mask trick only does for powers of
        // two: h = 5 with alignment 4 gives stride 8 and padding 3, while alignment 1 gives
        // padding 0.
        final int stride = (h + alignment - 1) & ~(alignment - 1);
        // Wrapped in a one-element array so every TileRenderer task draws into the same instance.
        final Bitmap2[] b = {new Bitmap2()};
        b[0].init(w, h, stride - h);
        // One more than the number of source pixels a cell covers, e.g. 5 for scale 2.
        b[0].setBitDepth(1 + scale * scale);
        Parallel.forEach(0, tiles.size(),
                new TiledBitmap.TileRenderer(this, b, scale));
        return b[0];
    }

    public Bitmap2 render(BitmapRegion rect) {
        return render(rect, 1);
    }

    public Bitmap2 render(BitmapRegion rect, int depth) {
        return render(rect, depth, 1);
    }

    public Bitmap2 render(BitmapRegion rect, int depth, int alignment) {
        return render(rect, depth, alignment, 0);
    }

    public Bitmap2 render(BitmapRegion rect, int depth, int alignment, int yOffset) {
        if (height == 0 || width == 0)
            throw new SystemException("Image can not create bitmap");

        // The region's origin is scaled by depth and each tile is drawn shifted back by it, with
        // yOffset added to the second coordinate.
        final int dx = rect.getBottom() * depth;
        final int dy = rect.getTopEdge() * depth;
        final int h = rect.getWidth();
        final int w = rect.getHeight();
        final int ofs = (h + alignment - 1) & ~(alignment - 1);
        final Bitmap2 b = new Bitmap2();
        b.init(w, h, ofs - h);
        b.setBitDepth(1 + depth * depth);
        for (int k = 0; k < tiles.size(); k++) {
            Dimensions16 tile = getTile(k);
            ImageShape shape = getShape(tile.getDepth());
            // Tiles whose shape has no bitmap are skipped.
            if (shape.getBitmap() != null)
                b.drawBitmap(shape.getBitmap(), tile.getHeight() - dx,
                        yOffset + tile.getWidth() - dy, depth);
        }
        return b;
    }

    public Bitmap2 render(BitmapRegion rect, int depth, int alignment, int yOffset, BitmapMask mk) {
        // A null mask falls back to the unmasked render.
        if (mk == null)
            return render(rect, depth, alignment, yOffset);
        if (height == 0 || width == 0)
            throw new SystemException("Image can not create bitmap");

        final int dx = rect.getBottom() * depth;
        final int dy = rect.getTopEdge() * depth;
        final int h = rect.getWidth();
        final int w = rect.getHeight();
        final int ofs = (h + alignment - 1) & ~(alignment - 1);
        final Bitmap2 b = new Bitmap2();
        b.init(w, h, ofs - h);
        b.setBitDepth(1 + depth * depth);
        for (int k = 0; k < tiles.size(); k++) {
            Dimensions16 tile = getTile(k);
            ImageShape shape = getShape(tile.getDepth());
            // A tile index is marked only when drawBitmap returns true for it.
            if (shape.getBitmap() != null)
                if (b.drawBitmap(shape.getBitmap(), tile.getHeight() - dx,
                        yOffset + tile.getWidth() - dy, depth))
                    mk.markTile(k);
        }
        return b;
    }

    public Dimensions16 getTile(int index) {
        return tiles.get_Item(index);
    }

    @Override
    public void loadWithParent(BinaryReader reader, ImageNode dictionary) {
        // reset clears size, tiles, parent and shapes first, so a reused instance starts empty.
        reset();
        BitmapDecoder2 decoder = new BitmapDecoder2();
        decoder.initialize(reader, dictionary);
        decoder.decodeBitmap(this);
    }

    @Override
    public void reset() {
        setWidth(0);
        setHeight(0);
        tiles.clear();
        super.reset();
    }

    void addTile(Dimensions16 tile) {
        // The referenced shape must already exist, so shapes or a parent dictionary must be in
        // place before tiles that use them.
        if (tile.getDepth() >= getEnd())
            throw new ArgumentException("Image bad shape");
        tiles.addItem(tile);
    }

    /**
     * Per-tile task for Parallel.forEach; target refers to the owning TiledBitmap and j is the
     * tile index.
     */
    private static class TileRenderer extends ParallelAction<TiledBitmap, Integer> {
        private final Bitmap2[] bitmaps;
        private final int scale;

        public TileRenderer(TiledBitmap owner, Bitmap2[] bitmaps, int scale) {
            super(owner);
            this.bitmaps = bitmaps;
            this.scale = scale;
        }

        @Override
        public void accept(Integer j) {
            try {
                final Dimensions16 tile = target.getTile(j.intValue());
                final ImageShape shape = target.getShape(tile.getDepth());
                if (shape.getBitmap() != null)
                    bitmaps[0].drawBitmap(shape.getBitmap(), tile.getHeight(),
                            tile.getWidth(), scale);
            } catch (Throwable e) {
                // a failing tile is skipped
            }
        }
    }
}
