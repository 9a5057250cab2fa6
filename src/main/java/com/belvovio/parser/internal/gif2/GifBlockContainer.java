/*
 * Holds a GIF logical screen descriptor, an optional global palette and an ordered list of blocks,
 * and writes them back out as one GIF stream. Pixel reads go through the nested ScanSourceAdapter
 * to the active frame, and pixel writes go through applyPixels to the same frame; both throw
 * InflateException when no frame is active. Blocks that are PixelSource instances get this
 * container as their parent, and the add and insert methods refuse blocks owned by another
 * container. Palette changes are checked for size first and then copied into the descriptor's
 * global-palette flag and size.
 */
package com.belvovio.parser.internal.gif2;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedRasterSource;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelSource;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RawDataSettings2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamHolder;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.gif.internal.block.GifImageFrame;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateException;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ProgressiveScanDecoder;
import com.belvovio.parser.internal.thirdparty.imaging.engine.system.Array;
import com.belvovio.parser.internal.thirdparty.imaging.engine.system.IDisposable;
import com.belvovio.parser.internal.thirdparty.imaging.engine.system.collections.generic.List;
import com.belvovio.parser.internal.thirdparty.imaging.engine.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.thirdparty.imaging.engine.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.thirdparty.imaging.engine.system.io.Stream;

import java.util.Iterator;

/**
 * Several overrides pass straight through to activeFrame, so that frame stays in use until reset
 * or releaseManagedResources sets it to null.
 */
public final class GifBlockContainer extends CachedRasterSource {
    private final GifScreenDescriptor screenDescriptor;
    private final List<GifBlockNode> blocks = new List<GifBlockNode>();
    private GifImageFrame activeFrame;
    private boolean writeTrailer;

    /**
     * Each block that is a PixelSource gets its parent set before the list is filled. setSource
     * then installs the adapter, so later pixel reads reach the active frame.
     */
    public GifBlockContainer(GifScreenDescriptor screenDescriptor, GifBlockNode[] blocks, HuffmanTable palette, boolean writeTrailer, GifImageFrame activeFrame) {
        super(palette);
        this.screenDescriptor = screenDescriptor;
        for (int i = 0; i < blocks.length; i++) {
            PixelSource dataSource = TypeHelper.tryCast(blocks[i], PixelSource.class);
            if (dataSource != null) {
                dataSource.setParent(this);
            }
        }
        this.blocks.addRange(Array.toGenericList(blocks));
        this.writeTrailer = writeTrailer;
        this.activeFrame = activeFrame;
        this.setSource(new ScanSourceAdapter(this));
    }

    @Override
    public int getWidth() {
        return TypeHelper.clampToBits(this.screenDescriptor.getWidth(), 8);
    }

    @Override
    public int getHeight() {
        return TypeHelper.clampToBits(this.screenDescriptor.getHeight(), 8);
    }

    public GifBlockNode[] getBlocks() {
        return this.blocks.toArray(new GifBlockNode[0]);
    }

    /**
     * Returns 0 when there is no palette or the adjusted background index is not below the palette
     * size. Otherwise it returns the palette entry at that index.
     */
    @Override
    public int getBackgroundColor() {
        int color = 0;
        if (this.getColorSpace() != null && TypeHelper.clampToBits(this.screenDescriptor.getBackgroundIndex(), 6) < this.getColorSpace().getSize())
            color = this.getColorSpace().getColorAt(TypeHelper.clampToBits(this.screenDescriptor.getBackgroundIndex(), 6));
        return color;
    }

    /**
     * Stops at the first StreamHolder block that reports false and returns false. It returns true
     * when every StreamHolder block reports true or when there are none; for example, holders
     * reporting true, true, false give false at the third.
     */
    @Override
    public final boolean needsRefresh() {
        boolean result = true;
        GifBlockNode[] blocks = this.getBlocks();
        for (int i = 0; i < blocks.length; i++) {
            if (TypeHelper.isInstance(blocks[i], StreamHolder.class)) {
                result = TypeHelper.tryCast(blocks[i], StreamHolder.class).needsRefresh();
                if (!result)
                    return result;
            }
        }
        return result;
    }

    @Override
    public boolean isIndexed() {
        return this.activeFrame.isIndexed();
    }

    @Override
    public void disposeCore(boolean disposing) {
        this.activeFrame.disposeCore(disposing);
    }

    @Override
    public int getOffset() {
        return this.activeFrame.getOffset();
    }

    /**
     * Depends only on the background colour, so a palette entry whose value is 0 counts the same
     * as having no palette.
     */
    @Override
    public boolean isRegionBased() {
        return this.getBackgroundColor() != 0;
    }

    /**
     * Only StreamHolder blocks are refreshed, in list order; other blocks are skipped.
     */
    @Override
    public final void refresh() {
        GifBlockNode[] blocks = this.getBlocks();
        for (int i = 0; i < blocks.length; i++) {
            if (TypeHelper.isInstance(blocks[i], StreamHolder.class)) {
                TypeHelper.tryCast(blocks[i], StreamHolder.class).refresh();
            }
        }
    }

    /**
     * Empties the list and drops the active frame without calling dispose on any block. Pixel
     * reads and writes that check the frame then throw until a frame is active again.
     */
    public void reset() {
        this.throwIfDisposed();
        this.blocks.clear();
        this.activeFrame = null;
    }

