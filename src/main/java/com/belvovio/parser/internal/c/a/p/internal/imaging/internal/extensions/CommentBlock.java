/*
 * Holds one framed raster region of a GIF image as a block in a block sequence. It stores
 * position, size, bits per pixel and a packed flag byte, and writes itself as an image descriptor,
 * then an optional local color table, then compressed pixel data. Constructors take either
 * explicit geometry or the palette and size of an existing raster image, and can register the
 * block with a renderer. The packed flags follow the local palette through onPaletteChanged and
 * computePackedFlags. Transparency is kept in a GraphicControlExtension placed just before this
 * block in the owning GifImage2, which is created on demand. Writing runs writeTo,
 * writeDescriptor, writeFrame, writeFrameData, and the nested FrameWriter turns pixels into
 * palette indices and feeds them to a PixelCompressor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RegionSplitter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterCanvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImageHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PaletteIndexer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ByteArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.DisposableObject2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.PixelConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ImageSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ByteSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ImageWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.BlockRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.GifImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageerrors.ImageAllocationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paletteerrors.InvalidPaletteException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compression.PixelCompressor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/**
 * As a SegmentBlock it can sit in a GifImage2 block array, which getGraphicControl and the
 * transparency setters scan by identity.
 */
public final class CommentBlock extends RasterCanvas implements SegmentBlock {
    /**
     * Always the first byte emitted by writeDescriptor.
     */
    public final static int ImageSeparator = 0x2C;
    public final static int DescriptorSize = 10;

    /**
     * Held between 2 and 8: the constructors clamp into that range, while setBitsPerPixel rejects
     * anything outside it.
     */
    private byte bitsPerPixel;
    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * Descriptor flag byte: 0x80 marks a local palette, 0x40 interlacing, 0x20 sorting, and the
     * low three bits give the palette size as entries = 2 << (flags & 7).
     */
    private byte packedFlags;

    public CommentBlock(int width, int height) {
        this(0, 0, width, height);
    }

