/*
 * Holds a GIF image as a logical screen descriptor, an ordered list of blocks and a pointer to the
 * active frame, and carries out whole-image edits by visiting each frame block in that list.
 * Blocks that are raster images are linked back to this object through their container. The
 * constructors, insert, add and remove keep that link, and insert and add refuse a block whose
 * container is another image. Pixel reads and writes go through the active frame, both in
 * writePixelsInternal and in the nested FrameSource set as the data source. Colour edits rewrite
 * palette entries, using a frame's local palette when it has one and the global palette otherwise;
 * contrast and gamma also remap that frame's pixels, and geometric edits update the screen size in
 * the descriptor.
 */
package com.belvovio.parser.internal.c.a.p.internal.l71k;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.PaletteFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PaletteMapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PixelArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.buildCircleIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.GifImageBlock;
import com.belvovio.parser.internal.c.a.p.internal.records.GraphicControlExtension;
import com.belvovio.parser.internal.c.a.p.internal.records.ParameterRecord;
import com.belvovio.parser.internal.c.a.p.internal.l71j.GifFormatException;
import com.belvovio.parser.internal.c.a.p.internal.l71p.ProcessingException;
import com.belvovio.parser.internal.c.a.p.internal.rastercache.ImageColorUtils;
import com.belvovio.parser.internal.c.a.p.internal.l74j.PixelFormat2;
import com.belvovio.parser.internal.c.a.p.internal.l74j.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.l74j.ConversionContext;
import com.belvovio.parser.internal.c.a.p.internal.l74j.PixelReader;
import com.belvovio.parser.internal.c.a.p.internal.l89k.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

import java.util.Iterator;

/**
 * Represents a Graphics Interchange Format (GIF) image.
 */
public final class DxfValueList extends RasterImage3 {
    /**
     * Holds the screen width and height, packed fields, background colour index and pixel aspect
     * ratio. The reference is final, but its values change through the setters below and after
     * each rotate, resize or crop.
     */
    private final LogicalScreenDescriptor screenDescriptor;
    /**
     * Blocks in list order, frames and extensions alike. Most whole-image edits walk it in this
     * order and act only on the GifImageBlock entries, skipping the rest.
     */
    private final GenericList<GifBlock> blocks = new GenericList<GifBlock>();
    /**
     * Frame that pixel loads and writes, transparency, bits per pixel and the single-frame
     * rotateFlip act on. It becomes null after clearBlocks, after releaseResources, or when
     * removeBlock removes this frame.
     */
    private GifImageBlock currentFrame;
    /**
     * Whether writeContent ends its output with the trailer byte.
     */
    private boolean trailer;


    /**
     * Create a new GIF image with palette specified.
     *
     * @param firstFrame The first frame.
     * @param palette    The palette.
     */
    public DxfValueList(GifImageBlock firstFrame, ColorMap palette) {
        // The given palette becomes the global colour table, unsorted, with zero bits per colour,
        // background index and aspect ratio, and with a trailer.
        this(firstFrame, palette, false, (byte) 0, (byte) 0, (byte) 0, true);
    }

    /**
     * Create a new GIF image.
     *
     */
    public DxfValueList(GifImageBlock firstFrame) {
        // A null palette lets the full constructor use the frame's own palette, or a default
        // global palette when the frame has none.
        this(firstFrame, null);
    }


