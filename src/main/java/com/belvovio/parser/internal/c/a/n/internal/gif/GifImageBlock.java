/*
 * Represents one GIF frame as an indexed raster image. It keeps the frame's position, size, LZW
 * code size and a packed flags byte, and saves itself as an image descriptor, an optional local
 * palette and LZW-compressed indices. The flags byte holds palette-present (0x80), interlaced
 * (0x40), sorted (0x20) and, in its low three bits, the palette size; createFlags builds it and
 * setFlags checks it against the palette. Transparency lives in a graphics control block that must
 * sit directly before this block in a GifBlockContainer, and the transparency methods either find
 * it there or insert one. Saving runs saveData, writeDescriptor, writeImageData and writePixels,
 * where the nested DataWriter maps pixels to palette indices and feeds an LZW encoder that writes
 * back into the same stream.
 */
package com.belvovio.parser.internal.c.a.n.internal.gif;

import com.belvovio.parser.internal.imaging.engine.core.internal.raster.PixelLoadingHelper;
import com.belvovio.parser.internal.imaging.engine.core.internal.raster.Point;
import com.belvovio.parser.internal.imaging.engine.core.internal.raster.IndexedRasterImage;
import com.belvovio.parser.internal.imaging.engine.core.internal.raster.RasterImage;
import com.belvovio.parser.internal.imaging.engine.core.internal.raster.Rectangle;
import com.belvovio.parser.internal.imaging.engine.core.internal.raster.PaletteIndexMapper;
import com.belvovio.parser.internal.imaging.engine.core.internal.raster.BinaryStreamWriter;
import com.belvovio.parser.internal.imaging.engine.core.internal.raster.DisposableObject;
import com.belvovio.parser.internal.imaging.engine.core.internal.raster.PixelLoadOptions;
import com.belvovio.parser.internal.imaging.engine.core.internal.helpers.MathHelper;
import com.belvovio.parser.internal.imaging.engine.core.internal.io.StreamContainer;
import com.belvovio.parser.internal.imaging.engine.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.engine.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.engine.core.system.exceptions.NotImplementedException;

/// <summary>
/// GIF Image Block (Frame). Specifies position, size and color palette. Also contains pixels data (indices). 
/// </summary>
/// <remarks>A frame may have its own color palette; otherwise the palette of its container is used.</remarks>
public final class GifImageBlock extends IndexedRasterImage implements com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.IGifBlock {

    /**
     The image separator character.
     */
    public static final int IMAGE_SEPARATOR = 0x2C; // ','

    /**
     The size of the image descriptor in bytes.
     */
    public static final int IMAGE_DESCRIPTOR_SIZE = 10;

    /**
     The code size.
     */
    private byte codeSize;

    /**
     The width.
     */
    private int width;

    /**
     The height.
     */
    private int height;

    /**
     The left.
     */
    private int left;

    /**
     The top.
     */
    private int top;

    /**
     The flags.
     */
    private byte flags;

    /**
     * Places the frame at the origin (0, 0). The chained constructor also uses no palette, no data
     * source and a code size of 8.
     */
    public GifImageBlock(int width, int height) {
        this(0, 0, width, height);
    }

