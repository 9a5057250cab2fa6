package com.belvovio.parser.internal.c.a.p.internal.gif;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gifcodec.DataLoaderLink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gifcodec.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.coloradjustment.ColorAdjuster;
import com.belvovio.parser.internal.imaging.internal.streams.BinaryStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorReplacer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FrameCopier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageSource2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.CachingPalette;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.NonTransparentReplacer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lzw.LzwEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lzw.UnicodeStringItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.contracts.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.palettes.PaletteBitCalculator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.BufferPool;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.BufferPools;
import com.belvovio.parser.internal.c.a.p.internal.image.ArgbColorPalette;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.FullFrameSource;
import com.belvovio.parser.internal.c.a.p.internal.image.RowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.coreexceptions.ColorConverterException;
import com.belvovio.parser.internal.c.a.p.internal.coreexceptions.OperationInterruptedException;
import com.belvovio.parser.internal.c.a.p.internal.imageexceptions.ImageException;
import com.belvovio.parser.internal.core.api.graphics.internal.gif.Block;
import com.belvovio.parser.internal.core.api.graphics.internal.gif.GifImage2;
import com.belvovio.parser.internal.c.a.p.internal.interruption.ResourceHandle;
import com.belvovio.parser.internal.c.a.p.internal.interruption.PoolHelper;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

import java.io.InputStream;
import java.util.Arrays;

/**
 * 
 Represents frame for the {@link Image2}.
 
 */
public final class GifFrame extends CachedRasterImage implements AsciiString, FullFrameSource, Block
{
    /**
     * The image separator.
     */
    public static final int IMAGE_SEPARATOR = 0x2C;

    /**
     * Default frame time.
     */
    public static final int DEFAULT_FRAME_DELAY = 10;

    /**
     * Bits per pixel.
     */
    private byte bitsPerPixel;

    /**
     * Width of image frame.
     */
    private int width;

    /**
     * Height of image frame.
     */
    private int height;

    /**
     * Left position of frame on the image screen.
     */
    private int left;

    /**
     * Top position of frame on the image screen.
     */
    private int top;

    /**
     * Packed descriptor flags: palette presence, sort, interlace and palette size.
     */
    private byte flags;

    private GraphicControlExtension graphicControl;

    private int keyFrameIndex;

    private int frameIndex;

    /**
     * 
     Initializes a new instance of the {@link GifFrame} class.
     
     @param width The image width.
     @param height The image height.
     */
    public GifFrame(final int width, final int height) {
        this(0, 0, width, height);
    }

    /**
     * 
     Initializes a new instance of the {@link GifFrame} class.
     
     @param left    Left position of frame on the image screen.
     @param top     Top position of frame on the image screen.
     @param width   The image width.
     @param height  The image height.
     */
    public GifFrame(final int left, final int top, final int width, final int height) {
        this(null, left, top, width, height, null, false, false, (byte)8);
    }

    /**
     * 
     Initializes a new instance of the {@link GifFrame} class.
     
     @param left        Left position of frame on the image screen.
     @param top         Top position of frame on the image screen.
     @param width       The image width.
     @param height      The image height.
     @param palette     The local color palette.
     @param sorted      Use color palette entries sorting or not.
     @param interlaced  If set to <c>true</c> interlace.
     @param pixelBits   Color resolution (bits per pixels of source image).
     */
    public GifFrame(final int left, final int top, final int width, final int height, final Palette palette, final boolean sorted, final boolean interlaced, final byte pixelBits) {
        this(null, left, top, width, height, palette, sorted, interlaced, pixelBits);
    }

    /**
     * 
     Initializes a new instance of the {@link GifFrame} class.
     
     @param source The source.
     */
    public GifFrame(final RasterImage4 source) {
        this(source, 0, 0, false, false, (byte)8);
    }

    /**
     * 
     Initializes a new instance of the {@link GifFrame} class.
     
     @param source    The source.
     @param left      The left offset.
     @param top       The top offset.
     */
    public GifFrame(final RasterImage4 source, final int left, final int top) {
        this(source, left, top, false, false, (byte)8);
    }

    /**
     * 
     Initializes a new instance of the {@link GifFrame} class.
     
     @param source      The source.
     @param left        The left offset.
     @param top         The top offset.
     @param sorted      Use color palette entries sorting or not.
     @param interlaced  if set to <c>true</c> use interlacing.
     @param bitsPerPixel Number of bits per pixel.
     */
    public GifFrame(final RasterImage4 source, final int left, final int top, final boolean sorted, final boolean interlaced, final byte bitsPerPixel) {
        if (source == null) {
            throw new ArgumentNullException("image");
        }

        initializeFromSource(new ImageSource2(source), left, top, sorted, interlaced, bitsPerPixel);
    }

    /**
     * 
     Initializes a new instance of the {@link GifFrame} class.
     
     @param stream The data stream.
     */
    public GifFrame(final InputStream stream) {
        this(DataStream.fromJava(stream));
    }

    /**
     * 
     Initializes a new instance of the {@link GifFrame} class.
     
     @param stream The data stream.
     */
    public GifFrame(final DataStream stream) {
        this(stream, 0, 0, false, false, (byte)8);
    }

    /**
     * 
     Initializes a new instance of the {@link GifFrame} class.
     
     @param stream The data stream.
     @param left     The left offset.
     @param top      The top offset.
     */
    public GifFrame(final InputStream stream, final int left, final int top) {
        this(DataStream.fromJava(stream), left, top);
    }

    GifFrame(final DataStream stream, final int left, final int top) {
        this(stream, left, top, false, false, (byte)8);
    }

