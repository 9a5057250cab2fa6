package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PaletteIndexer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PaletteFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.StreamBasedImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ImageSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ImageException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessingException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions.CommentBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions.GraphicControlExtension;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions.PlainTextExtension;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.PixelMath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

import java.util.Iterator;

/**
 Represents a single image or a stack of animation frames in GIF format.
 */
public final class GifImage2 extends RasterImage2 {

    private final ObjectList<SegmentBlock> blocks = new ObjectList<SegmentBlock>();
    private final SegmentTable screenDescriptor;
    private CommentBlock activeFrame = null;
    private boolean trailer;

    /**
     Create GifImage2 instance with specified first frame.

     @param firstFrame The first frame of the image.

     @param palette The color palette of the GIF image.
     */
    public GifImage2(CommentBlock firstFrame, ColorMapData palette) {
        this(firstFrame, palette, false, (byte) 0, (byte) 0, (byte) 0, true);
    }

    /**
     Create GifImage2 instance with specified first frame and no explicit palette.

     @param firstFrame The first frame of the image.
     */
    public GifImage2(CommentBlock firstFrame) {
        this(firstFrame, null);
    }

    /**
     Create GifImage2 instance with specified first frame.

     @param firstFrame The first frame of the image. It must not belong to another image.

     @param palette The color palette of the GIF image. If null and the frame has no palette of its own,
     the default palette is used.

     @param globalPaletteSorted Indicates whether global color palette is sorted.

     @param colorResolution The color resolution.

     @param backgroundColorIndex Global background color index.

     @param pixelAspectRatio Pixel aspect ratio.

     @param trailer Indicates whether the image should be closed with trailer byte (0x3B in HEX).
     */
    public GifImage2(CommentBlock firstFrame, ColorMapData palette, boolean globalPaletteSorted, byte colorResolution, byte backgroundColorIndex, byte pixelAspectRatio, boolean trailer) {
        if (firstFrame == null) {
            throw new ArgumentNullException("firstFrame");
        }
        if (firstFrame.getParent() != null) {
            throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
        }
        SegmentTable screenDescriptor = null;
        ColorMapData localPlt = firstFrame.getPalette();
        if (palette != null) {
            int paletteSize = palette.getCount();
            byte screenFlags = SegmentTable.computeScreenFlags(paletteSize, true, globalPaletteSorted, colorResolution);
            // Width and height come from the first frame and are narrowed to 16-bit values,
            // because the screen descriptor stores them as shorts. Public getters read them back
            // through 0xFFFF as unsigned.
            screenDescriptor = new SegmentTable(TypeUtils.toShort(Integer.valueOf(firstFrame.getWidth()), 9), TypeUtils.toShort(Integer.valueOf(firstFrame.getHeight()), 9), screenFlags, backgroundColorIndex, pixelAspectRatio);
            // SegmentTable stores the palette size in a rounded form. A count it cannot hold
            // exactly, such as 3 or 300, comes back different and is rejected here. A count of 0
            // is allowed through.
            if (screenDescriptor.getPaletteSize() != paletteSize && paletteSize > 0) {
                throw new ImageException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }
        } else if (localPlt == null) {
            palette = PaletteFactory.createDefaultPalette();
            int paletteSize = palette.getCount();
            byte screenFlags = SegmentTable.computeScreenFlags(paletteSize, true, false, (byte) 0);
            screenDescriptor = new SegmentTable(TypeUtils.toShort(Integer.valueOf(firstFrame.getWidth()), 9), TypeUtils.toShort(Integer.valueOf(firstFrame.getHeight()), 9), screenFlags, backgroundColorIndex, pixelAspectRatio);
            if (screenDescriptor.getPaletteSize() != paletteSize && paletteSize > 0) {
                throw new ImageException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }
        } else {
            byte screenFlags = SegmentTable.computeScreenFlags(0, false, false, (byte) 0);
            screenDescriptor = new SegmentTable(TypeUtils.toShort(Integer.valueOf(firstFrame.getWidth()), 9), TypeUtils.toShort(Integer.valueOf(firstFrame.getHeight()), 9), screenFlags, backgroundColorIndex, pixelAspectRatio);
        }

        // The frame becomes the active frame and gets this image as parent only after every check
        // has passed. A rejected palette therefore leaves the frame free to go to another image.
        this.screenDescriptor = screenDescriptor;
        this.blocks.addItem(firstFrame);
        firstFrame.setParent(this);
        this.activeFrame = firstFrame;
        this.trailer = trailer;

        // setPalette goes through onPaletteChanging, which accepts only sizes that are powers of 2
        // from 2 to 256, and a null palette passes. onPaletteChanged then copies the palette's
        // presence and size into the screen descriptor.
        setPalette(palette);
        setSurface(new FramePixelSource(this));
    }

