package com.belvovio.parser.internal.gif;

import com.belvovio.parser.internal.engine.api.base.internal.errors.CodecException;
import com.belvovio.parser.internal.c.a.b.internal.compression.BlockLzwEncoder;
import com.belvovio.parser.internal.exceptions.LimitException;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifFrameImage;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifImage;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifUtils;
import com.belvovio.parser.internal.c.a.b.internal.gif.ImageLoader;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageReleasable;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeContext;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FilterBase;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageSettings;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageWriter2;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.LookupCache;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RasterImageBase;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RecognitionMode;
import com.belvovio.parser.internal.codecs.imaging.impl.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * GIF image descriptor block with its pixel data.
 */
public final class GifContext extends DecodeContext implements ImageLoader {
    // Image Descriptor Constants

    /**
     * The image separator.
     */
    public static final int IMAGE_SEPARATOR = 0x2C;

    /**
     * The new line.
     */
    public static final int NEW_LINE = 0x0A; // LF (line feed) character.
    // Image Descriptor

    /**
     * The width.
     */
    private int width;
    /**
     * The height.
     */
    private int height;

    /**
     * The bits per pixel.
     */
    private byte bitsPerPixel;
    /**
     * The left.
     */
    private int left;
    /**
     * The top.
     */
    private int top;
    /**
     * The flags.
     * The descriptors flag is an 8-bit integer with the following information:
     * - Bit 7: Local color table flag.
     * - Bit 6: Interlace flag
     * - Bit 5: Sort flag.
     * - Bit 4,3: Reserved.
     * - Bit 2,1,0: Size of local color table.
     */
    private byte flags;

    /**
     * Initializes a new instance of the {@link GifContext} class.
     *
     * @param width The width.
     * @param height The height.
     */
    public GifContext(int width, int height) {
        this(0, 0, width, height);
    }

