/*
 * Holds a GIF image as an ordered list of blocks plus a logical screen descriptor and an optional
 * global palette, and sends raster reads and writes to one selected frame. Blocks that implement
 * ContainerBound are tied to this image through their container link, which adding, inserting and
 * removing keep in step with the list. Whole-image edits walk every GifFrame in list order and
 * then copy the new size into the descriptor. Colour edits go to a frame's local palette or, when
 * it has none, to the global one. Saving writes the descriptor, the global palette, every block
 * and an optional trailer byte, in that order.
 */
package com.belvovio.parser.internal.gif3;

import com.belvovio.parser.internal.common.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.common.vendor.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.vendor.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.raster.cache.ColorAdjustments;
import com.belvovio.parser.internal.common.vendor.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.common.vendor.imaging.internal.gifblocks.GifFrame;
import com.belvovio.parser.internal.common.vendor.imaging.internal.gifblocks.GifImageDescriptor;
import com.belvovio.parser.internal.common.vendor.imaging.internal.gifblocks.GifTrailer;
import com.belvovio.parser.internal.common.vendor.imaging.internal.imagedata.ColorPalette2;
import com.belvovio.parser.internal.common.vendor.imaging.internal.imagedata.PartialArgb32PixelLoader;
import com.belvovio.parser.internal.common.vendor.imaging.internal.imagedata.PartialRawDataLoader;
import com.belvovio.parser.internal.common.vendor.imaging.internal.imagedata.RasterDataLoader;
import com.belvovio.parser.internal.common.vendor.imaging.internal.imageexceptions.InvalidOperationException2;
import com.belvovio.parser.internal.common.vendor.imaging.internal.primitives.IntList;
import com.belvovio.parser.internal.common.vendor.imaging.internal.processing.ImageProcessingException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Animatable;
import com.belvovio.parser.internal.common.vendor.imaging.internal.raster.ColorPalette;
import com.belvovio.parser.internal.common.vendor.imaging.internal.raster.ContainerBound;
import com.belvovio.parser.internal.common.vendor.imaging.internal.raster.PaletteColorMatcher;
import com.belvovio.parser.internal.c.a.i.internal.geometry.PaletteFactory;
import com.belvovio.parser.internal.common.vendor.imaging.internal.raster.RasterImageBase;
import com.belvovio.parser.internal.common.vendor.imaging.internal.raster.RawDataSettings;
import com.belvovio.parser.internal.common.vendor.imaging.internal.raster.Rectangle;
import com.belvovio.parser.internal.common.vendor.imaging.internal.raster.StreamContainer;
import com.belvovio.parser.internal.common.vendor.imaging.internal.runtime.ArrayConverter;
import com.belvovio.parser.internal.common.vendor.imaging.internal.runtime.IntegerFormatter;
import com.belvovio.parser.internal.common.vendor.imaging.internal.runtime.Strings;
import com.belvovio.parser.internal.common.vendor.imaging.system.IDisposable;
import com.belvovio.parser.internal.common.vendor.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.common.vendor.imaging.system.io.Stream;

import java.util.Iterator;

public final class GifImage2 extends RasterImageBase {
    /**
     * Blocks in the order saveData writes them; frames, image descriptors, the trailer and any
     * other GifBlock can sit side by side here.
     */
    private final List<GifBlock> blocks = new List();
    /**
     * Frame that pixel reads, writePixels and the per-frame getters work on; null after
     * clearBlocks, releaseManagedResources or removing that frame.
     */
    private GifFrame activeFrame;
    private boolean writeTrailer;
    /**
     * Logical screen data; the editing methods below overwrite its width and height to match the
     * frames after each change.
     */
    private final ScreenDescriptor descriptor;

    /**
     * Bridges the base class's data loader to whatever frame is active at call time; it reads
     * owner.activeFrame on every call, so setActiveFrame takes effect without replacing the
     * loader.
     */
    private static class ActiveFrameAdapter implements RasterDataLoader {
        private final GifImage2 owner;

        public ActiveFrameAdapter(GifImage2 owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return owner.activeFrame.isRawDataAvailable();
        }

        @Override
        public RawDataSettings getRawDataSettings() {
            return owner.activeFrame.getRawDataSettings();
        }