    public GifImageBlock(int left, int top, int width, int height) {
        // A null palette leaves the 0x80 bit clear in the flags, so pixel work later relies on the
        // container's palette through getEffectivePalette.
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    public GifImageBlock(int left, int top, int width, int height, com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette colorPalette, boolean hasAlphaChannel, boolean isInterlaced, byte codeSize) {
        // Same as the full constructor but with no data source, so the block is not attached to
        // any GifDataSource.
        this(null, left, top, width, height, colorPalette, hasAlphaChannel, isInterlaced, codeSize);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GifImageBlock" /> class.
    /// </summary>
    /// <param name="image">The image.</param>
    public GifImageBlock(RasterImage image) {
        // Uses the source image's own width and height, at offset (0, 0), with code size 8.
        this(image, 0, 0, false, false, (byte) 8);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GifImageBlock" /> class.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="left">The left.</param>
    /// <param name="top">The top.</param>
    public GifImageBlock(RasterImage image, int left, int top) {
        // Keeps the source image's size and palette and only sets the offset inside the logical
        // screen.
        this(image, left, top, false, false, (byte) 8);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GifImageBlock" /> class.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="left">The left.</param>
    /// <param name="top">The top.</param>
    /// <param name="hasAlphaChannel">The has alpha channel.</param>
    /// <param name="isInterlaced">The is interlaced.</param>
    /// <param name="codeSize">Size of the code.</param>
    public GifImageBlock(RasterImage image, int left, int top, boolean hasAlphaChannel, boolean isInterlaced, byte codeSize) {

        // Checked before the ImageWrapper is built, so a null image never reaches
        // initializeFromImage.
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // The wrapper is disposed by initializeFromImage if setup fails. On success it is handed
        // to setImageData as the pixel source.
        this.initializeFromImage(new com.belvovio.parser.internal.imaging.engine.core.internal.raster.ImageWrapper(image), left, top, hasAlphaChannel, isInterlaced, codeSize);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GifImageBlock" /> class.
    /// </summary>
    /// <param name="extension">The extension.</param>
    /// <param name="left">The left.</param>
    /// <param name="top">The top.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <param name="colorPalette">The color palette.</param>
    /// <param name="hasAlphaChannel">The has alpha channel.</param>
    /// <param name="isInterlaced">The is interlaced.</param>
    /// <param name="codeSize">Size of the code.</param>
    public GifImageBlock(com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifDataSource extension, int left, int top, int width, int height, com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette colorPalette, boolean hasAlphaChannel, boolean isInterlaced, byte codeSize) {
        // The palette goes to the base class first, so getPalette returns it before initialize
        // computes flags from the same palette.
        super(colorPalette);
        // initialize clamps the code size into 2..8 rather than rejecting it, unlike setCodeSize.
        this.initialize(colorPalette, left, top, com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(Integer.valueOf(width), 8), com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(Integer.valueOf(height), 8), hasAlphaChannel, isInterlaced, codeSize);
        // With a data source, the block takes its pixels from it, and attachBlock registers this
        // block with that source. DataWriter.hasDataSource later checks this link to pick the
        // index-only encoding path.
        if (extension != null) {
            this.setDataSource(extension);
            extension.attachBlock(this);
        }
    }

    /// <summary>
    /// Gets the width.
    /// </summary>
    /// <value>
    /// The width.
    /// </value>
    @Override
    public int getWidth() {
        // Returns the stored field without checking disposal, unlike most other getters here.
        return this.width;
    }

    /// <summary>
    /// Gets the height.
    /// </summary>
    /// <value>
    /// The height.
    /// </value>
    @Override
    public int getHeight() {
        return this.height;
    }

    /// <summary>
	/// Gets the code size.
	/// </summary>
	/// <returns>The code size.</returns>
	@Override
	public int getBitsPerPixel()
	{
		this.verifyNotDisposed();
		// Reports the LZW code size as the bits per pixel. With the range enforced elsewhere, this
		// is 2..8.
		return com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(this.codeSize, 6);
	}

    /// <summary>
    /// Gets a value indicating whether this <see cref="GifImageBlock"/> is interlaced.
    /// </summary>
    /// <value>
    /// <c>true</c> if interlaced; otherwise, <c>false</c>.
    /// </value>
    public boolean isInterlaced() {
        this.verifyNotDisposed();
        // Bit 0x40 of the flags byte is the interlace bit. For example, flags 0xC7 gives true and
        // 0x87 gives false.
        return (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(Byte.valueOf(this.flags), 6) & 0x40) != 0;
    }

    /// <summary>
    /// Sets the is interlaced.
    /// </summary>
    /// <param name="isInterlaced">if set to <c>true</c> [is interlaced].</param>
    public void setInterlaced(boolean isInterlaced) {
        this.verifyNotDisposed();

        // ORing 0x40 sets only the interlace bit. ANDing with 0xBF (every bit except 0x40) clears
        // it and leaves the palette, sorted and size bits as they were.
        this.flags = isInterlaced
                ? (byte) (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(this.flags, 6) | 0x40)
                : (byte) (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(this.flags, 6) & 0xBF);
    }

    /// <summary>
    /// Gets a value indicating whether this <see cref="GifImageBlock"/> is sorted.
    /// </summary>
    /// <value>
    /// <c>true</c> if sorted; otherwise, <c>false</c>.
    /// </value>
    public boolean isSorted() {
        this.verifyNotDisposed();
        // Bit 0x20 marks the palette as sorted.
        return (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(Byte.valueOf(this.flags), 6) & 0x20) != 0;
    }

    /// <summary>
    /// Sets the is sorted.
    /// </summary>
    /// <param name="isSorted">if set to <c>true</c> [is sorted].</param>
    public void setSorted(boolean isSorted) {
        this.verifyNotDisposed();

        // 0xDF is every bit but 0x20, so clearing the sorted bit keeps all other flag bits.
        this.flags = isSorted
                ? (byte) (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(this.flags, 6) | 0x20)
                : (byte) (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(this.flags, 6) & 0xDF);
    }

    /**
     Gets or sets the size of the code.

     @return The code size. Should be in range [2..8]
     */
	public byte getCodeSize()
        {
		// The returned code size is also written as the first byte of the image data in saveData.
		this.verifyNotDisposed();
		return this.codeSize;
	}

    public void setCodeSize(byte value) {
        this.verifyNotDisposed();

        // The setter rejects out-of-range values with an exception. The constructors' initialize
        // instead clamps them, so 12 becomes 8 there.
        if (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(value, 6) > 8) {
            throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }

        // Values below 2 are rejected too. For example, 1 throws here but becomes 2 in initialize.
        if (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(value, 6) < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
        }

        this.codeSize = value;
    }

    /**
     Gets or sets the left.

     @return The left position.
     */
	public int getLeft()
        {
		// Left and top are written as 16-bit values in writeDescriptor, so only values that fit
		// that cast keep their meaning in the output.
		this.verifyNotDisposed();
		return this.left;
	}

    public void setLeft(int value) {
        this.verifyNotDisposed();

        // The offset is stored without any range check.
        this.left = value;
    }

    /**
     Gets or sets the top.

     @return The top position.
     */
	public int getTop()
        {
		this.verifyNotDisposed();
		return this.top;
	}

    public void setTop(int value) {
        this.verifyNotDisposed();

        // Like left, this is not checked against the frame size or the screen size.
        this.top = value;
    }

    /**
     Gets or sets the flags. All flags are packed into one byte.

     @return The flags byte.
     */
    public byte getFlags() {
        this.verifyNotDisposed();
        // The returned byte is written as the last byte of the image descriptor.
        return this.flags;
    }

    public void setFlags(byte value) {
        this.verifyNotDisposed();
        // An equal value is a no-op, so the palette checks below run only when the flags actually
        // change.
        if (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(Byte.valueOf(this.flags), 6) != com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(Byte.valueOf(value), 6)) {

            // The palette-present bit 0x80 may be set only when this block has its own palette. A
            // container palette does not count.
            if ((com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(value, 6) & 0x80) > 0 && this.getPalette() == null) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is not present but flags indicate it is.");
            }

            // The reverse rule: a block that owns a palette must keep 0x80 set.
            if ((com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(Byte.valueOf(value), 6) & 0x80) == 0 && this.getPalette() != null) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is present but flags indicate it is not.");
            }

            // The low three bits n encode 2 << n entries. For example, a 16-entry palette needs n
            // = 3 (2 << 3 = 16), and n = 7 means 256.
            if (this.getPalette() != null && this.getPalette().getEntriesCount() != (2 << (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(Byte.valueOf(value), 6) & 7))) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            }

            this.flags = value;
        }
    }

    /// <summary>
    /// Gets the graphics control block of this block.
    /// </summary>
    /// <returns>Returns the graphics control block of this block if exists; otherwise it returns <c>null</c>.</returns>
    public com.belvovio.parser.internal.imaging.engine.core.internal.gif.GraphicsControlBlock getGraphicsControlBlock() {
        // Stays null when there is no GifBlockContainer, when this block is first in it, or when
        // the preceding block is some other kind.
        com.belvovio.parser.internal.imaging.engine.core.internal.gif.GraphicsControlBlock graphicsControlBlock = null;
        // Only a GifBlockContainer keeps an ordered block list, so any other container yields no
        // control block.
        if (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.isInstanceOf(this.getContainer(), com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifBlockContainer.class)) {
            com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.IGifBlock[] blocks = com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castAs(this.getContainer(), com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifBlockContainer.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                // Blocks are matched by reference, not by equality.
                if (blocks[i] == this) {
                    // Only the block directly before this one is considered. For example, with
                    // blocks [GCB, this] the GCB is returned, but with [GCB, comment, this] the
                    // result is null.
                    if (i > 0 && com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.isInstanceOf(blocks[i - 1], com.belvovio.parser.internal.imaging.engine.core.internal.gif.GraphicsControlBlock.class)) {
                        graphicsControlBlock = (com.belvovio.parser.internal.imaging.engine.core.internal.gif.GraphicsControlBlock) blocks[i - 1];
                    }

                    break;
                }
            }
        }

        return graphicsControlBlock;
    }

    /// <summary>
    /// Determines whether this instance has transparent color.
    /// </summary>
    /// <returns>
    /// <c>true</c> if this instance has transparent color; otherwise, <c>false</c>.
    /// </returns>
    @Override
    public boolean hasTransparentColor() {
        // The transparency flag comes only from the preceding control block, so a detached block
        // always reports false.
        com.belvovio.parser.internal.imaging.engine.core.internal.gif.GraphicsControlBlock graphicsControlBlock = this.getGraphicsControlBlock();
        if (graphicsControlBlock == null) {
            return false;
        }

        return graphicsControlBlock.getTransparentColorFlag();
    }

    /// <summary>
    /// Define whether frame contains transparent color
    /// </summary>
    /// <param name="hasTransparent">Set to 'true' to make frame contain transparent color</param>
    @Override
    public void setHasTransparentColor(boolean hasTransparent) {
        // getGraphicsControlBlock is evaluated again on the next line, which scans the container's
        // block list a second time.
        if (this.getGraphicsControlBlock() != null) {
            this.getGraphicsControlBlock().setHasTransparentColor(hasTransparent);
        } else if (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.isInstanceOf(this.getContainer(), com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifBlockContainer.class)) {
            com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.IGifBlock[] blocks = com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castAs(this.getContainer(), com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifBlockContainer.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                // Inserting at this block's index puts the new control block directly in front of
                // it, which is where getGraphicsControlBlock looks.
                if (blocks[i] == this) {
                    com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifBlockContainer extension = com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castAs(this.getContainer(), com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifBlockContainer.class);
                    com.belvovio.parser.internal.imaging.engine.core.internal.gif.GraphicsControlBlock graphicsControlExtension = new com.belvovio.parser.internal.imaging.engine.core.internal.gif.GraphicsControlBlock();
                    // The new control block gets only the flag here; its transparent index keeps
                    // whatever default GraphicsControlBlock starts with.
                    graphicsControlExtension.setHasTransparentColor(hasTransparent);
                    extension.insertBlock(i, graphicsControlExtension);
                }
            }
        } else {
            // Without a container holding a block list there is nowhere to insert a control block,
            // so the call fails instead of silently doing nothing.
            throw new com.belvovio.parser.internal.imaging.engine.core.internal.exceptions.ImageBlockException("The block does not belong to any image and transparent color could not be set.");
        }
    }

    /// <summary>
    /// Gets the transparent color.
    /// </summary>
    /// <returns>The transparent color.</returns>
    @Override
    public int getTransparentColor() {
        // Returns 0 when there is no control block. A caller cannot tell this apart from a
        // transparent color whose ARGB value is 0.
        com.belvovio.parser.internal.imaging.engine.core.internal.gif.GraphicsControlBlock graphicsControlBlock = this.getGraphicsControlBlock();
        if (graphicsControlBlock == null) {
            return 0;
        }

        // getEffectivePalette throws when neither the frame nor its container has a palette, so
        // this call can throw even though a missing index returns 0.
        com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette colorPalette = this.getEffectivePalette();
        // The stored index is bounds-checked against the effective palette. For example, index 20
        // with a 16-entry palette falls through and returns 0.
        if (colorPalette != null && com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(graphicsControlBlock.getTransparentColorIndex(), 6) < colorPalette.getEntriesCount()) {
            return colorPalette.getArgbColor(com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(Byte.valueOf(graphicsControlBlock.getTransparentColorIndex()), 6));
        }

        return 0;
    }

    /// <summary>
    /// Sets the transparent color.
    /// </summary>
    /// <param name="transparentColor">The transparent color.</param>
    @Override
    public void setTransparentColor(int transparentColor) {
        // Both lookups happen before any insertion. getEffectivePalette throws if there is no
        // palette anywhere.
        com.belvovio.parser.internal.imaging.engine.core.internal.gif.GraphicsControlBlock graphicsControlBlock = this.getGraphicsControlBlock();
        com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette colorPalette = this.getEffectivePalette();
        int color = transparentColor;
        if (graphicsControlBlock == null) {
            if (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.isInstanceOf(this.getContainer(), com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifBlockContainer.class)) {
                com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.IGifBlock[] blocks = com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castAs(this.getContainer(), com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifBlockContainer.class).getBlocks();
                for (int i = 0; i < blocks.length; i++) {
                    if (blocks[i] == this) {
                        com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifBlockContainer extension = com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castAs(this.getContainer(), com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifBlockContainer.class);
                        com.belvovio.parser.internal.imaging.engine.core.internal.gif.GraphicsControlBlock graphicsControlExtension = new com.belvovio.parser.internal.imaging.engine.core.internal.gif.GraphicsControlBlock();
                        // The ARGB value is stored as the index of the closest palette entry, so
                        // reading it back through getTransparentColor gives that entry's color,
                        // not the exact input.
                        graphicsControlExtension.setTransparentColorIndex(com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToByte(Integer.valueOf(colorPalette.getNearestColorIndex(color)), 9));
                        graphicsControlExtension.setHasTransparentColor(true);
                        // The new control block goes in front of this block, and the method
                        // returns at once because the index is already set.
                        extension.insertBlock(i, graphicsControlExtension);
                        return;
                    }
                }
            } else {
                // Reached only when there is no control block and no GifBlockContainer to insert
                // one into.
                throw new com.belvovio.parser.internal.imaging.engine.core.internal.exceptions.ImageBlockException("The block does not belong to any image and transparent color could not be set.");
            }
        }

        if (colorPalette != null) {

            // With an existing control block, only the index is updated and the transparent flag
            // is left as it was.
            graphicsControlBlock.setTransparentColorIndex(com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToByte(Integer.valueOf(colorPalette.getNearestColorIndex(color)), 9));
        }
    }

    /// <summary>
    /// Gets the color pallette applicable to pixels data.
    /// </summary>
    /// <param name="framePalette">Color pallette of the frame.</param>
    /// <param name="extensionPalette">Color palette of parent extension.</param>
    /// <returns>Color pallette.</returns>
    public static com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette resolvePalette(com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette framePalette, com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette extensionPalette) {
        // Gives priority to the frame's own palette over the container's.
        com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette colorPalette = null;
        if (framePalette != null) {
            colorPalette = framePalette;
        } else if (extensionPalette != null) {
            colorPalette = extensionPalette;
        }

        if (colorPalette == null) {
            // Both palettes missing is an error, so every caller that gets a result gets a
            // non-null palette.
            throw new com.belvovio.parser.internal.imaging.engine.core.internal.pixelexceptions.PixelDataException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return colorPalette;
    }

    /**
     * Builds the descriptor flags byte: 0x80 plus a size code in the low three bits when a palette
     * is given, then 0x20 for sorted and 0x40 for interlaced.
     */
    public static byte createFlags(com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette colorPalette, boolean isSorted, boolean isInterlaced) {
        byte flags = 0;

        if (colorPalette != null) {
            // indicate the palette is present
            if (colorPalette.getEntriesCount() == 1) {
                // A single entry is rejected explicitly, because the halving loop below would
                // accept 1 without an error.
                throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            byte bpp = 0;
            // Counts the halvings needed to get down to 2 and rejects any odd value seen on the
            // way. For example, 256 goes through 256, 128, 64, 32, 16, 8, 4, so bpp = 7 and 2 << 7
            // = 256 again. 12 goes 12, 6, 3, and 3 is odd, so it throws.
            for (int entriesCount = colorPalette.getEntriesCount(); entriesCount > 2; entriesCount = (entriesCount >> 1)) {
                if ((entriesCount & 1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }

                bpp++;
            }

            // With 256 entries this yields 0x80 | 7 = 0x87, and a 2-entry palette yields 0x80.
            flags = (byte) (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32((byte) (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(flags, 6) | com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(bpp, 6)), 6) | 0x80);
        }

        if (isSorted) {
            // The sorted bit is independent of whether a palette is present.
            flags = (byte) (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(flags, 6) | 0x20);
        }

        if (isInterlaced) {
            flags = (byte) (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(flags, 6) | 0x40);
        }

        return flags;
    }

    /// <summary>
    /// Writes the specified writer.
    /// </summary>
    /// <param name="writer">The writer.</param>
    /// <param name="frame">The frame.</param>
    /// <param name="flags">The flags.</param>
    static void writeDescriptor(BinaryStreamWriter writer, Rectangle frame, byte flags) {
        // Write part of the GifImageDescriptor structure
        writer.writeByte((byte) 0x2C); // Separator
        // Left, top, width and height follow the separator as 16-bit values, each converted to
        // bytes by BitConverter. Together with the flags byte this makes the 10 bytes of
        // IMAGE_DESCRIPTOR_SIZE.
        writer.writeBytes(com.belvovio.parser.internal.imaging.engine.core.internal.helpers.BitConverter.getBytes(com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt16(Integer.valueOf(frame.getLeft()), 9)));
        writer.writeBytes(com.belvovio.parser.internal.imaging.engine.core.internal.helpers.BitConverter.getBytes(com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt16(Integer.valueOf(frame.getTop()), 9)));
        writer.writeBytes(com.belvovio.parser.internal.imaging.engine.core.internal.helpers.BitConverter.getBytes(com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt16(Integer.valueOf(frame.getWidth()), 9)));
        writer.writeBytes(com.belvovio.parser.internal.imaging.engine.core.internal.helpers.BitConverter.getBytes(com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt16(Integer.valueOf(frame.getHeight()), 9)));
        // The flags byte closes the descriptor. A local palette, if its bit is set, must follow
        // directly, which saveData does.
        writer.writeByte(flags);
    }

    /// <summary>
    /// Writes the specified image.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="writer">The writer.</param>
    /// <param name="palette">The palette.</param>
    /// <param name="bpp">The BPP.</param>
    /// <param name="interlaced">if set to <c>true</c> [interlaced].</param>
    static void writeImageData(RasterImage image, BinaryStreamWriter writer, com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette palette, byte bpp, boolean interlaced) {
        // Pixel writing needs a palette to map pixels to indices, so the check comes before
        // anything is written.
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        // The code size byte comes right before the LZW data. The encoder in writePixels is built
        // with the same value, so the stream and the encoding agree.
        writer.writeByte(bpp);
        writePixels(image, writer, palette, bpp, interlaced);
    }

    @Override
    protected void saveData(StreamContainer writer) {
        // Throws for a disposed block before anything is written.
        this.verifyNotDisposed();

        // The writer is disposed in the finally block even if encoding throws midway.
        BinaryStreamWriter w = new BinaryStreamWriter(writer);
        try {
            // The rectangle carries the block's stored offset and size to writeDescriptor.
            Rectangle frame = new Rectangle(com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(Integer.valueOf(this.left), 8), com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(Integer.valueOf(this.top), 8),
                    this.width, this.height);

            // Write part of the GifImageDescriptor structure
            writeDescriptor(w, frame, flags);

            // Palette
            com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette colorPalette = this.getPalette();
            // Only the block's own palette is written as a local palette. A container palette is
            // not repeated here, but it is still used to encode the pixels below.
            if (colorPalette != null) {
                com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifPaletteWriter.writePalette(w, colorPalette);
            }

            // Image data
            writeImageData(this, w, this.getEffectivePalette(), codeSize, this.isInterlaced());
        } finally {
            if (w != null)
                w.dispose();
        }
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Called when the pixel data is resized, so the size in the descriptor follows the actual
        // raster.
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPaletteChanged(com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette framePalette, com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette extensionPalette) {
        // Rebuilds the flags from the second palette argument while keeping the sorted (0x20) and
        // interlaced (0x40) bits from the current flags. The base class is notified only after the
        // flags are rebuilt.
        this.flags = createFlags(extensionPalette, (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(Byte.valueOf(this.flags), 6) & 0x20) > 0, (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(Byte.valueOf(this.flags), 6) & 0x40) > 0);
        super.onPaletteChanged(framePalette, extensionPalette);
    }

    /// <summary>
    /// Writes the pixels.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="writer">The writer.</param>
    /// <param name="colorPalette">The color palette.</param>
    /// <param name="bitsPerPixel">The bits per pixel.</param>
    /// <param name="interlaced">The interlaced.</param>
    private static void writePixels(RasterImage image, BinaryStreamWriter writer, com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette colorPalette, byte bitsPerPixel, boolean interlaced) {
        // Pixels are read from the image, not from the descriptor fields, so the encoder's pixel
        // count follows the image's own size.
        GifImageBlock.DataWriter dataWriter = new GifImageBlock.DataWriter(image, writer, colorPalette,
                com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(bitsPerPixel, 6), image.getWidth(), image.getHeight());
        try {
            if (interlaced) {
                // The interlaced path hands the helper the full width and height so it can choose
                // the row order. The DataWriter is called the same way in both branches.
                PixelLoadingHelper.loadPixelsInterlaced(image.getBounds().copy(), image.getWidth(), image.getHeight(), dataWriter);
            } else {
                PixelLoadingHelper.loadPixels(image.getBounds().copy(), dataWriter);
            }

        } finally {
            // Disposing the DataWriter disposes its own stream writer. The caller's writer stays
            // open for saveData to close.
            if (dataWriter != null)
                dataWriter.dispose();
        }
    }

    /**
     Gets the color pallette applicable to pixels data.

     @return Valid color palette.
     */
    private com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette getEffectivePalette() {
        // A detached block has no container palette, so only its own palette can be found.
        com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette extensionPalette = null;
        if (this.getContainer() != null) {
            extensionPalette = this.getContainer().getPalette();
        }

        // Throws PixelDataException when both palettes are missing.
        return resolvePalette(this.getPalette(), extensionPalette);
    }

    /// <summary>
    /// Initializes this instance.
    /// </summary>
    /// <param name="colorPalette">A color palette.</param>
    /// <param name="left">The left.</param>
    /// <param name="top">The top.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <param name="hasAlphaChannel">The has alpha channel.</param>
    /// <param name="isInterlaced">The is interlaced.</param>
    /// <param name="codeSize">Size of the code.</param>
    private void initialize(com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette colorPalette, int left, int top, int width, int height, boolean hasAlphaChannel, boolean isInterlaced, byte codeSize) {
        // The flags are built from the palette passed in, so the 0x80 bit and size bits match that
        // palette from the start.
        this.flags = createFlags(colorPalette, hasAlphaChannel, isInterlaced);

        this.left = left;
        this.top = top;

        // Out-of-range code sizes are clamped into 2..8. For example, 0 becomes 2 and 9 becomes 8.
        if (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(codeSize, 6) > 8) {
            this.codeSize = 8;
        } else if (com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToInt32(codeSize, 6) < 2) {
            this.codeSize = 2;
        } else {
            this.codeSize = codeSize;
        }

        // Width and height are stored as given. The constructors that take an image pass the
        // image's own size.
        this.width = width;
        this.height = height;
    }

    /// <summary>
    /// Initializes this instance from an image.
    /// </summary>
    /// <param name="mutableImage">The wrapped image.</param>
    /// <param name="left">The left.</param>
    /// <param name="top">The top.</param>
    /// <param name="hasAlphaChannel">The has alpha channel.</param>
    /// <param name="isInterlaced">The is interlaced.</param>
    /// <param name="codeSize">Size of the code.</param>
	private void initializeFromImage(com.belvovio.parser.internal.imaging.engine.core.internal.raster.ImageWrapper mutableImage, int left, int top, boolean hasAlphaChannel, boolean isInterlaced, byte codeSize) {
		// If any step throws, the wrapper is disposed here and the exception is rethrown
		// unchanged.
		try {
			// initialize runs first so the flags and code size exist before setPalette, which may
			// trigger onPaletteChanged and rebuild the flags.
			this.initialize(mutableImage.getImage().getPalette(), left, top, mutableImage.getImage().getWidth(), mutableImage.getImage().getHeight(), hasAlphaChannel,
					isInterlaced, codeSize);

			// Palette
			this.setPalette(mutableImage.getImage().getPalette());

			// Pixel data
			this.setImageData(mutableImage);
		} catch (RuntimeException e) {
			// Only RuntimeException is caught, so the wrapper is released on failure and ownership
			// passes to the block only on success.
			mutableImage.dispose();
			throw e;
		}
	}

    /**
     Maps the image pixels to palette indices, encodes them with LZW and writes the result to a stream.
     */
    private static class DataWriter extends DisposableObject implements com.belvovio.parser.internal.imaging.engine.core.internal.pixels.IPixelProcessor, com.belvovio.parser.internal.imaging.engine.core.internal.pixels.IIndexedPixelProcessor, com.belvovio.parser.internal.imaging.engine.core.internal.pixels.IExtendedIndexedPixelProcessor, com.belvovio.parser.internal.imaging.engine.core.internal.pixels.IEncodedDataReceiver {
        /**
         * This writer is separate from the caller's writer but built on the same stream, so the
         * encoded bytes land right after the code size byte.
         */
        private final BinaryStreamWriter writer;
        private final com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette palette;
        /**
         * Maps the pixel values given to processPixels into indices of the palette.
         */
        private final PaletteIndexMapper indexMapper;
        private final com.belvovio.parser.internal.imaging.engine.core.internal.lzw.LzwEncoder encoder;
        /**
         * Passed to the encoder's finish call once every pixel has been counted.
         */
        private final int height;
        /**
         * The next free slot in buffer. It goes back to 0 after each flush to the encoder.
         */
        private int bufferPosition;
        /**
         * Counts down from width * height. Reaching exactly 0 triggers the final flush and finish.
         */
        private int remainingPixels;
        /**
         * Stays null on the data-source path, where indices go straight to the encoder and
         * processPixels is not expected to run.
         */
        private byte[] buffer = null;
        private final RasterImage image;

        public DataWriter(RasterImage image, BinaryStreamWriter lzw, com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ColorPalette colorPalette, int codeSize, int width, int height) {
            this.image = image;
            this.palette = colorPalette;
            this.indexMapper = new PaletteIndexMapper(colorPalette);
            // prepare is called once before the encoder can emit output through onDataEncoded.
            this.writer = new BinaryStreamWriter(lzw.getStream());
            this.writer.prepare();
            // The encoder reports its output back to this object, and initialize must run before
            // the first encode call.
            this.encoder = new com.belvovio.parser.internal.imaging.engine.core.internal.lzw.LzwEncoder(this, codeSize);
            this.encoder.initialize();
            this.height = height;
            this.remainingPixels = width * height;
            if (!this.hasDataSource()) {
                // The buffer holds the whole frame. For example, a 10x10 frame gets 100 bytes.
                this.buffer = com.belvovio.parser.internal.c.a.n.internal.raster.BufferAllocator.allocateBytes((long) this.remainingPixels);
            }
        }

        @Override
        public void processPixels(Rectangle rectangle, int[] indices, Point dataX, Point dataY) {
            // The first pass copies as many entries as fit in the free part of the buffer.
            int numx = MathHelper.min((this.buffer.length - this.bufferPosition), indices.length);
            int x = 0; // Index of the next source pixel
            int pixelIndex; // Current pixel color
            do {
                for (int i = 0; i < numx; ++i) {
                    pixelIndex = indices[x++];

                    // Each pixel value is converted to a palette index and stored as one byte,
                    // which is enough for palettes of up to 256 entries.
                    this.buffer[this.bufferPosition++] = com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castToByte(Integer.valueOf(this.indexMapper.getPaletteIndex(pixelIndex)), 9);
                }

                // A full buffer is handed to the encoder and reused from position 0.
                if ((this.buffer.length - bufferPosition == 0)) {
                    this.encoder.encode(this.buffer, this.bufferPosition);

                    this.bufferPosition = 0;
                }

                // The loop ends when this call's input is used up. For example, with a 4x2 frame
                // (8-byte buffer) and two calls of 4 values, the first call fills positions 0 to
                // 3, and the second fills 4 to 7, flushes 8 bytes and resets to 0.
                numx = MathHelper.min((this.buffer.length - bufferPosition), (indices.length - x));
            } while (numx > 0);

            this.remainingPixels -= indices.length;
            if (this.remainingPixels == 0) {
                // The last partial buffer is encoded before finish. In the 4x2 example this call
                // has a count of 0 because the buffer was just flushed.
                this.encoder.encode(this.buffer, this.bufferPosition);
                this.encoder.finish(this.height);
            }
        }

        @Override
        public void processIndices(Rectangle rectangle, byte[] indices, Point dataX, Point dataY) {
            // These values are already palette indices, so they skip the buffer and the mapper and
            // go straight to the encoder.
            this.encoder.encode(indices, indices.length);

            this.remainingPixels -= indices.length;
            if (this.remainingPixels == 0) {
                // finish runs only when the count reaches exactly 0, as on the pixel path.
                this.encoder.finish(this.height);
            }

        }

        @Override
        public void processIndicesWithOptions(Rectangle rectangle, byte[] indices, Point dataX, Point dataY, PixelLoadOptions thumbnail) {
            throw new NotImplementedException();
        }

        @Override
        public void onDataEncoded(byte[] data, int count) {
            // Each chunk of LZW output is copied straight to the stream in the order the encoder
            // emits it.
            this.writer.writeBuffer(data, 0, count);
        }

        @Override
        public void onEncodingStarted() {
        }

        @Override
        public void onCodeEmitted(int code) {
        }

        @Override
        protected void releaseManagedResources() {
            // Only the writer this class created is disposed. The caller's writer and the stream
            // stay with their owners.
            this.writer.dispose();

            super.releaseManagedResources();
        }

        @Override
        public void processRegion(Rectangle rectangle) {
            // When the frame is backed by a GifDataSource, the region is loaded through that
            // source instead of the image's own pixel loading. This matches the choice made in the
            // constructor about allocating the buffer.
            if (this.hasDataSource()) {
                ((com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifDataSource) ((GifImageBlock) this.image).getDataSource()).loadPixels(rectangle.copy(), this);
            } else {
                this.image.loadPixels(rectangle.copy(), this);
            }
        }

        private boolean hasDataSource() {
            // True only for a GifImageBlock whose data source is a GifDataSource. Any other
            // RasterImage takes the buffered pixel path.
            return com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.isInstanceOf(this.image, GifImageBlock.class)
                    && com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.isInstanceOf(com.belvovio.parser.internal.imaging.engine.core.internal.conversion.Operators.castAs(this.image, GifImageBlock.class).getDataSource(),
                    com.belvovio.parser.internal.imaging.engine.core.internal.gifcore.GifDataSource.class);
        }
    }
}
