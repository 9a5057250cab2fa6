/*
 * Models one GIF image block (a frame). It holds the image descriptor's position, size, packed
 * flags and bits per pixel, reads pixels through a data loader, and writes the descriptor, an
 * optional local palette and LZW-compressed palette indices. Pixels come from another raster
 * image, a stream or a path through SourceImageLoader, or from a GifFrameDataLoader when a GIF is
 * parsed. Timing, disposal and transparency come from the GifGraphicsControlBlock just before the
 * frame in the owning GifImage's block list, and that block is inserted on demand. Saving calls
 * writeImageDescriptor and then writeImageData, which streams ARGB or raw index rows through the
 * nested FrameEncoder into an LZW encoder.
 */
package com.belvovio.parser.internal.c.a.i.fileformats.gif.blocks;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.ColorPalette;
import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.c.a.i.IAdvancedBufferProcessor;
import com.belvovio.parser.internal.c.a.i.IAnimationFrame;
import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.Image;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RasterCachedImage;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.c.a.i.coreexceptions.FrameworkException;
import com.belvovio.parser.internal.c.a.i.coreexceptions.OperationInterruptedException;
import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.GifImageException;
import com.belvovio.parser.internal.c.a.i.fileformats.gif.GifImage;
import com.belvovio.parser.internal.c.a.i.fileformats.gif.IGifBlock;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.i.internal.buffer.EndianBinaryStream;
import com.belvovio.parser.internal.c.a.i.internal.filters.BrightnessFilter;
import com.belvovio.parser.internal.c.a.i.internal.frames.IPaletteDelegatingFrame;
import com.belvovio.parser.internal.c.a.i.internal.gifcodec.GifFrameDataLoader;
import com.belvovio.parser.internal.c.a.i.internal.gifcodec.GifPaletteWriter;
import com.belvovio.parser.internal.c.a.i.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.lzw.LossyLzwEncoder;
import com.belvovio.parser.internal.c.a.i.internal.lzw.LzwEncoder;
import com.belvovio.parser.internal.c.a.i.internal.memory.ArrayAllocator;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.c.a.i.internal.palettes.PaletteHelper;
import com.belvovio.parser.internal.c.a.i.internal.pool.ArrayPool;
import com.belvovio.parser.internal.c.a.i.internal.pool.ArrayPools;
import com.belvovio.parser.internal.c.a.i.internal.raster.BufferedPixelLoader;
import com.belvovio.parser.internal.c.a.i.internal.raster.ColorReplacer;
import com.belvovio.parser.internal.c.a.i.internal.raster.DecodeScheduler;
import com.belvovio.parser.internal.c.a.i.internal.raster.FrameOverlayLoader;
import com.belvovio.parser.internal.c.a.i.internal.raster.NearestColorCache;
import com.belvovio.parser.internal.c.a.i.internal.raster.NonTransparentColorReplacer;
import com.belvovio.parser.internal.c.a.i.internal.raster.RectangleCallback;
import com.belvovio.parser.internal.c.a.i.internal.raster.SourceImageLoader;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.i.multithreading.InterruptMonitor;

import java.io.InputStream;
import java.util.Arrays;

public final class GifFrameBlock extends RasterCachedImage implements IAnimationFrame, IGifBlock, IPaletteDelegatingFrame {
    /**
     * Kept within [2, 8] by initialize and setGifFrameBitsPerPixel. saveData writes it as the
     * initial LZW code size, which is why the constructors feed their lzwCodeSize argument into
     * it.
     */
    private byte bitsPerPixel;
    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * Packed descriptor byte. Bit 0x80 marks a local palette, 0x40 marks interlacing and 0x20
     * marks a sorted palette. The low three bits give the palette size, where the entry count
     * equals 2 << bits.
     */
    private byte flags;
    public static final int EXTENSION_LABEL = 0x2C;
    /**
     * One separator byte, four unsigned 16-bit fields and one flags byte, as written by
     * writeImageDescriptor: 1 + 8 + 1 = 10.
     */
    public static final int IMAGE_DESCRIPTOR_SIZE = 10;
    /**
     * Assigned only on frames built by renderFrame and getFullFrame. While it is null,
     * getControlBlock searches the container's block list each time.
     */
    private GifGraphicsControlBlock controlBlock;
    /**
     * disposedAt and pageIndex are filled by initLoaders for every page. composeFrame compares
     * them to decide whether to start from a blank canvas.
     */
    private int disposedAt;
    private int pageIndex;

    public GifFrameBlock(int width, int height) {
        this(0, 0, width, height);
    }

    /**
     * Defaults to no palette, unsorted, not interlaced and 8 bits per pixel, so the flags byte
     * starts at zero.
     */
    public GifFrameBlock(int left, int top, int width, int height) {
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    public GifFrameBlock(int left, int top, int width, int height, IColorPalette colorPalette, boolean isPaletteSorted, boolean isGifFrameInterlaced, byte bitsPerPixel) {
        this(null, left, top, width, height, colorPalette, isPaletteSorted, isGifFrameInterlaced, bitsPerPixel);
    }

    public GifFrameBlock(RasterImage image) {
        this(image, 0, 0, false, false, (byte) 8);
    }

    public GifFrameBlock(RasterImage image, int left, int top) {
        this(image, left, top, false, false, (byte) 8);
    }

    /**
     * The null check runs before a SourceImageLoader is created. On later failures initFromLoader
     * disposes the loader.
     */
    public GifFrameBlock(RasterImage image, int left, int top, boolean isPaletteSorted,
                         boolean isGifFrameInterlaced, byte lzwCodeSize) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        initFromLoader(new SourceImageLoader(image), left, top, isPaletteSorted, isGifFrameInterlaced, lzwCodeSize);
    }

    public GifFrameBlock(InputStream stream) {
        this(com.belvovio.parser.internal.c.a.i.system.io.Stream.fromJava(stream));
    }