    /**
     Initializes a new instance of the GifImage2 class with specified blocks, palette,
     trailer byte flag and active frame.

     @param screenDescriptor The logical screen descriptor of the image.

     @param blocks The blocks stored in the image. Blocks that are raster images get this image as parent.

     @param palette Color palette of the image.

     @param trailer Indicates whether the image should be closed with trailer byte (0x3B in HEX).

     @param activeFrame The active frame. Could be null in case where there no active frame exists.
     */
    public GifImage2(SegmentTable screenDescriptor, SegmentBlock[] blocks, ColorMapData palette, boolean trailer, CommentBlock activeFrame) {
        super(palette);

        this.screenDescriptor = screenDescriptor;
        SegmentBlock[] tempVar = blocks;
        // Every raster block is claimed as a child of this image before it is stored. Unlike
        // addBlock, this does not check whether a block already has another parent.
        for (SegmentBlock b : tempVar) {
            RasterImage3 rstImg = TypeUtils.as(b, RasterImage3.class);
            if (rstImg != null)
                rstImg.setParent(this);
        }

        this.blocks.addRange(ArrayHelper2.toList(blocks));
        this.trailer = trailer;
        this.activeFrame = activeFrame;
        setSurface(new FramePixelSource(this));
    }

    public boolean getTrailer() {
        return trailer;
    }

    public void setTrailer(boolean value) {
        trailer = value;
    }

    /** True if the image has global color palette */
    public boolean hasGlobalPalette() {
        return this.screenDescriptor.hasGlobalPalette();
    }

    /** True if the image has global color palette */
    public void setGlobalPalette(boolean value) {
        this.screenDescriptor.setGlobalPalette(value);
    }

    /** Pixel aspect ratio. */
    public byte getAspectRatio() {
        return this.screenDescriptor.getAspectRatio();
    }

    /** Pixel aspect ratio. */
    public void setAspectRatio(byte value) {
        this.screenDescriptor.setAspectRatio(value);
    }

    @Override
    public int getWidth() {
        return 0xFFFF & this.screenDescriptor.getWidth();
    }

    @Override
    public int getHeight() {
        return 0xFFFF & this.screenDescriptor.getHeight();
    }

    @Override
    public int getBitsPerPixel() {
        int value = 0;
        if (this.activeFrame != null)
            value = this.activeFrame.getBitsPerPixel();

        return value;
    }

    /**
     Gets the blocks of the current GIF image. Note that one frame can be represented by
     several adjacent blocks.

     @return A new array of a blocks which constitute the current GIF image with all animation frames.
     */
    public SegmentBlock[] getBlocks() {
        return this.blocks.toArray(new SegmentBlock[0]);
    }

    /**
     Gets the currently active frame.

     @return Active frame or <strong>null</strong>  if there is no active frame.
     */
    public CommentBlock getActiveFrame() {
        return activeFrame;
    }

    /**
     Sets the currently active frame.

     @param value Frame to be considered as active.
     */
    public void setActiveFrame(CommentBlock value) {
        // Only a frame already parented to this image can become active. Null clears the active
        // frame.
        if (value != null && (value.getParent() == null || value.getParent() != this)) {
            throw new ImageException("The frame does not belong to the current GIF image.");
        }

        activeFrame = value;
    }

    /** Gets the palette color at the background index, or 0 if there is none. */
    @Override
    public int getBackgroundColor() {
        int bgColor = 0;
        // The background index is an unsigned byte. An index at or past the palette size yields 0
        // instead of reading out of range.
        if (getPalette() != null && (0xFF & this.screenDescriptor.getBackgroundIndex()) < this.getPalette().getCount())
            bgColor = getPalette().getColor(0xFF & this.screenDescriptor.getBackgroundIndex());
        return bgColor;
    }

    /** Sets the background index to the palette index of the given color. */
    @Override
    public void setBackgroundColor(int value) {
        if (getPalette() != null) {
            // The color index is truncated to a byte. The result depends on what getColorIndex
            // returns for a color that is not in the palette.
            this.screenDescriptor.setBackgroundIndex((byte) getPalette().getColorIndex(value));
        }
    }