        /**
         * Only this method reports a missing active frame with an InvalidOperationException2; the
         * other three calls dereference activeFrame directly.
         */
        @Override
        public void loadPartialArgb32Pixels(Rectangle rect, PartialArgb32PixelLoader rasterReader) {
            if (owner.activeFrame == null) {
                throw new InvalidOperationException2("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
            owner.activeFrame.loadPartialArgb32Pixels(rect.copy(), rasterReader);
        }

        @Override
        public void loadRawData(Rectangle rect, RawDataSettings pixelData, PartialRawDataLoader rasterWriter) {
            owner.activeFrame.loadRawData(rect.copy(), pixelData, rasterWriter);
        }
    }

    public GifImage2(GifFrame frame) {
        this(frame, (ColorPalette2)null);
    }

    public GifImage2(GifFrame frame, ColorPalette2 palette) {
        this(frame, palette, false, (byte)0, (byte)0, (byte)0, true);
    }

    /**
     * Picks the global palette in one of three ways: a given globalColorTable is used with the
     * caller's flags; with no given table and no frame palette, a default palette becomes global;
     * with a frame palette and no given table, no global table is set and the palette stays null.
     * The first frame must not already have a container.
     */
    public GifImage2(GifFrame firstFrame, ColorPalette2 globalColorTable, boolean hasGlobalColorTable, byte bitsPerPixel, byte background, byte pixelAspectRatio, boolean writeTrailer) {
        super();
        if (firstFrame == null) {
            throw new ArgumentNullException("firstFrame");
        } else if (firstFrame.getContainer() != null) {
            throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
        } else {
            int colorTableSize = 0;
            byte attributes;
            ColorPalette2 palette = firstFrame.getPalette();
            if (globalColorTable != null) {
                colorTableSize = globalColorTable.getEntriesCount();
                attributes = ScreenDescriptor.createPackedFields(colorTableSize, true, hasGlobalColorTable, bitsPerPixel);
            } else if (palette == null) {
                ColorPalette2 defaultPalette = PaletteFactory.createDefaultPalette();
                colorTableSize = defaultPalette.getEntriesCount();
                attributes = ScreenDescriptor.createPackedFields(colorTableSize, true, false, (byte)0);
                globalColorTable = defaultPalette;
            } else {
                attributes = ScreenDescriptor.createPackedFields(0, false, false, (byte)0);
            }

            // The logical screen takes the first frame's size, so later frames are placed against
            // that width and height.
            ScreenDescriptor descriptor = new ScreenDescriptor(TypeUtils.convert(Integer.valueOf(firstFrame.getWidth()), 9), TypeUtils.convert(Integer.valueOf(firstFrame.getHeight()), 9), attributes, background, pixelAspectRatio);
            // Fails when the size packed into the descriptor does not read back as the palette's
            // entry count, which the message ties to counts that are not a power of two between 2
            // and 256; a zero count, used when the frame has its own palette, skips the check.
            if (descriptor.getGlobalColorTableSize() != colorTableSize && colorTableSize > 0) {
                throw new InvalidOperationException2("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            } else {
                // The descriptor is assigned before super.setPalette, since onPaletteChanged below
                // writes the global table flag and size into it.
                this.descriptor = descriptor;
                this.blocks.addItem(firstFrame);
                firstFrame.setContainer((ContainerBound)this);
                this.activeFrame = firstFrame;
                this.writeTrailer = writeTrailer;
                super.setPalette(globalColorTable);
                super.setDataLoader(new ActiveFrameAdapter(this));
            }
        }
    }

    /**
     * Rebuilds an image from already parsed parts: every ContainerBound block is bound to this
     * image before the list is filled. The active frame is stored as given, without the container
     * check that setActiveFrame performs.
     */
    public GifImage2(ScreenDescriptor descriptor, GifBlock[] blocks, ColorPalette2 colorTable, boolean writeTrailer, GifFrame activeFrame) {
        super(colorTable);
        this.descriptor = descriptor;
        GifBlock[] items = blocks;
        int count = blocks.length;

        for(int i = 0; i < count; ++i) {
            ContainerBound block = TypeUtils.asType(items[i], ContainerBound.class);
            if (block != null) {
                block.setContainer(this);
            }
        }

        this.blocks.addRange(ArrayConverter.toEnumerable(blocks));
        this.writeTrailer = writeTrailer;
        this.activeFrame = activeFrame;
        super.setDataLoader(new ActiveFrameAdapter(this));
    }

    public boolean isWriteTrailer() {
        return this.writeTrailer;
    }

    public void setWriteTrailer(boolean value) {
        this.writeTrailer = value;
    }

    public boolean hasGlobalColorTable() {
        return this.descriptor.hasGlobalColorTable();
    }

    public void setGlobalColorTable(boolean value) {
        this.descriptor.setGlobalColorTable(value);
    }

    public byte getColorResolution() {
        return this.descriptor.getColorResolution();
    }

    public void setColorResolution(byte value) {
        this.descriptor.setColorResolution(value);
    }

    @Override
    public int getWidth() {
        // Keeps only the low 16 bits, so the result lies in 0..65535; a raw value of -1 reads as
        // 65535.
        return this.descriptor.getWidth() & '\uffff';
    }

    @Override
    public int getHeight() {
        return this.descriptor.getHeight() & '\uffff';
    }

    @Override
    public int getBitsPerPixel() {
        // Reports 0 while no frame is active rather than failing.
        int result = 0;
        if (this.activeFrame != null) {
            result = this.activeFrame.getBitsPerPixel();
        }

        return result;
    }

    public GifBlock[] getBlocks() {
        return (GifBlock[])this.blocks.toArray(new GifBlock[0]);
    }

    public GifFrame getActiveFrame() {
        return this.activeFrame;
    }

    public void setActiveFrame(GifFrame value) {
        // Null is accepted and clears the selection; a non-null frame must already be bound to
        // this image through addBlock, insertBlock or a constructor.
        if (value != null && (value.getContainer() == null || value.getContainer() != this)) {
            throw new InvalidOperationException2("The frame does not belong to the current GIF image.");
        } else {
            this.activeFrame = value;
        }
    }

    @Override
    public int getBackgroundColor() {
        int value = 0;
        // The background index is read unsigned and only used when it is inside the global
        // palette; with no global palette or an index past its end the result is 0.
        if (super.getPalette() != null && (this.descriptor.getBackgroundIndex() & 255) < super.getPalette().getEntriesCount()) {
            value = super.getPalette().getArgb32Color(this.descriptor.getBackgroundIndex() & 255);
        }

        return value;
    }

    @Override
    public void setBackgroundColor(int value) {
        if (super.getPalette() != null) {
            // Stores the index of the closest global palette entry, not the colour itself; without
            // a global palette the call does nothing.
            this.descriptor.setBackgroundIndex((byte)super.getPalette().getNearestColorIndex(value));
        }

    }

    public byte getBackgroundIndex() {
        return this.descriptor.getBackgroundIndex();
    }

    public void setBackgroundIndex(byte value) {
        this.descriptor.setBackgroundIndex(value);
    }

    public byte getPixelAspectRatio() {
        return this.descriptor.getPixelAspectRatio();
    }

    public void setPixelAspectRatio(byte value) {
        this.descriptor.setPixelAspectRatio(value);
    }

    @Override
    public final boolean isCached() {
        // True when no block is Animatable; otherwise it stops at the first Animatable block that
        // is not cached and returns false.
        boolean result = true;
        GifBlock[] items = this.getBlocks();
        int count = items.length;

        for(int i = 0; i < count; ++i) {
            GifBlock block = items[i];
            if (TypeUtils.isType(block, Animatable.class)) {
                result = TypeUtils.asType(block, Animatable.class).isCached();
                if (!result) {
                    return result;
                }
            }
        }

        return result;
    }

    @Override
    public boolean isPremultiplied() {
        return this.activeFrame.isPremultiplied();
    }

    @Override
    public void setPremultiplied(boolean value) {
        this.activeFrame.setPremultiplied(value);
    }

    @Override
    public int getBorder() {
        return this.activeFrame.getBorder();
    }

    @Override
    public boolean hasBackgroundColor() {
        // Any non-zero ARGB value counts as a background, so a palette entry of 0x00000000
        // (transparent black) reads as no background.
        return this.getBackgroundColor() != 0;
    }

    @Override
    public void fill(int value, int maxValue, ColorPalette2 colorTable) {
        // Fills each GifFrame with the same arguments; other block kinds are skipped.
        GifBlock[] items = this.getBlocks();
        int count = items.length;

        for(int i = 0; i < count; ++i) {
            GifBlock b = items[i];
            GifFrame frame = TypeUtils.asType(b, GifFrame.class);
            if (frame != null) {
                frame.fill(value, maxValue, colorTable);
            }
        }

    }

    @Override
    public final void cacheData() {
        GifBlock[] items = this.getBlocks();
        int count = items.length;

        for(int i = 0; i < count; ++i) {
            GifBlock b = items[i];
            if (TypeUtils.isType(b, Animatable.class)) {
                TypeUtils.asType(b, Animatable.class).cacheData();
            }
        }

    }

    /**
     * Passes the value to rotateFlip on every GifFrame, then sizes the logical screen to the
     * active frame, which must not be null at that point.
     */
    public void setFrameDelay(int value) {
        this.verifyNotDisposed();
        Iterator iterator = this.blocks.iterator();

        try {
            while(iterator.hasNext()) {
                GifBlock b = (GifBlock)iterator.next();
                if (TypeUtils.isType(b, GifFrame.class)) {
                    TypeUtils.asType(b, GifFrame.class).rotateFlip(value);
                }
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable; the finally block runs
            // this even when a frame throws.
            if (TypeUtils.implementsType(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        this.descriptor.setWidth(this.activeFrame.getWidth() & '\uffff');
        this.descriptor.setHeight(this.activeFrame.getHeight() & '\uffff');
    }

    /**
     * Keeps the first image descriptor of each run and drops the descriptors that follow it before
     * the next frame or trailer. Example: [D, D1, X, D2, F] collects D1 (index 1) and D2 (index
     * 3), skips X, and at F marks 1 and 3 for removal; scanning then resumes after F. A run that
     * reaches the end of the list without a frame or trailer is left alone and ends the scan.
     */
    public void removeRedundantBlocks() {
        this.verifyNotDisposed();
        IntList indicesToRemoving = new IntList();
        int count = this.blocks.size();

        for(int i = 0; i < count; ++i) {
            if (TypeUtils.isType(this.blocks.get_Item(i), GifImageDescriptor.class)) {
                IntList redundantDescriptors = new IntList();

                int j;
                for(j = i + 1; j < count; ++j) {
                    GifBlock item = this.blocks.get_Item(j);
                    if (TypeUtils.isType(item, GifImageDescriptor.class)) {
                        redundantDescriptors.add(j);
                    } else {
                        // Blocks that are neither a descriptor, a frame nor a trailer neither end
                        // the run nor get removed.
                        if (!TypeUtils.isType(item, GifFrame.class) && !TypeUtils.isType(item, GifTrailer.class)) {
                            continue;
                        }

                        indicesToRemoving.addRange(redundantDescriptors.toArray(), 0, redundantDescriptors.size());
                        // Resuming at j, followed by the outer ++i, skips the frame or trailer
                        // that closed the run.
                        i = j;
                        break;
                    }
                }

                if (j == count) {
                    break;
                }
            }
        }

        // Indices were collected in ascending order, so removing from the highest down leaves the
        // lower indices still pointing at the right blocks; each removed block also loses its
        // container link.
        for(int i = indicesToRemoving.size() - 1; i >= 0; --i) {
            int itemIndex = indicesToRemoving.get(i);
            ContainerBound block = TypeUtils.asType(this.blocks.get_Item(itemIndex), ContainerBound.class);
            if (block != null) {
                block.setContainer((ContainerBound)null);
            }

            this.blocks.removeAt(itemIndex);
        }

    }

    /**
     * Empties the list and clears the active frame; the removed blocks' container links are not
     * changed here.
     */
    public void clearBlocks() {
        this.verifyNotDisposed();
        this.blocks.clear();
        this.activeFrame = null;
    }

    public void insertBlock(int index, GifBlock block) {
        this.verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        } else {
            ContainerBound container = TypeUtils.asType(block, ContainerBound.class);
            // Blocks with no container or already bound to this image pass; a block already in
            // this list therefore passes too and would appear twice.
            if (container != null && container.getContainer() != null && container.getContainer() != this) {
                throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
            } else {
                // The block is inserted before it is bound, so a failing insertItem leaves its
                // container unchanged.
                this.blocks.insertItem(index, block);
                if (container != null) {
                    container.setContainer(this);
                }

            }
        }
    }

    public void addBlock(GifBlock block) {
        this.verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        } else {
            ContainerBound container = TypeUtils.asType(block, ContainerBound.class);
            // Same ownership rule as insertBlock, appending at the end of the list instead of at
            // an index.
            if (container != null && container.getContainer() != null && container.getContainer() != this) {
                throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
            } else {
                this.blocks.addItem(block);
                if (container != null) {
                    container.setContainer(this);
                }

            }
        }
    }

    public void removeBlock(GifBlock block) {
        this.verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        } else {
            ContainerBound container = TypeUtils.asType(block, ContainerBound.class);
            // A ContainerBound block must belong to this image; blocks that do not implement
            // ContainerBound are removed without any ownership check.
            if (container != null && container.getContainer() != this) {
                throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
            } else {
                this.blocks.removeItem(block);
                if (container != null) {
                    container.setContainer((ContainerBound)null);
                }

                // Removing the active frame leaves no active frame, so pixel access fails until
                // another one is selected.
                if (this.activeFrame == block) {
                    this.activeFrame = null;
                }

            }
        }
    }

    /**
     * Only the active frame is transformed; the screen is then resized to it, so other frames keep
     * their previous orientation and size.
     */
    @Override
    public void rotateFlip(int duration) {
        this.verifyNotDisposed();
        this.activeFrame.rotateFlip(duration);
        this.descriptor.setWidth(TypeUtils.convert(Integer.valueOf(this.activeFrame.getWidth()), 9));
        this.descriptor.setHeight(TypeUtils.convert(Integer.valueOf(this.activeFrame.getHeight()), 9));
    }

    /**
     * Every frame is resized to the same new size, whatever its own size or offset was before, and
     * the screen takes that size too.
     */
    @Override
    public void resize(int newWidth, int newHeight, int interpolationMode) {
        this.verifyNotDisposed();
        if (newWidth <= 0) {
            throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");
        } else if (newHeight <= 0) {
            throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");
        } else {
            Iterator iterator = this.blocks.iterator();

            try {
                while(iterator.hasNext()) {
                    GifBlock b = (GifBlock)iterator.next();
                    GifFrame frame = TypeUtils.asType(b, GifFrame.class);
                    if (frame != null) {
                        frame.resize(newWidth, newHeight, interpolationMode);
                    }
                }
            } finally {
                if (TypeUtils.implementsType(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }

            }

            this.descriptor.setWidth(newWidth & '\uffff');
            this.descriptor.setHeight(newHeight & '\uffff');
        }
    }

    /**
     * Scales every frame by the ratio of the new screen size to the current one, so frames smaller
     * than the screen stay proportionally smaller. Example: screen 100x50 to 200x100 gives scaleX
     * 2.0 and scaleY 2.0; a 30x20 frame passes 60.5 and 40.5 to roundToInt. A zero current width
     * or height makes the ratio infinite.
     */
    public void scale(int newWidth, int newHeight, int interpolationMode) {
        this.verifyNotDisposed();
        double scaleX = (double)newWidth / (double)(int)this.getWidth();
        double scaleY = (double)newHeight / (double)(int)this.getHeight();
        Iterator iterator = this.blocks.iterator();

        try {
            while(iterator.hasNext()) {
                GifBlock b = (GifBlock)iterator.next();
                GifFrame frame = TypeUtils.asType(b, GifFrame.class);
                if (frame != null) {
                    frame.resize(TypeUtils.roundToInt(scaleX * (double)(int)frame.getWidth() + 0.5D), TypeUtils.roundToInt(scaleY * (double)(int)frame.getHeight() + 0.5D), interpolationMode);
                }
            }
        } finally {
            if (TypeUtils.implementsType(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        this.descriptor.setWidth(newWidth & '\uffff');
        this.descriptor.setHeight(newHeight & '\uffff');
    }

    @Override
    public void setRegion(Rectangle region) {
        this.verifyNotDisposed();
        // Requires a non-empty region with non-negative origin and size, wholly inside the current
        // screen bounds.
        if (!region.isEmpty() && region.getX() >= 0 && region.getY() >= 0 && region.getWidth() >= 0 && region.getHeight() >= 0) {
            if (!this.getBounds().contains(region.copy())) {
                throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
            } else {
                int index = 0;
                Iterator iterator = this.blocks.iterator();

                try {
                    while(iterator.hasNext()) {
                        GifBlock b = (GifBlock)iterator.next();
                        GifFrame frame = TypeUtils.asType(b, GifFrame.class);
                        if (frame != null) {
                            try {
                                frame.setRegion(region.copy());
                                // index counts frames already cropped, so it equals the zero-based
                                // position, among frames only, of the frame named in the error
                                // message.
                                ++index;
                            } catch (RuntimeException e) {
                                throw new ImageProcessingException(Strings.concat(new String[]{"Can't crop image. Frame index: ", IntegerFormatter.format(index)}), e);
                            }
                        }
                    }
                } finally {
                    if (TypeUtils.implementsType(iterator, IDisposable.class)) {
                        ((IDisposable)iterator).dispose();
                    }

                }

                // The screen shrinks to the region size; frames that were cropped before a failure
                // stay cropped, since nothing is rolled back.
                this.descriptor.setWidth(region.getWidth() & '\uffff');
                this.descriptor.setHeight(region.getHeight() & '\uffff');
            }
        } else {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }
    }

    /**
     * Turns every palette entry gray with the BT.709 luma weights and keeps each entry's alpha;
     * pixel indices are untouched, so frames change through their palette alone. Example: opaque
     * red 0xFFFF0000 gives 0.2126*255 = 54.2, about 54, so the entry becomes 0xFF363636.
     */
    @Override
    public void endEdit() {
        this.verifyNotDisposed();
        int index = 0;
        Iterator iterator = this.blocks.iterator();

        try {
            while(iterator.hasNext()) {
                GifBlock b = (GifBlock)iterator.next();
                GifFrame frame = TypeUtils.asType(b, GifFrame.class);
                if (frame != null) {
                    try {
                        int[] colorTable;
                        if (frame.getPalette() != null) {
                            colorTable = frame.getPalette().getArgb32Entries();
                        } else {
                            // A frame without its own palette is edited through the global
                            // palette, which every such frame then sees.
                            colorTable = this.getPalette().getArgb32Entries();
                        }

                        for(int i = 0; i < colorTable.length; ++i) {
                            int value = colorTable[i];
                            int gray = TypeUtils.roundToInt(0.2126D * (double)(value >> 16 & 255) + 0.7152D * (double)(value >> 8 & 255) + 0.0722D * (double)(value & 255)) & 255;
                            // The mask -16777216 is 0xFF000000 and keeps the original alpha byte
                            // while the three colour bytes take the gray value.
                            colorTable[i] = value & -16777216 | gray << 16 | gray << 8 | gray;
                        }

                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorPalette(colorTable));
                        } else {
                            // When several frames share the global palette it is converted once
                            // per frame; because the three weights add up to 1.0, a gray entry
                            // maps back to the same gray.
                            this.setPalette(new ColorPalette(colorTable));
                        }
                    } catch (RuntimeException e) {
                        throw new ImageProcessingException(Strings.concat(new String[]{"Can't make image grayscale. Frame index: ", IntegerFormatter.format(index)}), e);
                    }

                    ++index;
                }
            }
        } finally {
            if (TypeUtils.implementsType(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

    }

    /**
     * Turns each palette entry pure black or pure white by comparing its BT.709 luma, read
     * unsigned, with the given threshold; alpha is kept. Example with threshold 128: red's luma of
     * 54 becomes black, while white's luma of 255 becomes white.
     */
    @Override
    public void writeByte(byte blackWhiteThreshold) {
        this.verifyNotDisposed();
        int index = 0;
        int threshold = blackWhiteThreshold & 255;
        Iterator iterator = this.blocks.iterator();

        try {
            while(iterator.hasNext()) {
                GifBlock b = (GifBlock)iterator.next();
                GifFrame frame = TypeUtils.asType(b, GifFrame.class);
                if (frame != null) {
                    try {
                        int[] colorTable;
                        if (frame.getPalette() != null) {
                            colorTable = frame.getPalette().getArgb32Entries();
                        } else {
                            colorTable = this.getPalette().getArgb32Entries();
                        }

                        for(int i = 0; i < colorTable.length; ++i) {
                            int value = colorTable[i];
                            int v = TypeUtils.roundToInt(0.2126D * (double)(value >> 16 & 255) + 0.7152D * (double)(value >> 8 & 255) + 0.0722D * (double)(value & 255));
                            // The test is strictly greater, so an entry whose luma equals the
                            // threshold becomes black.
                            int gray = (v & 255) > threshold ? 255 : 0;
                            colorTable[i] = value & -16777216 | gray << 16 | gray << 8 | gray;
                        }

                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorPalette(colorTable));
                        } else {
                            this.setPalette(new ColorPalette(colorTable));
                        }
                    } catch (RuntimeException e) {
                        throw new ImageProcessingException(Strings.concat(new String[]{"Can't make image grayscale. Frame index: ", IntegerFormatter.format(index)}), e);
                    }

                    ++index;
                }
            }
        } finally {
            if (TypeUtils.implementsType(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

    }

    /**
     * Works like writeByte, but each palette gets its own threshold from
     * ColorAdjustments.computeThreshold on its current entries, so two palettes can split black
     * and white at different levels.
     */
    @Override
    public void beginEdit() {
        this.verifyNotDisposed();
        int index = 0;
        Iterator iterator = this.blocks.iterator();

        try {
            while(iterator.hasNext()) {
                GifBlock b = (GifBlock)iterator.next();
                GifFrame frame = TypeUtils.asType(b, GifFrame.class);
                if (frame != null) {
                    try {
                        int[] colorTable;
                        if (frame.getPalette() != null) {
                            colorTable = frame.getPalette().getArgb32Entries();
                        } else {
                            colorTable = this.getPalette().getArgb32Entries();
                        }

                        int blackWhiteThreshold = ColorAdjustments.computeThreshold(colorTable) & 255;

                        for(int i = 0; i < colorTable.length; ++i) {
                            int value = colorTable[i];
                            int alpha = value >> 24 & 255;
                            int gray = TypeUtils.roundToInt(0.2126D * (double)(value >> 16 & 255) + 0.7152D * (double)(value >> 8 & 255) + 0.0722D * (double)(value & 255));
                            gray = (gray & 255) > blackWhiteThreshold ? 255 : 0;
                            // Alpha is extracted and put back explicitly here; the result matches
                            // the mask used in the other two methods.
                            colorTable[i] = alpha << 24 | gray << 16 | gray << 8 | gray;
                        }

                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorPalette(colorTable));
                        } else {
                            this.setPalette(new ColorPalette(colorTable));
                        }
                    } catch (RuntimeException e) {
                        throw new ImageProcessingException(Strings.concat(new String[]{"Can't make image grayscale. Frame index: ", IntegerFormatter.format(index)}), e);
                    }

                    ++index;
                }
            }
        } finally {
            if (TypeUtils.implementsType(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

    }

    /**
     * Adjusts brightness of each local palette and of the global palette, passing options straight
     * to ColorAdjustments.adjustBrightness.
     */
    @Override
    public void setOptions(int options) {
        this.verifyNotDisposed();
        int index = 0;
        boolean isPaletteChanged = false;
        Iterator iterator = this.blocks.iterator();

        try {
            while(iterator.hasNext()) {
                GifBlock b = (GifBlock)iterator.next();
                GifFrame frame = TypeUtils.asType(b, GifFrame.class);
                if (frame != null) {
                    try {
                        int[] colorTable;
                        if (frame.getPalette() != null) {
                            // adjustBrightness changes this array in place, and the palette is
                            // then rebuilt from it.
                            colorTable = frame.getPalette().getArgb32Entries();
                        } else {
                            colorTable = this.getPalette().getArgb32Entries();
                        }

                        ColorAdjustments.adjustBrightness(colorTable, options);
                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorPalette(colorTable));
                        } else if (!isPaletteChanged) {
                            this.setPalette(new ColorPalette(colorTable));
                            isPaletteChanged = true;
                        }
                    } catch (RuntimeException e) {
                        throw new ImageProcessingException(Strings.concat(new String[]{"Can't change brightness. Frame index: ", IntegerFormatter.format(index)}), e);
                    }

                    ++index;
                }
            }
        } finally {
            if (TypeUtils.implementsType(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

    }

    /**
     * Changes contrast through the palettes and rewrites pixels to match. For each frame the
     * pixels are read first, then the palette is adjusted, and each pixel is mapped to the entry
     * at the same index in the new palette.
     */
    @Override
    public void setScale(float scale) {
        this.verifyNotDisposed();
        int index = 0;
        boolean isPaletteChanged = false;
        Iterator iterator = this.blocks.iterator();

        try {
            while(iterator.hasNext()) {
                GifBlock b = (GifBlock)iterator.next();
                GifFrame frame = TypeUtils.asType(b, GifFrame.class);
                if (frame != null) {
                    try {
                        Rectangle allRect = new Rectangle(0, 0, this.getWidth(), this.getHeight());
                        // Pixels are loaded before any palette is replaced, so they still hold the
                        // old colours that remapPixels matches against the old palette. The
                        // rectangle is the full logical screen, not the frame's own size.
                        int[] pixels = frame.loadArgb32Pixels(allRect.copy());
                        ColorPalette2 currentPalette;
                        if (frame.getPalette() != null) {
                            currentPalette = frame.getPalette();
                        } else {
                            currentPalette = this.getPalette();
                        }

                        int[] colorTable = currentPalette.getArgb32Entries();
                        ColorAdjustments.adjustContrast(colorTable, scale);
                        ColorPalette newPalette = new ColorPalette(colorTable);
                        if (frame.getPalette() != null) {
                            frame.setPalette(newPalette);
                            int[] changedPixels = this.remapPixels(currentPalette, newPalette, pixels);
                            frame.saveArgb32Pixels(allRect.copy(), changedPixels);
                        } else if (!isPaletteChanged) {
                            this.setPalette(newPalette);
                            int[] changedPixels = this.remapPixels(currentPalette, newPalette, pixels);
                            frame.saveArgb32Pixels(allRect.copy(), changedPixels);
                            isPaletteChanged = true;
                        }
                    } catch (RuntimeException e) {
                        throw new ImageProcessingException(Strings.concat(new String[]{"Can't change contrast. Frame index: ", IntegerFormatter.format(index)}), e);
                    }

                    ++index;
                }
            }
        } finally {
            if (TypeUtils.implementsType(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

    }

    /**
     * Same flow as setScale, with ColorAdjustments.adjustGamma given one value per channel.
     */
    @Override
    public void setColorTransform(float red, float green, float blue) {
        this.verifyNotDisposed();
        int index = 0;
        boolean isPaletteChanged = false;
        Iterator iterator = this.blocks.iterator();

        try {
            while(iterator.hasNext()) {
                GifBlock b = (GifBlock)iterator.next();
                GifFrame frame = TypeUtils.asType(b, GifFrame.class);
                if (frame != null) {
                    try {
                        Rectangle allRect = new Rectangle(0, 0, this.getWidth(), this.getHeight());
                        int[] pixels = frame.loadArgb32Pixels(allRect.copy());
                        ColorPalette2 currentPalette;
                        if (frame.getPalette() != null) {
                            currentPalette = frame.getPalette();
                        } else {
                            currentPalette = this.getPalette();
                        }

                        int[] colorTable = currentPalette.getArgb32Entries();
                        ColorAdjustments.adjustGamma(colorTable, red, green, blue);
                        ColorPalette newPalette = new ColorPalette(colorTable);
                        if (frame.getPalette() != null) {
                            frame.setPalette(newPalette);
                            int[] changedPixels = this.remapPixels(currentPalette, newPalette, pixels);
                            frame.saveArgb32Pixels(allRect.copy(), changedPixels);
                        } else if (!isPaletteChanged) {
                            this.setPalette(newPalette);
                            int[] changedPixels = this.remapPixels(currentPalette, newPalette, pixels);
                            frame.saveArgb32Pixels(allRect.copy(), changedPixels);
                            isPaletteChanged = true;
                        }
                    } catch (RuntimeException e) {
                        throw new ImageProcessingException(Strings.concat(new String[]{"Can't change gamma. Frame index: ", IntegerFormatter.format(index)}), e);
                    }

                    ++index;
                }
            }
        } finally {
            if (TypeUtils.implementsType(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

    }

    @Override
    public void setOpacity(float opacity) {
        // Sends the same value to all three gamma channels of setColorTransform.
        this.setColorTransform(opacity, opacity, opacity);
    }

    @Override
    protected void saveData(Stream stream) {
        this.verifyNotDisposed();
        // The base stream is wrapped so that the writes below and the final truncation go through
        // one object, which is disposed even when a write fails.
        StreamContainer blockStream = new StreamContainer(stream);

        try {
            this.descriptor.write(blockStream);
            // The global palette follows the screen descriptor directly and is skipped entirely
            // when the image has none.
            if (super.getPalette() != null) {
                ColorTableWriter.write(blockStream, super.getPalette());
            }

            Iterator iterator = this.blocks.iterator();

            try {
                while(iterator.hasNext()) {
                    GifBlock b = (GifBlock)iterator.next();
                    b.save(blockStream.getStream());
                }
            } finally {
                if (TypeUtils.implementsType(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }

            }

            if (this.writeTrailer) {
                // GIF trailer byte ';'
                blockStream.writeByte((byte)59);
            }

            // Cutting the stream at the current position drops any bytes left from longer earlier
            // content.
            blockStream.setLength(blockStream.getPosition());
        } finally {
            blockStream.dispose();
        }

    }

    /**
     * Writes go to the active frame only, using the given region as is; with no active frame the
     * write fails.
     */
    @Override
    protected void writePixels(Rectangle region, int[] pixelData) {
        if (this.activeFrame == null) {
            throw new InvalidOperationException2("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        } else {
            this.activeFrame.saveArgb32Pixels(region.copy(), pixelData);
        }
    }

    @Override
    protected void onPaletteChanging(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        if (newPalette != null) {
            int count = newPalette.getEntriesCount();
            // Allows only 2, 4, 8, 16, 32, 64, 128 or 256 entries; null is accepted and means no
            // global table.
            if (count != 2 && count != 4 && count != 8 && count != 16 && count != 32 && count != 64 && count != 128 && count != 256) {
                throw new InvalidOperationException2("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // Keeps the descriptor's global table flag and size in step with whatever palette was just
        // set, including null.
        this.descriptor.setGlobalPalettePresent(newPalette != null);
        if (newPalette != null) {
            this.descriptor.setGlobalColorTableSize(newPalette.getEntriesCount());
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Disposes each block that implements IDisposable, then drops all blocks and the active frame
     * before the base class releases its own resources.
     */
    @Override
    protected void releaseManagedResources() {
        Iterator iterator = this.blocks.iterator();

        try {
            while(iterator.hasNext()) {
                GifBlock b = (GifBlock)iterator.next();
                IDisposable disposable = TypeUtils.asType(b, IDisposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            if (TypeUtils.implementsType(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        this.blocks.clear();
        this.activeFrame = null;
        super.releaseManagedResources();
    }

    /**
     * Maps pixels from one palette to another by index: each ARGB value is matched to the nearest
     * entry of oldPalette, then replaced with newPalette's entry at that index. newPalette must
     * have at least as many entries as the highest index matched; in this class it is built from
     * the old entries, so the sizes agree.
     */
    private int[] remapPixels(ColorPalette2 oldPalette, ColorPalette2 newPalette, int[] sourceArgb) {
        int index = -1;
        byte[] indices = new byte[sourceArgb.length];
        int[] newArgb = new int[sourceArgb.length];
        PaletteColorMatcher matcher = new PaletteColorMatcher(oldPalette);

        for(int value : sourceArgb) {
            ++index;
            // The nearest index is stored as a byte and read back with & 255, so indices above 127
            // survive; 200 is stored as -56 and read back as 200.
            indices[index] = (byte)matcher.getNearestIndex(value);
        }

        int[] newEntries = newPalette.getArgb32Entries();

        for(int i = 0; i < sourceArgb.length; ++i) {
            newArgb[i] = newEntries[indices[i] & 255];
        }

        return newArgb;
    }

    public ScreenDescriptor getDescriptor() {
        return this.descriptor;
    }
}