    public CommentBlock(int left, int top, int width, int height) {
        // With no renderer and no palette, the flags come out as 0 and bits per pixel as 8.
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    public CommentBlock(int left, int top, int width, int height,
                        ColorMapData colorPalette, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        this(null, left, top, width, height, colorPalette, isSorted, isInterlaced, bitsPerPixel);
    }

    public CommentBlock(RasterImage2 image) {
        this(image, 0, 0, false, false, (byte) 8);
    }

    public CommentBlock(RasterImage2 image, int left, int top) {
        this(image, left, top, false, false, (byte) 8);
    }

    public CommentBlock(RasterImage2 image, int left, int top, boolean sorted, boolean interlaced, byte colorResolution) {
        // The null check runs before any holder is created, so nothing has to be released on this
        // path.
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // The holder wraps the image, and initFromImage disposes it if initialization throws.
        initFromImage(new RasterImageHolder(image), left, top, sorted, interlaced, colorResolution);
    }

    public CommentBlock(BlockRenderer renderer, int left, int top, int width, int height,
                        ColorMapData colorPalette, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        super(colorPalette);

        // Width and height are masked to 16 bits: 65537 becomes 1, and -1 becomes 65535.
        initialize(colorPalette, left, top, (width & 0xFFFF), (height & 0xFFFF), isSorted, isInterlaced, bitsPerPixel);

        // The block registers itself with the renderer only when one is supplied.
        if (renderer != null) {
            setRenderer(renderer);
            renderer.addBlock(this);
        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getBitsPerPixel() {
        checkNotDisposed();
        // Masking to unsigned keeps a stored byte such as -1 from reading back negative (it reads
        // 255).
        return bitsPerPixel & 0xFF;
    }

    public boolean isInterlaced() {
        checkNotDisposed();
        return ((packedFlags & 0x40) != 0);
    }

    public void setInterlaced(boolean value) {
        checkNotDisposed();
        // Sets or clears only bit 0x40 and leaves the palette and size bits as they are. The &
        // 0xFF avoids sign extension before the cast back to byte.
        packedFlags = (byte) (value ? (packedFlags & 0xFF) | 0x40 : (packedFlags & 0xFF) & ~0x40);
    }

    public boolean isSorted() {
        checkNotDisposed();
        return (packedFlags & 0x20) != 0;
    }

    public void setSorted(boolean value) {
        checkNotDisposed();
        // Same scheme as setInterlaced, on bit 0x20.
        packedFlags = (byte) (value ? (packedFlags & 0xFF) | 0x20 : (packedFlags & 0xFF) & ~0x20);
    }

    public byte getRawBitsPerPixel() {
        checkNotDisposed();
        // Returns the stored signed byte, unlike getBitsPerPixel, which masks it.
        return this.bitsPerPixel;
    }

    public void setBitsPerPixel(byte value) {
        checkNotDisposed();
        // The range check uses the unsigned value, so a byte of -1 is seen as 255 and rejected as
        // too big.
        if ((value & 0xFF) > 8) {
            throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }
        if ((value & 0xFF) < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
        }

        this.bitsPerPixel = value;
    }

    public int getLeft() {
        checkNotDisposed();
        return this.left;
    }

    public void setLeft(int value) {
        checkNotDisposed();
        // No range check here; writeTo passes the value through TypeUtils.convert when writing the
        // descriptor.
        this.left = value;
    }

    public int getTop() {
        checkNotDisposed();
        return this.top;
    }

    public void setTop(int value) {
        checkNotDisposed();
        this.top = value;
    }

    public byte getPackedFlags() {
        checkNotDisposed();
        return this.packedFlags;
    }

    public void setPackedFlags(byte value) {
        checkNotDisposed();
        // Setting the value already stored skips every check below.
        if (this.packedFlags != value) {
            // The 0x80 bit must agree with whether this block has its own palette, in both
            // directions.
            if (((value & 0x80) > 0) && getPalette() == null) {
                throw new ArgumentOutOfRangeException("value",
                    "The flags are incorrect since palette is not present but flags indicate it is.");
            }

            if (((value & 0x80) == 0) && (getPalette() != null)) {
                throw new ArgumentOutOfRangeException("value",
                    "The flags are incorrect since palette is present but flags indicate it is not.");
            }

            // The palette count must equal 2 << (low three bits); for example flags 0x82 need 8
            // entries and 0x87 need 256.
            if ((getPalette() != null) && (getPalette().getCount() != (2 << (value & 0x07)))) {
                throw new ArgumentOutOfRangeException("value",
                    "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            }

            this.packedFlags = value;
        }
    }

    public GraphicControlExtension getGraphicControl() {
        // Looks for this block by identity in the owning GifImage2 and returns the block just
        // before it, but only if that block is a GraphicControlExtension. It returns null when
        // there is no such image, when this block is first, or when the neighbour is another type.
        if (TypeUtils.isInstanceOf(getImage(), GifImage2.class)) {
            SegmentBlock[] blocks = TypeUtils.castTo(getImage(), GifImage2.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        SegmentBlock previousBlock = blocks[i - 1];
                        if (TypeUtils.isInstanceOf(previousBlock, GraphicControlExtension.class)) {
                            return (GraphicControlExtension) previousBlock;
                        }
                    }

                    // The scan stops at the first identity match, whatever the neighbour turned
                    // out to be.
                    break;
                }
            }
        }

        return null;
    }

    @Override
    public boolean isPremultiplied() {
        // Premultiplied maps onto the control block's transparency flag, and reads false when no
        // control block exists.
        GraphicControlExtension control = getGraphicControl();
        if (control == null) {
            return false;
        }
        return control.getTransparencyFlag();
    }

    @Override
    public void setPremultiplied(boolean value) {
        if (getGraphicControl() != null) {
            // An existing control block is updated in place; otherwise a new one carrying the flag
            // is inserted at the index where this block was found.
            getGraphicControl().setTransparencyFlag(value);
        } else {
            if (TypeUtils.isInstanceOf(getImage(), GifImage2.class)) {
                SegmentBlock[] blocks = TypeUtils.castTo(getImage(), GifImage2.class).getBlocks();
                for (int i = 0; i < blocks.length; i++) {
                    if (blocks[i] == this) {
                        GifImage2 gif = TypeUtils.castTo(getImage(), GifImage2.class);
                        GraphicControlExtension control = new GraphicControlExtension();
                        control.setTransparencyFlag(value);
                        gif.insertBlock(i, control);
                    }
                }
            } else {
                // A block not attached to a GifImage2 has nowhere to keep transparency, so this
                // throws.
                throw new ImageAllocationException("The block does not belong to any image and transparent color could not be set.");
            }
        }
    }

    @Override
    public int getActiveFrameIndex() {
        GraphicControlExtension gce = getGraphicControl();
        if (gce == null) {
            return 0;
        }
        // getEffectivePalette throws when neither this block nor its image has a palette.
        // Otherwise the transparent index is read unsigned and must be below the count, so index
        // 200 with a 16-entry palette returns 0.
        ColorMapData localPalette = getEffectivePalette();
        if ((localPalette != null) && ((gce.getTransparentColorIndex() & 0xFF) < localPalette.getCount())) {
            return localPalette.getColor(gce.getTransparentColorIndex() & 0xFF);
        }
        return 0;
    }

    @Override
    public void setActiveFrameIndex(int frameIndex) {
        GraphicControlExtension gce = getGraphicControl();
        // The palette is resolved before the control block is checked, so a missing palette throws
        // even on the path that inserts a new control block.
        ColorMapData palette = getEffectivePalette();
        if (gce == null) {
            if (TypeUtils.isInstanceOf(getImage(), GifImage2.class)) {
                SegmentBlock[] blocks = TypeUtils.castTo(getImage(), GifImage2.class).getBlocks();
                for (int i = 0; i < blocks.length; i++) {
                    if (blocks[i] == this) {
                        GifImage2 gif = TypeUtils.castTo(getImage(), GifImage2.class);
                        GraphicControlExtension control = new GraphicControlExtension();
                        // The given value is looked up in the palette, and the index found is
                        // narrowed to a byte. The new control block also turns transparency on.
                        control.setTransparentColorIndex((byte) palette.findIndex(frameIndex));
                        control.setTransparencyFlag(true);
                        gif.insertBlock(i, control);
                        // The inserted control block already holds the index, so nothing is left
                        // to update.
                        return;
                    }
                }
            } else {
                throw new ImageAllocationException("The block does not belong to any image and transparent color could not be set.");
            }
        }

        if (palette != null) {
            gce.setTransparentColorIndex((byte) palette.findIndex(frameIndex));
        }
    }

    public static ColorMapData resolvePalette(ColorMapData palette, ColorMapData parentImagePalette) {
        // A local palette wins over the image palette. If both are null this throws, so it never
        // returns null.
        ColorMapData activePalette = null;
        if (palette != null) {
            activePalette = palette;
        } else if (parentImagePalette != null) {
            activePalette = parentImagePalette;
        }

        if (activePalette == null) {
            throw new InvalidPaletteException(
                "Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }
        return activePalette;
    }

    /**
     * Builds the flag byte from zero: with a palette it sets the size bits and 0x80, then ORs 0x20
     * for sorted and 0x40 for interlaced.
     */
    public static byte computePackedFlags(ColorMapData palette, boolean isSorted, boolean isInterlaced) {
        byte packedFlags = 0;
        if (palette != null) {
            // A one-entry palette is rejected here because the halving loop below never runs for
            // counts of 2 or less and would pass it.
            if (palette.getCount() == 1) {
                throw new ArgumentOutOfRangeException("colorPalette",
                    "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            // Number of halvings from the entries count down to 2, i.e. log2(count) - 1.
            byte tableSize = 0;
            // Each step requires an even count before halving. 12 goes 12, 6, 3 and is rejected at
            // 3, while 256 passes with tableSize 7, and 2 << 7 gives back 256.
            for (int i = palette.getCount(); i > 2; i >>= 1) {
                if ((i & 0x01) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette",
                        "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }

                tableSize++;
            }

            // The size count goes into the low three bits and 0x80 marks the palette as present.
            packedFlags = (byte) (TypeUtils.convert(Byte.valueOf((byte) (TypeUtils.convert(Byte.valueOf(packedFlags), 6)
                | TypeUtils.convert(Byte.valueOf(tableSize), 6))), 6) | 0x80);
        }

        if (isSorted) {
            packedFlags = (byte) (TypeUtils.convert(Byte.valueOf(packedFlags), 6) | 0x20);
        }

        if (isInterlaced) {
            packedFlags = (byte) (TypeUtils.convert(Byte.valueOf(packedFlags), 6) | 0x40);
        }

        return packedFlags;
    }

    static void writeDescriptor(ImageStream stream, Rectangle2 rect, byte packedFlags) {
        // Writes the separator, then left, top, width and height, each through TypeUtils.convertTo
        // and IntBytes.toBytes, then the flag byte, in that fixed order.
        stream.writeByte((byte) ImageSeparator);
        stream.writeBytes(IntBytes.toBytes(TypeUtils.convertTo(Integer.valueOf(rect.getLeft()), 9)));
        stream.writeBytes(IntBytes.toBytes(TypeUtils.convertTo(Integer.valueOf(rect.getTop()), 9)));
        stream.writeBytes(IntBytes.toBytes(TypeUtils.convertTo(Integer.valueOf(rect.getWidth()), 9)));
        stream.writeBytes(IntBytes.toBytes(TypeUtils.convertTo(Integer.valueOf(rect.getHeight()), 9)));
        stream.writeByte(packedFlags);
    }

    static void writeFrame(RasterImage2 image, ImageStream stream, ColorMapData localPalette,
                           byte colorResolution, boolean isInterlaced) {
        // A null palette is rejected before the color resolution byte is written, so that byte
        // never appears without frame data after it.
        if (localPalette == null) {
            throw new ArgumentNullException("palette");
        }

        stream.writeByte(colorResolution);

        writeFrameData(image, stream, localPalette, colorResolution, isInterlaced);
    }

    @Override
    protected void writeTo(DataStream stream) {
        // Order matters: descriptor, then a local color table only when this block has its own
        // palette, then frame data encoded against the effective palette, which may be the
        // image's.
        checkNotDisposed();

        ImageStream imageStream = new ImageStream(stream);
        try {
            // Left and top go through TypeUtils.convert, while width and height are written as
            // stored.
            writeDescriptor(imageStream, new Rectangle2(TypeUtils.convert(Integer.valueOf(left), 8),
                TypeUtils.convert(Integer.valueOf(top), 8), width, height), packedFlags);
            ColorMapData localPalette = getPalette();
            if (localPalette != null) {
                SegmentReader.writeColorTable(imageStream, localPalette);
            }

            // The bitsPerPixel field is the color resolution byte, and it also drives the
            // compressor's initial code size.
            writeFrame(this, imageStream, getEffectivePalette(), bitsPerPixel, isInterlaced());
        } finally {
            // The wrapper is disposed even when a write throws.
            imageStream.dispose();
        }
    }

    @Override
    protected void setSize(int width, int height) {
        // Stores the values as given, without the 16-bit masking the constructor applies.
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPaletteChanged(ColorMapData oldPalette, ColorMapData newPalette) {
        // Flags are rebuilt for the new palette, keeping the current sorted and interlaced bits,
        // before the superclass handler runs. A palette whose count is not a power of two is
        // rejected here.
        this.packedFlags = computePackedFlags(newPalette,
            ((TypeUtils.convert(Byte.valueOf(this.packedFlags), 6) & 0x20) > 0),
            ((TypeUtils.convert(Byte.valueOf(this.packedFlags), 6) & 0x40) > 0));

        super.onPaletteChanged(oldPalette, newPalette);
    }

    private static void writeFrameData(RasterImage2 image, ImageStream imageStream, ColorMapData palette,
                                       byte colorResolution, boolean isInterlaced) {
        // The color resolution becomes the compressor's initial code size; the image width and
        // height go into the last two arguments.
        FrameWriter writer =
            new FrameWriter(image, imageStream, palette, TypeUtils.convert(Byte.valueOf(colorResolution), 6),
                image.getWidth(), image.getHeight());
        try {
            // Interlaced frames go through processWithinBounds with the image dimensions and plain
            // ones through processArea, each driving the writer as its callback.
            if (isInterlaced) {
                RegionSplitter.processWithinBounds(image.getBounds().getRegion(), image.getWidth(),
                    image.getHeight(), writer);
            } else {
                RegionSplitter.processArea(image.getBounds().getRegion(), writer);
            }
        } finally {
            // Disposing the writer also disposes its private stream wrapper.
            writer.dispose();
        }
    }

    private ColorMapData getEffectivePalette() {
        ColorMapData parentPalette = null;
        // An unattached block has no parent palette to fall back on.
        if (getImage() != null) {
            parentPalette = getImage().getPalette();
        }

        return resolvePalette(getPalette(), parentPalette);
    }

    private void initialize(ColorMapData colorPalette, int left, int top, int width, int height,
                            boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        // Flags are computed first, so an invalid palette throws before any field is set.
        this.packedFlags = computePackedFlags(colorPalette, isSorted, isInterlaced);
        this.left = left;
        this.top = top;
        // Out-of-range values are clamped here instead of rejected as in setBitsPerPixel: 12
        // becomes 8 and 1 becomes 2.
        if (TypeUtils.convert(Byte.valueOf(bitsPerPixel), 6) > 8) {
            this.bitsPerPixel = 8;
        } else if (TypeUtils.convert(Byte.valueOf(bitsPerPixel), 6) < 2) {
            this.bitsPerPixel = 2;
        } else {
            this.bitsPerPixel = bitsPerPixel;
        }

        this.width = width;
        this.height = height;
    }

    private void initFromImage(RasterImageHolder imageHolder, int left, int top,
                               boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        try {
            // Geometry and palette come from the source image, and the palette is also set on this
            // block so writeTo emits it as a local table.
            initialize(imageHolder.getRasterImage().getPalette(), left, top,
                imageHolder.getRasterImage().getWidth(), imageHolder.getRasterImage().getHeight(),
                isSorted, isInterlaced, bitsPerPixel);
            setPalette(imageHolder.getRasterImage().getPalette());

            // The image is attached last, so a failure in an earlier step leaves nothing attached.
            attachImage(imageHolder);
        } catch (RuntimeException e) {
            // Release the holder when initialization fails.
            imageHolder.dispose();
            throw e;
        }
    }

    /**
     * Receives pixels or raw bytes from region processing, turns pixels into palette indices,
     * batches them for the compressor, and finishes compression once the expected amount has
     * arrived.
     */
    private static class FrameWriter extends DisposableObject2 implements ByteSink, PixelProcessor,
        ImageWriter2, ImageSink {
        private final ImageStream stream;
        private final ColorMapData localPalette;
        private final PaletteIndexer paletteEncoder;
        private final PixelCompressor dataWriter;
        private final int bytesPerPixel;
        private final RasterImage2 image;
        /**
         * Allocated only when the image is not a CommentBlock with a BlockRenderer surface, and
         * sized to the starting remaining count.
         */
        private byte[] buffer = null;
        /**
         * Counts down the units still expected; reaching exactly zero triggers the final flush and
         * writeEnd.
         */
        private int remaining;
        private int bufferPos;

        public FrameWriter(RasterImage2 image, ImageStream stream, ColorMapData localPalette,
                           int initialCodeSize, int height, int bytesPerPixel) {
            super();

            this.image = image;
            this.localPalette = localPalette;
            this.paletteEncoder = new PaletteIndexer(localPalette);
            // A separate wrapper over the same base stream, which onDispose disposes apart from
            // the caller's wrapper.
            this.stream = new ImageStream(stream.getBaseStream());
            this.stream.reset();
            this.dataWriter = new PixelCompressor(this, initialCodeSize);
            // The compressor is started before any block can reach it.
            this.dataWriter.start();
            this.bytesPerPixel = bytesPerPixel;
            // With the arguments writeFrameData passes, a 100 by 50 image gives remaining 5000.
            this.remaining = height * bytesPerPixel;

            if (!usesImagePalette()) {
                buffer = ByteArrayFactory.allocate((long) remaining);
            }
        }

        @Override
        public void writePixels(Rectangle2 rect, int[] pixels, Point2 origin, Point2 offset) {
            // Fills the buffer with palette indices, hands it to the compressor whenever it is
            // full, and restarts at position 0. For example, with a 5000-byte buffer holding 3000
            // indices and 2500 pixels arriving, 2000 fill it, it is flushed, and 500 start the
            // next fill.
            int srcPos = 0;
            int count = MathUtils.min((buffer.length - bufferPos), pixels.length);
            do {
                for (int i = 0; i < count; i++) {
                    byte b = (byte) paletteEncoder.encode(pixels[srcPos++]);
                    buffer[bufferPos++] = b;
                }
                if (buffer.length - bufferPos == 0) {
                    this.dataWriter.writeBlock(buffer, bufferPos);
                    this.bufferPos = 0;
                }
                // Update count for next iteration
                count = MathUtils.min((buffer.length - bufferPos), (pixels.length - srcPos));
            } while (count > 0);

            // At zero the partly filled buffer is flushed, then writeEnd is called with the
            // bytesPerPixel value.
            remaining -= pixels.length;
            if (remaining == 0) {
                this.dataWriter.writeBlock(buffer, bufferPos);
                this.dataWriter.writeEnd(bytesPerPixel);
            }
        }

        @Override
        public void writeRawData(Rectangle2 rect, byte[] buffer, Point2 p1, Point2 p2) {
            // Raw bytes skip palette encoding and the buffer, go straight to the compressor, and
            // count against the same remaining total.
            this.dataWriter.writeBlock(buffer, buffer.length);

            remaining -= buffer.length;
            if (remaining == 0) {
                this.dataWriter.writeEnd(bytesPerPixel);
            }
        }

        @Override
        public void writeRawData(Rectangle2 rect, byte[] buffer, Point2 rectAlignment, Point2 padding,
                                 PixelConverter converter) {
            throw new NotImplementedException();
        }

        @Override
        public void writeBytes(byte[] buffer, int count) {
            // Copies the given bytes to this writer's own stream wrapper.
            this.stream.write(buffer, 0, count);
        }

        @Override
        public void flush() {
        }

        @Override
        public void finish(int bytesRead) {
        }

        @Override
        public void writeImage(Rectangle2 rect) {
            // With a BlockRenderer surface the renderer writes the frame into this sink; otherwise
            // the image writes the region into this writer.
            if (usesImagePalette()) {
                ((BlockRenderer) this.image.getSurface()).writeFrame(rect.getRegion(), (ImageSink) this);
            } else {
                this.image.writeRegion(rect.getRegion(), this);
            }
        }

        @Override
        protected void onDispose() {
            // Releases the private stream wrapper before the base cleanup runs.
            this.stream.dispose();
            super.onDispose();
        }

        private boolean usesImagePalette() {
            // True only for a CommentBlock whose surface is a BlockRenderer.
            return TypeUtils.isInstanceOf(this.image, CommentBlock.class)
                && TypeUtils.isInstanceOf(TypeUtils.castTo(this.image, CommentBlock.class).getSurface(), BlockRenderer.class);
        }
    }
}