    /**
     * Create a new GIF image with all parameters specified.
     *
     */
    public DxfValueList(GifImageBlock firstFrame, ColorMap palette, boolean isSortedPalette, byte bitsPerColor, byte backgroundColorIndex, byte pixelAspectRatio, boolean hasTrailer) {
        // Validate input parameters
        if (firstFrame == null) {
            throw new ArgumentNullException("firstFrame");
        }

        // A frame that is already linked to an image is refused. The check runs before any field
        // is set, so a failed call leaves both the frame and this object untouched.
        if (firstFrame.getContainer() != null) {
            throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
        }

        // check palettes
        ColorMap frameColorTable = firstFrame.getPalette();
        // Three cases decide the global colour table. An explicit palette fills it and passes on
        // the sorted flag and bits per colour. With no palette and no frame palette, a default
        // palette fills it. Otherwise the packed fields mark that there is no global table,
        // gctLength stays 0, and the frame's local palette is the only one.
        int gctLength = 0;
        byte packedFields;
        if (palette != null) {
            gctLength = palette.getSize();
            packedFields = LogicalScreenDescriptor.computePackedFields(gctLength, true, isSortedPalette, bitsPerColor);
        } else if (frameColorTable == null) {
            // Create default color palette and put it into Global Color Table (GCT).
            palette = PaletteFactory.createDefaultPalette();
            gctLength = palette.getSize();
            packedFields = LogicalScreenDescriptor.computePackedFields(gctLength, true, false, (byte) 0);
        } else {
            packedFields = LogicalScreenDescriptor.computePackedFields(0, false, false, (byte) 0);
        }

        // The screen starts at the first frame's size.
        LogicalScreenDescriptor descriptor = new LogicalScreenDescriptor(
                TypeHelper.convertToShort(firstFrame.getWidth(), 9),
                TypeHelper.convertToShort(firstFrame.getHeight(), 9),
                packedFields, backgroundColorIndex, pixelAspectRatio);

        // Check palette, if specified.
        if ((descriptor.getColorCount() != gctLength) && (gctLength > 0)) {
            throw new GifFormatException(
                    "The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        // Fields are set only after every check has passed. The frame is linked to this image
        // before it becomes current, so the rule that setCurrentFrame enforces already holds.
        this.screenDescriptor = descriptor;
        this.blocks.addItem(firstFrame);
        firstFrame.setContainer(this);
        this.currentFrame = firstFrame;
        // The flag is kept here and read only when writing the output.
        this.trailer = hasTrailer;

        // The palette is null when the frame brings its own. In that case the data source still
        // reads through whichever frame is current.
        this.setPalette(palette);
        // Set the data source backed by the current frame
        this.setSource(new FrameSource(this));
    }

    /**
     * Initializes a new instance of the GIF image from an already read descriptor and blocks.
     */
    public DxfValueList(LogicalScreenDescriptor lsd, GifBlock[] blocks, ColorMap table, boolean hasTrailer, GifImageBlock currentFr) {
        // Builds the image from data that was already read. The palette goes to the base
        // constructor, and none of the ownership or palette-size checks of the frame constructor
        // are run.
        super(table);
        this.screenDescriptor = lsd;
        // assign blocks collection
        for (int i = 0; i < blocks.length; i++) {
            // Only raster-image blocks get a container link; other blocks go into the list without
            // one.
            RasterImageBase block = TypeHelper.cast(blocks[i], RasterImageBase.class);
            if (block != null) {
                block.setContainer(this);
            }
        }
        // The array order is kept as the block order.
        this.blocks.addRange(SystemArray.asGenericList(blocks));
        this.trailer = hasTrailer;
        // Accepted as given, null included; the ownership check in setCurrentFrame is not applied
        // here.
        this.currentFrame = currentFr;
        this.setSource(new FrameSource(this));
    }



    /**
     * Gets or sets a value indicating whether GIF file has a trailer byte (value 0x3B).
     *
     */
    public boolean hasTrailer() {
        return this.trailer;
    }

    public void setTrailer(boolean value) {
        this.trailer = value;
    }

    /**
     * Gets or sets a value indicating whether palette is sorted.
     *
     */
    public boolean isSortedPalette() {
        // The sorted flag lives in the descriptor's packed fields, so this reads and writes the
        // header directly.
        return this.screenDescriptor.isSortedPalette();
    }

    public void setSortedPalette(boolean value) {
        this.screenDescriptor.setSortedPalette(value);
    }

    /**
     * Gets or sets pixel aspect ratio.
     *
     */
    public byte getPixelAspectRatio() {
        // Stored as a raw byte in the descriptor, with no conversion here.
        return this.screenDescriptor.getPixelAspectRatio();
    }

    public void setPixelAspectRatio(byte value) {
        this.screenDescriptor.setPixelAspectRatio(value);
    }

    /**
     * Gets the width of the Image. This is the number of pixels across the image.
     *
     */
    @Override
    public int getWidth() {
        // The screen width is kept as a short in the descriptor and widened here. It can differ
        // from the current frame's width when frames are smaller than the screen.
        return TypeHelper.convertToInt(this.screenDescriptor.getWidth(), 8);
    }

    /**
     * Gets the height of the Image. This is the number of pixels down the image.
     *
     */
    @Override
    public int getHeight() {
        return TypeHelper.convertToInt(screenDescriptor.getHeight(), 8);
    }

    /**
     * Gets the bits per pixel of the image.
     *
     */
    @Override
    public int getBitsPerPixel() {
        // Returns 0 when there is no active frame.
        int result = 0;
        if (currentFrame != null) {
            result = currentFrame.getBitsPerPixel();
        }
        return result;
    }

    /**
     * Gets the list of blocks.
     *
     */
    public GifBlock[] getBlocks() {
        // Returns the list as an array. isValid and resetCache walk this array rather than the
        // list itself.
        return this.blocks.toArray(new GifBlock[0]);
    }

    /**
     * Gets the current GIF frame.
     *
     */
    public GifImageBlock getCurrentFrame() {
        return this.currentFrame;
    }

    /**
     * Sets the current active GIF frame.
     *
     */
    public void setCurrentFrame(GifImageBlock value) {
        // check that frame really belongs to this GIF
        if (value != null) {
            // Only frames linked to this image are accepted. Null is allowed and clears the active
            // frame, after which pixel loads and writes throw GifFormatException.
            if ((value.getContainer() == null) || (value.getContainer() != this)) {
                throw new GifFormatException("The frame does not belong to the current GIF image.");
            }
        }

        this.currentFrame = value;
    }

    /**
     * Gets the background color alpha, red, green, blue values.
     *
     */
    @Override
    public int getBackgroundColor() {
        // The descriptor's background index is looked up in the global palette. With no palette,
        // or with an index at or past the palette size, the result is 0; for example, index 20 in
        // a 16-entry palette gives 0.
        int result = 0;
        if ((this.getPalette() != null) &&
                (TypeHelper.convertToInt(screenDescriptor.getBackgroundColorIndex(), 6) < this.getPalette().getSize())) {
            result = this.getPalette().getColor(TypeHelper.convertToInt(screenDescriptor.getBackgroundColorIndex(), 6));
        }
        return result;
    }

    @Override
    public void setBackgroundColor(int value) {
        if (this.getPalette() != null) {
            // The colour is turned into the palette index that findIndex returns and stored as a
            // byte. Without a global palette the call does nothing.
            screenDescriptor.setBackgroundColorIndex(TypeHelper.roundToByte(this.getPalette().findIndex(value), 9));
        }
    }

    /**
     * Gets the background color index in the global color palette.
     *
     */
    public byte getBackgroundColorIndex() {
        return this.screenDescriptor.getBackgroundColorIndex();
    }

    public void setBackgroundColorIndex(byte value) {
        // The index is not checked against the palette size here; getBackgroundColor then yields 0
        // for an index that is out of range.
        this.screenDescriptor.setBackgroundColorIndex(value);
    }

    /**
     * Gets the packed fields value of the Header.
     *
     */
    public byte getPackedFields() {
        // The packed fields also hold the colour table flag and size, which applyPalette keeps in
        // step with the palette. Setting them directly skips that step.
        return this.screenDescriptor.getPackedFields();
    }

    public void setPackedFields(byte value) {
        this.screenDescriptor.setPackedFields(value);
    }


    @Override
    public final boolean isValid() {
        // Only buildCircleIcon blocks are checked. The first invalid one ends the scan with false,
        // and a list that has none of them counts as valid.
        GifBlock[] blocks = this.getBlocks();
        boolean res = true;

        for (int i = 0; i < blocks.length; i++) {
            if (TypeHelper.isInstance(blocks[i], buildCircleIcon.class)) {
                res = ((buildCircleIcon) (TypeHelper.cast(blocks[i], buildCircleIcon.class))).isValid();
                if (!res) {
                    return res;
                }
            }
        }

        return res;
    }

    @Override
    public boolean isTransparent() {
        // Transparency is per frame, so this getter, its setter and getTransparentColor act only
        // on the active frame.
        return currentFrame.isTransparent();
    }

    @Override
    public void setTransparent(boolean value) {
        currentFrame.setTransparent(value);
    }

    @Override
    public int getTransparentColor() {
        return currentFrame.getTransparentColor();
    }

    @Override
    public boolean hasBackgroundColor() {
        // Any non-zero ARGB value counts as a background. A colour of 0, and the 0 returned for a
        // missing palette or an out-of-range index, both mean none.
        return getBackgroundColor() != 0;
    }

    @Override
    public final void resetCache() {
        // The cache is reset only on buildCircleIcon blocks; other block types are left alone.
        GifBlock[] blocks = this.getBlocks();
        for (int i = 0; i < blocks.length; i++) {
            if (TypeHelper.isInstance(blocks[i], buildCircleIcon.class)) {
                ((buildCircleIcon) (TypeHelper.cast(blocks[i], buildCircleIcon.class))).resetCache();
            }
        }
    }

    /**
     * Rotates, flips, or rotates and flips all frames of the GIF image.
     *
     */
    public void rotateFrames(int rotateFlipType) {
        // Unlike rotateFlip, every frame is transformed. The screen size is then taken from the
        // active frame, so a turn that swaps a frame's width and height also swaps the screen's.
        checkNotDisposed();

        // rotate all frames
        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifBlock block = iterator.next();
                if (TypeHelper.isInstance(block, GifImageBlock.class)) {
                    ((GifImageBlock) (TypeHelper.cast(block, GifImageBlock.class))).rotateFlip(rotateFlipType);
                }
            }
        } finally {
            // The iterator is disposed if it implements Disposable, whether or not a frame threw.
            // The same pattern closes every loop over blocks below.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // update screen dimensions
        this.screenDescriptor.setWidth(TypeHelper.convertToShort(this.currentFrame.getWidth(), 9));
        this.screenDescriptor.setHeight(TypeHelper.convertToShort(this.currentFrame.getHeight(), 9));
    }

    /**
     * Removes all consequent graphics extension blocks before GifImageBlock blocks.
     */
    public void removeExtensionBlocks() {
        checkNotDisposed();

        // gather all consequent Graphics Extension blocks
        GenericList<Integer> deletedBlocks = new GenericList<Integer>();

        // Looks for runs of graphic control extensions. After one is found at i, each further one
        // before the next image or parameter record is marked, blocks of other types are stepped
        // over, and i jumps to that image or record. For [GCE, GCE, other, GCE, Image], indexes 1
        // and 3 are marked and the GCE at 0 stays.
        for (int i = 0; i < this.blocks.size(); i++) {
            if (TypeHelper.isInstance(this.blocks.get_Item(i), GraphicControlExtension.class)) {
                // Marks are collected per run and kept only when the run ends at an image or a
                // parameter record. A run that reaches the end of the list is dropped and the scan
                // stops.
                GenericList<Integer> tmpDeletedBlocks = new GenericList<Integer>();
                int j = i + 1;
                while (j < this.blocks.size()) {
                    GifBlock nextBlock = this.blocks.get_Item(j);
                    if (TypeHelper.isInstance(nextBlock, GraphicControlExtension.class)) {
                        // The next block after GCB is also GCB
                        // we should delete this block
                        tmpDeletedBlocks.addItem(j);
                    } else if (TypeHelper.isInstance(nextBlock, GifImageBlock.class) ||
                            TypeHelper.isInstance(nextBlock, ParameterRecord.class)) {
                        // we got end of graphics extension sequence
                        deletedBlocks.addRange(tmpDeletedBlocks);
                        // move forward
                        i = j;
                        break;
                    }

                    j++;
                }

                if (j == this.blocks.size()) {
                    // the end of blocks collection reached
                    break;
                }
            }
        }

        // now remove extension blocks
        for (int index = deletedBlocks.size() - 1; index >= 0; index--) {
            // Removal goes from the last mark back to the first. Marks were added in increasing
            // order, so removing one never shifts an index that is still to be removed.
            int deletedBlockindex = deletedBlocks.get_Item(index);
            RasterImageBase delBlock = TypeHelper.cast(this.blocks.get_Item(deletedBlockindex), RasterImageBase.class);
            if (delBlock != null) {
                // The container link is cut so that the removed block can later be added to
                // another image.
                delBlock.setContainer(null);
            }
            this.blocks.removeAt(deletedBlockindex);
        }
    }

    /**
     * Deletes all blocks.
     */
    public void clearBlocks() {
        // After this no active frame remains, and pixel access throws until a frame is added and
        // made current.
        this.checkNotDisposed();
        this.blocks.clear();
        this.currentFrame = null;
    }

    /**
     * Inserts a block into this GIF image.
     *
     * @param index Index of the block.
     */
    public void insertBlock(int index, GifBlock block) {
        this.checkNotDisposed();

        if (block == null) {
            // A null block is refused before anything changes.
            throw new ArgumentNullException("block");
        }

        RasterImageBase bse = TypeHelper.cast(block, RasterImageBase.class);
        // A block linked to another image is refused. A block with no container, or one already in
        // this image, passes the check.
        if ((bse != null) && (bse.getContainer() != null) && (bse.getContainer() != this)) {
            throw new ArgumentOutOfRangeException("block",
                    "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        // The list insert runs before the link is set, so if the list rejects the index the block
        // stays unlinked.
        this.blocks.insertItem(index, block);
        if (bse != null) {
            bse.setContainer(this);
        }
    }

    /**
     * Adds a block to the end of this GIF image blocks list.
     *
     */
    public void addBlock(GifBlock block) {
        this.checkNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        // The same ownership rule as insertBlock applies.
        RasterImageBase bse = TypeHelper.cast(block, RasterImageBase.class);
        if ((bse != null) && (bse.getContainer() != null) && (bse.getContainer() != this)) {
            throw new ArgumentOutOfRangeException("block",
                    "The block belongs to other image and cannot be added to this GIF image.");
        }

        // Appended after all existing blocks, including any trailing extensions, and then linked
        // to this image.
        this.blocks.addItem(block);
        if (bse != null) {
            bse.setContainer(this);
        }
    }

    /**
     * Removes graphics block from the GIF image blocks list.
     *
     */
    public void removeBlock(GifBlock block) {
        this.checkNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        RasterImageBase bse = TypeHelper.cast(block, RasterImageBase.class);
        // Raster blocks must be linked to this image. Other block kinds are removed without any
        // ownership check.
        if ((bse != null) && (bse.getContainer() != this)) {
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
        }

        this.blocks.removeItem(block);
        if (bse != null) {
            bse.setContainer(null);
        }

        // Clearing the active frame when it is removed keeps currentFrame pointing only at blocks
        // that are still in the list.
        if (this.currentFrame == block) {
            this.currentFrame = null;
        }
    }


    /**
     * Applies image transformations (rotation, flipping, etc).
     *
     */
    @Override
    public void rotateFlip(int rotateFlipType) {
        // Only the active frame is transformed. Other frames keep their orientation, and the
        // screen takes the active frame's new size.
        checkNotDisposed();
        // apply transformation to current frame
        currentFrame.rotateFlip(rotateFlipType);

        // update screen dimensions
        screenDescriptor.setWidth(TypeHelper.convertToShort(currentFrame.getWidth(), 9));
        screenDescriptor.setHeight(TypeHelper.convertToShort(currentFrame.getHeight(), 9));
    }

    /**
     * Resizes all frames to the given size.
     */
    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        checkNotDisposed();

        // Both sizes are checked before any frame is touched, so bad input leaves every frame as
        // it was.
        if (newWidth <= 0) {
            throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");
        }

        if (newHeight <= 0) {
            throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");
        }

        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                // Each frame is stretched to the full new size whatever its own size was, and the
                // screen is then set to that size.
                GifImageBlock frame = TypeHelper.cast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    frame.resize(newWidth, newHeight, resizeType);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // update screen dimensions
        screenDescriptor.setWidth(TypeHelper.convertToShort(newWidth, 9));
        screenDescriptor.setHeight(TypeHelper.convertToShort(newHeight, 9));
    }

    /**
     * Resizes every frame by the ratio between the new and the current image size.
     */
    public void resizeProportionally(int newWidth, int newHeight, int resizeType) {
        checkNotDisposed();
        // Scales by the ratio of new to current screen size, so frames smaller than the screen
        // keep their relative size. A screen of 200 by 100 going to 100 by 50 gives ratios of 0.5,
        // and a frame 61 pixels wide gets 0.5 * 61 + 0.5 = 31.0 before the conversion to int.
        double ratioX = TypeHelper.convertToDouble(newWidth, 9) / this.getWidth();
        double ratioY = TypeHelper.convertToDouble(newHeight, 9) / this.getHeight();

        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = TypeHelper.cast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    frame.resize(TypeHelper.convertToInt(ratioX * frame.getWidth() + 0.5, 14),
                            TypeHelper.convertToInt(ratioY * frame.getHeight() + 0.5, 14), resizeType);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // update screen dimensions
        screenDescriptor.setWidth(TypeHelper.convertToShort(newWidth, 9));
        screenDescriptor.setHeight(TypeHelper.convertToShort(newHeight, 9));
    }

    /**
     * Crops all frames to the given rectangle.
     */
    @Override
    public void crop(Rectangle2 rectangle) {
        checkNotDisposed();

        // A rectangle is accepted only if it is non-empty, has a non-negative position and size,
        // and lies inside the image bounds. A containment failure throws the bounds error; the
        // other failures throw "Rectangle incorrect."
        if (!rectangle.isEmpty() && rectangle.getLeft() >= 0 && rectangle.getTop() >= 0
                && rectangle.getWidth() >= 0 && rectangle.getHeight() >= 0) {
            if (!this.getBounds().contains(rectangle.toRectangle())) {
                throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
            }

            int frameIndex = 0;
            Iterator<GifBlock> iterator = this.blocks.iterator();
            try {
                while (iterator.hasNext()) {
                    GifImageBlock frame = TypeHelper.cast(iterator.next(), GifImageBlock.class);
                    if (frame != null) {
                        try {
                            // Every frame is cropped with the same rectangle in screen
                            // coordinates, and the screen then takes the rectangle's size but not
                            // its origin.
                            frame.crop(rectangle.toRectangle());
                            // Counts the frames cropped so far, so the error message gives the
                            // failing frame's position among frames, not among blocks.
                            frameIndex++;
                        } catch (RuntimeException e) {
                            // Wraps the frame's failure with its frame index. Frames cropped
                            // before it stay cropped, and the screen size is not updated.
                            throw new ProcessingException(
                                    StringHelper.concat(new String[]{"Can't crop image. Frame index: ",
                                            IntParser.intToString(frameIndex)}), e);
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // update screen dimensions
            screenDescriptor.setWidth(TypeHelper.convertToShort(rectangle.getWidth(), 9));
            screenDescriptor.setHeight(TypeHelper.convertToShort(rectangle.getHeight(), 9));
            return;
        }

        throw new ArgumentException("Rectangle incorrect.", "rectangle");
    }

    /**
     * Converts image to gray scale.
     */
    @Override
    public void grayscale() {
        checkNotDisposed();
        int frameIndex = 0;

        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = TypeHelper.cast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    try {
                        int[] table;
                        // A frame with its own palette is changed there; otherwise the global
                        // palette is changed. Either way the frame's pixel indexes need no change.
                        if (frame.getPalette() != null) {
                            table = frame.getPalette().getEntries();
                        } else {
                            table = this.getPalette().getEntries();
                        }

                        for (int i = 0; i < table.length; i++) {
                            int color = table[i];
                            // Channels are taken from ARGB: bits 16 to 23 hold red, 8 to 15 green,
                            // and 0 to 7 blue.
                            int r = (color >> 16) & 0xFF;
                            int g = (color >> 8) & 0xFF;
                            int b = color & 0xFF;
                            // Weighted luminance: pure red 255 gives 0.2126 * 255 = 54.2, which
                            // rounds to 54. The entry becomes grey 54 in all three channels, and
                            // the mask keeps its alpha.
                            byte gray = TypeHelper.roundToByte(0.2126 * r + 0.7152 * g + 0.0722 * b, 14);
                            table[i] = (color & 0xff000000)
                                    | (TypeHelper.convertToInt(gray, 6) << 16)
                                    | (TypeHelper.convertToInt(gray, 6) << 8)
                                    | (TypeHelper.convertToInt(gray, 6));
                        }

                        // set new palette or update old one
                        if (frame.getPalette() != null) {
                            // The edited entries are set back as a new palette on whichever of
                            // frame or image they came from.
                            frame.setPalette(new PixelArray(table));
                        } else {
                            this.setPalette(new PixelArray(table));
                        }
                    } catch (RuntimeException e) {
                        throw new ProcessingException(
                                StringHelper.concat(new String[]{"Can't make image grayscale. Frame index: ",
                                        IntParser.intToString(frameIndex)}), e);
                    }

                    // The counter moves only after a frame succeeds, so it names the frame that
                    // failed.
                    frameIndex++;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Binarizes the image using the given threshold.
     */
    @Override
    public void writeByte(byte threshold) {
        checkNotDisposed();
        int frameIndex = 0;

        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = TypeHelper.cast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    try {
                        int[] table;
                        if (frame.getPalette() != null) {
                            table = frame.getPalette().getEntries();
                        } else {
                            table = this.getPalette().getEntries();
                        }

                        for (int i = 0; i < table.length; i++) {
                            int color = table[i];
                            int r = (color >> 16) & 0xFF;
                            int g = (color >> 8) & 0xFF;
                            int b = color & 0xFF;
                            {
                                double lum = 0.2126 * r + 0.7152 * g + 0.0722 * b;
                                byte p = TypeHelper.roundToByte(lum, 14);
                                // Entries whose rounded luminance is strictly above the threshold
                                // become white and the rest become black. With threshold 128, a
                                // luminance of 128 gives black and 129 gives white. The mask keeps
                                // alpha.
                                int v = TypeHelper.convertToInt(p, 6) > TypeHelper.convertToInt(threshold, 6) ? ((byte) (255))
                                        : ((byte) 0);
                                table[i] = (table[i] & 0xff000000)
                                        | (TypeHelper.convertToInt((byte) v, 6) << 16)
                                        | (TypeHelper.convertToInt((byte) v, 6) << 8)
                                        | (TypeHelper.convertToInt((byte) v, 6));
                            }
                        }

                        // set new palette or update old one
                        if (frame.getPalette() != null) {
                            frame.setPalette(new PixelArray(table));
                        } else {
                            this.setPalette(new PixelArray(table));
                        }
                    } catch (RuntimeException e) {
                        throw new ProcessingException(
                                StringHelper.concat(new String[]{"Can't make image grayscale. Frame index: ",
                                        IntParser.intToString(frameIndex)}), e);
                    }

                    frameIndex++;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }


    /**
     * Binarizes the image using a threshold computed from each palette.
     */
    @Override
    public void reset() {
        checkNotDisposed();
        int frameIndex = 0;

        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = TypeHelper.cast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    try {
                        int[] table;
                        if (frame.getPalette() != null) {
                            table = frame.getPalette().getEntries();
                        } else {
                            table = this.getPalette().getEntries();
                        }

                        // The threshold that ImageColorUtils computes from this palette's entries,
                        // so each palette gets its own cut-off.
                        byte threshold = ImageColorUtils.computeOtsuThreshold(table);
                        for (int i = 0; i < table.length; i++) {
                            int color = table[i];
                            int a = (color >> 24) & 0xFF;
                            int r = (color >> 16) & 0xFF;
                            int g = (color >> 8) & 0xFF;
                            int b = color & 0xFF;
                            {
                                double lum = 0.2126 * r + 0.7152 * g + 0.0722 * b;
                                byte p = TypeHelper.roundToByte(lum, 14);
                                int v = TypeHelper.convertToInt(p, 6) > TypeHelper.convertToInt(threshold, 6) ? ((byte) (255)) : ((byte) 0);
                                // Alpha is taken out before the change and shifted back into the
                                // top byte.
                                table[i] = (a << 24)
                                        | (TypeHelper.convertToInt((byte) v, 6) << 16)
                                        | (TypeHelper.convertToInt((byte) v, 6) << 8)
                                        | (TypeHelper.convertToInt((byte) v, 6));
                            }
                        }

                        // set new palette or update old one
                        if (frame.getPalette() != null) {
                            frame.setPalette(new PixelArray(table));
                        } else {
                            this.setPalette(new PixelArray(table));
                        }
                    } catch (RuntimeException e) {
                        throw new ProcessingException(
                                StringHelper.concat(new String[]{"Can't make image grayscale. Frame index: ",
                                        IntParser.intToString(frameIndex)}), e);
                    }

                    frameIndex++;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Changes brightness.
     *
     */
    @Override
    public void setFlags(int brightness) {
        checkNotDisposed();
        int frameIndex = 0;
        boolean paletteChanged = false;

        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = TypeHelper.cast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    try {
                        // change brightness
                        int[] table;
                        if (frame.getPalette() != null) {
                            table = frame.getPalette().getEntries();
                        } else {
                            table = this.getPalette().getEntries();
                        }

                        // The entries array is changed in place and then set back as a palette.
                        ImageColorUtils.adjustBrightness(table, brightness);

                        // set new palette or update old one
                        if (frame.getPalette() != null) {
                            frame.setPalette(new PixelArray(table));
                        } else {
                            // Frames that share the global palette change it only once per call,
                            // so a later frame does not apply the brightness change a second time.
                            if (!paletteChanged) {
                                this.setPalette(new PixelArray(table));
                                paletteChanged = true;
                            }
                        }
                    } catch (RuntimeException e) {
                        throw new ProcessingException(
                                StringHelper.concat(new String[]{"Can't change brightness. Frame index: ",
                                        IntParser.intToString(frameIndex)}), e);
                    }

                    frameIndex++;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Changes contrast.
     */
    @Override
    public void setScale(float contrast) {
        checkNotDisposed();
        int frameIndex = 0;
        boolean paletteChanged = false;

        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = TypeHelper.cast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    try {
                        // change contrast
                        Rectangle2 rect = new Rectangle2(0, 0, this.getWidth(), this.getHeight());
                        int[] source = frame.getPixels(rect.toRectangle());
                        ColorMap palette;
                        if (frame.getPalette() != null) {
                            palette = frame.getPalette();
                        } else {
                            palette = this.getPalette();
                        }
                        int[] table = palette.getEntries();
                        // Changes the entries; palette is passed to remapPixels as the old table
                        // and tableSource as the new one.
                        ImageColorUtils.adjustContrast(table, contrast);
                        PixelArray tableSource = new PixelArray(table);

                        // set new palette or update old one
                        if (frame.getPalette() != null) {
                            frame.setPalette(tableSource);

                            // update frame pixels according to new palette
                            int[] pixels = this.remapPixels(palette, tableSource, source);
                            // Each pixel is given the new colour at the index its old colour had,
                            // and the result is written back to the frame.
                            frame.writePixels(rect.toRectangle(), pixels);
                        } else {
                            // Only the first frame that uses the global palette changes it and has
                            // its pixels remapped. Later frames of that kind keep the pixels they
                            // already have.
                            if (!paletteChanged) {
                                // apply transformation to whole image
                                this.setPalette(tableSource);

                                // update frame pixels according to new palette
                                int[] pixels = this.remapPixels(palette, tableSource, source);
                                frame.writePixels(rect.toRectangle(), pixels);

                                paletteChanged = true;
                            }
                        }
                    } catch (RuntimeException e) {
                        throw new ProcessingException(
                                StringHelper.concat(new String[]{"Can't change contrast. Frame index: ",
                                        IntParser.intToString(frameIndex)}), e);
                    }

                    frameIndex++;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Changes gamma for each color channel.
     *
     */
    @Override
    public void setColorTransform(float fR, float fG, float fB) {
        checkNotDisposed();
        int frameIndex = 0;
        boolean paletteChanged = false;

        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = TypeHelper.cast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    try {
                        // change gamma
                        Rectangle2 rect = new Rectangle2(0, 0, this.getWidth(), this.getHeight());
                        int[] source = frame.getPixels(rect.toRectangle());
                        ColorMap palette;
                        if (frame.getPalette() != null) {
                            palette = frame.getPalette();
                        } else {
                            palette = this.getPalette();
                        }

                        int[] table = palette.getEntries();
                        ImageColorUtils.applyGammaCorrection(table, fR, fG, fB);
                        PixelArray tableSource = new PixelArray(table);

                        // set new palette or update old one
                        if (frame.getPalette() != null) {
                            frame.setPalette(tableSource);

                            // update frame pixels according to new palette
                            int[] pixels = this.remapPixels(palette, tableSource, source);
                            frame.writePixels(rect.toRectangle(), pixels);
                        } else {
                            if (!paletteChanged) {
                                // apply transformation to whole image
                                this.setPalette(tableSource);

                                // update frame pixels according to new palette
                                int[] pixels = this.remapPixels(palette, tableSource, source);
                                frame.writePixels(rect.toRectangle(), pixels);

                                paletteChanged = true;
                            }
                        }
                    } catch (RuntimeException e) {
                        throw new ProcessingException(StringHelper.concat(new String[]{"Can't change gamma. Frame index: ",
                                IntParser.intToString(frameIndex)}), e);
                    }

                    frameIndex++;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps colors to get GIF image with specified gamma.
     *
     * @param value The gamma to use for correction.
     */
    @Override
    public void setGamma(float value) {
        // Uses one factor for all three channels.
        this.setColorTransform(value, value, value);
    }

    @Override
    protected void writeContent(Stream stream) {
        this.checkNotDisposed();
        // The writer wraps the output stream and is disposed in the finally block whether writing
        // succeeds or fails.
        ByteWriter2 bw = new ByteWriter2(stream);

        try {
            // Write descriptor of the logical screen.
            screenDescriptor.writeDescriptor(bw);

            // Write palette, if it exists.
            if (this.getPalette() != null) {
                // The global palette follows the screen descriptor directly; with no palette,
                // nothing is written between them.
                ColorTableWriter.writeTable(bw, this.getPalette());
            }

            Iterator<GifBlock> iterator = this.blocks.iterator();
            try {
                while (iterator.hasNext()) {
                    // Each block is given the writer's position at this point of the output, in
                    // list order.
                    iterator.next().setPosition(bw.getPosition());
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // The 0x3B byte is written only when the trailer flag is set.
            if (this.trailer) {
                // Write a trailer byte (0x3B).
                bw.writeByte((byte) 0x3b);
            }

            // The length is fixed at the writer's current length before disposal.
            bw.setLength(bw.getLength());
        } finally {
            if (bw != null) {
                bw.dispose();
            }
        }
    }

    /**
     * Sets pixels into the given rectangle.
     *
     * @param rectangle The rectangle.
     * @param pixels    The new pixels.
     */
    @Override
    protected void writePixelsInternal(Rectangle2 rectangle, int[] pixels) {
        // change pixels in active GIF frame
        if (this.currentFrame == null) {
            // Pixel writes need an active frame and go to that frame alone, never to the other
            // frames.
            throw new GifFormatException(
                    "Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }

        this.currentFrame.writePixels(rectangle.toRectangle(), pixels);
    }

    /**
     * Accepts null or a palette of 2, 4, 8, 16, 32, 64, 128 or 256 entries, before the base class
     * check runs. For example, 16 passes and 17 throws.
     */
    @Override
    protected void validatePalette(ColorMap oldPalette, ColorMap newPalette) {
        // check that new palette contains appropriate number of colors
        if ((newPalette != null) &&
                (newPalette.getSize() != 2) &&
                (newPalette.getSize() != 4) &&
                (newPalette.getSize() != 8) &&
                (newPalette.getSize() != 16) &&
                (newPalette.getSize() != 32) &&
                (newPalette.getSize() != 64) &&
                (newPalette.getSize() != 128) &&
                (newPalette.getSize() != 256)) {
            throw new GifFormatException(
                    "The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        super.validatePalette(oldPalette, newPalette);
    }

    /**
     * Keeps the descriptor in step with the palette. The colour table flag follows whether a
     * palette exists, the table size is set only for a non-null palette, and then the base class
     * applies it.
     */
    @Override
    protected void applyPalette(ColorMap oldPalette, ColorMap newPalette) {
        // Logical screen descriptor parameters should be updated according to new palette.
        this.screenDescriptor.setColorTableFlag(newPalette != null);
        if (newPalette != null) {
            this.screenDescriptor.setColorTableSize(newPalette.getSize());
        }

        super.applyPalette(oldPalette, newPalette);
    }

    /**
     * Releases managed and unmanaged resources associated with this object.
     */
    @Override
    protected void releaseResources() {
        // dispose all blocks
        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                // Every block that implements Disposable is disposed. The list and active frame
                // are then cleared before the base class releases its own resources.
                Disposable disp = TypeHelper.cast(iterator.next(), Disposable.class);
                if (disp != null) {
                    disp.dispose();
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.blocks.clear();
        // With no active frame, FrameSource loads throw after release.
        this.currentFrame = null;

        super.releaseResources();
    }

    /**
     * Remaps pixels to compensate table change.
     */
    private int[] remapPixels(ColorMap oldTable, ColorMap newTable, int[] pixels) {
        // connect old and new color tables
        byte[] oldTableIndexes = new byte[pixels.length];
        // Works in two passes: each pixel colour is first turned into its index in the old table,
        // then each index is looked up in the new table. A pixel matching old entry 5 becomes the
        // colour of new entry 5.
        int[] newPixels = new int[pixels.length];
        int index = -1;

        // The mapper is built once over the old table and answers the lookup for every pixel.
        PaletteMapper map = new PaletteMapper(oldTable);

        for (int pixel : pixels) {
            index++;
            int colorIndex = map.findIndex(pixel);
            // Indexes are stored as bytes; palettes that pass validatePalette hold at most 256
            // entries.
            oldTableIndexes[index] = TypeHelper.roundToByte(colorIndex, 9);
        }

        for (int i = 0; i < pixels.length; i++) {
            newPixels[i] = newTable.getEntries()[TypeHelper.convertToInt(oldTableIndexes[i], 6)];
        }

        return newPixels;
    }

    public LogicalScreenDescriptor getScreenDescriptor() {
        // Returns the descriptor this image uses, so changes made through it change this image's
        // header.
        return screenDescriptor;
    }

    /**
     * Implements data source used for this GIF image.
     */
    private static class FrameSource implements PixelFormat2 {
        /**
         * Each call reads owner.currentFrame afresh, so switching the active frame changes what
         * the source loads without replacing the source.
         */
        private final DxfValueList owner;

        public FrameSource(DxfValueList owner) {
            this.owner = owner;
        }

        @Override
        public boolean isLoaded() {
            return this.owner.currentFrame.isLoaded();
        }

        @Override
        public RawDataSettings2 getRawDataSettings() {
            return this.owner.currentFrame.getRawDataSettings();
        }

        @Override
        public void loadPixels(Rectangle2 area, PixelReader fillPixels) {
            // Loading has an explicit check, with a clearer error when no frame is active.
            if (this.owner.currentFrame == null) {
                throw new GifFormatException(
                        "Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }

            this.owner.currentFrame.loadPixels(area.toRectangle(), fillPixels);
        }

        @Override
        public void writeRawData(Rectangle2 area, RawDataSettings2 settings, ConversionContext fillData) {
            // Raw data goes to the active frame with the area and settings as given.
            this.owner.currentFrame.writeRawData(area.toRectangle(), settings, fillData);
        }
    }
}