    /** The background color index. */
    public byte getBackgroundIndex() {
        return this.screenDescriptor.getBackgroundIndex();
    }

    /** The background color index. */
    public void setBackgroundIndex(byte value) {
        this.screenDescriptor.setBackgroundIndex(value);
    }

    /** The color resolution. */
    public byte getColorResolution() {
        return this.screenDescriptor.getColorResolution();
    }

    /** The color resolution. */
    public void setColorResolution(byte value) {
        this.screenDescriptor.setColorResolution(value);
    }

    /** Returns false as soon as one stream-based block is not dirty, otherwise true. */
    @Override
    public final boolean isDirty() {
        // A copy of the blocks is iterated, so the list can change during the loop without
        // disturbing it. An image with no stream-based blocks counts as dirty.
        SegmentBlock blocks[] = getBlocks();
        boolean isDirty = true;
        for (int i = 0; i < blocks.length; ++i) {
            if (TypeUtils.isInstance(blocks[i], StreamBasedImage.class)) {
                isDirty = TypeUtils.as(blocks[i], StreamBasedImage.class).isDirty();
                if (!isDirty) {
                    break;
                }
            }
        }
        return isDirty;
    }

    /** Indicates whether the image contains premultiplied (associated) alpha channel. */
    @Override
    public boolean isPremultiplied() {
        // This dereferences the active frame with no null check. After clearBlocks, removeBlock of
        // the active frame, or disposal, it throws a NullPointerException.
        return activeFrame.isPremultiplied();
    }

    /** Indicates whether the image contains premultiplied (associated) alpha channel. */
    @Override
    public void setPremultiplied(boolean value) {
        activeFrame.setPremultiplied(value);
    }

    @Override
    public int getActiveFrameIndex() {
        return activeFrame.getActiveFrameIndex();
    }

    /** True when the background color is not 0. */
    @Override
    public boolean hasAlphaChannel() {
        // A palette entry of 0 at the background index, or no usable index at all, reports no
        // alpha channel.
        return this.getBackgroundColor() != 0;
    }

    /**
     Changes size and palette of every frame.

     @param newWidth A new desired width for the current image.
     @param newHeight A new desired height for the current image.
     @param newPalette A new palette for current image.
     */
    @Override
    public void resizeWithOptions(int newWidth, int newHeight, ColorMapData newPalette) {
        SegmentBlock[] blocks = getBlocks();
        for (int i = 0; i < blocks.length; ++i) {
            CommentBlock frame = TypeUtils.as(blocks[i], CommentBlock.class);
            if (frame != null) {
                frame.resizeWithOptions(newWidth, newHeight, newPalette);
            }
        }
    }

    /** Flushes every stream-based block. */
    @Override
    public final void flush() {
        SegmentBlock[] blocks = getBlocks();
        for (int i = 0; i < blocks.length; ++i) {
            if (TypeUtils.isInstance(blocks[i], StreamBasedImage.class)) {
                TypeUtils.as(blocks[i], StreamBasedImage.class).flush();
            }
        }
    }