    /**
     * 
     Initializes a new instance of the {@link GifFrame} class.
     
     @param stream The data stream.
     @param left      The left offset.
     @param top       The top offset.
     @param sorted       Use color palette entries sorting or not.
     @param interlaced   if set to <c>true</c> use interlacing.
     @param bitsPerPixel Number of bits per pixel.
     */
    public GifFrame(final InputStream stream, final int left, final int top, final boolean sorted, final boolean interlaced, final byte bitsPerPixel) {
        this(DataStream.fromJava(stream), left, top, sorted, interlaced, bitsPerPixel);
    }

    GifFrame(final DataStream stream, final int left, final int top, final boolean sorted, final boolean interlaced, final byte bitsPerPixel) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        initializeFromSource(new ImageSource2(stream), left, top, sorted, interlaced, bitsPerPixel);
    }

    /**
     * 
     Initializes a new instance of the {@link GifFrame} class.
     
     @param filePath The image file path.
     */
    public GifFrame(final String filePath) {
        this(filePath, 0, 0, false, false, (byte)8);
    }

    /**
     * 
     Initializes a new instance of the {@link GifFrame} class.
     
     @param filePath The image file path.
     @param left     The left offset.
     @param top      The top offset.
     */
    public GifFrame(final String filePath, final int left, final int top) {
        this(filePath, left, top, false, false, (byte)8);
    }

    /**
     * 
     Initializes a new instance of the {@link GifFrame} class.
     
     @param filePath    The image file path.
     @param left        The left offset.
     @param top         The top offset.
     @param sorted      Use color palette entries sorting or not.
     @param interlaced  if set to <c>true</c> use interlacing.
     @param bitsPerPixel Number of bits per pixel.
     */
    public GifFrame(final String filePath, final int left, final int top, final boolean sorted, final boolean interlaced, final byte bitsPerPixel) {
        if (filePath == null) {
            throw new ArgumentNullException("path");
        }

        initializeFromSource(new ImageSource2(filePath), left, top, sorted, interlaced, bitsPerPixel);
    }

    private GifFrame(final DataLoaderLink loader, final int left, final int top, final int width, final int height, final Palette palette, final boolean sorted, final boolean interlaced, final byte bitsPerPixel) {
        super(palette);

        // Width and height are cut to 16 bits, the size of the descriptor fields; 70000 becomes
        // 4464.
        initialize(palette, left, top, width & 0xFFFF, height & 0xFFFF, sorted, interlaced, bitsPerPixel);

        if (loader != null) {
            setDataLoader(loader);
            // The loader is attached only after the descriptor fields are set, so it sees the
            // final size.
            loader.attach(this);
        }
    }

    /**
     * The frame palette wins over the container palette; with neither, pixel work fails with
     * ImageException.
     */
    public static Palette resolvePalette(final Palette palette, final Palette containerPalette) {
        Palette effectivePalette = null;
        if (palette != null) {
            effectivePalette = palette;
        }
        else if (containerPalette != null) {
            effectivePalette = containerPalette;
        }

        if (effectivePalette == null) {
            throw new ImageException(
            "Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return effectivePalette;
    }

    /**
     * 
     Gets the flags.
     
     @param palette The color palette.
     
     @param sort The sort.
     
     @param interlaced The interlaced.
     @return
         The flags.
         
     */
    public static byte computeFlags(final Palette palette, final boolean sort, final boolean interlaced) {
        byte result = 0;
        if (palette != null) {
            // A single entry would pass the halving loop, which never runs for counts of 2 or
            // less, so it is rejected here.
            if (palette.getEntriesCount() == 1) {
                throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            byte paletteEntriesIndicator = 0;
            final int entriesCount = palette.getEntriesCount();
            // The loop halves the count until it reaches 2, so the indicator is log2(count) - 1;
            // for 256 entries it is 7, for 2 it is 0. Any odd value met on the way means the count
            // is not a power of two.
            for (int i = entriesCount; i > 2; i >>= 1, paletteEntriesIndicator++) {
                if ((i & 1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }
            }

            // Bit 0x80 marks a local palette present; the low three bits hold the size indicator.
            result = (byte)((paletteEntriesIndicator & 0xFF) | 0x80);
        }

        if (sort) {
            result = (byte)((result & 0xFF) | 0x20);
        }

        if (interlaced) {
            result = (byte)((result & 0xFF) | 0x40);
        }

        return result;
    }

    public static GifFrame createFrame(final DataLoaderLink loader, final int left, final int top, final int width, final int height, final Palette palette, final boolean sorted, final boolean interlaced, final byte pixelBits) {
        return new GifFrame(loader, left, top, width, height, palette, sorted, interlaced, pixelBits);
    }

    public static void writeImageDescriptor(final DwgOutputStream stream, final Rectangle2 imageRect, final byte flags) {
        // The descriptor is the separator byte, four unsigned 16-bit fields and the flags byte,
        // ten bytes in all.
        stream.writeByte((byte)IMAGE_SEPARATOR);
        final BinaryStream writer = new BinaryStream(stream);
        writer.writeUInt16(imageRect.getLeft());
        writer.writeUInt16(imageRect.getTop());
        writer.writeUInt16(imageRect.getWidth());
        writer.writeUInt16(imageRect.getHeight());
        stream.writeByte(flags);
    }

    public static void writeFrame(final RasterImage4 source, final DwgOutputStream stream, final Palette colorPalette, final byte bitsPerPixel, final boolean interlaced, final Rectangle2 bounds, final int maxDiff) {
        if (colorPalette == null) {
            throw new ArgumentNullException("palette");
        }

        // maxDiff must lie in 0..1000; 0 selects the plain LZW encoder in PixelWriter.
        if (maxDiff < 0 || maxDiff > 1000) {
            throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
        }

        // The bits value goes out before the pixel data, as the LZW minimum code size.
        stream.writeByte(bitsPerPixel);
        writeFrameData(source, stream, colorPalette, bitsPerPixel, interlaced, bounds, maxDiff);
    }

    @Override
    public void setMemoryManager(final MemoryManager memoryManager, final boolean recursive) {
        // A frame inside an image follows its container's settings, as getCurrentSettings shows,
        // so setting its own manager is refused.
        if (getContainer() != null) {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        }
        super.setMemoryManager(memoryManager, recursive);
    }

    private static void writeFrameData(final RasterImage4 source, final DwgOutputStream stream, final Palette colorPalette, final byte pixelBits, final boolean interlaced, final Rectangle2 pixelBounds, final int maxDiff) {
        final PixelWriter pixelWriter = new PixelWriter(source, stream, colorPalette, pixelBits & 0xFF, pixelBounds, maxDiff);

        try {
            // An empty intersection writes no pixels, yet finish still closes the encoded stream.
            final Rectangle2 bounds = Rectangle2.intersect(source.getBounds(), pixelBounds);
            if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
                boolean interlace = interlaced;

                final GifFrame gifFrame = TypeUtils.tryCast(source, GifFrame.class);
                final DataLoaderLink dc = (gifFrame == null ? null : TypeUtils.tryCast(gifFrame.getDataLoader(), DataLoaderLink.class));
                if (dc != null) {
                    // Interlaced reordering is done here only when the source frame is not already
                    // stored interlaced.
                    interlace = (!gifFrame.isInterlacedFlag() && interlaced);
                    // The loader is suspended for sequential reads and resumed after the region is
                    // done.
                    dc.setSuspended(!interlace);
                }

                if (interlace) {
                    ImageProcessor.processRegion(bounds, source.getWidth(), source.getHeight(), pixelWriter, source);
                }
                else {
                    ImageProcessor.processRegion(bounds, pixelWriter, source);
                }

                if (dc != null) {
                    dc.setSuspended(false);
                }
            }
            // finish(true) only writes when pixels remain, so a writer already finished by process
            // is not finished twice.
            pixelWriter.finish(true);
        }
        finally {
            pixelWriter.close();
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
        verifyNotDisposed();

        return bitsPerPixel & 0xFF;
    }

    /**
     * 
     Returns the corresponding time of this frame in container in ms. 
     Taken from the "Delay Time" field of the preceding GIF "Graphic Control Extension" block,
     which is stored in hundredths of a second.
     
     */
    @Override
    public final int getFrameTime() {
        final GraphicControlExtension ext = getGraphicControl();
        if (ext == null) {
            // A frame with no extension reports 10 ms, not a zero delay.
            return GifFrame.DEFAULT_FRAME_DELAY;
        }
        // The stored delay is in hundredths of a second; a delay of 5 gives 50 ms. Masking keeps
        // it unsigned up to 65535.
        return (ext.getDelay() & 0xFFFF) * 10;
    }

    /**
     * 
     Corresponding time of this frame in container in ms. See {@link #getFrameTime()} for more details.
     
     @param value Time in ms. It is stored in hundredths of a second, so the remainder of division by ten is dropped.
     Nothing is set if the frame has no graphic control extension.
     */
    public final void setFrameTime(final int value) {
        final GraphicControlExtension ext = getGraphicControl();
        if (ext != null) {
            final int v = value;
            // Milliseconds are divided by ten, so 55 ms stores 5 and reads back as 50 ms; values
            // beyond 655350 ms wrap through the 16-bit mask.
            ext.setDelay((v / 10) & 0xFFFF);
        }
    }

    /**
     * 
     Gets the interlaced flag, which describes if frame data
     is arranged in interlaced format.
     
     @return the interlaced flag
     
     <remarks>In this format, rows are stored in the following order:
     
     line 0, 8, 16, ...
     line 4, 12, 20, ...
     line 2, 6, 10, ...
     line 1, 3, 5, ...
     
     If the interlaced flag is false, the rows are arranged in sequential order
     from the top line to the bottom line.</remarks>
     */
    public boolean isInterlacedFlag() {
        verifyNotDisposed();

        return (flags & 0xFF & 0x40) != 0;
    }

    /**
     * 
     Sets the interlaced flag, which describes if frame data
     is arranged in interlaced format.
     
     @param interlaced <c>true</c> to store the rows interlaced; otherwise, <c>false</c>.
     
     */
    public void setInterlacedFlag(final boolean interlaced) {
        verifyNotDisposed();
        flags = interlaced ? (byte)((flags & 0xFF) | 0x40) : (byte)((flags & 0xFF) & 0xBF);
    }

    /**
     * 
     Gets a value indicating whether the frame is interlaced.
     
     <c>true</c> if the interlaced flag is present; otherwise, <c>false</c>.
     */
    @Override
    public final boolean isInterlaced() {
        return this.isInterlacedFlag();
    }

    /**
     * 
     Gets a value indicating whether `palette entry sort`
     flag is present.
     
     <c>true</c> if `the palette sort flag` is present; otherwise, <c>false</c>.
     */
    public boolean isSortedFlag() {
        verifyNotDisposed();

        return (flags & 0xFF & 0x20) != 0;
    }

    /**
     * 
     Sets a value indicating whether [palette entry sort] flag is present
     
     @param sorted <c>true</c> if [palette entry sort]; otherwise, <c>false</c>.
     */
    public void setSortedFlag(final boolean sorted) {
        verifyNotDisposed();

        flags = sorted ? (byte)((flags & 0xFF) | 0x20) : (byte)((flags & 0xFF) & 0xDF);
    }

    /**
     * 
     Gets or sets the byte value representing color resolution (bits per pixels of source image).
     
     <value>The byte value color resolution (bits per pixels of source image).</value>
     
     <remarks>
     Accepted values are 2 to 8.
     </remarks>
     */
    public byte getPixelBits() {
        verifyNotDisposed();
        return bitsPerPixel;
    }

    public void setPixelBits(final byte value) {
        verifyNotDisposed();
        if ((value & 0xFF) > 8) {
            throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }
        if ((value & 0xFF) < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
        }

        this.bitsPerPixel = value;
    }

    /**
     * 
     Gets or sets the left position of frame on the image screen.
     
     <value>The left position of frame on the image screen.</value>
     
     <remarks>
     This is the pixel count between the left border of the frame and the left
     border of the logical screen as defined in the Logical Screen Descriptor and it is unsigned.
     </remarks>
     
     */
    public int getLeftPosition() {
        verifyNotDisposed();

        return left;
    }

    public void setLeftPosition(final int value) {
        verifyNotDisposed();

        this.left = value;
    }

    /**
     * 
     Gets or sets the top position of frame on the image screen.
     
     <value>The top position of frame on the image screen.</value>
     
     <remarks>
     This is the pixel count between the top border of the frame and the top
     border of the logical screen as defined in the Logical Screen Descriptor and it is unsigned.
     </remarks>
     
     */
    public int getTopPosition() {
        verifyNotDisposed();

        return top;
    }

    public void setTopPosition(final int value) {
        verifyNotDisposed();
        this.top = value;
    }

    /**
     * 
     Explicit <see cref="FullFrameSource"/> implementation.
     */
    @Override
    public final int getFrameTop() {
        return getTopPosition() & 0xffff;
    }

    /**
     * 
     Explicit <see cref="FullFrameSource"/> implementation.
     */
    @Override
    public final int getFrameLeft() {
        return getLeftPosition() & 0xffff;
    }

    /**
     * 
     Explicit <see cref="FullFrameSource"/> implementation.
     Maps the disposal method of the graphic control extension to the full frame source value;
     a frame without an extension gives 1.
     
     */
    @Override
    public final int getDisposalMethod() {
        final GraphicControlExtension ext = getGraphicControl();
        if (ext == null) {
            return 1;
        }

        // Extension disposal 0 and 2 map to 1, 3 maps to 2, and every other value to 0; a missing
        // extension is treated like 0.
        switch (ext.getDisposalMethod()) {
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
        verifyNotDisposed();
        return flags;
    }

    /**
     * 
     Sets the byte value representing the frame flags.
     
     @param value The byte value representing the frame flags.
     
     <remarks>
     The high bit tells if a local color table is present; the lowest 3 bits
     give the size of that color table.
     </remarks>
     
     */
    public void setFlags(final byte value) {
        verifyNotDisposed();
        // An unchanged value skips all checks, so setting the current flags again never throws.
        if ((flags & 0xFF) != (value & 0xFF)) {
            if ((value & 0x80) > 0 && getPalette() == null) {
                throw new ArgumentOutOfRangeException("value",
                "The flags are incorrect since palette is not present but flags indicate it is.");
            }
            if ((value & 0x80) == 0 && getPalette() != null) {
                throw new ArgumentOutOfRangeException("value",
                "The flags are incorrect since palette is present but flags indicate it is not.");
            }
            // The flag size bits must match the palette: entries equal 2 << (value & 7), so
            // indicator 7 means 256 entries and 0 means 2.
            if (getPalette() != null && getPalette().getEntriesCount() != 2 << (value & 7)) {
                throw new ArgumentOutOfRangeException("value",
                "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            }
            flags = value;
        }
    }

    /**
     * 
     Gets graphic control extension corresponding to this frame.
     Returns null, if frame does not belong to any image or image does not contain graphic control extension.
     
     @return a GraphicControlExtension which applies to this frame.
     
     */
    public GraphicControlExtension getGraphicControl() {
        GraphicControlExtension result = null;
        if (!(getContainer() instanceof GifImage2)) {
            return null;
        }

        // A set field wins over the block search, so composed frames keep the extension copied
        // into them.
        if (graphicControl != null) {
            // composed full frames carry their own extension
            return graphicControl;
        }

        // Blocks are compared by reference, so the frame must be the very instance held by the
        // container.
        final Block[] blocks = ((GifImage2)getContainer()).copyBlocks();
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i] == this) {
                if (i > 0) {
                    // The search walks backwards from this frame and stops at the first extension
                    // or the previous frame, whichever comes first.
                    for (int j = i - 1; j >= 0; j--) {
                        final Block block = blocks[j];
                        if (TypeUtils.isInstance(block, GraphicControlExtension.class)) {
                            return (GraphicControlExtension)block;
                        } else if (block instanceof GifFrame) {
                            // an extension before the previous frame belongs to that frame
                            break;
                        }
                    }
                }
                break;
            }
        }

        return result;
    }

    @Override
    public boolean hasTransparentColor() {
        final GraphicControlExtension ext = getGraphicControl();
        if (ext == null) {
            return false;
        }
        return ext.isTransparent();
    }

    @Override
    public void setTransparentColor(final boolean value) {
        final GraphicControlExtension extension = getGraphicControl();
        if (extension != null) {
            extension.setTransparent(value);
        } else {
            if (!(getContainer() instanceof GifImage2)) {
                throw new ColorConverterException("The block does not belong to any image and transparent color could not be set.");
            }

            final Block[] blocks = ((GifImage2)getContainer()).copyBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    final GifImage2 image = TypeUtils.tryCast(getContainer(), GifImage2.class);
                    final GraphicControlExtension ext = new GraphicControlExtension();
                    ext.setTransparent(value);

                    // No break follows, so every position holding this frame gets a new extension;
                    // the same frame added twice gets two.
                    image.setGraphicControl(i, ext);
                }
            }
        }
    }

    @Override
    public Color2 getTransparentColor() {
        final GraphicControlExtension ext = getGraphicControl();
        if (ext == null) {
            return Color2.getEmpty();
        }

        final Palette palette = getEffectivePalette();
        // The stored index is a signed byte, so it is masked to 0..255 before comparing with the
        // entry count.
        final int transparentIndex = ext.getTransparentIndex() & 255;
        // An index past the palette end yields the empty color rather than an exception.
        if (transparentIndex < palette.getEntriesCount()) {
            return Color2.fromArgb(palette.getArgb32Color(transparentIndex));
        }

        return Color2.getEmpty();
    }

    /**
     * 
     Sets the transparent color. In fact, Transparent color may depend only on local color table (palette).
     Find the nearest color in palette and make it transparent.
     
     @param value The value.
     */
    @Override
    public void setTransparentColor(final Color2 value) {
        final Palette palette = getEffectivePalette();
        setTransparentIndex(value.toArgb(), palette);
    }

    @Override
    public MemoryManager getCurrentSettings() {
        return (getContainer() != null ? getContainer().getCurrentSettings() : super.getCurrentSettings());
    }

    /**
     * 
     Adjusts brightness of frame image data.
     
     @param value The brightness level. Can be in the range [-255; 255]
     */
    @Override
    public void adjustBrightness(final int value) {
        if (getPalette() != null) {
            final int[] entryList = getPalette().getArgb32Entries();
            ColorAdjuster.adjust(entryList, value);
            setPalette(new ArgbColorPalette(entryList));
        }
    }

    @Override
    public void replaceColor(final int colorToReplace, final byte tolerance, final int replaceWith) {
        final Image2 container = getContainer();
        // The cast result is used directly, so the frame must belong to a GifImage2 here.
        final ColorReplacer processor = new ColorReplacer(colorToReplace, tolerance, replaceWith, this, !TypeUtils.tryCast(container, GifImage2.class).hasTransparentColor());
        ImageProcessor.processRegion(getBounds(), processor, container);
    }

    @Override
    public void replaceNonTransparentColors(final int colorToReplace) {
        final NonTransparentReplacer processor = new NonTransparentReplacer(colorToReplace, this, !TypeUtils.tryCast(getContainer(), GifImage2.class).hasTransparentColor());
        ImageProcessor.processRegion(getBounds(), processor);
    }

    /**
     * 
     Explicit <see cref="FullFrameSource"/> implementation.
     */
    @Override
    public final RasterImage4 getFullFrame() {
        final GifFrame result = buildComposedFrame(true);
        // The composed frame gets a fresh extension with no transparency so the result is opaque
        // with zero delay.
        result.graphicControl = new GraphicControlExtension();
        result.graphicControl.setDelay(GraphicControlExtension.create(false, false, 0));
        result.graphicControl.setTransparent(false);

        return result;
    }

    // Palette container methods: a frame inside an image works with the image palette.

    /**
     * 
     Retrieves corresponding palette if any.
     
     @return The container palette if the frame belongs to an image, otherwise the frame palette.
     */
    @Override
    public Palette getPaletteIfAny() {
        // A frame inside an image reads the container palette, not its own.
        return getContainer() != null ? getContainer().getPalette() : getPalette();
    }

    /**
     * 
     Replaces palette if corresponding one is present. Do not create new ones.
     
     @param value New corresponding palette.
     
     @return False if nothing was replaced, true otherwise.
     */
    @Override
    public boolean replacePaletteIfPresent(final Palette value) {
        // Only the container palette is replaced; a standalone frame reports false and keeps its
        // palette.
        boolean result = getContainer() != null;
        if (result) {
            getContainer().setPalette(value);
        }

        return result;
    }

    /**
     * 
     Repositions the frame within the given size according to a rotate or flip type.
     Unknown types leave the position unchanged.
     
     @param alignFlags The rotate or flip type.
     @param size    The size.
     */
    public void alignWithin(final int alignFlags, final Size2 size) {
        int left = 0;
        int top = 0;
        switch (alignFlags) {
            case 1:
            case 15:
                // Rotations that swap axes measure left from the screen height and top from the
                // screen width; the sum wraps through the 16-bit mask when it goes negative.
                left = size.getHeight() - this.height - (this.getTopPosition() & 0xffff);
                top = this.getLeftPosition() & 0xffff;
                break;
            case 2:
            case 12:
                left = size.getWidth() - this.width - (this.getLeftPosition() & 0xffff);
                top = size.getHeight() - this.height - (this.getTopPosition() & 0xffff);
                break;
            case 3:
            case 13:
                left = this.getTopPosition() & 0xffff;
                top = size.getWidth() - this.width - (this.getLeftPosition() & 0xffff);
                break;
            case 4:
            case 10:
                left = size.getWidth() - this.width - (this.getLeftPosition() & 0xffff);
                top = this.getTopPosition() & 0xffff;
                break;
            case 5:
            case 11:
                left = this.getTopPosition() & 0xffff;
                top = this.getLeftPosition() & 0xffff;
                break;
            case 6:
            case 8:
                left = this.getLeftPosition() & 0xffff;
                top = size.getHeight() - this.height - (this.getTopPosition() & 0xffff);
                break;
            case 7:
            case 9:
                left = size.getHeight() - this.height - (this.getTopPosition() & 0xffff);
                top = size.getWidth() - this.width - (this.getLeftPosition() & 0xffff);
                break;
            default:
                // Unknown values leave the position unchanged.
                return;
        }
        setLeftPosition(left & 0xffff);
        setTopPosition(top & 0xffff);
    }

    @Override
    public void prepareLoad(final DataStream stream) {
    }

    /**
     * 
     Saves the data directly to the specified stream, for unsupported file
     format.
     
     @param stream The stream.
     */
    @Override
    protected void saveData(final DataStream stream) {
        verifyNotDisposed();
        final DwgOutputStream output = new DwgOutputStream(stream);
        try {
            // Positions are saved as unsigned 16-bit values, matching the descriptor fields.
            writeImageDescriptor(output, new Rectangle2(left & 0xffff, top & 0xffff, width, height), flags);
            final Palette colorPalette = getPalette();
            // A local palette follows the descriptor only when the frame has its own; the
            // container palette is then used for indices.
            if (colorPalette != null) {
                ObjectItem.write(output, colorPalette);
            }

            writeFrame(this, output, getEffectivePalette(), bitsPerPixel, isInterlacedFlag(), getBounds(), 0);
        }
        finally {
            output.close();
        }
    }

    @Override
    protected void updateDimensions(final int newWidth, final int newHeight) {
        width = newWidth;
        height = newHeight;
    }

    @Override
    protected void onPaletteChanging(final Palette oldPalette, final Palette newPalette) {
        // The transparent color is re-mapped to the nearest entry of the new palette before the
        // change, so transparency survives a palette swap.
        if (this.hasTransparentColor()) {
            final int alpha = getTransparentColor().toArgb();
            final Palette p = newPalette != null ? newPalette : getEffectivePalette();
            setTransparentIndex(alpha, p);
        }
        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(final Palette oldPalette, final Palette newPalette) {
        // Flags are rebuilt from the new palette while keeping the sort (0x20) and interlace
        // (0x40) bits.
        flags = computeFlags(newPalette, (flags & 0x20) > 0, (flags & 0x40) > 0);
        if (isPaletteAdjustRequired()) {
            final Palette p = newPalette != null ? newPalette : getEffectivePalette();
            // Pixel bits follow the palette size when adjustment is required; setPixelBits throws
            // outside 2..8.
            setPixelBits((byte)PaletteBitCalculator.calculateBits(p));
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    private Palette getEffectivePalette() {
        Palette containerPalette = null;
        if (getContainer() != null) {
            containerPalette = getContainer().getPalette();
        }

        return resolvePalette(this.getPalette(), containerPalette);
    }

    // convert ARGB color to palette index and set as transparent
    private void setTransparentIndex(final int alpha, final Palette colorPalette) {
        final GraphicControlExtension extension = getGraphicControl();
        if (extension == null) {
            if (!(getContainer() instanceof GifImage2)) {
                throw new ColorConverterException("The block does not belong to any image and transparent color could not be set.");
            }

            final Block[] blocks = ((GifImage2)getContainer()).copyBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    final GifImage2 image = (GifImage2)getContainer();
                    final GraphicControlExtension ext = new GraphicControlExtension();
                    ext.setTransparentIndex((byte)colorPalette.getNearestColorIndex(alpha));
                    ext.setTransparent(true);

                    // The extension is attached at this frame's block index; break stops after the
                    // first match.
                    image.setGraphicControl(i, ext);
                    break;
                }
            }
        }
        else {
            extension.setTransparentIndex((byte)colorPalette.getNearestColorIndex(alpha));
            extension.setTransparent(true);
        }
    }

    // Sets the descriptor fields; bits per pixel is clamped to [2, 8]
    private void initialize(final Palette palette, final int left, final int top, final int width, final int
            height, final boolean sort, final boolean interlace, final byte pixelBits) {
        flags = computeFlags(palette, sort, interlace);
        this.left = left;
        this.top = top;
        // Out-of-range bits are clamped here, while setPixelBits throws for the same values.
        if ((pixelBits & 0xFF) > 8) {
            bitsPerPixel = 8;
        }
        else if ((pixelBits & 0xFF) < 2) {
            bitsPerPixel = 2;
        }
        else {
            this.bitsPerPixel = pixelBits;
        }

        this.width = width;
        this.height = height;
    }

    private void updateFrameIndices() {
        final GifImage2 image = (GifImage2)getContainer();
        int j = 0;
        int index = 0;
        for (final Image2 frame : image.getPages()) {
            GifFrame gifFrame = (GifFrame)frame;
            // The first frame always keeps key index 0 whatever its extension says.
            if (index > 0) {
                final GraphicControlExtension extension = gifFrame.getGraphicControl();
                if (extension != null) {
                    switch (extension.getDisposalMethod()) {
                        case 0:
                        case 2:
                            // the frame starts a new composition chain
                            j = index;
                            break;
                        case 3:
                            // MathUtils.min with 0 never yields more than 0, so the key frame
                            // index here is 0 or negative for the first two frames.
                            j = MathUtils.min(0, index - 2);
                            break;
                        default:
                            break;
                    }
                }
            }

            gifFrame.keyFrameIndex = j;
            gifFrame.frameIndex = index;
            index++;
        }
    }

    private GifFrame buildComposedFrame(final boolean updateIndices) {
        if (updateIndices) {
            updateFrameIndices();
        }
        final GifImage2 image = (GifImage2)getContainer();
        // With fewer than two pages the frame itself is returned, not a copy, and getFullFrame
        // then replaces this frame's own extension.
        if (image.getPageCount() < 2) {
            // a single frame needs no composing
            return this;
        }

        GifFrame result;
        final GraphicControlExtension graphicControl = getGraphicControl();
        // disposal method 2: start from a frame filled with the background color
        if (graphicControl != null && graphicControl.getDisposalMethod() == 2) {
            result = new GifFrame(0, 0, image.getWidth() & 0xFFFF, image.getHeight() & 0xFFFF);
            final int[] frameData = new int[result.width];
            final int backgroundColor = getBackgroundColor().toArgb();
            Arrays.fill(frameData, backgroundColor);
            for (int yOffset = 0; yOffset < result.height; yOffset++) {
                final Rectangle2 line = new Rectangle2(0, yOffset, result.width, 1);
                result.saveArgb32Pixels(line, frameData);
            }
        }
        else if (keyFrameIndex == frameIndex) {
            // the frame is a key frame: start from a cleared frame
            result = new GifFrame(0, 0, image.getWidth() & 0xFFFF, image.getHeight() & 0xFFFF);
        }
        else {
            // compose the previous frame first, then draw the current frame upon it
            final GifFrame keyFrame = (GifFrame)image.getPages()[frameIndex - 1];
            // false keeps indices computed once by the outermost call.
            result = keyFrame.buildComposedFrame(false);
        }

        result.setTag(getTag());
        copyFrameTo(result, this);
        return result;
    }

    private void copyFrameTo(final RasterImage4 target, final RasterImage4 source) {
        final GifFrame gif = (GifFrame)source;
        final Rectangle2 bounds = new Rectangle2(gif.getLeftPosition() & 0xFFFF,
                gif.getTopPosition() & 0xFFFF, gif.width, gif.height);
        final FrameCopier loader = new FrameCopier(source, bounds, target);

        // The container and extension are set before loading so that palette and transparency
        // lookups in the copy use this image.
        target.setContainer(getContainer());
        ((GifFrame)target).graphicControl = getGraphicControl();
        target.loadPartialArgb32Pixels(bounds, loader);
    }

    private void initializeFromSource(final ImageSource2 source, final int left, final int top, final boolean sorted, final boolean interlaced, final byte bitsPerPixel) {
        // The source is disposed only when setup throws; after setDataLoader the frame owns it.
        boolean freeSource = true;

        try {
            initialize(source.getImage().getPalette(), left, top, source.getImage().getWidth(), source.getImage().getHeight(), sorted, interlaced, bitsPerPixel);
            setPalette(source.getImage().getPalette());
            setDataLoader(source);
            freeSource = false;
        }
        finally {
            if (freeSource) {
                source.dispose();
            }
        }
    }

    /**
     * 
     Maps pixels to palette indices and writes them LZW-encoded to the output stream.
     
     */
    private static class PixelWriter extends DisposableResource implements TileCallback, RowSink, PixelProcessor2, ByteRowSink {
        private final DwgOutputStream pixelStream;

        private final Palette palette;

        // caching color palette puts quite a lot of pressure on GC;
        // that's why it is nulled in case of memory constraints
        private final CachingPalette colorMapper;
        private final LzwEncoder encoder;

        private final Rectangle2 bounds = new Rectangle2();

        private final RasterImage4 owner;

        private final BufferPool<Byte> bufferPool;
        private byte[] buffer;
        private int bufferPos;
        private int remainingPixels;

        private final PixelLoader partialLoader;

        public PixelWriter(final RasterImage4 source, final DwgOutputStream stream, final Palette palette, final int pixelBits, final Rectangle2 pixelBounds, final int maxDiff) {
            this.owner = source;

            this.palette = palette;
            // A new stream over the same base stream is opened and moved to its start before
            // encoding begins.
            this.pixelStream = new DwgOutputStream(stream.getBaseStream());
            this.pixelStream.seekBegin();

            // A positive maxDiff uses the lossy encoder with the transparent index as the color to
            // keep.
            if (maxDiff > 0) {
                int alpha = -1;
                final GifFrame frame = TypeUtils.tryCast(source, GifFrame.class);
                if (frame != null) {
                    final GraphicControlExtension ext = frame.getGraphicControl();
                    if (ext != null) {
                        alpha = ext.getTransparentIndex() & 255;
                    }
                }

                this.encoder = new UnicodeStringItem(this, pixelBits, maxDiff, palette, alpha);
            }
            else {
                this.encoder = new LzwEncoder(this, pixelBits);
            }

            this.encoder.start();

            pixelBounds.CloneTo(this.bounds);
            this.remainingPixels = this.bounds.getWidth() * this.bounds.getHeight();

            // Under a memory limit, pixels are mapped per tile through a pooled buffer and no
            // caching palette is built.
            if (source.getCurrentSettings().hasMemoryLimit()) {
                this.bufferPool = BufferPools.createPool(byte.class, 1);
                this.colorMapper = null;
            }
            else {
                // Without a limit one buffer holds every index of the bounds; the long product
                // avoids int overflow in the size.
                this.buffer = (byte[]) ArrayFactory.getAllocator(0).allocateArray(byte.class, (long)this.bounds.getWidth() * (long)this.bounds.getHeight());
                this.colorMapper = new CachingPalette(palette);
                this.bufferPool = null;
            }

            this.partialLoader = new PixelLoader(this.owner, this.bounds, this, palette, true);
        }

        @Override
        public void process(final Rectangle2 rect, final int[] pixelValues, final Point2 startPoint, final Point2 endPoint) {
            if (this.bufferPool != null) {
                this.writeArgbPixels(rect, pixelValues);
                return;
            }

            byte[] tmpBuffer = this.buffer;
            int bufferIndex = this.bufferPos;
            final CachingPalette colorMapper = this.colorMapper;


            int length = MathUtils.min(tmpBuffer.length - bufferIndex, pixelValues.length);
            int pos = 0;

            final GifFrame gifFrame = TypeUtils.tryCast(owner, GifFrame.class);
            int alpha = -1;
            if (gifFrame != null) {
                final GraphicControlExtension ext = gifFrame.getGraphicControl();
                if (ext != null) {
                    alpha = ext.getTransparentIndex() & 255;
                }
            }

            final ResourceHandle interrupter = PoolHelper.acquireHandle();
            do {
                if (alpha == -1) {
                    for (int i = 0; i < length; i++) {
                        // The mask 0x270F checks interruption roughly every few thousand pixels
                        // instead of on each one.
                        if ((i & 0x270F) == 0 && interrupter.isInterrupted()) {
                            throw new OperationInterruptedException(
                            "The operation has been interrupted.");
                        }
                        final int argb = pixelValues[pos++];
                        tmpBuffer[bufferIndex++] = (byte)colorMapper.getNearestColorIndex(argb);
                    }
                }
                else {
                    for (int i = 0; i < length; i++) {
                        if ((i & 0x270F) == 0 && interrupter.isInterrupted()) {
                            throw new OperationInterruptedException(
                            "The operation has been interrupted.");
                        }
                        final int argb = pixelValues[pos++];
                        // A fully transparent ARGB of 0 maps straight to the transparent index
                        // without a palette search.
                        tmpBuffer[bufferIndex++] = (argb == 0 ? (byte)alpha : (byte)colorMapper.getNearestColorIndex(argb));
                    }
                }

                // A full buffer is handed to the encoder and reused from the start.
                if (tmpBuffer.length - bufferIndex == 0) {
                    this.encoder.write(tmpBuffer, bufferIndex);
                    bufferIndex = 0;
                }

                length = MathUtils.min(tmpBuffer.length - bufferIndex, pixelValues.length - pos);
            } while (length > 0);

            this.bufferPos = bufferIndex;
            this.remainingPixels -= pixelValues.length;

            // After the last pixel the encoder is finished at once, so later finish(true) writes
            // nothing.
            if (this.remainingPixels == 0) {
                this.finish(false);
            }
        }

        @Override
        public void process(final Rectangle2 rect, final byte[] pixelValues, final Point2 startPoint, final Point2 endPoint) {
            // Byte rows are already palette indices and go straight to the encoder.
            this.encoder.write(pixelValues, pixelValues.length);
            this.remainingPixels -= pixelValues.length;
            if (this.remainingPixels == 0) {
                this.encoder.finish(this.bounds.getHeight());
            }
        }

        @Override
        public void process(final Rectangle2 pixelRect, final byte[] pixelValues, final Point2 startPoint, final Point2 endPoint, final ImageSource sourceRef) {
            throw new NotImplementedException();
        }

        @Override
        public void processBuffer(final byte[] data, final int length) {
            this.pixelStream.write(data, 0, length);
        }

        @Override
        public void finishRow() {
        }

        @Override
        public void finishRows(final int numRows) {
        }

        @Override
        public void processTile(final Rectangle2 rect) {
            this.owner.loadPartialArgb32Pixels(rect, this.partialLoader);
        }

        public void finish(final boolean flush) {
            if (!flush || this.remainingPixels > 0) {
                // Pending pixels from the partial loader are pulled in before the tail of the
                // buffer is encoded.
                this.partialLoader.flush(); // fetch quantized pixels
                this.encoder.write(this.buffer, this.bufferPos);
                this.encoder.finish(this.bounds.getHeight());
            }
        }

        @Override
        protected void releaseManagedResources() {
            this.partialLoader.dispose();
            this.pixelStream.dispose();
            super.releaseManagedResources();
        }

        // used in case of memory constraints
        private void writeArgbPixels(final Rectangle2 rect2, final int[] pixelValues) {
            // The pooled buffer holds exactly one tile, so each call encodes that tile.
            this.buffer = (byte[]) this.bufferPool.acquire(rect2.getWidth() * rect2.getHeight());
            this.bufferPos = 0;

            byte[] tmpBuffer = this.buffer;
            int bufferIndex = this.bufferPos;
            final Palette colorMapper = this.palette;

            int length = MathUtils.min(tmpBuffer.length - bufferIndex, pixelValues.length);
            int pos = 0;

            final GifFrame gifFrame = TypeUtils.tryCast(owner, GifFrame.class);
            int alpha = -1;
            if (gifFrame != null) {
                final GraphicControlExtension ext = gifFrame.getGraphicControl();
                if (ext != null) {
                    alpha = ext.getTransparentIndex() & 255;
                }
            }

            final ResourceHandle interrupter = PoolHelper.acquireHandle();
            do {
                if (alpha == -1) {
                    for (int i = 0; i < length; i++) {
                        if ((i & 0x270F) == 0 && interrupter.isInterrupted()) {
                            throw new OperationInterruptedException(
                            "The operation has been interrupted.");
                        }
                        final int argb = pixelValues[pos++];
                        tmpBuffer[bufferIndex++] = (byte)colorMapper.getNearestColorIndex(argb);
                    }
                }
                else {
                    for (int i = 0; i < length; i++) {
                        if ((i & 0x270F) == 0 && interrupter.isInterrupted()) {
                            throw new OperationInterruptedException(
                            "The operation has been interrupted.");
                        }
                        final int argb = pixelValues[pos++];
                        tmpBuffer[bufferIndex++] = (argb == 0 ? (byte)alpha : (byte)colorMapper.getNearestColorIndex(argb));
                    }
                }

                if (tmpBuffer.length - bufferIndex == 0) {
                    this.encoder.write(tmpBuffer, bufferIndex);
                    bufferIndex = 0;
                }

                length = MathUtils.min(tmpBuffer.length - bufferIndex, pixelValues.length - pos);
            } while (length > 0);

            this.bufferPos = bufferIndex;
            this.remainingPixels -= pixelValues.length;

            if (this.remainingPixels == 0) {
                this.finish(false);
            }
            else {
                // The tile is written as soon as it is mapped, since the buffer is taken from the
                // pool again for the next tile.
                this.encoder.write(this.buffer, this.bufferPos);
            }
        }
    }
}