    /**
     * The parent is set only after insertItem returns, so a failed insert leaves the block's
     * parent unchanged. The ownership check lets through a block already parented to this
     * container.
     */
    public void insertBlock(int index, GifBlockNode block) {
        this.throwIfDisposed();
        if (block == null)
            throw new ArgumentNullException("block");

        PixelSource dataSource = TypeHelper.tryCast(block, PixelSource.class);
        if (dataSource != null && dataSource.getParent() != null && dataSource.getParent() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }
        this.blocks.insertItem(index, block);
        if (dataSource != null) {
            dataSource.setParent(this);
        }
    }

    /**
     * Follows the same rules as insertBlock but appends at the end of the list.
     */
    public void addBlock(GifBlockNode block) {
        this.throwIfDisposed();
        if (block == null)
            throw new ArgumentNullException("block");

        PixelSource dataSource = TypeHelper.tryCast(block, PixelSource.class);
        if (dataSource != null && dataSource.getParent() != null && dataSource.getParent() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
        }
        this.blocks.addItem(block);
        if (dataSource != null) {
            dataSource.setParent(this);
        }
    }

    /**
     * Output order is screen descriptor, global palette if one is set, each block in list order,
     * then the optional trailer byte.
     */
    @Override
    protected void write(Stream stream) {
        this.throwIfDisposed();
        StreamSlice streamSlice = new StreamSlice(stream);
        try {
            this.screenDescriptor.write(streamSlice);
            if (this.getColorSpace() != null) {
                GifStreamHelper.writePalette(streamSlice, this.getColorSpace());
            }
            Iterator<GifBlockNode> iterator = this.blocks.iterator();
            try {
                while (iterator.hasNext()) {
                    // Blocks write to the slice's base stream, while the descriptor, palette and
                    // trailer go through the slice itself.
                    iterator.next().write(streamSlice.getBaseStream());
                }
            } finally {
                if (TypeHelper.canCast(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            if (this.writeTrailer) {
                // GIF trailer
                streamSlice.writeByte((byte) 0x3b);
            }
            // Truncates the stream at the current position, so bytes left from an earlier, longer
            // write are cut off.
            streamSlice.setLength(streamSlice.getPosition());
        } finally {
            if (streamSlice != null) {
                streamSlice.dispose();
            }
        }
    }

    /**
     * Throws InflateException when no frame is active, so pixels are never written without a
     * target frame.
     */
    @Override
    protected void applyPixels(Rectangle2 rectangle, int[] pixels) {
        if (this.activeFrame == null) {
            throw new InflateException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }
        this.activeFrame.writePixels(rectangle.copy(), pixels);
    }

    @Override
    protected void onColorSpaceChanging(HuffmanTable oldPalette, HuffmanTable newPalette) {
        // A null palette passes, meaning the global palette is being removed. Otherwise the size
        // must be 2, 4, 8, 16, 32, 64, 128 or 256; for example, 16 passes, while 24 or 1 throws
        // before the base handler runs.
        if (newPalette != null && newPalette.getSize() != 2
                && newPalette.getSize() != 4 && newPalette.getSize() != 8
                && newPalette.getSize() != 16 && newPalette.getSize() != 32
                && newPalette.getSize() != 64 && newPalette.getSize() != 128
                && newPalette.getSize() != 256) {
            throw new InflateException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
        super.onColorSpaceChanging(oldPalette, newPalette);
    }

    @Override
    protected void onColorSpaceChanged(HuffmanTable oldPalette, HuffmanTable newPalette) {
        // The flag follows whether a palette exists, but the size is updated only for a non-null
        // palette, so removing the palette leaves the old size in the descriptor.
        this.screenDescriptor.setGlobalPalette(newPalette != null);
        if (newPalette != null) {
            this.screenDescriptor.setPaletteSize(newPalette.getSize());
        }
        super.onColorSpaceChanged(oldPalette, newPalette);
    }

    /**
     * Disposes every block that is IDisposable, then clears the list and the active frame before
     * the base class releases its own resources.
     */
    @Override
    protected void releaseManagedResources() {
        Iterator<GifBlockNode> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                IDisposable disposable = TypeHelper.tryCast(iterator.next(), IDisposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            if (TypeHelper.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        this.blocks.clear();
        this.activeFrame = null;
        super.releaseManagedResources();
    }

    public GifScreenDescriptor getScreenDescriptor() {
        return this.screenDescriptor;
    }

    /**
     * Every call reads owner.activeFrame at the moment it is made, so a later change to the active
     * frame redirects later scans.
     */
    private static class ScanSourceAdapter implements ProgressiveScanDecoder {
        private final GifBlockContainer owner;

        public ScanSourceAdapter(GifBlockContainer owner) {
            this.owner = owner;
        }

        @Override
        public boolean isProgressive() {
            return this.owner.activeFrame.isProgressive();
        }

        @Override
        public RawDataSettings2 getState() {
            return this.owner.activeFrame.getState();
        }

        @Override
        public void decodeScan(Rectangle2 rectangle, IntBlockDecoder blocks) {
            // Unlike the other adapter methods, this one checks for a missing frame and throws a
            // clear InflateException.
            if (this.owner.activeFrame == null) {
                throw new InflateException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
            this.owner.activeFrame.decodeScan(rectangle.copy(), blocks);
        }

        @Override
        public void initialize(Rectangle2 rectangle, RawDataSettings2 settings, ByteBlockDecoder controller) {
            this.owner.activeFrame.initialize(rectangle.copy(), settings, controller);
        }
    }
}