    /**
     Applies setQuality with the given value to every frame, then takes the screen size
     from the active frame.

     @param index The value passed to each frame.
     */
    public void selectFrame(int index) {
        checkNotDisposed();
        Iterator<SegmentBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                SegmentBlock block = iterator.next();
                if (TypeUtils.isInstance(block, CommentBlock.class)) {
                    TypeUtils.as(block, CommentBlock.class).setQuality(index);
                }
            }
        }
        finally {
            // Iterators from ObjectList may hold resources, so any Disposable iterator is released
            // even when a frame throws.
            if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The screen size follows the active frame after the loop, so setQuality must have updated
        // each frame's dimensions first.
        this.screenDescriptor.setWidth(0xFFFF & activeFrame.getWidth());
        this.screenDescriptor.setHeight(0xFFFF & activeFrame.getHeight());
    }

    /**
     Removes graphic control extensions that follow another graphic control extension
     up to the next frame or plain text extension.
     */
    public void compactFrames() {
        checkNotDisposed();
        BitmapMask blocksToDelete = new BitmapMask();
        for (int i = 0, blocksToDeleteCount = blocks.size(); i < blocksToDeleteCount; i++) {
            if (TypeUtils.isInstance(blocks.get_Item(i), GraphicControlExtension.class)) {
                BitmapMask tempRange = new BitmapMask();
                int j;
                for (j = i + 1; j < blocksToDeleteCount; ++j) {
                    SegmentBlock block = blocks.get_Item(j);
                    if (TypeUtils.isInstance(block, GraphicControlExtension.class)) {
                        tempRange.add(j);
                    }
                    else if (TypeUtils.isInstance(block, CommentBlock.class) || TypeUtils.isInstance(block, PlainTextExtension.class)) {
                        // Only the later control extensions found before the next frame or plain
                        // text block are queued. The extension at index i is kept because it
                        // governs that next block.
                        blocksToDelete.addRange(tempRange.getFirstIndex(), 0, tempRange.getCount());
                        // Scanning resumes after the frame or text block just reached, so its own
                        // control extension starts a new group.
                        i = j;
                        break;
                    }
                }
                // A control extension with no later frame or text block leaves its trailing
                // extensions in place, and nothing after it can start a new group.
                if (j == blocksToDeleteCount) {
                    // reached end of loop
                    break;

                }
            }
        }

        // go from end of array to start to avoid shift
        for (int i = blocksToDelete.getCount() - 1; i >= 0; --i) {
            int blockIndex = blocksToDelete.get(i);
            RasterImage3 rstImg = TypeUtils.as(blocks.get_Item(blockIndex), RasterImage3.class);
            // A removed raster block loses its parent link, so it can be inserted into another
            // image later.
            if (rstImg != null)
                rstImg.setParent(null);
            blocks.removeAt(blockIndex);
        }
    }

    /**
     Deletes all blocks from the current GIF image and clears the active frame.
     */
    public void clearBlocks() {
        checkNotDisposed();
        blocks.clear();
        activeFrame = null;
    }

    /**
     Inserts block into current image.

     @param index Zero-indexed index of a block before which to insert.
     @param block A block to be inserted.
     */
    public void insertBlock(int index, SegmentBlock block) {
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }

        RasterImage3 rstImg = TypeUtils.as(block, RasterImage3.class);
        // A raster block already owned by another image is refused. One already owned by this
        // image may be inserted again, which leaves it in the list twice.
        if (rstImg != null && rstImg.getParent() != null && rstImg.getParent() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        blocks.insertItem(index, block);
        if (rstImg != null)
            rstImg.setParent(this);
    }

    /**
     Adds block to the current image.

     @param block A block to be added.
     */
    public void addBlock(SegmentBlock block) {
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }

        RasterImage3 rstImg = TypeUtils.as(block, RasterImage3.class);
        if (rstImg != null && rstImg.getParent() != null && rstImg.getParent() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
        }

        blocks.addItem(block);
        if (rstImg != null)
            rstImg.setParent(this);
    }

    /**
     Removes block from the current image.

     @param block A block to be removed.
     */
    public void removeBlock(SegmentBlock block) {
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }

        RasterImage3 rstImg = TypeUtils.as(block, RasterImage3.class);
        // For raster blocks, ownership is checked before removal. Non-raster blocks are removed
        // with no check, and removing one that is absent is passed on to removeItem.
        if (rstImg != null && rstImg.getParent() != this) {
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
        }

        blocks.removeItem(block);
        if (rstImg != null)
            rstImg.setParent(null);
        // Removing the active frame leaves no active frame. Pixel access then fails until another
        // frame is selected.
        if (activeFrame == block) {
            activeFrame = null;
        }
    }

    /**
     Applies setQuality to the active frame, then takes the screen size from it.

     @param value The value passed to the active frame.
     */
    @Override
    public void setQuality(int value) {
        checkNotDisposed();
        activeFrame.setQuality(value);
        // The size is narrowed to a short the same way as in the constructor, while other methods
        // use & 0xFFFF. Both keep the low 16 bits.
        this.screenDescriptor.setWidth(TypeUtils.toShort(Integer.valueOf(activeFrame.getWidth()), 9));
        this.screenDescriptor.setHeight(TypeUtils.toShort(Integer.valueOf(activeFrame.getHeight()), 9));
    }

    /**
     Applies the new size to every frame and stores it as the screen size.

     @param newWidth The new width, at least 1.
     @param newHeight The new height, at least 1.
     @param units Passed on to each frame.
     */
    @Override
    public void setResolution(int newWidth, int newHeight, int units) {
        checkNotDisposed();
        if (newWidth <= 0) {
            throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");
        }

        if (newHeight <= 0) {
            throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");
        }

        Iterator<SegmentBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                CommentBlock frame = TypeUtils.as(iterator.next(), CommentBlock.class);
                if (frame != null) {
                    frame.setResolution(newWidth, newHeight, units);
                }
            }
        }
        finally {
            if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.screenDescriptor.setWidth(newWidth & 0xFFFF);
        this.screenDescriptor.setHeight(newHeight & 0xFFFF);
    }

    /**
     Scales all frames stored in the current GIF image to the specified size.

     @param newWidth A new desired width for the current image.
     @param newHeight A new desired height for the current image.
     @param resizeType A type of resize algorithm that will be used to provide scaled image.
     */
    public void scale(int newWidth, int newHeight, int resizeType) {
        checkNotDisposed();
        // Scale factors are taken from the current screen size, so each frame keeps its proportion
        // and position relative to the screen. A screen size of 0 gives an infinite or NaN factor.
        double unitWidth = (double) newWidth/ (double) getWidth();
        double unitHeight = (double) newHeight/ (double) getHeight();
        Iterator<SegmentBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                CommentBlock frame = TypeUtils.as(iterator.next(), CommentBlock.class);
                if (frame != null) {
                    // Adding 0.5 before rounding biases each result up. For example, with a factor
                    // of 0.5 and a frame width of 101, 50.5 plus 0.5 rounds to 51.
                    frame.setResolution(TypeUtils.round(unitWidth * frame.getWidth() + 0.5), TypeUtils.round(unitHeight * frame.getHeight() + 0.5), resizeType);
                }
            }
        }
        finally {
            if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.screenDescriptor.setWidth(newWidth & 0xFFFF);
        this.screenDescriptor.setHeight(newHeight & 0xFFFF);
    }

    /**
     Crops every frame to the specified rectangle and stores its size as the screen size.

     @param rectangle Rectangle inside the image bounds.
     */
    @Override
    public void fillRegion(Rectangle2 rectangle) {
        checkNotDisposed();
        // A rectangle that is empty or has a negative origin or size is rejected before the bounds
        // check.
        if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }

        if (!this.getBounds().contains(rectangle.toRectangle())) {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        }

        int frameIndex = 0;
        Iterator<SegmentBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                CommentBlock frame = TypeUtils.as(iterator.next(), CommentBlock.class);
                if (frame != null) {
                    try {
                        frame.crop(rectangle.toRectangle());
                        // The frame index counts only frames cropped successfully, so it names the
                        // frame that failed.
                        frameIndex++;
                    }
                    catch (RuntimeException ex) {
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't crop image. Frame index: ", GroupCodeFactory.toText(frameIndex)}), ex);
                    }
                }
            }
        }
        finally {
            if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.screenDescriptor.setWidth(rectangle.getWidth() & 0xFFFF);
        this.screenDescriptor.setHeight(rectangle.getHeight() & 0xFFFF);
    }

    /**
     Converts the palettes of all frames to grayscale.
     */
    @Override
    public void flip() {
        checkNotDisposed();
        int frameIndex = 0;
        Iterator<SegmentBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                CommentBlock frame = TypeUtils.as(iterator.next(), CommentBlock.class);
                if (frame != null) {
                    try {
                        int[] palette = null;
                        if (frame.getPalette() != null) {
                            palette = frame.getPalette().getColors();
                        }
                        else {
                            palette = getPalette().getColors();
                        }

                        for (int j = 0; j < palette.length; ++j) {
                            // convert color to grayscale using 21% contribution for red, 72% - green, 7% - blue
                            int value = palette[j];
                            // Rec. 709 luma weights are used. For example, pure red, 0xFFFF0000,
                            // gives 0.2126 * 255, which rounds to 54.
                            int grayscale = TypeUtils.round(0.2126 * ((value >> 16) & 0xFF) + 0.7152 * ((value >> 8) & 0xFF) + 0.0722 * (value & 0xFF)) & 0xFF;
                            // Alpha is kept, and the gray value is written to all three color
                            // channels.
                            palette[j] = (value & 0xFF000000 | (grayscale << 16) | (grayscale << 8) | grayscale);
                        }

                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorPalette2(palette));
                        }
                        else {
                            setPalette(new ColorPalette2(palette));
                        }
                    }
                    catch (RuntimeException ex) {
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't make image grayscale. Frame index: ", GroupCodeFactory.toText(frameIndex)}), ex);
                    }
                    frameIndex++;
                }
            }
        }
        finally {
            if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     Converts to monochrome using threshold value to determine what
     colors become black or white.

     @param threshold The threshold, [0, 255].
     */
    @Override
    public void fill(byte threshold) {
        checkNotDisposed();
        int frameIndex = 0;
        // The threshold is read as an unsigned byte, so a byte of -1 means 255 and every color
        // becomes black.
        int th = 0xFF & threshold;
        Iterator<SegmentBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                CommentBlock frame = TypeUtils.as(iterator.next(), CommentBlock.class);
                if (frame != null) {
                    try {
                        int[] palette = null;
                        if (frame.getPalette() != null) {
                            palette = frame.getPalette().getColors();
                        }
                        else {
                            palette = getPalette().getColors();
                        }
                        for (int j = 0; j < palette.length; ++j) {
                            // convert color to grayscale using 21% contribution for red, 72% - green, 7% - blue
                            int value = palette[j];
                            int grayscale = TypeUtils.round(0.2126 * ((value >> 16) & 0xFF) + 0.7152 * ((value >> 8) & 0xFF) + 0.0722 * (value & 0xFF)) & 0xFF;
                            int newValue = 0;
                            if (grayscale > th) {
                                // 0xFFFFFFFF shifted left and ORed sets every color bit, which
                                // yields white. Alpha is taken again from the original value by
                                // the mask in the next statement.
                                newValue = 0xFFFFFFFF;
                            }
                            else {
                                newValue = 0;
                            }
                            palette[j] = (value & 0xFF000000 | (newValue << 16) | (newValue << 8) | newValue);
                        }
                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorPalette2(palette));
                        }
                        else {
                            setPalette(new ColorPalette2(palette));
                        }
                    }
                    catch (RuntimeException ex) {
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't make image grayscale. Frame index: ", GroupCodeFactory.toText(frameIndex)}), ex);
                    }
                    frameIndex++;
                }
            }
        }
        finally {
            if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     Converts to monochrome using automatic threshold value to determine what
     colors become black or white.
     */
    @Override
    public void rotate() {
        checkNotDisposed();
        int frameIndex = 0;
        Iterator<SegmentBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                CommentBlock frame = TypeUtils.as(iterator.next(), CommentBlock.class);
                if (frame != null) {
                    try {
                        int[] palette = null;
                        if (frame.getPalette() != null) {
                            palette = frame.getPalette().getColors();
                        }
                        else {
                            palette = getPalette().getColors();
                        }
                        // The threshold is computed separately from each frame's palette, or from
                        // the global palette, so frames may split at different gray levels.
                        int threshold = PixelMath.computeThreshold(palette) & 0xFF;
                        for (int j = 0; j < palette.length; ++j) {
                            // convert color to grayscale using 21% contribution for red, 72% - green, 7% - blue
                            int value = palette[j];
                            int alpha = (value >> 24) & 0xFF;
                            int grayscale = TypeUtils.round(0.2126 * ((value >> 16) & 0xFF) + 0.7152 * ((value >> 8) & 0xFF) + 0.0722 * (value & 0xFF)) & 0xFF;

                            int newValue = 0;
                            if (grayscale > threshold) {
                                newValue = 0xFFFFFFFF;
                            }
                            else {
                                newValue = 0;
                            }

                            // In this method alpha is extracted first and shifted back in. The
                            // white case sets all bits, so alpha ends up 0xFF whatever it was.
                            palette[j] = ((alpha<<24) | (newValue << 16) | (newValue << 8) | newValue);
                        }
                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorPalette2(palette));
                        }
                        else {
                            setPalette(new ColorPalette2(palette));
                        }
                    }
                    catch (RuntimeException ex) {
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't make image grayscale. Frame index: ", GroupCodeFactory.toText(frameIndex)}), ex);
                    }
                    frameIndex++;
                }
            }
        }
        finally {
            if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     Adjusts the brightness of the image.

     @param brightness The value to change brightness with.
     */
    @Override
    public void adjustBrightness(int brightness) {
        checkNotDisposed();
        int frameIndex = 0;
        boolean paletteChanged = false;
        Iterator<SegmentBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                CommentBlock frame = TypeUtils.as(iterator.next(), CommentBlock.class);
                if (frame != null) {
                    try {
                        int[] palette = null;
                        if (frame.getPalette() != null) {
                            palette = frame.getPalette().getColors();
                        }
                        else {
                            palette = getPalette().getColors();
                        }
                        PixelMath.applyBrightness(palette, brightness);
                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorPalette2(palette));
                        }
                        else if (!paletteChanged){
                            setPalette(new ColorPalette2(palette));
                            paletteChanged = true;
                        }
                    }
                    catch (RuntimeException ex) {
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't change brightness. Frame index: ", GroupCodeFactory.toText(frameIndex)}), ex);
                    }
                    frameIndex++;
                }
            }
        }
        finally {
            if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     Adjusts the contrast of the image.

     @param contrast The value to change contrast with.
     */
    @Override
    public void adjustContrast(float contrast) {
        checkNotDisposed();
        int frameIndex = 0;
        boolean paletteChanged = false;
        Iterator<SegmentBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                CommentBlock frame = TypeUtils.as(iterator.next(), CommentBlock.class);
                if (frame != null) {
                    try {
                        // The region covers the whole screen, so a frame smaller than the screen
                        // relies on readPixels2 and setPixels to accept that area.
                        Rectangle2 region = new Rectangle2(0, 0, getWidth(), getHeight());
                        int[] pixels = frame.readPixels2(region.toRectangle());
                        ColorMapData srcPlt = null;
                        if (frame.getPalette() != null) {
                            srcPlt = frame.getPalette();
                        }
                        else {
                            srcPlt = getPalette();
                        }
                        int[] newPal = srcPlt.getColors();
                        PixelMath.applyContrast(newPal, contrast);
                        ColorPalette2 plt = new ColorPalette2(newPal);

                        if (frame.getPalette() != null) {
                            frame.setPalette(plt);
                            // The frame's pixels are remapped through the old and new palettes, so
                            // each pixel keeps its index into the edited palette.
                            pixels = remapPixels(srcPlt, plt, pixels);
                            frame.setPixels(region.toRectangle(), pixels);
                        }
                        else if (!paletteChanged){
                            setPalette(plt);
                            pixels = remapPixels(srcPlt, plt, pixels);
                            frame.setPixels(region.toRectangle(), pixels);
                            paletteChanged = true;
                        }
                    }
                    catch (RuntimeException ex) {
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't change contrast. Frame index: ", GroupCodeFactory.toText(frameIndex)}), ex);
                    }
                    frameIndex++;
                }
            }
        }
        finally {
            if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     Adjusts color balance of the image.

     @param redFactor The factor for red channel.
     @param greenFactor The factor for green channel.
     @param blueFactor The factor for blue channel.
     */
    @Override
    public void adjustColorBalance(float redFactor, float greenFactor, float blueFactor) {
        checkNotDisposed();
        int frameIndex = 0;
        boolean paletteChanged = false;
        Iterator<SegmentBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                CommentBlock frame = TypeUtils.as(iterator.next(), CommentBlock.class);
                if (frame != null) {
                    try {
                        Rectangle2 region = new Rectangle2(0, 0, getWidth(), getHeight());
                        int[] pixels = frame.readPixels2(region.toRectangle());
                        ColorMapData srcPlt = null;
                        if (frame.getPalette() != null) {
                            srcPlt = frame.getPalette();
                        }
                        else {
                            srcPlt = getPalette();
                        }
                        int[] newPal = srcPlt.getColors();
                        PixelMath.applyColorBalance(newPal, redFactor, greenFactor, blueFactor);
                        ColorPalette2 plt = new ColorPalette2(newPal);

                        if (frame.getPalette() != null) {
                            frame.setPalette(plt);
                            pixels = remapPixels(srcPlt, plt, pixels);
                            frame.setPixels(region.toRectangle(), pixels);
                        }
                        else if (!paletteChanged){
                            setPalette(plt);
                            pixels = remapPixels(srcPlt, plt, pixels);
                            frame.setPixels(region.toRectangle(), pixels);
                            paletteChanged = true;
                        }
                    }
                    catch (RuntimeException ex) {
                        // Gamma delegates here, so this message covers both color balance and
                        // gamma.
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't change gamma. Frame index: ", GroupCodeFactory.toText(frameIndex)}), ex);
                    }
                    frameIndex++;
                }
            }
        }
        finally {
            if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     Adjusts the gamma of the image.

     @param gamma The value to change gamma with.
     */
    @Override
    public void adjustGamma(float gamma) {
        adjustColorBalance(gamma, gamma, gamma);
    }

    /**
     Writes the content of the image to specified stream.

     @param encoded A stream to which GIF-encoded image data is to be written.
     */
    @Override
    protected void writeTo(DataStream encoded) {
        checkNotDisposed();
        ImageStream gifStream = new ImageStream(encoded);
        try {

            // write headers
            this.screenDescriptor.writeTo(gifStream);

            // write palette
            if (this.getPalette() != null) {
                SegmentReader.writePalette(gifStream, this.getPalette());
            }

            // now write blocks
            Iterator<SegmentBlock> iterator = this.blocks.iterator();
            try {
                while (iterator.hasNext()) {
                    // Blocks write to the underlying buffer directly. The ImageStream position is
                    // assumed to track those writes for the trailer and the final length.
                    iterator.next().writeTo(gifStream.getBuffer());
                }
            }
            finally {
                if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            if (trailer) {
                gifStream.writeByte((byte) 0x3B); // end of file block
            }

            // The stream is cut at the current position, so bytes left from longer earlier content
            // are dropped.
            gifStream.setLength(gifStream.getPosition());
        }
        finally {
            gifStream.dispose();
        }
    }


    /**
     Writes the pixels of the area to the active frame.

     @param area The area to write.
     @param pixels Array of pixels.
     */
    @Override
    protected void writePixels(Rectangle2 area, int[] pixels) {
        if (activeFrame == null) {
            throw new ImageException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }

        activeFrame.setPixels(area.toRectangle(), pixels);
    }

    @Override
    protected void onPaletteChanging(ColorMapData oldPalette, ColorMapData newPalette) {
        if (newPalette != null) {
            int paletteSize = newPalette.getCount();
            // GIF color tables hold only power-of-two sizes from 2 to 256. A null palette passes
            // and is handled in onPaletteChanged.
            if (paletteSize != 2 && paletteSize != 4 && paletteSize != 8 && paletteSize != 16 &&
                    paletteSize != 32 && paletteSize != 64 && paletteSize != 128 && paletteSize != 256) {
                throw new ImageException(
                        "The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(ColorMapData oldPalette, ColorMapData newPalette) {
        // The screen descriptor's global palette flag and size follow the palette on every change.
        this.screenDescriptor.setHasGlobalPalette(newPalette != null);
        if (newPalette != null) {
            this.screenDescriptor.setPaletteSize(newPalette.getCount());
        }
        super.onPaletteChanged(oldPalette, newPalette);
    }

    /** Disposes all disposable blocks, clears the blocks and the active frame. */
    @Override
    protected void onDispose() {
        Iterator<SegmentBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                Disposable disposable = TypeUtils.as(iterator.next(), Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
        finally {
            if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Blocks are disposed before the list is cleared. The active frame is dropped, so later
        // pixel calls fail with an exception.
        blocks.clear();
        activeFrame = null;
        super.onDispose();
    }

    /**
     * Maps each pixel to its index in the source palette, then replaces it with the color at the
     * same index in the destination palette. This keeps the frame's index data unchanged while its
     * colors follow the edited palette. For example, a pixel equal to source entry 5 becomes
     * destination entry 5.
     */
    private int[] remapPixels(ColorMapData srcPlt, ColorMapData dstPlt, int[] srcPixels) {
        byte[] indexes = new byte[srcPixels.length];
        int[] pixels = new int[srcPixels.length];

        int t = -1;
        PaletteIndexer indexer = new PaletteIndexer(srcPlt);
        for (int value : srcPixels) {
            // Each index is narrowed to a byte and read back with 0xFF, so palettes of up to 256
            // entries map correctly. The sign bit of indexes 128 to 255 is dropped on the way
            // back.
            indexes[++t] = (byte) indexer.indexOf(value);
        }

        int[] plt = dstPlt.getColors();
        for (t = 0; t < srcPixels.length; ++t) {
            pixels[t] = plt[0xFF & indexes[t]];
        }
        return pixels;
    }

    public SegmentTable getScreenDescriptor() {
        return screenDescriptor;
    }

    /**
     * Routes base-class pixel reads to whichever frame is active at the time of each call.
     */
    private static class FramePixelSource implements PixelSource {

        private final GifImage2 owner;

        public FramePixelSource(GifImage2 owner) {
            this.owner = owner;
        }

        @Override
        public boolean hasPixels() {
            // This and getPalette dereference the active frame with no null check, unlike
            // loadPixels.
            return owner.activeFrame.hasPixels();
        }

        @Override
        public RawDataSettings2 getPalette() {
            return owner.activeFrame.getRawDataSettings();
        }

        @Override
        public void loadPixels(Rectangle2 area, PixelProcessor pixelProcessor) {
            if (owner.activeFrame == null) {
                throw new ImageException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }

            owner.activeFrame.loadPixels(area.toRectangle(), pixelProcessor);
        }

        @Override
        public void loadPixelsWithMask(Rectangle2 area, RawDataSettings2 maskSettings, ImageSink mask) {
            owner.activeFrame.loadPixels(area.toRectangle(), maskSettings, mask);
        }
    }
}