    public GifFrameBlock(com.belvovio.parser.internal.c.a.i.system.io.Stream stream) {
        this(stream, 0, 0, false, false, (byte) 8);
    }

    public GifFrameBlock(InputStream stream, int left, int top) {
        this(com.belvovio.parser.internal.c.a.i.system.io.Stream.fromJava(stream), left, top);
    }

    GifFrameBlock(com.belvovio.parser.internal.c.a.i.system.io.Stream stream, int left, int top) {
        this(stream, left, top, false, false, (byte) 8);
    }

    public GifFrameBlock(InputStream stream, int left, int top, boolean isPaletteSorted, boolean isGifFrameInterlaced, byte lzwCodeSize) {
        this(com.belvovio.parser.internal.c.a.i.system.io.Stream.fromJava(stream), left, top, isPaletteSorted, isGifFrameInterlaced, lzwCodeSize);
    }

    GifFrameBlock(com.belvovio.parser.internal.c.a.i.system.io.Stream stream, int left, int top, boolean isPaletteSorted, boolean isGifFrameInterlaced, byte lzwCodeSize) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        initFromLoader(new SourceImageLoader(stream), left, top, isPaletteSorted, isGifFrameInterlaced, lzwCodeSize);
    }

    public GifFrameBlock(String path) {
        this(path, 0, 0, false, false, (byte) 8);
    }

    public GifFrameBlock(String path, int left, int top) {
        this(path, left, top, false, false, (byte) 8);
    }

    public GifFrameBlock(String path, int left, int top, boolean isPaletteSorted, boolean isGifFrameInterlaced, byte lzwCodeSize) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        initFromLoader(new SourceImageLoader(path), left, top, isPaletteSorted, isGifFrameInterlaced, lzwCodeSize);
    }

    /**
     * Width and height are cut to 16 bits to fit the descriptor's fields, so 70000 becomes 4464.
     * When a reader is given, the frame and the reader are linked in both directions: the reader
     * becomes the data loader and is attached to this frame.
     */
    private GifFrameBlock(GifFrameDataLoader dataReader, int left, int top, int width, int height,
            IColorPalette colorPalette, boolean isPaletteSorted, boolean isGifFrameInterlaced, byte lzwCodeSize) {
        super(colorPalette);
        this.initialize(colorPalette, left, top, width & 0xffff, height & 0xffff, isPaletteSorted, isGifFrameInterlaced, lzwCodeSize);
        if (dataReader != null) {
            this.setDataLoader(dataReader);
            dataReader.attach(this);
        }
    }

    /**
     * The frame's own palette takes priority over the container's. When both are null it throws,
     * so callers never receive a null palette.
     */
    public static IColorPalette getColorPalette(IColorPalette framePalette, IColorPalette containerPalette) {
        IColorPalette colorPalette = null;
        if (framePalette != null) {
            colorPalette = framePalette;
        } else if (containerPalette != null) {
            colorPalette = containerPalette;
        }

        if (colorPalette == null) {
            throw new GifImageException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return colorPalette;
    }

    /**
     * Builds the descriptor flags from the palette's entry count. For 256 entries the loop halves
     * 256 down to 2 in seven steps, so bitsPerPixel = 7 and flags = 0x87; 2 entries gives 0x80. A
     * count of 1, or any count that turns odd while still above 2 (such as 6, which becomes 3), is
     * rejected.
     */
    public static byte createFlags(IColorPalette colorPalette, boolean isPaletteSorted, boolean isGifFrameInterlaced) {
        byte flags = 0;
        if (colorPalette != null) {
            if (colorPalette.getEntriesCount() == 1) {
                throw new ArgumentOutOfRangeException("colorPalette",
                        "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            byte bitsPerPixel = 0;
            int entriesCount = colorPalette.getEntriesCount();
            // Each halving adds one to the size field. The loop stops at 2 because the GIF size
            // field encodes entry count as 2 << field.
            while (entriesCount > 2) {
                if ((entriesCount & 1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette",
                            "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }
                entriesCount >>= 1;
                bitsPerPixel++;
            }

            flags = (byte) ((byte) (bitsPerPixel & 0xff) & 0xff | 0x80);
        }
        // Sort and interlace bits are set even when there is no palette, so a null palette yields
        // only 0x20 and/or 0x40.
        if (isPaletteSorted) {
            flags = (byte) (flags & 0xff | 0x20);
        }
        if (isGifFrameInterlaced) {
            flags = (byte) (flags & 0xff | 0x40);
        }
        return flags;
    }

    public static GifFrameBlock create(GifFrameDataLoader dataReader, int left, int top, int width, int height, IColorPalette palette,
            boolean isPaletteSorted, boolean isInterlaced, byte initialLzwCodeSize) {
        return new GifFrameBlock(dataReader, left, top, width, height, palette, isPaletteSorted, isInterlaced, initialLzwCodeSize);
    }

    /**
     * Writes the 0x2C separator, then left, top, width and height as 16-bit values through
     * EndianBinaryStream, then the flags byte: ten bytes in total.
     */
    public static void writeImageDescriptor(StreamContainer streamContainer, Rectangle bounds, byte flags) {
        streamContainer.writeByte((byte) EXTENSION_LABEL);

        EndianBinaryStream writer = new EndianBinaryStream(streamContainer);
        writer.writeUInt16(bounds.getLeft());
        writer.writeUInt16(bounds.getTop());
        writer.writeUInt16(bounds.getWidth());
        writer.writeUInt16(bounds.getHeight());

        streamContainer.writeByte(flags);

    }

    /**
     * maxDiff is limited to [0, 1000]. Zero selects the plain LZW encoder and any positive value
     * selects the lossy one (see FrameEncoder). The minimum code size byte must come before the
     * compressed data, so it is written first.
     */
    public static void writeImageData(RasterImage image, StreamContainer streamContainer, IColorPalette palette, byte initialLzwCodeSize, boolean isInterlaced,
            Rectangle bounds, int maxDiff) {
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }
        if (maxDiff < 0 || maxDiff > 1000) {
            throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
        }

        streamContainer.writeByte(initialLzwCodeSize);
        encodePixels(image, streamContainer, palette, initialLzwCodeSize, isInterlaced, bounds, maxDiff);

    }

    /**
     * A frame attached to a container always reports the container's buffer settings (see
     * getBufferSettings), so setting its own is refused.
     */
    @Override
    public void setBufferSettings(MemoryScope memoryManager, boolean disposeManager) {
        if (this.getContainer() != null) {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        }
        super.setBufferSettings(memoryManager, disposeManager);
    }

    /**
     * Encodes only the part of bounds that overlaps the image. The encoder is always closed in
     * finally, even when decoding is interrupted.
     */
    private static void encodePixels(RasterImage image, StreamContainer streamContainer, IColorPalette palette, byte initialLzwCodeSize,
            boolean isInterlaced, Rectangle bounds, int maxDiff) {
        FrameEncoder frameEncoder = new FrameEncoder(image, streamContainer, palette, initialLzwCodeSize & 0xFF, bounds, maxDiff);
        try {
            Rectangle frameRect = Rectangle.intersect(image.getBounds(), bounds);
            if (frameRect.getWidth() > 0 && frameRect.getHeight() > 0) {
                // The full image is needed when the output is interlaced. For a GIF frame with its
                // own loader, raw index mode is used unless the source is progressive while the
                // output is interlaced. For example, an interlaced source written interlaced
                // passes raw bytes straight through.
                boolean paramNeedsFullImage = isInterlaced;
                GifFrameBlock frame = TypeUtils.safeCast(image, GifFrameBlock.class);
                GifFrameDataLoader loader = frame == null ? null
                        : TypeUtils.safeCast(frame.getDataLoader(), GifFrameDataLoader.class);
                if (loader != null) {
                    paramNeedsFullImage = !frame.getInterlaced() && isInterlaced;
                    loader.setRawDataMode(!paramNeedsFullImage);
                }
                // The first overload is given the whole image size, so interlaced output can
                // reorder rows. The second processes only frameRect.
                if (paramNeedsFullImage) {
                    DecodeScheduler.process(frameRect, image.getWidth(), image.getHeight(), frameEncoder, image);
                } else {
                    DecodeScheduler.process(frameRect, frameEncoder, image);
                }
                // Raw mode is switched off afterwards, so later pixel reads through the same
                // loader return ARGB again.
                if (loader != null) {
                    loader.setRawDataMode(false);
                }
            }
            // finish = true writes remaining data only if process() has not already completed the
            // stream (see FrameEncoder.flush).
            frameEncoder.flush(true);
        } finally {
            frameEncoder.close();
        }
    }

    @Override
    public long getFileFormat() {
        return 4L;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitsPerPixel() {
        this.verifyNotDisposed();
        return bitsPerPixel & 0xFF;
    }

    /**
     * Converts the control block's delay from hundredths of a second to milliseconds: a delay of 7
     * gives 70. With no control block the result is 0.
     */
    @Override
    public final int getFrameTime() {
        GifGraphicsControlBlock controlBlock = this.getControlBlock();
        return controlBlock == null ? 0 : (controlBlock.getDelayTime() & 0xFFFF) * 10;
    }

    public boolean getInterlaced() {
        this.verifyNotDisposed();
        return ((flags & 0xFF) & 0x40) != 0;
    }

    /**
     * 0xbf clears only the interlace bit 0x40 and leaves the palette, sort and size bits
     * unchanged.
     */
    public void setInterlaced(boolean value) {
        this.verifyNotDisposed();
        flags = value ? (byte) (this.flags & 0xff | 0x40) : (byte) (flags & 0xff & 0xbf);
    }

    @Override
    public final boolean isInterlaced() {
        return this.getInterlaced();
    }

    public boolean isPaletteSorted() {
        this.verifyNotDisposed();
        return ((flags & 0xFF) & 0x20) != 0;
    }

    public void setPaletteSorted(boolean value) {
        this.verifyNotDisposed();
        // 0xdf clears only the sort bit 0x20.
        flags = value ? (byte) (this.flags & 0xff | 0x20) : (byte) (flags & 0xff & 0xdf);
    }

    public byte getGifFrameBitsPerPixel() {
        this.verifyNotDisposed();
        return bitsPerPixel;
    }

    /**
     * Unlike initialize, which clamps out-of-range values, this setter throws for values outside
     * [2, 8].
     */
    public void setGifFrameBitsPerPixel(byte value) {
        this.verifyNotDisposed();
        if ((value & 0xFF) > 8) {
            throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }

        if ((value & 0xFF) < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
        }

        bitsPerPixel = value;
    }

    public int getLeft() {
        this.verifyNotDisposed();
        return left;
    }

    public void setLeft(int value) {
        this.verifyNotDisposed();
        left = value;
    }

    public int getTop() {
        this.verifyNotDisposed();
        return top;
    }

    public void setTop(int value) {
        this.verifyNotDisposed();
        top = value;
    }

    /**
     * Masks to 16 bits to match the descriptor field, so a stored -1 reads as 65535.
     */
    @Override
    public final int getFrameTop() {
        return this.getTop() & 0xffff;
    }

    @Override
    public final int getFrameLeft() {
        return this.getLeft() & 0xffff;
    }

    /**
     * Maps the control block's disposal code: 0 and 2 give 1, 3 gives 2, and 1 or any other value
     * gives 0. A missing control block counts as code 0 and therefore returns 1.
     */
    @Override
    public final int getDisposalMethod() {
        int disposalMethod = 0;
        GifGraphicsControlBlock controlBlock = this.getControlBlock();
        if (controlBlock != null) {
            disposalMethod = controlBlock.getDisposalMethod();
        }

        switch (disposalMethod) {
            case 0:
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    public byte getFlags() {
        this.verifyNotDisposed();
        return flags;
    }

    /**
     * Only a changed value is validated. The palette bit must agree with whether a local palette
     * exists, and the size bits must match its entry count: with a 16-entry palette, 0x83 passes
     * (2 << 3 = 16) and 0x82 throws. An equal value returns without any check.
     */
    public void setFlags(byte value) {
        this.verifyNotDisposed();
        if ((flags & 0xFF) != (value & 0xff)) {
            if ((value & 0x80) > 0 && this.getPalette() == null) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is not present but flags indicate it is.");
            } else if ((value & 0x80) == 0 && this.getPalette() != null) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is present but flags indicate it is not.");
            } else if (this.getPalette() != null && this.getPalette().getEntriesCount() != 2 << (value & 7)) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            } else {
                flags = value;
                return;
            }
        }
    }

    /**
     * Returns null outside a GifImage. Otherwise it returns the cached block if there is one, or
     * else the block directly before this frame, but only if that block is a graphics control
     * block. The first block, or one preceded by any other block type, has none.
     */
    public GifGraphicsControlBlock getControlBlock() {
        if (!(this.getContainer() instanceof GifImage)) {
            return null;
        } else if (controlBlock != null) {
            return controlBlock;
        } else {
            IGifBlock[] blocks = ((GifImage) this.getContainer()).getBlocks();

            for (int i1 = 0; i1 < blocks.length; ++i1) {
                if (blocks[i1] == this) {
                    if (i1 > 0) {
                        IGifBlock previousBlock = blocks[i1 - 1];
                        if (previousBlock instanceof GifGraphicsControlBlock) {
                            return (GifGraphicsControlBlock) previousBlock;
                        }
                    }
                    break;
                }
            }

            return null;
        }
    }

    @Override
    public boolean hasTransparentColor() {
        GifGraphicsControlBlock controlBlock = this.getControlBlock();
        if (controlBlock == null) {
            return false;
        } else {
            return controlBlock.hasTransparentColor();
        }
    }

    /**
     * If no control block exists, one is created and inserted at this frame's index. The frame
     * then shifts forward, so getControlBlock finds the new block just before it.
     */
    @Override
    public void setTransparentColor(boolean value) {
        GifGraphicsControlBlock existingBlock = this.getControlBlock();
        if (existingBlock != null) {
            existingBlock.setTransparentColor(value);
        } else {
            if (!(this.getContainer() instanceof GifImage)) {
                throw new FrameworkException("The block does not belong to any image and transparent color could not be set.");
            }

            IGifBlock[] blocks = ((GifImage) this.getContainer()).getBlocks();

            for (int i1 = 0; i1 < blocks.length; ++i1) {
                if (blocks[i1] == this) {
                    GifImage gif = TypeUtils.safeCast(this.getContainer(), GifImage.class);
                    GifGraphicsControlBlock controlBlock = new GifGraphicsControlBlock();
                    controlBlock.setTransparentColor(value);
                    gif.insertBlock(i1, controlBlock);
                }
            }
        }
    }

    /**
     * Looks up the control block's index in the frame or container palette. An index at or beyond
     * the entry count, such as 200 in a 16-entry palette, yields the empty color, as does a
     * missing control block.
     */
    @Override
    public Color getTransparentColor() {
        GifGraphicsControlBlock controlBlock = this.getControlBlock();
        if (controlBlock == null) {
            return Color.getEmpty();
        } else {
            IColorPalette colorPalette = this.getEffectivePalette();
            int color = controlBlock.getTransparentColorIndex() & 0xff;

            return color < colorPalette.getEntriesCount() ? Color.fromArgb(colorPalette.getArgb32Color(color)) : Color.getEmpty();
        }
    }

    /**
     * Stores the palette index nearest to the given color, not the color itself. The effective
     * palette throws when neither the frame nor the container has one.
     */
    @Override
    public void setTransparentColor(Color value) {
        IColorPalette currentPalette = this.getEffectivePalette();
        this.setTransparentArgb(value.toArgb(), currentPalette);
    }

    @Override
    public MemoryScope getBufferSettings() {
        return this.getContainer() != null ? this.getContainer().getBufferSettings() : super.getBufferSettings();

    }

    /**
     * Brightness is changed only by rewriting the local palette entries, so the pixel indices stay
     * the same. Frames without a local palette are left unchanged.
     */
    @Override
    public void adjustBrightness(int brightness) {
        if (this.getPalette() != null) {
            int[] palette = this.getPalette().getArgb32Entries();
            BrightnessFilter.apply(palette, brightness);
            this.setPalette(new ColorPalette(palette));
        }

    }

    /**
     * The last argument is true when there is no GIF container or the container reports no
     * transparent color. The container image is also given to the scheduler.
     */
    @Override
    public void replaceColor(int oldColorArgb, byte oldColorDiff, int newColorArgb) {
        Image image = this.getContainer();
        GifImage gif = TypeUtils.safeCast(image, GifImage.class);
        ColorReplacer replacer = new ColorReplacer(oldColorArgb, oldColorDiff, newColorArgb, this,
                gif == null || !gif.hasTransparentColor());
        DecodeScheduler.process(this.getBounds(), replacer, image);
    }

    /**
     * The same flag is derived here by casting the container to GifImage, and only the frame's
     * bounds are given to the scheduler.
     */
    @Override
    public void replaceNonTransparentColors(int newColorArgb) {
        NonTransparentColorReplacer replacer = new NonTransparentColorReplacer(newColorArgb, this,
                !TypeUtils.safeCast(this.getContainer(), GifImage.class).hasTransparentColor());
        DecodeScheduler.process(this.getBounds(), replacer);
    }

    /**
     * When composeFrame returns a new canvas, its control block is replaced with a fresh one that
     * has transparency turned off. This overrides the block copied during renderFrame. A
     * single-page GIF returns this frame unchanged.
     */
    @Override
    public final RasterImage getFullFrame() {
        GifFrameBlock block = this.composeFrame(true);
        if (block == this) {
            return block;
        }
        block.controlBlock = new GifGraphicsControlBlock();
        block.controlBlock.setFlags(GifGraphicsControlBlock.createFlags(false, false, 0));
        block.controlBlock.setTransparentColor(false);
        return block;
    }

    /**
     * Prefers the container's palette and falls back to the local one only when the frame is
     * detached.
     */
    @Override
    public IColorPalette getPaletteOrNull() {
        return this.getContainer() != null ? this.getContainer().getPalette() : this.getPalette();
    }

    /**
     * Returns true only when a container exists and received the palette. A detached frame's own
     * palette is never changed here.
     */
    @Override
    public boolean replacePaletteIfPresent(IColorPalette value) {
        boolean paletteUsed = this.getContainer() != null;
        if (paletteUsed) {
            this.getContainer().setPalette(value);
        }

        return paletteUsed;
    }

    /**
     * Moves the frame's offset inside a parent of the given size. Some codes swap the axes by
     * using the parent height for x. For example, with parent 100x80, frame 20x10, left 5 and top
     * 3: code 2 gives x = 100-20-5 = 75 and y = 80-10-3 = 67, while code 1 gives x = 80-10-3 = 67
     * and y = 5. Unlisted codes change nothing.
     */
    public final void applyOrientation(int exifOrientation, Size parentImageSize) {
        int x;
        int y;
        switch (exifOrientation) {
            case 1:
            case 15: {
                x = parentImageSize.getHeight() - height - (this.getTop() & 0xffff);
                y = this.getLeft() & 0xffff;
                break;
            }
            case 2:
            case 12: {
                x = parentImageSize.getWidth() - width - (this.getLeft() & 0xffff);
                y = parentImageSize.getHeight() - height - (this.getTop() & 0xffff);
                break;
            }
            case 3:
            case 13: {
                x = this.getTop() & 0xffff;
                y = parentImageSize.getWidth() - width - (this.getLeft() & 0xffff);
                break;
            }
            case 4:
            case 10: {
                x = parentImageSize.getWidth() - width - (this.getLeft() & 0xffff);
                y = this.getTop() & 0xffff;
                break;
            }
            case 5:
            case 11: {
                x = this.getTop() & 0xffff;
                y = this.getLeft() & 0xffff;
                break;
            }
            case 6:
            case 8: {
                x = this.getLeft() & 0xffff;
                y = parentImageSize.getHeight() - height - (this.getTop() & 0xffff);
                break;
            }
            case 7:
            case 9: {
                x = parentImageSize.getHeight() - height - (this.getTop() & 0xffff);
                y = parentImageSize.getWidth() - width - (this.getLeft() & 0xffff);
                break;
            }
            default:
                return;
        }
        // Results are masked to 16 bits, so a negative result such as -4 is stored as 65532.
        this.setLeft(x & 0xffff);
        this.setTop(y & 0xffff);
    }

    @Override
    public void loadData(com.belvovio.parser.internal.c.a.i.system.io.Stream stream) {
    }

    /**
     * Writes the descriptor, the local palette if present, and then the pixel data encoded against
     * the effective palette. bitsPerPixel is the LZW size and maxDiff 0 means lossless encoding.
     * The container is closed even if encoding throws.
     */
    @Override
    protected void saveData(com.belvovio.parser.internal.c.a.i.system.io.Stream stream) {
        this.verifyNotDisposed();
        StreamContainer streamContainer = new StreamContainer(stream);

        try {
            GifFrameBlock.writeImageDescriptor(streamContainer, new Rectangle(this.left & 0xFFFF, this.top & 0xFFFF, this.width, this.height), flags);
            IColorPalette palette = this.getPalette();
            if (palette != null) {
                GifPaletteWriter.write(streamContainer, palette);
            }

            GifFrameBlock.writeImageData(this, streamContainer, this.getEffectivePalette(), bitsPerPixel, this.getInterlaced(), this.getBounds(), 0);
        } finally {
            streamContainer.close();
        }

    }

    /**
     * getWidth and getHeight read these fields, so a resize becomes visible only through this
     * override.
     */
    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
    }

    /**
     * Runs while the old palette is still active, so getTransparentColor returns the current
     * transparent ARGB. That color is then matched to its nearest index in the incoming palette,
     * keeping the same visual color transparent.
     */
    @Override
    protected void onPaletteChanging(IColorPalette oldPalette, IColorPalette newPalette) {
        if (this.hasTransparentColor()) {
            int transparentColor = this.getTransparentColor().toArgb();
            IColorPalette palette = newPalette;
            if (palette == null) {
                palette = this.getEffectivePalette();
            }

            this.setTransparentArgb(transparentColor, palette);
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    /**
     * Rebuilds the flags from the new palette while keeping the sort (0x20) and interlace (0x40)
     * bits. When adjustment is needed, bits per pixel are recalculated from the new palette, or
     * from the effective one when it is null.
     */
    @Override
    protected void onPaletteChanged(IColorPalette oldPalette, IColorPalette newPalette) {
        flags = createFlags(newPalette, (flags & 0x20) > 0, (flags & 0x40) > 0);
        if (this.isPaletteAdjustmentNeeded()) {
            IColorPalette palette = newPalette;
            if (palette == null) {
                palette = this.getEffectivePalette();
            }

            this.setGifFrameBitsPerPixel((byte) PaletteHelper.getBitsPerPixel(palette));
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Throws when neither this frame nor its container has a palette (see getColorPalette).
     */
    private IColorPalette getEffectivePalette() {
        IColorPalette containerPalette = null;
        if (this.getContainer() != null) {
            containerPalette = this.getContainer().getPalette();
        }

        return getColorPalette(this.getPalette(), containerPalette);
    }

    /**
     * Used by both the public setter and palette changes. When this frame has no control block, a
     * new one is inserted just before the frame in the container's list, with the nearest palette
     * index and the transparency flag set.
     */
    private void setTransparentArgb(int argb, IColorPalette currentPalette) {
        GifGraphicsControlBlock controlBlock = this.getControlBlock();
        if (controlBlock == null) {
            if (!(this.getContainer() instanceof GifImage)) {
                throw new FrameworkException("The block does not belong to any image and transparent color could not be set.");
            }

            IGifBlock[] blocks = ((GifImage) this.getContainer()).getBlocks();

            for (int i2 = 0; i2 < blocks.length; ++i2) {
                if (blocks[i2] == this) {
                    GifImage container = (GifImage) this.getContainer();
                    controlBlock = new GifGraphicsControlBlock();
                    controlBlock.setTransparentColorIndex((byte) currentPalette.getNearestColorIndex(argb));
                    controlBlock.setTransparentColor(true);
                    container.insertBlock(i2, controlBlock);
                    break;
                }
            }
        } else {
            controlBlock.setTransparentColorIndex((byte) currentPalette.getNearestColorIndex(argb));
            controlBlock.setTransparentColor(true);
        }

    }

    /**
     * Out-of-range bits per pixel are clamped rather than rejected: 1 becomes 2 and 12 becomes 8.
     * Flags are calculated from the palette passed in, before any palette is actually set.
     */
    private void initialize(IColorPalette palette, int left, int top, int width, int height, boolean isPaletteSorted, boolean isInterlaced, byte bitsPerPixel) {
        this.flags = createFlags(palette, isPaletteSorted, isInterlaced);
        this.left = left;
        this.top = top;
        if ((bitsPerPixel & 0xFF) > 8) {
            this.bitsPerPixel = 8;
        } else if ((bitsPerPixel & 0xFF) < 2) {
            this.bitsPerPixel = 2;
        } else {
            this.bitsPerPixel = bitsPerPixel;
        }

        this.width = width;
        this.height = height;
    }

    /**
     * Walks every page of the container, which must be a GifImage whose pages are all
     * GifFrameBlocks. It records each page's index and the page from which composition restarts.
     */
    private void initLoaders() {

        GifImage gif = (GifImage) this.getContainer();
        int disposedAt = 0;
        int at = 0;
        Image[] pages = gif.getPages();
        int length = pages.length;

        for(int index = 0; index < length; ++index) {
            Image frame = pages[index];
            GifFrameBlock frameBlock = (GifFrameBlock)frame;
            // The first page keeps disposedAt = 0. Later pages with disposal code 0 or 2 restart
            // composition at themselves, and code 1 keeps the previous restart page.
            if (at > 0) {
                // A page without a control block is treated as disposal method 0.
                GifGraphicsControlBlock pageControlBlock = frameBlock.getControlBlock();
                switch(pageControlBlock == null ? 0 : pageControlBlock.getDisposalMethod()) {
                    case 0:
                    case 2:
                        disposedAt = at;
                        break;
                    case 1:
                    default:
                        break;
                    case 3:
                        disposedAt = MathHelper.min(0, at - 2);
                }
            }

            // Each page receives the value carried forward from earlier pages, so composeFrame can
            // rely on the fields of every page.
            frameBlock.disposedAt = disposedAt;
            frameBlock.pageIndex = at;
            ++at;
        }

    }


    /**
     * Indices are computed only on the outermost call. Recursive calls on earlier pages pass false
     * and reuse them.
     */
    private GifFrameBlock composeFrame(boolean computeIndices) {
        if (computeIndices) {
            this.initLoaders();
        }

        GifImage gif = (GifImage) this.getContainer();
        GifFrameBlock targetFrame;
        // Requires a GifImage container. With fewer than two pages there is nothing to overlay.
        if (gif.getPageCount() < 2) {
            return this;

        } else {
            // Disposal code 2 on this frame starts from a canvas the size of the GIF, filled row
            // by row with the background color.
            if (this.getControlBlock() != null && this.getControlBlock().getDisposalMethod() == 2) {
                targetFrame = new GifFrameBlock(0, 0, gif.getWidth() & 0xffff, gif.getHeight() & 0xffff);
                int[] emptyStrip = new int[targetFrame.width];
                // The same single-row strip is reused for every row, so only width ints are
                // allocated instead of the whole canvas.
                Arrays.fill(emptyStrip, this.getBackgroundColor().toArgb());

                for(int i1 = 0; i1 < targetFrame.height; ++i1) {
                    Rectangle targetFrameRect = new Rectangle(0, i1, targetFrame.width, 1);
                    targetFrame.saveArgb32Pixels(targetFrameRect, emptyStrip);
                }
            }else if (this.disposedAt == this.pageIndex) {
                // When this page restarts composition, the canvas is a new blank frame the size of
                // the GIF.
                targetFrame = new GifFrameBlock(0, 0, gif.getWidth() & 0xffff, gif.getHeight() & 0xffff);
            } else {
                // Otherwise the previous page is composed first, recursing back to the restart
                // page, and this frame is drawn over that result.
                targetFrame = ((GifFrameBlock)(gif.getPages()[this.pageIndex - 1])).composeFrame(false);
            }

            this.renderFrame(targetFrame, this);
            return targetFrame;
        }
    }

    /**
     * Overlays newFrame onto baseFrame within the newFrame's rectangle (16-bit offset and size).
     * The base takes this frame's container and control block, so later lookups on the composed
     * canvas see this frame's timing and transparency.
     */
    private void renderFrame(RasterImage baseFrame, RasterImage newFrame) {
        GifFrameBlock frame = (GifFrameBlock)newFrame;
        Rectangle nr = new Rectangle(frame.getLeft() & 0xffff, frame.getTop() & 0xffff, frame.width, frame.height);
        FrameOverlayLoader loader = new FrameOverlayLoader(newFrame, nr, baseFrame);
        baseFrame.setContainer(this.getContainer());
        ((GifFrameBlock)baseFrame).controlBlock = this.getControlBlock();
        baseFrame.loadPartialArgb32Pixels(nr, loader);
    }

    /**
     * The loader's image sets the frame's palette, size and flags before the loader is installed.
     * The failed flag ensures that any exception before the end disposes the loader, which
     * otherwise this frame would own.
     */
    private void initFromLoader(SourceImageLoader loader, int frameLeft,
                                int frameTop, boolean useGlobalColorPaletteForSorting, boolean isInterlaced, byte initialLzwCodeSize) {
        boolean failed = true;

        try {
            this.initialize(loader.getImage().getPalette(), frameLeft, frameTop, loader.getImage().getWidth(),
                    loader.getImage().getHeight(), useGlobalColorPaletteForSorting, isInterlaced, initialLzwCodeSize);
            this.setPalette(loader.getImage().getPalette());
            this.setDataLoader(loader);
            failed = false;
        } finally {
            if (failed) {
                loader.dispose();
            }
        }

    }


    /**
     * Receives decoded data in one of two forms. ARGB rows are mapped to palette indices and
     * collected in a byte buffer. Raw index rows are passed straight through. Either way the data
     * reaches the LZW encoder, which calls processBuffer with compressed bytes that are written to
     * the output stream.
     */
    private static class FrameEncoder extends DisposableObject implements IAdvancedBufferProcessor, IPartialArgb32PixelLoader, IPartialRawDataLoader, RectangleCallback {
        private final StreamContainer stream;
        private final IColorPalette palette;
        private final NearestColorCache paletteCache;
        private final LzwEncoder encoder;
        private final Rectangle bounds = new Rectangle();
        private final RasterImage image;
        private final ArrayPool<Byte> bufferPool;
        private byte[] buffer;
        private int bufferOffset;
        /**
         * Pixels still expected for bounds. Reaching zero in process() triggers completion, and
         * flush(true) uses it to avoid completing twice.
         */
        private int remaining;
        private final BufferedPixelLoader pixelLoader;

        /**
         * Lossy encoding is used only when maxDiff is positive. It receives the frame's
         * transparent index, or -1 when there is none.
         */
        public FrameEncoder(RasterImage image, StreamContainer streamContainer, IColorPalette palette, int initialLzwCodeSize, Rectangle bounds, int maxDiff) {
            this.image = image;
            this.palette = palette;
            this.stream = new StreamContainer(streamContainer.getStream());
            this.stream.seekBegin();
            int transparentColorIndex;
            if (maxDiff > 0) {
                transparentColorIndex = -1;
                GifFrameBlock frameBlock = TypeUtils.safeCast(this.image, GifFrameBlock.class);
                if (frameBlock != null) {
                    GifGraphicsControlBlock controlBlock = frameBlock.getControlBlock();
                    if (controlBlock != null) {
                        transparentColorIndex = controlBlock.getTransparentColorIndex() & 0xFF;
                    }
                }

                this.encoder = new LossyLzwEncoder(this, initialLzwCodeSize, maxDiff, palette, transparentColorIndex);
            } else {
                this.encoder = new LzwEncoder(this, initialLzwCodeSize);
            }

            this.encoder.initialize();
            bounds.CloneTo(this.bounds);

            // Width times height of the requested bounds. For example, 4x3 bounds start with 12
            // remaining pixels.
            this.remaining = bounds.getWidth() * bounds.getHeight();
            // With limited buffer settings, arrays are taken from a pool for each rectangle and
            // palette lookups are not cached. Otherwise one buffer of width*height bytes and a
            // nearest-color cache are allocated.
            if (this.image.getBufferSettings().isLimited()) {
                this.bufferPool = ArrayPools.create(byte.class, 1);
                this.paletteCache = null;
            } else {
                this.buffer = (byte[])ArrayAllocator.getInstance(0).allocate(byte.class, (long)bounds.getWidth() * (long)bounds.getHeight());
                this.paletteCache = new NearestColorCache(this.palette);
                this.bufferPool = null;
            }
            this.pixelLoader = new BufferedPixelLoader(this.image, this.bounds, this, this.palette, true);

        }

        /**
         * Converts one ARGB rectangle to indices, filling the shared buffer from bufferOffset.
         * When the buffer becomes full it is encoded and reused from 0, and the loop continues
         * until every pixel in the input has been placed.
         */
        @Override
        public void process(Rectangle pixelsRectangle, int[] pixels, Point start, Point end) {
            if (this.bufferPool != null) {
                this.processPooled(pixelsRectangle, pixels, start, end);
            } else {
                byte[] buffer = this.buffer;
                int offset = this.bufferOffset;
                NearestColorCache cache = this.paletteCache;
                int pixelIndex = 0;
                // Bounded by both the space left in the buffer and the pixels supplied, so the
                // buffer is never overrun.
                int count = MathHelper.min(buffer.length - offset, pixels.length);

                // -1 means the frame has no transparent color index
                int transparentColor = -1;
                GifFrameBlock frame = TypeUtils.safeCast(this.image, GifFrameBlock.class);
                if (frame != null && frame.getControlBlock() != null) {
                    transparentColor = frame.getControlBlock().getTransparentColorIndex() & 0xff;
                }

                // Interruption is checked only when the loop index and the mask have no common
                // bits, so it is polled only now and then rather than on every pixel.
                InterruptMonitor monitor = InterruptMonitor.getThreadLocalInstance();

                do {
                    int i1;
                    if (transparentColor == -1) {
                        for(i1 = 0; i1 < count; ++i1) {
                            if ((i1 & 0x270f) == 0 && monitor.isInterrupted()) {
                                throw new OperationInterruptedException("The operation has been interrupted.");
                            }
                            int argb = pixels[pixelIndex++];
                            buffer[offset++] = (byte)cache.getNearestColorIndex(argb);
                        }
                    } else {
                        for(i1 = 0; i1 < count; ++i1) {
                            if ((i1 & 0x270f) == 0 && monitor.isInterrupted()) {
                                throw new OperationInterruptedException("The operation has been interrupted.");
                            }
                            int argb = pixels[pixelIndex++];
                            // Only a pixel exactly equal to 0 maps to the transparent index. Other
                            // colors, including zero-alpha colors with non-zero RGB, go through
                            // nearest-color matching.
                            buffer[offset++] = argb == 0 ? (byte)transparentColor : (byte)cache.getNearestColorIndex(argb);
                        }
                    }

                    // A full buffer is encoded immediately. Partial content stays until a later
                    // call or flush.
                    if (buffer.length - offset == 0) {
                        this.encoder.encode(buffer, offset);
                        offset = 0;
                    }

                    count = MathHelper.min(buffer.length - offset, pixels.length - pixelIndex);
                } while (count > 0);

                this.bufferOffset = offset;
                // The whole input array counts against remaining, whatever has been encoded so
                // far. At zero, flush(false) encodes the tail and completes the stream.
                this.remaining -= pixels.length;
                if (this.remaining == 0) {
                    this.flush(false);
                }

            }
        }

        /**
         * Raw mode: the bytes are already palette indices and are encoded as they are. The stream
         * is completed once all the expected bytes have arrived.
         */
        @Override
        public void process(Rectangle rectangle, byte[] data, Point start, Point end) {
            this.encoder.encode(data, data.length);
            this.remaining -= data.length;
            if (this.remaining == 0) {
                this.encoder.complete(this.bounds.getHeight());
            }

        }

        @Override
        public void process(Rectangle rectangle, byte[] data, Point start, Point end, LoadOptions loadOptions) {
            throw new NotImplementedException();
        }

        /**
         * Sink for the LZW encoder's output. Compressed bytes go directly to this encoder's own
         * stream container.
         */
        @Override
        public void processBuffer(byte[] buffer, int bufferLength) {
            this.stream.write(buffer, 0, bufferLength);
        }

        @Override
        public void finishRow() {
        }

        @Override
        public void finishRows(int rowsCount) {
        }

        /**
         * Routes a rectangle's ARGB pixels through the BufferedPixelLoader, which calls back into
         * process.
         */
        @Override
        public void loadPartialPixels(Rectangle rectangle) {
            this.image.loadPartialArgb32Pixels(rectangle, this.pixelLoader);
        }

        /**
         * Completes the stream unless finish is true and every pixel was already counted. For
         * example, with remaining 12 and all 12 pixels received, process called flush(false), so
         * the final flush(true) does nothing.
         */
        public void flush(boolean finish) {
            if (!finish || this.remaining > 0) {
                this.pixelLoader.flush();
                this.encoder.encode(this.buffer, this.bufferOffset);
                this.encoder.complete(this.bounds.getHeight());
            }

        }

        /**
         * Disposes the pixel loader and this encoder's stream container before the base cleanup.
         */
        @Override
        protected void releaseManagedResources() {
            this.pixelLoader.dispose();
            this.stream.dispose();
            super.releaseManagedResources();
        }

        /**
         * Same conversion as process, but it takes a pooled array sized to this rectangle and
         * starts at offset 0. Palette lookups go directly to the palette, without a cache.
         */
        private void processPooled(Rectangle rectangle, int[] pixels, Point start, Point end) {
            this.buffer = (byte[])this.bufferPool.getArray(rectangle.getWidth() * rectangle.getHeight());
            this.bufferOffset = 0;
            byte[] buffer = this.buffer;
            int offset = this.bufferOffset;
            IColorPalette palette = this.palette;
            int pixelIndex = 0;
            int count = MathHelper.min(buffer.length - offset, pixels.length);

            // -1 means the frame has no transparent color index
            int transparentColor = -1;
            GifFrameBlock frame = TypeUtils.safeCast(this.image, GifFrameBlock.class);
            if (frame != null && frame.getControlBlock() != null) {
                transparentColor = frame.getControlBlock().getTransparentColorIndex() & 0xff;
            }

            InterruptMonitor monitor = InterruptMonitor.getThreadLocalInstance();

            do {
                int i1;
                if (transparentColor == -1) {
                    for(i1 = 0; i1 < count; ++i1) {
                        if ((i1 & 0x270f) == 0 && monitor.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                        int argb = pixels[pixelIndex++];
                        buffer[offset++] = (byte)palette.getNearestColorIndex(argb);
                    }
                } else {
                    for(i1 = 0; i1 < count; ++i1) {
                        if ((i1 & 0x270f) == 0 && monitor.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                        int argb = pixels[pixelIndex++];
                        buffer[offset++] = argb == 0 ? (byte)transparentColor : (byte)palette.getNearestColorIndex(argb);
                    }
                }

                if (buffer.length - offset == 0) {
                    this.encoder.encode(buffer, offset);
                    offset = 0;
                }

                count = MathHelper.min(buffer.length - offset, pixels.length - pixelIndex);
            } while(count > 0);

            this.bufferOffset = offset;
            this.remaining -= pixels.length;
            if (this.remaining == 0) {
                this.flush(false);
            } else {
                // Otherwise the indices converted so far are encoded now, because the next call
                // fetches a new pooled array and resets bufferOffset to zero.
                this.encoder.encode(this.buffer, this.bufferOffset);
            }

        }
    }
}