    /**
     * Initializes a new instance of the {@link GifContext} class.
     *
     * @param left The left.
     * @param top The top.
     * @param width The width.
     * @param height The height.
     */
    public GifContext(int left, int top, int width, int height) {
        // No palette means the flags carry no local color table bit. Depth defaults to 8 bits.
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the {@link GifContext} class.
     *
     * @param left The left.
     * @param top The top.
     * @param width The width.
     * @param height The height.
     * @param palette The palette.
     * @param interlaced if set to {@code true}, then image is interlaced.
     * @param sorted if set to {@code true}, then palette is sorted.
     * @param bitsPerPixel The bits per pixel.
     */
    public GifContext(int left, int top, int width, int height, IndexedPalette palette, boolean interlaced,
            boolean sorted, byte bitsPerPixel) {
        this(null, left, top, width, height, palette, interlaced, sorted, bitsPerPixel);
    }

    /**
     * Initializes a new instance of the {@link GifContext} class.
     *
     * @param image The image.
     */
    public GifContext(RasterImageBase image) {
        this(image, 0, 0, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the {@link GifContext} class.
     *
     * @param image The image to create new instance.
     * @param left The left.
     * @param top The top.
     */
    public GifContext(RasterImageBase image, int left, int top) {
        this(image, left, top, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the {@link GifContext} class.
     *
     * @param image The image to create new instance.
     * @param interlaced if set to {@code true}, then image is interlaced.
     * @param sorted if set to {@code true}, then palette is sorted.
     * @param bitsPerPixel The bits per pixel.
     * @param left the left.
     * @param top the top.
     */
    public GifContext(RasterImageBase image, int left, int top, boolean interlaced, boolean sorted,
            byte bitsPerPixel) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        RecognitionMode accessor = new RecognitionMode(image);
        initFromImage(accessor, left, top, interlaced, sorted, bitsPerPixel);
    }

    /**
     * Initializes a new instance of the {@link GifContext} class.
     *
     * @param frameContainer The frame container.
     * @param width The width.
     * @param height The height.
     * @param left The left.
     * @param top The top.
     * @param interlaced if set to {@code true}, then image is interlaced.
     * @param sorted if set to {@code true}, then palette is sorted.
     * @param bitsPerPixel The bits per pixel.
     * @param colorPalette the color palette.
     */
    public GifContext(GifFrameImage frameContainer, int left, int top, int width, int height, IndexedPalette colorPalette,
            boolean interlaced, boolean sorted, byte bitsPerPixel) {
        super(colorPalette);

        // Size and flags are set before linking to the frame container, so the container sees a
        // complete descriptor when setContext runs.
        initialize(colorPalette, left, top, TypeUtils.castToInt(Integer.valueOf(width), 8),
                TypeUtils.castToInt(Integer.valueOf(height), 8), interlaced, sorted, bitsPerPixel);

        // The link is made in both directions: this block records the frame and the frame records
        // this block as its context.
        if (frameContainer != null) {
            setFrameContainer(frameContainer);
            frameContainer.setContext(this);
        }
    }
    // Image Descriptor

    /**
     * Gets the width.
     *
     * @return The width.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the height.
     *
     * @return The height.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets the color depth.
     *
     * @return The color depth.
     */
    @Override
    public int getColorDepth() {
        verifyNotDisposed();

        return TypeUtils.toInt(this.bitsPerPixel, 6);
    }

    /**
     * Gets the interlaced.
     *
     * @return {@code true} if interlaced; otherwise, {@code false}.
     */
    public boolean isInterlaced() {
        verifyNotDisposed();
        return (TypeUtils.castToInt(Byte.valueOf(this.flags), 6) & 0x40) != 0;
    }

    /**
     * Sets the interlaced.
     *
     * @param value {@code true} if interlaced; otherwise, {@code false}.
     */
    public void setInterlaced(boolean value) {
        verifyNotDisposed();
        this.flags = (byte) (value ? TypeUtils.toInt(this.flags, 6) | 0x40 : TypeUtils.toInt(this.flags, 6) & 0xBF);
    }

    /**
     * Returns a value indicating whether this instance is sorted.
     *
     * @return {@code true} if sorted; otherwise, {@code false}.
     */
    public boolean isSorted() {
        verifyNotDisposed();
        return (TypeUtils.castToInt(Byte.valueOf(this.flags), 6) & 0x20) != 0;
    }

    /**
     * Sets a value indicating whether this instance is sorted.
     *
     * @param value {@code true} if sorted; otherwise, {@code false}.
     */
    public void setSorted(boolean value) {
        verifyNotDisposed();
        this.flags = (byte) (value ? TypeUtils.toInt(this.flags, 6) | 0x20 : TypeUtils.toInt(this.flags, 6) & 0xDF);
    }

    /**
     * Gets the bits per pixel.
     *
     * @return The bits per pixel.
     */
    public byte getBitsPerPixel() {
        verifyNotDisposed();
        return this.bitsPerPixel;
    }

    /**
     * Sets the bits per pixel.
     *
     * @param value The bits per pixel.
     */
    public void setBitsPerPixel(byte value) {
        verifyNotDisposed();

        // Only 2..8 bits per pixel is accepted, since the value is written as the LZW code size.
        if (TypeUtils.toInt(value, 6) <= 8) {
            if (TypeUtils.toInt(value, 6) >= 2) {
                this.bitsPerPixel = value;
            } else {
                throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
            }
        } else {
            throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }
    }

    /**
     * Gets the left.
     *
     * @return The left.
     */
    public int getLeft() {
        verifyNotDisposed();
        return this.left;
    }

    /**
     * Sets the left.
     *
     * @param value The left.
     */
    public void setLeft(int value) {
        verifyNotDisposed();
        this.left = value;
    }

    /**
     * Gets the top.
     *
     * @return The top.
     */
    public int getTop() {
        verifyNotDisposed();
        return this.top;
    }

    /**
     * Sets the top.
     *
     * @param value The top.
     */
    public void setTop(int value) {
        verifyNotDisposed();
        this.top = value;
    }

    /**
     * Gets the flags. The descriptors flag is an 8-bit integer with the following information:
     * - Bit 7: Local color table flag.
     * - Bit 6: Interlace flag
     * - Bit 5: Sort flag.
     * - Bit 4,3: Reserved.
     * - Bit 2,1,0: Size of local color table.
     *
     * @return The flags.
     */
    public byte getFlags() {
        verifyNotDisposed();

        return this.flags;
    }

    /**
     * Sets the flags. The descriptors flag is an 8-bit integer with the following information:
     * - Bit 7: Local color table flag.
     * - Bit 6: Interlace flag
     * - Bit 5: Sort flag.
     * - Bit 4,3: Reserved.
     * - Bit 2,1,0: Size of local color table.
     *
     * @param value The flags.
     */
    public void setFlags(byte value) {
        verifyNotDisposed();

        // Setting the same value returns at once, so the integrity checks below run only when the
        // flags actually change.
        if (TypeUtils.castToInt(Byte.valueOf(this.flags), 6) == TypeUtils.castToInt(Byte.valueOf(value), 6)) {
            return;
        }

        // Check integrity
        if ((TypeUtils.toInt(value, 6) & 0x80) > 0 && this.getPalette() == null) {
            throw new ArgumentOutOfRangeException("value",
                    "The flags are incorrect since palette is not present " + "but flags indicate it is.");
        }

        if ((TypeUtils.castToInt(Byte.valueOf(value), 6) & 0x80) == 0 && this.getPalette() != null) {
            throw new ArgumentOutOfRangeException("value",
                    "The flags are incorrect since palette is present but flags indicate it is not.");
        }

        // The low three bits encode the local table size as 2 << n, so a palette of 16 entries
        // needs those bits set to 3. Any other palette size is rejected here.
        if (this.getPalette() != null
                && this.getPalette().getEntriesCount() != 2 << (TypeUtils.castToInt(Byte.valueOf(value), 6) & 7)) {
            throw new ArgumentOutOfRangeException("value",
                    "The flags are incorrect since palette entries count do not correspond to flags entries count.");
        }

        this.flags = value;
    }

    /**
     * Gets the graphic control extension.
     *
     * @return Graphic control extension.
     */
    public GraphicControlExtension getGraphicControlExtension() {
        // The extension is found only when it is the block directly before this one in the
        // container's block list. A match anywhere else is ignored, and a frame outside a GifImage
        // has none.
        if (TypeUtils.isInstanceOf(this.getContainer(), GifImage.class)) {
            ImageLoader[] blocks = TypeUtils.castTo(this.getContainer(), GifImage.class).getBlocks();

            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        ImageLoader block = blocks[i - 1];
                        if (TypeUtils.isInstanceOf(block, GraphicControlExtension.class)) {
                            return (GraphicControlExtension) block;
                        }
                    }

                    break;
                }
            }
        }

        return null;
    }

    /**
     * Gets a value indicating whether this instance has transparent color.
     *
     * @return {@code true} if this instance has transparent color; otherwise, {@code false}.
     */
    @Override
    public boolean hasTransparentColor() {
        // Gets graphic control extension
        GraphicControlExtension gcx = getGraphicControlExtension();
        if (gcx == null) {
            return false; // If GCX is not present then no.
        }
        // GCX is present

        // Check extension
        return gcx.getTransparentFlag();
    }

    /**
     * Sets A value indicating whether this instance has transparent color.
     *
     * @param value {@code true} if this instance has transparent color; otherwise, {@code false}.
     */
    @Override
    public void setTransparent(boolean value) {
        if (this.getGraphicControlExtension() != null) {
            this.getGraphicControlExtension().setTransparentFlag(value);
        } else if (TypeUtils.isInstanceOf(this.getContainer(), GifImage.class)) {
            ImageLoader[] blocks = TypeUtils.castTo(this.getContainer(), GifImage.class).getBlocks();

            // If there is no GCX yet then let's create it and set it
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifImage gif = TypeUtils.castTo(this.getContainer(), GifImage.class);
                    GraphicControlExtension newGcx = new GraphicControlExtension();
                    newGcx.setTransparentFlag(value);
                    // Inserting at this frame's index places the new extension directly before it,
                    // which is where getGraphicControlExtension looks for it.
                    gif.insertBlock(i, newGcx);
                }
            }
        } else {
            throw new CodecException("The block does not belong to any image and transparent color could not be set.");
        }
    }

    /**
     * Gets the transparent color.
     *
     * @return Transparent color.
     */
    @Override
    public int getTransparentColor() {
        // Gets graphic control extension
        GraphicControlExtension gcx = this.getGraphicControlExtension();
        if (gcx == null) {
            return 0;
        }

        // Gets the palette
        IndexedPalette palette = getEffectivePalette();

        // Check whether index is in range
        if (palette != null && TypeUtils.toInt(gcx.getTransparentColorIndex(), 6) < palette.getEntriesCount()) {
            return palette.getArgb(TypeUtils.castToInt(Byte.valueOf(gcx.getTransparentColorIndex()), 6));
        } else {
            return 0;
        }
    }

    /**
     * Sets the transparent color.
     *
     * @param value The transparent color.
     */
    @Override
    public void setTransparentColor(int value) {
        GifContext frame = this;

        // Gets graphic control extension
        GraphicControlExtension gcx = frame.getGraphicControlExtension();
        // The effective palette is resolved before anything else, so this throws LimitException
        // when neither the frame nor its container has a palette.
        IndexedPalette palette = frame.getEffectivePalette();
        int argb = value;

        if (gcx == null) {
            // If there is no GCX yet then let's create it and set it
            if (TypeUtils.isInstanceOf(frame.getContainer(), GifImage.class)) {
                ImageLoader[] blocks = TypeUtils.castTo(frame.getContainer(), GifImage.class).getBlocks();

                for (int i = 0; i < blocks.length; i++) {
                    if (blocks[i] == frame) {
                        GifImage gif = TypeUtils.castTo(frame.getContainer(), GifImage.class);

                        GraphicControlExtension newGcx = new GraphicControlExtension();
                        // GIF marks transparency by palette index, not by color, so the requested
                        // ARGB is mapped to the nearest entry of the effective palette.
                        newGcx.setTransparentColorIndex(
                                TypeUtils.castToByte(Integer.valueOf(palette.getNearestIndex(argb)), 9));
                        newGcx.setTransparentFlag(true);
                        gif.insertBlock(i, newGcx);

                        return;
                    }
                }
            } else {
                throw new CodecException("The block does not belong to any image and transparent color could not be set.");
            }
        }

        // Sets color in palette
        if (palette != null) {
            // The transparent index is the palette index of the color.
            gcx.setTransparentColorIndex(TypeUtils.castToByte(Integer.valueOf(palette.getNearestIndex(argb)), 9));
        }
    }

    /**
     * Selects appropriate palette. There could be global palette (stored in the container)
     * and there could be frame or local palette (stored in this block). The preferred is frame palette.
     *
     * @param framePalette The frame palette.
     * @param globalPalette The global palette.
     * @return The effective palette.
     */
    public static IndexedPalette selectPalette(IndexedPalette framePalette, IndexedPalette globalPalette) {
        IndexedPalette resultPalette = null;

        // Preferably use frame palette
        if (framePalette != null) {
            resultPalette = framePalette;
        } else if (globalPalette != null) {
            // Use global palette
            resultPalette = globalPalette;
        }

        // A frame cannot be encoded or have its colors resolved without some palette, so a missing
        // palette on both levels is an error, not a null result.
        if (resultPalette == null) {
            throw new LimitException("Cannot work with GIF frame pixels since palette is not present"
                    + " neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return resultPalette;
    }

    /**
     * Builds the flags. Builds the flag using the specified flags.
     *
     * @param colorPalette The color palette.
     * @param interlaced the interlaced.
     * @param sorted the sorted.
     * @return Constructed flags.
     */
    public static byte buildFlags(IndexedPalette colorPalette, boolean interlaced, boolean sorted) {
        byte flags = 0;

        // Check pallette and set it as needed
        if (colorPalette != null) {
            // A single-entry palette would pass the loop below with bits = 0 and claim two
            // entries, so it is rejected explicitly.
            if (colorPalette.getEntriesCount() == 1) { // Palette is incorrect
                throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count"
                        + " equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            // Calculate bits for the palette
            byte bits = 0;

            // Computes the size field so that 2 << bits equals the entry count, and rejects any
            // count that is not a power of two. For 256 entries the loop halves 256 down to 2 and
            // gives bits = 7; for 2 entries it never runs and gives 0; for 6 entries it reaches 3,
            // which is odd, and throws.
            for (int c = colorPalette.getEntriesCount(); c > 2; c = c >> 1, ++bits) {
                if ((c & 1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count"
                            + " equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }
            }

            // Set flags for the palette
            flags = (byte) (TypeUtils.toInt(flags, 6) | TypeUtils.toInt(bits, 6) | 0x80);
        }

        // Interlace
        if (interlaced) {
            flags = (byte) (TypeUtils.toInt(flags, 6) | 0x20);
        }

        // Sort if requested
        if (sorted) {
            flags = (byte) (TypeUtils.toInt(flags, 6) | 0x40);
        }

        return flags;
    }

    /**
     * Writes the descriptor.
     *
     * @param stream The stream.
     * @param rectangle The rectangle.
     * @param flags The flags.
     */
    static void writeDescriptor(OffsetStream stream, Rectangle2 rectangle, byte flags) {
        stream.writeByte((byte) IMAGE_SEPARATOR);
        // The fields follow the separator in descriptor order: left, top, width and height as
        // 16-bit values, then the flags byte.
        stream.writeBytes(BitConverter2.getBytes(TypeUtils.castToUnsignedShort(Integer.valueOf(rectangle.getLeft()), 9)));
        stream.writeBytes(BitConverter2.getBytes(TypeUtils.castToUnsignedShort(Integer.valueOf(rectangle.getTop()), 9)));
        stream.writeBytes(BitConverter2.getBytes(TypeUtils.castToUnsignedShort(Integer.valueOf(rectangle.getWidth()), 9)));
        stream.writeBytes(BitConverter2.getBytes(TypeUtils.castToUnsignedShort(Integer.valueOf(rectangle.getHeight()), 9)));
        stream.writeByte(flags);
    }

    /**
     * Writes the image.
     *
     * @param image The image.
     * @param stream The stream.
     * @param palette The palette.
     * @param bitsPerPixel The bits per pixel.
     * @param interlace the interlace.
     */
    static void writeImage(RasterImageBase image, OffsetStream stream, IndexedPalette palette, byte bitsPerPixel, boolean interlace) {
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        // Write initial lzw codesize
        stream.writeByte(bitsPerPixel);

        // Encode and write pixels
        encodeImage(image, stream, palette, bitsPerPixel, interlace);
    }

    /**
     * Writes the content into the specified stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void writeContent(AbstractStream stream) {
        verifyNotDisposed();

        OffsetStream writerStream = new OffsetStream(stream);

        try {
            // Write the descriptor
            writeDescriptor(writerStream,
                    new Rectangle2(TypeUtils.castToInt(Integer.valueOf(this.left), 8),
                            TypeUtils.castToInt(Integer.valueOf(this.top), 8),
                            this.width, this.height),
                    this.flags);

            // Write the palette
            IndexedPalette palette = this.getPalette();
            if (palette != null) {
                GifUtils.writePalette(writerStream, palette);
            }

            // Pixels are mapped against the effective palette, so a frame without its own palette
            // is encoded with the container's global palette.
            writeImage(this, writerStream, this.getEffectivePalette(), this.bitsPerPixel, this.isInterlaced());
        } finally {
            if (writerStream != null) {
                writerStream.close();
            }
        }
    }

    /**
     * Sets the size of the image.
     *
     * @param width The width.
     * @param height The height.
     */
    @Override
    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Applies the palette.
     *
     * @param oldPalette The old palette.
     * @param newPalette The new palette.
     */
    @Override
    protected void applyPalette(IndexedPalette oldPalette, IndexedPalette newPalette) {
        // The flags are rebuilt before the base class applies the palette, so the table-size bits
        // match the new palette. A palette whose size is not a power of two throws here, and the
        // base class is not called.
        this.flags = buildFlags(newPalette, (TypeUtils.castToInt(Byte.valueOf(this.flags), 6) & 0x20) > 0,
                (TypeUtils.castToInt(Byte.valueOf(this.flags), 6) & 0x40) > 0);

        super.applyPalette(oldPalette, newPalette);
    }

    /**
     * Encodes the image pixels to the specified stream.
     *
     * @param image The image.
     * @param stream The stream.
     * @param palette The palette.
     * @param bitsPerPixel The bits per pixel.
     * @param interlace The interlace.
     */
    private static void encodeImage(RasterImageBase image, OffsetStream stream, IndexedPalette palette, byte bitsPerPixel,
            boolean interlace) {
        PixelDataWriter writer =
                new PixelDataWriter(image, stream, palette, TypeUtils.toInt(bitsPerPixel, 6), image.getWidth(),
                        image.getHeight());
        try {
            if (interlace) {
                // Bounds are copied so the writer cannot alter the image's own rectangle. The
                // interlaced path also needs the full dimensions.
                ImageWriter2.processInterlaced(image.getBounds().copy(), image.getWidth(), image.getHeight(), writer);
            } else {
                ImageWriter2.process(image.getBounds().copy(), writer);
            }
        } finally {
            // The writer is closed even when encoding fails, which also closes its output stream.
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Gets the effective palette. It could be the container's palette or this block's own palette.
     *
     * @return The effective palette.
     */
    private IndexedPalette getEffectivePalette() {
        IndexedPalette globalPalette = null;
        // A block outside any container has no global palette, so only its own palette can be
        // used.
        if (this.getContainer() != null) {
            // Use global palette
            globalPalette = this.getContainer().getPalette();
        }

        // Select effective palette
        return selectPalette(this.getPalette(), globalPalette);
    }

    /**
     * Initializes this instance.
     *
     * @param colorPalette The color palette.
     * @param left The left.
     * @param top The top.
     * @param width The width.
     * @param height The height.
     * @param interlaced if set to {@code true}, then image is interlaced.
     * @param sorted if set to {@code true}, then palette is sorted.
     * @param bitsPerPixel the bits per pixel.
     */
    private void initialize(IndexedPalette colorPalette, int left, int top, int width, int height, boolean interlaced,
            boolean sorted, byte bitsPerPixel) {
        this.flags = buildFlags(colorPalette, interlaced, sorted);

        this.left = left;
        this.top = top;

        // Out-of-range depths are clamped here rather than rejected as in setBitsPerPixel. For
        // example, 1 becomes 2 and 12 becomes 8.
        if (TypeUtils.toInt(bitsPerPixel, 6) > (byte) 8) {
            this.bitsPerPixel = (byte) 8;
        } else if (TypeUtils.toInt(bitsPerPixel, 6) < (byte) 2) {
            this.bitsPerPixel = (byte) 2;
        } else {
            this.bitsPerPixel = bitsPerPixel;
        }

        this.width = width;
        this.height = height;
    }

    /**
     * Initializes the instance from image.
     *
     * @param accessor The accessor.
     * @param left The left.
     * @param top The top.
     * @param interlaced if set to {@code true}, then image is interlaced.
     * @param sorted if set to {@code true}, then palette is sorted.
     * @param bitsPerPixel the bits per pixel.
     */
    private void initFromImage(RecognitionMode accessor, int left, int top, boolean interlaced, boolean sorted, byte bitsPerPixel) {
        // On failure the accessor is closed before the exception is rethrown. On success it is not
        // closed here.
        try {
            // The flags and the size are built from the image's palette and size.
            initialize(accessor.getImage().getPalette(), left, top, accessor.getImage().getWidth(),
                    accessor.getImage().getHeight(), interlaced, sorted, bitsPerPixel);

            // Set color palette from the pixels
            this.setPalette(accessor.getImage().getPalette());

            // Initialize it with pixels from image
            this.loadFrom(accessor);
        } catch (RuntimeException e) {
            // If something went wrong - release accessor resources.
            accessor.close();

            throw e;
        }
    }

    private static class PixelDataWriter extends FilterBase implements ByteRowFilter, IntPixelTransform, ScanlineWriter,
            ImageReleasable {
        private final OffsetStream output;
        private final IndexedPalette palette;
        private final LookupCache indexer;

        private final BlockLzwEncoder lzwEncoder;

        private final int codeSize;

        private byte[] buffer = null;
        private final RasterImageBase image;
        private int bufferPos;
        private int pixelsLeft;

        public PixelDataWriter(RasterImageBase image, OffsetStream stream, IndexedPalette palette, int bpp,
                int width, int height) {
            this.image = image;
            this.palette = palette;
            this.indexer = new LookupCache(palette);
            // The writer writes through its own OffsetStream over the same inner stream, rewound
            // before use.
            this.output = new OffsetStream(stream.getInnerStream());
            this.output.rewind();
            this.lzwEncoder = new BlockLzwEncoder(this, bpp);
            this.lzwEncoder.start();

            this.codeSize = height;
            this.pixelsLeft = width * height;

            // The buffer is needed only when pixels arrive as colors and must be mapped to
            // indices. It holds the whole frame (width * height bytes), and transformPixels
            // depends on it being allocated.
            if (!hasFrameContainer()) {
                this.buffer = ImageSettings.allocateBytes((long) this.pixelsLeft);
            }
        }

        public void transformPixels(Rectangle2 rectangle, int[] pixelsRow, Point2 point, Point2 lastPoint) {
            int count = 0;
            // Copies the row into the buffer in chunks that fit the free space, encoding the
            // buffer each time it fills. With a buffer of 10, bufferPos 8 and a row of 4, two
            // pixels fill the buffer and are encoded, then the last two start the emptied buffer.
            int length = MathUtil.min((this.buffer.length - this.bufferPos), pixelsRow.length);
            do {
                for (int i = 0; i < length; i++) {
                    int color = pixelsRow[count++];
                    this.buffer[this.bufferPos++] = (byte) this.indexer.getIndex(color);
                }

                if (this.buffer.length - this.bufferPos == 0) {
                    this.lzwEncoder.encode(this.buffer, this.bufferPos);
                    this.bufferPos = 0;
                }

                length = MathUtil.min(this.buffer.length - this.bufferPos, pixelsRow.length - count);
            } while (length > 0);

            this.pixelsLeft -= pixelsRow.length;

            // The countdown reaches zero only after the last row, so any bytes still buffered are
            // encoded before the encoder is finished. If rows overshoot the count it never hits
            // zero and finish is not called.
            if (this.pixelsLeft == 0) {
                this.lzwEncoder.encode(this.buffer, this.bufferPos);
                this.lzwEncoder.finish(this.codeSize);
            }
        }

        /**
         * Rows arriving here are already palette indices from the frame's own data, so they go
         * straight to the encoder without the buffer or the color lookup.
         */
        public void processBytes(Rectangle2 rectangle, byte[] pixelsRow, Point2 point, Point2 lastPoint) {
            this.lzwEncoder.encode(pixelsRow, pixelsRow.length);
            this.pixelsLeft -= pixelsRow.length;

            if (this.pixelsLeft == 0) {
                this.lzwEncoder.finish(this.codeSize);
            }
        }

        public void processBytesWithOptions(Rectangle2 rectangle, byte[] pixelsRow, Point2 point, Point2 lastPoint,
                FrameData data) {
            throw new NotImplementedException();
        }

        public void appendBytes(byte[] bytes, int length) {
            this.output.write(bytes, 0, length);
        }

        public void flush() {
            // Do nothing.
        }

        public void writeValue(int value) {
            // Do nothing.
        }

        /**
         * When the image is a frame backed by a GifFrameImage, its stored data is decoded as index
         * bytes and reaches processBytes. Otherwise the pixels are read as colors and reach
         * transformPixels.
         */
        public void release(Rectangle2 rectangle) {
            if (hasFrameContainer()) {
                ((GifFrameImage) ((GifContext) this.image).getDataLoader()).decode(rectangle.copy(),
                        (ByteRowFilter) this);
            } else {
                this.image.readInto(rectangle.copy(), this);
            }
        }

        @Override
        protected void dispose() {
            this.output.close();
            super.dispose();
        }

        private boolean hasFrameContainer() {
            // True only when the image is itself a GifContext whose data loader is a
            // GifFrameImage.
            return TypeUtils.isInstanceOf(this.image, GifContext.class)
                    && TypeUtils.isInstanceOf(TypeUtils.castTo(this.image, GifContext.class).getDataLoader(),
                    GifFrameImage.class);
        }
    }
}
