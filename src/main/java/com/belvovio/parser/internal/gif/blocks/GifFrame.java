package com.belvovio.parser.internal.gif.blocks;

import com.belvovio.parser.internal.common.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.common.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.common.imaging.core.internal.formaterrors.GifFormatException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.CompressedStreamBase;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LoadOptions2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LzwCompressor;
import com.belvovio.parser.internal.c.a.i.internal.geometry.MemoryAllocator;
import com.belvovio.parser.internal.c.a.i.internal.geometry.PaletteMapper;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RasterImage2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RasterImage3;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RasterImageWrapper;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ScanContext;
import com.belvovio.parser.internal.c.a.i.internal.geometry.StreamSegment;
import com.belvovio.parser.internal.gif3.GifBlock;
import com.belvovio.parser.internal.gif3.GifBlockContainer;
import com.belvovio.parser.internal.gif3.GifImage2;
import com.belvovio.parser.internal.gif3.GifPaletteWriter;
import com.belvovio.parser.internal.common.imaging.core.internal.lzw.LzwEncoder;
import com.belvovio.parser.internal.common.imaging.core.internal.operationerrors.InvalidOperationException2;
import com.belvovio.parser.internal.common.imaging.core.internal.pixels.ColorPalette2;
import com.belvovio.parser.internal.common.imaging.core.internal.pixels.FrameSink;
import com.belvovio.parser.internal.common.imaging.core.internal.pixels.ImageProgressListener;
import com.belvovio.parser.internal.common.imaging.core.internal.pixels.PixelSaveOptions;
import com.belvovio.parser.internal.common.imaging.core.internal.pixels.ProgressSink;
import com.belvovio.parser.internal.primitives.BitConverter2;
import com.belvovio.parser.internal.primitives.MathHelper;
import com.belvovio.parser.internal.common.imaging.core.internal.utils.TypeUtils;
import com.belvovio.parser.internal.common.imaging.core.system.io.Stream;

/**
 * Provides the GIF frames support.
 */
public final class GifFrame extends RasterImage2 implements GifBlock {
    /**
     * Every GIF image descriptor starts with this separator byte; writeDescriptor emits it first.
     */
    public static final int DEFAULT_IMAGE_SEPARATOR = 0x2C;
    public static final int DEFAULT_CODE_SIZE = 0x0A;
    /**
     * Kept unsigned in 2..8. The setter rejects values outside that range, while initialize clamps
     * them.
     */
    private byte bitsPerPixel;
    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * The packed descriptor byte. Bit 128 means a local palette is present, and the low three bits
     * encode its size.
     */
    private byte flags;


    /**
     * Initializes new instance of the {@link GifFrame} class.
     *
     * @param width  The frame width.
     * @param height The frame height.
     */
    public GifFrame(final int width, final int height) {
        this(0, 0, width, height);
    }


    /**
     * Initializes new instance of the {@link GifFrame} class.
     *
     * @param left   The frame left position.
     * @param top    The frame top position.
     * @param width  The frame width.
     * @param height The frame height.
     */
    public GifFrame(final int left, final int top, final int width, final int height) {
        // Defaults: no container, no local palette, not interlaced, not sorted, 8 bits per pixel.
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }


    /**
     * Initializes new instance of the {@link GifFrame} class.
     *
     * @param left            The frame left position.
     * @param top             The frame top position.
     * @param width           The frame width.
     * @param height          The frame height.
     * @param colorPalette    The local palette.
     * @param isInterlaced    if set to <c>true</c> frame is interlaced.
     * @param isSorted        if set to <c>true</c> then palette colors are sorted.
     * @param bitsPerPixel    The bits per pixel.
     */
    public GifFrame(final int left, final int top, final int width, final int height, final ColorPalette2 colorPalette, final boolean isInterlaced, final boolean isSorted, final byte bitsPerPixel) {
        this(null, left, top, width, height, colorPalette, isInterlaced, isSorted, bitsPerPixel);
    }


    /**
     * Creates new instance of the {@link GifFrame} class.
     *
     * @param image The bitmap to create the frame from.
     */
    public GifFrame(RasterImage3 image) {
        this(image, 0, 0, false, false, (byte) 8);
    }


    /**
     * Creates new instance of the {@link GifFrame} class.
     *
     * @param image The bitmap to create the frame from.
     * @param left  The frame left position.
     * @param top   The frame top position.
     */
    public GifFrame(RasterImage3 image, int left, int top) {
        this(image, left, top, false, false, (byte) 8);
    }


    /**
     * Creates new instance of the {@link GifFrame} class.
     *
     * @param image        The bitmap to create the frame from.
     * @param left         The frame left position.
     * @param top          The frame top position.
     * @param isInterlaced if set to <c>true</c> frame is interlaced.
     * @param isSorted     if set to <c>true</c> then palette colors are sorted.
     * @param bitsPerPixel The bits per pixel.
     */
    public GifFrame(RasterImage3 image, int left, int top, boolean isInterlaced, boolean isSorted, byte bitsPerPixel) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // If initialization fails, the wrapper is disposed and the exception is rethrown.
        initialize(new RasterImageWrapper(image), left, top, isInterlaced, isSorted, bitsPerPixel);
    }


    /**
     * Initializes new instance of the {@link GifFrame} class.
     *
     * @param inheritedBlock The instance of the inherited GIF block.
     * @param left           The frame left position.
     * @param top            The frame top position.
     * @param width          The frame width.
     * @param height         The frame height.
     * @param colorPalette   The local palette.
     * @param isInterlaced   if set to <c>true</c> frame is interlaced.
     * @param isSorted       if set to <c>true</c> then palette colors are sorted.
     * @param bitsPerPixel   The bits per pixel.
     */
    public GifFrame(GifBlockContainer inheritedBlock, int left, int top, int width, int height, ColorPalette2 colorPalette, boolean isInterlaced, boolean isSorted, byte bitsPerPixel) {
        super(colorPalette);
        // Width and height are cut to 16 bits, the size of the descriptor fields. For example,
        // 70000 becomes 4464.
        initialize(colorPalette, left, top, width & 65535, height & 65535, isInterlaced, isSorted, bitsPerPixel);
        // The frame takes the inherited block as its source, and the block is told about the
        // frame.
        if (inheritedBlock != null) {
            setSource(inheritedBlock);
            inheritedBlock.attach(this);
        }
    }


    /**
     * Gets the width of the frame.
     *
     * @return The frame width.
     */
    @Override
    public int getWidth() {

        return width;
    }


    /**
     * Gets the height of the frame.
     *
     * @return The frame height.
     */
    @Override
    public int getHeight() {

        return height;
    }


    @Override
    public int getColorDepth() {
        verifyNotDisposed();
        return bitsPerPixel & 0xff;
    }


    /**
     * Gets if the frame is interlaced.
     *
     * @return Interlaced or not.
     */
    public boolean isInterlaced() {
        verifyNotDisposed();
        return (flags & 64) != 0;
    }

    public void setInterlaced(boolean value) {
        verifyNotDisposed();
        // Sets or clears bit 64 and leaves the other flag bits alone; 191 is every bit except 64.
        flags = value ? (byte) (flags & 0xFF | 64) : (byte) (flags & 191);
    }


    /**
     * Gets if the palette is sorted.
     *
     * @return Sorted or no.
     */
    public boolean isSorted() {
        verifyNotDisposed();
        return (flags & 32) != 0;
    }

    public void setSorted(boolean value) {
        verifyNotDisposed();
        // Sets or clears bit 32; 223 is every bit except 32.
        flags = value ? (byte) (flags & 0xFF | 32) : (byte) (flags & 223);
    }


    /**
     * Gets or sets the bits per pixel.
     * This is the number of bits in pixel this frame is encoded with.
     */
    public byte getBitsPerPixel() {
        verifyNotDisposed();
        return bitsPerPixel;
    }

    public void setBitsPerPixel(byte value) {
        verifyNotDisposed();
        if ((value & 0xff) > 8) {
            throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }
        if ((value & 0xff) < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
        }

        bitsPerPixel = value;
    }


    /**
     * Gets the frame left position.
     */
    public int getLeft() {
        verifyNotDisposed();
        return left;
    }

    public void setLeft(int value) {
        verifyNotDisposed();
        left = value;
    }


    /**
     * Gets the frame top position.
     */
    public int getTop() {
        verifyNotDisposed();
        return top;
    }

    public void setTop(int value) {
        verifyNotDisposed();
        top = value;
    }


    /**
     * Gets the frame flags.
     *
     * @see GifFrame#packFlags(ColorPalette2, boolean, boolean)
     */
    public byte getFlags() {
        verifyNotDisposed();
        return flags;
    }

    public void setFlags(byte value) {
        verifyNotDisposed();
        if (flags != value) {
            // Bit 128 must match whether a local palette is present. If nothing changes,
            // validation is skipped.
            if ((value & 128) > 0 && getPalette() == null) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is not present but flags indicate it is.");
            }
            if ((value & 128) == 0 && getPalette() != null) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is present but flags indicate it is not.");
            }
            // The palette size must equal 2 << (low three bits). For example, 0 means 2 entries
            // and 7 means 256.
            if (getPalette() != null && getPalette().getEntriesCount() != 2 << (value & 7)) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            }

            flags = value;
        }
    }

    /**
     * Gets the graphic control extension.
     *
     * @return The graphic control extension or null
     */
    public GifImageDescriptor getGraphicControl() {
        // Looks only at the block directly before this frame in its GifImage2 container, found by
        // identity. Returns null outside such a container, for the first block, or when the
        // preceding block is another type.
        GifImageDescriptor descriptor = null;
        if (TypeUtils.isInstanceOf(getContainer(), GifImage2.class)) {
            GifBlock[] blocks = TypeUtils.castTo(getContainer(), GifImage2.class).getBlocks();
            for (int b = 0; b < blocks.length; b++) {
                if (blocks[b] == this) {
                    if (b > 0) {
                        GifBlock blk = blocks[b - 1];
                        if (TypeUtils.isInstanceOf(blk, GifImageDescriptor.class)) {
                            return (GifImageDescriptor) blk;
                        }
                    }
                    return descriptor;
                }
            }
        }

        return descriptor;
    }

    /**
     * Gets the transparent flag of this frame, taken from the preceding graphic control extension.
     *
     * @return true if this instance is transparent; otherwise, false.
     */
    @Override
    public boolean isTransparent() {
        GifImageDescriptor descriptor = getGraphicControl();
        if (descriptor == null) {
            return false;
        }
        return descriptor.isTransparent();
    }


    /**
     * Sets the transparent flag of this frame. If no graphic control extension precedes the frame,
     * a new one is inserted in front of it.
     *
     * @param value The transparent flag.
     */
    @Override
    public void setTransparent(boolean value) {
        // An existing graphic control block is updated in place; otherwise a new one is inserted.
        if (getGraphicControl() != null) {
            getGraphicControl().setTransparent(value);
        }
        else {
            if (TypeUtils.isInstanceOf(getContainer(), GifImage2.class)) {
                GifBlock blocks[] = TypeUtils.castTo(getContainer(), GifImage2.class).getBlocks();
                for (int b = 0; b < blocks.length; b++) {
                    if (blocks[b] == this) {
                        GifImage2 image = TypeUtils.castTo(getContainer(), GifImage2.class);

                        //We can't remove this Frame we will just add a Graphic Control Extension in front of it
                        GifImageDescriptor descriptor = new GifImageDescriptor();
                        //Set as transparent if needed
                        descriptor.setTransparent(value);
                        // Inserting at the frame's own index places the new block directly before
                        // it, where getGraphicControl looks.
                        image.insertBlock(b, descriptor);
                    }
                }
            }
            else {
                // A detached frame has no block list to hold a graphic control extension.
                throw new GifFormatException("The block does not belong to any image and transparent color could not be set.");
            }
        }
    }


    /**
     * Gets the frame transparent color.
     *
     * @return The transparent color, or 0 if there is none.
     */
    @Override
    public int getTransparentColor() {
        // Returns 0 when there is no graphic control block, or when the stored index does not fit
        // the palette.
        GifImageDescriptor descriptor = getGraphicControl();
        if (descriptor == null) {
            return 0;
        }
        ColorPalette2 colorPalette = getEffectivePalette();
        // The stored index is a signed byte, so it is masked to 0..255 before the range check.
        if (colorPalette != null && (descriptor.getTransparentIndex() & 255) < colorPalette.getEntriesCount()) {
            return colorPalette.getArgbColor(descriptor.getTransparentIndex() & 255);
        }

        return 0;
    }


    /**
     * Sets the frame transparent color.
     *
     * @param value The transparent color.
     */
    @Override
    public void setTransparentColor(int value) {
        GifImageDescriptor descriptor = getGraphicControl();
        // Resolved before anything else, so this throws when neither the frame nor its container
        // has a palette, even for a detached frame.
        ColorPalette2 colorPalette = getEffectivePalette();
        int col = value;
        if (descriptor == null) {
            if (!TypeUtils.isInstanceOf(getContainer(), GifImage2.class)) {
                throw new GifFormatException("The block does not belong to any image and transparent color could not be set.");
            }

            GifBlock blocks[] = TypeUtils.castTo(getContainer(), GifImage2.class).getBlocks();
            for (int b = 0; b < blocks.length; b++) {
                if (blocks[b] == this) {
                    GifImage2 imtemp2 = TypeUtils.castTo(getContainer(), GifImage2.class);

                    // A fresh block gets the nearest palette index and the transparent flag
                    // together.
                    GifImageDescriptor graphicControlTemp = new GifImageDescriptor();

                    // Set color index
                    graphicControlTemp.setTransparentIndex((byte) colorPalette.getNearestColorIndex(col));

                    // Set as transparent
                    graphicControlTemp.setTransparent(true);
                    // Returning here keeps the code below from touching the null descriptor.
                    imtemp2.insertBlock(b, graphicControlTemp);
                    return;
                }
            }
        }

        // For an existing block only the index changes; its transparent flag is left as it is.
        if (colorPalette != null) {
            descriptor.setTransparentIndex((byte) (colorPalette.getNearestColorIndex(col)));// color index
        }
    }


    /**
     * Selects appropriate color palette for the frame.
     *
     * @param frameColorPalette The frame color palette.
     * @param imageColorPalette The image color palette.
     * @return The color palette.
     */
    public static ColorPalette2 selectPalette(ColorPalette2 frameColorPalette, ColorPalette2 imageColorPalette) {
        // A local frame palette takes precedence over the image's global palette. With neither
        // present, pixel work cannot proceed.
        ColorPalette2 result = null;
        if (frameColorPalette != null) {
            result = frameColorPalette;
        }
        else if (imageColorPalette != null) {
            result = imageColorPalette;
        }

        if (result == null) {
            throw new InvalidOperationException2("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return result;
    }


    /**
     * Packs specified data into frame flags byte.
     *
     * @param colorPalette The color palette.
     * @param isInterlaced if set to <c>true</c> the frame is interlaced.
     * @param isSorted     if set to <c>true</c> then palette colors are sorted.
     * @return The frame flags byte.
     */
    public static byte packFlags(ColorPalette2 colorPalette, boolean isInterlaced, boolean isSorted) {
        // Bit 128 marks a local palette. The low bits hold log2(entries) - 1. For example, 256
        // entries give pow2 7 and flags 0x87; 16 entries give pow2 3.
        byte flags = 0;
        if (colorPalette != null) {
            // A single entry is rejected up front, because the halving loop below would never
            // inspect it.
            if (colorPalette.getEntriesCount() == 1) {
                throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            byte pow2 = 0;
            int colors = colorPalette.getEntriesCount();
            // Halves the count down to 2. Any odd value on the way means it is not a power of two;
            // for example, 12 becomes 6, then 3, and is rejected.
            while (colors > 2) {
                if ((colors & 1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }

                colors = colors >> 1;
                pow2++;
            }

            flags = (byte) (TypeUtils.toUnsigned((byte) (TypeUtils.toUnsigned(flags, 6) | TypeUtils.toUnsigned(pow2, 6)), 6) | 128);
        }
        if (isInterlaced) {
            flags = (byte) (TypeUtils.toUnsigned(flags, 6) | 32);
        }
        if (isSorted) {
            flags = (byte) (TypeUtils.toUnsigned(flags, 6) | 64);
        }

        return flags;
    }

    /**
     * Fields follow GIF image descriptor order: separator, left, top, width, height, packed flags.
     */
    static void writeDescriptor(StreamSegment stream, final Rectangle2 imageRegion, byte flags) {
        stream.writeByte((byte) DEFAULT_IMAGE_SEPARATOR);
        stream.write(BitConverter2.getBytes(TypeUtils.toSigned(imageRegion.getLeft(), 9)));
        stream.write(BitConverter2.getBytes(TypeUtils.toSigned(imageRegion.getTop(), 9)));
        stream.write(BitConverter2.getBytes(TypeUtils.toSigned(imageRegion.getWidth(), 9)));
        stream.write(BitConverter2.getBytes(TypeUtils.toSigned(imageRegion.getHeight(), 9)));
        // Write a packed byte of the frame flags
        stream.writeByte(flags);
    }

    /**
     * The first byte of GIF image data is the LZW minimum code size, here the frame's bits per
     * pixel.
     */
    static void writeImage(RasterImage3 image, final StreamSegment stream, final ColorPalette2 colorPalette, byte bitsPerPixel, boolean isInterlaced) {
        if (colorPalette == null) {
            throw new ArgumentNullException("palette");
        }

        stream.writeByte(bitsPerPixel);
        encodeImage(image, stream, colorPalette, bitsPerPixel, isInterlaced);
    }


    @Override
    protected void writeTo(Stream stream) {
        verifyNotDisposed();
        StreamSegment streamWrapper = new StreamSegment(stream);
        try {
            final Rectangle2 imageRegion = new Rectangle2(TypeUtils.toUnsigned(left, 8),
                    TypeUtils.toUnsigned(top, 8), width, height);
            writeDescriptor(streamWrapper, imageRegion, flags);
            ColorPalette2 localPalette = getPalette();
            if (localPalette != null) {
                GifPaletteWriter.write(streamWrapper, localPalette);
            }
            // Pixels are encoded against the effective palette, which is the local palette or else
            // the container's.
            writeImage(this, streamWrapper, getEffectivePalette(), bitsPerPixel, isInterlaced());
        } finally {
            streamWrapper.dispose();
        }
    }

    @Override
    protected void renderPixels(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void updatePalette(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // Flags are rebuilt from the new palette, keeping bits 0x20 and 0x40 at the positions
        // packFlags gives them. An invalid palette throws here, before the base class sees it.
        flags = GifFrame.packFlags(newPalette, (TypeUtils.toUnsigned(flags, 6) & 0x20) > 0, (TypeUtils.toUnsigned(flags, 6) & 0x40) > 0);

        super.updatePalette(oldPalette, newPalette);
    }

    /**
     * Interlaced frames need the full dimensions so rows can be visited in interlace order.
     */
    private static void encodeImage(RasterImage3 image, StreamSegment stream, ColorPalette2 colorPalette, byte bitsPerPixel, boolean isInterlaced) {
        FrameEncoder encoder = new FrameEncoder(image, stream, colorPalette, TypeUtils.toUnsigned(bitsPerPixel, 6), image.getWidth(), image.getHeight());
        try {
            if (isInterlaced) {
                LzwCompressor.processInterlaced(image.getBounds().copy(), image.getWidth(), image.getHeight(), encoder);
            }
            else {
                LzwCompressor.process(image.getBounds().copy(), encoder);
            }
        } finally {
            encoder.dispose();
        }
    }


    /**
     * Throws through selectPalette when neither the frame nor its container has a palette.
     */
    private ColorPalette2 getEffectivePalette() {
        ColorPalette2 cp = null;
        if (getContainer() != null) {
            cp = getContainer().getPalette();
        }
        return selectPalette(getPalette(), cp);
    }

    private void initialize(ColorPalette2 colorPalette, int left, int top, int width, int height, boolean isInterlaced, boolean isSorted, byte bitsPerPixel) {
        // Flags are packed first, so an invalid palette throws before any field is assigned.
        flags = packFlags(colorPalette, isInterlaced, isSorted);
        this.left = left;
        this.top = top;
        // Unlike setBitsPerPixel, out-of-range values are clamped silently. For example, 1 becomes
        // 2 and 12 becomes 8.
        if (TypeUtils.toUnsigned(bitsPerPixel, 6) > 8) {
            this.bitsPerPixel = 8;
        }
        else if (TypeUtils.toUnsigned(bitsPerPixel, 6) < 2) {
            this.bitsPerPixel = 2;
        }
        else {
            this.bitsPerPixel = bitsPerPixel;
        }
        this.width = width;
        this.height = height;
    }


    private void initialize(RasterImageWrapper wrapper, int left, int top, boolean isInterlaced, boolean isSorted, byte bitsPerPixel) {
        try {
            initialize(wrapper.getImage().getPalette(), left, top, wrapper.getImage().getWidth(), wrapper.getImage().getHeight(), isInterlaced, isSorted, bitsPerPixel);
            // The palette is set before the source, once size and flags are in place.
            setPalette(wrapper.getImage().getPalette());
            setSource(wrapper);
        } catch (RuntimeException ex) {
            wrapper.dispose();
            throw ex;
        }
    }


    /**
     * Turns pixel callbacks into palette indices and feeds them to the LZW encoder. Encoded bytes
     * come back through writeData into the output segment.
     */
    private static class FrameEncoder extends CompressedStreamBase implements FrameSink, ImageProgressListener, ProgressSink, PixelSaveOptions {
        private final StreamSegment output;
        private final PaletteMapper indexMapper;
        private final LzwEncoder lzwEncoder;
        private final ColorPalette2 palette;
        private final RasterImage3 image;
        private final int endMarker;
        private byte[] buffer = null;
        private int bufferPosition;
        private int remainingBytes;


        public FrameEncoder(RasterImage3 image, StreamSegment stream, ColorPalette2 palette, int bitsPerPixel, int width, int height) {
            this.image = image;
            this.palette = palette;
            this.indexMapper = new PaletteMapper(palette);
            // A separate segment over the same base stream receives the compressed data.
            this.output = new StreamSegment(stream.getBaseStream());
            this.output.rewind();
            this.lzwEncoder = new LzwEncoder(this, bitsPerPixel);
            this.lzwEncoder.start();
            this.endMarker = height;
            // Total pixel count. Encoding finishes only when it drops exactly to zero; for
            // example, a 100x50 frame finishes after 5000 pixels.
            this.remainingBytes = width * height;
            // The buffer exists only when the image is not backed by a container. processPixels
            // depends on it, while processIndexedPixels does not.
            if (!isInContainer()) {
                this.buffer = MemoryAllocator.allocateBytes((long) remainingBytes);
            }
        }


        @Override
        public void processPixels(Rectangle2 region, int[] source, ScanContext destination, ScanContext dirty) {
            // Copies as many mapped indices as fit, encodes when the buffer is full, and repeats
            // until the whole source chunk is consumed.
            int itemsCount = MathHelper.min(buffer.length - bufferPosition, source.length);
            int sourceIndex = 0;
            do {
                for (int i = 0; i < itemsCount; i++) {
                    final int expanded = source[sourceIndex++];
                    buffer[bufferPosition++] = (byte) indexMapper.mapColor(expanded);
                }

                // Encode buffer.
                if (buffer.length - bufferPosition == 0) {
                    lzwEncoder.encode(buffer, bufferPosition);
                    bufferPosition = 0;
                }
                itemsCount = MathHelper.min(buffer.length - bufferPosition, source.length - sourceIndex);
            } while (itemsCount > 0);

            // Update pixels counter.
            remainingBytes -= source.length;

            // Finish encoding.
            if (remainingBytes == 0) {

                // Encode buffer.
                lzwEncoder.encode(buffer, bufferPosition);

                // Receives the frame height as endMarker.
                lzwEncoder.finish(endMarker);
            }
        }


        @Override
        public void processIndexedPixels(Rectangle2 region, byte[] source, ScanContext destination, ScanContext dirty) {
            // These are already palette indices, so no color mapping or buffering is applied.
            lzwEncoder.encode(source, source.length);
            remainingBytes -= source.length;

            // Finish encoding.
            if (remainingBytes == 0) {
                lzwEncoder.finish(endMarker);
            }
        }


        @Override
        public void processIndexedPixels(Rectangle2 region, byte[] source, ScanContext destination, ScanContext dirty, LoadOptions2 options) {
            throw new NotImplementedException();
        }


        @Override
        public void writeData(byte[] buffer, int count) {
            output.write(buffer, 0, count);
        }


        @Override
        public void flush() {
        }


        @Override
        public void reportProgress(int progress) {
            // Do nothing
        }


        @Override
        public void processRegion(Rectangle2 region) {
            if (isInContainer()) {
                ((GifBlockContainer) image.getSource()).loadPixels(region.copy(), (PixelSaveOptions) this);
            }
            else {
                image.loadPixels(region.copy(), this);
            }
        }


        @Override
        protected void release() {
            // The output segment is disposed before the base class releases its own resources.
            output.dispose();
            super.release();
        }


        /**
         * True only for a GifFrame whose source is a GifBlockContainer.
         */
        private boolean isInContainer() {
            return TypeUtils.isInstanceOf(image, GifFrame.class) && TypeUtils.isInstanceOf((TypeUtils.castTo(image, GifFrame.class).getSource()), GifBlockContainer.class);
        }
    }
}
